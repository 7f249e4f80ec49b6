package com.lorvalio.sixshot.player;

/**
 * Source of decoded 16-bit PCM audio for FlyAudioPlayer.
 */
public interface IFlyMediaDataProvider {
	/** Returns the next audio bytes; the whole array is played. */
	byte[] getAudioData(int size);
}
