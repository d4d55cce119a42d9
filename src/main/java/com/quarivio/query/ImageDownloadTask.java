package com.quarivio.query;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one URL into the cache directory and decodes it. With a callback the result goes
 * there; without one it goes straight into imageView.
 */
class ImageDownloadTask extends AsyncTask {
	
	private LoadCallback callback;
	private String url;
	private ImageView imageView;
	private boolean showProgress;
	private Exception error;
	
	public ImageDownloadTask(ImageView imageView,LoadCallback callback,boolean showProgress) {
		this.callback = callback;
		this.imageView = imageView;
		this.showProgress = showProgress;
	}
	
	protected Drawable downloadImage(String... imageUrls) {
		Drawable image = null;
		// Stored so that onDrawableLoaded can remove the URL from loadingUrls.
		url = imageUrls[0];
		OutputStream fop = null;
		InputStream in = null;
		try {
			URL url = new URL(imageUrls[0]);
			URLConnection conn = url.openConnection();
			conn.connect();
			
			int contentLength = conn.getContentLength();
			
			in = conn.getInputStream();

			// Saved under the same name getCacheFile looks for, so later calls read it from disk.
			File imageFile = new File(ImageCache.cacheDir + StorageUtils.getFileName(imageUrls[0]));
			imageFile.createNewFile();
			fop = new FileOutputStream(imageFile);

			byte[] buffer = new byte[1024];
			int done = 0;
			while (true) {
				int readed = in.read(buffer);
				if (-1 == readed)
					break;
				fop.write(buffer, 0, readed);
				fop.flush();
				// The percentage goes through onProgress to callback, so showProgress needs a
				// callback. For example, 512 of 2048 bytes gives 25.
				if(showProgress) {
					done += readed;
					this.publishProgress(new Integer[]{done * 100 / contentLength});
				}
			}
			image = Drawable.createFromPath(imageFile.getPath());
		} catch (IOException e) {
			// Releases the URL so a later display call can retry, and drops the part already saved
			// so that it is not taken for the image. The returned image stays null.
			ImageCache.loadingUrls.remove(url);
			new File(ImageCache.cacheDir + StorageUtils.getFileName(url)).delete();
			// Reported to the callback on the UI thread by onDrawableLoaded.
			error = new Exception(e);
			e.printStackTrace();
		}
		finally {
			try {
				if (fop != null) {
					fop.close();
				}
				if(in != null){
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return image;
	}
	
	/**
	 * Runs on the UI thread after doInBackground. result is null when the download failed, and a
	 * callback then gets onError instead of onSuccess.
	 */
	protected void onDrawableLoaded(Drawable result) {
		if(url != null) {
			ImageCache.loadingUrls.remove(url);
		}
		if(callback != null) {
			if(error != null) callback.onError(error);
			else callback.onSuccess(result);
		}
		else {
			this.imageView.setImageDrawable(result);
		}
	}
	
	protected void onProgress(Integer... progress) {
		callback.onSuccess(progress[0]);
	}
	
	@Override
	protected Drawable doInBackground(Object... params) {
		return this.downloadImage((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		this.onDrawableLoaded((Drawable) result);
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		this.onProgress((Integer[])values);
	}
}
