package at.soltalor.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import at.soltalor.R;

/**
 * Subclass of PictureFragment that injects the picture URL argument, the image view and the
 * spinner. Create it through builder() so thumbUrl is present.
 */
public final class PictureFragment_
    extends PictureFragment
{

    /**
     * Root view built in onCreateView. Until it is set, findViewById returns null.
     */
    private View contentView_;

    public PictureFragment_() {
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Called from onViewCreated. doAfterViewInjection runs once both views are bound.
     */
    private void afterSetContentView_() {
        gallery_picture = ((ImageView) findViewById(R.id.gallery_picture));
        gallery_spinner = ((ProgressBar) findViewById(R.id.gallery_spinner));
        doAfterViewInjection();
    }

    /**
     * Inflates frgment_picture unless a parent already gives a view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frgment_picture, container, false);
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
     * With no "myStringExtra" key, thumbUrl stays null.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("myStringExtra")) {
                thumbUrl = args_.getString("myStringExtra");
            }
        }
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public PictureFragment build() {
            PictureFragment_ fragment_ = new PictureFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        public PictureFragment_.FragmentBuilder_ thumbUrl(String thumbUrl) {
            // This key must match the one read in injectFragmentArguments_.
            args_.putString("myStringExtra", thumbUrl);
            return this;
        }

    }

}
