/*
 * Shows the license page bundled in the app's assets in a WebView below a toolbar.
 */
package com.ixvelio.hapiche;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

public class LicenseActivity extends AppCompatActivity {

    private	WebView		wView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        initWebView();
    }

    /**
     * Takes a View, which is the signature a layout onClick handler needs; its only effect is to
     * close the screen.
     */
    public void onClickClose(View v){
        finish();
    }

    private void initWebView(){
        wView = (WebView)findViewById(R.id.web_page);

        wView.loadUrl(getPageUrl());

    }

    /**
     * A subclass can override this to show a different page in the same layout.
     */
    protected String getPageUrl(){
        return "file:///android_asset/license.html";
    }


}
