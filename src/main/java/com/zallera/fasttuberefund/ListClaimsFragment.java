/*
 * Shows saved claims in a list filled through a loader. onActivityCreated installs the adapter,
 * hides the list and starts loader 0, which creates a ClaimsLoader. The finished list goes through
 * showClaims into the adapter. Tapping a claim opens ViewClaimActivity with request code 1, and a
 * returned deletion flag restarts the loader so the list reloads.
 */
package com.zallera.fasttuberefund;

import android.app.Activity;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.List;

public class ListClaimsFragment extends ListFragment implements LoaderManager.LoaderCallbacks {

    ClaimsAdapter claimsAdapter;

    @Override
    public Loader onCreateLoader(int loaderId, Bundle availableData) {
        return new ClaimsLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showClaims(loader, (List) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Empties the adapter so it holds no data from the reset loader.
        claimsAdapter.setClaims(null);
    }

    public void showClaims(Loader loader, List claims) {
        claimsAdapter.setClaims(claims);
        // The list animates in only while the fragment is resumed; otherwise it appears at once.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        setEmptyText("No Data Here");
        claimsAdapter = new ClaimsAdapter(getActivity());
        setListAdapter(claimsAdapter);
        // Keeps the progress view up until the first load reaches showClaims.
        setListShown(false);
        getLoaderManager().initLoader(0, null, this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.hasExtra("ClaimDeleted")) {
                    boolean claimDeleted = data.getExtras().getBoolean("ClaimDeleted");
                    if (claimDeleted) {
                        // Request code 1 comes from onListItemClick; the list reloads only when
                        // the viewer reports ClaimDeleted as true.
                        getLoaderManager().restartLoader(0, null, this);
                    }
                }
            }
        }
    }


    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        Claim claim = (Claim) claimsAdapter.getItem(position);
        int claimId = claim.getId();

        Intent intent = new Intent(getActivity(), ViewClaimActivity.class);
        intent.putExtra("ClaimId", claimId);
        startActivityForResult(intent, 1);
    }
}
