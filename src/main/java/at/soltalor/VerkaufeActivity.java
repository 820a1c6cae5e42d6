/*
 * Lists the logged-in user's adverts from the downloader's doUserAdverts call, in the shared
 * layout of AbstractMacheActivity. fromOffset builds a paged request with the login hash, passes
 * it through kryptObject and gives the downloader this activity as callback. initAdapter wraps the
 * returned adverts in a VerkaufeArrayAdapter stored in the inherited stuffAdapter.
 */
package at.soltalor;

import android.os.Bundle;

import at.soltalor.adapter.VerkaufeArrayAdapter;
import at.soltalor.gson.GetAdvertsResponse;
import at.soltalor.gson.GetUserAdvertsRequest;
import at.soltalor.io.MyStuffDownloader;
import at.soltalor.krypto.ObjectKryptFactory;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_das_will_ich)
public class VerkaufeActivity extends AbstractMacheActivity
{
	
	@Bean
	MyStuffDownloader mystuff_downloader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	
	@Override
	public void fromOffset(Integer offset)
	{

		GetUserAdvertsRequest request = new GetUserAdvertsRequest();
		request.setOffset(offset);
		request.setHash(App.getPrefLogin().getHash());
		
		// Same request handling as the other list screens: kryptObject with null, cast back to the
		// request type.
		GetUserAdvertsRequest kryptedRequest = (GetUserAdvertsRequest) ObjectKryptFactory.kryptObject(request, null);
		
		mystuff_downloader.doUserAdverts(kryptedRequest, this);
	
	
	}

	@Override
	public void initAdapter(GetAdvertsResponse response)
	{
		// The adapter gets the response's adverts and this activity.
		stuffAdapter = new VerkaufeArrayAdapter(this, response.getAdverts(), this);
	}
	
}
