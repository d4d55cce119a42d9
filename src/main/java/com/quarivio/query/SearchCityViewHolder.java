/*
 * Caches the name view of one city row in search results.
 */
package com.quarivio.query;

import android.widget.TextView;

class SearchCityViewHolder {
	TextView cityView;
}
