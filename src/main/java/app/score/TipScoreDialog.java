/*
 * Holds one shared rating prompt for the whole process. A caller first passes a Context to
 * addScoreContext, which builds the dialog once, and then calls showRateScoreDialog whenever it
 * wants to ask. The positive button opens the app's store listing through the stored Context; the
 * negative one only closes the prompt. destroyDialog drops both the dialog and the Context, so the
 * next addScoreContext builds a fresh dialog.
 */
package app.score;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class TipScoreDialog {

    private AlertDialog m_Dialog;
    private Context mContext;

    private static TipScoreDialog tip;

    /**
     * Creates the instance lazily on first call; synchronized so that two threads calling at once
     * cannot each create one.
     */
    public static synchronized TipScoreDialog GetSingleTon(){
        if (tip == null){
            tip = new TipScoreDialog();
        }
        return tip;
    }

    /**
     * A later call replaces the stored Context but keeps a dialog already built from the earlier
     * one until destroyDialog clears it.
     */
    public void addScoreContext(Context ctx){
        this.mContext = ctx;
        initScoreDialog();
    }

    private void initScoreDialog(){
        if (m_Dialog == null) {
            m_Dialog = new AlertDialog.Builder(mContext).setTitle("Ratings")
                    .setMessage("Do you enjoy this game?")
                    .setPositiveButton("Rate it!", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissRateScoreDialog();
                            startRateIntent();
                        }
                    })
                    .setNegativeButton("Remind later.", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissRateScoreDialog();
                        }
                    }).create();
        }
    }


    /**
     * Does nothing before addScoreContext has built the dialog, or while it is already on screen.
     */
    public void showRateScoreDialog() {
        if (m_Dialog != null && !m_Dialog.isShowing()) {
            m_Dialog.show();
        }
    }

    public void destroyDialog(){
        dismissRateScoreDialog();
        if (m_Dialog != null) {
            m_Dialog = null;
        }
        if (mContext != null){
            mContext = null;
        }
    }


    private void dismissRateScoreDialog() {
        if (m_Dialog != null && m_Dialog.isShowing()) {
            m_Dialog.dismiss();
        }
    }

    private void startRateIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://play.google.com/store/apps/details?id="
                + mContext.getPackageName()));
        mContext.startActivity(intent);
    }
}
