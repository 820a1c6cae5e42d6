/*
 * A dialog with no content or behaviour beyond Dialog's defaults.
 */
package at.soltalor.dialog;

import android.app.Dialog;
import android.content.Context;

public class SelectImgTypeDialog extends Dialog{
	
	public SelectImgTypeDialog(Context context) {
		super(context);
	}
	
}
