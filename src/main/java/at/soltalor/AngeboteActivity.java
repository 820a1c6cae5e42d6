/*
 * Lists the bids on an advert for its seller and carries out the seller's answers. A
 * BidsArrayAdapter is built from the details in response (the bids, the seller's offer) and from
 * advert, and it calls back into onReoffer or onFinishReoffer. Each call shows the loading dialog
 * and starts a task. When the task completes, reload fetches the details again.
 * onUserAdvertDetailsCompleted then replaces response and rebuilds the adapter. The response field
 * is the only state shared along this path, and it must hold the extra before doAfterViews runs.
 */
package at.soltalor;

import android.os.Bundle;
import android.widget.ListView;

import at.soltalor.adapter.BidsArrayAdapter;
import at.soltalor.gson.AddOfferRequest;
import at.soltalor.gson.AddOfferResponse;
import at.soltalor.gson.ConfirmBidRequest;
import at.soltalor.gson.ConfirmBidResponse;
import at.soltalor.gson.GetUserAdvertDetailsRequest;
import at.soltalor.gson.GetUserAdvertDetailsResponse;
import at.soltalor.io.AddOfferTask;
import at.soltalor.io.ConfirmBidTask;
import at.soltalor.io.UserAdvertDetailsDownloader;
import at.soltalor.krypto.ObjectKryptFactory;
import at.soltalor.model.Advert;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ViewById;

/**
 * The seller's list of the bids on an advert. For each bid the seller can send a counter-offer
 * or accept it; after either the advert's details are fetched again and the list is rebuilt.
 */
@EActivity(R.layout.activity_angebote)
public class AngeboteActivity extends SoltalorActivity implements BidsArrayAdapter.OnReofferListener,
		AddOfferTask.AddOfferCompleteListener, ConfirmBidTask.ConfirmBidCompleteListener,
		UserAdvertDetailsDownloader.UserAdvertDetailsCompleteListener
{

	@Extra("myDateExtra")
	Advert advert;

	/**
	 * The advert's details as the seller sees them, with the bids in getUserBids.
	 */
	@Extra("myDateExtra2")
	GetUserAdvertDetailsResponse response;

	/**
	 * Bound by the subclass after setContentView, from the id of the same name.
	 */
	@ViewById
	ListView listView_angebote;

	/**
	 * The three task beans are set by the subclass before the parent's onCreate runs.
	 */
	@Bean
	AddOfferTask addoffer_task;

	@Bean
	ConfirmBidTask confirmbid_task;

	@Bean
	UserAdvertDetailsDownloader useradvertdetails_task;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@AfterViews
	public void doAfterViews()
	{
		showBids();
	}

	private void showBids()
	{
		// A new adapter on each call, so a reload replaces the rows rather than adding to them.
		listView_angebote.setAdapter(new BidsArrayAdapter(this, this, response.getUserBids(), response.getSellerOffer(), advert));
	}

	@Override
	public void onReoffer(AddOfferRequest addoffer)
	{
		// Stays up past the offer's completion and is stopped only when the reloaded details
		// arrive.
		App.showLoadingDialog(this);
		addoffer_task.addOffer(addoffer, this);
	}

	@Override
	public void onFinishReoffer(ConfirmBidRequest confirmbid)
	{
		App.showLoadingDialog(this);
		confirmbid_task.confirmBid(confirmbid, this);
	}

	@Override
	public void onAddOfferCompleted(AddOfferResponse resp)
	{
		// The reply is not inspected; the details are fetched again whatever it says.
		reload();
	}

	@Override
	public void onConfirmBidCompleted(ConfirmBidResponse resp)
	{
		reload();
	}

	/**
	 * Fetches the advert's details again; the loading dialog stays until they arrive.
	 */
	private void reload()
	{
		GetUserAdvertDetailsRequest request = new GetUserAdvertDetailsRequest();
		request.setAdvertID(advert.getId());
		// Needs a stored login: getPrefLogin gives null when none was ever stored.
		request.setHash(App.getPrefLogin().getHash());

		// The result is cast back to GetUserAdvertDetailsRequest, so kryptObject must return an
		// object of that type.
		GetUserAdvertDetailsRequest kryptedRequest = (GetUserAdvertDetailsRequest) ObjectKryptFactory.kryptObject(request, null);
		useradvertdetails_task.getUserAdvertDetails(kryptedRequest, this);
	}

	@Override
	public void onUserAdvertDetailsCompleted(GetUserAdvertDetailsResponse resp)
	{
		App.stopLoadingDialog();
		response = resp;
		showBids();
	}

}
