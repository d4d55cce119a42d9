/*
 * Draws a three-row picker by rebuilding its child rows from the adapter after every index change,
 * with the current item in the highlighted middle row. The wheel takes every touch for itself and
 * turns it into calls to setCurrentItem. That method normalises the index, redraws, can slide the
 * rows, and then notifies listeners. rows keeps the last view built for each slot so the adapter
 * can reuse it.
 */
package com.quarivio.wheel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.quarivio.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel showing its current item between its neighbours. A vertical drag moves it one item per
 * row height, and a tap on a neighbour moves it to that neighbour. A cyclic wheel wraps around its
 * ends; otherwise an index outside the items is ignored.
 */
public class WheelView extends LinearLayout {
	private static final int VISIBLE_ITEMS = 3;
	/**
	 * Row height in pixels. It sets each child's layout height and also converts drag distance and
	 * tap position into rows.
	 */
	private static final int ROW_HEIGHT = 40;

	private ArrayWheelAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	/**
	 * A raw list, so each entry is cast to OnWheelChangedListener when notified; a listener added
	 * twice is kept twice and called twice.
	 */
	private final List changingListeners = new ArrayList();
	/**
	 * One cached view per visible slot, handed back to the adapter as cachedView on the next
	 * rebuild.
	 */
	private final View[] rows = new View[VISIBLE_ITEMS];
	/**
	 * The Y that a drag is measured from. It moves by whole rows as steps are used up, so leftover
	 * movement carries into the next MOVE.
	 */
	private float touchY;
	private boolean dragged;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(ArrayWheelAdapter adapter) {
		this.adapter = adapter;
		// Cached rows were built by the old adapter, so they are dropped rather than handed to the
		// new one.
		for (int i = 0; i < rows.length; i++) {
			rows[i] = null;
		}
		rebuild();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * With animated, the rows slide in from the side the wheel moved from.
	 */
	public void setCurrentItem(int index, boolean animated) {
		// With no adapter or no items, nothing changes and no listener is called.
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Example: with 5 items, -1 becomes ((-1 % 5) + 5) % 5 = 4 and 7 becomes 2; Java's %
			// keeps the sign of the dividend, so count is added before the second %.
			index = ((index % count) + count) % count;
		}
		// A call with the same index returns before rebuild, so listeners hear only real changes.
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuild();
		if (animated) {
			// Moving to a higher index starts the rows one row lower and animates them up to 0. A
			// cyclic wrap from the last item to the first counts as moving back, because the new
			// index is smaller.
			setTranslationY(index > old ? ROW_HEIGHT : -ROW_HEIGHT);
			animate().translationY(0).setDuration(150);
		}
		// Listeners run after the rows are rebuilt, so one that reads getCurrentItem or the
		// children sees the new state.
		for (Object listener : changingListeners) {
			((OnWheelChangedListener) listener).onChanged(this, old, currentItem);
		}
	}

	/**
	 * The index shown offset rows from the current one, or -1 for an empty row.
	 */
	private int itemAt(int offset) {
		// Example: with 5 items and currentItem 0, offset -1 gives -1 when not cyclic, an empty
		// top row, and 4 when cyclic. adapter must be non-null; rebuild checks this before
		// calling.
		int count = adapter.getItemsCount();
		int index = currentItem + offset;
		if (cyclic && count > 0) {
			index = ((index % count) + count) % count;
		}
		return index >= 0 && index < count ? index : -1;
	}

	private void rebuild() {
		// Children are removed and added again on every rebuild; rows[i] is only a reuse hint
		// passed to the adapter.
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < VISIBLE_ITEMS; i++) {
			// With 3 rows, i = 0, 1, 2 gives offsets -1, 0, 1, so slot 1 shows currentItem.
			int offset = i - VISIBLE_ITEMS / 2;
			int index = itemAt(offset);
			View row = index < 0 ? null : adapter.getItem(index, rows[i], this);
			// Empty slots get a blank View, so the three rows keep their heights and positions.
			if (row == null) {
				row = new View(getContext());
			}
			rows[i] = row;
			row.setBackgroundColor(offset == 0 ? Color.LTGRAY : Color.TRANSPARENT);
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, ROW_HEIGHT));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Because every event is intercepted, child rows never receive touches; all taps and drags
		// reach onTouchEvent.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchY = event.getY();
			dragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Example: a finger moving up 90 px from touchY gives steps = 2, because the cast
			// truncates toward zero; touchY then moves 80 px, leaving 10 px for the next MOVE.
			// Moving up advances to later items.
			int steps = (int) ((touchY - event.getY()) / ROW_HEIGHT);
			if (steps != 0) {
				dragged = true;
				touchY -= steps * ROW_HEIGHT;
				// On a wheel that is not cyclic, a target outside the items is ignored, not
				// clamped: at index 3 of 5, a two-row drag does nothing, although touchY has
				// already moved.
				setCurrentItem(currentItem + steps, true);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				// A tap with no drag picks the row under the finger: y = 95 gives row 2 and offset
				// +1. A y above the first row or below the last is clamped to the outer rows.
				int row = (int) (event.getY() / ROW_HEIGHT);
				int offset = Math.min(VISIBLE_ITEMS - 1, Math.max(0, row)) - VISIBLE_ITEMS / 2;
				if (offset != 0) {
					setCurrentItem(currentItem + offset, true);
				}
			}
			return true;
		}
		// Other actions, such as CANCEL, go to LinearLayout's own handling.
		return super.onTouchEvent(event);
	}
}
