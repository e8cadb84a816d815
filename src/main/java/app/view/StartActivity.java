/*
 * Acts as a launch gate: on create and on each restart it fetches the app's public store page,
 * pulls the published version out of the markup and compares it with the installed versionName. An
 * equal version opens the activity class named in this activity's "startGame" meta-data and
 * finishes. A newer store version offers an upgrade dialog, and a request failure offers a retry.
 * The loading, upgrade and retry dialogs are built once in onCreate and reused, and the version
 * request carries the "updateVersion" tag so a new check or onDestroy can cancel one still in
 * flight.
 */
package app.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import app.ApplicationController;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.math.BigInteger;
import java.util.Map;

public class StartActivity extends Activity {

    private ProgressDialog m_dialog;
    private AlertDialog m_alert;
    /**
     * Target opened when the versions match or the user picks Later or cancel; while it is null,
     * no check is started.
     */
    private Class mClass;
    private AlertDialog m_tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialogs are built before the check starts because the response and error callbacks show
        // them, and their show methods do nothing while the fields are null.
        initDialog();
        initTipDialog();
        initRetryDialog();
        mClass = getStartClass();
        if (mClass != null){
            checkStoreVersion();
        }
    }

    /**
     * Reads the "startGame" string from this activity's manifest meta-data and loads that class. A
     * missing meta-data bundle or key ends in a NullPointerException, caught together with the
     * lookup and loading errors, so the method shows a toast and returns null.
     */
    private Class getStartClass(){
        Class startClass = null;
        try {
            String className = getPackageManager().getActivityInfo(
                    getComponentName(), PackageManager.GET_META_DATA).metaData.getString("startGame");
            startClass = Class.forName(className);
        } catch (PackageManager.NameNotFoundException |ClassNotFoundException |NullPointerException e) {
            showTipMessage("The application did not this class.");
        }
        return startClass;
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Checks again on each restart; if onActivityResult starts a check in the same return, the
        // cancel at the top of checkStoreVersion leaves only the newer request.
        if (mClass != null){
            checkStoreVersion();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any showing dialog before dropping references, and cancels the tagged request so
        // Volley delivers no response to this finished activity.
        dismissDialog();
        dismissRetryDialog();
        dismissTipDialog();
        if (m_alert != null ){
            m_alert = null;
        }
        if (m_tipDialog != null){
            m_tipDialog = null;
        }
        ApplicationController.getInstance().cancelPendingRequests("updateVersion");
    }


    private void checkStoreVersion() {
        // Cancelling first keeps a retry, restart or return from the store from leaving two checks
        // in flight; the spinner is dismissed before being shown again for the same reason.
        ApplicationController.getInstance().cancelPendingRequests("updateVersion");
        dismissDialog();
        showLoading();
        String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Uri.Builder builder = Uri.parse(url).buildUpon();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, builder.toString(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        // Read the published version from the store page markup
                        int start = response.indexOf("softwareVersion");

                        // If either marker is missing, the spinner is already gone and no dialog
                        // or navigation follows.
                        if (start != -1) {
                            String subStr = response.substring(start);
                            int end  = subStr.indexOf("</div>");

                            if (end != -1){
                                // The version starts 2 characters past the end of the 15-character
                                // marker and stops at the first "</div>" after it. Because end is
                                // measured within subStr, start+end turns it back into an index
                                // into response: for a marker at 100, the text runs from 117 up to
                                // 100 + end.
                                String version = response.substring(start
                                        + "softwareVersion".length() + 2, start+end);
                                // Part by part: 0 means the same version, and "1.10" against
                                // "1.9" gives a positive result.
                                int id = compareVersions(version.trim(), getVersionName().trim());
                                if (id == 0) {
                                    StartActivity.this.startActivity(new Intent(getApplicationContext(), mClass));
                                    StartActivity.this.finish();
                                }
                                if (id > 0) {
                                    showTipDialog();
                                }
                                // An older store version only shows a toast; mClass is not
                                // launched on this path.
                                if (id < 0){
                                    showTipMessage("The wrong version...");
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Closes the spinner and any retry prompt still showing before offering
                        // retry, whose button starts a fresh check.
                        dismissDialog();
                        dismissRetryDialog();
                        showRetryDialog();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }

        };
        ApplicationController.getInstance().addToRequestQueue(stringRequest, "updateVersion");// tag
    }


    /** Compares dot-separated parts in turn, as numbers where both are digits, else as text. */
    private static int compareVersions(String store, String installed) {
        // split takes a regular expression, so the dot must be escaped.
        String[] a = store.split("\\."), b = installed.split("\\.");
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            // BigInteger compares digit runs of any length by value without overflow; a part with
            // other characters falls back to String.compareTo, so "b" against "a" is positive.
            int id = a[i].matches("\\d+") && b[i].matches("\\d+")
                    ? new BigInteger(a[i]).compareTo(new BigInteger(b[i])) : a[i].compareTo(b[i]);
            if (id != 0) {
                return id;
            }
        }
        // When all shared parts match, the longer version counts as greater: "2.0" against "2.0.1"
        // gives 2 - 3 = -1.
        return a.length - b.length;
    }

    private String getVersionName() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo.versionName;
    }

    private void startUpdate() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://market.android.com/details?id="
                + getPackageName()));
        startActivityForResult(intent, 100);
    }



    private void showTipMessage(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    private void initTipDialog() {
        if (m_tipDialog == null) {
            m_tipDialog = new AlertDialog.Builder(this).setTitle("Tip")
                    .setMessage("New version is available now!")
                    .setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissTipDialog();
                            startUpdate();

                        }
                    })
                    .setNegativeButton("Later", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Skipping the upgrade still enters the game, just as cancel does on
                            // the retry dialog.
                            StartActivity.this.startActivity(new Intent(getApplicationContext(), mClass));
                            StartActivity.this.finish();
                        }
                    }).create();
        }
    }

    private void showTipDialog() {
        if (m_tipDialog != null) {
            m_tipDialog.show();
        }
    }


    private void dismissTipDialog() {
        if (m_tipDialog != null && m_tipDialog.isShowing()) {
            m_tipDialog.dismiss();
        }
    }

    private void initRetryDialog() {
        if (m_alert == null) {
            m_alert = new AlertDialog.Builder(this)
                    .setTitle("try")
                    .setMessage("Please try again.")
                    .setPositiveButton("retry", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry runs the whole check again, including cancelling any earlier
                            // tagged request and showing the spinner.
                            dismissRetryDialog();
                            checkStoreVersion();
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StartActivity.this.startActivity(new Intent(getApplicationContext(), mClass));
                            StartActivity.this.finish();
                        }
                    }).create();
        }
    }

    private void showRetryDialog() {
        if (m_alert != null) {
            m_alert.show();
        }
    }

    private void dismissRetryDialog() {
        if (m_alert != null && m_alert.isShowing()) {
            m_alert.dismiss();
        }
    }


    private void initDialog() {
        if (m_dialog == null) {
            m_dialog = new ProgressDialog(this);
            // Not cancelable by back or an outside touch, so the spinner stays until a response or
            // error callback dismisses it.
            m_dialog.setCanceledOnTouchOutside(false);
            m_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            m_dialog.setIndeterminate(false);
            m_dialog.setCancelable(false);
            m_dialog.setMessage("Checking for update...");
        }
    }

    private void showLoading() {
        if (m_dialog != null) {
            m_dialog.show();
        }
    }

    private void dismissDialog() {
        if (m_dialog != null && m_dialog.isShowing()) {
            m_dialog.dismiss();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the store: check the version again
        if (resultCode == RESULT_CANCELED) {
            checkStoreVersion();
        }
    }
}
