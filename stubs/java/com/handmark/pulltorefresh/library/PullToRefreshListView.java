// Stand-in for Android-PullToRefresh's PullToRefreshListView: PullToRefreshBase around a ListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		// Builds a plain ListView without the XML attributes, unlike the library, whose list view
		// receives them.
		return new ListView(context);
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	@Override
	protected boolean isReadyForPullStart() {
		View first = refreshableView.getChildAt(0);
		return first == null || refreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= refreshableView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View last = refreshableView.getChildAt(refreshableView.getChildCount() - 1);
		return last == null || refreshableView.getLastVisiblePosition() >= refreshableView.getCount() - 1
				&& last.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
	}
}
