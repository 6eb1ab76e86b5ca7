/*
 * Deletes a file if it exists, ignoring null and whether the delete succeeded.
 */
package com.ly.utils;

import java.io.File;

public class FileUtils {
	/** 删除缓存的图片文件 */
	public static void deleteCacheFile(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}
}
