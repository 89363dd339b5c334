/*
 * Static helpers for files, paths, storage state and size text. Failures are reported as false or
 * null rather than thrown, except where noted.
 */
package com.seldetra.ebookconverter;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class FileUtils 
{
	// Picks the unit from the number of decimal digits of the byte count.
	public static String formatSize(long size) {
		String descrip = "";
		double amount = 0.0D;
		// The digit count decides the unit; for example, 9999 has 4 digits and stays in bytes
		// although it is above 1024.
		int char_count = String.valueOf(size).length();
		// Zero and negative sizes skip every branch and give "0.0 " with an empty unit.
		if (size > 0L) {
			if (char_count < 5) {
				descrip = "Byte(s)";
				amount = Math.abs(size);
			} else if ((char_count >= 5) && (char_count <= 6)) {
				descrip = "KB";
				amount = Math.abs(size / 1024.0D);
			} else if ((char_count >= 7) && (char_count <= 9)) {
				descrip = "MB";
				amount = Math.abs(size / 1024.0D / 1024.0D);
			} else if (char_count > 9) {
				descrip = "GB";
				amount = Math.abs(size / 1024.0D / 1024.0D / 1024.0D);
			}
		}
		// Rounds up to two decimals, so 12345 bytes (5 digits) gives 12345 / 1024 = 12.0556, which
		// becomes "12.06 KB".
		double ceil = Math.ceil(amount * 100.0D) / 100.0D;
		return String.valueOf(ceil) + " " + descrip;
	}

	public static boolean isStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

	public static boolean writeBytes(File file, byte[] data) {
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(
					file);
			stream.write(data);
			stream.flush();
			stream.close();
			return true;
		} catch (Exception e) {
			// The nested catch also absorbs the failed close when the stream was never opened.
			try { stream.close(); } catch (Exception e2) { }
		}
		return false;
	}
	
	public static boolean fileExists(String path) {
		boolean fileExists;
		try {
			File file = new File(path);
			if (file.exists())
				fileExists = true;
			else
				fileExists = false;
		} catch (Exception e) {
			fileExists = false;
		}
		return fileExists;
	}
	
	public static byte[] readBytes(File file) {
		byte[] buffer;
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(
					file);
			// The buffer is sized from the file length cast to int, and the loop keeps reading
			// until it is full or the stream ends.
			buffer = new byte[(int) file.length()];
			int offset = 0;
			while (offset < buffer.length) {
				int read = stream.read(buffer, offset,
						buffer.length - offset);
				if (read < 0) {
					break;
				}
				offset += read;
			}
			stream.close();
			// A file that ended before its reported length returns null, so callers get either the
			// whole content or nothing.
			if (offset < buffer.length) {
				buffer = null;
			}

		} catch (Exception e) {
			try { stream.close(); } catch (Exception e2) { }
			buffer = null;
		}

		return buffer;
	}
	
	public static boolean deleteFile(String path) {
	    File file = new File(path);
	    return file.delete();
	}

	public static long getFileLength(String path) {
		File file = new File(path);
		return file.length();
	}
	
	public static String getParentPath(String path) {
		File file = new File(path);
		return file.getParent();
	}

	public static String getFileName(String path) {
		File file = new File(path);
		return file.getName();
	}

	public static String getPathTail(String path) {
		// The result keeps the leading slash, so "/a/b.txt" gives "/b.txt". A path with no '/'
		// gives an index of -1, which substring rejects with an exception.
		int index = path.lastIndexOf('/');
		return path.substring(index);
	}
}
