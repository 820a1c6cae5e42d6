/*
 * Shows one advert and runs every action a visitor or its owner can take on it. Loading is a chain
 * of callbacks. doAfterViewInjection fetches the advert, or uses the fragment argument for guests.
 * onAdvertsFromIdCompleted fills the header and asks for the public details.
 * onAdvertDetailsDownloadCompleted shows the seller and the question list, then requests the
 * per-user details for logged-in users. onUserAdvertDetailsCompleted stores uDetail, wires the
 * question list and switches the panels. Most actions send a request through an injected task
 * bean, show a loading dialog, and on completion stop it and restart the chain with
 * doAfterViewInjection. uDetail is the shared state; it stays null until the per-user details
 * arrive.
 */
package at.soltalor.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import at.soltalor.AngeboteActivity_;
import at.soltalor.App;
import at.soltalor.ChatActivity_;
import at.soltalor.GalleryActivity_;
import at.soltalor.MainActivity;
import at.soltalor.MainActivity_;
import at.soltalor.R;
import at.soltalor.UpdateActivity_;
import at.soltalor.UserDetailActivity_;
import at.soltalor.adapter.FAArrayAdapter;
import at.soltalor.dialog.SelectImgTypeDialog;
import at.soltalor.gson.AddAnswerRequest;
import at.soltalor.gson.AddAnswerResponse;
import at.soltalor.gson.AddBidRequest;
import at.soltalor.gson.AddBidResponse;
import at.soltalor.gson.AddObservedAdvertRequest;
import at.soltalor.gson.AddObservedAdvertResponse;
import at.soltalor.gson.AddQuestionRequest;
import at.soltalor.gson.AddQuestionResponse;
import at.soltalor.gson.AdvertFromIdRequest;
import at.soltalor.gson.BuyAdvertRequest;
import at.soltalor.gson.BuyAdvertResponse;
import at.soltalor.gson.ConfirmOfferRequest;
import at.soltalor.gson.ConfirmOfferResponse;
import at.soltalor.gson.GetAdvertDetailsRequest;
import at.soltalor.gson.GetAdvertDetailsResponse;
import at.soltalor.gson.GetUserAdvertDetailsRequest;
import at.soltalor.gson.GetUserAdvertDetailsResponse;
import at.soltalor.gson.RemoveAdvertRequest;
import at.soltalor.gson.RemoveAdvertResponse;
import at.soltalor.gson.RemoveQuestionRequest;
import at.soltalor.gson.RemoveQuestionResponse;
import at.soltalor.gson.ReportRequest;
import at.soltalor.gson.ReportResponse;
import at.soltalor.io.AddAnswerTask;
import at.soltalor.io.AddBidTask;
import at.soltalor.io.AddObservedAdvertTask;
import at.soltalor.io.AddQuestionTask;
import at.soltalor.io.AdvertDetailsDownloader;
import at.soltalor.io.AdvertsFromIdTask;
import at.soltalor.io.BuyAdvertTask;
import at.soltalor.io.ConfirmOfferTask;
import at.soltalor.io.RemoveAdvertTask;
import at.soltalor.io.RemoveObservedAdvertTask;
import at.soltalor.io.RemoveQuestionTask;
import at.soltalor.io.ReportTask;
import at.soltalor.io.UserAdvertDetailsDownloader;
import at.soltalor.krypto.ObjectKryptFactory;
import at.soltalor.model.Advert;
import at.soltalor.model.Question;
import at.soltalor.model.Seller;
import at.soltalor.push.PushReceiver;
import at.soltalor.utils.UIThread;
import at.soltalor.utils.Utils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;

