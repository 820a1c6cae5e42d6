/*
 * Shows the current adverts in a pull-to-refresh staggered grid whose adapter also carries an ad
 * banner. Downloads are started through MainActivity_, and their results come back through
 * onAdvertsDownloadCompleted, which creates the adapter on the first call and appends on later
 * calls. The instance is retained, so mAdverts and mAdapter survive activity recreation. init must
 * run before the first updateAdapter call, because that call attaches the adapter to
 * refreshableView. The adapter's bottom-reached callback requests the next page, and pulling down
 * resets the offset to zero and downloads afresh.
 */
package at.soltalor.fragments;

import android.os.Bundle;
import android.support.v4.widget1.StaggeredGridView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.soltalor.App;
import at.soltalor.MainActivity;
import at.soltalor.MainActivity_;
import at.soltalor.MapActivity_;
import at.soltalor.R;
import at.soltalor.gson.GetAdvertsResponse;
import at.soltalor.io.AdvertsDownloader;
import at.soltalor.model.Advert;
import at.soltalor.utils.AdvertsAdapter;

import com.garvevo.mobilesdk.log.GarvevoLogLevel;
import com.garvevo.mobilesdk.log.GarvevoLogger;
import com.garvevo.mobilesdk.model.AdAnimation;
import com.garvevo.mobilesdk.view.GarvevoBannerView;
import com.garvevo.mobilesdk.view.GarvevoBannerViewCallback;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import java.util.ArrayList;

/**
 * Fragment to load all current adverts
 */
