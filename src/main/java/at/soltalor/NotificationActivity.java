/*
 * Shows the stored notifications, sorted, in an animated swipe-to-dismiss list, and keeps them as
 * a JSON array in the preference App.KEY_NOTIFICATION. Tapping an item marks every entry with the
 * same object id as not new, saves the whole list and opens either the chat or the advert details.
 * Swiping an item away removes it from the adapter and deletes stored entries with the same
 * timestamp. A push triggers updateNotifications; onNotifyCompleted appends the server's
 * notifications to the stored ones, saves them, reloads notification_list from the preference and
 * rebuilds the list by calling doAfterViewInjection again.
 */
package at.soltalor;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import at.soltalor.adapter.NotificationArrayAdapter;
import at.soltalor.gson.NotificationRequest;
import at.soltalor.gson.NotificationResponse;
import at.soltalor.io.GetNotificationTask;
import at.soltalor.krypto.ObjectKryptFactory;
import at.soltalor.model.Advert;
import at.soltalor.model.MyNotification;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

@EActivity(R.layout.activity_notification)
public class NotificationActivity extends SoltalorActivity implements OnDismissCallback, GetNotificationTask.GetNotifyCompleteListener
{

	@ViewById(R.id.listView_notification)
	ListView listView;
	@Extra("myDateExtra")
	ArrayList<MyNotification> notification_list;
	Context context;
	/**
	 * Gson needs this token so fromJson returns ArrayList<MyNotification> rather than untyped
	 * maps; built once and reused by every parse.
	 */
	private static final Type TYPE = new TypeToken<ArrayList<MyNotification>>() {}.getType(); 
	ArrayAdapter<MyNotification> adapterNotification;
	@Bean
	GetNotificationTask notification_get;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
    	super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	} 

	@AfterViews
	public void doAfterViewInjection() {
	context = this;
	// Sorts in place by MyNotification's natural order before the adapter is created, so the list
	// shows that order.
	Collections.sort(notification_list);
	adapterNotification= new NotificationArrayAdapter(this, notification_list);
		
	
	// NotificationArrayAdapter is wrapped by SwipeDismissAdapter, which reports swipes to
	// onDismiss here, and that by SwingBottomInAnimationAdapter, which animates rows in from the
	// bottom after 300 ms.
	SwingBottomInAnimationAdapter adapter = new SwingBottomInAnimationAdapter(new SwipeDismissAdapter(adapterNotification, this));
	adapter.setInitialDelayMillis(300);
	adapter.setAbsListView(listView);
	listView.setAdapter(adapter);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, final View view, int position, long id) 
      {
    	  MyNotification element = (MyNotification) listView.getItemAtPosition(position);
    	  for(int i = 0; i < notification_list.size(); i++)
    	  {
    		  // Every entry with the tapped object id is marked, not only the tapped row.
    		  if(notification_list.get(i).getObjectID() == element.getObjectID())
    		  {
    			  notification_list.get(i).setIsnew(false);
    		  }
    	  }
    	  // The whole list, read flags included, replaces the previous JSON in the preference.
    	  String json = new Gson().toJson(notification_list);
    	  App.setPref(App.KEY_NOTIFICATION, json);

    	  // contexts 6 and 8 belong to chat messages
    	  if(element.getContext() != 6 && element.getContext() != 8)
    	  {
	    	  // Only the id is set on a fresh Advert before it is handed to the details screen.
	    	  Advert adv = new Advert();
	    	  adv.id = element.getObjectID();
	    	  AdvertDetailsActivity_.intent(context).advert(adv).start();	  
    	  }
    	  else
    	  {
    		  // Contexts 6 and 8 open the chat for the object id instead of the advert details.
    		  ChatActivity_.intent(context).advertID(element.getObjectID()).start();
    	  }
    	  
    	  finish();
      }

    });
	}
		
	
	@Override
	public void onDismiss(AbsListView listView, final int[] reverseSortedPositions)
	{
		  // Positions arrive in descending order, so removing one row does not shift the positions
		  // still to be handled.
		  for (int position : reverseSortedPositions) 
		  {
			  MyNotification element = (MyNotification) listView.getItemAtPosition(position);
		      adapterNotification.remove(element);
		      
		      // The preference is parsed again for each dismissed position, so each pass sees the
		      // removals of the one before.
		      ArrayList<MyNotification> storedList = new Gson().fromJson(App.getPref(App.KEY_NOTIFICATION), TYPE);
		      for(int i = 0; i < storedList.size(); i++)
		      {
		    	  // Entries are matched by timestamp, so every stored entry with an equal
		    	  // timestamp is removed.
		    	  if(storedList.get(i).getTimestamp().equals(element.getTimestamp()) )
		    	  {
		    		  // Steps back, so the entry that moves up into i is checked too.
		    		  storedList.remove(i--);
		    	  }
		      }
		      String json = new Gson().toJson(storedList);
		      App.setPref(App.KEY_NOTIFICATION, json);
		  }
	}
	
	@Override
	public void pushReceived(int context, int id)
	{
		// The push's context and id are not used; any push refreshes the full list.
		updateNotifications();
	}
	
	public void updateNotifications()
	{
			NotificationRequest request = new NotificationRequest();
			request.setHash(App.getPrefLogin().getHash());

			NotificationRequest kryptedRequest = (NotificationRequest) ObjectKryptFactory.kryptObject(request, null);
			notification_get.getNotification(kryptedRequest, this);
	}

	@Override
	public void onNotifyCompleted(NotificationResponse response)
	{
		ArrayList<MyNotification> mergedList = new ArrayList<MyNotification>();
		ArrayList<MyNotification> storedList;

		// An empty preference means nothing is stored yet, so an empty list is used instead of
		// parsing.
		if(!App.getPref(App.KEY_NOTIFICATION).equals(""))
		{
			storedList = new Gson().fromJson(App.getPref(App.KEY_NOTIFICATION), TYPE);
		}
		else
		{
			storedList = new ArrayList<MyNotification>();
		}
		
		for(int x = 0; x < storedList.size(); x++)
		{
			mergedList.add(storedList.get(x));
		}

		if (response.getNotifications() != null)
		{
			for(int i = 0; i < response.getNotifications().size(); i++)
			{
				// Server entries are appended after the stored ones; sorting happens later, in
				// doAfterViewInjection.
				mergedList.add(response.getNotifications().get(i));
			}			
		}
  	  
	  String json = new Gson().toJson(mergedList);
	  App.setPref(App.KEY_NOTIFICATION, json);
	  
	  mergedList.clear();

	  // Reloaded from the just-saved JSON, so the shown list equals what is stored.
	  notification_list = new Gson().fromJson(App.getPref(App.KEY_NOTIFICATION), TYPE);
	  
      // Rebuilds the adapters and click listener from scratch, since the existing adapter still
      // holds the old list.
      doAfterViewInjection();
	} 

}
