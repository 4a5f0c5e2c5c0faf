/*
 * Home screen that holds the app behind the terms screen, sets up in-app billing, and routes home
 * buttons and menu items to other screens. onCreate sends users who have not agreed to the terms
 * to WelcomeActivity, then builds the layout and starts billing. Starting a new claim first checks
 * the database for personal details and then ticket details, and shows a dialog for the first one
 * missing. The options menu is rebuilt on resume and when the upgrade screen returns (request code
 * 77), so the upgrade item disappears once the app reports premium.
 */
package com.zallera.fasttuberefund;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ShareActionProvider;

import com.zallera.fasttuberefund.billing.BillingHelper;
import com.zallera.fasttuberefund.billing.Purchase;

public class MainActivity extends Activity
{
	/**
	 * Created in setupBilling and released in onDestroy; while it is null, onActivityResult does
	 * no billing handling.
	 */
	BillingHelper billingHelper;
	

	
	/**
	 * Set only when the options menu is built on API 14 or later, and null before that.
	 */
	private ShareActionProvider shareProvider;
	
	private void updateShareIntent(Intent shareIntent)
	{
	    // The provider exists only after onCreateOptionsMenu on API 14 or later, so calls made
	    // without it do nothing.
	    if (shareProvider != null)
	    {
	        shareProvider.setShareIntent(shareIntent);
	    }
	}
	
	
	private boolean hasPersonalDetails()
	{
		// A new helper is created on every call, and nothing is kept between checks.
		TicketDatabaseHelper mDbHelper = new TicketDatabaseHelper(this);
		return mDbHelper.hasPersonalDetails();
	}
	
	boolean isAllowed(Purchase purchase)
	{
		return true;
	}
	
	private boolean hasTicketDetails()
	{
		TicketDatabaseHelper mDbHelper = new TicketDatabaseHelper(this);
		return mDbHelper.hasTickets();
	}
		
	private void ensureSetup()
	{
		// Writes the free setting only when no premium setting exists, so an existing premium
		// setting is never overwritten here.
		if( !AppHelper.hasPremiumSetting(this) )
		{
			AppHelper.setFreeVersion(this);
		}
	}
	
