package com.lorvalio.sixshot.player;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Holder of the I420 frame type the video view takes.
 */
public class VideoRenderer {

	/** One I420 picture: a Y plane and quarter-size Cb and Cr planes, each with its row stride. */
	public static class I420Frame {
		public final int width;
		public final int height;
		public final int[] yuvStrides;
		public final ByteBuffer[] yuvPlanes;

		public I420Frame(int width, int height, int[] yuvStrides, ByteBuffer[] yuvPlanes) {
			this.width = width;
			this.height = height;
			this.yuvStrides = yuvStrides;
			this.yuvPlanes = yuvPlanes;
		}

		/** A black frame: Y 0, Cb and Cr 128. */
		public static I420Frame createBlackImage(int width, int height) {
			int chromaWidth = (width + 1) / 2;
			int chromaHeight = (height + 1) / 2;
			byte[] chroma = new byte[chromaWidth * chromaHeight];
			Arrays.fill(chroma, (byte) 128);
			int[] strides = { width, chromaWidth, chromaWidth };
			ByteBuffer[] planes = {
					ByteBuffer.wrap(new byte[width * height]),
					ByteBuffer.wrap(chroma),
					ByteBuffer.wrap(chroma.clone()) };
			return new I420Frame(width, height, strides, planes);
		}
	}
}
