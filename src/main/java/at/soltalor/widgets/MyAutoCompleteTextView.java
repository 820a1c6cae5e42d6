package at.soltalor.widgets;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text field with hashtag suggestions. Choosing a suggestion replaces only the hashtag being
 * typed, the one last passed to setSearched, and keeps the rest of the text.
 */
public class MyAutoCompleteTextView extends AutoCompleteTextView {

	private static final Pattern HASHTAG = Pattern.compile("#\\s*(\\w+)");

	private String searched;

	public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The tag word being typed, without "#".
	 */
	public void setSearched(String searched) {
		this.searched = searched;
	}

	/**
	 * Puts the chosen tag, e.g. "#wolle", in place of the last "#wo" in the text, or at the end
	 * when that tag is no longer there.
	 */
	@Override
	protected void replaceText(CharSequence text) {
		Editable editable = getText();
		int start = editable.length();
		int end = editable.length();

		if (searched != null) {
			Matcher matcher = HASHTAG.matcher(editable);
			while (matcher.find()) {
				if (matcher.group(1).equals(searched)) {
					start = matcher.start();
					end = matcher.end();
				}
			}
		}

		editable.replace(start, end, text);
		setSelection(start + text.length());
	}

}
