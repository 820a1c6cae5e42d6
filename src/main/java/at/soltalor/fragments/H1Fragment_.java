package at.soltalor.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import at.soltalor.R;

/**
 * Subclass of H1Fragment that injects the screen argument and the image view. Create it through
 * builder() so screen is present; doAfterViews unboxes it.
 */
public final class H1Fragment_
    extends H1Fragment
{

    /**
     * Root view built in onCreateView. Until it is set, findViewById returns null.
     */
    private View contentView_;

    public H1Fragment_() {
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
     * Called from onViewCreated. doAfterViews runs once the image view is bound.
     */
    private void afterSetContentView_() {
        help_imageview = ((ImageView) findViewById(R.id.help_imageview));
        doAfterViews();
    }

    /**
     * Inflates h1_fragment unless a parent already gives a view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.h1_fragment, container, false);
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
     * With no "screen" key, screen is left untouched. A value of the wrong type is logged and
     * screen keeps its default.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("screen")) {
                try {
                    screen = ((Integer) args_.getSerializable("screen"));
                } catch (ClassCastException e) {
                    Log.e("H1Fragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public H1Fragment build() {
            H1Fragment_ fragment_ = new H1Fragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        public H1Fragment_.FragmentBuilder_ screen(Integer screen) {
            args_.putSerializable("screen", screen);
            return this;
        }

    }

}
