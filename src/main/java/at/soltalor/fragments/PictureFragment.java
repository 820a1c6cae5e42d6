/*
 * Shows one remote image in a fragment. Once the views are injected, the URL from the fragment
 * arguments goes to the shared ImageLoader, which draws into gallery_picture. A listener shows
 * gallery_spinner when loading starts and hides it again when loading fails or completes.
 */
package at.soltalor.fragments;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import at.soltalor.R;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

@EFragment(R.layout.frgment_picture)
public class PictureFragment extends Fragment {
	
	@ViewById
	ImageView gallery_picture;
	
	@ViewById
	ProgressBar gallery_spinner;

	/**
	 * Read from the fragment arguments under the key myStringExtra, not the field name, so callers
	 * must store the URL under exactly that key.
	 */
	@FragmentArg("myStringExtra")
	String thumbUrl;
	
	/**
	 * Must run after view binding, because the listener below touches gallery_spinner and the
	 * loader needs gallery_picture.
	 */
	@AfterViews
	public void doAfterViewInjection() {
		
		Log.d("xxx", "hihi");
		ImageLoader.getInstance().displayImage(thumbUrl, gallery_picture, new SimpleImageLoadingListener() {
			public void onLoadingStarted(String imageUri, View view) {
				gallery_spinner.setVisibility(View.VISIBLE);
			};
			
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				gallery_spinner.setVisibility(View.GONE);
			};
			
			public void onLoadingComplete(String imageUri, View view, android.graphics.Bitmap loadedImage) {
				gallery_spinner.setVisibility(View.GONE);
			};
		});
		
	}
	
	
}
