package at.soltalor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import at.soltalor.model.Advert;

import java.io.Serializable;

/**
 * Subclass of CheckRobinCallActivity that injects the advert extra. The parent has no layout or
 * bound views. Start it through intent().
 */
public final class CheckRobinCallActivity_
    extends CheckRobinCallActivity
{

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
                    Log.e("CheckRobinCallActivity_", "Could not cast extra to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    public static CheckRobinCallActivity_.IntentBuilder_ intent(Context context) {
        return new CheckRobinCallActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, CheckRobinCallActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public CheckRobinCallActivity_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * Only an Activity can receive a result. From any other context this is a plain start.
         */
        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

        public CheckRobinCallActivity_.IntentBuilder_ advert(Advert advert) {
            // This key must match the one read in injectExtras_.
            intent_.putExtra("myDateExtra", ((Serializable) advert));
            return this;
        }

    }

}
