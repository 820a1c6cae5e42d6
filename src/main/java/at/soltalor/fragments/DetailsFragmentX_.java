/*
 * Subclass of DetailsFragmentX that does its wiring at fixed points of the fragment lifecycle.
 * onCreate restores the advert argument, enables the options menu and fetches the task instances,
 * all before the parent's onCreate runs. onCreateView keeps the parent's root view. onViewCreated
 * looks up each view field, attaches click handlers and then calls doAfterViewInjection.
 * findViewById searches only that stored root, so the lookups work only after onCreateView. Menu
 * selections the parent does not handle are dispatched to the matching action method, and
 * FragmentBuilder_ creates instances with the advert stored in their arguments.
 */
package at.soltalor.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.soltalor.R;
import at.soltalor.io.AddAnswerTask_;
import at.soltalor.io.AddBidTask_;
import at.soltalor.io.AddObservedAdvertTask_;
import at.soltalor.io.AddQuestionTask_;
import at.soltalor.io.AdvertDetailsDownloader_;
import at.soltalor.io.AdvertsFromIdTask_;
import at.soltalor.io.BuyAdvertTask_;
import at.soltalor.io.ConfirmOfferTask_;
import at.soltalor.io.RemoveAdvertTask_;
import at.soltalor.io.RemoveObservedAdvertTask_;
import at.soltalor.io.RemoveQuestionTask_;
import at.soltalor.io.ReportTask_;
import at.soltalor.io.UserAdvertDetailsDownloader_;
import at.soltalor.model.Advert;

/**
 * Final class whose assigned fields and handler methods are all inherited from DetailsFragmentX.
 */
