/*
 * Collects a destination address and a phone number for an advert, then sends a request mail built
 * from the advert's location and the entered fields. Tapping cr_go checks the five fields and
 * turns the advert's coordinates into an address through geocoder_task. That address arrives in
 * onGetAdressLocationCompleted, which stores the JSON message in jsonmsg and opens a confirmation
 * dialog. The positive button sends jsonmsg by mail. On success the user and advert ids are
 * appended to a JSON list in preferences and the activity finishes. The postal, place and street
 * fields get server suggestions through query, driven by text watchers that are attached only
 * while each field has focus.
 */
package at.soltalor;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import at.soltalor.model.Advert;
import at.soltalor.retrofit.MailResponse;
import at.soltalor.retrofit.MyCallback;
import at.soltalor.retrofit.RestInterface;
import at.soltalor.retrofit.RestMailInterface;
import at.soltalor.utils.GetAdressLocationTask;
import at.soltalor.utils.GetAdressLocationTask.AdressLocationListener;
import at.soltalor.widgets.RobinAutoCompleteTextView;
import at.soltalor.widgets.autocomplete.model.Autocomplete;
import at.soltalor.widgets.autocomplete.model.AutocompleteData;
import at.soltalor.widgets.autocomplete.model.AutocompleteStreet;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_checkrobin)
public class CheckRobinActivity extends SoltalorActivity implements AdressLocationListener {

    /**
     * Both service proxies are obtained from App when the activity object is constructed, before
     * any view exists. query and the send dialog use them.
     */
    RestInterface                                   service     = (RestInterface) App.rest(RestInterface.class);
    RestMailInterface                               mailservice = (RestMailInterface) App.restMail(RestMailInterface.class);

    /**
     * Country code passed with every zip, city and street lookup in query.
     */
    private final String                            country     = "at";

    /**
     * Supplied by the launching intent. cr_go, the message builder and the success callback all
     * dereference its location and id.
     */
    @Extra
    Advert                                          advert;

    @ViewById(R.id.cr_telnumber)
    EditText                                        cr_telnumber;

    @ViewById(R.id.edittext_from_postal)
    RobinAutoCompleteTextView                       edittext_from_postal;

    @ViewById(R.id.edittext_from_place)
    RobinAutoCompleteTextView                       edittext_from_place;

    @ViewById(R.id.edittext_from_street)
    AutoCompleteTextView                            edittext_from_street;

    @ViewById(R.id.edittext_from_street_number)
    EditText                                        edittext_from_street_number;

    @ViewById(R.id.cr_go)
    Button                                          cr_go;

    @Bean
    GetAdressLocationTask                           geocoder_task;

    /**
     * JSON array of message lines. It is set in onGetAdressLocationCompleted and read by the
     * positive dialog button, and it stays null until a geocode result has arrived.
     */
    String                                          jsonmsg;

    String                                          selected    = "";

    @Click(R.id.cr_go)
    public void cr_go() {
        // Fields are checked top to bottom and only the first empty one is shaken, so the user is
        // pointed at one missing entry at a time. Text is not trimmed, so a single space passes.
        if (edittext_from_postal.getText().length() == 0) {
            App.shakeEntity(this, edittext_from_postal);
        }
        else if (edittext_from_place.getText().length() == 0) {
            App.shakeEntity(this, edittext_from_place);
        }
        else if (edittext_from_street.getText().length() == 0) {
            App.shakeEntity(this, edittext_from_street);
        }
        else if (edittext_from_street_number.getText().length() == 0) {
            App.shakeEntity(this, edittext_from_street_number);
        }
        else if (cr_telnumber.getText().length() == 0) {
            App.shakeEntity(this, cr_telnumber);
        }
        else {
            // Copies the advert's coordinates into a Location because getAdressLocation takes one.
            // The provider string is only a label on the object.
            Location l = new Location("network");
            l.setLatitude(advert.getLocation().getLatitude());
            l.setLongitude(advert.getLocation().getLongitude());
            // The result comes back through onGetAdressLocationCompleted, which this activity
            // implements as AdressLocationListener.
            geocoder_task.getAdressLocation(l, this);
            // Disabled so repeated taps cannot start a second lookup and a second dialog. Either
            // dialog button enables it again, and so does a failed send.
            cr_go.setEnabled(false);
        }
    }

