/*
 * Stand-in for StaggeredGridView (package android.support.v4.widget1), an outside grid view that
 * no registry serves. This small working view does what the app uses: it shows the rows of a
 * ListAdapter in two columns, each row in the column that ends highest, a row whose
 * LayoutParams.span covers several columns across that many columns (a span of two or more takes
 * the full width). It binds rows from the adapter in order until the visible area is filled, and
 * more as it is scrolled (by dragging or scrollTo/scrollBy), so the adapter sees its last
 * position only when the grid reaches it. A data change rebinds the rows, reusing the old row
 * views by view type.
 */
package android.support.v4.widget1;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class StaggeredGridView extends ViewGroup {

	private static final int COLUMN_COUNT = 2;

	private ListAdapter mAdapter;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}
	};
	private boolean mDataChanged;

	/** The view type of each bound row; row i is child i and shows adapter position i. */
	private final ArrayList<Integer> mRowTypes = new ArrayList<Integer>();
	/** Row views kept from before a data change, by view type, for the adapter to reuse. */
	private final ArrayList<ArrayList<View>> mScrap = new ArrayList<ArrayList<View>>();
	/** Where each column ends, in content coordinates. */
	private final int[] mColumnBottoms = new int[COLUMN_COUNT];
	private int mLayoutWidth = -1;

	private final int mTouchSlop;
	private float mLastMotionY;
	private boolean mDragging;

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		mDataChanged = true;
		requestLayout();
	}

	/** Scrolls back to the first row. */
	public void setSelectionToTop() {
		scrollTo(0, 0);
	}

	@Override
	public void scrollTo(int x, int y) {
		if (!mDataChanged) {
			fill(y + getHeight());
		}
		super.scrollTo(0, Math.max(0, Math.min(y, maxScrollY())));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		Arrays.fill(mColumnBottoms, getPaddingTop());
		if (mDataChanged || width != mLayoutWidth) {
			mDataChanged = false;
			mLayoutWidth = width;
			scrapRows();
		} else {
			// Rows may have changed size since they were placed.
			for (int i = 0; i < getChildCount(); i++) {
				placeRow(getChildAt(i));
			}
		}
		fill(getScrollY() + getHeight());
		mScrap.clear();
		if (getScrollY() > maxScrollY()) {
			super.scrollTo(0, maxScrollY());
		}
	}

	private void scrapRows() {
		for (int i = 0; i < getChildCount(); i++) {
			int type = mRowTypes.get(i);
			while (mScrap.size() <= type) {
				mScrap.add(new ArrayList<View>());
			}
			mScrap.get(type).add(getChildAt(i));
		}
		removeAllViewsInLayout();
		mRowTypes.clear();
	}

	/** Binds further adapter rows until the columns reach bottom (content coordinates). */
	private void fill(int bottom) {
		if (mAdapter == null || mLayoutWidth <= 0) {
			return;
		}
		int count = mAdapter.getCount();
		boolean added = false;
		while (getChildCount() < count && lowestBottom() < bottom) {
			bindRow(getChildCount());
			added = true;
		}
		if (added) {
			invalidate();
		}
	}

	private void bindRow(int position) {
		int type = mAdapter.getItemViewType(position);
		View convertView = null;
		if (type < mScrap.size() && !mScrap.get(type).isEmpty()) {
			ArrayList<View> scrap = mScrap.get(type);
			convertView = scrap.remove(scrap.size() - 1);
		}
		View row = mAdapter.getView(position, convertView, this);
		addViewInLayout(row, -1, row.getLayoutParams(), true);
		mRowTypes.add(type);
		placeRow(row);
	}

	/** Measures the row and lays it out where its columns end highest. */
	private void placeRow(View row) {
		LayoutParams params = (LayoutParams) row.getLayoutParams();
		int span = Math.min(params.span, COLUMN_COUNT);
		int innerWidth = mLayoutWidth - getPaddingLeft() - getPaddingRight();
		int columnWidth = innerWidth / COLUMN_COUNT;

		int column = 0;
		int top = Integer.MAX_VALUE;
		for (int c = 0; c + span <= COLUMN_COUNT; c++) {
			int spanTop = 0;
			for (int i = c; i < c + span; i++) {
				spanTop = Math.max(spanTop, mColumnBottoms[i]);
			}
			if (spanTop < top) {
				top = spanTop;
				column = c;
			}
		}

		int width = span == COLUMN_COUNT ? innerWidth : span * columnWidth;
		row.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int left = getPaddingLeft() + column * columnWidth;
		int bottom = top + row.getMeasuredHeight();
		row.layout(left, top, left + width, bottom);
		for (int i = column; i < column + span; i++) {
			mColumnBottoms[i] = bottom;
		}
	}

	private int lowestBottom() {
		int lowest = mColumnBottoms[0];
		for (int bottom : mColumnBottoms) {
			lowest = Math.min(lowest, bottom);
		}
		return lowest;
	}

	private int contentBottom() {
		int highest = mColumnBottoms[0];
		for (int bottom : mColumnBottoms) {
			highest = Math.max(highest, bottom);
		}
		return highest + getPaddingBottom();
	}

	private boolean allRowsBound() {
		return mAdapter == null || getChildCount() >= mAdapter.getCount();
	}

	private int maxScrollY() {
		return Math.max(0, contentBottom() - getHeight());
	}

	@Override
	protected int computeVerticalScrollRange() {
		// While rows are still unbound there is more below the bound ones.
		return contentBottom() + (allRowsBound() ? 0 : getHeight());
	}

	@Override
	protected int computeVerticalScrollOffset() {
		return getScrollY();
	}

	@Override
	protected int computeVerticalScrollExtent() {
		return getHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getY() - mLastMotionY) > mTouchSlop) {
				mDragging = true;
				mLastMotionY = event.getY();
			}
			break;
		default:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			if (!mDragging && Math.abs(y - mLastMotionY) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				scrollBy(0, (int) (mLastMotionY - y));
				mLastMotionY = y;
			}
			break;
		default:
			mDragging = false;
			break;
		}
		return true;
	}

	/** Row parameters: a row is as wide as the columns it spans. */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		/** How many columns the row covers. */
		public int span = 1;

		public LayoutParams(int height) {
			super(MATCH_PARENT, height);
		}
	}
}
