/*
 * Creates a timestamped JPEG File under a given directory, creating the directory first if it is
 * missing; the image file itself is not created.
 */
package app.api;

import android.content.Context;
import android.os.Environment;

import com.rallefen.xutils.otherutils.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xutils.common.util.LogUtil;

/**
 * 拍照文件生成工具类
 */
public class PhotoFileFactory
{
	/**
	 * Evaluated once at class load from the external storage root.
	 */
	public static String formatsPath = Environment.getExternalStorageDirectory()+ "/formats/";

	public static File createImageFile(Context activity, String storePath)
	{
		File file = new File(storePath);
		if (!FileUtil.isExist(storePath)) {
			file.mkdirs();
		}
		String tempStrStart = "im_to_";
		String tempStrEnd = "";
		long tempTime = System.currentTimeMillis();
		// Second resolution: names follow im_to_yyyyMMdd_HHmmss.jpg, so two calls within one
		// second give the same file.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
		tempStrEnd = sdf.format(new Date(tempTime));

		String tempStr = tempStrStart + tempStrEnd;
		LogUtil.i(storePath + tempStr+".jpg");
		// storePath is passed as the parent, so it needs no trailing separator here.
		return new File(storePath, tempStr+".jpg");
		
	}
}