@EFragment(R.layout.fragment_adverts)
public class AdvertsFragment extends SoltalorFragment implements
AdvertsDownloader.AdvertsDownloadListener, AdvertsAdapter.OnBottomReachedListener,
AdvertsAdapter.OnGridItemClickListener, MainActivity.ResetScrollListener, GarvevoBannerViewCallback {
	
	@ViewById(R.id.pull_refresh_staggeredgrid)
	PullToRefreshStaggeredGridView mPTRStaggeredGridView;
	/**
	 * The inner grid of the pull-to-refresh view, which holds the adapter and the scroll position.
	 */
	StaggeredGridView refreshableView;
	
	@ViewById
	TextView textRadius;
	
	@ViewById
	TextView textRadiusKM;
	
	@ViewById
	LinearLayout cInfoTop;
	
	/**
	 * Created lazily by the first updateAdapter call.
	 */
	AdvertsAdapter mAdapter = null;
	
	/**
	 * Replaced by each list handed to updateAdapter.
	 */
	ArrayList<Advert> mAdverts;
	
	private GarvevoBannerView garvevoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialize advert objects
		mAdverts = new ArrayList<Advert>();
		// Keeps the fields across activity recreation, so onActivityCreated can find adverts
		// already loaded.
		setRetainInstance(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.adverts_map, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@ Override
	public void onResume() {
		// The banner is the one built when the adapter was created.
		garvevoView.load();
		super.onResume();
	};

	@ Override
	public void onPause() {
		garvevoView.stop();
		super.onPause();
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		
		switch(item.getItemId()) {			
		// Opens the map with the adverts currently held, through the generated intent builder.
		case R.id.action_map:
			// Start map activity
			MapActivity_.intent(getActivity())
					.mAdverts(mAdverts)
					.start();			
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}
	
	public void resetScrollPosition() {		
		refreshableView.setSelectionToTop();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		
		// Check if adverts were already downloaded previously. A new fragment takes a copy of the
		// activity's, since the adapter empties its own list when the activity's list is handed on.
		if(!mAdverts.isEmpty()) {
			updateAdapter(mAdverts);
		} else {
			// On a first attach, takes the adverts the activity already holds as if they had just
			// been downloaded.
			onAdvertsDownloadCompleted(new ArrayList<Advert>(((MainActivity_)getActivity()).getAdverts()));			
		}
		((MainActivity_)getActivity()).setScrollListener(this);
		setHasOptionsMenu(true);
	}
	
	@AfterViews
	public void init() {
		// Setup pull to refresh
        mPTRStaggeredGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPTRStaggeredGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
            	// Download new data
            	if(mAdapter != null) {
            		mAdverts.clear();
            	}
            	mAdapter.reset();
            	((MainActivity_)getActivity()).setAdvertsOffset(0);
            	((MainActivity_)getActivity()).startAdvertsDownload();
            }
        });
        refreshableView = mPTRStaggeredGridView.getRefreshableView();
        // A retained fragment gets a new grid after rotation; it shows the adapter it already has.
        if(mAdapter != null) {
        	refreshableView.setAdapter(mAdapter);
        }
	}
	
	/**
	 * The first call builds the adapter with a fresh banner and attaches it to the grid. Later
	 * calls pass the new adverts to updateItems, and both paths force a full redraw.
	 */
	public void updateAdapter(ArrayList<Advert> newAdverts) {
		mAdverts = newAdverts;	
		if(mAdapter == null) {
			mAdapter = new AdvertsAdapter(this, this, getActivity(), R.layout.item_advert, mAdverts, createGarvevoBanner());
			refreshableView.setAdapter(mAdapter);
			// Force the adapter to update the complete view
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter.updateItems(newAdverts);
			// Force the adapter to update the complete view
			mAdapter.notifyDataSetChanged();
		}		
	}

	@Override
	public void onAdvertsDownloadCompleted(ArrayList<Advert> adverts) {
		if(adverts != null){
			// A non-null result hides the no-results bar and restores the normal radius header.
			cInfoTop.setVisibility(View.INVISIBLE);
			textRadiusKM.setVisibility(View.VISIBLE);
			textRadius.setText("Angebote innerhalb");
		}
		// Runs even when adverts is null, so the pull-to-refresh spinner always stops.
		mPTRStaggeredGridView.onRefreshComplete();
		if(adverts != null) {
			updateAdapter(adverts);
		}
	}

	@Override
	public void onAdvertsDownloadCompleted(GetAdvertsResponse response) {
	}

	@Override
	public void bottomReached() {
		// A stored true flag means the last page came back empty and no further page is requested.
		boolean responseEmpty = App.getInstance().getPrefs().getBoolean(App.KEY_ADVERTS_RESPONSE_EMPTY, false);
				
		if(!responseEmpty) {
			// A search sets from_search, which suppresses one download and is then cleared: the
			// first bottom hit after a search downloads nothing, and the next one downloads.
			if(!App.from_search){
				((MainActivity_)getActivity()).startAdvertsDownload();
			}
			App.from_search = false;
		}
	}
	
	
	@Override
	public void itemClicked(int position) {
		((MainActivity_)getActivity()).showAdvertDetails(position);
	}
	
	@Override
	public void specialItemClicked(Advert specialAd) {	
		
		// Starts a download for the tapped special item's category.
		int cat = specialAd.getCategory();
		
		((MainActivity_)getActivity()).prepareForDownload(cat);
	}

	@Override
	public void resetScroll() {
		resetScrollPosition();
	}
	
	@Override
	public void newKM(double km) {
		// Concatenates the double directly, so 12.5 shows "12.5 km".
		textRadiusKM.setText(km + " km");
	}
	
	@Override
	public void onClear() {
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onNoAds(String textSearch) {
		// Shows the info bar and a header that quotes the search term, e.g. "'bike' innerhalb",
		// with the km label hidden.
		cInfoTop.setVisibility(View.VISIBLE);
		textRadiusKM.setVisibility(View.INVISIBLE);
		textRadius.setText("'" + textSearch + "' innerhalb");
	}
	
	/**
	 * Builds the banner at the banner_width dimension and wrap-content height, wrapped in
	 * AbsListView.LayoutParams because the banner is placed inside the adapter-backed grid.
	 * Logging is limited to level E, the flip animation and a refresh interval of 10 are set, and
	 * this fragment receives the callbacks. The banner is kept in garvevoView, so onResume and
	 * onPause can start and stop it.
	 */
	private GarvevoBannerView createGarvevoBanner() {
		garvevoView = new GarvevoBannerView(getActivity());		
		GarvevoLogger.setLogLevel(GarvevoLogLevel.E);

		int banner_width = getResources().getDimensionPixelOffset(R.dimen.banner_width);		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(banner_width, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		garvevoView.setLayoutParams(new AbsListView.LayoutParams(params));
		garvevoView.setAdConfiguration(App.getGarveVoConfig());
		garvevoView.getAdConfiguration().setAdAnimation(AdAnimation.FLIP_FROM_LEFT);

		garvevoView.getAdConfiguration().setRefreshInterval(10);
		
		garvevoView.setViewCallback(this);
		
		return garvevoView;
	}

	/**
	 * The ad callbacks only log under the tag "Soltalor".
	 */
	@ Override
	public void onAdDefault() {
		Log.d("Soltalor", "GarveVo: onAdDefault");
	}

	@ Override
	public void onAdFailure() {
		Log.d("Soltalor", "GarveVo: onAdFailure");
	}

	@ Override
	public void onAdSuccess() {
		Log.d("Soltalor", "GarveVo: onAdSuccess");
	}

	@ Override
	public void onCustomMediation() {
		Log.d("Soltalor", "GarveVo: onCustomMediation");
	}

	@ Override
	public void onAdLeave() {
		Log.d("Soltalor", "GarveVo: onAdLeave");
	}

	@ Override
	public void onAdResize(ViewGroup.LayoutParams layoutParams) {
		Log.d("Soltalor", "GarveVo: onAdResize");
	}

	@ Override
	public void onAdResume() {
		Log.d("Soltalor", "GarveVo: onAdResume");
	}

	@ Override
	public void onAdSuspend() {
		Log.d("Soltalor", "GarveVo: onAdSuspend");
	}
}
