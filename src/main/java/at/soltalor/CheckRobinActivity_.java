/*
 * Runs the lifecycle steps for CheckRobinActivity in a fixed order. onCreate first fills advert
 * and geocoder_task, then runs the parent's onCreate, and only then sets activity_checkrobin. The
 * overridden setContentView follows each layout change with afterSetContentView_, which looks up
 * the fields, attaches the click handlers and finally calls doAfterViews. Views are therefore
 * still null inside the parent's onCreate. query hands its work to BackgroundExecutor, so the
 * parent's lookup never blocks the caller's thread.
 */
package at.soltalor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import at.soltalor.model.Advert;
import at.soltalor.utils.GetAdressLocationTask_;
import at.soltalor.widgets.RobinAutoCompleteTextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.io.Serializable;

/**
 * Subclass of CheckRobinActivity that injects the advert and the geocoder bean, binds the address
 * fields, wires the three buttons and runs query on a background thread. Start it through
 * intent() so the advert is present.
 */
public final class CheckRobinActivity_
    extends CheckRobinActivity
{

    /**
     * Both are set before the parent's onCreate, so any code there already sees them. The bean is
     * obtained with this activity as its context.
     */
    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        geocoder_task = GetAdressLocationTask_.getInstance_(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Comes after super.onCreate, so the parent cannot rely on bound views until
        // afterSetContentView_ has run.
        setContentView(R.layout.activity_checkrobin);
    }

    /**
     * Binds the fields, then the clicks, then the bean's view step. doAfterViews attaches the
     * autocomplete watchers to the fields bound here, so it runs last.
     */
    private void afterSetContentView_() {
        // Each lookup is in the layout just set; an id missing from it leaves its field null.
        cr_telnumber = ((EditText) findViewById(R.id.cr_telnumber));
        edittext_from_postal = ((RobinAutoCompleteTextView) findViewById(R.id.edittext_from_postal));
        edittext_from_place = ((RobinAutoCompleteTextView) findViewById(R.id.edittext_from_place));
        edittext_from_street = ((AutoCompleteTextView) findViewById(R.id.edittext_from_street));
        edittext_from_street_number = ((EditText) findViewById(R.id.edittext_from_street_number));
        cr_go = ((Button) findViewById(R.id.cr_go));
        {
            View view = findViewById(R.id.cr_go);
            // A missing id simply gets no click handling.
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckRobinActivity_.this.cr_go();
                    }
                });
            }
        }
        {
            // cr_mehr and cr_call have no fields; only their clicks are wired, each to the parent
            // method of the same name.
            View view = findViewById(R.id.cr_mehr);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckRobinActivity_.this.cr_mehr();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.cr_call);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckRobinActivity_.this.cr_call();
                    }
                });
            }
        }
        ((GetAdressLocationTask_) geocoder_task).afterSetContentView_();
        doAfterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding follows every call, so a second layout would rebind all fields and add the
        // handlers again.
        afterSetContentView_();
    }

    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_!= null) {
            // Without this key advert keeps its default of null; a wrong type is logged and also
            // leaves it null.
            if (extras_.containsKey("advert")) {
                try {
                    advert = ((Advert) extras_.getSerializable("advert"));
                } catch (ClassCastException e) {
                    Log.e("CheckRobinActivity_", "Could not cast extra to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    /**
     * Returns at once; the lookup runs on BackgroundExecutor, and runtime exceptions there are
     * only logged.
     */
    @Override
    public void query(final CharSequence s, final String query) {
        // Each call submits its own runnable with s and query captured. Nothing here orders,
        // merges or cancels earlier lookups.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    // The qualified super call reaches the parent's query, not this override,
                    // which would only submit itself again.
                    CheckRobinActivity_.super.query(s, query);
                } catch (RuntimeException e) {
                    Log.e("CheckRobinActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public static CheckRobinActivity_.IntentBuilder_ intent(Context context) {
        return new CheckRobinActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, CheckRobinActivity_.class);
        }

        /**
         * For callers that start the intent themselves, for example to add flags or request a
         * result.
         */
        public Intent get() {
            return intent_;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * The Serializable cast selects the putExtra overload that matches getSerializable on the
         * reading side.
         */
        public CheckRobinActivity_.IntentBuilder_ advert(Advert advert) {
            // This key must match the one read in injectExtras_.
            intent_.putExtra("advert", ((Serializable) advert));
            return this;
        }

    }

}
