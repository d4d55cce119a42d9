/*
 * A Runnable that sets one drawable on one image view when run. ImageCache posts it through its
 * Handler so the change happens on that handler's thread.
 */
package com.quarivio.query;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class DrawableSetter implements Runnable {  
	private final ImageView view;  
	private final Drawable drawable;  
	DrawableSetter(ImageView view, Drawable drawable) {  
		this.view = view;  
		this.drawable = drawable;  
	}  
	
	public void run() {  
		view.setImageDrawable(drawable);  
	}  
}