	private void setupBilling()
	{
		// Runs first so that a free or premium setting always exists before billing starts and
		// before the menu checks isPremiumVersion.
		ensureSetup();
		
		String publicKey = AppHelper.getPublicKey();
		
		
		billingHelper = new BillingHelper(this, publicKey);
		
        billingHelper.enableDebugLogging(false);

        // Setup results go to a SetupListener built with this activity.
        billingHelper.startSetup(new SetupListener(this));
		
		
	}
	
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// 77 is the request code onOptionsItemSelected uses to open the upgrade screen; rebuilding
		// the menu lets onCreateOptionsMenu drop the upgrade item once the app reports premium.
		if(requestCode == 77)
		{
			// the upgrade screen has returned, so refresh the menu
			invalidateOptionsMenu();
		}
		
		
		// Results are offered to the billing helper first. super sees only the results the helper
		// does not handle, and none at all while the helper is null.
		if(billingHelper == null)
		{
			// nothing to do without a billing helper
		}
		else if(billingHelper.handleActivityResult(requestCode, resultCode, data) )
		{
			// handled by the billing helper
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onClickHomeButton(View v)
	{
    	int buttonId = v.getId();
    	

    	
    	// A new claim needs stored personal details and then ticket details; the first one missing
    	// opens its details dialog instead of NewClaimActivity.
    	if(buttonId == R.id.new_claim)
    	{
    		boolean hasPersonalDetails = hasPersonalDetails();
    		if( !hasPersonalDetails )
    		{
    			// The ValidationResult here only carries the message text for the dialog.
    			ValidationResult validationResult = new ValidationResult(true, "Please specify your personal details");
				FragmentManager fm = getFragmentManager();
				PersonalDetailsDialog newFragment = new PersonalDetailsDialog(this, "Missing details", validationResult.getMessages());
				newFragment.show(fm, "Show error");
    		}
    		else
    		{
    			boolean hasTicketDetails = hasTicketDetails();
        		if( !hasTicketDetails )
        		{
        			ValidationResult validationResult = new ValidationResult(true, "Please specify your ticket details");
    				FragmentManager fm = getFragmentManager();
    				TicketDetailsDialog newFragment = new TicketDetailsDialog(this, "Missing details", validationResult.getMessages());
    				newFragment.show(fm, "Show error");
        		}
        		else
        		{
		    		Intent intent = new Intent(this, NewClaimActivity.class);
		    		startActivity(intent);
        		}
    		}
    		
    	}
    	else if(buttonId == R.id.your_claims)
    	{
    		Intent intent = new Intent(this, YourClaimsActivity.class);
    		startActivity(intent);
    	}
    	else if(buttonId == R.id.personal_details)
    	{
    		Intent intent = new Intent(this, PersonalDetailsActivity.class);
    		startActivity(intent); 
    	}
    	else if(buttonId == R.id.ticket_details)
    	{
    		Intent intent = new Intent(this, TicketDetailsActivity.class);
    		startActivity(intent); 
    	}
    	
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);

     	// finish() does not end onCreate, so the layout and billing setup below still run before
     	// this activity closes.
     	if( !WelcomeActivity.hasAgreedToTerms(this) )
    	{
    		Intent intent = new Intent(this, WelcomeActivity.class);
    		startActivity(intent); 
    		
    		finish();
    	}
     	
        setContentView(R.layout.parent_activity);
        

    	AppHelper.setHomeUpEnabled(this, false);
    	
    	
    	setupBilling();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
       // Inflate the menu; this adds items to the action bar if it is present.
       getMenuInflater().inflate(R.menu.home_menu, menu);
       
       
       // Locate MenuItem with ShareActionProvider
       MenuItem item = menu.findItem(R.id.menu_item_share);
       
       
       // Fetch and store ShareActionProvider
       if(android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH <= android.os.Build.VERSION.SDK_INT)
       {
           // The share intent is attached right after the provider is fetched, since
           // updateShareIntent does nothing while the provider is null.
           shareProvider = (ShareActionProvider)item.getActionProvider();
           updateShareIntent(AppHelper.createShareIntent(this));
       }
       else
       {
           // Below API 14 the share item is removed rather than left without a provider.
           menu.removeItem(item.getItemId());
       }
       
       // Premium users get no upgrade item; onResume and the result for request 77 rebuild the
       // menu, so this check runs again.
       if( AppHelper.isPremiumVersion(this) )
       {
    	   MenuItem upgradeItem = menu.findItem(R.id.upgrade_to_premium);
    	   menu.removeItem(upgradeItem.getItemId());
       }
       
       
       return super.onCreateOptionsMenu(menu);

    }
    
    @Override
    public void onDestroy() {

    	super.onDestroy();
    	
    	// Disposed after super.onDestroy and set to null, so onActivityResult skips billing
    	// handling from then on.
    	if(billingHelper != null)
    	{
    		billingHelper.dispose();
    		billingHelper = null;
    	}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	boolean result = false;
    	// Handle item selection
        switch (item.getItemId()) 
        {
            
            case R.id.settings:
            	startActivity(new Intent(this, SettingsActivity.class));
            	
            	result = true;
                break;
                
            case R.id.tubemap:
                startActivity(new Intent(this, TubeMapActivity.class));

            result = true;
                break;
                
            case R.id.upgrade_to_premium:
                Intent upgradeIntent = new Intent(this, UpgradeToPremiumActivity.class);
                startActivityForResult(upgradeIntent, 77);

            result = true;
                break;

            default:
            	result = super.onOptionsItemSelected(item);
                break;

        	}   
        
        return result;
    }

    @Override
    public void onResume()
    {
    	super.onResume();
    	// Rebuilding the menu on every resume picks up a change in premium status.
    	invalidateOptionsMenu();
    }
}
