package com.raltalix.zhixingbus.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reads, turns and writes photo files.
 */
public class ImageUtil {

	/**
	 * Decodes the file sampled down by powers of two to about reqWidth x reqHeight. With exact, the
	 * result is then scaled to exactly that size.
	 */
	public static Bitmap decodeSampledFile2(String path, int reqWidth, int reqHeight, boolean exact) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
				inSampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (exact && bitmap != null && reqWidth > 0 && reqHeight > 0) {
			bitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
		}
		return bitmap;
	}

	/**
	 * The rotation the photo's EXIF orientation asks for: 0, 90, 180 or 270.
	 */
	public static int getPhotoDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Writes the bitmap to path in the given format; with recycle the bitmap is freed afterwards.
	 */
	public static boolean saveImage(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality, boolean recycle) {
		if (bitmap == null || path == null) {
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(format, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (recycle) {
				bitmap.recycle();
			}
		}
	}
}
