package com.altedex.games.provolleyball;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Turns the image picked in the gallery into the file the game asked for: scaled down to fit
 * maxW x maxH with its ratio kept, and written as a JPEG of quality qu under external storage +
 * outputName, the same place takeScreenshot writes to.
 */
public class ImageCompression {

	private final Activity activity;
	private final String outputName;
	private final int maxW;
	private final int maxH;
	private final int quality;

	public ImageCompression(Activity activity, String outputName, int maxW, int maxH, int quality) {
		this.activity = activity;
		this.outputName = outputName;
		this.maxW = maxW;
		this.maxH = maxH;
		this.quality = quality;
	}

	public String compress(Uri picked) throws IOException {
		InputStream inputStream = activity.getContentResolver().openInputStream(picked);
		byte[] image;
		try {
			image = ((MainActivity) activity).getBytes(inputStream);
		} finally {
			inputStream.close();
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
		if (bitmap == null)
			throw new IOException("not an image");

		float scale = Math.min(1f, Math.min((float) maxW / bitmap.getWidth(), (float) maxH / bitmap.getHeight()));
		if (scale < 1f)
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);

		String path = Environment.getExternalStorageDirectory().toString() + "/" + outputName;
		FileOutputStream outputStream = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
		} finally {
			outputStream.close();
		}
		return path;
	}
}
