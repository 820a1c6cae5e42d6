package at.soltalor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import at.soltalor.model.Advert;

import java.io.Serializable;

/**
 * Subclass of AdvertDetailsActivity that injects the advert extra. The parent has no layout or
 * bound views. Start it through intent().
 */
public final class AdvertDetailsActivity_
    extends AdvertDetailsActivity
{

    /**
     * Runs before super.onCreate, so advert is set when the parent builds the details fragment.
     */
    private void init_(Bundle savedInstanceState) {
        injectExtras_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("myDateExtra")) {
                try {
                    advert = ((Advert) extras_.getSerializable("myDateExtra"));
                } catch (ClassCastException e) {
                    Log.e("AdvertDetailsActivity_", "Could not cast extra to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    public static AdvertDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new AdvertDetailsActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, AdvertDetailsActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public AdvertDetailsActivity_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * The context is the Activity that receives the result.
         */
        public void startForResult(int requestCode) {
            ((Activity) context_).startActivityForResult(intent_, requestCode);
        }

        public AdvertDetailsActivity_.IntentBuilder_ advert(Advert advert) {
            // This key must match the one read in injectExtras_.
            intent_.putExtra("myDateExtra", ((Serializable) advert));
            return this;
        }

    }

}
