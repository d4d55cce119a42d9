/*
 * Stand-in for the pull-to-refresh list library, which no registry serves: a ListView with a
 * header row (so item positions are one ahead of the adapter's) and a load-more footer. A pull
 * down at the top or a tap on the header refreshes (listener onRefresh()); a tap on the footer,
 * while loading more is enabled, loads more (listener onLoadMore()).
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {
	/** Told when the list is to be refreshed and when more items are to be loaded. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Here a fixed 60-pixel drag, measured only at release, triggers a refresh. The library
	 * instead stretches its header while the finger moves and refreshes once that header is pulled
	 * past its own height.
	 */
	private static final int PULL_DISTANCE = 60;

	private final TextView header;
	private final TextView footer;
	private IXListViewListener listener;
	private boolean refreshEnabled = true;
	private boolean loadEnabled = true;
	private boolean refreshing;
	private boolean loadingMore;
	private String refreshTime = "";
	private float downY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = row(context);
		header.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startRefresh();
			}
		});
		footer = row(context);
		footer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadMore();
			}
		});
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		showState();
	}

	private static TextView row(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 12, 0, 12);
		return view;
	}

	private void showState() {
		// This header row stays in view whenever refresh is enabled, while the library keeps its
		// header collapsed to no height until pulled.
		header.setVisibility(refreshEnabled ? VISIBLE : GONE);
		header.setText(refreshing ? "Loading…" : "Pull down to refresh " + refreshTime);
		footer.setVisibility(loadEnabled ? VISIBLE : GONE);
		footer.setText(loadingMore ? "Loading…" : "More");
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnabled = enable;
		showState();
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnabled = enable;
		showState();
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		showState();
	}

	/** Ends a refresh. */
	public void stopRefresh() {
		refreshing = false;
		showState();
	}

	/** Ends a load of more items. */
	public void stopLoadMore() {
		loadingMore = false;
		showState();
	}

	/** Starts a refresh. */
	public void startRefresh() {
		if (!refreshEnabled || refreshing) {
			return;
		}
		refreshing = true;
		showState();
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void loadMore() {
		if (!loadEnabled || loadingMore) {
			return;
		}
		loadingMore = true;
		showState();
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && getFirstVisiblePosition() == 0
					&& event.getY() - downY > PULL_DISTANCE) {
				startRefresh();
			}
			downY = -1;
			break;
		}
		return super.onTouchEvent(event);
	}
}
