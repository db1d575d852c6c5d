/*
 * doCheckUpdate returns before the answer arrives, and the dialog, if any, shows later on the
 * constructor's activity. Nothing goes back to the caller: no update, a failed request and a false
 * success all end without a dialog.
 */
package com.belvirio.swing_module.system.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.belvirio.swing_module.R;
import com.belvirio.swing_module.system.httpclient.SwingAsyncHttpClient;
import com.belvirio.swing_module.system.resource.SwingVariable;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Asks the Swing API server for the package's latest version and offers its Google Play page when
 * that is newer than the installed one.
 */
public class SwingGooglePlayMarketUpdateModule {
    private Activity activity;

    public SwingGooglePlayMarketUpdateModule(Activity activity) {
        this.activity = activity;
    }

    /**
     * Package name and installed version are final so the response callback can use them.
     */
    public void doCheckUpdate() {
        final String packageName = activity.getPackageName();
        final String installedVersion;
        try {
            installedVersion = activity.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Without the package's own info there is nothing to compare, so no request is sent.
            return;
        }

        RequestParams params = new RequestParams();
        params.add("package_name", packageName);
        new SwingAsyncHttpClient(activity).get(SwingVariable.getSwingAPIServerHttpUrl("/common/get_latest_version"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A false or missing success skips the comparison and the dialog.
                if (response.optBoolean("success") && isNewer(response.optString("version"), installedVersion)) {
                    showUpdateDialog(packageName);
                }
            }
        });
    }

    /**
     * Compares dotted version numbers part by part; a missing part counts as 0.
     */
    private static boolean isNewer(String latestVersion, String installedVersion) {
        String[] latest = latestVersion.split("\\.");
        String[] installed = installedVersion.split("\\.");
        // Walks to the longer length, padding the shorter version with zeros, and compares parts
        // as numbers, not text; e.g. 1.10 against 1.9 compares 1 with 1, then 10 with 9, and
        // returns true.
        for (int i = 0; i < Math.max(latest.length, installed.length); i++) {
            int latestPart = i < latest.length ? Integer.parseInt(latest[i]) : 0;
            int installedPart = i < installed.length ? Integer.parseInt(installed[i]) : 0;
            if (latestPart != installedPart) {
                return latestPart > installedPart;
            }
        }
        // All parts equal, e.g. 2.0 against 2, means not newer.
        return false;
    }

    private void showUpdateDialog(final String packageName) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.come_out_new_version)
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The market scheme opens the store app's page for this package.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    }
                })
                .setNegativeButton(R.string.later, null)
                .show();
    }
}
