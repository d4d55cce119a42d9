/*
 * Builds a year, month and day wheel date picker from a layout inflated through SelectPageView's
 * scaled inflater, and presets it to today. Year positions count from 1970, and month and day
 * positions are zero-based. A change to the year or month wheel reaches updateDays through
 * WheelChangeListener, which rebuilds the day range and clamps the selected day. setDate and
 * getDate convert between wheel positions and year-month-day strings. The constructor calls init,
 * and every other method relies on the wheels that init sets.
 */
package com.quarivio.query;

import android.view.View;

import com.quarivio.minWage.R;
import com.quarivio.minWage.SelectPageView;
import com.quarivio.wheel.widget.OnWheelChangedListener;
import com.quarivio.wheel.widget.WheelView;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class DatePickerHelper {
	
	/**
	 * Holds the owning page weakly. init and updateDays dereference and cast it on each use.
	 */
	WeakReference viewRef = null;
	private View rootView;
	/**
	 * The wheels are package-private so WheelChangeListener can pass them back into updateDays.
	 */
	WheelView yearWheel;
	WheelView monthWheel;
	WheelView dayWheel;
	
	public DatePickerHelper(SelectPageView view) {
		viewRef = new WeakReference(view);
		
		init();
	}
	
	public void init() {
		Calendar calendar = Calendar.getInstance();
		rootView = ((SelectPageView) viewRef.get()).inflateScaled(R.layout.dialog_date);
		yearWheel = (WheelView) rootView.findViewById(R.id.year);
		monthWheel = (WheelView) rootView.findViewById(R.id.month);
		dayWheel = (WheelView) rootView.findViewById(R.id.day);
		
		// The year and month wheels share one listener. The day wheel is not registered, so moving
		// it changes nothing else.
		final OnWheelChangedListener dateChangeListener = new WheelChangeListener(this);
		
		// Calendar.MONTH is zero-based, so it can index the months array and the wheel directly.
		int currentMonth = calendar.get(Calendar.MONTH);
		String[] months = new String[]{
				((SelectPageView) viewRef.get()).getString(R.string.month_jan),
				((SelectPageView) viewRef.get()).getString(R.string.month_feb),
				((SelectPageView) viewRef.get()).getString(R.string.month_mar),
				((SelectPageView) viewRef.get()).getString(R.string.month_apr),
				((SelectPageView) viewRef.get()).getString(R.string.month_may),
				((SelectPageView) viewRef.get()).getString(R.string.month_jun),
				((SelectPageView) viewRef.get()).getString(R.string.month_jul),
				((SelectPageView) viewRef.get()).getString(R.string.month_aug),
				((SelectPageView) viewRef.get()).getString(R.string.month_sep),
				((SelectPageView) viewRef.get()).getString(R.string.month_oct),
				((SelectPageView) viewRef.get()).getString(R.string.month_nov),
				((SelectPageView) viewRef.get()).getString(R.string.month_dec)
		};
		monthWheel.setViewAdapter(new HighlightArrayWheelAdapter(this,((SelectPageView) viewRef.get()).getApplicationContext(), months,currentMonth));
		monthWheel.setCurrentItem(currentMonth);
		// A cyclic month wheel wraps from the last month back to the first.
		monthWheel.setCyclic(true);
		monthWheel.addChangingListener(dateChangeListener);
		
		int currentYear = calendar.get(Calendar.YEAR);
		// Covers 1970 through the current year. For example, ten years past 1970 gives 11 entries
		// with index 10 selected.
		yearWheel.setViewAdapter(new HighlightNumericWheelAdapter(this,((SelectPageView) viewRef.get()).getApplicationContext(), 1970,currentYear,currentYear - 1970));
		yearWheel.setCurrentItem(currentYear - 1970);
		yearWheel.addChangingListener(dateChangeListener);
		
		// This must run after the year and month wheels are positioned, because it reads their
		// current items.
		updateDays(yearWheel, monthWheel, dayWheel);
		// DAY_OF_MONTH is 1-based and the wheel is 0-based.
		dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		dayWheel.setCyclic(true);
	}
	
	/**
	 * Updates day wheel. Sets max days according to selected month and year
	 */
	public void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		int today = calendar.get(Calendar.DAY_OF_MONTH);
		// Day 1 exists in every month, so setting the month cannot roll into the next one.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// The year comes from the wheel position plus 1970.
		calendar.set(Calendar.YEAR, 1970 + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		
		// Gives the length of the selected month. For example, month index 3 gives 30.
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setViewAdapter(new HighlightNumericWheelAdapter(this,((SelectPageView) viewRef.get()).getApplicationContext(), 1, maxDays,today-1));
		// Keeps the selected day inside the new month. If index 30 (day 31) is selected and the
		// month switches to one with 30 days, min(30, 31) = 30, so the wheel moves to index 29.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
	}
	
	/**
	 * init the date
	 * @param date
	 */
	public void setDate(String date) {
		if(date == null || date.equals("")) return;
		String[] dateArr = date.split("-");
		// Input must split into exactly three parts on "-". A part that is not a number makes
		// parseInt throw NumberFormatException.
		if(dateArr.length != 3) return;
		
		yearWheel.setCurrentItem(Integer.parseInt(dateArr[0]) - 1970);
		monthWheel.setCurrentItem(Integer.parseInt(dateArr[1]) - 1);
		dayWheel.setCurrentItem(Integer.parseInt(dateArr[2]) - 1);
	}
	
	/**
	 * get the root View of this dialog
	 * @return View
	 */
	public View getView() {
		return rootView;
	}
	
	public String getDate() {
		// There is no zero padding, so month index 4 and day index 6 give a string ending in
		// "-5-7", which setDate parses back to the same positions.
		return (yearWheel.getCurrentItem() + 1970) + "-" + (monthWheel.getCurrentItem() + 1) + "-" + (dayWheel.getCurrentItem() + 1);
	}
}
