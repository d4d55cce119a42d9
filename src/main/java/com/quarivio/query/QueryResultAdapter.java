/*
 * Expandable list adapter for query results where each group is one city, titled "Province/City",
 * and its children are that city's districts with name, minimum wage and update date. setProvinces
 * flattens a province list into two parallel lists, cities and labels, that share indexes; group
 * lookups go through labels and child lookups through cities. Rows are inflated through the
 * ScaledActivityGroup context and reuse view holders kept in each view's tag.
 */
package com.quarivio.query;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quarivio.minWage.api.ApiConfig;
import com.quarivio.model.City;
import com.quarivio.model.District;
import com.quarivio.model.Province;
import com.quarivio.minWage.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QueryResultAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Parallel to labels: index i of each describes the same group, so both must change together.
	 */
	private ArrayList<City> cities;
	private ArrayList<String> labels;
	
	public QueryResultAdapter(Context context) {
		this.context = context;
		this.cities = new ArrayList<City>();
		this.labels = new ArrayList<String>();
	}
	
	public void setProvinces(List provinces) {
		this.cities.clear();
		this.labels.clear();

		// Example: province A with cities X and Y, then B with Z, yields groups 0 "A/X", 1 "A/Y",
		// 2 "B/Z"; a province with no cities adds no group.
		for (Province province : (List<Province>) provinces) {
			for (City city : (List<City>) province.getCities()) {
				this.cities.add(city);
				// Language is read when labels are built, so group titles keep the old language
				// until setProvinces runs again, while district names are chosen at each bind.
				if (ApiConfig.language.equals("zh_hans")) {
					this.labels.add(province.getNameZhHans() + "/" + city.getNameZhHans());
				} else {
					this.labels.add(province.getNameEn() + "/" + city.getNameEn());
				}
			}
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.cities.get(groupPosition).getDistricts().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids come from District ids, while group ids are positions.
		return ((District)this.cities.get(groupPosition).getDistricts().get(childPosition)).getId();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		District district = (District)getChild(groupPosition, childPosition);
		QueryChildViewHolder holder = null;
		if (convertView == null) {
			convertView = ((ScaledActivityGroup)this.context).inflateScaled(R.layout.query_result_content);
			holder = new QueryChildViewHolder();
			holder.distView = (TextView)convertView.findViewById(R.id.dist);
			holder.wageView = (TextView)convertView.findViewById(R.id.wage);
			holder.dateView = (TextView)convertView.findViewById(R.id.date);
			convertView.setTag(holder);
		} else {
			holder = (QueryChildViewHolder)convertView.getTag();
		}
		if (ApiConfig.language.equals("zh_hans")) {
			holder.distView.setText(district.getNameZhHans());
		} else {
			holder.distView.setText(district.getNameEn());
		}
		// The wage is shown through String.valueOf with no formatting.
		holder.wageView.setText(String.valueOf(district.getMinWage()));
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		holder.dateView.setText(dateFormat.format(district.getUpdateDate()));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.cities.get(groupPosition).getDistricts().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The group object is the label string, not the City.
		return this.labels.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.labels.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String label = (String)getGroup(groupPosition);
		QueryGroupViewHolder holder = null;
		if (convertView == null) {
			convertView = ((ScaledActivityGroup)this.context).inflateScaled(R.layout.query_result_title);
			holder = new QueryGroupViewHolder();
			holder.titleView = (TextView)convertView.findViewById(R.id.province_city_dist);
			convertView.setTag(holder);
		} else {
			holder = (QueryGroupViewHolder)convertView.getTag();
		}
		holder.titleView.setText(label);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// District rows report as not selectable.
		return false;
	}
}
