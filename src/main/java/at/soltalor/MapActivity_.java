package at.soltalor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import at.soltalor.model.Advert;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Subclass of MapActivity that injects the adverts extra. The parent sets its own layout and has
 * no bound views. Start it through intent() so the list is present.
 */
public final class MapActivity_
    extends MapActivity
{

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * The list travels under "myDateExtra", not under its field name.
     */
    @SuppressWarnings("unchecked")
    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("myDateExtra")) {
                try {
                    mAdverts = ((ArrayList<Advert>) extras_.getSerializable("myDateExtra"));
                } catch (ClassCastException e) {
                    Log.e("MapActivity_", "Could not cast extra to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    public static MapActivity_.IntentBuilder_ intent(Context context) {
        return new MapActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, MapActivity_.class);
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public MapActivity_.IntentBuilder_ mAdverts(ArrayList<Advert> mAdverts) {
            // This key must match the one read in injectExtras_.
            intent_.putExtra("myDateExtra", ((Serializable) mAdverts));
            return this;
        }

    }

}
