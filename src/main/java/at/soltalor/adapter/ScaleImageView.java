package at.soltalor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image that fills the width of its grid cell and takes the height its picture's aspect
 * ratio gives. In the special form factor it is drawn taller, at 4:3 portrait, to vary the
 * rhythm of the grid; the layout's scale type decides how the picture fills it.
 */
public class ScaleImageView extends ImageView {

	private boolean specialFormfactor = false;

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSpecialFormfactor(boolean special) {
		if (specialFormfactor != special) {
			specialFormfactor = special;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		Drawable drawable = getDrawable();

		if (width == 0 || (!specialFormfactor && (drawable == null || drawable.getIntrinsicWidth() <= 0))) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		int height;
		if (specialFormfactor) {
			height = width * 4 / 3;
		} else {
			height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
		}
		setMeasuredDimension(width, height);
	}

}
