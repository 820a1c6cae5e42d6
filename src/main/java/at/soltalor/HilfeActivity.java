/*
 * Pages through seven screens of one fragment type, each built for its own position, with a dot
 * indicator bound to the pager. The launching intent can pass an optional starting page.
 */
package at.soltalor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

import at.soltalor.fragments.H1Fragment_;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.ViewById;
import com.viewpagerindicator.CirclePageIndicator;

@EActivity(R.layout.activity_hilfe)
@OptionsMenu(R.menu.hilfe)
public class HilfeActivity extends ActionBarActivity {

    HilfePagerAdapter   mHilfePagerAdapter;
    FragmentManager     mFragmentManager;

    /**
     * Null when the intent carries no value. In that case the pager stays on its first page.
     */
    @Extra
    Integer             positionToStart;

    /**
     * Without an explicit id, the view is looked up by the field name.
     */
    @ViewById
    CirclePageIndicator indicator;

    @ViewById(R.id.hilfepager)
    ViewPager           hilfepager;

    @AfterViews
    public void doAfterViews() {
        mFragmentManager = getSupportFragmentManager();
        mHilfePagerAdapter = new HilfePagerAdapter(mFragmentManager);
        hilfepager.setAdapter(mHilfePagerAdapter);
        indicator.setViewPager(hilfepager);
        if (positionToStart != null)
            hilfepager.setCurrentItem(positionToStart);
    }

    @OptionsItem
    public void action_help() {
        finish();
    }


    public class HilfePagerAdapter extends FragmentPagerAdapter {

        /**
         * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
         * pages are rebuilt instead of reused.
         */
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public HilfePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // The page position becomes the screen argument of a new fragment, so page 0 shows
            // screen 0.
            return H1Fragment_.builder().screen(pos).build();
        }

        @Override
        public int getCount() {
            // Fixed count, so positions run from 0 to 6.
            return 7;
        }
    }
}
