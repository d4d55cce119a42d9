/*
 * Adapter that fills list rows with Notice objects, showing each one's title, creation date as
 * yyyy-MM-dd and content. getView inflates a row through the ScaledActivityGroup context only when
 * no recycled view is given, caches its text views in a NewsViewHolder stored as the view's tag,
 * and on reuse reads them back from the tag.
 */
package com.quarivio.query;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarivio.model.Notice;
import com.quarivio.minWage.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class NewsListAdapter extends BaseAdapter {
	private Context context;
	private int layoutId;
	private List items = null;
	
	public NewsListAdapter(Context context, int layoutId, List items) {
		this.context = context;
		this.layoutId = layoutId;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Notice notice = (Notice)getItem(position);
		NewsViewHolder holder = null;
		if (convertView == null) {
			convertView = ((ScaledActivityGroup)context).inflateScaled(layoutId);
			holder = new NewsViewHolder();
			holder.titleView = (TextView)convertView.findViewById(R.id.news_title);
			holder.dateView = (TextView)convertView.findViewById(R.id.news_date);
			holder.contentView = (TextView)convertView.findViewById(R.id.news_content);
			convertView.setTag(holder);
		} else {
			holder = (NewsViewHolder)convertView.getTag();
		}
		holder.titleView.setText(notice.getTitle());
		// A formatter is built per row; Locale.CHINA fixes the locale used for formatting.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		holder.dateView.setText(dateFormat.format(notice.getCreateTime()));
		holder.contentView.setText(notice.getContent());
		return convertView;
	}
}
