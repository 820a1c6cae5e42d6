/*
 * Shows an advert's pictures as swipeable pages. After view injection, getFragments makes one
 * PictureFragment per thumbnail URL of the advert, in array order. MyGalleryPageAdapter then hands
 * that list to the ViewPager.
 */
package at.soltalor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import at.soltalor.fragments.PictureFragment;
import at.soltalor.fragments.PictureFragment_;
import at.soltalor.model.Advert;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_gallery)
@OptionsMenu(R.menu.hilfe)
public class GalleryActivity extends SoltalorActivity {

    @ViewById(R.id.gallery_viewpager)
    ViewPager         gallery_viewpager;

    MyGalleryPageAdapter pageAdapter;   
    
    /**
     * Read under the key "myDateExtra", so the launching intent must use that key. getFragments
     * dereferences its thumbnails array.
     */
    @Extra("myDateExtra")
    Advert            advert;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    
    @AfterViews
    public void doAfterViewInjection() {
        List<Fragment> fragments = getFragments();
        pageAdapter = new MyGalleryPageAdapter(getSupportFragmentManager(), fragments);
        pageAdapter.notifyDataSetChanged();        
        gallery_viewpager.setAdapter(pageAdapter);
    }

    /**
     * Page order follows the thumbnails array. An empty array gives an empty list and a pager with
     * no pages.
     */
    private List<Fragment> getFragments(){
        List<Fragment> fList = new ArrayList<Fragment>();
        for(int i = 0; i < advert.getThumbnails().length; i++){
            String thmbUrl = advert.getThumbnails()[i];
            PictureFragment f = PictureFragment_.builder().thumbUrl(thmbUrl).build();
            fList.add(f);
        }
        return fList;
    }
    
    /**
     * Serves fragments from a fixed list. FragmentStatePagerAdapter may destroy off-screen
     * fragments and keep only their saved state, while this list still holds the instances.
     */
    class MyGalleryPageAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments;         

        public MyGalleryPageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }      
    
    /**
     * Matched to the menu item with id action_help through the method name. It closes the gallery.
     */
    @OptionsItem    
    public void action_help() {
        finish();
    }
}
