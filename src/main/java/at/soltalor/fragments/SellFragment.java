/*
 * Drives the screen for creating a new advert, or editing the one passed in as advert. Once the
 * views are injected, categories are downloaded; their arrival fills the spinner and, in edit
 * mode, prefills the fields and loads the existing thumbnails. The create button checks the
 * fields, then either posts a new advert and uploads each photo in listPhoto one at a time from
 * the image callback, or, in edit mode, chains image removal, the details update and uploads of
 * imagesToAdd. A bound billing service sets the premium toggle, and an owned premium purchase is
 * consumed once an upload or update finishes.
 */
package at.soltalor.fragments;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import at.soltalor.AdvertDetailsActivity_;
import at.soltalor.App;
import at.soltalor.HilfeActivity_;
import at.soltalor.R;
import at.soltalor.WarningActivity_;
import at.soltalor.adapter.SellImageArrayAdapter;
import at.soltalor.gson.AddAdvertRequest;
import at.soltalor.gson.AddAdvertResponse;
import at.soltalor.gson.AddImageRequest;
import at.soltalor.gson.AddImageResponse;
import at.soltalor.gson.GetCategoriesRequest;
import at.soltalor.gson.GetCategoriesResponse;
import at.soltalor.gson.HashTagRequest;
import at.soltalor.gson.HashTagResponse;
import at.soltalor.gson.RemoveImagesRequest;
import at.soltalor.gson.RemoveImagesResponse;
import at.soltalor.gson.UpdateAdvertRequest;
import at.soltalor.gson.UpdateAdvertResponse;
import at.soltalor.io.AddAdvertTask;
import at.soltalor.io.AddImageTask;
import at.soltalor.io.CategoriesDownloader;
import at.soltalor.io.GetHashTagTask;
import at.soltalor.io.RemoveImagesTask;
import at.soltalor.io.RenewHashTask;
import at.soltalor.io.UpdateAdvertTask;
import at.soltalor.io.hb.ServerLI;
import at.soltalor.krypto.ObjectKryptFactory;
import at.soltalor.model.Advert;
import at.soltalor.model.Category;
import at.soltalor.model.HashTag;
import at.soltalor.model.SellImage;
import at.soltalor.utils.SoltaLorLocation;
import at.soltalor.widgets.MyAutoCompleteTextView;

import com.android.vending.billing.IInAppBillingService;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the callback of every network task it starts, so each step of the create and edit
 * chains is begun from the previous step's completion method in this class.
 */
