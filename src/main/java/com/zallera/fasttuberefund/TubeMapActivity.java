/*
 * Shows a map page bundled in the app's assets inside a full-screen WebView. The view starts
 * zoomed out, fits the page to its width and offers built-in zoom controls; pressing home closes
 * the screen.
 */
package com.zallera.fasttuberefund;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class TubeMapActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
			
        WebView webview = new WebView(this);
        setContentView(webview);

        webview.loadUrl("file:///android_asset/tubemap.html");
        // The initial scale is given in percent; wide viewport and overview mode lay the page out
        // at its own width and then fit it to the screen.
        webview.setInitialScale(70);
        final WebSettings webSettings = webview.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setBuiltInZoomControls(true);

		
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		
 	    switch (item.getItemId()) {
	        case android.R.id.home:
	            finish();
	            break;
	        default:
	            retVal =  super.onOptionsItemSelected(item);
	    }
 	    
 	    return retVal;
	}
	

}
