/*
 * Caches the name view of one province group row.
 */
package com.quarivio.query;

import android.widget.TextView;

class SearchProvinceViewHolder {
	TextView provinceView;
}
