/*
 * Prepares the main screen before its parent's onCreate runs. It reads the goToPage extra and the
 * saved details flag, creates the task and downloader beans, and reuses the downloaders and the
 * advert and category lists kept across a configuration change. When the parent sets its layout,
 * the overridden setContentView gives each bean its view step and then calls doAfterViews. Before
 * a configuration change the downloaders and lists are packed into a holder, which the next
 * instance unpacks and rebinds. Only the details flag travels in the saved-state Bundle.
 */
package at.soltalor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import at.soltalor.io.AddAdvertTask_;
import at.soltalor.io.AdvertDetailsDownloader;
import at.soltalor.io.AdvertDetailsDownloader_;
import at.soltalor.io.AdvertsDownloader;
import at.soltalor.io.AdvertsDownloader_;
import at.soltalor.io.AdvertsFromIdTask_;
import at.soltalor.io.CategoriesDownloader;
import at.soltalor.io.CategoriesDownloader_;
import at.soltalor.io.GetHashTagTask_;
import at.soltalor.io.GetSpecialAdvertTask_;
import at.soltalor.io.LogCategoryTask_;
import at.soltalor.io.UserAdvertDetailsDownloader_;
import at.soltalor.model.Advert;
import at.soltalor.model.Category;

import java.util.ArrayList;

/**
 * Subclass of MainActivity that injects the goToPage extra, the task beans, the retained
 * downloaders and lists, and the saved details flag. Start it through intent().
 */
