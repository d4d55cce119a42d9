/*
 * Helpers for a path's file name and for checking external storage.
 */
package com.quarivio.query;

import android.os.Environment;

public final class StorageUtils {

	/** 获取文件名 **/
	public static String getFileName(String filePath) {
		if (filePath == null)
			return null;

		// With no slash the index is -1 and the whole path is returned; "a/b/c.txt" gives "c.txt".
		int index = filePath.lastIndexOf("/");
		return filePath.substring(index + 1);
	}

	/** 判断存储卡是否已挂载 **/
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
