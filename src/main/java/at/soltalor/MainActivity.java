/*
 * Runs the app's main screen: three pager tabs (adverts, sell, my page) under an action bar, plus
 * a sliding menu with search and a category list. Loading a list starts in startAdvertsDownload.
 * At offset 0 it first fetches a special advert. onSpecialAdvertDownloadCompleted then builds the
 * adverts request from the shared offset, category, location and search text.
 * onAdvertsDownloadCompleted appends the page to mAdverts, moves the offset, hands the list to the
 * adverts page and refreshes the categories, which rebuild the menu. Pager fragments are reached
 * through the tag FragmentPagerAdapter gives them, not through held references.
 */
package at.soltalor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.soltalor.fragments.AdvertsFragment_;
import at.soltalor.fragments.DetailsFragmentX;
import at.soltalor.fragments.DetailsFragmentX_;
import at.soltalor.fragments.MyPageFragment;
import at.soltalor.fragments.MyPageFragment_;
import at.soltalor.fragments.SellFragment;
import at.soltalor.fragments.SellFragment_;
import at.soltalor.gson.AdvertFromIdRequest;
import at.soltalor.gson.GetAdvertDetailsResponse;
import at.soltalor.gson.GetAdvertsRequest;
import at.soltalor.gson.GetAdvertsResponse;
import at.soltalor.gson.GetCategoriesRequest;
import at.soltalor.gson.GetCategoriesResponse;
import at.soltalor.gson.GetSpecialAdvertRequest;
import at.soltalor.gson.HashTagRequest;
import at.soltalor.gson.HashTagResponse;
import at.soltalor.io.AddAdvertTask;
import at.soltalor.io.AdvertDetailsDownloader;
import at.soltalor.io.AdvertsDownloader;
import at.soltalor.io.AdvertsFromIdTask;
import at.soltalor.io.CategoriesDownloader;
import at.soltalor.io.GetHashTagTask;
import at.soltalor.io.GetSpecialAdvertTask;
import at.soltalor.io.LogCategoryTask;
import at.soltalor.io.UserAdvertDetailsDownloader;
import at.soltalor.krypto.ObjectKryptFactory;
import at.soltalor.model.Advert;
import at.soltalor.model.Category;
import at.soltalor.model.HashTag;
import at.soltalor.utils.SoltaLorLocation;

