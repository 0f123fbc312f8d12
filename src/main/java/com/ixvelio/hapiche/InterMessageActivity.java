/*
 * Shows a web page, with JavaScript enabled, whose URL comes from the launching intent's url
 * extra. The screen closes with RESULT_OK when the close button or the surrounding layout is
 * tapped.
 */
package com.ixvelio.hapiche;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class InterMessageActivity extends Activity {

    private	WebView		wView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inter_message);

        // getExtras returns null when the intent carries no extras, so the caller must supply url.
        Bundle bundle = getIntent().getExtras();
		String murl = bundle.getString("url");

        initWebView(murl);
		
    	int[] ids = {R.id.btn_inter_message_close,R.id.lay_inter_message};
    	for(int id:ids){
        	findViewById(id).setOnClickListener(new ButtonClickListener());
    	}
		
		
		
	}

	private void initWebView(String murl){
		wView = (WebView)findViewById(R.id.web_page);
		wView.getSettings().setJavaScriptEnabled(true);

		wView.loadUrl(murl);


		
		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
		// to another app.
		wView.setWebViewClient(new WebViewClient(){
		    @Override
		    public void onPageFinished(WebView view, String url) {
		    }
		});


	}
	     
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    return true;
	}
     
	
	class ButtonClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
            case R.id.btn_inter_message_close:
            // Both views fall through to the same exit, so a tap on the background layout acts
            // like the close button.
            case R.id.lay_inter_message:

        	        	setResult(Activity.RESULT_OK);
        	        	finish();
				break;
			}
		}
	}
	
	
	
	
	
	
	
    
}