    /**
     * Builds the request as labelled lines in a fixed order. These are the user id, an admin link
     * carrying the advert id, the geocoded address, the advert's longitude and latitude plus a map
     * link, and the entered street, number, place and postal code after "Nach". The phone number
     * and the stored email come last.
     */
    @Override
    public void onGetAdressLocationCompleted(String address) {
        ArrayList<String> message = new ArrayList<String>();
        message.add("Soltalor User-ID: " + App.getPrefLogin().getUserID());
        message.add("ArtikelID: " + App.getServerUrl() + "flomo/admin/admin.php?advert_id=" + advert.getId());
        message.add("Von: " + address);
        message.add("Von Longitude: " + advert.getLocation().getLongitude());
        message.add("Von Latitude: " + advert.getLocation().getLatitude());
        message.add("Von: http://maps.google.com/maps?q=" + advert.getLocation().getLatitude() + "," + advert.getLocation().getLongitude() + "&z=6");
        message.add("Nach: " + edittext_from_street.getText().toString() + " " + edittext_from_street_number.getText().toString() + ", " + edittext_from_place.getText().toString() + " " + edittext_from_postal.getText().toString());
        message.add("Kontakt: " + cr_telnumber.getText().toString());
        message.add("Kontakt Email " + App.getPref(App.KEY_EMAIL));
        // Gson turns the list into a JSON array of strings, such as ["Soltalor User-ID: ...",
        // "ArtikelID: ...", ...], which becomes the mail body.
        jsonmsg = new Gson().toJson(message);
        String wording;

        // The dialog wording depends on the clock: msg1 during business hours and msg3 outside
        // them, both from string resources.
        if (isBusinessHour()) {
            wording = getResources().getString(R.string.txt_cr_msg1);
        }
        else {
            wording = getResources().getString(R.string.txt_cr_msg3);
        }
        checkNumber(wording);
    }

    /**
     * Shows the chosen wording followed by the typed phone number for a last check. Both buttons
     * share dialogClickListener, which tells them apart by the which code.
     */
    public void checkNumber(String wordingmain) {
        Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(wordingmain + "\n\nBitte überprüfe nochmals Deine Telefonnummer:\n\n" + cr_telnumber.getText().toString()).setPositiveButton("Senden", dialogClickListener)
                .setNegativeButton("Zurück", dialogClickListener).show();
    }


    /**
     * Handles both confirmation buttons. The positive one mails jsonmsg and leaves the outcome to
     * sendMailComplete. The negative one closes the dialog so the user can edit the fields and tap
     * cr_go again.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                cr_go.setEnabled(true);
                mailservice.sendMail("order@checkrobin.com", "anfrage@shop.example", "Soltalor", "Soltalor Angebotsanfrage", jsonmsg, sendMailComplete);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                cr_go.setEnabled(true);
                break;
            }
        }
    };


    /**
     * On success this records that the current user sent a request for this advert, then closes
     * the activity. On failure it enables cr_go again so the user can retry.
     */
    Callback<MailResponse> sendMailComplete     = new Callback<MailResponse>() {

                                                    @Override
                                                    public void success(MailResponse response, Response arg1) {
                                                        ArrayList<CrState> added = new ArrayList<CrState>();
                                                        CrState crstate = new CrState(App.getPrefLogin().getUserID(), advert.getId());
                                                        added.add(crstate);
                                                        // The preference holds a JSON array of CrState. An
                                                        // empty value means nothing has been recorded yet,
                                                        // so a one-element array is written without parsing
                                                        // anything.
                                                        if (App.getPref(App.KEY_CRBTNLOGIC).equals("")) {
                                                            String json = new Gson().toJson(added);
                                                            App.setPref(App.KEY_CRBTNLOGIC, json);
                                                        }
                                                        else {
                                                            // Otherwise the stored array is parsed, the new
                                                            // entry is appended and the whole list is written
                                                            // back. No check for an existing entry is made, so a
                                                            // second send for the same advert adds a duplicate.
                                                            ArrayList<CrState> crStates = new Gson().fromJson(App.getPref(App.KEY_CRBTNLOGIC), new TypeToken<List<CrState>>() {
                                                            }.getType());
                                                            crStates.addAll(added);
                                                            String json = new Gson().toJson(crStates);
                                                            App.setPref(App.KEY_CRBTNLOGIC, json);
                                                        }
                                                        finish();
                                                    }

                                                    @Override
                                                    public void failure(RetrofitError arg0) {
                                                        cr_go.setEnabled(true);
                                                        App.internetError();
                                                    }
                                                };