import com.facebook.AppEventsLogger;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.InstanceState;
import com.googlecode.androidannotations.annotations.NonConfigurationInstance;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@EActivity
public class MainActivity extends SoltalorActivity implements GetHashTagTask.HashTagCompleteListener, AdvertsFromIdTask.AdvertsFromIdCompleteListener, ActionBar.TabListener, AdvertsDownloader.AdvertsDownloadListener,
		AdvertDetailsDownloader.AdvertDetailsDownloadListener, CategoriesDownloader.CategoriesDownloadListener, View.OnClickListener,
		SellFragment.MyPageCallListener, DetailsFragmentX.DetailsCallListener, GetSpecialAdvertTask.SpecialAdvertDownloadListener {

	@Bean
	@NonConfigurationInstance
	CategoriesDownloader mCategoriesDownloader;

	@Bean
	LogCategoryTask logcategory_task;
	@Bean
	GetSpecialAdvertTask mGetSpecialAdvert;

	@Bean
	@NonConfigurationInstance
	AdvertsDownloader mAdvertsDownloader;

	@Bean
	@NonConfigurationInstance
	AdvertDetailsDownloader mAdvertDetailsDownloader;

	@Bean
	UserAdvertDetailsDownloader useradvertdetails_task;

	SectionsPagerAdapter mSectionsPagerAdapter;

	/**
	 * Id of the menu view last tapped, set in onClick.
	 */
	int lastId;

	ViewPager mViewPager;

	LocationManager mLocationManager;
	FragmentManager mFragmentManager;

	@NonConfigurationInstance
	ArrayList<Advert> mAdverts;
	@NonConfigurationInstance
	ArrayList<Category> mCategories;

	SlidingMenu mSlidingMenu;

	LinearLayout insertPoint;

	/**
	 * When true, each page of adverts is cut down by filterAdverts to those created within
	 * App.NEW_ADVERTS_MAX_DELTATIME seconds.
	 */
	boolean onlyNewAdverts = false;
	/**
	 * Offset of the next page to request; 0 marks a fresh list, which also resets newAdvertsCount
	 * and fetches the special advert first.
	 */
	int advertsOffset = 0;

	@InstanceState
	boolean isDetailsFragment = false;

	Fragment detailsFragment;
	FrameLayout detailsFrame;

	Advert selectedAdvert;

	/**
	 * 0 means no category filter; any other value is sent as the request's category.
	 */
	int selectedAdvertsCategoryId = 0;
	/**
	 * Pager positions, in the order getItem builds the fragments; they double as action bar tab
	 * indices.
	 */
	public static int FRAGMENT_ADVERTS = 0;
	public static int FRAGMENT_SELL = 1;
	public static int FRAGMENT_MYPAGE = 2;

	/**
	 * First advert of the special response, added ahead of the first page of a fresh list; it is
	 * null for later pages.
	 */
	Advert special = null;

	/** The new adverts of all pages listed since the last offset-0 request. */
	int newAdvertsCount = 0;

	/**
	 * Called after every adverts response, so the menu counts follow each load.
	 */
	public void downloadCategories() {
		GetCategoriesRequest request = new GetCategoriesRequest();
		mCategoriesDownloader.downloadCategories(request, this);
	}

	/**
	 * Only reached for offset 0; its listener callback goes on to request the adverts themselves.
	 */
	public void downloadSpecial() {
		GetSpecialAdvertRequest request = new GetSpecialAdvertRequest();
		mGetSpecialAdvert.downloadSpecial(request, this);

	}

	AutoCompleteTextView menu_search_text;
	ImageView menu_search_cancle;
	Button menu_search_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.activity_main);
		setProgressBarIndeterminateVisibility(false);
		AppEventsLogger.activateApp(this, getResources().getString(R.string.app_id));

		// Set up the action bar.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		mFragmentManager = getSupportFragmentManager();

		// Create the adapter that will return a fragment for each of the three primary sections
		// of the activity.
		mSectionsPagerAdapter = new SectionsPagerAdapter(mFragmentManager);

		detailsFrame = (FrameLayout) findViewById(R.id.details_framelayout);

		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// A limit of 3 keeps all three pages attached, so getViewpagerFragment can find a page by
		// tag even when it isn't shown.
		mViewPager.setOffscreenPageLimit(3);

		// Swiping selects the matching tab; onTabSelected does the reverse, keeping the two in
		// step.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}
		});

		// For each of the sections in the app, add a tab to the action bar.
		for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
			// Create a tab with text corresponding to the page title defined by
			// the adapter. Also specify this Activity object, which implements
			// the TabListener interface, as the callback (listener) for when
			// this tab is selected.
			actionBar.addTab(actionBar.newTab().setText(mSectionsPagerAdapter.getPageTitle(i)).setTabListener(this));
		}

		// configure the SlidingMenu
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		mSlidingMenu.setMenu(R.layout.sliding_menu);

		// The list that every page of adverts is appended to and that prepareForDownload and
		// action_reload clear.
		mAdverts = new ArrayList<Advert>();

		menu_search_text = (AutoCompleteTextView) mSlidingMenu.findViewById(R.id.menu_search_text);
		menu_search_button = (Button) mSlidingMenu.findViewById(R.id.menu_search_button);
		menu_search_cancle = (ImageView) mSlidingMenu.findViewById(R.id.menu_search_cancle);
		// Hooks the hashtag suggestions onto the search field; needs menu_search_text to be looked
		// up first.
		hashtags();

		menu_search_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires the watcher, which hides this cancel icon again.
				menu_search_text.setText("");

			}
		});

		// A tap runs the same search as the keyboard's search action below.
		menu_search_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menu_search_text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			}
		});

		menu_search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Non-empty text becomes the full-text filter and empty text removes it. The list
				// then restarts at offset 0 in the current category, after the scroll is reset and
				// the menu closes.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {


					if(menu_search_text.getText().length()>0){
						setSearch(menu_search_text.getText().toString());
					}else{
						setSearch(null);	
					}
					
					// scrollListener must have been set through setScrollListener before a search
					// is run.
					scrollListener.resetScroll();
					mSlidingMenu.toggle();
					prepareForDownload(selectedAdvertsCategoryId);

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(menu_search_text.getWindowToken(), 0);

					return true;
				}

				// Other editor actions are left to the default handling.
				return false;
			}
		});

		// open the requested tab, if any
		if (goToPage != null) {
			// goToPage is an optional intent extra holding a tab index.
			getSupportActionBar().setSelectedNavigationItem(goToPage);
		}

		// Container the category menu entries are inflated into by onCategoriesDownloadCompleted.
		insertPoint = (LinearLayout) findViewById(R.id.menu_categories_insert);

	}

	@Extra
	Integer goToPage;

	@AfterViews
	public void doAfterViews() {

		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// The first page of adverts is requested as soon as the views exist.
		startAdvertsDownload();

		// An empty preference value means the key was never set. On a first start, help opens at
		// the beginning and both keys are marked. If only the second key is unset, help opens at
		// position 6 and only that key is marked.
		if (App.getPref(App.KEY_FIRSTSTART).equals("")) {
			HilfeActivity_.intent(this).start();
			App.setPref(App.KEY_FIRSTSTART, "true");
			App.setPref(App.KEY_FIRSTSTART_CR, "true");

		} else if (App.getPref(App.KEY_FIRSTSTART_CR).equals("")) {
			HilfeActivity_.intent(this).positionToStart(6).start();
			App.setPref(App.KEY_FIRSTSTART_CR, "true");

		}

		// When GPS is off, a dialog offers to open the system location settings; declining changes
		// nothing.
		if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle("Standort");
			builder.setMessage("GPS ist im Moment deaktiviert, jetzt aktivieren ?");

			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(i);

				}
			});

			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Do nothing
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The two fixed menu entries route to this activity's onClick, which tells them apart by
		// view id.
		findViewById(R.id.menu_item_cat_umkreis).setOnClickListener(MainActivity.this);
		findViewById(R.id.menu_item_cat_neu).setOnClickListener(MainActivity.this);

		// Location updates run only while the activity is in the foreground; adverts requests read
		// SoltaLorLocation.getCurrentBestLocation.
		SoltaLorLocation.requestUpdates();

	}

	@Override
	protected void onPause() {
		SoltaLorLocation.removeUpdates();
		super.onPause();
	}

	/**
	 * Reloads from offset 0 and, through setAdvertsOffset, drops any search text; the category and
	 * onlyNewAdverts flag stay as they are.
	 */
	public void action_reload() {
		mAdverts.clear();
		setAdvertsOffset(0);
		startAdvertsDownload();
	}

	public ArrayList<Advert> getAdverts() {
		return mAdverts;
	}

	public Advert getSelectedAdvert() {
		return selectedAdvert;
	}

	public ArrayList<Category> getCategories() {
		return mCategories;
	}

	/**
	 * position is an index in mAdverts. Only an empty list is guarded against.
	 */
	public void showAdvertDetails(int position) {
		if (mAdverts.size() > 0) {
			AdvertDetailsActivity_.intent(this).advert(mAdverts.get(position)).startForResult(903);
		}
	}

	/**
	 * Any offset change made here also removes the search filter.
	 */
	public void setAdvertsOffset(int offset) {
		advertsOffset = offset;
		setSearch(null);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// When the given tab is selected, switch to the corresponding page in
		// the ViewPager.
		mViewPager.setCurrentItem(tab.getPosition());

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to one of the primary sections of the app.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		FragmentManager fragmentManager;

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
			fragmentManager = fm;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager treat every page as changed whenever the adapter
			// reports a data change.
			return POSITION_NONE;
		}

		/**
		 * Only positions 0 to 2 occur since getCount is 3; any other position returns null.
		 */
		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = AdvertsFragment_.builder().build();
				break;
			case 1:
				fragment = SellFragment_.builder().build();
				break;
			case 2:
				fragment = MyPageFragment_.builder().build();
				break;
			default:
				break;
			}

			return fragment;

		}

		@Override
		public int getCount() {
			// Show 3 total pages.
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are upper-cased with the device's default locale.
			Locale l = Locale.getDefault();
			switch (position) {
			case 0:
				return MainActivity.this.getString(R.string.title_section1).toUpperCase(l);
			case 1:
				return MainActivity.this.getString(R.string.title_section2).toUpperCase(l);
			case 2:
				return MainActivity.this.getString(R.string.title_section3).toUpperCase(l);
			}
			return null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Log.d("xxx", "toggle");

		// Home acts as back while details are shown, otherwise it opens or closes the sliding
		// menu; the method returns false in every case.
		switch (item.getItemId()) {
		case android.R.id.home:
			if (isDetailsFragment) {
				onBackPressed();
			} else {
				mSlidingMenu.toggle();
			}
			break;
		case R.id.action_reload:
			// REFRESH/RELOAD
			action_reload();
			break;

		}
		return false;
	}

	@Override
	public void onCategoriesDownloadCompleted(GetCategoriesResponse response) {

		if (response != null) {
			// Only code 1 counts as success; other codes and a null response are logged and leave
			// the menu as it was.
			if (response.getCode() == 1) {

				int sumcount = 0;

				if (mCategories != null) {
					mCategories.clear();
				}
				mCategories = response.getCategories();

				insertPoint.removeAllViews();

				// one menu entry per category, the view id is the list position
				for (int i = 0; i < mCategories.size(); i++) {
					LinearLayout categoryItem = (LinearLayout) View.inflate(this, R.layout.menu_item_category, null);
					TextView category = (TextView) categoryItem.findViewById(R.id.menu_item_cat_text);
					TextView itemsCount = (TextView) categoryItem.findViewById(R.id.menu_item_count);

					itemsCount.setText("" + mCategories.get(i).getItemsCount());
					category.setText(mCategories.get(i).getCategory());
					// onClick relies on this id being the index into mCategories to find the
					// category.
					category.setId(i);
					category.setOnClickListener(this);

					insertPoint.addView(categoryItem);

					sumcount += mCategories.get(i).getItemsCount();
				}

				TextView count_umkreis = (TextView) findViewById(R.id.menu_item_count_umkreis);
				count_umkreis.setText(Integer.toString(sumcount));

				// The sell page gets the same response if it listens for categories, so both stay
				// in step.
				Fragment f = getViewpagerFragment(mViewPager, FRAGMENT_SELL);
				if (f != null && f instanceof CategoriesDownloader.CategoriesDownloadListener) {
					((CategoriesDownloader.CategoriesDownloadListener) f).onCategoriesDownloadCompleted(response);
				}
			} else {
				Log.d(App.TAG, "FAILED: code:" + response.getCode());
			}
		} else {
			Log.d(App.TAG, "FAILED: getCategories response is NULL");
		}
	}

	/**
	 * For later pages the special advert is skipped: calling the callback with null sets special
	 * to null and builds the request at once.
	 */
	public void startAdvertsDownload() {
		if (advertsOffset == 0) {
			newAdvertsCount = 0;
			downloadSpecial();
		} else {
			onSpecialAdvertDownloadCompleted(null);
		}
	}

	/**
	 * Example: offset 20, category 4, a known location and search text "bike" yield a request with
	 * offset 20, category 4, latitude, longitude and full text "bike"; category 0 and a null
	 * search add nothing.
	 */
	@Override
	public void onSpecialAdvertDownloadCompleted(GetAdvertsResponse response) {

		GetAdvertsRequest request = new GetAdvertsRequest();

		request.setOffset(advertsOffset);

		if (selectedAdvertsCategoryId != 0) {
			request.setCategory(selectedAdvertsCategoryId);
		}

		if (SoltaLorLocation.getCurrentBestLocation() != null) {
			request.setLatitude(SoltaLorLocation.getCurrentBestLocation().getLatitude());
			request.setLongitude(SoltaLorLocation.getCurrentBestLocation().getLongitude());
		}

		if (searchText != null) {
			request.setFulltext(searchText);
		}

		// The field is cleared after searchText has gone into the request. The text-change
		// callback then sees count 0 and sends no hashtag query.
		if (menu_search_text != null) {
			menu_search_text.setText("");
		}

		// Only the first advert of the special response is used.
		if (response != null && response.getAdverts() != null && response.getAdverts().size() > 0) {
			special = response.getAdverts().get(0);
		} else {
			special = null;
		}

		startAdvertsDownload(request);

	}

	public void startAdvertsDownload(GetAdvertsRequest request) {
		mAdvertsDownloader.downloadAdverts(request);
	}

	@Override
	public void onAdvertsDownloadCompleted(ArrayList<Advert> adverts) {

	}

	@Override
	public void onClear() {

	}

	/**
	 * Code 1 is success. A non-empty page is appended and shown, while an empty page either clears
	 * the list (offset 0) or shows a toast (later pages). Either way the empty flag preference is
	 * updated, and categories are reloaded after any response.
	 */
	@Override
	public void onAdvertsDownloadCompleted(GetAdvertsResponse response) {


		if (response != null) {
			if (response.getCode() == 1) {

				if (!response.getAdverts().isEmpty()) {

					// A next URI means more pages follow; its full text replaces searchText so the
					// next page keeps the same filter. Without it App.from_search is set true.
					if (response.getNextUri() != null) {
						App.from_search = false;
						if (response.getNextUri().getFulltext() != null) {
							searchText = response.getNextUri().getFulltext();
						} else {
							searchText = null;
						}
					} else {
						App.from_search = true;
					}

					// The server's next offset wins; otherwise the offset grows by the page size,
					// e.g. offset 20 with 10 adverts gives 30.
					if (response.getNextUri() != null && response.getNextUri().getOffset() != null) {
						advertsOffset = response.getNextUri().getOffset();
					} else {
						advertsOffset += response.getAdverts().size();
					}

					App.getInstance().getPrefs().edit().putBoolean(App.KEY_ADVERTS_RESPONSE_EMPTY, false).commit();

					// special is null beyond the first page, so it is added at most once per fresh
					// list, and not when its category equals the selected one.
					if (special != null && special.getCategory() != selectedAdvertsCategoryId) {
						mAdverts.add(special);
					}

					if (onlyNewAdverts) {
						mAdverts.addAll(filterAdverts(response.getAdverts()));
					} else {
						mAdverts.addAll(response.getAdverts());
					}
					// Count new adverts

					newAdvertsCount += countNewAdverts(response.getAdverts());

					TextView newcount = (TextView) findViewById(R.id.menu_item_count_neu);

					newcount.setText(Integer.toString(newAdvertsCount));

					updateFragments(FRAGMENT_ADVERTS, mAdverts);

				} else {
					if (advertsOffset == 0) {
						clearFragments();
						keineInsFragments();

					}
					if (advertsOffset > 0) {
						Toast.makeText(this, "Keine weiteren Inserate", Toast.LENGTH_SHORT).show();

					}

					App.getInstance().getPrefs().edit().putBoolean(App.KEY_ADVERTS_RESPONSE_EMPTY, true).commit();
					// A null list tells the adverts page that nothing new arrived.
					updateFragments(FRAGMENT_ADVERTS, null);
				}
			} else {
				Log.d(App.TAG, "FAILED: code:" + response.getCode());
			}
		} else {
			Log.d(App.TAG, "FAILED: getAdverts response is NULL");
		}

		downloadCategories();
	}

	/**
	 * Keeps adverts created within App.NEW_ADVERTS_MAX_DELTATIME seconds of now and shows the
	 * no-adverts view when none remain.
	 */
	private ArrayList<Advert> filterAdverts(ArrayList<Advert> adverts) {

		ArrayList<Advert> filteredAdverts = new ArrayList<Advert>();

		long now = System.currentTimeMillis() / 1000;

		for (int i = 0; i < adverts.size(); i++) {

			// created is parsed as seconds since the epoch to match now; a non-numeric value
			// throws NumberFormatException.
			long created = Long.parseLong(adverts.get(i).getCreated());

			if ((now - created) <= App.NEW_ADVERTS_MAX_DELTATIME) {
				filteredAdverts.add(adverts.get(i));
			}
		}

		if (filteredAdverts.size() <= 0) {
			keineInsFragments();
		}

		return filteredAdverts;
	}

	/**
	 * Counts the new adverts of one page's whole response, not the filtered list; the menu badge
	 * shows the sum over the pages listed.
	 */
	private Integer countNewAdverts(ArrayList<Advert> adverts) {

		long now = System.currentTimeMillis() / 1000;

		int count = 0;

		for (int i = 0; i < adverts.size(); i++) {

			long created = Long.parseLong(adverts.get(i).getCreated());

			// Example: an advert created 100 seconds ago counts if App.NEW_ADVERTS_MAX_DELTATIME
			// is 100 or more.
			if ((now - created) <= App.NEW_ADVERTS_MAX_DELTATIME) {
				count++;
			}
		}

		return count;
	}

	@Override
	public void onAdvertDetailsDownloadCompleted(GetAdvertDetailsResponse detailsResponse) {

		// Shows the seller's Facebook name, then hands the response to detailsFragment, which must
		// implement the details listener.
		Toast.makeText(this, detailsResponse.getSeller().getFacebookName(), Toast.LENGTH_LONG).show();
		((AdvertDetailsDownloader.AdvertDetailsDownloadListener) detailsFragment).onAdvertDetailsDownloadCompleted(detailsResponse);

	}

	public void updateFragments(int id, ArrayList<Advert> adverts) {
		Fragment f = getViewpagerFragment(mViewPager, id);

		// The page may not exist yet, in which case the update is dropped; when present it must
		// implement AdvertsDownloadListener.
		if (f != null) {
			((AdvertsDownloader.AdvertsDownloadListener) f).onAdvertsDownloadCompleted(adverts);
		}
	}

	public void clearFragments() {
		Fragment f = getViewpagerFragment(mViewPager, FRAGMENT_ADVERTS);
		((AdvertsDownloader.AdvertsDownloadListener) f).onClear();

	}

	/**
	 * Passes the searched text to the adverts page; the search box is already cleared by then.
	 */
	public void keineInsFragments() {
		Fragment f = getViewpagerFragment(mViewPager, FRAGMENT_ADVERTS);
		((AdvertsDownloader.AdvertsDownloadListener) f).onNoAds(searchText != null ? searchText : "");

	}

	public void keineWeiterenInsFragments() {
		Fragment f = getViewpagerFragment(mViewPager, FRAGMENT_ADVERTS);
		((AdvertsDownloader.AdvertsDownloadListener) f).onClear();

	}

	public void updateMypage() {
		Fragment f = getViewpagerFragment(mViewPager, FRAGMENT_MYPAGE);
		((DetailsFragmentX) f).doAfterViewInjection();
	}

	/* looks up a pager fragment by the tag FragmentPagerAdapter gives it */
	public Fragment getViewpagerFragment(ViewPager container, int position) {
		String name = makeFragmentName(container.getId(), position);
		return mFragmentManager.findFragmentByTag(name);
	}

	/**
	 * Builds the tag FragmentPagerAdapter uses, e.g. pager id 7 and position 1 give
	 * "android:switcher:7:1"; any other format makes lookups return null.
	 */
	private static String makeFragmentName(int viewId, int index) {
		return "android:switcher:" + viewId + ":" + index;
	}

	/**
	 * Whoever registers through setScrollListener is told to reset its scroll before a new list is
	 * loaded from the menu or a search.
	 */
	public interface ResetScrollListener {
		public void resetScroll();
	}

	ResetScrollListener scrollListener;

	public void setScrollListener(ResetScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	public void onClick(View v) {
		scrollListener.resetScroll();

		int category = 0;
		lastId = v.getId();
		menu_search_text.setText("");
		// searchText becomes an empty string rather than null, so the next request still carries
		// an empty full-text value.
		searchText = "";

		switch (v.getId()) {
		case R.id.menu_item_cat_umkreis:
			category = 0;
			prepareForDownload(category);
			onlyNewAdverts = false;

			break;
		case R.id.menu_item_cat_neu:
			category = 0;
			prepareForDownload(category);
			onlyNewAdverts = true;

			break;
		default:
			int pos = v.getId();

			// Category entries have their list index as view id, so pos indexes mCategories
			// directly.
			category = mCategories.get(pos).getId();
			trackClickGA(getString(R.string.ga_click_category), "" + ((TextView) v).getText());
			// Log category stats

			if (App.isUserLoggedIn() && App.getPrefLogin() != null) {
				logcategory_task.logCategory("track_user_category.php?user_id=" + App.getPrefLogin().getUserID() + "&category_id=" + category);
			}
			prepareForDownload(category);
			onlyNewAdverts = false;
			break;

		}
		// Returns from details to the pager, shows the adverts tab and closes the menu.
		toggleVisibility(true);

		getSupportActionBar().setSelectedNavigationItem(FRAGMENT_ADVERTS);

		mSlidingMenu.toggle();

	}

	/**
	 * Restarts the list for a category from offset 0 and leaves the details view first. Search
	 * text and onlyNewAdverts are untouched; callers set the flag after this returns, and it is
	 * read only once the adverts response arrives.
	 */
	public void prepareForDownload(int category) {
		selectedAdvertsCategoryId = category;
		mAdverts.clear();
		advertsOffset = 0;
		if (isDetailsFragment) {
			onBackPressed();
		}
		startAdvertsDownload();
	}

	@Override
	public void onBackPressed() {
		// Switches the pager and tabs back before super pops the details fragment off the back
		// stack.
		if (isDetailsFragment) {
			toggleVisibility(isDetailsFragment);
		}
		super.onBackPressed();
	}

	/**
	 * true shows the pager with tab navigation; false shows the details frame with standard
	 * navigation; isDetailsFragment follows either way.
	 */
	private void toggleVisibility(boolean toggle) {
		if (toggle) {
			mViewPager.setVisibility(View.VISIBLE);
			detailsFrame.setVisibility(View.GONE);
			getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			isDetailsFragment = false;
		} else {
			mViewPager.setVisibility(View.GONE);
			detailsFrame.setVisibility(View.VISIBLE);
			getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			isDetailsFragment = true;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Request code 1001 is passed on to the sell page, since the result comes back to the
		// activity.
		case 1001:
			Fragment f = getViewpagerFragment(mViewPager, FRAGMENT_SELL);
			if (f != null) {
				((SellFragment) f).onActivityResult(requestCode, resultCode, data);
			}
			break;

		default:
			break;
		}
		// Result codes 901 and 902 both carry an advertID extra and open that advert in the
		// details frame; 903 finishes this activity.
		switch (resultCode) {
		case 901:
			int advertID = data.getExtras().getInt("advertID");
			advertFromId(advertID);
			break;
		case 902:
			int advertID2 = data.getExtras().getInt("advertID");
			advertFromId(advertID2);
			break;
		case 903:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Needs a stored login, whose hash is sent with the id; the request goes through
	 * ObjectKryptFactory.kryptObject before advertFromId_task sends it.
	 */
	public void advertFromId(Integer advertID) {
		AdvertFromIdRequest fromIdRequest = new AdvertFromIdRequest();
		fromIdRequest.setAdvertID(advertID);
		fromIdRequest.setHash(App.getPrefLogin().getHash());

		AdvertFromIdRequest kryptedRequest = (AdvertFromIdRequest)ObjectKryptFactory.kryptObject(fromIdRequest, null);	
		advertFromId_task.advertFromId(kryptedRequest, this);

	}

	@Override
	public void onAdvertsFromIdCompleted(Advert response) {
		// Details mode is entered before the fragment is placed, so the frame is visible when it
		// appears.
		toggleVisibility(false);

		FragmentTransaction ft = mFragmentManager.beginTransaction();
		Fragment newFragment = DetailsFragmentX_.builder().advert(response).build();
		String tag = "detailsFragX";

		// Adding to the back stack lets back, or home while in details mode, pop this fragment and
		// return to the pager.
		ft.addToBackStack(tag);
		ft.replace(R.id.details_framelayout, newFragment).commit();

	}

	@Override
	public void myPageCalled() {
		getSupportActionBar().setSelectedNavigationItem(FRAGMENT_MYPAGE);
	}

	public void doit() {

	}

	/**
	 * Shows the adverts tab with a fresh all-categories list restricted to new adverts, then
	 * closes the loading dialog.
	 */
	@Override
	public void advertGridCalled() {
		getSupportActionBar().setSelectedNavigationItem(FRAGMENT_ADVERTS);

		prepareForDownload(0);
		onlyNewAdverts = true;
		App.stopLoadingDialog();
	}

	@Bean
	AdvertsFromIdTask adver_from_id_task;

	@Bean
	AddAdvertTask addAdvert_task;

	@Bean
	AdvertsFromIdTask advertFromId_task;

	@Override
	public void callLoginPage() {
		toggleVisibility(true);
		getSupportActionBar().setSelectedNavigationItem(FRAGMENT_MYPAGE);
	}

	@Override
	public void onNoAds(String textSearch) {

	}

	/**
	 * Push events are also forwarded to the my-page fragment when it exists.
	 */
	@Override
	public void pushReceived(int context, int id) {
		super.pushReceived(context, id);
		
		MyPageFragment mypage= (MyPageFragment) getViewpagerFragment(mViewPager, MainActivity.FRAGMENT_MYPAGE);
		if(mypage!=null){
			mypage.pushReceived(context, id);
		}
	}

	@Override
	public void advertDetailsPageCalled() {
		// A pending value of 2 is cleared once the details page is called.
		if (App.TODO_NEXT == 2) {
			App.TODO_NEXT = 0;
		}
	}

	@Override
	public void sellPageCalled() {
		getSupportActionBar().setSelectedNavigationItem(FRAGMENT_SELL);
		// A pending value of 1 is cleared once the sell page is called.
		if (App.TODO_NEXT == 1) {
			App.TODO_NEXT = 0;
		}
	}

	/**
	 * null means no full-text filter; it is set by the search action, replaced from the server's
	 * next URI, and cleared by setAdvertsOffset.
	 */
	public String searchText = null;

	public void setSearch(String string) {
		searchText = string;

	}

	@Bean
	GetHashTagTask hash_task;

	private void hashtags() {

		// A threshold of 1 lets the suggestion dropdown appear from the first character.
		menu_search_text.setThreshold(1);

		menu_search_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The cancel icon is only visible while the field holds text.
				if (s.length() > 0) {
					menu_search_cancle.setVisibility(View.VISIBLE);
				} else {
					menu_search_cancle.setVisibility(View.GONE);
				}
				hashTagProcessing(s, start, before, count);
			}
		});

	}

	public void hashTagProcessing(CharSequence s, int start, int before, int count) {
		String text = s.toString();
		String hashTag = "";
		// count 0 means no characters were added (a deletion or a cleared field), so nothing is
		// sent.
		if (count != 0) {

			Pattern MY_PATTERN = Pattern.compile("#\\s*(\\w+)");

			// the last hashtag in the text is the one sent to the server
			Matcher mat = MY_PATTERN.matcher(text);
			while (mat.find()) {
				hashTag = (mat.group(1));
			}
			if (!(hashTag.equals(""))) {
				Log.d("xxx", "sond to server: " + hashTag);
				HashTagRequest request = new HashTagRequest();
				request.setQuery(hashTag);
				hash_task.getHashTags(request, this);

			}
		}

	}

	@Override
	public void onGetHashCompleted(HashTagResponse result) {
		Log.d("xxx", "From server: " + result.getHashTags().size());
		// ArrayAdapter shows each HashTag through its toString; the new suggestions replace the
		// adapter and the dropdown opens at once.
		ArrayAdapter<HashTag> adapter = new ArrayAdapter<HashTag>(this, android.R.layout.simple_dropdown_item_1line, result.getHashTags());
		menu_search_text.setAdapter(adapter);
		menu_search_text.showDropDown();
	}

}