public final class MainActivity_
    extends MainActivity
{

    /**
     * Runs before super.onCreate, so goToPage and every bean already exist when the parent's
     * onCreate reads them and calls setContentView.
     */
    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        // The details flag is restored here, before the parent's onCreate, so it already holds its
        // saved value when that onCreate runs.
        restoreSavedInstanceState_(savedInstanceState);
        logcategory_task = LogCategoryTask_.getInstance_(this);
        mGetSpecialAdvert = GetSpecialAdvertTask_.getInstance_(this);
        useradvertdetails_task = UserAdvertDetailsDownloader_.getInstance_(this);
        adver_from_id_task = AdvertsFromIdTask_.getInstance_(this);
        addAdvert_task = AddAdvertTask_.getInstance_(this);
        // Two fields are filled from the same factory call. Each is cast and given its own view
        // step in afterSetContentView_.
        advertFromId_task = AdvertsFromIdTask_.getInstance_(this);
        hash_task = GetHashTagTask_.getInstance_(this);
        // After a configuration change the downloaders of the old instance are kept, so replies
        // still in flight reach this one. rebind points them at the new activity.
        NonConfigurationInstancesHolder nonConfigurationInstance_ = ((NonConfigurationInstancesHolder) getLastCustomNonConfigurationInstance());
        // The holder is non-null only when the previous instance returned one from
        // onRetainCustomNonConfigurationInstance, that is, after a configuration change. A first
        // start, or a restart after the process was killed, takes the else branch.
        if (nonConfigurationInstance_!= null) {
            mCategoriesDownloader = nonConfigurationInstance_.mCategoriesDownloader;
            mAdvertsDownloader = nonConfigurationInstance_.mAdvertsDownloader;
            mAdvertDetailsDownloader = nonConfigurationInstance_.mAdvertDetailsDownloader;
            mAdverts = nonConfigurationInstance_.mAdverts;
            mCategories = nonConfigurationInstance_.mCategories;
            ((CategoriesDownloader_) mCategoriesDownloader).rebind(this);
            ((AdvertsDownloader_) mAdvertsDownloader).rebind(this);
            ((AdvertDetailsDownloader_) mAdvertDetailsDownloader).rebind(this);
        } else {
            // Fresh downloaders are created here. mAdverts and mCategories keep whatever value the
            // parent gives them, so no list from an earlier instance is carried over.
            mCategoriesDownloader = CategoriesDownloader_.getInstance_(this);
            mAdvertsDownloader = AdvertsDownloader_.getInstance_(this);
            mAdvertDetailsDownloader = AdvertDetailsDownloader_.getInstance_(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Called by setContentView. MainActivity sets its layout itself in onCreate, so
     * doAfterViews runs in the middle of the parent's onCreate, after the beans' own view step.
     */
    private void afterSetContentView_() {
        ((CategoriesDownloader_) mCategoriesDownloader).afterSetContentView_();
        ((LogCategoryTask_) logcategory_task).afterSetContentView_();
        ((GetSpecialAdvertTask_) mGetSpecialAdvert).afterSetContentView_();
        ((AdvertsDownloader_) mAdvertsDownloader).afterSetContentView_();
        ((AdvertDetailsDownloader_) mAdvertDetailsDownloader).afterSetContentView_();
        ((UserAdvertDetailsDownloader_) useradvertdetails_task).afterSetContentView_();
        ((AdvertsFromIdTask_) adver_from_id_task).afterSetContentView_();
        ((AddAdvertTask_) addAdvert_task).afterSetContentView_();
        ((AdvertsFromIdTask_) advertFromId_task).afterSetContentView_();
        ((GetHashTagTask_) hash_task).afterSetContentView_();
        doAfterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    /**
     * Without an extras Bundle, or without the "goToPage" key, goToPage stays null and the pager
     * opens on its first tab.
     */
    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("goToPage")) {
                try {
                    // The value is read as a Serializable and cast. An extra stored as another
                    // type fails the cast, is logged, and leaves goToPage null.
                    goToPage = ((Integer) extras_.getSerializable("goToPage"));
                } catch (ClassCastException e) {
                    Log.e("MainActivity_", "Could not cast extra to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Only this flag is saved in the Bundle. The downloaders and lists survive only through
        // the non-configuration holder, so they are lost when the process is killed.
        bundle.putBoolean("isDetailsFragment", isDetailsFragment);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a first start there is no Bundle, so isDetailsFragment keeps its field default.
        if (savedInstanceState == null) {
            return ;
        }
        // getBoolean yields false when the key is absent.
        isDetailsFragment = savedInstanceState.getBoolean("isDetailsFragment");
    }

    /**
     * Retains the annotated fields.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // A new holder is built each time. It stores the same object references rather than
        // copies, so the next instance continues with these very downloaders and lists.
        NonConfigurationInstancesHolder nonConfigurationInstanceState_ = new NonConfigurationInstancesHolder();
        nonConfigurationInstanceState_.mCategoriesDownloader = mCategoriesDownloader;
        nonConfigurationInstanceState_.mAdvertsDownloader = mAdvertsDownloader;
        nonConfigurationInstanceState_.mAdvertDetailsDownloader = mAdvertDetailsDownloader;
        nonConfigurationInstanceState_.mAdverts = mAdverts;
        nonConfigurationInstanceState_.mCategories = mCategories;
        return nonConfigurationInstanceState_;
    }

    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    /**
     * The holder is static, so it keeps no implicit reference to the activity that built it. The
     * downloaders it carries are pointed at the new activity by rebind in init_.
     */
    private static class NonConfigurationInstancesHolder {

        public CategoriesDownloader mCategoriesDownloader;
        public AdvertsDownloader mAdvertsDownloader;
        public AdvertDetailsDownloader mAdvertDetailsDownloader;
        public ArrayList<Advert> mAdverts;
        public ArrayList<Category> mCategories;

    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, MainActivity_.class);
        }

        /**
         * Returns the prepared Intent without starting it, so a caller can add flags or hand it on
         * instead of calling start().
         */
        public Intent get() {
            return intent_;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * A null goToPage still puts the key. injectExtras_ then finds the key and sets the field
         * to null, which has the same effect as leaving it out.
         */
        public MainActivity_.IntentBuilder_ goToPage(Integer goToPage) {
            // This key must match the one read in injectExtras_.
            intent_.putExtra("goToPage", goToPage);
            return this;
        }

    }

}