    /**
     * The dialog cannot be cancelled with the back key or by an outside tap. Its only button
     * finishes the activity, so closing the message always ends this screen.
     */
    public void alert(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle("Danke!");
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setNeutralButton(R.string.txt_ok, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialogBuilder.show();
    }

    @Click(R.id.cr_mehr)
    public void cr_mehr() {
        CheckRobinHelpActivity_.intent(CheckRobinActivity.this).start();
    }

    /**
     * The call screen opens only during business hours and receives the same advert. Otherwise the
     * msg2 text is shown through alert, which then closes this activity.
     */
    @Click(R.id.cr_call)
    public void cr_call() {
        if (isBusinessHour()) {
            CheckRobinCallActivity_.intent(CheckRobinActivity.this).advert(advert).start();
        }
        else {
            alert(getResources().getString(R.string.txt_cr_msg2));
        }
    }

    /**
     * Uses the device's default time zone. Calendar numbers days from Sunday = 1 to Saturday = 7,
     * so the first range covers Monday to Friday from 8:00 and the second covers Saturday and
     * Sunday from 9:00. For example, Friday 7:59 gives false, Friday 8:00 true, Sunday 8:30 false
     * and Sunday 12:00 true.
     */
    public boolean isBusinessHour() {
        boolean businessHour = true;
        Calendar calendar = Calendar.getInstance();
        int minuteNow = calendar.get(Calendar.MINUTE);
        int hourNow = calendar.get(Calendar.HOUR_OF_DAY);
        int day = calendar.get(Calendar.DAY_OF_WEEK);

        if ((hourNow >= 8 && hourNow <= 23 && day > 1 && day <= 6) || (hourNow >= 9 && hourNow <= 17 && (day == 1 || day == 7))) {
            // A closing hour counts only at minute 0: 23 on weekdays, 17 on weekends. For example,
            // Saturday 17:00 returns true, but 17:01 returns false.
            if ((hourNow == 23 || (hourNow == 17 && (day == 1 || day == 7))) && minuteNow > 0) {
                businessHour = false;
            }
        }
        else {
            businessHour = false;
        }
        return businessHour;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the up arrow in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Runs after view injection, so the ViewById fields are already set when initAutocompleteZip
     * wires listeners to them.
     */
    @AfterViews
    public void doAfterViews() {
        initAutocompleteZip();
    }

    /**
     * Each watcher forwards every edit to query together with a field type, and the matching
     * callback fills that field's dropdown. Watchers are attached only while their field has
     * focus.
     */
    TextWatcher citytextwatcher         = new TextWatcher() {

                                            @Override
                                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                query(s, "city");
                                            }

                                            @Override
                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                            }

                                            @Override
                                            public void afterTextChanged(Editable s) {
                                            }
                                        };

    TextWatcher ziptextwatcher          = new TextWatcher() {

                                            @Override
                                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                query(s, "zip");
                                            }

