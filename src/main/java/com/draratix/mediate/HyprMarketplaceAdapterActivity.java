/*
 * Hosts a DraraTix presentation for the marketplace adapter and reports when the ad closes.
 * onCreate shows the adapter's presentation in this activity; a result or a back press passes
 * control back to the adapter through onAdHide and then finishes.
 */
package com.draratix.mediate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.draratix.android.sdk.DraraTixHelper;

public class HyprMarketplaceAdapterActivity extends Activity {

    private HyprMarketplace_HyprAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThreadGuard.getInstance().verifyThread();

        super.onCreate(savedInstanceState);

        // The adapter is looked up from HyprMediate; when none exists the activity shows nothing
        // and just finishes on result or back.
        adapter = HyprMediate.getInstance().getMarketplaceAdapter();
        if (adapter != null) {
            adapter.getPresentation().show(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ThreadGuard.getInstance().verifyThread();
        if (adapter != null) {
            DraraTixHelper.getInstance().processActivityResult(this, requestCode, resultCode, data,
                    adapter.getDraraTixListener());
            adapter.onAdHide();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        ThreadGuard.getInstance().verifyThread();

        super.onBackPressed();
        if (adapter != null) {
            adapter.onAdHide();
        }
        finish();
    }

}
