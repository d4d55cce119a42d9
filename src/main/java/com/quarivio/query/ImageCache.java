/*
 * A singleton that fills image views from image files cached under cacheDir. display first tries
 * the file for the URL and posts the decoded drawable through the handler; otherwise it starts an
 * ImageDownloadTask, unless that URL is already downloading. init must run first, because cacheDir
 * stays null until then.
 */
package com.quarivio.query;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageCache {
	
	private static ImageCache instance = new ImageCache();
	/**
	 * Shared with ImageDownloadTask, which saves downloaded images into this directory.
	 */
	static String cacheDir;
	/**
	 * A synchronized list because ImageDownloadTask removes entries from its background thread as
	 * well as on completion.
	 */
	static List loadingUrls = Collections.synchronizedList(new ArrayList());
	private Map memoryCache = new HashMap();
	/**
	 * Created during class initialization, so it posts to the looper of the thread that first
	 * touches ImageCache.
	 */
	private Handler mainHandler = new Handler();

	private ImageCache() {
	}
	
	public static ImageCache getInstance() {
		return instance;
	}
	
	public static void init(Context context) {
		if(StorageUtils.isExternalStorageMounted()) {
			cacheDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + "MinWageCache" + File.separator;
		}
		else {
			cacheDir = context.getFilesDir() + File.separator + "MinWageCache" + File.separator;
		}
		File cacheFile = new File(cacheDir);
		if(!cacheFile.exists()) {
			cacheFile.mkdir();
		}
	}
	
	public Drawable loadDrawable(File bitmap) {
		return Drawable.createFromPath(bitmap.getPath());
	}
	
	public File getCacheFile(String url) {
		// A null return means the URL has no file on disk yet.
		File file = new File(cacheDir + StorageUtils.getFileName(url));
		if (!file.exists()) {
			return null;
		}
		else {
			return file;
		}
	}
	
	public void display(String url,ImageView imageView) {
		if(url == null) {
			return;
		}
		File cacheFile = this.getCacheFile(url);
		// If the file exists but does not decode, the method falls through and downloads the image
		// again.
		if(cacheFile != null) {
			Drawable cacheDrawable = loadDrawable(cacheFile);
			if(cacheDrawable != null) {
				DrawableSetter ds = new DrawableSetter(imageView, cacheDrawable);
				mainHandler.post(ds);
				return;
			}
		}
		
		// A URL that is already downloading is not requested again. In that case the image view
		// passed to this second call is not updated by the running task.
		if(!loadingUrls.contains(url)) {
			loadingUrls.add(url);
			new ImageDownloadTask(imageView,null,false).execute(new String[]{url});
		}
	}
}
