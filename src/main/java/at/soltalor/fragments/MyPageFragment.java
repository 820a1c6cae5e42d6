/*
 * Drives the account page: it logs users in with email and password or through Facebook, registers
 * new accounts, resets passwords and, once logged in, shows the profile and a count of new
 * notifications. Input from the views becomes a salted, encrypted, signed request that an injected
 * task sends to the backend; the result comes back through one of the listener callbacks this
 * class implements. Login state lives in App preferences (KEY_LOGGED_IN, KEY_LOGIN, KEY_EMAIL,
 * KEY_NOTIFICATION) and in the active Facebook Session. Setup runs after view injection, on every
 * resume and on every push, and each Session state change re-renders the view through updateView.
 */
package at.soltalor.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import at.soltalor.App;
import at.soltalor.HilfeActivity_;
import at.soltalor.MerkeActivity_;
import at.soltalor.NotificationActivity_;
import at.soltalor.R;
import at.soltalor.UserDetailActivity_;
import at.soltalor.VerkaufeActivity_;
import at.soltalor.WillActivity_;
import at.soltalor.gson.GetRegisterRequest;
import at.soltalor.gson.GetRegisterResponse;
import at.soltalor.gson.GetUserDetailsRequest;
import at.soltalor.gson.GetUserDetailsResponse;
import at.soltalor.gson.LoginRequest;
import at.soltalor.gson.LoginResponse;
import at.soltalor.gson.NotificationRequest;
import at.soltalor.gson.NotificationResponse;
import at.soltalor.gson.ResetPasswordRequest;
import at.soltalor.gson.ResetPasswordResponse;
import at.soltalor.iface.ProcessInterface;
import at.soltalor.io.GetNotificationTask;
import at.soltalor.io.GetUserDetailsTask;
import at.soltalor.io.LoginTask;
import at.soltalor.io.RegisterTask;
import at.soltalor.io.ResetPasswordTask;
import at.soltalor.krypto.Krypto;
import at.soltalor.krypto.ObjectKryptFactory;
import at.soltalor.krypto.PasswordStrength;
import at.soltalor.model.MyNotification;
import at.soltalor.push.PushReceiver;
import at.soltalor.utils.UIThread;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.urbanairship.push.PushManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Fragment that is also the callback for each backend task it starts and for pushes, so every
 * response is handled here on the same views.
 */
