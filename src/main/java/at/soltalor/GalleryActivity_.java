package at.soltalor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import at.soltalor.model.Advert;

import java.io.Serializable;

/**
 * Subclass of GalleryActivity that injects the advert extra, binds the pager and wires the help
 * menu. Start it through intent() so the advert is present.
 */
public final class GalleryActivity_
    extends GalleryActivity
{

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
    }

    /**
     * The layout is set after the parent's onCreate, which fires doAfterViewInjection.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
    }

    private void afterSetContentView_() {
        gallery_viewpager = ((ViewPager) findViewById(R.id.gallery_viewpager));
        // Must stay last: it fills the pager bound above.
        doAfterViewInjection();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    /**
     * The advert travels under "myDateExtra", not under its field name.
     */
    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("myDateExtra")) {
                try {
                    advert = ((Advert) extras_.getSerializable("myDateExtra"));
                } catch (ClassCastException e) {
                    Log.e("GalleryActivity_", "Could not cast extra to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu is inflated before the parent adds any items.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.hilfe, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_ = true;
        // The parent handles the item first. Only when it returns false is the id dispatched here.
        boolean superResult_ = super.onOptionsItemSelected(item);
        if (!superResult_) {
            int itemId_ = item.getItemId();
            switch (itemId_) {
                case R.id.action_help:
                    action_help();
                    break;
                default:
                    result_ = false;
                    break;
            }
        }
        return result_;
    }

    public static GalleryActivity_.IntentBuilder_ intent(Context context) {
        return new GalleryActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, GalleryActivity_.class);
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public GalleryActivity_.IntentBuilder_ advert(Advert advert) {
            // This key must match the one read in injectExtras_.
            intent_.putExtra("myDateExtra", ((Serializable) advert));
            return this;
        }

    }

}
