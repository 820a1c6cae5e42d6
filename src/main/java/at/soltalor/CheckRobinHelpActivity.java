/*
 * Shows a help screen whose two link buttons each open a web page through an ACTION_VIEW intent,
 * handled by whatever app can view that address.
 */
package at.soltalor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_check_robin_help)
public class CheckRobinHelpActivity extends SoltalorActivity {


    
    /**
     * Nothing needs setting up after view injection.
     */
    @AfterViews
    public void init(){
        
    }
    
    @Click(R.id.cr_help_link)
    public void cr_help_link(){
        // ACTION_VIEW with a web address hands the page to any installed app that can display it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.checkrobin.com"));
        startActivity(browserIntent);
    }

    @Click(R.id.cr_help_link_faq)
    public void cr_help_link_faq(){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.checkrobin.com/de/faqs"));
        startActivity(browserIntent);
    }

    /**
     * Shows the up arrow in the action bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

}
