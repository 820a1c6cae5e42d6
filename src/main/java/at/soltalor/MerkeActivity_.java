package at.soltalor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import at.soltalor.io.MyStuffDownloader_;

/**
 * Subclass of MerkeActivity that creates the downloader bean and sets the shared list layout.
 * Start it through intent().
 */
public final class MerkeActivity_
    extends MerkeActivity
{

    private void init_(Bundle savedInstanceState) {
        mystuff_downloader = MyStuffDownloader_.getInstance_(this);
    }

    /**
     * The layout is set only after the parent's onCreate has returned.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_das_will_ich);
    }

    private void afterSetContentView_() {
        ((MyStuffDownloader_) mystuff_downloader).afterSetContentView_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    public static MerkeActivity_.IntentBuilder_ intent(Context context) {
        return new MerkeActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, MerkeActivity_.class);
        }

        /**
         * The context is the Activity that receives the result.
         */
        public void startForResult(int requestCode) {
            ((Activity) context_).startActivityForResult(intent_, requestCode);
        }

    }

}
