package at.soltalor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import at.soltalor.model.Advert;

import java.io.Serializable;

/**
 * Subclass of UpdateActivity that injects the advert to edit. The parent shows its fragment in
 * android.R.id.content and has no layout or bound views. Start it through intent().
 */
public final class UpdateActivity_
    extends UpdateActivity
{

    /**
     * Runs before super.onCreate, so advert is set when the parent builds the sell fragment.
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
            if (extras_.containsKey("advert")) {
                try {
                    advert = ((Advert) extras_.getSerializable("advert"));
                } catch (ClassCastException e) {
                    Log.e("UpdateActivity_", "Could not cast extra to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    public static UpdateActivity_.IntentBuilder_ intent(Context context) {
        return new UpdateActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, UpdateActivity_.class);
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public UpdateActivity_.IntentBuilder_ advert(Advert advert) {
            // This key must match the one read in injectExtras_.
            intent_.putExtra("advert", ((Serializable) advert));
            return this;
        }

    }

}
