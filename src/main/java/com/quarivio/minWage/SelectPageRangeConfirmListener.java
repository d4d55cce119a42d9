/*
 * Positive button of the wage level dialog: a changed levelIndex puts its label in levelView and
 * parses that label into the minLevel and maxLevel strings.
 */
package com.quarivio.minWage;

import android.content.DialogInterface;

/**
 * Confirm for the level dialog. It turns the chosen label into minLevel and maxLevel bounds.
 */
class SelectPageRangeConfirmListener implements DialogInterface.OnClickListener {
	final SelectPageView view;
	private final int index;

	SelectPageRangeConfirmListener(SelectPageView v, int ind) {
		view = v;
		index = ind;
	}

	public void onClick(DialogInterface dialog, int item) {
		// This runs only when the level changed and a level is selected.
		if (view.levelIndex != index && view.levelIndex >= 0) {
			view.levelView.setText(view.levelNames[view.levelIndex]);
			// The ￥ sign and the marker are stripped before each parseInt; any other non-digit
			// left in the label, a space included, makes parseInt throw NumberFormatException.
			int min = 0, max = 0;

			// Example: "<1000" gives minLevel "0" and maxLevel "999".
			if (view.levelNames[view.levelIndex].indexOf("<") != -1) {
				view.minLevel = "0";
				min = Integer.parseInt(view.levelNames[view.levelIndex].replace(
						"<", "").replace("￥", ""));
				view.maxLevel = String.valueOf(min - 1);
			} else if (view.levelNames[view.levelIndex].indexOf(">") != -1) {
				view.maxLevel = "0";
				max = Integer.parseInt(view.levelNames[view.levelIndex].replace(
						">", "").replace("￥", ""));
				view.minLevel = String.valueOf(max + 1);
			} else if (view.levelNames[view.levelIndex].indexOf("~") != -1) {
				view.minLevel = view.levelNames[view.levelIndex].split("~")[0]
						.replace("￥", "");
				max = Integer.parseInt(view.levelNames[view.levelIndex].split("~")[1]
						.replace("￥", ""));
				view.maxLevel = String.valueOf(max);
			} else {
				view.minLevel = "0";
				view.maxLevel = "0";
			}
		}
	}
}
