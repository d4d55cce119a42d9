package com.quarivio.query;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Decodes resources downsampled to roughly the size at which they will be shown.
 */
public class BitmapDecoder {
	
	/**
	 * 获取图片压缩率
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return int
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// The ratio is taken on the shorter side: a 1200 x 800 image for 300 x 200 gives
			// round(800 / 200) = 4. A result of 0 is treated by BitmapFactory like 1.
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			}
			else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}
	
	/**
	 * 压缩图片
	 * @param context
	 * @param resId
	 * @param view
	 * @return Bitmap
	 */
	public static Bitmap decodeForView(Context context,int resId,ImageView view) {
		// Requires RelativeLayout params. A positive layout size is preferred; otherwise the
		// measured size is used, which is 0 before layout.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		if (layoutParams.width > 0 && layoutParams.height > 0) {
			return decodeSampledResource(context.getResources(),resId,layoutParams.width,layoutParams.height);
		}
		return decodeSampledResource(context.getResources(),resId,view.getWidth(),view.getHeight());
	}
	
	/**
	 * 压缩图片
	 * @param res
	 * @param resId
	 * @param reqWidth
	 * @param reqHeight
	 * @return Bitmap
	 */
	public static Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions without allocating pixels, and the second pass
		// decodes using the sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}
}
