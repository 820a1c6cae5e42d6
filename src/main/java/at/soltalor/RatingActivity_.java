/*
 * Prepares the rating screen. It copies five extras into the parent's fields, creates three task
 * beans, and sets the layout once the parent's onCreate has returned. The overridden
 * setContentView binds five views and two buttons, gives each task its view step, and ends in
 * doAfterViewInjection. The IntentBuilder_ writes each extra under the same key that injectExtras_
 * reads, and here that key is the field's own name.
 */
package at.soltalor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import at.soltalor.gson.GetUserAdvertDetailsResponse;
import at.soltalor.io.AddUserRatingTask_;
import at.soltalor.io.GetUserDetailsTask_;
import at.soltalor.io.ResetAdvertTask_;
import at.soltalor.model.Advert;

import java.io.Serializable;

/**
 * Subclass of RatingActivity that injects the extras and task beans, binds the views and wires the
 * two buttons. Start it through intent() with role and geklappt set, since doAfterViewInjection
 * unboxes both.
 */
public final class RatingActivity_
    extends RatingActivity
{

    /**
     * Runs before super.onCreate, so the extras and tasks exist before the layout is set.
     */
    private void init_(Bundle savedInstanceState) {
        // Extras are read first, so role, geklappt and the rest are already set before the
        // parent's onCreate runs.
        injectExtras_();
        getuserdetails_task = GetUserDetailsTask_.getInstance_(this);
        userrating_task = AddUserRatingTask_.getInstance_(this);
        resetAdvert_task = ResetAdvertTask_.getInstance_(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // This call goes through the override below, and that is what binds the views and runs
        // doAfterViewInjection.
        setContentView(R.layout.activity_rating);
    }

    /**
     * Binds the views, then the clicks, then each task's own view step. doAfterViewInjection runs
     * only after all of these.
     */
    private void afterSetContentView_() {
        // These are plain lookups with no null check. An id missing from the layout leaves its
        // field null, unlike the click targets below.
        rating_head = ((TextView) findViewById(R.id.rating_head));
        rating_username = ((TextView) findViewById(R.id.rating_username));
        rating_pic_user = ((ImageView) findViewById(R.id.rating_pic_user));
        rating_starts = ((RatingBar) findViewById(R.id.rating_starts));
        rnewchance = ((LinearLayout) findViewById(R.id.rnewchance));
        {
            View view = findViewById(R.id.btn_rating_giverating);
            // A missing id simply gets no click handling.
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RatingActivity_.this.btn_rating_giverating();
                    }
                });
            }
        }
        {
            // The second button gets the same guard and calls the parent's btn_rating_newchance.
            View view = findViewById(R.id.btn_rating_newchance);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RatingActivity_.this.btn_rating_newchance();
                    }
                });
            }
        }
        ((GetUserDetailsTask_) getuserdetails_task).afterSetContentView_();
        ((AddUserRatingTask_) userrating_task).afterSetContentView_();
        ((ResetAdvertTask_) resetAdvert_task).afterSetContentView_();
        doAfterViewInjection();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // super runs first so that findViewById sees the new layout when afterSetContentView_
        // runs.
        afterSetContentView_();
    }

    /**
     * Each missing key leaves its field null.
     */
    private void injectExtras_() {
        Intent intent_ = getIntent();
        // getExtras returns null when the intent carries no extras, and then every field stays
        // null.
        Bundle extras_ = intent_.getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("role")) {
                try {
                    // Integers arrive as Serializable values (see the builder) and are cast back.
                    // A value of another type fails the cast, is logged, and leaves role null.
                    role = ((Integer) extras_.getSerializable("role"));
                } catch (ClassCastException e) {
                    Log.e("RatingActivity_", "Could not cast extra to the expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("geklappt")) {
                try {
                    geklappt = ((Integer) extras_.getSerializable("geklappt"));
                } catch (ClassCastException e) {
                    Log.e("RatingActivity_", "Could not cast extra to the expected type, the field is left to its default value", e);
                }
            }
            // uDetail and advert are read the same way. Each failure is caught on its own, so one
            // bad extra does not stop the ones read after it.
            if (extras_.containsKey("uDetail")) {
                try {
                    uDetail = ((GetUserAdvertDetailsResponse) extras_.getSerializable("uDetail"));
                } catch (ClassCastException e) {
                    Log.e("RatingActivity_", "Could not cast extra to the expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("advert")) {
                try {
                    advert = ((Advert) extras_.getSerializable("advert"));
                } catch (ClassCastException e) {
                    Log.e("RatingActivity_", "Could not cast extra to the expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("buyerID")) {
                try {
                    buyerID = ((Integer) extras_.getSerializable("buyerID"));
                } catch (ClassCastException e) {
                    Log.e("RatingActivity_", "Could not cast extra to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    public static RatingActivity_.IntentBuilder_ intent(Context context) {
        return new RatingActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            // The explicit target class is this subclass, so the injection and binding above run
            // for the started screen.
            intent_ = new Intent(context, RatingActivity_.class);
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public RatingActivity_.IntentBuilder_ role(Integer role) {
            // An Integer argument matches putExtra(String, Serializable) without unboxing, so it
            // is stored as a Serializable, which getSerializable reads back. A null is stored as
            // well and gives a null field.
            intent_.putExtra("role", role);
            return this;
        }

        public RatingActivity_.IntentBuilder_ geklappt(Integer geklappt) {
            intent_.putExtra("geklappt", geklappt);
            return this;
        }

        public RatingActivity_.IntentBuilder_ uDetail(GetUserAdvertDetailsResponse uDetail) {
            // The cast selects the Serializable overload, and it fails at run time if the object
            // is not Serializable.
            intent_.putExtra("uDetail", ((Serializable) uDetail));
            return this;
        }

        public RatingActivity_.IntentBuilder_ advert(Advert advert) {
            intent_.putExtra("advert", ((Serializable) advert));
            return this;
        }

        public RatingActivity_.IntentBuilder_ buyerID(Integer buyerID) {
            // Each setter returns the builder, so calls can be chained before start().
            intent_.putExtra("buyerID", buyerID);
            return this;
        }

    }

}
