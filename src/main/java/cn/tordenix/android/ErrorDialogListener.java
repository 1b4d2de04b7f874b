/*
 * Dialog button handler that dismisses the error alert and then finishes the activity that owns
 * the page.
 */
package cn.tordenix.android;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The button of the page's load error alert: it closes the page.
 */
class ErrorDialogListener implements DialogInterface.OnClickListener {
    final BoutiqueWebViewClient client;

    ErrorDialogListener(BoutiqueWebViewClient client) {
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The layout's context is the Activity given to BoutiqueLayout, so the cast holds.
        dialog.dismiss();
        ((Activity) client.layout.context).finish();
    }
}
