/*
 * Wires SellFragment to its arguments, task beans, views and clicks, and moves consume off the
 * calling thread. In onCreate, init_ reads the "advert" argument and fetches the task instances
 * before the parent's onCreate runs. onCreateView supplies the root view, and onViewCreated then
 * binds the widgets, hooks up three click targets, lets each task bind its own views, and calls
 * doAfterViewInjection last. findViewById goes through contentView_, so view lookups work only
 * from onCreateView on. builder() puts the advert into the arguments Bundle, and onCreate reads it
 * back from there.
 */
package at.soltalor.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import at.soltalor.R;
import at.soltalor.io.AddAdvertTask_;
import at.soltalor.io.AddImageTask_;
import at.soltalor.io.CategoriesDownloader_;
import at.soltalor.io.GetHashTagTask_;
import at.soltalor.io.RemoveImagesTask_;
import at.soltalor.io.RenewHashTask_;
import at.soltalor.io.UpdateAdvertTask_;
import at.soltalor.model.Advert;
import at.soltalor.widgets.MyAutoCompleteTextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;

/**
 * Subclass of SellFragment that injects the optional advert argument, the task beans, views and
 * clicks, and runs consume on the background executor. Without an advert the form creates a new
 * advert; with one it edits that advert.
 */
public final class SellFragment_
    extends SellFragment
{

    /**
     * Root view built in onCreateView. Until it is set, findViewById returns null.
     */
    private View contentView_;

    public SellFragment_() {
    }

    /**
     * Runs before super.onCreate, so advert and the tasks already exist when the parent's onCreate
     * runs.
     */
    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        // Every task is obtained with the host activity, so getActivity() must be non-null here.
        // It is, because onCreate runs only after the fragment is attached.
        addAdvert_task = AddAdvertTask_.getInstance_(getActivity());
        addImage_task = AddImageTask_.getInstance_(getActivity());
        updateadvert_task = UpdateAdvertTask_.getInstance_(getActivity());
        hash_task = GetHashTagTask_.getInstance_(getActivity());
        renew_task = RenewHashTask_.getInstance_(getActivity());
        removeimages_task = RemoveImagesTask_.getInstance_(getActivity());
        getcategories_task = CategoriesDownloader_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Called from onViewCreated. doAfterViewInjection runs only after the fields, clicks and
     * tasks are set up. add_photo_img sits in the list footer that doAfterViewInjection inflates,
     * so it stays null unless the layout itself has that id.
     */
    private void afterSetContentView_() {
        // A missing id leaves its field null. An id that belongs to a different widget type throws
        // ClassCastException at this cast.
        toggleShare = ((ToggleButton) findViewById(R.id.toggleShare));
        togglePremium = ((ToggleButton) findViewById(R.id.togglePremium));
        cShare = ((LinearLayout) findViewById(R.id.cShare));
        sell_btn_create = ((Button) findViewById(R.id.sell_btn_create));
        sell_titel = ((EditText) findViewById(R.id.sell_titel));
        sell_decription = ((MyAutoCompleteTextView) findViewById(R.id.sell_decription));
        sell_base_price = ((EditText) findViewById(R.id.sell_base_price));
        sell_cat_spinner = ((Spinner) findViewById(R.id.sell_cat_spinner));
        add_photo_img = ((ImageView) findViewById(R.id.add_photo_img));
        listViewPhotos = ((ListView) findViewById(R.id.listViewPhotos));
        buttonKamera = ((Button) findViewById(R.id.buttonKamera));
        buttonAlbum = ((Button) findViewById(R.id.buttonAlbum));
        {
            // Each click target gets its listener only if its view is in the layout. A missing
            // view means no handler and no error.
            View view = findViewById(R.id.sell_btn_create);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SellFragment_.this.sell_btn_create();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.togglePremium);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SellFragment_.this.togglePremium();
                    }
                });
            }
        }
        {
            // sell_help_premium has no field. It is looked up only to attach its click handler.
            View view = findViewById(R.id.sell_help_premium);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SellFragment_.this.sell_help_premium();
                    }
                });
            }
        }
        ((AddAdvertTask_) addAdvert_task).afterSetContentView_();
        ((AddImageTask_) addImage_task).afterSetContentView_();
        ((UpdateAdvertTask_) updateadvert_task).afterSetContentView_();
        ((GetHashTagTask_) hash_task).afterSetContentView_();
        ((RenewHashTask_) renew_task).afterSetContentView_();
        ((RemoveImagesTask_) removeimages_task).afterSetContentView_();
        ((CategoriesDownloader_) getcategories_task).afterSetContentView_();
        doAfterViewInjection();
    }

    /**
     * Inflates fragment_sell unless a parent already gives a view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself. Attaching it here as well would add it twice.
            contentView_ = inflater.inflate(R.layout.fragment_sell, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent's onViewCreated runs first, so it sees the view before any fields or
        // listeners are bound here.
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Before onCreateView has run, this returns null for every id, so lookups made during onCreate
     * get null.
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
     * With no "advert" key, advert stays null and the form creates a new advert.
     */
    private void injectFragmentArguments_() {
        // A fragment built with the bare constructor has no arguments Bundle. In that case advert
        // stays null, exactly as when the key is absent.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("advert")) {
                try {
                    advert = ((Advert) args_.getSerializable("advert"));
                } catch (ClassCastException e) {
                    Log.e("SellFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    /**
     * The billing call blocks, so it runs on the background executor.
     */
    @Override
    public void consume(final String token) {
        // This returns at once, before the consume has run, so callers cannot rely on it having
        // finished.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    // The parent's implementation is called explicitly. Calling consume(token)
                    // here would re-enter this override and queue itself again without end.
                    SellFragment_.super.consume(token);
                } catch (RuntimeException e) {
                    // A RuntimeException is only logged. Nothing reports the failure back to the
                    // code that called consume.
                    Log.e("SellFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            // Each builder owns one Bundle, and each setter writes into it until build is called.
            args_ = new Bundle();
        }

        /**
         * The declared return type is SellFragment, but the instance is SellFragment_. Only this
         * subclass performs the argument, view and task injection.
         */
        public SellFragment build() {
            SellFragment_ fragment_ = new SellFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        public SellFragment_.FragmentBuilder_ advert(Advert advert) {
            // For example, builder().advert(a).build() opens the form on advert a for editing,
            // while builder().build() opens a blank form for a new advert. Passing null still
            // stores the key, and advert then ends up null.
            args_.putSerializable("advert", advert);
            return this;
        }

    }

}
