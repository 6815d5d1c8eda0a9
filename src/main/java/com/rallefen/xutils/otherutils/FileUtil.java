/*
 * True only for a non-null path naming an existing file or directory.
 */
package com.rallefen.xutils.otherutils;

import java.io.File;

public class FileUtil {
	public static boolean isExist(String path) {
		return path != null && new File(path).exists();
	}
}
