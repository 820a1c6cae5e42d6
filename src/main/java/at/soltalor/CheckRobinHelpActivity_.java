package at.soltalor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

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

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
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

        public Intent get() {
            return intent_;
        }

        public CheckRobinHelpActivity_.IntentBuilder_ flags(int flags) {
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

    }

}
