package at.soltalor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.soltalor.R;

import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

/**
 * Subclass of AdvertsFragment that inflates fragment_adverts and binds the grid and the header
 * views. init runs in onViewCreated, so the refreshable view is set before onActivityCreated.
 */
public final class AdvertsFragment_
    extends AdvertsFragment
{

    /**
     * Root view built in onCreateView. Until it is set, findViewById returns null.
     */
    private View contentView_;

    public AdvertsFragment_() {
    }

    /**
     * Called from onViewCreated. init runs only after all fields are bound.
     */
    private void afterSetContentView_() {
        mPTRStaggeredGridView = ((PullToRefreshStaggeredGridView) findViewById(R.id.pull_refresh_staggeredgrid));
        textRadius = ((TextView) findViewById(R.id.textRadius));
        textRadiusKM = ((TextView) findViewById(R.id.textRadiusKM));
        cInfoTop = ((LinearLayout) findViewById(R.id.cInfoTop));
        init();
    }

    /**
     * The parent gives no view of its own, so the layout of the annotation is inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_adverts, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Searches only this fragment's view, not the activity's.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * The fragment takes no arguments; build() only creates the wired subclass.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public AdvertsFragment build() {
            AdvertsFragment_ fragment_ = new AdvertsFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
