/*
 * Holds one shared progress-dialog helper for web calls. getInstance creates it on first use,
 * showProgress builds and shows a new dialog each time, and hideProgress and isShowing act on the
 * newest one.
 */
package app.wm.beautyapp.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class WebAPIProgressDialog {

    public static WebAPIProgressDialog instance = null;

    private ProgressDialog m_Dialog;

    public static WebAPIProgressDialog getInstance() {

        if (instance == null) {

            instance = new WebAPIProgressDialog();

        }
        return instance;
    }



    public void showProgress(final Context con,final  String message) {

        // This replaces the stored reference, so an earlier dialog that is still showing can no
        // longer be hidden here.
        m_Dialog = new ProgressDialog(con);
        // Concatenating with "" turns a null message into the text null.
        m_Dialog.setMessage("" + message);
        m_Dialog.show();

    }



    public void hideProgress() {

        if (m_Dialog != null && m_Dialog.isShowing())

            m_Dialog.dismiss();

    }


    /**
     * Tells whether the progress dialog is currently showing.
     *
     * @return true if dialog showing else false.
     */
    public boolean isShowing() {
        if (m_Dialog != null)
            return m_Dialog.isShowing();
        return false;
    }
}
