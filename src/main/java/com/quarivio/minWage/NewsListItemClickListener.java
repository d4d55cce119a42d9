/*
 * Item click handler for the news list that stores the tapped notice on the hosting MainActivity,
 * then asks the parent stack navigator to push the news detail screen.
 */
package com.quarivio.minWage;

import android.view.View;
import android.widget.AdapterView;

import com.quarivio.model.Notice;
import com.quarivio.navigation.StackChangeType;
import com.quarivio.navigation.StackNavigator;

class NewsListItemClickListener implements AdapterView.OnItemClickListener {
    final NewsListActivity activity;

    NewsListItemClickListener(NewsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        MainActivity host = (MainActivity) activity.getParent();
        // The first list row maps to no item, so tapping position 3 selects items.get(2).
        host.setSelectedNotice((Notice)activity.items.get(position-1));

        // The navigator is looked up once and then cached on the activity.
        if (activity.parentHost == null)
            activity.parentHost = (StackNavigator) activity.getParent();
        if (activity.parentHost != null)
            activity.parentHost.onStackChange(NewsActivity.class, StackChangeType.eStackChangeAdd);
    }
}
