package com.raltalix.zhixingbus.app.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes bitmaps and streams to files, making the folders they need.
 */
public class ZXBusFileUtil {

	/**
	 * Saves the bitmap as dir/name, as PNG when the name ends in ".png", else as JPEG at the given
	 * quality. Returns whether it was written.
	 */
	public static boolean saveFile(Bitmap bitmap, String name, String dir, int quality) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, name));
			return bitmap.compress(format, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * Copies the stream into the file at path. The caller closes the stream.
	 */
	public static void saveFile(InputStream in, String path) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
		} finally {
			close(out);
		}
	}

	private static void close(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
