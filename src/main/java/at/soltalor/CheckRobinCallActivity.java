package at.soltalor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.googlecode.androidannotations.annotations.EActivity;

/**
 * The call to the shipping service about an advert, opened only within its service hours. It
 * hands the service's number to the dialer and closes.
 */
@EActivity
public class CheckRobinCallActivity extends SoltalorActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.checkrobin_phone)));
		startActivity(dial);
		finish();
	}

}
