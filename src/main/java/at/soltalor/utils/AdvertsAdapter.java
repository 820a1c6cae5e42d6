/*
 * Feeds a staggered grid with one banner at position 0, followed by the advert list shifted down
 * by one. getView fills recycled rows through a Holder, sets each tile's column span by advert
 * type, loads the cover image, and sets the price and the new and sold ribbons. It reports
 * distances and reaching the end through OnBottomReachedListener. specialCounter carries state
 * from one getView call to the next, so which tiles get the special form factor depends on the
 * order in which the grid asks for rows.
 */
package at.soltalor.utils;

import android.content.Context;
import android.location.Location;
import android.support.v4.widget1.StaggeredGridView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.soltalor.App;
import at.soltalor.R;
import at.soltalor.adapter.ScaleImageView;
import at.soltalor.model.Advert;

import com.garvevo.mobilesdk.view.GarvevoBannerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdvertsAdapter extends ArrayAdapter<Advert> {

    Context context;
    /**
     * After construction this references the same list handed to super, so updateItems and reset
     * change what ArrayAdapter sees too.
     */
    ArrayList<Advert> adverts = new ArrayList<Advert>();

    OnBottomReachedListener listener;
    OnGridItemClickListener clickListener;
    /**
     * One Location object is reused for every row and overwritten with each advert's coordinates
     * before the distance is measured.
     */
    private Location advertLocation= new Location("network");
    /**
     * Captured once in the constructor, so later location changes do not affect distances.
     */
    private Location currentLocation;
    GarvevoBannerView banner;
    /**
     * Counts the standard tiles bound since the last wide tile or the last tile given the special
     * form factor.
     */
    private int specialCounter =0;

    public AdvertsAdapter(OnBottomReachedListener listener, OnGridItemClickListener clickListener, Context context, int layoutResourceId, ArrayList<Advert> data, GarvevoBannerView banner) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.listener = listener;
        this.clickListener = clickListener;
        adverts = data;
        currentLocation = SoltaLorLocation.getCurrentBestLocation();
        this.banner=banner;
    }

    /**
     * Kommentar: 1 for the ad
     * @return
     */
    @Override
    public int getCount(){
        // The extra slot is the banner, so an empty list still gives a count of 1.
        return adverts.size() + 1;
    }


    @Override
    public int getViewTypeCount() {
        // Two view types keep the recycler from handing the banner to an advert row, or an advert
        // row to the banner slot.
        return 2;
    }


    @Override
    public int getItemViewType(int position) {
        return isItemAnAd(position) ? 0 : 1;
    }


    /**
     * Kommentar: First Item is Ad
     * @param position
     * @return
     */
    private boolean isItemAnAd(int position) {
        return position == 0;
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        Holder holder = null;
        // Grid position 1 maps to adverts index 0.
        final int itemPosition = position-1; //- 1 -> Ad


        if (isItemAnAd(position)) {
            if(row==null) {
                // On first use the banner view itself becomes the row and spans 3 columns; a
                // recycled convertView is returned unchanged.
                row = banner;
                final StaggeredGridView.LayoutParams layoutParams;
                layoutParams = new StaggeredGridView.LayoutParams(StaggeredGridView.LayoutParams.WRAP_CONTENT);
                layoutParams.span = 3;
                row.setLayoutParams(layoutParams);
            }
        }

        else {

        final long now = System.currentTimeMillis() / 1000;

        if (adverts != null && adverts.size() > 0) {
            // Fires when the last advert is bound. With 10 adverts, itemPosition 9 (grid position
            // 10) calls bottomReached, and it fires again each time that row is rebound.
            if (itemPosition >= adverts.size() - 1) {
                listener.bottomReached();
            }


            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                row = inflater.inflate(R.layout.item_advert, null);
                holder = new Holder();
                holder.pic = (ScaleImageView) row.findViewById(R.id.item_advert_img);
                holder.price = (TextView) row.findViewById(R.id.item_advert_price);
                holder.ribbonNew = (ImageView) row.findViewById(R.id.advert_ribbon_new);
                holder.ribbonSold = (ImageView) row.findViewById(R.id.advert_ribbon_sold);
                row.setTag(holder);
            } else {
                holder = (Holder) row.getTag();
            }



            // A new listener is set on every bind and reads the advert at click time; itemClicked
            // receives the list index, not the grid position.
            holder.pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Special Add
                    if (adverts.get(itemPosition).getType()==2){
                        clickListener.specialItemClicked(adverts.get(itemPosition));


                    }

                    // Normal Add
                    else{
                        clickListener.itemClicked(itemPosition);

                    }




                }
            });


            advertLocation.setLatitude(adverts.get(itemPosition).getLocation().getLatitude());
            advertLocation.setLongitude(adverts.get(itemPosition).getLocation().getLongitude());




            try {
                // distanceTo gives metres, so dividing by 1000 gives km. Any exception here is
                // only printed, and newKM is skipped for that row.
                float dist =currentLocation.distanceTo(advertLocation)/1000;
                // Rounds up to the next half km: 3.2 becomes ceil(6.4)/2 = 3.5, while 3.0 stays
                // 3.0.
                double distroundtoBiggerHalf = Math.ceil(dist*2)/2;
                listener.newKM(distroundtoBiggerHalf);


            } catch (Exception e) {
                e.printStackTrace();
            }


            //**************** Bild **************************

            try {
                String picUrl = adverts.get(itemPosition).getCover();
                ImageLoader.getInstance().displayImage(picUrl, holder.pic);
            } catch (Exception e) {
                e.printStackTrace();
            }



            // Preis als EURO

            holder.price.setText("€ " + adverts.get(itemPosition).getPrice());

            final StaggeredGridView.LayoutParams layoutParams;
            layoutParams = new StaggeredGridView.LayoutParams(StaggeredGridView.LayoutParams.WRAP_CONTENT);



            //**************** LANDSCAPE ***************************
            if (adverts.get(itemPosition).getType() == 1) {
                holder.price.setVisibility(View.VISIBLE);
                layoutParams.span = 2;
                specialCounter =0;
            }


            //**************** LOGO ***************************
            else if (adverts.get(itemPosition).getType() == 2) {
                holder.price.setVisibility(View.INVISIBLE);
                holder.ribbonNew.setVisibility(View.INVISIBLE);
                holder.ribbonSold.setVisibility(View.INVISIBLE);
                layoutParams.span = 2;
                specialCounter =0;
            }



            //**************** STANDARD ***************************
            else {
                holder.price.setVisibility(View.VISIBLE);
                layoutParams.span = 1;
                specialCounter ++;
            }
            row.setLayoutParams(layoutParams);

            if (adverts.get(itemPosition).getType() != 1) {
                try {
                    // Needs both neighbours to be type 0 and at least two standard tiles since the
                    // last reset. Bound in order, a run of type 0 tiles gives the special form
                    // factor to indexes 1, 3, 5 and so on. Type 2 tiles never get it, because
                    // their branch has just reset the counter to 0.
                    if (adverts.get(itemPosition - 1).getType() == 0 && adverts.get(itemPosition + 1).getType() == 0 && specialCounter >1) {
                        holder.pic.setSpecialFormfactor(true);
                        specialCounter =0;


                    } else {
                        holder.pic.setSpecialFormfactor(false);

                    }
                } catch (IndexOutOfBoundsException e) {
                    holder.pic.setSpecialFormfactor(false);
                    Log.d("SGV", "out of bounds");
                }
            }
            else{
                holder.pic.setSpecialFormfactor(false);
            }




         // created holds epoch seconds as a string, which matches now, also in seconds.
         long created = Long.parseLong(adverts.get(itemPosition).getCreated());




            // Logos skip this block, since their ribbons were hidden above.
            if (adverts.get(itemPosition).getType() != 2) {
                if ((now - created) <= App.NEW_ADVERTS_MAX_DELTATIME){
                    holder.ribbonNew.setVisibility(View.VISIBLE);
                    holder.ribbonSold.setVisibility(View.INVISIBLE);

                }

                else{
                    holder.ribbonNew.setVisibility(View.INVISIBLE);
                    holder.ribbonSold.setVisibility(View.INVISIBLE);

                }



                // Runs after the new-ribbon choice, so a recent advert with a confirmed bid shows
                // both ribbons.
                if (adverts.get(itemPosition).getBid_confirmed() > 0) {
                    holder.ribbonSold.setVisibility(View.VISIBLE);
                }



            }



        }
        }

        return row;
    }


    public void updateItems(ArrayList<Advert> newAdverts) {
        // Removing the list from itself empties it, then the new elements are copied in. This
        // method does not notify the grid of the change.
        adverts.removeAll(adverts);
        adverts.addAll(newAdverts);
    }

    public void reset(){
        adverts.clear();
    }


    /**
     * Caches the row's child views in its tag, so recycled rows skip findViewById.
     */
    static class Holder {
        ScaleImageView pic;
        TextView price;
        ImageView ribbonNew;
        ImageView ribbonSold;

    }

    /**
     * newKM receives each bound advert's distance, rounded up to the next half km.
     */
    public interface OnBottomReachedListener {

        public void newKM(double km);
        public void bottomReached();

    }

    public interface OnGridItemClickListener {

        void itemClicked(int position);
        void specialItemClicked(Advert advert);


    }


}
