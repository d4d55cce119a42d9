/*
 * Recomputes the day wheel whenever the year or month wheel changes. It uses the owner's
 * package-private wheels and ignores the old and new values.
 */
package com.quarivio.query;

import com.quarivio.wheel.widget.OnWheelChangedListener;
import com.quarivio.wheel.widget.WheelView;

class WheelChangeListener implements OnWheelChangedListener {
	
	final DatePickerHelper owner;
	
	WheelChangeListener(DatePickerHelper owner) {
		this.owner=owner;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		owner.updateDays(owner.yearWheel, owner.monthWheel, owner.dayWheel);
	}
	
}
