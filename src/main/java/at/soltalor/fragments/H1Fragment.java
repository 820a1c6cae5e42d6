/*
 * Help page fragment that shows one fixed image, chosen by the screen argument once its views have
 * been injected.
 */
package at.soltalor.fragments;

import android.support.v4.app.Fragment;
import android.widget.ImageView;

import at.soltalor.R;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.ViewById;

@EFragment(R.layout.h1_fragment)
public class H1Fragment extends Fragment {

	/**
	 * Index of the help page, passed as a fragment argument.
	 */
	@FragmentArg Integer screen;

	@ViewById
	ImageView help_imageview;

	
	@AfterViews
	public void doAfterViews() {
		// Each value from 0 to 6 maps to its own drawable. Any other value leaves the image view
		// as the layout defines it.
		if(screen==0) {
			help_imageview.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.welcome1));
		} else if(screen==1) {
			help_imageview.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.login2));
		} else if(screen==2) {
			help_imageview.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.kategorien3));
		} else if(screen==3) {
			help_imageview.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.inserataufgeben4));
		} else if(screen==4) {
			help_imageview.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.premium5));
		} else if(screen==5) {
			help_imageview.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.premiumgrossansicht6));
		} else if(screen==6) {
			help_imageview.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.checkrobinflohmoscreen4));
		}
	}
	
}
