/*
 * Caches a district row's name, minimum wage and date views.
 */
package com.quarivio.query;

import android.widget.TextView;

class QueryChildViewHolder {
	TextView distView;
	TextView wageView;
	TextView dateView;
}
