/*
 * Plays an RTMP stream by tying a native-backed receiver to the audio player and a video view.
 * Both report through one Handler whose callback is this class, so their status messages (sender
 * 13 for the receiver, 12 for audio) are handled on that Handler's thread. On start, the receiver
 * connects; its started message triggers doPublisherStart, which sizes and starts audio, and the
 * audio thread's started message reports engineStart. Either side may stop first, and the other is
 * then stopped. Video frames arrive through onRecvVideoData and are queued on the view while
 * display is on.
 */
package com.lorvalio.sixshot.player;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.lorvalio.sixshot.FlyMediaStatusMessage;
import com.lorvalio.sixshot.IFlyMediaCallback;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class FlyRtmpPlayer implements IFlyMediaDataReceiver, Handler.Callback{
	private boolean playerRunning = false;
	private FlyAudioPlayer audioPlayer = null;
	private FlyRtmpReceiver audioReceiver = null;
	private Handler messageHandler = null;
	private IFlyMediaCallback statusCallback = null;

	private Context mainContext = null;
	private VideoStreamsView videoView = null;
	private Point frameSize = new Point(0, 0);
	private VideoRenderer.I420Frame blackImage = null;
	private boolean displayOn = true;
	
	public FlyRtmpPlayer(Context context) {
		mainContext = context;
		// The Handler binds to the constructing thread's Looper, so the player must be built on a
		// thread that has one.
		messageHandler = new Handler(this);
		audioReceiver = new FlyRtmpReceiver(messageHandler,this);
		audioPlayer = new FlyAudioPlayer(messageHandler, audioReceiver);
	}
	
	public void setStatusCallback(IFlyMediaCallback cb){
		statusCallback = cb;
	}
	
	public boolean initPlayer(){
		return audioReceiver.initReceiver();
	}
		
	public void destroyPlayer(){
		if (audioReceiver != null) {
			// The audio thread reads from the receiver, so it is stopped and waited for first.
			// The receiver is then stopped here; its stop messages only end in engineStop.
			audioPlayer.stopPlay();
			// Polls every 10 ms until the audio thread has released its track; an interrupt
			// abandons the wait.
			while (audioPlayer.isRunning()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					break;
				}
			}
			// This is cleared before the receiver stops, so the audio player's pending stop
			// message reports engineStop instead of stopping the receiver again.
			playerRunning = false;
			audioReceiver.stop();
			audioReceiver.destroyReceiver();
		}
	}
	
	public void setPlayerBufferTimes(int min, int max, int threshold, int thresholdTime){
		if (audioReceiver != null) {
			// Stored by the receiver as well, so values given before initPlayer are applied when
			// the native handle is created.
			audioReceiver.setPlayerBufferTimes(min, max, threshold, thresholdTime);
		}
	}
	
	public boolean isRunning(){
		return playerRunning;
	}
	
	/**
	 * Only return false when object's state indicate failure.
	 * All real errors are given by the notifications.
	 */
	public boolean start(String rtmpUrl){
		boolean result = true;
		// A second start while running is only logged and still returns true.
		if (playerRunning){
			Log.w("FlyRtmpPlayer:start", "Player already running");
		}
		else if (!audioReceiver.start(rtmpUrl)) {
			Log.e("FlyRtmpPlayer:start", "Start failed");
			result = false;
		} else {
			displayOn = true;
			playerRunning = true;
		}

		return result;
	}
	
	public boolean stop(){
		// If audio is playing, only it is stopped; its stop message, with playerRunning still
		// true, then stops the receiver. Otherwise the receiver is stopped directly.
		if (audioPlayer.isRunning()){
			audioPlayer.stopPlay();
		}
		else{
			audioReceiver.stop();
		}
		
		return true;
	}
	
	public void turnOnDisplay(boolean on){
		displayOn = on;
	}
	public void setVolume(float volume){
		audioReceiver.setVolume(volume);
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = false;
		if (msg.obj instanceof FlyMediaStatusMessage){
			Log.i("FlyRtmpPlayer:handleMessage", msg.obj.toString());
			FlyMediaStatusMessage fmsMessage = (FlyMediaStatusMessage)msg.obj;
			// Sender 13: the RTMP receiver
			if (fmsMessage.getSenderId() == 13){
				// Without a callback, receiver messages are dropped and reported as unhandled.
				if (statusCallback == null) {
					Log.e("FlyRtmpPlayer", "statusCallback == null!");
					return handled;
				}
				
				switch (fmsMessage.getMessageType()){
				case 1:
					// Receiver connected, so start audio. If setup fails, stop() takes the
					// receiver-stop path because audio never started.
					if (!doPublisherStart()) stop();
					break;
					
				case 2:
					{
						// Receiver stopped. If audio still plays, it is stopped, and its stop
						// message, now seeing playerRunning false, reports engineStop; otherwise
						// engineStop is reported here.
						playerRunning = false;
						if (audioPlayer.isRunning()) {
							audioPlayer.stopPlay();
						}
						else {
							statusCallback.engineStop(this);
						}
						
					}
					break;
					
				case 3:
					statusCallback.engineError(this, fmsMessage.getIntValue(), fmsMessage.getStrValue());
					break;
					
				case 4:
					statusCallback.enginePause(this);
					break;
					
				case 5:
					statusCallback.engineResume(this);
					break;
					
				default:
					Log.e("FlyRtmpPlayer", "Message not implemented: " + fmsMessage.getMessageType());
					break;
				}
			}
			// Sender 12: the audio player
			else if (fmsMessage.getSenderId() == 12){
				switch (fmsMessage.getMessageType()){
				case 1:
					statusCallback.engineStart(this);
					break;
					
				case 2:
					{
						// Audio stopped while the stream is still marked running, so the receiver
						// is stopped next and its stop message finishes the shutdown. Once
						// playerRunning is false, this is the last step.
						if (playerRunning){
							audioReceiver.stop();
						}
						else{
							statusCallback.engineStop(this);
						}
					}
					break;
					
				default:
					Log.e("FlyRtmpPlayer", "Message not implemented: " + fmsMessage.getMessageType());
					break;
				}
			}
			handled = true;
		}
		else{
			Log.e("FlyRtmpPlayer", "Unknown message received!");
		}
		
		return handled;
	}
	
	/**
	 * Reads stream info as indexes 0 sample rate, 1 channel count, 2 width and 3 height; a zero
	 * rate aborts. Video size is set only when both dimensions are positive. The final track
	 * buffer size goes back to the receiver before the audio thread starts pulling data.
	 */
	private boolean doPublisherStart(){
		boolean started = false;
		int []avInfo = audioReceiver.getAudioVideoInfo();
		Log.i("FlyRtmpPlayer", "AudioVideoInfo: " + Arrays.toString(avInfo));
		if (avInfo[0] == 0){
			Log.e("FlyRtmpPlayer", "initPlayer falied! Sample rate == 0!");
		}
		else{
			if (!audioPlayer.initPlayer(avInfo[0], avInfo[1])){
				Log.e("FlyRtmpPlayer", "initPlayer falied!");
			}
			else{
				if (avInfo[2] > 0 && avInfo[3] > 0){
					setSourceVideoSize(avInfo[2], avInfo[3]);
				}
				// The receiver learns the real track buffer size, at least 16384 bytes, before the
				// first getAudioData call.
				audioReceiver.setAudioBufferSize(audioPlayer.getAudioBufferSize());
				audioPlayer.startPlay();
				started = true;
			}
		}
		
		return started;
	}
	
	public SurfaceView getVideoView(Point dispSize) {
		// The view is created once, so dispSize matters only on the first call.
		if (videoView == null) {
			videoView = new VideoStreamsView(mainContext, dispSize);		
		}
		return videoView;
	}

	public void setVideoViewSize(int w, int h){
		if (null != videoView){
			// Pause the draw
			turnOnDisplay(false);
			videoView.setScreenSize(w, h);
			turnOnDisplay(true);
		}
	}
	
	public Point getSourceVideoSize(){
		return frameSize;
	}
	
	public double getVideoFps(){
		return videoView == null ? 0.0 : videoView.getFps();
	}
	
	private void setSourceVideoSize(int w, int h) {
		// Only a changed size rebuilds the black frame and resizes the view. blackImage stays null
		// until a size arrives while a view exists.
		if ((w != frameSize.x) || (h != frameSize.y)) {
			frameSize.x = w;
			frameSize.y = h;
			if (videoView != null) {
				blackImage = VideoRenderer.I420Frame.createBlackImage(w, h);
				// The resize is queued to run on the view's own event queue instead of on this
				// thread.
				videoView.queueEvent(new Runnable() {
					@Override
					public void run() {
						videoView.setSize(VideoStreamsView.Endpoint.REMOTE, frameSize.x, frameSize.y);
					}
				});
			}
		}
	}
	
	protected void drawBackground() {
		Log.i("FlyRtmpPlayer", "drawBackground called.");
		// Queues the black frame sized by the last setSourceVideoSize.
		if (displayOn && videoView != null)
			videoView.queueFrame(VideoStreamsView.Endpoint.REMOTE, blackImage);
	}
	
	@Override
	public void onRecvVideoData(byte[] pY, byte[] pCb, byte[] pCr, int w, int h){
		ByteBuffer[] yuvPlanes = new ByteBuffer[3];
		// Wraps the planes as I420: Y is w*h bytes and each chroma plane is a quarter of that. For
		// example, 640x480 gives 307200 Y bytes and 76800 per chroma plane, with chroma stride
		// 320.
		int imageSize = w * h;
        yuvPlanes[0] = ByteBuffer.wrap(pY, 0, imageSize);
        yuvPlanes[1] = ByteBuffer.wrap(pCb, 0, imageSize/4);
        yuvPlanes[2] = ByteBuffer.wrap(pCr, 0, imageSize/4);
        int[] yuvStrides = new int[3];
        yuvStrides[0] = w;
        yuvStrides[1] = w / 2;
        yuvStrides[2] = w / 2;
        if (displayOn && videoView != null)
        	videoView.queueFrame(VideoStreamsView.Endpoint.REMOTE, new VideoRenderer.I420Frame(w, h, yuvStrides, yuvPlanes));
	}    
}