@EFragment
@OptionsMenu(R.menu.advertsdetail)
public class DetailsFragmentX extends SoltalorFragment implements AdvertsFromIdTask.AdvertsFromIdCompleteListener,
		ConfirmOfferTask.ConfirmOfferCompleteListener, AddAnswerTask.AddAnswerCompleteListener,
		AddBidTask.AddBidCompleteListener, UserAdvertDetailsDownloader.UserAdvertDetailsCompleteListener,
		AdvertDetailsDownloader.AdvertDetailsDownloadListener, AddQuestionTask.AddQuestionCompleteListener,
		ReportTask.ReportCompleteListener, RemoveAdvertTask.RemoveAdvertCompleteListener,
		BuyAdvertTask.BuyAdvertCompleteListener, AddObservedAdvertTask.AddObservedAdvertCompleteListener,
		RemoveObservedAdvertTask.RemoveObservedAdvertCompleteListener,
		RemoveQuestionTask.RemoveQuestionCompleteListener, PushReceiver {

	/**
	 * Each task bean is handed this fragment as its listener, so its result arrives in the
	 * matching on...Completed method of this class.
	 */
	@Bean
	AdvertsFromIdTask advertFromId_task;

	@Bean
	ConfirmOfferTask confirmoffer_task;

	@Bean
	AddAnswerTask addanswer_task;

	@ViewById
	TextView include_iboughtit_text;

	@Bean
	AddBidTask addbid_task;

	@ViewById
	TextView details_advert_titel, details_advert_description, details_advert_seller, details_bid, details_bitcount,
			details_iam_gebotecount, details_gebotliegtbei, details_gegenangebot, txt_links_neben_bidEditText;

	@Bean
	ReportTask report_task;

	@Bean
	RemoveAdvertTask removeadvert_task;

	@Bean
	BuyAdvertTask buyadvert_task;

	@Bean
	AddObservedAdvertTask addobserved_task;

	@Bean
	RemoveObservedAdvertTask removeobserved_task;

	/**
	 * Sends the same request type as action_save, but to removeobserved_task. The item is only
	 * made visible inside the uDetail != null branch of onPrepareOptionsMenu, so uDetail is set by
	 * the time the callback writes to it.
	 */
	@OptionsItem
	public void action_save_undo() {

		AddObservedAdvertRequest request = new AddObservedAdvertRequest();

		request.setAdvertID(advert.getId());
		request.setHash(App.getPrefLogin().getHash());

		AddObservedAdvertRequest kryptedRequest = (AddObservedAdvertRequest) ObjectKryptFactory.kryptObject(request, null);

		App.showLoadingDialog(getActivity());

		removeobserved_task.removeObservedAdvert(kryptedRequest, this);
	}

	/**
	 * Updates the local flag instead of reloading everything. Invalidating the menu makes
	 * onPrepareOptionsMenu run again, which hides undo and shows save once more because observed
	 * is now 0.
	 */
	public void onRemoveObservedAdvertCompleted(AddObservedAdvertResponse response) {
		uDetail.setObserved(0);
		getActivity().supportInvalidateOptionsMenu();
		App.stopLoadingDialog();
	}

	@OptionsItem
	public void action_share() {

		App.share(getActivity(), advert.id);

	}

	/**
	 * Adds the advert to the user's observed list. The callback sets observed to 1, so the next
	 * menu preparation shows undo in place of save.
	 */
	@OptionsItem
	public void action_save() {
		AddObservedAdvertRequest request = new AddObservedAdvertRequest();

		request.setAdvertID(advert.getId());
		request.setHash(App.getPrefLogin().getHash());

		AddObservedAdvertRequest kryptedRequest = (AddObservedAdvertRequest) ObjectKryptFactory.kryptObject(request, null);

		App.showLoadingDialog(getActivity());

		addobserved_task.addObservedAdvert(kryptedRequest, this);
	}

	public void onAddObservedAdvertCompleted(AddObservedAdvertResponse response) {
		uDetail.setObserved(1);
		getActivity().supportInvalidateOptionsMenu();
		App.stopLoadingDialog();
	}

	@Bean
	AddQuestionTask addquestion_task;

	@Bean
	RemoveQuestionTask remove_questiontask;

	/**
	 * Passes the advert field, which after a reload holds the copy returned by the server rather
	 * than the fragment argument.
	 */
	@Click
	public void details_rel_img() {

		GalleryActivity_.intent(getActivity()).advert(advert).start();

	}

	/**
	 * theSeller is assigned only in onAdvertDetailsDownloadCompleted. A tap before then throws on
	 * theSeller.getUserID(); the catch prints it and nothing opens. The edit flag is null whenever
	 * uDetail has not been loaded.
	 */
	@Click
	public void linearUser() {
		try {

			UserDetailActivity_.intent(getActivity()).userID(theSeller.getUserID()).edit(uDetail != null ? uDetail.isOwner():null).start();
		} catch (Exception e) {
		  e.printStackTrace();
		}

	}

	/**
	 * This panel is made visible only for a sold advert, and then only to its owner or to a buyer
	 * whose bid was confirmed.
	 */
	@Click
	public void cIboughtIt() {
		ChatActivity_.intent(getActivity()).advertID(advert.getId()).start();
	}

	/**
	 * Compares against the bid count that onAdvertsFromIdCompleted wrote into
	 * details_iam_gebotecount, so the offers screen opens only when at least one bid exists. The
	 * current uDetail goes along with the advert.
	 */
	@Click
	public void cIamTheSeller() {

		if (!details_iam_gebotecount.getText().toString().equals("0")) {
			AngeboteActivity_.intent(getActivity()).advert(advert).response(uDetail).start();

		}

	}

	/**
	 * Only the positive button leads to buyFixed; cancel just closes the dialog without sending
	 * anything.
	 */
	public void buyFixedDecision() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

		// Setting Dialog Title
		alertDialog.setTitle(R.string.app_name);

		// Setting Dialog Message
		alertDialog.setMessage("Kauf bestätigen");

		alertDialog.setPositiveButton("Kaufen", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				buyFixed();
			}
		});

		// on pressing cancel button
		alertDialog.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		alertDialog.show();

	}

	public void buyFixed() {

		BuyAdvertRequest request = new BuyAdvertRequest();
		request.setAdvertID(advert.getId());
		request.setHash(App.getPrefLogin().getHash());

		App.showLoadingDialog(getActivity());

		BuyAdvertRequest kryptedRequest = (BuyAdvertRequest) ObjectKryptFactory.kryptObject(request, null);

		buyadvert_task.buyAdvert(kryptedRequest, this);

	}

	/**
	 * Reloads the whole screen so that the sold ribbon and the chat panel reflect the server state
	 * after the purchase.
	 */
	public void onBuyAdvertCompleted(BuyAdvertResponse response) {

		App.stopLoadingDialog();

		doAfterViewInjection();
	}

	/**
	 * Handles both kinds of advert from one button. A fixed-price advert goes to the purchase
	 * confirmation. Any other advert needs a bid of at least 10% of its price before the bid
	 * confirmation opens. Guests are sent to MainActivity on FRAGMENT_MYPAGE, the same route
	 * details_frageanverkaufer uses.
	 */
	@Click
	public void RelativeLayoutBid() {

		if (App.isUserLoggedIn()) {

			trackClickGA(getString(R.string.ga_click_biete));

			if (advert.getFixedPrice() == 1) {

				buyFixedDecision();

			} else {

				// Empty or non-numeric text counts as a bid of 0, which is below 10% of any price.
				float eingegebenerWert;
				try {
					eingegebenerWert = Float.parseFloat(details_bid.getText().toString());
				} catch (NumberFormatException e) {
					eingegebenerWert = 0;
				}

				// The bid as a percentage of the price. For a price of 200, a bid of 15 gives
				// 15*100/200 = 7.5 and is refused; a bid of 20 gives exactly 10 and passes.
				float result = (eingegebenerWert * 100) / advert.getPrice();

				Log.d("xxx", result + " resull");

				if (result >= 10) {

					AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

					// Setting Dialog Title
					alertDialog.setTitle(R.string.app_name);

					// Setting Dialog Message
					alertDialog.setMessage("Willst du " + Utils.formatPrice(eingegebenerWert) + " bieten?");

					alertDialog.setPositiveButton("Bieten", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							addBid();
						}
					});

					// on pressing cancel button
					alertDialog.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

					alertDialog.show();

				} else {

					App.customDialog(getActivity(), "Du musst mindestens 10% des Preises bieten");

				}
			}

		} else {

			App.TODO_NEXT = 2;
			MainActivity_.intent(getActivity()).goToPage(MainActivity.FRAGMENT_MYPAGE).start();

		}

	}

	@ViewById
	Button details_frageAbbrechen, details_frageSenden, details_frageanverkaufer;

	@ViewById
	EditText details_fragetext;

	@ViewById
	LinearLayout cfrage, cbiete, cIamTheSeller, cIhaveDoneSomeBid, cIboughtIt;

	@ViewById
	LinearLayout c;

	/**
	 * Sends the raw text of details_bid, not the float checked in RelativeLayoutBid, so a typed
	 * "15.50" reaches the server as that text.
	 */
	public void addBid() {

		AddBidRequest request = new AddBidRequest();
		request.setAdvertID(advert.getId());
		request.setPrice(details_bid.getText().toString());
		request.setHash(App.getPrefLogin().getHash());

		App.showLoadingDialog(getActivity());

		AddBidRequest kryptedRequest = (AddBidRequest) ObjectKryptFactory.kryptObject(request, null);

		addbid_task.addBid(kryptedRequest, this);

	}

	/**
	 * The success dialog is shown first, then the reload replaces the panels with the server's
	 * view of the new bid.
	 */
	public void onAddBidCompleted(AddBidResponse response) {
		App.stopLoadingDialog();
		App.customDialog(getActivity(), "Gebot erfolgreich abgegeben");
		doAfterViewInjection();
	}

	/**
	 * Only swaps the panels back. The typed question stays in details_fragetext; it is cleared
	 * only after a successful send.
	 */
	@Click
	public void details_frageAbbrechen() {

		cfrage.setVisibility(View.GONE);
		cbiete.setVisibility(View.VISIBLE);

	}

	/**
	 * SHOW_FORCED opens the keyboard for the focused question field without the user tapping it.
	 * onAddQuestionCompleted later toggles the keyboard again.
	 */
	@Click
	public void details_frageanverkaufer() {

		if (App.isUserLoggedIn()) {

			cfrage.setVisibility(View.VISIBLE);
			cbiete.setVisibility(View.GONE);
			details_fragetext.requestFocus();
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInputFromWindow(details_fragetext.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED,
					0);

		} else {

			App.TODO_NEXT = 2;
			MainActivity_.intent(getActivity()).goToPage(MainActivity.FRAGMENT_MYPAGE).start();

		}

	}

	/**
	 * Only an exactly empty text is ignored. Text made only of spaces is still sent.
	 */
	@Click
	public void details_frageSenden() {

		if (!details_fragetext.getText().toString().equals("")) {

			AddQuestionRequest request = new AddQuestionRequest();

			request.setQuestion(details_fragetext.getText().toString());
			request.setAdvertID(advert.getId());
			request.setHash(App.getPrefLogin().getHash());

			AddQuestionRequest kryptedRequest = (AddQuestionRequest) ObjectKryptFactory.kryptObject(request, null);

			App.showLoadingDialog(getActivity());

			addquestion_task.addQuestion(kryptedRequest, this);

		}
	}

	/**
	 * Clears the field and toggles the keyboard that details_frageanverkaufer forced open. It then
	 * sets scrollList so that the reload it triggers scrolls the list to the new question.
	 */
	public void onAddQuestionCompleted(AddQuestionResponse response) {

		App.stopLoadingDialog();

		cfrage.setVisibility(View.GONE);
		cbiete.setVisibility(View.VISIBLE);

		details_fragetext.setText("");

		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInputFromWindow(details_fragetext.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT,
				0);

		scrollList  = true;
		doAfterViewInjection();

	}

	/**
	 * Filled from the fragment argument "myDateExtra". Guests see this object as it is; for
	 * logged-in users onAdvertsFromIdCompleted replaces it with the server copy.
	 */
	@FragmentArg("myDateExtra")
	Advert advert;

	/**
	 * The header is inflated with the list as parent so it gets list layout parameters, but it is
	 * not attached; addHeaderView adds it as a non-selectable first row. Because the header
	 * occupies position 0, the list listeners use details_mainList.getItemAtPosition, which
	 * accounts for that offset.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_details_main, container, false);

		details_mainList = (ListView) v.findViewById(R.id.details_mainList);

		LayoutInflater headerInflater = getActivity().getLayoutInflater();

		header = (ViewGroup) headerInflater.inflate(R.layout.fragment_details_header, details_mainList, false);

		details_mainList.addHeaderView(header, null, false);

		return v;
	}

	private ViewGroup header;

	@ViewById
	ImageView details_advert_img, details_user_img, details_galery_exists, details_ribbon_sold, details_ribbon_new;

	ListView details_mainList;

	/**
	 * Reuses a map fragment the child FragmentManager already holds, for example after recreation;
	 * otherwise it creates one and commits it into details_maplayout. details_map relies on
	 * mapFragment being set here.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		FragmentManager fm = getChildFragmentManager();

		mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.details_maplayout);

		if (mapFragment == null) {
			mapFragment = SupportMapFragment.newInstance();
			fm.beginTransaction().replace(R.id.details_maplayout, mapFragment).commit();
		}

	}

	@ViewById
	LinearLayout details_maplayout;

	private SupportMapFragment mapFragment;

	private GoogleMap map;

	/**
	 * Toggles the map between VISIBLE and INVISIBLE, so its space is kept while hidden. The marker
	 * and camera are set up only the first time a GoogleMap is obtained. If getMap returns null,
	 * map stays null and the next opening tries again.
	 */
	@Click
	public void details_map() {

		if (details_maplayout.getVisibility() == View.VISIBLE) {
			details_maplayout.setVisibility(View.INVISIBLE);
		} else {
			details_maplayout.setVisibility(View.VISIBLE);
			LatLng position = new LatLng(advert.getLocation().getLatitude(), advert.getLocation().getLongitude());
			// Getting GoogleMap object from the fragment
			if (map == null) {
				map = mapFragment.getMap();
				if (mapFragment != null && map != null) {
					map.addMarker(new MarkerOptions().snippet(advert.getDescription()).title(advert.getTitle())
							.position(position));
					// Jumps to zoom 10 on the advert's position, then animates in to zoom 15 over
					// 1000 ms.
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 10));
					map.animateCamera(CameraUpdateFactory.zoomTo(15), 1000, null);
				} else {
					UIThread.toast(getActivity(), "Map konnte nicht geladen werden", 1000);
				}
			}
		}
	}

	/**
	 * Starts the load chain. It runs once after view injection and again as the refresh step after
	 * most actions and pushes. Logged-in users always get a fresh copy from the server.
	 */
	@AfterViews
	public void doAfterViewInjection() {

		// wenn er eingeloggt ist => reload
		if (App.getPrefLogin() != null) {

			AdvertFromIdRequest request = new AdvertFromIdRequest();
			request.setAdvertID(advert.getId());
			request.setHash(App.getPrefLogin().getHash());
			advertFromId_task.advertFromId(request, this);

		}
		// wenn er nicht eingeloggt, dann vwrwende das advert was ihm uebergeben wurde
		else {

			// Guests skip the network round trip; the completion handler runs at once with the
			// advert passed to the fragment.
			onAdvertsFromIdCompleted(advert);

		}
	}

	public void onAdvertsFromIdCompleted(Advert response) {

		// A response without an id means the advert no longer exists, so its screen is closed.
		if (response.getId() == null) {
			Toast.makeText(getActivity(), "Diese Anzeige wurde gelöscht!", Toast.LENGTH_LONG).show();

			getActivity().finish();

		} else {

			advert = response;

			// The gallery marker appears only when there are at least two thumbnails. With a
			// single thumbnail the cover already shows the only image.
			if (advert.getThumbnails().length > 1) {
				details_galery_exists.setVisibility(View.VISIBLE);
			} else {
				details_galery_exists.setVisibility(View.INVISIBLE);
			}

			details_bitcount.setText("" + advert.getBidCount());
			details_iam_gebotecount.setText("" + advert.getBidCount());

			// Prefills the bid field with the full price. RelativeLayoutBid parses this text, so
			// an untouched field bids 100% of the price.
			details_bid.setText(advert.getPrice() + "");

			String picUrl = advert.getCover().replace("\\", "");

			Log.d("xxx", picUrl);

			ImageLoader.getInstance().displayImage(picUrl, details_advert_img);

			GetAdvertDetailsRequest request = new GetAdvertDetailsRequest();
			request.setAdvertID(advert.getId());

			mAdvertDetailsDownloader.downloadAdvertDetails(request, this);

			details_advert_titel.setText(advert.getTitle());

			details_advert_description.setText(advert.getDescription());

			// Shown after the details download has started. It is stopped in
			// onAdvertDetailsDownloadCompleted for guests, or in onUserAdvertDetailsCompleted for
			// logged-in users.
			App.showLoadingDialog(getActivity());

		}

	}

	Seller theSeller;

	@Bean
	AdvertDetailsDownloader mAdvertDetailsDownloader;

	@Bean
	UserAdvertDetailsDownloader useradvertdetails_task;

	ArrayAdapter<Question> adapterQuestions;

	Dialog rebidDialog;

	@ViewById
	LinearLayout linlay_gegenangebot;

	Dialog answerDialog;

	/**
	 * Second stage of the load chain. It stores the seller, shows the seller's name and avatar,
	 * and builds a new question adapter on every reload. Logged-in users then continue to the
	 * per-user details; guests end here.
	 */
	@Override
	public void onAdvertDetailsDownloadCompleted(GetAdvertDetailsResponse response) {

		theSeller = response.getSeller();

		// Without a social name the seller is shown by a shortened e-mail address; otherwise by a
		// shortened name.
		if (response.getSeller().getFacebookName() == null) {

			details_advert_seller.setText(App.mailTrim(response.getSeller().getEmail()));

		} else {

			details_advert_seller.setText(App.nameTrim(response.getSeller().getFacebookName()));

		}

		// etwas wacklig, weil es doch 2 verschiedene Avatare von FB / aus der datenbank gibt
		if (response.getSeller().getFacebookName() != null) {

			String fbPicUrl = "https://graph.facebook.com/" + response.getSeller().getFacebookID()
					+ "/picture?type=normal";
			ImageLoader.getInstance().displayImage(fbPicUrl, details_user_img);

		} else {

			String picUrl = response.getSeller().getUserThumbnail();
			ImageLoader.getInstance().displayImage(picUrl, details_user_img);

		}

		// If building or setting the adapter throws, the exception is printed and the list keeps
		// its previous adapter.
		try {

			adapterQuestions = new FAArrayAdapter(getActivity(), response.getQuestions(), response.getSeller());
			details_mainList.setAdapter(adapterQuestions);
			scrollToEnd();

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (App.isUserLoggedIn()) {

			GetUserAdvertDetailsRequest request = new GetUserAdvertDetailsRequest();

			request.setAdvertID(advert.getId());
			request.setHash(App.getPrefLogin().getHash());

			GetUserAdvertDetailsRequest kryptedRequest = (GetUserAdvertDetailsRequest) ObjectKryptFactory.kryptObject(request, null);

			useradvertdetails_task.getUserAdvertDetails(kryptedRequest, this);

		} else {
			App.stopLoadingDialog();
		}

	}

	/**
	 * One-shot flag. It is set only by onAddQuestionCompleted and always reset by scrollToEnd, so
	 * exactly one reload after adding a question scrolls.
	 */
	boolean scrollList = false;
	
	/**
	 * With one header row and, for example, 3 questions, the questions sit at list positions 1 to
	 * 3. Scrolling to getCount() therefore reaches the last question. The scroll is posted so it
	 * runs after the list has laid out the new adapter.
	 */
	public void scrollToEnd(){
		
		if(scrollList){
			
		  adapterQuestions.notifyDataSetChanged();
			details_mainList.post(new Runnable() {
			    @Override
			    public void run() {
			    	if (adapterQuestions.getCount() > 0) {
			    		details_mainList.smoothScrollToPosition(adapterQuestions.getCount());
			    	  }
			    }
			});
		}
		scrollList = false;

	}
	
	/**
	 * Last stage of the load chain. The listeners are installed again on every reload and read
	 * uDetail through the field, so they always see the latest response. The visibility blocks
	 * below run in order and none resets the panels first. A later block overrides an earlier one,
	 * and a panel set on a previous reload keeps its state when its condition no longer holds.
	 */
	@Override
	public void onUserAdvertDetailsCompleted(GetUserAdvertDetailsResponse response) {

		App.stopLoadingDialog();

		uDetail = response;

		Log.d("xxx", uDetail.getUserBid() + "dddddd");

		details_mainList.setOnItemClickListener(new OnItemClickListener() {

			// Kept as listener fields, so the answer button always uses the question and text
			// field from the most recent click.
			Question element;

			EditText answer;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				element = (Question) details_mainList.getItemAtPosition(position);

				// Only the owner can answer, and only questions that have no answer yet; other
				// clicks do nothing.
				if (uDetail.getOwner() == 1) {

					if (element.getAnswer() == null) {

						answerDialog = new SelectImgTypeDialog(getActivity());
						answerDialog.setContentView(R.layout.dialog_antwort);
						answerDialog.setTitle(R.string.txt_antwort);
						answer = (EditText) answerDialog.findViewById(R.id.dantwort_antwort);

						// The answer button closes the dialog and sends the typed answer.
						Button btn_antworten = (Button) answerDialog.findViewById(R.id.dantwort_btn_antwort);
						btn_antworten.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								answerDialog.dismiss();

								AddAnswerRequest request = new AddAnswerRequest();

								request.setQuestionID(element.getQuestionID());
								request.setAnswer(answer.getText().toString());
								request.setHash(App.getPrefLogin().getHash());

								AddAnswerRequest kryptedRequest = (AddAnswerRequest) ObjectKryptFactory.kryptObject(request, null);

								addAnswer(kryptedRequest);

							}
						});
						// The cancel button only closes the dialog.
						Button btn_cancle = (Button) answerDialog.findViewById(R.id.dantwort_btn_cancle);
						btn_cancle.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								answerDialog.dismiss();
							}
						});
						answerDialog.show();

					}

				}

			}

		});

		details_mainList.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// Any user can report a question; the remove button is shown only to the owner.
				final Question element = (Question) details_mainList.getItemAtPosition(position);

				final Dialog fragemelden = new SelectImgTypeDialog(getActivity());
				fragemelden.setContentView(R.layout.dialog_fragemelden);
				fragemelden.setTitle(R.string.app_name);

				Button btn_cancle = (Button) fragemelden.findViewById(R.id.buttonCancel);
				btn_cancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						fragemelden.dismiss();
					}
				});

				Button btn_melden = (Button) fragemelden.findViewById(R.id.buttonMelden);
				btn_melden.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// Type 2 marks a question report; onReportCompleted shows the matching
						// message for it.
						report(2, element.getQuestionID());

						fragemelden.dismiss();
					}
				});

				Button btn_loeschen = (Button) fragemelden.findViewById(R.id.buttonRemove);
				if (uDetail.isOwner()) {
					btn_loeschen.setVisibility(View.VISIBLE);
				} else {
					btn_loeschen.setVisibility(View.GONE);
				}

				btn_loeschen.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						deleteQuestion(element.getQuestionID());

						fragemelden.dismiss();
					}
				});

				fragemelden.show();

				// Consumed, so the item click does not open the answer dialog as well.
				return true;
			}
		});

		if (uDetail.getOwner() == 1) {

			details_frageanverkaufer.setVisibility(View.GONE);
			cIamTheSeller.setVisibility(View.VISIBLE);
			cIhaveDoneSomeBid.setVisibility(View.GONE);
			c.setVisibility(View.GONE);

		}

		// A user who already bid gets the counter-offer panel. This block runs after the owner
		// block, so it shows cIhaveDoneSomeBid even when the owner block hid it.
		if (uDetail.getUserBid() != null) {

			txt_links_neben_bidEditText.setText("Neues Angebot");

			details_frageanverkaufer.setVisibility(View.VISIBLE);
			cIamTheSeller.setVisibility(View.GONE);
			cIhaveDoneSomeBid.setVisibility(View.VISIBLE);
			c.setVisibility(View.VISIBLE);

			details_gebotliegtbei.setText(uDetail.getUserBid().getPrice() + " €");

			if (uDetail.getSellerOffer() != null) {

				details_gegenangebot.setText(uDetail.getSellerOffer().getPrice() + " €");

			}

			// The counter-offer dialog has three outcomes. Rebid closes it and moves focus to the
			// bid field. Finish accepts the seller's offer. Cancel only closes it.
			linlay_gegenangebot.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					rebidDialog = new SelectImgTypeDialog(getActivity());
					rebidDialog.setContentView(R.layout.dialog_addrebid);
					rebidDialog.setTitle(R.string.txt_rebidbid);

					Button btn_rebid = (Button) rebidDialog.findViewById(R.id.buttonReBid);
					btn_rebid.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							rebidDialog.dismiss();
							
							details_bid.requestFocus();
							
							// Fades the view c out and in twice over 500 ms, drawing the eye to
							// the bid field that just got focus.
							ObjectAnimator.ofFloat(c, "alpha", 1, 0, 1, 0, 1).setDuration(500).start();
						
						}
					});

					Button btn_finish = (Button) rebidDialog.findViewById(R.id.buttonFinishBid);
					btn_finish.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							rebidDialog.dismiss();

							// Without a seller offer there is nothing to accept, so the finish
							// button only closes the dialog.
							if (uDetail.getSellerOffer() != null) {

								ConfirmOfferRequest request = new ConfirmOfferRequest();

								request.setOfferID(uDetail.getSellerOffer().getOfferID());
								request.setHash(App.getPrefLogin().getHash());

								ConfirmOfferRequest kryptedRequest = (ConfirmOfferRequest) ObjectKryptFactory.kryptObject(request,
										null);

								confirmOffer(kryptedRequest);

							}

						}
					});

					Button btn_cancle = (Button) rebidDialog.findViewById(R.id.buttonCancelBid);
					btn_cancle.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							rebidDialog.dismiss();
						}
					});

					rebidDialog.show();
				}
			});

		} else {
			txt_links_neben_bidEditText.setText("Ich biete");
		}

		// Overrides the "Ich biete" or "Neues Angebot" label set above. The field is disabled
		// because a fixed-price purchase in RelativeLayoutBid never reads it.
		if (advert.getFixedPrice() == 1) {

			txt_links_neben_bidEditText.setText("Fixpreis");

			details_bid.setEnabled(false);

		}

		// Runs last so the sold state overrides every panel shown above. Only the chat panel may
		// reappear, for the owner or for a buyer whose bid was confirmed.
		if (advert.getBid_confirmed().intValue() == 1) {

			details_ribbon_sold.setVisibility(View.VISIBLE);

			details_frageanverkaufer.setVisibility(View.GONE);
			c.setVisibility(View.GONE);
			cIamTheSeller.setVisibility(View.GONE);
			cIhaveDoneSomeBid.setVisibility(View.GONE);

			if (uDetail.getOwner() == 1) {

				cIboughtIt.setVisibility(View.VISIBLE);

				include_iboughtit_text.setText(R.string.mit_dem_kaeufer_chatten);

			} else
			// buyer
			if (uDetail.getUserBid() != null && uDetail.getUserBid().getConfirmed() == 1) {

				cIboughtIt.setVisibility(View.VISIBLE);

				include_iboughtit_text.setText(R.string.mit_dem_verkaeufer_chatten);

			}

		}

		// uDetail is now set, so the menu is prepared again with the owner and observed state.
		getActivity().supportInvalidateOptionsMenu();

	}

	/**
	 * Null until the first per-user details arrive, and for guests. During a reload it keeps the
	 * previous response until the new one replaces it.
	 */
	private GetUserAdvertDetailsResponse uDetail;

	public void addAnswer(AddAnswerRequest request) {

		App.showLoadingDialog(getActivity());

		addanswer_task.addAnswer(request, this);

	}

	/**
	 * Reloads so the answered question appears in the new adapter.
	 */
	public void onAddAnswerCompleted(AddAnswerResponse response) {
		App.stopLoadingDialog();
		doAfterViewInjection();
	}

	public void confirmOffer(ConfirmOfferRequest request) {

		App.showLoadingDialog(getActivity());

		confirmoffer_task.confirmOffer(request, this);

	}

	public void onConfirmOfferCompleted(ConfirmOfferResponse response) {
		App.stopLoadingDialog();
		doAfterViewInjection();
	}

	/**
	 * Type 0 is the advert report from action_report and type 2 the question report from the
	 * long-click dialog. Any other type shows nothing.
	 */
	public void onReportCompleted(ReportResponse response, int type) {

		if (type == 0) {

			App.customDialog(getActivity(), R.string.activity_advertdetails_report);

		}

		else if (type == 2) {

			App.customDialog(getActivity(), R.string.activity_advertdetails_fragereport);

		}
	}

	public void report(int type, int id) {

		ReportRequest request = new ReportRequest();
		request.setType(type);
		request.setId(id);

		report_task.doReport(request, this);

	}

	/**
	 * Removes a question by its id; the owner reaches this through the long-click dialog, and the
	 * callback reloads the list.
	 */
	public void deleteQuestion(int question_id) {

		RemoveQuestionRequest request = new RemoveQuestionRequest();
		request.setQuestionID(question_id);
		request.setHash(App.getPrefLogin().getHash());

		RemoveQuestionRequest kryptedRequest = (RemoveQuestionRequest) ObjectKryptFactory.kryptObject(request, null);

		App.showLoadingDialog(getActivity());

		remove_questiontask.removeQuestion(kryptedRequest, this);

	}

	public void onRemoveQuestionCompleted(RemoveQuestionResponse response) {

		App.stopLoadingDialog();
		
		doAfterViewInjection();

	}

	/**
	 * Manual refresh that reruns the full load chain.
	 */
	@OptionsItem
	public void action_update() {

		doAfterViewInjection();

	}

	/**
	 * Works without uDetail. Before it loads, isOwner is false: edit and remove are hidden, report
	 * is shown, and save depends on the login. Once uDetail exists, save is recomputed. A
	 * non-owner who observes the advert sees undo but no save. An owner sees neither undo nor
	 * save.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		super.onPrepareOptionsMenu(menu);

		boolean isOwner = uDetail != null ? uDetail.isOwner() : false;

		MenuItem edit = menu.findItem(R.id.action_edit);
		edit.setVisible(isOwner);

		MenuItem remove = menu.findItem(R.id.action_remove);
		remove.setVisible(isOwner);

		MenuItem report = menu.findItem(R.id.action_report);
		report.setVisible(!isOwner);

		MenuItem save = menu.findItem(R.id.action_save);
		save.setVisible(!isOwner && App.isUserLoggedIn());

		MenuItem undo = menu.findItem(R.id.action_save_undo);
		undo.setVisible(false);

		if (uDetail != null) {

			boolean observedStar = !isOwner && App.isUserLoggedIn() && uDetail.getObserved() == 1;
			undo.setVisible(observedStar);

			boolean force = isOwner || observedStar;
			save.setVisible(!force);

		}

	}

	/**
	 * Opens the editor with the currently loaded advert, which for a logged-in owner is the server
	 * copy.
	 */
	@OptionsItem
	public void action_edit() {
		UpdateActivity_.intent(getActivity()).advert(advert).start();
	}

	/**
	 * Removal happens only through the positive button of this confirmation.
	 */
	@OptionsItem
	public void action_remove() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

		// Setting Dialog Title
		alertDialog.setTitle(R.string.app_name);

		// Setting Dialog Message
		alertDialog.setMessage("Artikel wirklich löschen ?");

		alertDialog.setPositiveButton("Löschen", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				removeAdvert();
			}
		});

		// on pressing cancel button
		alertDialog.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		alertDialog.show();

	}

	public void removeAdvert() {

		RemoveAdvertRequest request = new RemoveAdvertRequest();
		request.setAdvertID(advert.getId());
		request.setHash(App.getPrefLogin().getHash());

		RemoveAdvertRequest kryptedRequest = (RemoveAdvertRequest) ObjectKryptFactory.kryptObject(request, null);

		App.showLoadingDialog(getActivity());

		removeadvert_task.removeAdvert(kryptedRequest, this);

	}

	/**
	 * Sets result code 903 on the hosting activity, starts MainActivity, and closes the details
	 * screen, since the advert no longer exists.
	 */
	public void onRemoveAdvertCompleted(RemoveAdvertResponse response) {

		App.customDialog(getActivity(), "Inserat wurde erfolgreich gelöscht");

		App.stopLoadingDialog();

		Intent intent = new Intent();

		getActivity().setResult(903, intent);

		MainActivity_.intent(getActivity()).start();

		getActivity().finish();

	}

	/**
	 * Type 0 marks an advert report, matching the first branch of onReportCompleted.
	 */
	@OptionsItem
	public void action_report() {

		ReportRequest request = new ReportRequest();
		request.setType(0);
		request.setId(advert.id);

		report_task.doReport(request, this);

	}

	/**
	 * Pushes with context 6 are ignored. Any other push reloads the screen when no advert is set
	 * or when the push id equals this advert's id.
	 */
	public void pushReceived(int context, int id) {

		if (context != 6) {

			if (advert == null || advert.id == id)
				doAfterViewInjection();

		}

	}

	public interface DetailsCallListener {
		public void callLoginPage();
	}

}
