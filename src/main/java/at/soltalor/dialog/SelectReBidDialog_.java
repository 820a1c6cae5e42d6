package at.soltalor.dialog;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import at.soltalor.R;
import at.soltalor.gson.GetUserAdvertDetailsResponse;
import at.soltalor.io.AddOfferTask_;
import at.soltalor.model.Advert;

/**
 * Subclass of SelectReBidDialog that injects the advert and details arguments, the offer task,
 * the three buttons and their clicks. Create it through builder() and show it as a dialog, since
 * init sets the dialog's title.
 */
public final class SelectReBidDialog_
    extends SelectReBidDialog
{

    /**
     * Root view built in onCreateView. Until it is set, findViewById returns null.
     */
    private View contentView_;

    public SelectReBidDialog_() {
    }

    /**
     * Runs before super.onCreate, so the arguments and the task already exist when the parent's
     * onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        addoffer_task = AddOfferTask_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Called from onViewCreated. init runs only after the buttons, clicks and task are set up.
     */
    private void afterSetContentView_() {
        buttonCancelBid = ((Button) findViewById(R.id.buttonCancelBid));
        buttonReBid = ((Button) findViewById(R.id.buttonReBid));
        buttonFinishBid = ((Button) findViewById(R.id.buttonFinishBid));
        {
            View view = findViewById(R.id.buttonCancelBid);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SelectReBidDialog_.this.buttonCancelBid();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.buttonReBid);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SelectReBidDialog_.this.buttonReBid();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.buttonFinishBid);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SelectReBidDialog_.this.buttonFinishBid();
                    }
                });
            }
        }
        ((AddOfferTask_) addoffer_task).afterSetContentView_();
        init();
    }

    /**
     * Inflates dialog_addrebid as the dialog's content unless a parent already gives a view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_addrebid, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Searches only this fragment's view, not the activity's.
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
     * A missing key leaves its field untouched; a value of the wrong type is logged and the field
     * keeps its default.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("myDateExtra")) {
                try {
                    advert = ((Advert) args_.getSerializable("myDateExtra"));
                } catch (ClassCastException e) {
                    Log.e("SelectReBidDialog_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
            if (args_.containsKey("myDateExtra2")) {
                try {
                    response = ((GetUserAdvertDetailsResponse) args_.getSerializable("myDateExtra2"));
                } catch (ClassCastException e) {
                    Log.e("SelectReBidDialog_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public SelectReBidDialog build() {
            SelectReBidDialog_ fragment_ = new SelectReBidDialog_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        public SelectReBidDialog_.FragmentBuilder_ advert(Advert advert) {
            // These keys must match the ones read in injectFragmentArguments_.
            args_.putSerializable("myDateExtra", advert);
            return this;
        }

        public SelectReBidDialog_.FragmentBuilder_ response(GetUserAdvertDetailsResponse response) {
            args_.putSerializable("myDateExtra2", response);
            return this;
        }

    }

}
