package com.lorvalio.sixshot;

/**
 * Player status callbacks, called on the player's handler thread. sender is the player.
 */
public interface IFlyMediaCallback {
	void engineStart(Object sender);

	void engineStop(Object sender);

	void enginePause(Object sender);

	void engineResume(Object sender);

	void engineError(Object sender, int code, String message);
}
