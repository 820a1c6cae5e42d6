package at.soltalor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.viewpagerindicator.CirclePageIndicator;

/**
 * Subclass of HilfeActivity that injects the start page, binds the pager and its indicator and
 * wires the help menu. Start it through intent().
 */
public final class HilfeActivity_
    extends HilfeActivity
{

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
    }

    /**
     * The layout is set after the parent's onCreate, which fires doAfterViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hilfe);
    }

    /**
     * Binds the views first; doAfterViews runs last, so it can rely on them.
     */
    private void afterSetContentView_() {
        indicator = ((CirclePageIndicator) findViewById(R.id.indicator));
        hilfepager = ((ViewPager) findViewById(R.id.hilfepager));
        doAfterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    /**
     * Without the "positionToStart" key the field stays null and the pager opens on page 0.
     */
    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("positionToStart")) {
                try {
                    positionToStart = ((Integer) extras_.getSerializable("positionToStart"));
                } catch (ClassCastException e) {
                    Log.e("HilfeActivity_", "Could not cast extra to the expected type, the field is left to its default value", e);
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

    public static HilfeActivity_.IntentBuilder_ intent(Context context) {
        return new HilfeActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, HilfeActivity_.class);
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public HilfeActivity_.IntentBuilder_ positionToStart(Integer positionToStart) {
            // This key must match the one read in injectExtras_.
            intent_.putExtra("positionToStart", positionToStart);
            return this;
        }

    }

}