public final class DetailsFragmentX_
    extends DetailsFragmentX
{

    /**
     * Root view returned by the parent's onCreateView; null before that, and the search root for
     * findViewById.
     */
    private View contentView_;

    /**
     * The fragment framework needs a public no-argument constructor to recreate the fragment, so
     * all input arrives through the arguments Bundle instead.
     */
    public DetailsFragmentX_() {
    }

    /**
     * Runs before super.onCreate, so the advert and the task instances are already set when the
     * parent's onCreate runs. Each task is fetched through getInstance_ with the host activity as
     * its context.
     */
    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        // Without this call, onCreateOptionsMenu below would not be invoked.
        setHasOptionsMenu(true);
        remove_questiontask = RemoveQuestionTask_.getInstance_(getActivity());
        mAdvertDetailsDownloader = AdvertDetailsDownloader_.getInstance_(getActivity());
        addbid_task = AddBidTask_.getInstance_(getActivity());
        confirmoffer_task = ConfirmOfferTask_.getInstance_(getActivity());
        addquestion_task = AddQuestionTask_.getInstance_(getActivity());
        addobserved_task = AddObservedAdvertTask_.getInstance_(getActivity());
        buyadvert_task = BuyAdvertTask_.getInstance_(getActivity());
        addanswer_task = AddAnswerTask_.getInstance_(getActivity());
        useradvertdetails_task = UserAdvertDetailsDownloader_.getInstance_(getActivity());
        advertFromId_task = AdvertsFromIdTask_.getInstance_(getActivity());
        removeobserved_task = RemoveObservedAdvertTask_.getInstance_(getActivity());
        removeadvert_task = RemoveAdvertTask_.getInstance_(getActivity());
        report_task = ReportTask_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Called only from onViewCreated, after contentView_ has been set. An id missing from the
     * layout leaves its field null, because findViewById then returns null.
     */
    private void afterSetContentView_() {
        cIhaveDoneSomeBid = ((LinearLayout) findViewById(R.id.cIhaveDoneSomeBid));
        cIamTheSeller = ((LinearLayout) findViewById(R.id.cIamTheSeller));
        details_iam_gebotecount = ((TextView) findViewById(R.id.details_iam_gebotecount));
        details_ribbon_sold = ((ImageView) findViewById(R.id.details_ribbon_sold));
        details_gegenangebot = ((TextView) findViewById(R.id.details_gegenangebot));
        details_gebotliegtbei = ((TextView) findViewById(R.id.details_gebotliegtbei));
        details_advert_titel = ((TextView) findViewById(R.id.details_advert_titel));
        details_frageanverkaufer = ((Button) findViewById(R.id.details_frageanverkaufer));
        details_frageAbbrechen = ((Button) findViewById(R.id.details_frageAbbrechen));
        details_maplayout = ((LinearLayout) findViewById(R.id.details_maplayout));
        details_ribbon_new = ((ImageView) findViewById(R.id.details_ribbon_new));
        details_user_img = ((ImageView) findViewById(R.id.details_user_img));
        linlay_gegenangebot = ((LinearLayout) findViewById(R.id.linlay_gegenangebot));
        details_advert_seller = ((TextView) findViewById(R.id.details_advert_seller));
        details_galery_exists = ((ImageView) findViewById(R.id.details_galery_exists));
        details_advert_description = ((TextView) findViewById(R.id.details_advert_description));
        include_iboughtit_text = ((TextView) findViewById(R.id.include_iboughtit_text));
        cfrage = ((LinearLayout) findViewById(R.id.cfrage));
        details_fragetext = ((EditText) findViewById(R.id.details_fragetext));
        details_bid = ((TextView) findViewById(R.id.details_bid));
        details_frageSenden = ((Button) findViewById(R.id.details_frageSenden));
        c = ((LinearLayout) findViewById(R.id.c));
        details_advert_img = ((ImageView) findViewById(R.id.details_advert_img));
        txt_links_neben_bidEditText = ((TextView) findViewById(R.id.txt_links_neben_bidEditText));
        cbiete = ((LinearLayout) findViewById(R.id.cbiete));
        cIboughtIt = ((LinearLayout) findViewById(R.id.cIboughtIt));
        details_bitcount = ((TextView) findViewById(R.id.details_bitcount));
        {
            // Each listener is attached only when its view exists, and it forwards to the parent
            // method of the same name.
            View view = findViewById(R.id.cIboughtIt);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DetailsFragmentX_.this.cIboughtIt();
                    }
                });
            }
        }
        {
            // Some click targets, such as details_rel_img, details_map, RelativeLayoutBid and
            // linearUser, have no field here; they are looked up only to attach a listener.
            View view = findViewById(R.id.details_rel_img);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DetailsFragmentX_.this.details_rel_img();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.details_frageanverkaufer);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DetailsFragmentX_.this.details_frageanverkaufer();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.details_map);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DetailsFragmentX_.this.details_map();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.details_frageAbbrechen);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DetailsFragmentX_.this.details_frageAbbrechen();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.details_frageSenden);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DetailsFragmentX_.this.details_frageSenden();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.RelativeLayoutBid);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DetailsFragmentX_.this.RelativeLayoutBid();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.cIamTheSeller);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DetailsFragmentX_.this.cIamTheSeller();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.linearUser);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DetailsFragmentX_.this.linearUser();
                    }
                });
            }
        }
        ((RemoveQuestionTask_) remove_questiontask).afterSetContentView_();
        ((AdvertDetailsDownloader_) mAdvertDetailsDownloader).afterSetContentView_();
        ((AddBidTask_) addbid_task).afterSetContentView_();
        ((ConfirmOfferTask_) confirmoffer_task).afterSetContentView_();
        ((AddQuestionTask_) addquestion_task).afterSetContentView_();
        ((AddObservedAdvertTask_) addobserved_task).afterSetContentView_();
        ((BuyAdvertTask_) buyadvert_task).afterSetContentView_();
        ((AddAnswerTask_) addanswer_task).afterSetContentView_();
        ((UserAdvertDetailsDownloader_) useradvertdetails_task).afterSetContentView_();
        ((AdvertsFromIdTask_) advertFromId_task).afterSetContentView_();
        ((RemoveObservedAdvertTask_) removeobserved_task).afterSetContentView_();
        ((RemoveAdvertTask_) removeadvert_task).afterSetContentView_();
        ((ReportTask_) report_task).afterSetContentView_();
        // The tasks get their view hook first, and only then does the parent's
        // doAfterViewInjection run, with every field and listener in place.
        doAfterViewInjection();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the parent; storing the returned view gives findViewById its
        // search root.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parent's onViewCreated runs first, then the view lookups and the click wiring.
        afterSetContentView_();
    }

    /**
     * Returns null before onCreateView has run, or when the id is not in the layout.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Reads the advert from the key myDateExtra. A missing Bundle or key leaves advert unchanged,
     * and a value of another type is logged and otherwise ignored.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("myDateExtra")) {
                try {
                    advert = ((Advert) args_.getSerializable("myDateExtra"));
                } catch (ClassCastException e) {
                    Log.e("DetailsFragmentX_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The advertsdetail items are inflated before the parent adds any items of its own.
        inflater.inflate(R.menu.advertsdetail, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent gets the first chance at each item, and the id is matched here only if the
        // parent returns false. The result is true for an item handled here or by the parent, and
        // false otherwise, so the host carries on with its own handling.
        boolean result_ = true;
        boolean superResult_ = super.onOptionsItemSelected(item);
        if (!superResult_) {
            int itemId_ = item.getItemId();
            switch (itemId_) {
                case R.id.action_edit:
                    action_edit();
                    break;
                case R.id.action_update:
                    action_update();
                    break;
                case R.id.action_remove:
                    action_remove();
                    break;
                case R.id.action_save:
                    action_save();
                    break;
                case R.id.action_report:
                    action_report();
                    break;
                case R.id.action_share:
                    action_share();
                    break;
                case R.id.action_save_undo:
                    action_save_undo();
                    break;
                default:
                    result_ = false;
                    break;
            }
        }
        return result_;
    }

    /**
     * Collects the fragment arguments in a Bundle created with the builder.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Creates a new DetailsFragmentX_ on each call, attaches the Bundle as its arguments and
         * returns it typed as the parent class.
         */
        public DetailsFragmentX build() {
            DetailsFragmentX_ fragment_ = new DetailsFragmentX_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        public DetailsFragmentX_.FragmentBuilder_ advert(Advert advert) {
            // Uses the same key that injectFragmentArguments_ reads, so the advert passed here
            // ends up in the advert field during onCreate.
            args_.putSerializable("myDateExtra", advert);
            return this;
        }

    }

}
