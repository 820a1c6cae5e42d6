/*
 * Stand-in for PullToRefreshStaggeredGridView, the pull-to-refresh wrapper of a staggered grid
 * that the served PullToRefresh library (com.github.chrisbanes.pulltorefresh:library:2.1.1) does
 * not contain. It puts the StaggeredGridView stand-in into the served PullToRefreshBase, which
 * does the pulling, the loading header and the call to the OnRefreshListener.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v4.widget1.StaggeredGridView;
import android.util.AttributeSet;

public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

	public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
		StaggeredGridView gridView = new StaggeredGridView(context, attrs);
		// Use Generated ID (from res/values/ids.xml)
		gridView.setId(R.id.gridview);
		return gridView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return !mRefreshableView.canScrollVertically(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return !mRefreshableView.canScrollVertically(1);
	}
}
