/*
 * Counterpart of MainDrawerCloseListener: when the sliding drawer opens, it passes false to
 * setNavButtonState for the settings button and hides the content layout, which keeps its space.
 */
package com.quarivio.minWage;

import android.view.View;
import android.widget.SlidingDrawer;

class MainDrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
	final MainActivity activity;

	MainDrawerOpenListener(MainActivity a) {
		activity = a;
	}

	@Override
	public void onDrawerOpened() { // hide content while the drawer is open
		activity.setNavButtonState(R.id.btn_setting, false);
		activity.contentLayout.setVisibility(View.INVISIBLE);
	}

}
