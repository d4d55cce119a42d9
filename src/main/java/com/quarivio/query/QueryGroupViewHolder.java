/*
 * Caches the title view of one city group row.
 */
package com.quarivio.query;

import android.widget.TextView;

class QueryGroupViewHolder {
	TextView titleView;
}
