package at.soltalor.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.soltalor.R;

/**
 * view for a header
 *
 */
//----------------------------------------------------------------------------------------
public class H1View extends LinearLayout {

    TextView mTextView;

//----------------------------------------------------------------------------------------
/**
 *
 * @param context the context the view runs in
 * @param resTextView string resource id for the text, or 0 for a blank header
 */
//----------------------------------------------------------------------------------------
    public H1View(Context context, int resTextView) {
        super(context, null, 0);
        initView(resTextView);
    }

//----------------------------------------------------------------------------------------
/**
 * setup the view
 *
 * @param resTextView the text must be passed here
 */
//----------------------------------------------------------------------------------------
    public void initView(int resTextView) {
        // In the layout editor nothing is inflated, so mTextView stays null there.
        if (!isInEditMode()) {
            // setting the layout for this view
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot true the header layout is inflated into this view, and the
            // returned view is this LinearLayout itself.
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.view_header, this, true);

            mTextView = (TextView) view.findViewById(R.id.text_view_text);

            // A resource id of 0 means no text. A single space is set instead of a string lookup.
            if(resTextView != 0) {
                mTextView.setText(resTextView);
            } else {
                mTextView.setText(" ");
            }
        }
    }
}
