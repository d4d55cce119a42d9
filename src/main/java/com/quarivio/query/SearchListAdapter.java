/*
 * Expandable list adapter for region search: groups are Province objects returned by
 * LocationDao.searchRegions and children are each province's cities, named in Chinese or English
 * by ApiConfig.language. setKeyword is the entry point; it strips single quotes, runs the search,
 * replaces results and notifies the list. Group and child ids come from province and city ids, and
 * city rows are selectable.
 */
package com.quarivio.query;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quarivio.minWage.api.ApiConfig;
import com.quarivio.model.City;
import com.quarivio.model.Province;
import com.quarivio.location.LocationDao;
import com.quarivio.minWage.R;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LocationDao repository; 
	private List results;
	private String keyword;
	
	public SearchListAdapter(Context context) {
		this.context = context;
		this.repository = new LocationDao(context);
		this.results = new ArrayList();
		// Results stay empty until the first setKeyword call.
		this.keyword = "";
	}
	
	private void search(String keyword) {
		// Replaces the list reference rather than refilling it, so a list taken earlier from
		// getResults no longer matches what is shown.
		this.results = this.repository.searchRegions(keyword);
		notifyDataSetChanged();
	}
	
	public List getResults() {
		// Returns the adapter's live list, not a copy.
		return this.results;
	}
	
	public void setKeyword(String keyword) {
		// Removes every apostrophe before searching, e.g. "O'Hare" becomes "OHare"; a null keyword
		// throws NullPointerException.
		this.keyword = keyword.replace("'", "");
		search(this.keyword);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Results must hold Province objects, or this cast throws ClassCastException.
		Province province = (Province)this.results.get(groupPosition);
		return province.getCities().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		Province province = (Province)this.results.get(groupPosition);
		return ((City)province.getCities().get(childPosition)).getId();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		City city = (City)getChild(groupPosition, childPosition);
		SearchCityViewHolder holder;
		if (convertView == null) {
			// The context must be a ScaledActivityGroup for this cast to succeed.
			convertView = ((ScaledActivityGroup)this.context).inflateScaled(R.layout.search_list_city);
			holder = new SearchCityViewHolder();
			holder.cityView = (TextView)convertView.findViewById(R.id.search_list_city);
			convertView.setTag(holder);
		} else {
			holder = (SearchCityViewHolder)convertView.getTag();
		}
		// Language is checked at each bind, so rows redrawn after a language change show the new
		// names.
		if (ApiConfig.language.equals("zh_hans")) {
			holder.cityView.setText(city.getNameZhHans());
		} else {
			holder.cityView.setText(city.getNameEn());
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Province province = (Province)this.results.get(groupPosition);
		return province.getCities().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.results.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.results.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		Province province = (Province)this.results.get(groupPosition);
		// Ids come from provinces, though hasStableIds reports false.
		return province.getId();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		Province province = (Province)getGroup(groupPosition);
		SearchProvinceViewHolder holder;
		if (convertView == null) {
			convertView = ((ScaledActivityGroup)this.context).inflateScaled(R.layout.search_list_province);
			holder = new SearchProvinceViewHolder();
			holder.provinceView = (TextView)convertView.findViewById(R.id.search_list_province);
			convertView.setTag(holder);
		} else {
			holder = (SearchProvinceViewHolder)convertView.getTag();
		}
		if (ApiConfig.language.equals("zh_hans")) {
			holder.provinceView.setText(province.getNameZhHans());
		} else {
			holder.provinceView.setText(province.getNameEn());
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
