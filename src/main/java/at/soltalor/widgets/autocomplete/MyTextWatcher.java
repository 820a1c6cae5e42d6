/*
 * Keeps an autocomplete field's request parameters current as the user types. On each text change
 * it takes the parameter template, puts the optional postal field's text in place of the {zip}
 * placeholder, and hands the result to the field's NoFilterArrayAdapter. The adapter's next
 * request therefore carries the postal code shown at that moment.
 */
package at.soltalor.widgets.autocomplete;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AutoCompleteTextView;

import at.soltalor.CheckRobinActivity;

public class MyTextWatcher implements TextWatcher {
    private AutoCompleteTextView mTextView;
    private AutoCompleteTextView mTextViewZip;
    private CheckRobinActivity mContext;
    private String mParams;

    public MyTextWatcher(AutoCompleteTextView tv, AutoCompleteTextView postal, CheckRobinActivity context, String params) {
        this(context, tv, params);
        mTextViewZip = postal;
    }

    public MyTextWatcher(CheckRobinActivity context, AutoCompleteTextView tv, String params) {
        mTextView = tv;
        mContext = context;
        mParams = params;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // For example, template "zip={zip}" with "1010" in the postal field gives "zip=1010".
        // Without a postal field the template passes unchanged. The field's adapter must be a
        // NoFilterArrayAdapter or the cast fails.
        String params = mParams;
        if (mTextViewZip != null) {
            params = mParams.replace("{zip}", mTextViewZip.getText());
        }
        ((NoFilterArrayAdapter) mTextView.getAdapter()).setParams(params);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