@EFragment(R.layout.fragment_sell)
public class SellFragment extends TakeImageFragment implements
		GetHashTagTask.HashTagCompleteListener,
		SellImageArrayAdapter.ArrayAdapterImageRemoveListener,
		ServerLI.ServerProgressListener,
		CategoriesDownloader.CategoriesDownloadListener,
		AddAdvertTask.AddAdvertCompleteListener,
		AddImageTask.AddImageCompleteListener,
		UpdateAdvertTask.UpdateAdvertCompleteListener,
		RemoveImagesTask.RemoveImageCompleteListener {

	@ViewById
	ToggleButton toggleShare;

	@ViewById
	ToggleButton togglePremium;

	@ViewById
	LinearLayout cShare;

	@ViewById
	Button sell_btn_create;

	@ViewById
	EditText sell_titel;

	@ViewById(R.id.sell_decription)
	MyAutoCompleteTextView sell_decription;

	@ViewById
	EditText sell_base_price;

	@ViewById
	Spinner sell_cat_spinner;

	@ViewById
	ImageView add_photo_img;

	@Bean
	AddAdvertTask addAdvert_task;

	@Bean
	AddImageTask addImage_task;

	@Bean
	UpdateAdvertTask updateadvert_task;

	@Bean
	GetHashTagTask hash_task;

	@Bean
	RenewHashTask renew_task;

	@Bean
	RemoveImagesTask removeimages_task;

	@Bean
	CategoriesDownloader getcategories_task;

	private ViewGroup footer;

	SellImageArrayAdapter adapter;

	/**
	 * Photos shown in the list, in upload order; in create mode index 0 is uploaded as the cover,
	 * and each entry's path is the file or URI handed to the upload task.
	 */
	List<SellImage> listPhoto = new ArrayList<SellImage>();

	/**
	 * Filled only in edit mode: paths of existing images the user removed, later sent comma-joined
	 * in one removal request.
	 */
	List<String> imagesToRemove = new ArrayList<String>();

	/**
	 * Filled only in edit mode: renamed paths of newly cropped photos that still have to be
	 * uploaded to the existing advert.
	 */
	List<String> imagesToAdd = new ArrayList<String>();

	@ViewById
	ListView listViewPhotos;

	/**
	 * Server id of the newly created advert, kept because every upload after the first calls
	 * doAddImage with a null response.
	 */
	private int advertID;
	private String editSuccessMessage = "Artikel wurde erfolgreich bearbeitet";

	/**
	 * Index into the advert's thumbnails while they load one by one; reset to 0 after the last
	 * one.
	 */
	private int imageCounter = 0;

	/**
	 * Index into imagesToAdd for the upload currently running in the edit flow.
	 */
	private int editcount = 0;

	/**
	 * Target file from imageDecisions, reused by the crop step and decoded again when the crop
	 * result arrives.
	 */
	private File mFileTemp;

	LocationManager mLocationManager;

	/**
	 * Set when GPS was off at the last attempt, so the next attempt with GPS on reinitialises
	 * SoltaLorLocation before reading a position.
	 */
	boolean gpserror = false;

	/**
	 * Null means create mode and non-null means edit mode; most branches below switch on this.
	 */
	@FragmentArg
	Advert advert;

	@AfterViews
	public void doAfterViewInjection() {
		// Started first because its callback fills the spinner and runs the edit prefill, which
		// both need categories.
		getcategories_task.downloadCategories(new GetCategoriesRequest(), SellFragment.this);

		LayoutInflater inflater = getActivity()
				.getLayoutInflater();
		footer = (ViewGroup) inflater.inflate(R.layout.item_add_photo,
				listViewPhotos, false);

		// Added before setAdapter, which older ListView versions require; the null data and false
		// flag make the footer non-selectable, so only its image click reacts.
		listViewPhotos.addFooterView(footer, null, false);

		adapter = new SellImageArrayAdapter(getActivity(), listPhoto,
				SellFragment.this);
		listViewPhotos.setAdapter(adapter);

		ImageView imgAdd = (ImageView) footer.findViewById(R.id.add_photo_img);
		imgAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				add_photo_img();
			}
		});

		hashtags();

		// mService and buyIntentBundle stay null until the connection callback below runs.
		getActivity().bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), mServiceConn, Context.BIND_AUTO_CREATE);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	ArrayList<Category> categories;
	Category selectedCategory;

	@Override
	public void onCategoriesDownloadCompleted(GetCategoriesResponse response) {
		// The spinner has to be filled before initFromAdvert, because that method selects the
		// matching spinner position.
		this.categories = response.getCategories();
		initSpinner();
		initFromAdvert();
	}

	// Loads the advert's thumbnails one after another
	public void initImagesFromAdvert() {
		// Index 0 is read directly, so the advert needs at least one thumbnail; each load's
		// callback starts the next, so loads never overlap.
		String imageUri = advert.getThumbnails()[imageCounter];

		ImageLoader.getInstance().loadImage(imageUri,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						Log.d("xxx", imageUri);
						// The thumbnail URI becomes the photo's path, so removeCalled can match it
						// later and queue it in imagesToRemove.
						listPhoto.add(new SellImage(imageUri, loadedImage));

						imageCounter = imageCounter + 1;

						// With 3 thumbnails the counter goes 1 and 2, each starting another load,
						// then reaches 3, which resets it and rebuilds the adapter once.
						if (imageCounter < advert.getThumbnails().length) {
							initImagesFromAdvert();
						} else {
							imageCounter = 0;
							setSellImageAdapter();
						}
					}
				});
	}

	/**
	 * Rebuilds the adapter instead of notifying the old one, the same pattern used after every
	 * change to listPhoto.
	 */
	public void setSellImageAdapter() {
		adapter = new SellImageArrayAdapter(getActivity(), listPhoto,
				SellFragment.this);
		listViewPhotos.setAdapter(adapter);
	}

	public void initFromAdvert() {

		if (advert != null) {
			sell_titel.setText(advert.getTitle());
			sell_decription.setText(advert.getDescription());
			// Float.toString shows 10f as "10.0" and 12.5f as "12.5".
			sell_base_price.setText(Float.toString(advert.getPrice()));

			// In edit mode the share option is hidden, but INVISIBLE keeps its layout space.
			cShare.setVisibility(View.INVISIBLE);
			sell_btn_create.setText("Speichern");
			togglePremium.setChecked(advert.isPremium());

			// An advert that is already premium cannot be switched back from this screen.
			if (advert.isPremium()) {
				togglePremium.setEnabled(false);
			}

			// Linear search for the advert's category id; setting t to the size ends the loop
			// after the first match, and with no match selectedCategory keeps whatever the spinner
			// listener set.
			for (int t = 0; t < categories.size(); t++) {

				if (categories.get(t).getId().equals(advert.getCategory())) {
					Log.d("xxx", categories.get(t).getId() + " equal YES "
							+ advert.getCategory());
					sell_cat_spinner.setSelection(t);
					selectedCategory = categories.get(t);
					t = categories.size();

				}
			}

			initImagesFromAdvert();
		}

	}

	/**
	 * Labels follow the order of categories, so a spinner position maps straight back to
	 * categories.get(pos) in the listener.
	 */
	public void initSpinner() {
		List<String> list = new ArrayList<String>();

		for (int x = 0; x < categories.size(); x++) {
			list.add(categories.get(x).getCategory());
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item, list);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sell_cat_spinner.setAdapter(dataAdapter);

		sell_cat_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						selectedCategory = categories.get(pos);

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
	}

	public void add_photo_img() {
		// The temp file is prepared even when the photo limit is already reached.
		mFileTemp = imageDecisions();
		// Adding is allowed while the size is at most 6, so the list can grow to 7; at 7 the
		// dialog is shown instead.
		if (listPhoto.size() <= 6) {
			imageSourceDialog.show();
		} else {
			App.customDialog(getActivity(), "Maximal 7 Bilder erlaubt");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 2 crops the captured file, 3 takes the crop result, and 1001 is the purchase
		// result; only 1 breaks out to the gallery handler below, and every other code returns.
		switch (requestCode) {
		case 1:
			break;
		case 2:
			startCropImage(mFileTemp);
			return;
		case 3:
			if (data != null) {
				String path = data.getStringExtra("image-path");
				Log.d("xxx", String.valueOf(path));
				if (path == null) {
					return;
				}

				// Decoded from mFileTemp before the crop output named in the extra is renamed.
				Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());

				File from = new File(path);
				// Gives each photo its own file name, so a later crop to the same output path does
				// not overwrite an earlier photo.
				String renTo = renameContinuous(path);
				File to = new File(renTo);
				from.renameTo(to);

				Log.d("xxx", renTo);

				listPhoto.add(new SellImage(renTo, bitmap));

				adapter = new SellImageArrayAdapter(getActivity(), listPhoto,
						SellFragment.this);
				listViewPhotos.setAdapter(adapter);

				// Only edit mode tracks new files separately; create mode uploads everything in
				// listPhoto.
				if (advert != null) {
					imagesToAdd.add(renTo);
				}

			}

			return;
		case 1001:
			// Result of the in-app purchase flow
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			data.getStringExtra("INAPP_DATA_SIGNATURE");

			// The premium toggle is checked only when the flow returned RESULT_OK and the
			// purchased productId equals purchasePremiumAdd; a JSON error shows a toast and leaves
			// the toggle as it was.
			if (resultCode == Activity.RESULT_OK) {
				try {
					JSONObject jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");
					jo.getString("purchaseToken");
					if (sku.equals(purchasePremiumAdd)
							) {
						togglePremium.setChecked(true);
					}

				} catch (JSONException e) {
					Toast.makeText(getActivity(),
							"Failed to parse purchase data.", 1000).show();
					e.printStackTrace();
				}
			}
			return;
		default:
			return;
		}

		request_code_gallery(mFileTemp, data);
	}

	@Override
	public void removeCalled(String path) {
		// In edit mode, removing a photo added in this session only cancels its pending upload;
		// removing one that already existed queues its path for deletion on the server.
		if (advert != null) {
			if (imagesToAdd.contains(path)) {
				imagesToAdd.remove(path);
			} else {
				imagesToRemove.add(path);
			}
		}

		// Entries whose path equals the given one are removed by index.
		for (int x = 0; x < listPhoto.size(); x++) {

			if (listPhoto.get(x).getPath().equals(path)) {
				listPhoto.remove(x);
			}
		}

		adapter = new SellImageArrayAdapter(getActivity(), listPhoto,
				SellFragment.this);
		listViewPhotos.setAdapter(adapter);
	}

	/**
	 * Drops the last four characters and appends a random UUID plus ".jpg", so "/x/crop.jpg"
	 * becomes "/x/crop" followed by the UUID and ".jpg".
	 */
	private String renameContinuous(String path) {
		UUID uid = UUID.randomUUID();
		String id = uid.toString();

		String sub = path.substring(0, path.length() - 4) + id + ".jpg";
		return sub;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; neither stream is closed here.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	@Click
	public void sell_btn_create() {
		// Counts empty required fields and turns each one's hint red; any error stops the action
		// with the colours as the only feedback.
		int error = 0;
		if (sell_titel.getText().toString().equals("")) {
			sell_titel.setHintTextColor(Color.RED);
			error++;
		}
		if (sell_decription.getText().toString().equals("")) {
			sell_decription.setHintTextColor(Color.RED);
			error++;
		}
		if (sell_base_price.getText().toString().equals("")) {
			sell_base_price.setHintTextColor(Color.RED);
			error++;
		}

		if (error == 0) {
			if (listPhoto.size() == 0) {
				App.customDialog(getActivity(), "Min ein Bild hinzufügen");
			} else {
				if (App.isUserLoggedIn()) {
					if (advert == null) {
						doAddAdvert();
					} else {
						doEditAdvert();
					}
				} else {
					App.TODO_NEXT = 1;
					((MyPageCallListener) getActivity()).myPageCalled();
				}

			}
		}
	}

	/**
	 * The edit chain runs removal, then the details update, then new image uploads, then
	 * finishEditProcess, each step started from the previous step's callback.
	 */
	private void doEditAdvert() {
		removeImages();
	}

	public void removeImages() {

		if (imagesToRemove.size() > 0) {
			RemoveImagesRequest request = new RemoveImagesRequest();
			request.setAdvertID(advert.getId());

			// Joins with commas, so ["a","b"] gives "a,b," and the substring cuts the trailing
			// comma; this branch needs size > 0, so the string is never empty here.
			String imagesString = "";
			for (int x = 0; x < imagesToRemove.size(); x++) {
				imagesString = imagesString + imagesToRemove.get(x) + ",";
			}
			String imageList = imagesString.substring(0,
					imagesString.length() - 1);

			request.setImages(imageList);
			request.setHash(App.getPrefLogin().getHash());
			// Like the advert, image and removal requests in this class, it goes through
			// ObjectKryptFactory before it is sent.
			RemoveImagesRequest kryptedRequest = (RemoveImagesRequest) ObjectKryptFactory
					.kryptObject(request, null);

			App.showLoadingDialog(getActivity());
			removeimages_task.removeImages(kryptedRequest, SellFragment.this);
		} else {

			// The loading dialog is shown in both branches and stopped only in finishEditProcess.
			App.showLoadingDialog(getActivity());
			editAdvertDetails();
		}

	}

	@Override
	public void onRemoveImageCompleted(RemoveImagesResponse response) {
		App.customDialog(getActivity(),
				"Bilder gelöscht" + response.getCode() + response.getLog());
		editAdvertDetails();

	}

	/**
	 * Latitude and longitude come from the stored advert rather than from GPS, so an edit keeps
	 * the original position; selectedCategory has to be set.
	 */
	public void editAdvertDetails() {
		UpdateAdvertRequest request = new UpdateAdvertRequest();

		request.setAdvertID(advert.getId());
		request.setTitle(sell_titel.getText().toString());
		request.setDescription(sell_decription.getText().toString());
		request.setCategory(selectedCategory.getId());
		request.setPrice(sell_base_price.getText().toString());
		request.setLatitude(advert.getLocation().getLatitude());
		request.setLongitude(advert.getLocation().getLongitude());

		// Type 1 marks a premium advert and 0 a normal one.
		int type = 0;
		if (togglePremium.isChecked()) {
			type = 1;
		} else {
			type = 0;
		}

		request.setType(type);
		request.setHash(App.getPrefLogin().getHash());

		UpdateAdvertRequest kryptedRequest = (UpdateAdvertRequest) ObjectKryptFactory
				.kryptObject(request, null);

		updateadvert_task.updateAdvert(kryptedRequest, SellFragment.this);
	}

	@Override
	public void onUpdateAdvertCompleted(UpdateAdvertResponse response) {
		// buyIntentBundle holds the last getBuyIntent answer; if premium was already owned and is
		// switched on, the purchase is consumed in the background so it can be bought again, and
		// the toggle is cleared.
		if (buyIntentBundle.getInt("RESPONSE_CODE") == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
			if (togglePremium.isChecked()) {
				consume(getToken());
				togglePremium.setChecked(false);
			}
		}

		editAddImages();
	}

	public void editAddImages() {
		if (imagesToAdd.size() > 0) {
			AddImageRequest request = new AddImageRequest();
			request.setAdvertID(advert.getId());

			// When every existing thumbnail was removed, the first new upload (editcount 0)
			// becomes the cover and later ones leave cover unset; otherwise cover is 0.
			if (imagesToRemove.size() == advert.getThumbnails().length) {
				if (editcount == 0) {
					request.setCover(1);
				}
			} else {
				request.setCover(0);
			}

			request.setHash(App.getPrefLogin().getHash());

			AddImageRequest kryptedRequest = (AddImageRequest) ObjectKryptFactory
					.kryptObject(request, null);

			// Uploads imagesToAdd at editcount; onAddImageItemCompleted increments it and calls
			// back here until all are sent.
			addImage_task
					.doAddImage(kryptedRequest, imagesToAdd.get(editcount), SellFragment.this,
							SellFragment.this);
		} else {
			finishEditProcess();
		}
	}

	/**
	 * Clearing both lists stops a later save from resending them; the details screen opens with
	 * CLEAR_TOP and the current activity is finished.
	 */
	public void finishEditProcess() {
		App.stopLoadingDialog();
		imagesToRemove.clear();
		imagesToAdd.clear();
		App.customDialog(getActivity(), editSuccessMessage);

		AdvertDetailsActivity_.intent(getActivity()).advert(advert).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
		getActivity().finish();

	}

	private void doAddAdvert() {

		// With no category selected, the click does nothing.
		if (selectedCategory != null) {
			mLocationManager = (LocationManager) getActivity()
					.getSystemService(Context.LOCATION_SERVICE);

			AddAdvertRequest request = new AddAdvertRequest();
			request.setTitle(sell_titel.getText().toString());
			request.setDescription(sell_decription.getText().toString());
			request.setCategory(selectedCategory.getId());
			request.setPrice(sell_base_price.getText().toString());
			// With GPS off, the warning screen opens and nothing is sent; gpserror makes the next
			// attempt reinitialise location.
			if (!mLocationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				WarningActivity_.intent(getActivity()).start();

				gpserror = true;
			} else {

				if (gpserror) {
					SoltaLorLocation.init();
					gpserror = false;
				}

				request.setLatitude(SoltaLorLocation.getCurrentBestLocation()
						.getLatitude());
				request.setLongitude(SoltaLorLocation.getCurrentBestLocation()
						.getLongitude());
				int type = 0;
				if (togglePremium.isChecked()) {
					type = 1;
				} else {
					type = 0;
				}

				request.setType(type);
				request.setHash(App.getPrefLogin().getHash());

				AddAdvertRequest kryptedRequest = (AddAdvertRequest) ObjectKryptFactory
						.kryptObject(request, null);

				App.showLoadingDialog(getActivity());
				addAdvert_task.doAddAdvert(kryptedRequest, SellFragment.this);
			}
		}

	}

	@Override
	public void onAddAdvertCompleted(AddAdvertResponse response) {
		doAddImage(response);
	}

	/**
	 * Index into listPhoto for the upload currently running in the create flow; index 0 is sent
	 * with cover 1.
	 */
	private int count = 0;
	public void doAddImage(AddAdvertResponse response) {

		// The first call carries the server's response and stores its id; later calls pass null
		// and reuse advertID.
		if (response != null)
			advertID = response.getAdvertID();

		AddImageRequest request = new AddImageRequest();
		request.setAdvertID(advertID);
		if (count == 0) {
			request.setCover(1);
		} else {
			request.setCover(0);
		}
		request.setHash(App.getPrefLogin().getHash());

		AddImageRequest kryptedRequest = (AddImageRequest) ObjectKryptFactory.kryptObject(
				request, null);

		addImage_task
				.doAddImage(kryptedRequest, listPhoto.get(count).getPath(), SellFragment.this,
						SellFragment.this);
	}

	@Override
	public void onAddImageItemCompleted(AddImageResponse response, String url) {

		// Create mode advances count over listPhoto; edit mode advances editcount over
		// imagesToAdd.
		if (advert == null) {

			// Premium consumption is checked once, after the first image upload of a new advert.
			if (count == 0) {
				if (buyIntentBundle.getInt("RESPONSE_CODE") == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
					if (togglePremium.isChecked()) {
						if (togglePremium.isChecked()) {
							consume(getToken());
							togglePremium.setChecked(false);
						}
					}
				}

			}

			// With 3 photos, count goes 1 and 2, each starting the next upload, then reaches 3,
			// which resets it to 0 and optionally opens sharing.
			listPhoto.get(count).setUploadComplete(true);

			count++;
			if (count < listPhoto.size()) {
				doAddImage(null);
			} else {
				count = 0;
				if (toggleShare.isChecked()) {
					App.share(getActivity(), advertID);
				}
			}

			adapter = new SellImageArrayAdapter(getActivity(), listPhoto,
					SellFragment.this);
			listViewPhotos.setAdapter(adapter);

			// Completion is judged from the upload flags rather than from count, so the dialog
			// stops and the form clears only after every photo has reported done.
			int error = 0;
			for (int x = 0; x < listPhoto.size(); x++) {
				if (!listPhoto.get(x).isUploadComplete()) {
					error++;
				}
			}

			if (error == 0) {
				App.stopLoadingDialog();
				clearviews();
				((MyPageCallListener) getActivity()).advertGridCalled();
				App.customDialog(getActivity(),
						"Der Artikel wurde erfolgreich veröffentlicht");
			}
		} else {
			editcount++;
			if (editcount < imagesToAdd.size()) {
				editAddImages();
			} else {
				editcount = 0;
				finishEditProcess();
			}
		}
	}

	/**
	 * Resets the form after publishing; clearing listPhoto also drops the upload flags.
	 */
	public void clearviews() {
		sell_titel.setText("");
		sell_decription.setText("");
		sell_base_price.setText("");
		togglePremium.setChecked(false);
		toggleShare.setChecked(false);
		listPhoto.clear();
		adapter = new SellImageArrayAdapter(getActivity(), listPhoto,
				SellFragment.this);
		listViewPhotos.setAdapter(adapter);

	}

	@Override
	public void onProgress(int progress) {
		Log.d("xxx", progress + " sellFragmetn");
	}

	private void hashtags() {

		// A threshold of 1 lets the suggestion dropdown appear after one typed character.
		sell_decription.setThreshold(1);
		sell_decription.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				hashTagProcessing(s, start, before, count);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
	}

	// Requests suggestions for the last hashtag in the description
	public void hashTagProcessing(CharSequence s, int start, int before,
			int count) {
		String text = s.toString();
		String search = "";

		// count 0 means text was only deleted, so no request is made.
		if (count != 0) {
			Pattern pattern = Pattern.compile("#\\s*(\\w+)");
			Matcher matcher = pattern.matcher(text);

			// Keeps the last match, so "buy #red #blue" searches "blue"; whitespace after '#' is
			// allowed, so "# red" searches "red".
			while (matcher.find()) {

				search = matcher.group(1);
			}

			if (!search.equals("")) {
				Log.d("xxx", "sond to server: " + search);
				HashTagRequest request = new HashTagRequest();
				request.setQuery(search);
				sell_decription.setSearched(search);

				hash_task.getHashTags(request, SellFragment.this);
			}
		}

	}

	@Override
	public void onGetHashCompleted(HashTagResponse response) {
		Log.d("xxx", "From server: " + response.getHashTags().size());

		// Each response replaces the description's suggestion adapter, and the dropdown is shown
		// at once.
		ArrayAdapter<HashTag> adapter = new ArrayAdapter<HashTag>(
				getActivity(), android.R.layout.simple_dropdown_item_1line,
				response.getHashTags());
		sell_decription.setAdapter(adapter);
		sell_decription.showDropDown();
	}

	/**
	 * The host activity has to implement this; this class calls myPageCalled and advertGridCalled
	 * on it.
	 */
	public interface MyPageCallListener {
		public void myPageCalled();

		public void advertDetailsPageCalled();

		public void sellPageCalled();

		public void advertGridCalled();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	IInAppBillingService mService;

	Bundle buyIntentBundle;
	
	@ViewById
	Button buttonKamera;
	
	@ViewById
	Button buttonAlbum;
	
	/**
	 * Values compared with RESPONSE_CODE in the billing bundles: 0 ok, 7 already owned, 8 not
	 * owned.
	 */
	private static int BILLING_RESPONSE_RESULT_OK = 0;

	private static int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	private static int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	
	/**
	 * On connect, asks billing API version 3 for a buy intent for the premium product; owned
	 * checks the toggle, not owned clears it, and any other code leaves it unchanged.
	 */
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);

			try {

				buyIntentBundle = mService.getBuyIntent(3, getActivity()
						.getPackageName(), purchasePremiumAdd, "inapp",
						"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			
				if (buyIntentBundle.getInt("RESPONSE_CODE") == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
					togglePremium.setChecked(true);
				} else if (buyIntentBundle.getInt("RESPONSE_CODE") == BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED) {
					togglePremium.setChecked(false);
				}

			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinds only while a connection is held.
		if (mService != null) {
			getActivity().unbindService(mServiceConn);
		}
	}
	
	/**
	 * Product id used for buy intents and matched against the purchase result.
	 */
	String purchasePremiumAdd = "premium_advert";	
	
	/**
	 * Re-queries billing on each click; if not already owned, the toggle resets, and with an OK
	 * code the purchase flow starts with request code 1001, so the toggle becomes checked only
	 * through onActivityResult.
	 */
	@Click
	public void togglePremium() {

		try {

			buyIntentBundle = mService.getBuyIntent(3, getActivity()
					.getPackageName(), purchasePremiumAdd, "inapp",
					"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");

			if (buyIntentBundle.getInt("RESPONSE_CODE") != BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
				togglePremium.setChecked(false);

				if (buyIntentBundle.getInt("RESPONSE_CODE") == BILLING_RESPONSE_RESULT_OK) {
					PendingIntent pendingIntent = buyIntentBundle
							.getParcelable("BUY_INTENT");
					getActivity().startIntentSenderForResult(
							pendingIntent.getIntentSender(), 1001,
							new Intent(), Integer.valueOf(0),
							Integer.valueOf(0), Integer.valueOf(0));

				} else {
					buyIntentBundle.getInt("RESPONSE_CODE");
				}

			}

		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Background
	public void consume(String token) {
		try {
			mService.consumePurchase(3, getActivity().getPackageName(), token);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	// Returns the purchase token of the first parseable owned purchase
	public String getToken() {

		String token = null;
		Bundle ownedItems;

		try {
			ownedItems = mService.getPurchases(3, getActivity()
					.getPackageName(), "inapp", null);

			ArrayList<String> purchaseDataList = ownedItems
					.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

			// Returns the token of the first entry that parses; parse failures show a toast and
			// are skipped, and the result is null when none parse or the remote call fails.
			for (int i = 0; i < purchaseDataList.size(); ++i) {
				String purchaseData = purchaseDataList.get(i);
				try {
					JSONObject jo = new JSONObject(purchaseData);
					token = jo.getString("purchaseToken");
					return token;
				} catch (JSONException e) {
					Toast.makeText(getActivity(),
							"Failed to parse purchase data.", 1000).show();
					e.printStackTrace();
				}
			}

		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return token;

	}

	@Click
	public void sell_help_premium() {
		// Opens the help screen at entry 4.
		HilfeActivity_.intent(getActivity()).positionToStart(4).start();
	}

	/**
	 * Pairs the purchase data and SKU lists by index and consumes each token in the background; a
	 * RemoteException from getPurchases goes to the caller.
	 */
	public void consumeAllItems() throws RemoteException{
		Bundle ownedItems = mService.getPurchases(3, getActivity().getPackageName(), "inapp", null);

		int response = ownedItems.getInt("RESPONSE_CODE");
		Log.d("xxx", "response "+response);
		ArrayList<String> ownedSkus =
				ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
		ArrayList<String>  purchaseDataList =
				ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
		ownedItems.getString("INAPP_CONTINUATION_TOKEN");
		Log.d("xxx", "ownedSkus "+ownedSkus);

		for (int i = 0; i < purchaseDataList.size(); ++i) {
			String purchaseData = purchaseDataList.get(i);
			String sku = ownedSkus.get(i);
			Log.d("xxx", "PURACHSED ITEM "+i+" === "+sku);
			try {
				JSONObject jo = new JSONObject(purchaseData);
				String token = jo.getString("purchaseToken");
				consume(token);
			} catch (JSONException e) {
				Toast.makeText(getActivity(),
						"Failed to parse purchase data.", 1000).show();
				e.printStackTrace();
			}
		}
	}

}
