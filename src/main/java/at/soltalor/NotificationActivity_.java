package at.soltalor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import at.soltalor.io.GetNotificationTask_;
import at.soltalor.model.MyNotification;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Subclass of NotificationActivity that injects the notification list and the task bean and binds
 * the list view. Start it through intent() so the list is present.
 */
public final class NotificationActivity_
    extends NotificationActivity
{

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        notification_get = GetNotificationTask_.getInstance_(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
    }

    private void afterSetContentView_() {
        listView = ((ListView) findViewById(R.id.listView_notification));
        ((GetNotificationTask_) notification_get).afterSetContentView_();
        // Must stay last: it fills the list bound above.
        doAfterViewInjection();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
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
                    notification_list = ((ArrayList<MyNotification>) extras_.getSerializable("myDateExtra"));
                } catch (ClassCastException e) {
                    Log.e("NotificationActivity_", "Could not cast extra to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    public static NotificationActivity_.IntentBuilder_ intent(Context context) {
        return new NotificationActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, NotificationActivity_.class);
        }

        /**
         * The context is the Activity that receives the result.
         */
        public void startForResult(int requestCode) {
            ((Activity) context_).startActivityForResult(intent_, requestCode);
        }

        public NotificationActivity_.IntentBuilder_ notification_list(ArrayList<MyNotification> notification_list) {
            // This key must match the one read in injectExtras_.
            intent_.putExtra("myDateExtra", ((Serializable) notification_list));
            return this;
        }

    }

}
