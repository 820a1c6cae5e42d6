/*
 * A dialog fragment for the re-bid layout, wired by AndroidAnnotations in its generated subclass.
 * The arguments bundle entries under "myDateExtra" and "myDateExtra2" are injected into advert and
 * response. Buttons are bound by field name, and the @Click methods by matching method name.
 */
package at.soltalor.dialog;

import android.support.v4.app.DialogFragment;
import android.widget.Button;

import at.soltalor.R;
import at.soltalor.gson.GetUserAdvertDetailsResponse;
import at.soltalor.io.AddOfferTask;
import at.soltalor.model.Advert;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.ViewById;

@EFragment(R.layout.dialog_addrebid)
public class SelectReBidDialog extends DialogFragment {

	@FragmentArg("myDateExtra")
	Advert advert;
	
	@FragmentArg("myDateExtra2")
	GetUserAdvertDetailsResponse response;
	
	@Bean
	AddOfferTask addoffer_task;
	
	@ViewById
	Button buttonCancelBid;
	@ViewById
	Button buttonReBid;
	@ViewById
	Button buttonFinishBid;
	
	@Click
	public void buttonCancelBid() {
		// Each of the three buttons only dismisses the dialog.
		dismiss();
	}

	@Click
	public void buttonReBid() {
		dismiss();
	}
	
	@Click
	public void buttonFinishBid() {
		dismiss();
	}
	
	@AfterViews
	public void init(){
		
		// Runs once the views are injected, and sets the title on the Dialog that this fragment
		// hosts.
		getDialog().setTitle(R.string.txt_rebidbid);
		
	}
}
