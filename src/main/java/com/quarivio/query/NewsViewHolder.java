/*
 * Caches a news row's title, date and content text views.
 */
package com.quarivio.query;

import android.widget.TextView;

class NewsViewHolder {
	TextView titleView;
	TextView dateView;
	TextView contentView;
}
