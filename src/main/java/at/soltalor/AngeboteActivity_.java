package at.soltalor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import at.soltalor.gson.GetUserAdvertDetailsResponse;
import at.soltalor.io.AddOfferTask_;
import at.soltalor.io.ConfirmBidTask_;
import at.soltalor.io.UserAdvertDetailsDownloader_;
import at.soltalor.model.Advert;

import java.io.Serializable;

/**
 * Subclass of AngeboteActivity that injects the advert and details extras and the task beans,
 * sets the layout and binds the list. Start it through intent().
 */
public final class AngeboteActivity_
    extends AngeboteActivity
{

    /**
     * Runs before super.onCreate, so the extras and beans exist before any parent code runs.
     */
    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        addoffer_task = AddOfferTask_.getInstance_(this);
        confirmbid_task = ConfirmBidTask_.getInstance_(this);
        useradvertdetails_task = UserAdvertDetailsDownloader_.getInstance_(this);
    }

    /**
     * The layout is set only after the parent's onCreate has returned.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_angebote);
    }

    /**
     * Binds the list, runs each bean's own view step, then doAfterViews.
     */
    private void afterSetContentView_() {
        listView_angebote = ((ListView) findViewById(R.id.listView_angebote));
        ((AddOfferTask_) addoffer_task).afterSetContentView_();
        ((ConfirmBidTask_) confirmbid_task).afterSetContentView_();
        ((UserAdvertDetailsDownloader_) useradvertdetails_task).afterSetContentView_();
        doAfterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("myDateExtra")) {
                try {
                    advert = ((Advert) extras_.getSerializable("myDateExtra"));
                } catch (ClassCastException e) {
                    Log.e("AngeboteActivity_", "Could not cast extra to the expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("myDateExtra2")) {
                try {
                    response = ((GetUserAdvertDetailsResponse) extras_.getSerializable("myDateExtra2"));
                } catch (ClassCastException e) {
                    Log.e("AngeboteActivity_", "Could not cast extra to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    public static AngeboteActivity_.IntentBuilder_ intent(Context context) {
        return new AngeboteActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, AngeboteActivity_.class);
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public AngeboteActivity_.IntentBuilder_ advert(Advert advert) {
            // This key must match the one read in injectExtras_.
            intent_.putExtra("myDateExtra", ((Serializable) advert));
            return this;
        }

        public AngeboteActivity_.IntentBuilder_ response(GetUserAdvertDetailsResponse response) {
            // This key must match the one read in injectExtras_.
            intent_.putExtra("myDateExtra2", ((Serializable) response));
            return this;
        }

    }

}
