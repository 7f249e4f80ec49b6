/*
 * Wraps a native RTMP player identified by an integer handle. initReceiver creates the handle, and
 * every other method passes it to a native call; start, stop and destroyReceiver drive playback.
 * Native code calls playerEventCallback with event codes, which become status messages with sender
 * id 13 posted to the handler. It also calls onReceiveVideoFrame, which forwards YUV planes
 * straight to the data receiver. Audio is pulled rather than pushed, through getAudioData on the
 * audio player's thread.
 */
package com.lorvalio.sixshot.player;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorvalio.sixshot.FlyMediaStatusMessage;

public class FlyRtmpReceiver implements IFlyMediaDataProvider{
	/**
	 * Native event codes differ from the posted message types: stop 0 becomes 2, start 1 stays 1,
	 * error 2 becomes 3, pause 3 becomes 4 and resume 4 becomes 5.
	 */
	private static final int PLAYER_STOP = 0;
	private static final int PLAYER_START = 1;
	private static final int PLAYER_ERROR = 2;
	private static final int PLAYER_PAUSE = 3;
	private static final int PLAYER_RESUME = 4;
	
	private int receiverId = 0;
	/**
	 * Buffer times are kept here so initReceiver can apply values set before the handle existed.
	 */
	private int minBufferTime = 0;
	private int maxBufferTime = 0;
	private int thresholdBufferTime = 0;
	private int thresholdToleranceTime = 0;
	private Handler messageHandler = null;
	private IFlyMediaDataReceiver videoDataHandler = null;
	
    static {
        try {
            // Loaded once at class initialization, before any native method can run.
            System.loadLibrary("rtmpPublisher");
        } catch (Exception e) {
        	Log.i("FlyRtmpReceiver", "loadLibrary failed: " + e.getMessage());
        }
    }
    
    private native int n_CreatePlayer();
    private native void n_SetPlayerBufferTimes(int receiverId, int min, int max, int threshold, int thresholdTime);
    private native int n_StartPlay(int receiverId, String rtmpUrl);
    private native void n_SetOutputVideoSize(int receiverId, int w, int h);
    private native void n_SetVolume(int receiverId, float volume);
    private native int[] n_GetAudioVideoInfo(int receiverId);
    private native void n_SetHwAudioPlayerBufferSize(int receiverId, int bufferSize);
    private native byte[] n_GetAudioData(int receiverId, int size);
    private native int n_StopPlay(int receiverId); 
    private native void n_DestroyPlayer(int receiverId); 

	public FlyRtmpReceiver(Handler handler, IFlyMediaDataReceiver dataHandler){
		messageHandler = handler;
		videoDataHandler = dataHandler;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	// Callbacks from native side...
	@SuppressWarnings("unused")
	protected void playerEventCallback(int evt, int value) {
	    Log.i("FlyRtmpReceiver Callback", "Got me: " + evt + " " + value);

	    switch (evt) {
	      case PLAYER_START:
	        onStart();
	        break;

	      case PLAYER_STOP:
	    	onStop();
	        break;
	        
	      case PLAYER_PAUSE:
	        onPause();
	        break;
	        
	      case PLAYER_RESUME:
	    	onResume();
	        break;

	      case PLAYER_ERROR:
	        onError(value);
	          break;
	        
	      default:
	        Log.w("FlyRtmpReceiver Callback", "Unhandled player event: " + evt);
	    }
	}
	
	@SuppressWarnings("unused")
	protected void onReceiveVideoFrame(byte[] pY, byte[] pCb, byte[] pCr, int w, int h){
		// Frames are passed on directly rather than posted, so onRecvVideoData runs on the native
		// calling thread.
		videoDataHandler.onRecvVideoData(pY, pCb, pCr, w, h);
	}
	
	public boolean initReceiver(){
		receiverId = n_CreatePlayer();
		boolean ok = true;
		// A negative handle means creation failed. Buffer times are pushed only when a positive
		// minimum was set earlier.
		if (receiverId < 0){
			ok = false;
			Log.i(this.toString(), "n_CreatePlayer return: " + receiverId);
		}
		else{
			if (minBufferTime > 0){
				n_SetPlayerBufferTimes(receiverId, minBufferTime, maxBufferTime, thresholdBufferTime, thresholdToleranceTime);
			}
		}
		
		return ok;
	}
	
	public void setAudioBufferSize(int audioBufferSize){
		// Called once the audio track size is final, before playback starts.
		n_SetHwAudioPlayerBufferSize(receiverId, audioBufferSize);
	}
	
	public void setPlayerBufferTimes(int min, int max, int threshold, int thresholdTime){
		minBufferTime = min;
		maxBufferTime = max;
		thresholdBufferTime = threshold;
		thresholdToleranceTime = thresholdTime;
		// Forwarded to native at once and also stored, so a call made before initReceiver is
		// reapplied with the real handle.
		n_SetPlayerBufferTimes(receiverId, min, max, threshold, thresholdTime);
	}
	
	public void setOutputVideoSize(int w, int h){
		n_SetOutputVideoSize(receiverId, w, h);
	}
	
	public void setVolume(float volume){
		n_SetVolume(receiverId, volume);
	}
	
	public int[] getAudioVideoInfo(){
		return n_GetAudioVideoInfo(receiverId);
	}
	
	public boolean start(String rtmpUrl){
		int ret = n_StartPlay(receiverId, rtmpUrl);
		boolean ok = true;
		// Any nonzero code fails immediately. A zero code only means the request was accepted, and
		// the outcome arrives later through events.
		if (ret != 0){
			ok = false;
			Log.e(this.toString(), "start failed: " + ret);
		}
		else{
			Log.d(this.toString(), "start play");
		}
		
		return ok;
	}
	
	public void stop(){
		n_StopPlay(receiverId);
	}
	
	public boolean destroyReceiver(){
		n_DestroyPlayer(receiverId);
		return true;
	}

	private void notifyStatusChange(int messageType, int errCode){
		// Non-error events pass 0 as the value; errors carry the native code, which reaches the
		// callback through getIntValue.
		if (messageHandler != null){
			// Sender id 13: the RTMP receiver
			FlyMediaStatusMessage stMessage = new FlyMediaStatusMessage(13);
			stMessage.setMessageType(messageType);
			stMessage.setIntValue(errCode);
			Message msg = messageHandler.obtainMessage();
			msg.obj = stMessage;
			messageHandler.sendMessage(msg);
		}	
	}
	
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    // Calling back from native side is on the JNI thread.
    // Events are posted to the message handler as status messages.

	private void onStart() {
		Log.i(this.toString(), "Event: onStart");
		notifyStatusChange(1, 0);
	}
	
	private void onStop() {
		Log.i(this.toString(), "Event: onStop");
		notifyStatusChange(2, 0);
	}
	
	private void onError(int errCode) {
		Log.i(this.toString(), "Event: onError");
		notifyStatusChange(3, errCode);
	}
	
	private void onPause() {
		Log.i(this.toString(), "Event: onPause");
		notifyStatusChange(4, 0);		
	}

	private void onResume() {
		Log.i(this.toString(), "Event: onResume");
		notifyStatusChange(5, 0);		
	}
	
	@Override
	public byte[] getAudioData(int dataToRead){
		// Called from the audio thread with 8192; the returned array is written to the track at
		// its full length.
		return n_GetAudioData(receiverId, dataToRead);
	}
	
}
