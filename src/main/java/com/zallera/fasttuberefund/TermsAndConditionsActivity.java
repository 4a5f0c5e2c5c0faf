/*
 * Displays the terms and conditions, which are stored as an HTML string resource, as styled text
 * in a TextView; pressing the home button closes the screen.
 */
package com.zallera.fasttuberefund;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

public class TermsAndConditionsActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.terms_and_conditions);
		
		AppHelper.setHomeUpEnabled(this, true);
		
		String terms_and_conditions_html = getResources().getString(R.string.terms_and_conditions);
		
		TextView tv = (TextView)findViewById(R.id.terms_and_conditions);
		// Html.fromHtml turns the markup into spanned text, so tags are rendered rather than shown
		// as literal text.
		tv.setText(Html.fromHtml(terms_and_conditions_html));	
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
