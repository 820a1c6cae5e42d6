package at.soltalor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import at.soltalor.gson.GetAdvertsResponse;
import at.soltalor.io.MyStuffDownloader;
import at.soltalor.model.Advert;
import at.soltalor.utils.AdvertsAdapter;

import java.util.ArrayList;

/**
 * Base of the "my adverts" lists (layout activity_das_will_ich). It loads the first page once the
 * layout is set and the next page whenever the adapter reports its last row. A tap on a row
 * returns result 901 with the advert's id in the int extra "advertID" and closes the list.
 */
public abstract class AbstractMacheActivity extends SoltalorActivity implements MyStuffDownloader.MyStuffListener,
		AdvertsAdapter.OnBottomReachedListener {

	/**
	 * Set by initAdapter from the first page; later pages are added to it.
	 */
	ArrayAdapter<Advert> stuffAdapter;

	ListView listView;

	/**
	 * Offset of the next page to load; null once a page came back empty.
	 */
	Integer nextOffset = 0;

	/**
	 * True from a request until its reply, so a repeated bottom-reached sends nothing.
	 */
	boolean loading = false;

	/**
	 * Requests the page starting at offset; the reply comes to onMyStuffCompleted.
	 */
	public abstract void fromOffset(Integer offset);

	/**
	 * Sets stuffAdapter to an adapter over the adverts of the first page.
	 */
	public abstract void initAdapter(GetAdvertsResponse response);

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		listView = (ListView) findViewById(R.id.listView_stuff);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Advert advert = (Advert) parent.getItemAtPosition(position);
				Intent data = new Intent();
				data.putExtra("advertID", advert.getId().intValue());
				setResult(901, data);
				finish();
			}
		});

		loadNextPage();
	}

	private void loadNextPage() {
		if (loading || nextOffset == null) {
			return;
		}
		loading = true;
		fromOffset(nextOffset);
	}

	@Override
	public void onMyStuffCompleted(GetAdvertsResponse response) {
		loading = false;

		// A reply without adverts, e.g. an error code, ends the paging like an empty page.
		ArrayList<Advert> adverts = response.getAdverts();
		if (adverts == null || adverts.isEmpty()) {
			nextOffset = null;
			return;
		}

		// The server's next offset wins; otherwise the offset advances by the page size.
		if (response.getNextUri() != null && response.getNextUri().getOffset() != null) {
			nextOffset = response.getNextUri().getOffset();
		} else {
			nextOffset = nextOffset + adverts.size();
		}

		if (stuffAdapter == null) {
			initAdapter(response);
			listView.setAdapter(stuffAdapter);
		} else {
			stuffAdapter.addAll(adverts);
		}
	}

	@Override
	public void bottomReached() {
		loadNextPage();
	}

	@Override
	public void newKM(double km) {
		// Only the grid shows distances; these lists report none.
	}

}
