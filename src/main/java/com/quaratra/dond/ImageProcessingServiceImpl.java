/*
 * Decodes image bytes with Android's BitmapFactory and re-encodes the bitmap as PNG, returning the
 * new bytes, or null when decoding fails.
 */
package com.quaratra.dond;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quaratra.dond.image.ImageProcessingService;

import java.io.ByteArrayOutputStream;

public class ImageProcessingServiceImpl implements ImageProcessingService {
	
	@Override
	public byte[] decodeImage(byte[] content) {
		// Returns null for undecodable data.
		Bitmap bitmap = BitmapFactory.decodeByteArray(content, 0, content.length);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream byteArrayOutputStream = null; 
		// Starts from a guess of two bytes per pixel and grows it by half after each failed
		// compress, for at most ten tries: a 100 by 100 image starts at 20000, then 30000, then
		// 45000. If every try fails, the last stream's bytes are returned.
		int bufferSize = (bitmap.getWidth() * bitmap.getHeight()) * 2;
		for (int i = 0; i < 10; i++) {
			byteArrayOutputStream = new ByteArrayOutputStream(bufferSize);
			// PNG is lossless, so the quality argument 0 is ignored.
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream)) {
				break;
			}
			bufferSize = (bufferSize * 3) / 2;
		}
		return byteArrayOutputStream != null ? byteArrayOutputStream.toByteArray() : null;
	}
	
}
