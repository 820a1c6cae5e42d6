/*
 * Once the parent's onCreate has run, activity_warning is set as the layout, and the overridden
 * setContentView then binds the click on warning_ortungactivieren. The hilfe menu is inflated in
 * onCreateOptionsMenu, and a help tap calls action_help only when the parent leaves the item
 * unhandled. Other screens reach this subclass through IntentBuilder_, which targets it and not
 * the parent.
 */
package at.soltalor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

/**
 * Subclass of WarningActivity that sets its layout and wires the settings button and the help
 * menu. Start it through intent().
 */
public final class WarningActivity_
    extends WarningActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning);
    }

    private void afterSetContentView_() {
        {
            View view = findViewById(R.id.warning_ortungactivieren);
            // A missing id simply gets no click handling.
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WarningActivity_.this.warning_ortungactivieren();
                    }
                });
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding runs after every setContentView call, including any the parent makes, so the
        // listener goes onto whichever layout was set last.
        afterSetContentView_();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.hilfe, menu);
        // Items from hilfe are inflated before the parent's own menu code runs. The parent's
        // return value decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true when the parent consumed the item or action_help ran.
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
                    // False for unknown ids lets the framework keep offering the item to other
                    // handlers.
                    result_ = false;
                    break;
            }
        }
        return result_;
    }

    public static WarningActivity_.IntentBuilder_ intent(Context context) {
        return new WarningActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            // Naming the subclass as the target makes the layout and click wiring here run.
            intent_ = new Intent(context, WarningActivity_.class);
        }

        public void start() {
            context_.startActivity(intent_);
        }

    }

}
