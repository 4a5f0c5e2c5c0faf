/*
 * Shows one stored claim, chosen by the ClaimId extra, and supplies it to its fragments through
 * getClaim. Deleting goes through a non-cancellable DeleteClaimDialogFragment; onClaimChanged then
 * removes the claim through TicketDatabaseHelper and closes the screen. finish is overridden so
 * that every way of closing returns RESULT_OK with a ClaimDeleted flag, worked out by looking the
 * claim up again. In the free version, a banner ad is loaded using the claim's person.
 */
package com.zallera.fasttuberefund;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.inmobi.monetization.IMBanner;

public class ViewClaimActivity extends FragmentActivity implements ClaimSelectionListener, DeleteClaimListener {

	/**
	 * Null when the id matched no stored claim; getClaim then hands null to the fragments.
	 */
	private Claim claim;
	
    private static String deleteDialogTag = "DeleteDialogFrag";
    
	@Override
	public Claim getClaim() { 		
		return claim;
	}

	@Override
	public void onClaimChanged() {
		TicketDatabaseHelper tdh = new TicketDatabaseHelper(this);
		
		// Remove claim and close this screen
		tdh.deleteClaim(claim.getId());
		Toast.makeText(this, "Claim Deleted", Toast.LENGTH_SHORT).show();
		finish();
	}
	
	@Override
	public void finish() {
		// Check if claim was removed, and return appropriate result
		TicketDatabaseHelper tdh = new TicketDatabaseHelper(this);
		// The flag is true when there was no claim or it is no longer in the database, for example
		// after onClaimChanged deleted it, and false if the claim still exists.
		Claim currentClaim = claim == null ? null : tdh.getClaim(claim.getId());
		
		boolean claim_deleted = false;
		if(currentClaim == null)
			claim_deleted = true;
		
		Intent val = new Intent();
		val.putExtra("ClaimDeleted", claim_deleted);
		setResult(RESULT_OK, val);
		
		super.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Bundle extras = getIntent().getExtras();
   		if(extras ==null) {
   			finish();
   		}
    	
    	// Bundle.getInt yields 0 if the key is missing.
    	int claimId = extras.getInt("ClaimId");
    	TicketDatabaseHelper tdh = new TicketDatabaseHelper(this);
    	claim = tdh.getClaim(claimId);
    	// The claim is read first, as super.onCreate recreates saved fragments that ask for it.
    	super.onCreate(savedInstanceState);

    	setContentView(R.layout.view_claim);
    	
    	AppHelper.setHomeUpEnabled(this, true);
    	
    	// The banner is only loaded in the free version and only when a claim was found, since
    	// claim.getPerson() is passed to it.
    	boolean isFree = AppHelper.isFreeVersion(this);
		if(isFree && claim != null) {
			IMBanner imAdView = (IMBanner)findViewById(R.id.my_ad_view);
			AppHelper.loadBanner(imAdView, this, isFree, claim.getPerson());
		}
    }
	
	@Override 
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.view_claim_menu, menu);
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean retVal = true;
	    switch (item.getItemId()) {
	        case R.id.delete_claim:
	        	// The dialog is given this activity as its DeleteClaimListener; because it is not
	        	// cancellable, back presses and taps outside it do not dismiss it.
	        	DeleteClaimDialogFragment deleteDialog = new DeleteClaimDialogFragment(this);
	            deleteDialog.setCancelable(false);
	            deleteDialog.show(getSupportFragmentManager(), deleteDialogTag);
	            break;
	            
		    case android.R.id.home:
		        if(AppHelper.hasPremiumSetting(this))
	            	finish();
	            else
	            	retVal = super.onOptionsItemSelected(item);
		        break;
	        default:
	            retVal =  super.onOptionsItemSelected(item);
	            break;
	    }
	    return retVal;
	}
}
