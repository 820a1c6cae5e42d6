package at.soltalor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Extension of {@link AutoCompleteTextView} that keeps its text when an
 * item is chosen from the dropdown list.
 *
 */
public class RobinAutoCompleteTextView extends AutoCompleteTextView {
    private String searched;

    public RobinAutoCompleteTextView(Context context) {
        super(context);
    }

    public RobinAutoCompleteTextView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public RobinAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public void setSearched(String searched) {
        this.searched = searched;
    }

    /**
     * Empty on purpose. Choosing a dropdown item keeps the typed text instead of writing the
     * item's string into the field.
     */
    @Override
    protected void replaceText(CharSequence text) {
        // the selected item does not replace the text
    }

}
