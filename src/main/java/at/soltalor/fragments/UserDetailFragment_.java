/*
 * Sets up the user detail screen on top of UserDetailFragment. builder() puts userID, edit and
 * editPhoto into the argument Bundle. onCreate reads them back and gets four task instances before
 * the parent's onCreate runs. onCreateView inflates activity_user_detail when the parent gives no
 * view, and onViewCreated binds views, clicks and tasks before handing over to doAfterViews. These
 * steps follow the fragment lifecycle order, and each needs the one before it: the arguments
 * before the tasks, and the root view before any lookup.
 */
package at.soltalor.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import at.soltalor.R;
import at.soltalor.io.GetUserDetailsTask_;
import at.soltalor.io.ReportTask_;
import at.soltalor.io.SetEmailNotificationTask_;
import at.soltalor.io.UpdateUserImageTask_;

/**
 * Subclass of UserDetailFragment that injects the userID, edit and editPhoto arguments, the task
 * beans, views and clicks. Create it through builder() so userID is present.
 */
public final class UserDetailFragment_
    extends UserDetailFragment
{

    /**
     * Root view built in onCreateView. Until it is set, findViewById returns null.
     */
    private View contentView_;

    /**
     * The framework can recreate a fragment through this no-argument constructor, which is why its
     * inputs travel in the argument Bundle rather than as constructor parameters.
     */
    public UserDetailFragment_() {
    }

    /**
     * Runs before super.onCreate, so the arguments and the tasks already exist when the parent's
     * onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        // The activity is attached by the time onCreate runs, so getActivity() has a value here.
        // afterSetContentView_ later casts each field back to its generated type, so these fields
        // must keep holding those types.
        getuserdetails_task = GetUserDetailsTask_.getInstance_(getActivity());
        report_task = ReportTask_.getInstance_(getActivity());
        emailnot_task = SetEmailNotificationTask_.getInstance_(getActivity());
        userimage_task = UpdateUserImageTask_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Called from onViewCreated. doAfterViews runs only after the fields, clicks and tasks are
     * set up.
     */
    private void afterSetContentView_() {
        // A missing id leaves the field null. A view of another type under the same id throws
        // ClassCastException at the cast.
        udetails_edit_email = ((ToggleButton) findViewById(R.id.udetails_edit_email));
        udetals_name = ((TextView) findViewById(R.id.udetals_name));
        udetails_usermelden = ((Button) findViewById(R.id.udetails_usermelden));
        udetails_edit_foto = ((Button) findViewById(R.id.udetails_edit_foto));
        udetails_mitgliedseit = ((TextView) findViewById(R.id.udetails_mitgliedseit));
        udetails_countbewertungen = ((TextView) findViewById(R.id.udetails_countbewertungen));
        udetail_rating = ((RatingBar) findViewById(R.id.udetail_rating));
        udetails_user_img = ((ImageView) findViewById(R.id.udetails_user_img));
        udetails_emailc = ((LinearLayout) findViewById(R.id.udetails_emailc));
        {
            // Without this view the listener is skipped, so udetails_usermelden can never be
            // triggered from the layout.
            View view = findViewById(R.id.udetails_usermelden);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserDetailFragment_.this.udetails_usermelden();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.udetails_edit_email);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserDetailFragment_.this.udetails_edit_email();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.udetails_edit_foto);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserDetailFragment_.this.udetails_edit_foto();
                    }
                });
            }
        }
        ((GetUserDetailsTask_) getuserdetails_task).afterSetContentView_();
        ((ReportTask_) report_task).afterSetContentView_();
        ((SetEmailNotificationTask_) emailnot_task).afterSetContentView_();
        ((UpdateUserImageTask_) userimage_task).afterSetContentView_();
        // doAfterViews comes last, so it can use every bound field, listener and prepared task.
        doAfterViews();
    }

    /**
     * Inflates activity_user_detail unless a parent already gives a view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment returns null here, so the inflate below runs unless UserDetailFragment
        // supplies its own view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself.
            contentView_ = inflater.inflate(R.layout.activity_user_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent's onViewCreated runs before any binding, and binding can succeed because
        // contentView_ was already set in onCreateView.
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Searches only this fragment's view, not the activity's.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Each key is the field's name. A missing key leaves its field untouched; a value of the
     * wrong type is logged and the field keeps its default.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("userID")) {
                try {
                    // Integer is Serializable, so the builder stores it with putSerializable and
                    // it comes back the same way. For example, builder().userID(42) is read back
                    // here as 42.
                    userID = ((Integer) args_.getSerializable("userID"));
                } catch (ClassCastException e) {
                    Log.e("UserDetailFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
            if (args_.containsKey("edit")) {
                try {
                    // containsKey is true even if the builder stored a null Boolean, in which case
                    // null is what gets cast and assigned.
                    edit = ((Boolean) args_.getSerializable("edit"));
                } catch (ClassCastException e) {
                    Log.e("UserDetailFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
            if (args_.containsKey("editPhoto")) {
                try {
                    editPhoto = ((Boolean) args_.getSerializable("editPhoto"));
                } catch (ClassCastException e) {
                    Log.e("UserDetailFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            // Each builder has its own Bundle. Calling a setter twice keeps only the last value
            // under that key.
            args_ = new Bundle();
        }

        public UserDetailFragment build() {
            UserDetailFragment_ fragment_ = new UserDetailFragment_();
            // The arguments are attached before the fragment is returned, so they are in place
            // when onCreate reads them.
            fragment_.setArguments(args_);
            return fragment_;
        }

        public UserDetailFragment_.FragmentBuilder_ userID(Integer userID) {
            // The key must match the "userID" read in injectFragmentArguments_, or the value is
            // silently ignored.
            args_.putSerializable("userID", userID);
            return this;
        }

        public UserDetailFragment_.FragmentBuilder_ edit(Boolean edit) {
            args_.putSerializable("edit", edit);
            return this;
        }

        public UserDetailFragment_.FragmentBuilder_ editPhoto(Boolean editPhoto) {
            args_.putSerializable("editPhoto", editPhoto);
            return this;
        }

    }

}
