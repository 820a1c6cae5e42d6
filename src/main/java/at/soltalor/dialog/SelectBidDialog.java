/*
 * A plain dialog that shows the dialog_addrebid layout under the txt_rebidbid title and wires its
 * three buttons to this class as click listener.
 */
package at.soltalor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import at.soltalor.R;

public class SelectBidDialog extends Dialog implements View.OnClickListener {

	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_addrebid);

		setTitle(R.string.txt_rebidbid);

		((Button) findViewById(R.id.buttonCancelBid))
				.setOnClickListener(this);
		((Button) findViewById(R.id.buttonReBid))
				.setOnClickListener(this);
		((Button) findViewById(R.id.buttonFinishBid))
				.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {

		// The finish, re-bid and cancel buttons each only close the dialog, and any other id is
		// ignored.
		switch (v.getId()) {
		case R.id.buttonFinishBid:
			dismiss();
			break;
		case R.id.buttonReBid:
			dismiss();
			break;
		case R.id.buttonCancelBid:
			dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Keeps the passed context in mContext besides handing it to Dialog.
	 */
	public SelectBidDialog(Context context) {
		super(context);
		mContext = context;
	}

}