                                            @Override
                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                            }

                                            @Override
                                            public void afterTextChanged(Editable s) {
                                            }
                                        };

    TextWatcher streettextwatcher       = new TextWatcher() {

                                            @Override
                                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                query(s, "street");
                                            }

                                            @Override
                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                            }

                                            @Override
                                            public void afterTextChanged(Editable s) {
                                            }
                                        };

    /**
     * Callbacks for the three lookups. Each one replaces its field's adapter with the returned
     * list and opens the dropdown. A response with null data leaves the current suggestions
     * unchanged.
     */
    MyCallback<Autocomplete>            getZipComplete  = new MyCallback<Autocomplete>() {
                                                            @Override
                                                            public void success(Autocomplete response, Response arg1) {
                                                                if (response.data != null) {
                                                                    // ArrayAdapter shows each AutocompleteData entry
                                                                    // through its toString.
                                                                    ArrayAdapter<AutocompleteData> adapter = new ArrayAdapter<AutocompleteData>(CheckRobinActivity.this,
                                                                            android.R.layout.simple_dropdown_item_1line, response.data);
                                                                    edittext_from_postal.setAdapter(adapter);
                                                                    edittext_from_postal.showDropDown();
                                                                }
                                                            }
                                                        };
    MyCallback<Autocomplete>            getCityComplete = new MyCallback<Autocomplete>() {
                                                            @Override
                                                            public void success(Autocomplete response, Response arg1) {
                                                                if (response.data != null) {
                                                                    ArrayAdapter<AutocompleteData> adapter = new ArrayAdapter<AutocompleteData>(CheckRobinActivity.this,
                                                                            android.R.layout.simple_dropdown_item_1line, response.data);
                                                                    edittext_from_place.setAdapter(adapter);
                                                                    edittext_from_place.showDropDown();
                                                                }
                                                            }
                                                        };
    /**
     * Street results are plain strings, so the street field uses a String adapter.
     */
    MyCallback<AutocompleteStreet>      getStreetComplete   = new MyCallback<AutocompleteStreet>() {
                                                                @Override
                                                                public void success(AutocompleteStreet response, Response arg1) {
                                                                    if (response.data != null) {
                                                                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(CheckRobinActivity.this,
                                                                                android.R.layout.simple_dropdown_item_1line, response.data);
                                                                        edittext_from_street.setAdapter(adapter);
                                                                        edittext_from_street.showDropDown();
                                                                    }
                                                                }
                                                            };

    /**
     * Wires item selection and focus handling for the three fields. Watchers are added when a
     * field gains focus and removed when it loses focus, so text that code writes into an
     * unfocused field starts no lookup.
     */
    private void initAutocompleteZip() {
        // MIN 1 CHARACTER!!!
        edittext_from_postal.setThreshold(1);
        edittext_from_place.setThreshold(1);
        edittext_from_street.setThreshold(1);

        // Picking a street removes the watcher before setText. setText with false also skips
        // filtering, so the chosen text neither starts a query nor reopens the list. The watcher
        // comes back the next time the field gains focus.
        edittext_from_street.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                String data = (String) edittext_from_street.getAdapter().getItem(position);
                edittext_from_street.removeTextChangedListener(streettextwatcher);
                edittext_from_street.setText(data, false);
            }
        });

        edittext_from_street.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edittext_from_street.addTextChangedListener(streettextwatcher);
                }
                else {
                    edittext_from_street.removeTextChangedListener(streettextwatcher);
                }
            }
        });

        // Choosing a place fills both the place and the postal code from the same
        // AutocompleteData. Both watchers are removed first, so neither field queries for the
        // filled-in value.
        edittext_from_place.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                AutocompleteData data = (AutocompleteData) edittext_from_place.getAdapter().getItem(position);
                edittext_from_place.removeTextChangedListener(citytextwatcher);
                edittext_from_postal.removeTextChangedListener(ziptextwatcher);
                edittext_from_place.setText(data.City, false);
                edittext_from_postal.setText(data.zip, false);
            }
        });

        edittext_from_place.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edittext_from_place.addTextChangedListener(citytextwatcher);
                }
                else {
                    edittext_from_place.removeTextChangedListener(citytextwatcher);
                }
            }
        });

        // Zip and city lookups return the same data type, so choosing a postal code fills both
        // fields the same way.
        edittext_from_postal.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                AutocompleteData data = (AutocompleteData) edittext_from_postal.getAdapter().getItem(position);
                edittext_from_place.removeTextChangedListener(citytextwatcher);
                edittext_from_postal.removeTextChangedListener(ziptextwatcher);
                edittext_from_place.setText(data.City, false);
                edittext_from_postal.setText(data.zip, false);
            }
        });

        edittext_from_postal.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edittext_from_postal.addTextChangedListener(ziptextwatcher);
                }
                else {
                    edittext_from_postal.removeTextChangedListener(ziptextwatcher);
                }
            }
        });

    }

    /**
     * Runs on a background thread. The query string selects the lookup: zip and city send the text
     * typed into that field. Street also sends the current postal code, so street suggestions
     * follow the entered postal code. Any other value sends nothing.
     */
    @Background
    public void query(CharSequence s, String query) {
        String string = s.toString();

        if (query.equals("zip")) {
            service.getZip(string, country, getZipComplete);
        }
        else if (query.equals("city")) {
            service.getCity(string, country, getCityComplete);
        }
        else if (query.equals("street")) {
            service.getStreet(edittext_from_postal.getText().toString(), country, string, getStreetComplete);
        }
    }


}
