/*
 * Writes the bitmap shown in an ImageView as a PNG file named imgName in downloadimg under the
 * app's private files directory, and returns the file's absolute path.
 */
package com.fennelin.appsearch.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public final class ImageSaver {
		
	public static String saveImageToFile(ImageView imageView, Context context, String imgName) {
		try {
			Drawable drawable = imageView.getDrawable();
			// Only bitmap-backed drawables are saved. Any other drawable, a null bitmap or any
			// exception along the way yields an empty string.
			if (drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (bitmap != null) {
					String dir = context.getFilesDir()
							.getAbsolutePath()
							+ "/downloadimg";
					File file = new File(dir);
					if (!file.exists())
						file.mkdirs();
					File imgFile = new File(dir
							+ "/" + imgName);
					imgFile.createNewFile();
					// 将图片以PNG格式写入文件
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality argument 0 has no effect.
					bitmap.compress(Bitmap.CompressFormat.PNG,
							0, baos);
					byte[] buffer = baos.toByteArray();
					// An existing file with the same name is overwritten.
					FileOutputStream fos = new FileOutputStream(
							imgFile);
					fos.write(buffer);
					fos.close();
					return imgFile.getAbsolutePath();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	

}
