// Plain stand-in for the GL video renderer view: it takes and counts the frames it is given
// (keeping the latest one) but draws nothing.
package com.lorvalio.sixshot.player;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.EnumMap;

public class VideoStreamsView extends SurfaceView {

	public enum Endpoint {
		REMOTE
	}

	private static final long FPS_WINDOW_NS = 1000000000L;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Point screenSize;
	private final EnumMap<Endpoint, Point> frameSizes = new EnumMap<Endpoint, Point>(Endpoint.class);
	private final EnumMap<Endpoint, VideoRenderer.I420Frame> latestFrames =
			new EnumMap<Endpoint, VideoRenderer.I420Frame>(Endpoint.class);
	/** Arrival times (System.nanoTime) of the frames of the last second. */
	private final ArrayDeque<Long> frameTimes = new ArrayDeque<Long>();

	public VideoStreamsView(Context context, Point displaySize) {
		super(context);
		screenSize = new Point(displaySize);
	}

	/** The wanted on-screen size; the view measures to it, within what its parent allows. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(screenSize.x, widthMeasureSpec),
				resolveSize(screenSize.y, heightMeasureSpec));
	}

	/** Sizes the view on screen (its layout params, keeping their other rules). */
	public void setScreenSize(int w, int h) {
		screenSize.set(w, h);
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(w, h);
		} else {
			params.width = w;
			params.height = h;
		}
		setLayoutParams(params);
	}

	/** Remembers the size of the source frames of an endpoint. */
	public synchronized void setSize(Endpoint endpoint, int w, int h) {
		frameSizes.put(endpoint, new Point(w, h));
	}

	/** Takes a frame (any thread); only the latest of each endpoint is kept. A null frame is ignored. */
	public synchronized void queueFrame(Endpoint endpoint, VideoRenderer.I420Frame frame) {
		if (frame == null) {
			return;
		}
		latestFrames.put(endpoint, frame);
		long now = System.nanoTime();
		frameTimes.addLast(now);
		dropOldFrameTimes(now);
	}

	/** Frames taken during the last second. */
	public synchronized double getFps() {
		dropOldFrameTimes(System.nanoTime());
		return frameTimes.size();
	}

	/** Runs the task on the main thread. */
	public void queueEvent(Runnable r) {
		mainHandler.post(r);
	}

	private void dropOldFrameTimes(long now) {
		while (!frameTimes.isEmpty() && now - frameTimes.peekFirst() > FPS_WINDOW_NS) {
			frameTimes.removeFirst();
		}
	}
}
