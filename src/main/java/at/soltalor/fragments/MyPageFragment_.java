/*
 * Wires the personal page fragment to its task beans and views. Before the parent's onCreate runs,
 * it creates five task beans with the hosting activity as their context. Once the view exists, it
 * binds twenty-one views, attaches clicks to thirteen views, lets each task do its own view setup,
 * and then calls doAfterViewInjection. This depends on the order onCreate, onCreateView,
 * onViewCreated: the tasks exist before the views, and the views exist before the parent's
 * post-injection code runs. Instances come from builder(), which gives them an empty arguments
 * bundle.
 */
package at.soltalor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import at.soltalor.R;
import at.soltalor.io.GetNotificationTask_;
import at.soltalor.io.GetUserDetailsTask_;
import at.soltalor.io.LoginTask_;
import at.soltalor.io.RegisterTask_;
import at.soltalor.io.ResetPasswordTask_;

/**
 * Subclass of MyPageFragment that injects the task beans, the login, register and content views
 * and the button clicks.
 */
public final class MyPageFragment_
    extends MyPageFragment
{

    /**
     * Root view built in onCreateView. Until it is set, findViewById returns null.
     */
    private View contentView_;

    /**
     * The fragment manager re-creates fragments through this public no-argument constructor, for
     * example after a configuration change.
     */
    public MyPageFragment_() {
    }

    /**
     * Runs before super.onCreate, so the tasks already exist when the parent's onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        // getActivity() is already non-null here, because a fragment is attached before its
        // onCreate runs.
        reg_task = RegisterTask_.getInstance_(getActivity());
        login_task = LoginTask_.getInstance_(getActivity());
        reset_password = ResetPasswordTask_.getInstance_(getActivity());
        notification_get = GetNotificationTask_.getInstance_(getActivity());
        getuserdetails_task = GetUserDetailsTask_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Called from onViewCreated. doAfterViewInjection runs only after the fields, clicks and
     * tasks are set up.
     */
    private void afterSetContentView_() {
        // Each cast assumes the view type in the layout. A view of another type under the id
        // throws ClassCastException, while a missing id leaves the field null.
        login_user_img = ((ImageView) findViewById(R.id.login_user_img));
        userNameView = ((TextView) findViewById(R.id.selection_user_name));
        buttonLoginLogoutFB = ((Button) findViewById(R.id.buttonLoginLogoutFB));
        dasverkaufeich = ((Button) findViewById(R.id.dasverkaufeich));
        daswillich = ((Button) findViewById(R.id.daswillich));
        benachrichtigungen = ((Button) findViewById(R.id.benachrichtigungen));
        hilfe = ((Button) findViewById(R.id.hilfe));
        dasmerkeichmir = ((Button) findViewById(R.id.dasmerkeichmir));
        // The containers cinit, clogin, ccontent and creg, and the ScrollView cmain, are only
        // bound here and get no click handler. Only the parent's code acts on them.
        cinit = ((LinearLayout) findViewById(R.id.cinit));
        clogin = ((LinearLayout) findViewById(R.id.clogin));
        ccontent = ((LinearLayout) findViewById(R.id.ccontent));
        creg = ((LinearLayout) findViewById(R.id.creg));
        // These two buttons are bound to fields here and looked up again below to attach their
        // clicks. Both lookups return the same view.
        mypage_btn_login = ((Button) findViewById(R.id.mypage_btn_login));
        mypage_btn_register = ((Button) findViewById(R.id.mypage_btn_register));
        login_username = ((EditText) findViewById(R.id.login_username));
        login_password = ((EditText) findViewById(R.id.login_password));
        reg_username = ((EditText) findViewById(R.id.reg_username));
        reg_password = ((EditText) findViewById(R.id.reg_password));
        reg_passConfirm = ((EditText) findViewById(R.id.reg_passConfirm));
        progressBar = ((ProgressBar) findViewById(R.id.progressBar));
        cmain = ((ScrollView) findViewById(R.id.cmain));
        {
            // Views without a field, like this logout button, are looked up only to attach a
            // click. A layout that lacks the id is skipped without error.
            View view = findViewById(R.id.mypage_btn_logout);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // MyPageFragment_.this names the fragment, because inside the anonymous
                        // listener a plain this would be the listener.
                        MyPageFragment_.this.mypage_btn_logout();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.mypage_btn_login);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyPageFragment_.this.mypage_btn_login();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.mypage_btn_register);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyPageFragment_.this.mypage_btn_register();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.mypage_btn_abortregister);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyPageFragment_.this.mypage_btn_abortregister();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.mypage_btn_doregistration);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyPageFragment_.this.mypage_btn_doregistration();
                    }
                });
            }
        }
        {
            // This button and the four after it were already bound to fields above and are looked
            // up again only for their click.
            View view = findViewById(R.id.benachrichtigungen);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyPageFragment_.this.benachrichtigungen();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.daswillich);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyPageFragment_.this.daswillich();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.dasverkaufeich);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyPageFragment_.this.dasverkaufeich();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.dasmerkeichmir);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyPageFragment_.this.dasmerkeichmir();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.hilfe);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyPageFragment_.this.hilfe();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.mypage_help);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyPageFragment_.this.mypage_help();
                    }
                });
            }
        }
        {
            // selection_user_edit and mypage_resetpass, like mypage_help, have no field and exist
            // here only for their click.
            View view = findViewById(R.id.selection_user_edit);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyPageFragment_.this.selection_user_edit();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.mypage_resetpass);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyPageFragment_.this.mypage_resetpass();
                    }
                });
            }
        }
        ((RegisterTask_) reg_task).afterSetContentView_();
        ((LoginTask_) login_task).afterSetContentView_();
        ((ResetPasswordTask_) reset_password).afterSetContentView_();
        ((GetNotificationTask_) notification_get).afterSetContentView_();
        ((GetUserDetailsTask_) getuserdetails_task).afterSetContentView_();
        // When the parent's code runs here, a field that is still null means its id is absent from
        // fragment_mypage.
        doAfterViewInjection();
    }

    /**
     * Inflates fragment_mypage unless a parent already gives a view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself. Attaching it here as well would add the view twice.
            contentView_ = inflater.inflate(R.layout.fragment_mypage, container, false);
        }
        // The view is stored in contentView_ before it is returned, so findViewById can find views
        // by the time onViewCreated fires.
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent's onViewCreated runs before any field is bound, so it cannot use the injected
        // views.
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Searches only this fragment's view, not the activity's.
     */
    public View findViewById(int id) {
        // Called before onCreateView has stored a root, this returns null for every id instead of
        // searching the activity.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    /**
     * Returns the wired subclass typed as MyPageFragment, so callers never need to name
     * MyPageFragment_.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * The fragment takes no arguments; build() only creates the wired subclass.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            // The bundle stays empty. It is still set as the arguments, so getArguments() returns
            // a bundle rather than null.
            args_ = new Bundle();
        }

        public MyPageFragment build() {
            MyPageFragment_ fragment_ = new MyPageFragment_();
            // Arguments can only be set before the fragment is added, so they are set right after
            // construction.
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
