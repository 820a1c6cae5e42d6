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
import android.widget.TextView;

import at.soltalor.R;
import at.soltalor.io.AddMessageTask_;
import at.soltalor.io.AdvertsFromIdTask_;
import at.soltalor.io.GetMessageTask_;
import at.soltalor.io.UserAdvertDetailsDownloader_;

/**
 * Subclass of ChatFragment that injects the advert id argument, task beans, views, clicks and
 * menu handling. Create it through builder() so advertID is present.
 */
public final class ChatFragment_
    extends ChatFragment
{

    /**
     * Root view returned by the parent's onCreateView. Until it is set, findViewById returns null.
     */
    private View contentView_;

    public ChatFragment_() {
    }

    /**
     * Runs before super.onCreate, so advertID and the tasks already exist when the parent's
     * onCreate runs. setHasOptionsMenu(true) is required for onCreateOptionsMenu to be called at
     * all.
     */
    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        setHasOptionsMenu(true);
        addmessage_task = AddMessageTask_.getInstance_(getActivity());
        advertFromId_task = AdvertsFromIdTask_.getInstance_(getActivity());
        getmessage_task = GetMessageTask_.getInstance_(getActivity());
        useradvertdetails_task = UserAdvertDetailsDownloader_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Called from onViewCreated. The views sit in the list's header and footer, which the list
     * also searches. doAfterViewInjection runs only after the fields, clicks and tasks are set up.
     */
    private void afterSetContentView_() {
        chat_finalprice = ((TextView) findViewById(R.id.chat_finalprice));
        chat_chattext = ((EditText) findViewById(R.id.chat_chattext));
        chat_image = ((ImageView) findViewById(R.id.chat_image));
        chat_titel = ((TextView) findViewById(R.id.chat_titel));
        chat_decr = ((TextView) findViewById(R.id.chat_decr));
        chat_robin = ((Button) findViewById(R.id.chat_robin));
        {
            View view = findViewById(R.id.chat_gut);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatFragment_.this.chat_gut();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.chat_schlecht);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatFragment_.this.chat_schlecht();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.chat_btn_chat);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatFragment_.this.chat_btn_chat();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.chat_robin);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatFragment_.this.chat_robin();
                    }
                });
            }
        }
        ((AddMessageTask_) addmessage_task).afterSetContentView_();
        ((AdvertsFromIdTask_) advertFromId_task).afterSetContentView_();
        ((GetMessageTask_) getmessage_task).afterSetContentView_();
        ((UserAdvertDetailsDownloader_) useradvertdetails_task).afterSetContentView_();
        doAfterViewInjection();
    }

    /**
     * The parent inflates its own list with header and footer; no layout is given here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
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
     * With no arguments or no "myDateExtra" key, advertID is left untouched. A value of the wrong
     * type is logged and advertID keeps its default.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("myDateExtra")) {
                try {
                    advertID = ((Integer) args_.getSerializable("myDateExtra"));
                } catch (ClassCastException e) {
                    Log.e("ChatFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.soltalor, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_ = true;
        // The parent handles the item first. Unknown ids return false so other handlers still
        // get them.
        boolean superResult_ = super.onOptionsItemSelected(item);
        if (!superResult_) {
            int itemId_ = item.getItemId();
            switch (itemId_) {
                case R.id.action_update:
                    action_update();
                    break;
                default:
                    result_ = false;
                    break;
            }
        }
        return result_;
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public ChatFragment build() {
            ChatFragment_ fragment_ = new ChatFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        public ChatFragment_.FragmentBuilder_ advertID(Integer advertID) {
            // This key must match the one read in injectFragmentArguments_.
            args_.putSerializable("myDateExtra", advertID);
            return this;
        }

    }

}
