package com.lorvalio.sixshot.player;

/**
 * Sink for decoded I420 video frames; called on the native receiver's thread.
 */
public interface IFlyMediaDataReceiver {
	void onRecvVideoData(byte[] y, byte[] cb, byte[] cr, int width, int height);
}
