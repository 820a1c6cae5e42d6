/*
 * Shows the shipping service's help screen and makes its two link views clickable. onCreate runs
 * the parent's onCreate first and then sets the layout. The overridden setContentView attaches
 * both listeners as soon as the layout exists and calls init last, so init runs with the links
 * already wired. Each click goes to the parent's method of the same name.
 */
package at.soltalor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Subclass of CheckRobinHelpActivity that sets its layout and wires the two link views. Start it
 * through intent().
 */
public final class CheckRobinHelpActivity_
    extends CheckRobinHelpActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call goes through the overridden setContentView, and that is what wires the links
        // and runs init. Setting the layout any other way would leave the links inert and init
        // uncalled.
        setContentView(R.layout.activity_check_robin_help);
    }

    private void afterSetContentView_() {
        {
            View view = findViewById(R.id.cr_help_link);
            // A missing id simply gets no click handling.
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckRobinHelpActivity_.this.cr_help_link();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.cr_help_link_faq);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckRobinHelpActivity_.this.cr_help_link_faq();
                    }
                });
            }
        }
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    public static CheckRobinHelpActivity_.IntentBuilder_ intent(Context context) {
        return new CheckRobinHelpActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, CheckRobinHelpActivity_.class);
        }

        /**
         * Starts the help screen with no extras, since this builder carries nothing else.
         */
        public void start() {
            context_.startActivity(intent_);
        }

    }

}
