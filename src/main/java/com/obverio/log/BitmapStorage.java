/*
 * Writes a bitmap as a JPEG at quality 100 to path/fileName, creating missing directories and
 * replacing any file of that name. Returns true only when compress succeeds. Null arguments or any
 * exception are logged and give false, and an opened stream is closed in every case.
 */
package com.obverio.log;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapStorage {

	public static boolean saveBitmapAsJpeg(Bitmap bm, String path, String fileName) {
		
		boolean result = false;
		
		if(bm == null || path == null || fileName == null)
		{
			Logger.logDebug("PicManager","storePicture fail! bitmap:"+bm+", path:"+path+", fileName:"+fileName);
			return result;
		}	
		FileOutputStream out = null;
		try {
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, fileName);
			out = new FileOutputStream(file);
			if (bm.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				out.flush();
				Logger.logDebug("PicManager","storePicture "+fileName + " to " + path+ " success");
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logDebug("PicManager", "exception:"+e.getMessage());
		} finally {
			if(out!=null)
			{
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
