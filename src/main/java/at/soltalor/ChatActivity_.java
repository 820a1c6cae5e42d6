package at.soltalor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Subclass of ChatActivity that injects the advertID extra. The parent has no layout or bound
 * views. Start it through intent().
 */
public final class ChatActivity_
    extends ChatActivity
{

    /**
     * Runs before super.onCreate, so advertID is set when the parent builds the chat fragment.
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
                    advertID = ((Integer) extras_.getSerializable("myDateExtra"));
                } catch (ClassCastException e) {
                    Log.e("ChatActivity_", "Could not cast extra to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    public static ChatActivity_.IntentBuilder_ intent(Context context) {
        return new ChatActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, ChatActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public ChatActivity_.IntentBuilder_ advertID(Integer advertID) {
            // This key must match the one read in injectExtras_.
            intent_.putExtra("myDateExtra", advertID);
            return this;
        }

    }

}
