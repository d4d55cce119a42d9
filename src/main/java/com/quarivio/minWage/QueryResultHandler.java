package com.quarivio.minWage;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quarivio.query.QueryResultAdapter;

import java.util.Map;

class QueryResultHandler extends Handler {
    final QueryResultActivity activity;

    QueryResultHandler(QueryResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Code 1 means results are ready, 2 means the search failed, and 101 carries banner data
        // as a map of PicMd5 and Link in obj. Other codes are ignored.
        switch (msg.what) {
            case 1: // search finished
                // The adapter is created on the first result and reused after that.
                if (activity.adapter == null)
                    activity.adapter = new QueryResultAdapter(activity);

                activity.adapter.setProvinces(activity.result.getProvinces());
                activity.adapter.notifyDataSetChanged();

                int count = activity.adapter.getGroupCount();
                // Every province group is expanded, so results show without tapping each group.
                for (int i = 0; i < count; ++i) {
                    activity.listView.expandGroup(i);
                }
                break;
            case 2: // search failed
                Toast.makeText(activity.getParent(), activity.getString(R.string.search_error).toString(), Toast.LENGTH_LONG).show();
                break;
            case 101: // banner data loaded
                activity.loadBanner((Map) msg.obj, activity.bannerView);
                break;
        }
    }
}
