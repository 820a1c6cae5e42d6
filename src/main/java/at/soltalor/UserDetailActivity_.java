/*
 * Starts the user detail screen and copies its userID, edit and editPhoto intent extras into the
 * parent's fields. Callers build the intent with intent(), chain userID and edit, then call
 * start(). On creation, init_ reads the extras before the parent's onCreate runs, so the parent
 * sees the fields already filled.
 */
package at.soltalor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Subclass of UserDetailActivity that injects the user extras. The parent shows its fragment in
 * android.R.id.content and has no layout or bound views. Start it through intent().
 */
public final class UserDetailActivity_
    extends UserDetailActivity
{

    /**
     * Runs before super.onCreate, so userID and edit are set when the parent builds the fragment.
     */
    private void init_(Bundle savedInstanceState) {
        injectExtras_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Each missing key leaves its field null.
     */
    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("userID")) {
                try {
                    // A value stored under this key as another type makes the cast throw
                    // ClassCastException; it is only logged, and the screen still opens.
                    userID = ((Integer) extras_.getSerializable("userID"));
                } catch (ClassCastException e) {
                    Log.e("UserDetailActivity_", "Could not cast extra to the expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("edit")) {
                try {
                    edit = ((Boolean) extras_.getSerializable("edit"));
                } catch (ClassCastException e) {
                    Log.e("UserDetailActivity_", "Could not cast extra to the expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("editPhoto")) {
                try {
                    editPhoto = ((Boolean) extras_.getSerializable("editPhoto"));
                } catch (ClassCastException e) {
                    Log.e("UserDetailActivity_", "Could not cast extra to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    public static UserDetailActivity_.IntentBuilder_ intent(Context context) {
        return new UserDetailActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        /**
         * Created once per builder. Each setter writes into this same intent, so start() sends
         * every extra set so far.
         */
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, UserDetailActivity_.class);
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public UserDetailActivity_.IntentBuilder_ userID(Integer userID) {
            // An Integer matches putExtra's Serializable overload without unboxing, so even a null
            // userID is stored under the key and later read back as null.
            intent_.putExtra("userID", userID);
            return this;
        }

        public UserDetailActivity_.IntentBuilder_ edit(Boolean edit) {
            // Like userID, a Boolean goes through the Serializable overload and is read back with
            // getSerializable in injectExtras_.
            intent_.putExtra("edit", edit);
            return this;
        }

    }

}
