/*
 * Counterpart of MainDrawerOpenListener: when the sliding drawer closes, it passes true to
 * setNavButtonState for the settings button and makes the content layout visible again.
 */
package com.quarivio.minWage;

import android.view.View;
import android.widget.SlidingDrawer;

class MainDrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
	final MainActivity activity;

	MainDrawerCloseListener(MainActivity a) {
		activity = a;
	}

	public void onDrawerClosed() { // restore content after the drawer is closed
		activity.setNavButtonState(R.id.btn_setting, true);
		activity.contentLayout.setVisibility(View.VISIBLE);

	}
}
