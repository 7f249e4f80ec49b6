/*
 * Plays 16-bit PCM on a streaming AudioTrack, pulling each chunk from a data provider on its own
 * thread. initPlayer sets the rate, channel layout and buffer size, then startPlay spawns the
 * thread that runs run(). run creates the track, reports status 1, writes 8192-byte chunks while
 * playerRunning holds, then releases the track and reports status 2. stopPlay only clears the
 * flag, and the loop sees it on its next pass. Status messages go to the handler with sender id
 * 12.
 */
package com.lorvalio.sixshot.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorvalio.sixshot.FlyMediaStatusMessage;

public class FlyAudioPlayer implements Runnable,
		AudioTrack.OnPlaybackPositionUpdateListener {
	private static final int AUDIO_BUFFER_SIZE = 8192;
	private static final int NUM_BUFFER_MARKER = 2;
	// Set and read on different threads
	private volatile boolean playerRunning = false;
	private volatile boolean threadRunning = false;
	private AudioTrack audioTrack = null;
	private int sampleRate = 11025;
	private int channelFormat = AudioFormat.CHANNEL_OUT_MONO;	
	/**
	 * Defaults to 2 * 8192 = 16384 bytes, and initPlayer can only raise it.
	 */
	private int bufSize = NUM_BUFFER_MARKER * AUDIO_BUFFER_SIZE;
	private Handler messageHandler = null;
	private IFlyMediaDataProvider dataProvider = null;

	public FlyAudioPlayer(Handler handler, IFlyMediaDataProvider provider) {
		messageHandler = handler;
		dataProvider = provider;
	}

	public boolean initPlayer(int sr, int nChannel) {
		sampleRate = sr;
		if (nChannel > 1){
			channelFormat = AudioFormat.CHANNEL_OUT_STEREO;
		}
		else {
			channelFormat = AudioFormat.CHANNEL_OUT_MONO;
		}
		
		int minSize = AudioTrack.getMinBufferSize(sampleRate, channelFormat,
				AudioFormat.ENCODING_PCM_16BIT);
		// A negative error code from getMinBufferSize also loses to the current size. Because
		// bufSize keeps the result, repeated calls never shrink it: a platform minimum of 4096
		// still leaves 16384.
		minSize = Math.max(bufSize, minSize);
		bufSize = minSize;
		Log.i("Init FlyAudioPlayer", String.format("minSize=%d", minSize));
		return true;
	}

	public boolean isRunning() {
		// Stays true from startPlay until the thread has released the track, so no second thread
		// starts while the old one is still winding down.
		return (playerRunning || threadRunning);
	}
	
	public int getAudioBufferSize(){
		return bufSize;
	}

	public void startPlay() {
		if (!isRunning()) {
			// The flag is set before the thread starts, so a quick second startPlay already sees
			// isRunning true.
			playerRunning = true;
			new Thread(this).start();
		}
	}

	public void stopPlay() {
		if (playerRunning) {
			playerRunning = false;
		}
	}

	@Override
	public void run() {
		threadRunning = true;
		try {
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 
					sampleRate,
					channelFormat, 
					AudioFormat.ENCODING_PCM_16BIT,
					bufSize, 
					AudioTrack.MODE_STREAM);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("FlyAudioPlayer", e.getMessage());
			playerRunning = false;
			// No track to play on: report the stop and leave
			threadRunning = false;
			notifyStatusChange(2);
			return;
		}

		// Message type 1: started
		notifyStatusChange(1);

		audioTrack.play();

		// Now start a loop to keep the buffer full
		while (playerRunning) {
			// Writes only while the track reports playing. Otherwise it polls once a second, so a
			// stop request can take up to a second to be noticed.
			if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
				fillBuffer(audioTrack);
			else {
				// stopped
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Log.w("FlyAudioPlayer", e.getMessage());
				}
			}
		}

		// Teardown runs only after the loop ends, and threadRunning clears last, so isRunning
		// stays true until the track is released.
		audioTrack.pause();
		audioTrack.flush();
		audioTrack.release();
		threadRunning = false;
		// Message type 2: stopped
		notifyStatusChange(2);
	}

	private void fillBuffer(AudioTrack track) {
		// In stream mode the write blocks until the bytes fit, which paces this loop to the
		// playback rate.
		byte[] audioData = dataProvider.getAudioData(AUDIO_BUFFER_SIZE);
		int ret = track.write(audioData, 0, audioData.length);
		// Only these two error codes are logged; a partial write count is not acted on.
		if (ret == AudioTrack.ERROR_INVALID_OPERATION || ret == AudioTrack.ERROR_BAD_VALUE) {
			Log.e("FlyAudioPlayer", "write data failed: " + ret);
		}
	}

	@Override
	public void onMarkerReached(AudioTrack track) {
	}

	@Override
	public void onPeriodicNotification(AudioTrack track) {
	}
	
	private void notifyStatusChange(int messageType) {
		// Without a handler, status changes are silently skipped.
		if (messageHandler != null){
			// Sender id 12: the audio player
			FlyMediaStatusMessage stMessage = new FlyMediaStatusMessage(12);
			stMessage.setMessageType(messageType);
			Message msg = messageHandler.obtainMessage();
			msg.obj = stMessage;
			messageHandler.sendMessage(msg);
		}	
	}

}
