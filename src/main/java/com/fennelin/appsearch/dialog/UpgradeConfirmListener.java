/*
 * Accept-button handler for UpgradeDialog. It dismisses the dialog, records ConsentState.Yes on
 * the application and starts DownloadService with the download action plus the version's URL and
 * file name.
 */
package com.fennelin.appsearch.dialog;

import android.content.Intent;
import android.view.View;

import com.fennelin.appsearch.ConsentState;
import com.fennelin.appsearch.SApplication;
import com.fennelin.appsearch.service.DownloadService;

final class UpgradeConfirmListener implements View.OnClickListener
{
    final UpgradeDialog dialog;

    UpgradeConfirmListener(UpgradeDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
        SApplication app = (SApplication) dialog.getContext().getApplicationContext();
        app.consentState = ConsentState.Yes;
        // Extras are keyed url and fileName, with action ACTION_DOWNLOAD_START; the service has to
        // read the same keys.
        Intent intent = new Intent(dialog.getContext(), DownloadService.class);
        intent.setAction("ACTION_DOWNLOAD_START");
        intent.putExtra("url", dialog.version.downloadUrl);
        intent.putExtra("fileName", dialog.version.fileName);
        dialog.getContext().startService(intent);
    }
}