@EFragment(R.layout.fragment_mypage)
public class MyPageFragment extends Fragment implements RegisterTask.RegisterCompleteListener, LoginTask.LoginCompleteListener,
        GetNotificationTask.GetNotifyCompleteListener, GetUserDetailsTask.GetUserDetailsCompleteListener,
        ResetPasswordTask.ResetPasswordCompletedListener, PushReceiver {

    ProcessInterface processInterface;

    @ViewById
    ImageView login_user_img;

    @ViewById(R.id.selection_user_name)
    TextView userNameView;

    /**
     * Menu buttons of the logged-in area; benachrichtigungen also shows the count of unread
     * notifications in its label.
     */
    @ViewById
    Button buttonLoginLogoutFB, dasverkaufeich, daswillich, benachrichtigungen, hilfe, dasmerkeichmir;
    /**
     * cinit holds the login and registration area shown while logged out and ccontent the menu
     * shown once logged in; clogin and creg are swapped with animations inside cinit.
     */
    @ViewById LinearLayout cinit, clogin, ccontent, creg;
    @ViewById
    Button mypage_btn_login;
    @ViewById
    Button mypage_btn_register;

    @ViewById
    EditText login_username, login_password, reg_username, reg_password, reg_passConfirm;

    @ViewById
    ProgressBar progressBar;

    @ViewById ScrollView cmain;

    private UiLifecycleHelper uiHelper;

    /**
     * Last score from PasswordStrength for the registration password, shown in progressBar;
     * registration opens only at 50 or more.
     */
    private int passStrength;
    @Bean
    RegisterTask reg_task;

    @Bean
    LoginTask login_task;

    @Bean
    ResetPasswordTask reset_password;

    @Bean
    GetNotificationTask notification_get;

    @Bean
    GetUserDetailsTask getuserdetails_task;

    /**
     * One shared instance, so onStop removes exactly the callback that onStart added.
     */
    private Session.StatusCallback statusCallback = new SessionStatusCallback();

    /**
     * Gson needs this token to rebuild the generic list, because ArrayList<MyNotification>.class
     * cannot express the element type.
     */
    private static final Type TYPE = new TypeToken<ArrayList<MyNotification>>() {
    }.getType();

    LoginButton authButton;

    /**
     * Email of the latest login attempt; onLoginCompleted stores it under KEY_EMAIL whatever the
     * response code.
     */
    String mail = "";

    /**
     * Built from App.getSecretKey(); it makes every salt and encrypts every login and registration
     * signature in this class.
     */
    private Krypto krypto = new Krypto(App.getSecretKey());

    private void login() {

        cmain.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        cinit.setVisibility(View.GONE);
        ccontent.setVisibility(View.VISIBLE);

        /**
         * want to sell an item but wasn't logged in, return to the selling page
         */
        if (App.TODO_NEXT == 1)
            ((SellFragment.MyPageCallListener)getActivity()).sellPageCalled();
        else if (App.TODO_NEXT == 2) {
            // The flag is cleared before finishing, so the next visit does not close the page
            // again; value 1 is left for the sell page callback to handle.
            App.TODO_NEXT = 0;
            getActivity().finish();
        }

    }

    /**
     * Returns to the logged-out layout, clears the login fields and puts the default avatar back
     * in place of any loaded picture.
     */
    private void logout() {
        cmain.setBackgroundColor(getActivity().getResources().getColor(R.color.soltalor_lighter_green));
        ccontent.setVisibility(View.GONE);
        cinit.setVisibility(View.VISIBLE);
        login_username.setText("");
        login_password.setText("");

        Drawable d = getResources().getDrawable(R.drawable.avatar_user_img);
        login_user_img.setImageDrawable(d);
    }

    @SuppressWarnings("unused")
    @Click
    public void mypage_btn_logout() {
        // Clears the app login first, so a later Facebook "me" callback sees "false" and does not
        // count as a logged-in user.
        App.setPref(App.KEY_LOGGED_IN, "false");
        onClickLogoutFB();
        // An empty alias detaches push messages from the user who is leaving.
        PushManager.shared().setAlias("");
        logout();

    }

    @Override
    public void onResume() {
        // Re-runs the whole setup each time the page returns, so state changed elsewhere (login,
        // notifications) is shown.
        doAfterViewInjection();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Session.getActiveSession().addCallback(statusCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        Session.getActiveSession().removeCallback(statusCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the Facebook login dialog's result to the Session, which then fires
        // statusCallback.
        Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Session session = Session.getActiveSession();
        // Stores the Session in the bundle so it can be rebuilt after the fragment is recreated.
        Session.saveSession(session, outState);
    }

    /**
     * Renders the Facebook state: an open session loads the Facebook profile and turns the button
     * into logout; anything else resets to the logged-out layout and turns it into login.
     */
    private void updateView() {
        final Session session = Session.getActiveSession();
        if (session.isOpened()) {

            Log.i("xxx", "Login");
            makeMeRequest(session);

            buttonLoginLogoutFB.setText(R.string.logout);
            buttonLoginLogoutFB.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onClickLogoutFB();
                }
            });
        } else {
            Log.i("xxx", "Logout");
            logout();
            buttonLoginLogoutFB.setText(R.string.login);
            buttonLoginLogoutFB.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onClickLoginFB();
                }
            });
        }

        // An app login without Facebook still needs its picture and email, so they are fetched
        // from the backend here. Since the else branch above has just called logout(),
        // doAfterViewInjection calls login() after this method to show the content again.
        if (App.isUserLoggedIn() && !session.isOpened()) {
            GetUserDetailsRequest request = new GetUserDetailsRequest();
            request.setUserID(App.getPrefLogin().getUserID());
            getuserdetails_task.getUserDetails(request, this);
        }

    }

    @Override
    public void onGetUserDetailsCompleted(GetUserDetailsResponse response) {

        // Each field is applied only when present, so a missing thumbnail keeps the current
        // picture.
        if (response.getUserThumbnail() != null) {

            String picUrl = response.getUserThumbnail();
            ImageLoader.getInstance().displayImage(picUrl, login_user_img);

        }

        if (response.getEmail() != null)
            userNameView.setText(App.mailTrim(response.getEmail()));

    }

    private void onClickLoginFB() {
        Session session = Session.getActiveSession();

        // A closed session cannot be reopened, so a fresh one replaces it as the active session
        // and is opened for reading with the email permission that makeMeRequest needs.
        if (!session.isOpened()) {

            Session sessionTMP = new Session(getActivity());
            Session.setActiveSession(sessionTMP);

            sessionTMP.openForRead(new Session.OpenRequest(this).setCallback(statusCallback).setPermissions(Arrays.asList("basic_info", "email")));
        } else {

            Session.openActiveSession(getActivity(), this, true, statusCallback);
        }
    }

    private void onClickLogoutFB() {

        Session session = Session.getActiveSession();
        // closeAndClearTokenInformation also drops the cached token, so the next start does not
        // find a loaded token and reopen the session.
        if (!session.isClosed()) {
            session.closeAndClearTokenInformation();
        }
    }

    private void makeMeRequest(final Session session) {
        // Make an API call to get user data and define a
        // new callback to handle the response.
        Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
            @Override
            public void onCompleted(GraphUser user, Response response) {
                // The answer is ignored if another session became active while the request was in
                // flight.
                if (session == Session.getActiveSession()) {
                    if (user != null) {

                        String fbPicUrl = "https://graph.facebook.com/" + user.getId() + "/picture?type=normal";
                        ImageLoader.getInstance().displayImage(fbPicUrl, login_user_img);

                        userNameView.setText(user.getName());

                        // Logs into the backend only if the app is not already logged in ("false"
                        // or never set); otherwise the Facebook data only fills in picture and
                        // name.
                        if (App.getPref(App.KEY_LOGGED_IN).equals("false") || App.getPref(App.KEY_LOGGED_IN).equals("")) {
                            if (user.getProperty("email") != null)
                                processLoginOverFacebook(user.getProperty("email").toString(), user.getId(), user.getName());
                            else
                                UIThread.toast(getActivity(), "Email nicht verfügbar", Toast.LENGTH_LONG);
                        }
                    }
                }

                // Checked apart from the user branch, so an error is reported even when the
                // session has been replaced meanwhile.
                if (response.getError() != null)
                    UIThread.toast(getActivity(), "Facebook-Login fehlgeschlagen", Toast.LENGTH_LONG);
            }
        });
        request.executeAsync();
    }

    /**
     * Logs into the backend with the Facebook identity: type 1 instead of 0 and a password made
     * from the Facebook id and the trimmed name, e.g. id "42" gives "42::" followed by
     * App.nameTrim of the name, or "42" alone when the name is null.
     */
    private void processLoginOverFacebook(String FBemail, String FBId, String FBName) {

        mail = FBemail;
        String password;
        if (FBName == "" || FBName == null)
            password = FBId;
        else
            password = FBId + "::" + App.nameTrim(FBName);

        String salt = krypto.generateSalt();

        Calendar calendar = GregorianCalendar.getInstance();
        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        String timestamp = sdf.format(date);
        timestamp = timestamp.substring(0, 22) + timestamp.substring(22);

        LoginRequest request = new LoginRequest();
        request.setSalt(salt);
        request.setTimestamp(timestamp);
        request.setType(1);
        request.setUsername(FBemail);

        // The signature text is the request's own signature, a ';' and the Base64 password; it is
        // encrypted with the same salt that travels in the request.
        String toEncrypt = request.makeSignature() + ";" + Base64.encodeToString(password.getBytes(), Base64.DEFAULT);
        String encrypted = krypto.encryptString(toEncrypt, salt);
        request.setSignature(encrypted);

        login_task.doLogin(request, this);
    }

    /**
     * Email login: the loading dialog opens first and is closed either by the invalid-email branch
     * or by onLoginCompleted.
     */
    @Click
    public void mypage_btn_login() {

        App.showLoadingDialog(this.getActivity());
        String salt = krypto.generateSalt();

        if (isValidEmail(login_username.getText().toString())) {

            mail = login_username.getText().toString();
            Calendar calendar = GregorianCalendar.getInstance();
            Date date = calendar.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
            String timestamp = sdf.format(date);
            timestamp = timestamp.substring(0, 22) + timestamp.substring(22);

            LoginRequest request = new LoginRequest();
            request.setSalt(salt);
            request.setTimestamp(timestamp);
            // Type 0 marks a password login; the Facebook path sends 1.
            request.setType(0);
            request.setUsername(login_username.getText().toString());

            String toEncrypt = request.makeSignature() + ";"
                    + Base64.encodeToString(login_password.getText().toString().getBytes(), Base64.DEFAULT);
            String encrypted = krypto.encryptString(toEncrypt, salt);
            request.setSignature(encrypted);

            login_task.doLogin(request, this);
        } else {
            App.customDialog(getActivity(), "Bitte gib eine gültige Email-Adresse an!");
            App.stopLoadingDialog();
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    @Override
    public void onLoginCompleted(LoginResponse response) {

        // mail is stored first, on every code, before the dialog closes.
        App.setPref(App.KEY_EMAIL, mail);
        App.stopLoadingDialog();
        switch (response.getCode()) {


            // Success: the whole response is kept as JSON under KEY_LOGIN, which App.getPrefLogin
            // reads back for the user ID, thumbnail and hash used below and elsewhere.
            case 1:
                App.setPref(App.KEY_LOGGED_IN, "true");
                String json = new Gson().toJson(response);
                App.setPref(App.KEY_LOGIN, json);

                if (response.getUserThumbnail() != null){

                    String picUrl = App.getPrefLogin().getUserThumbnail();
                    ImageLoader.getInstance().displayImage(picUrl, login_user_img);

                }

                // With an open Facebook session the name view already shows the Facebook name, so
                // the email is shown only for plain logins.
                if (!Session.getActiveSession().isOpened())
                    userNameView.setText(App.mailTrim(login_username.getText().toString()));

                // Notifications are fetched with the hash from the stored login, encrypted by
                // ObjectKryptFactory; the answer reaches onNotifyCompleted.
                NotificationRequest request = new NotificationRequest();
                request.setHash(App.getPrefLogin().getHash());
                request = (NotificationRequest) ObjectKryptFactory.kryptObject(request, null);
                notification_get.getNotification(request, this);

                login();
                // The push alias is bound only to a user who is logged in.
                PushManager.shared().setAlias("" + response.getUserID());
                break;

            case 6:
                App.customDialog(getActivity(), "Login fehlgeschlagen. Username oder Passwort sind falsch.");
                break;

            // Any code other than 1, 6 or 11 shows nothing to the user and is only logged below.
            case 11:
                App.customDialog(getActivity(), "Es wurde eine Bestätigungsemail an: " + login_username.getText().toString() + " gesendet. " +
                        "Bitte bestätige dein Konto bevor du dich anmelden kannst.");
                break;

        }

        Log.d("xxx", response.getCode() + " Reason: " + response.getLog());
        Log.d("xxx", " useridX: " + response.getUserID());
    }

    /**
     * Appends the fetched notifications to those already stored, saves the merged list and shows
     * how many are new. E.g. 3 stored with 1 new plus 2 fetched new ones gives 5 saved and a label
     * ending in " 3".
     */
    @SuppressWarnings("UnusedDeclaration")
    @Override
    public void onNotifyCompleted(NotificationResponse response) {
        ArrayList<MyNotification> mergedList = new ArrayList<>();
        ArrayList<MyNotification> storedList = null;

        // An empty preference means nothing stored yet, so the list starts empty instead of
        // parsing.
        if (!App.getPref(App.KEY_NOTIFICATION).equals(""))
            storedList = new Gson().fromJson(App.getPref(App.KEY_NOTIFICATION), TYPE);
        else
            storedList = new ArrayList<>();

        for (int x = 0; x < storedList.size(); x++)
            mergedList.add(storedList.get(x));


        // A null list from the server adds nothing but still re-saves and re-counts the stored
        // entries.
        if (response.getNotifications() != null)
            for (int z = 0; z < response.getNotifications().size(); z++)
                mergedList.add(response.getNotifications().get(z));

        String json = new Gson().toJson(mergedList);
        App.setPref(App.KEY_NOTIFICATION, json);

        int countnews = 0;
        for (int c = 0; c < mergedList.size(); c++)
            if (mergedList.get(c).isnew())
                countnews++;
        benachrichtigungen.setText(getActivity().getResources().getString(R.string.txt_benachrichtigungen) + " " + countnews);

        mergedList.clear();
    }

    /**
     * Swaps the login form for the registration form with push-up animations and starts from empty
     * fields.
     */
    @Click
    public void mypage_btn_register() {

        Animation fadeOut = AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_up_out);

        clogin.setAnimation(fadeOut);
        clogin.startAnimation(fadeOut);

        clogin.setVisibility(View.GONE);
        creg.setVisibility(View.VISIBLE);


        Animation fadeIn = AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_up_in);

        creg.setAnimation(fadeIn);
        creg.startAnimation(fadeIn);

        reg_password.setText("");
        reg_passConfirm.setText("");
        reg_username.setText("");
        // passStrength is reset after the fields are cleared, since clearing reg_password runs the
        // strength watcher and would leave its score for an empty text.
        progressBar.setProgress(0);
        passStrength = 0;
    }

    /**
     * Reverse of mypage_btn_register with the matching back animations; the registration fields
     * keep their text, which onRegisterCompleted copies into the login form.
     */
    @Click
    public void mypage_btn_abortregister() {

        Animation fadeOut = AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_back_up_out);

        creg.setAnimation(fadeOut);
        creg.startAnimation(fadeOut);

        creg.setVisibility(View.GONE);
        clogin.setVisibility(View.VISIBLE);


        Animation fadeIn = AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_back_up_in);

        clogin.setAnimation(fadeIn);
        clogin.startAnimation(fadeIn);
    }

    /**
     * Shared setup, run after view injection, on resume and on push: it makes sure a Facebook
     * Session is active, renders the view and, for a stored app login, shows the content and
     * refreshes notifications.
     */
    @AfterViews
    public void doAfterViewInjection() {

        Bundle arguments = getArguments();
        // Restore the app state.
        Session session = Session.getActiveSession();

        // Only when no session is active: restore one from the arguments if possible, else create
        // a new one, and make it active.
        if (session == null) {
            if (arguments != null) {
                session = Session.restoreSession(getActivity(), null, statusCallback, arguments);
            }
            if (session == null) {
                session = new Session(getActivity());
            }
            Session.setActiveSession(session);

            // A cached token is opened at once; without an app login openForRead asks for
            // basic_info and email, so makeMeRequest can log into the backend.
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {

                if (!App.isUserLoggedIn()) {
                    session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback).setPermissions(Arrays.asList("basic_info", "email")));

                }
                else
                    Session.openActiveSession(getActivity(), this, true, statusCallback);
            }
        }

        updateView();

        reg_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Maps the score to progress and colour: below 25 red, below 50 yellow, below 100
            // green; at 100 or more the colour filter is not changed.
            @Override
            public void afterTextChanged(Editable s) {
                passStrength = PasswordStrength.checkPasswordStrength(reg_password.getText().toString());

                progressBar.setProgress(passStrength);
                if (passStrength < 25)
                    progressBar.getProgressDrawable().setColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_IN);
                else if (passStrength < 50)
                    progressBar.getProgressDrawable().setColorFilter(0xFFFFFF00, PorterDuff.Mode.SRC_IN);
                else if (passStrength < 75)
                    progressBar.getProgressDrawable().setColorFilter(0xFF00FF00, PorterDuff.Mode.SRC_IN);
                else if (passStrength < 100)
                    progressBar.getProgressDrawable().setColorFilter(0xFF00FF00, PorterDuff.Mode.SRC_IN);
            }
        });

        // Runs after updateView, so a stored app login ends with the content shown even when
        // updateView reset to the logged-out layout.
        if(App.isUserLoggedIn()){
            login();
            NotificationRequest request = new NotificationRequest();
            request.setHash(App.getPrefLogin().getHash());
            request = (NotificationRequest) ObjectKryptFactory.kryptObject(request, null);
            notification_get.getNotification(request, this);
        }
    }


    /**
     * Shows the terms from the agb.html asset in a dialog whose accept button starts registration;
     * the dialog opens only if the email is valid, the strength is at least 50 and both passwords
     * match.
     */
    @Click
    public void mypage_btn_doregistration() {

        try {
            InputStream is = getResources().getAssets().open("agb.html");

            // The whole asset is read into one buffer of the size available() reports.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            String str = new String(buffer);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle(R.string.app_name);
            alertDialog.setMessage(Html.fromHtml(str));
            alertDialog.setPositiveButton(getActivity().getResources().getString(R.string.txt_accept), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    doRegistrationProcess();
                }
            });

            alertDialog.setNegativeButton(getActivity().getResources().getString(R.string.txt_noaccept), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            if (isValidEmail(reg_username.getText().toString()))
                if (passStrength >= 50) {
                    if (reg_password.getText().toString().equals(reg_passConfirm.getText().toString())) {
                        alertDialog.show();
                    } else {
                        App.customDialog(getActivity(), "Die eingegebenen Passwörter stimmen nicht überein");
                    }
                } else
                    App.customDialog(getActivity(), "Bitte überprüfe dein Passwort, es muss mind. 6 Zeichen und eine Zahl enthalten!");
            else
                App.customDialog(getActivity(), "Bitte gib eine gültige Email-Adresse ein");


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registration request built like the login: salt, timestamp, username, then the encrypted
     * signature of makeSignature(), ';' and the Base64 password.
     */
    public void doRegistrationProcess() {

        String salt = krypto.generateSalt();

        Calendar calendar = GregorianCalendar.getInstance();
        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        String timestamp = sdf.format(date);
        timestamp = timestamp.substring(0, 22) + timestamp.substring(22);

        GetRegisterRequest request = new GetRegisterRequest();
        request.setSalt(salt);
        request.setTimestamp(timestamp);
        request.setUsername(reg_username.getText().toString());

        String toEncrypt = request.makeSignature() + ";"
                + Base64.encodeToString(reg_password.getText().toString().getBytes(), Base64.DEFAULT);
        String encrypted = krypto.encryptString(toEncrypt, salt);
        request.setSignature(encrypted);

        reg_task.doReg(request, this);
    }

    @SuppressWarnings("UnusedDeclaration")
    @Override
    public void onRegisterCompleted(GetRegisterResponse response) {


        // Codes 1 and 11 return to the login form and copy the registration fields into it; 11
        // also reports the confirmation email.
        switch (response.getCode()) {

            case 1:
                App.customDialog(getActivity(), "Vielen dank für die Registrierung, du kannst dich jetzt annmelden");
                mypage_btn_abortregister();
                login_username.setText(reg_username.getText().toString());
                login_password.setText(reg_password.getText().toString());
                break;

            case 6:
                App.customDialog(getActivity(), "Der von dir gewünschte Username ist bereits vergeben.");
                break;

            case 5:
                App.customDialog(getActivity(), "Bitte gib ein Passwort ein.");
                break;

            case 11:
                mypage_btn_abortregister();
                login_username.setText(reg_username.getText().toString());
                login_password.setText(reg_password.getText().toString());
                App.customDialog(getActivity(), "Es wurde eine Bestätigungsemail an: " + reg_username.getText().toString() + " gesendet. " +
                        "Bitte bestätige dein Konto bevor du dich anmelden kannst.");
                break;
        }

        Log.d("xxx", response.getCode() + " Reason: " + response.getLog());
    }

    public static boolean isValidEmail(String emailAddress) {
        return !emailAddress.contains(" ") && emailAddress.matches(".+@.+\\.[a-z]+");
    }

    @Click
    public void benachrichtigungen() {
        // Reads the list that onNotifyCompleted stored and passes it to the notification screen.
        ArrayList<MyNotification> notifications = new Gson().fromJson(App.getPref(App.KEY_NOTIFICATION), TYPE);
        NotificationActivity_.intent(getActivity()).notification_list(notifications).startForResult(902);
    }

    @Click
    public void daswillich() {

        WillActivity_.intent(getActivity()).startForResult(901);
    }

    @Click
    public void dasverkaufeich() {
        VerkaufeActivity_.intent(getActivity()).startForResult(901);
    }

    @Click
    public void dasmerkeichmir() {
        MerkeActivity_.intent(getActivity()).startForResult(901);
    }

    @Click
    public void hilfe() {
        HilfeActivity_.intent(getActivity()).start();
    }
    @Click
    public void mypage_help() {
        HilfeActivity_.intent(getActivity()).start();
    }


    @Click
    public void selection_user_edit() {

        // The user ID comes from the login stored in KEY_LOGIN.
        Integer editUserID = App.getPrefLogin().getUserID();
        UserDetailActivity_.intent(getActivity()).userID(editUserID).edit(true).start();

    }

    @Click
    public void mypage_resetpass() {

        // Uses the address in the login field; the reset request is sent only if it passes
        // isValidEmail.
        if (isValidEmail(login_username.getText().toString())) {
            ResetPasswordRequest request = new ResetPasswordRequest();
            request.setEmail(login_username.getText().toString());
            reset_password.resetPassword(request, this);
        } else {
            App.customDialog(getActivity(), "Bitte gib eine gültige Email-Adresse sein");
        }
    }

    @Override
    public void onResetPasswordCompleted(ResetPasswordResponse response) {
        // The same message is shown for every response; the response itself is not read.
        App.customDialog(getActivity(), "Eine Email zum Passwort-Zurücksetzen wurde an '" + login_username.getText().toString() + "' gesendet");
    }

    /**
     * Any push re-runs the setup, which fetches notifications again for a logged-in user and so
     * refreshes the count.
     */
    @Override
    public void pushReceived(int context, int id) {

        doAfterViewInjection();
    }

    /**
     * Any Session change (open, close, token update) re-renders the page through updateView,
     * whatever the state or exception.
     */
    private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            updateView();
        }
    }
}
