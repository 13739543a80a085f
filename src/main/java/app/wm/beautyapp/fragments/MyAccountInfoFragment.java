/*
 * Account menu for a signed-in user. onCreateView inflates the layout, finds the name and email
 * labels and makes this fragment the click listener of every row in ROWS. onResume reads the
 * stored User each time the fragment returns, so changes saved elsewhere, such as by
 * EditProfileActivity, show up. onClick opens the activity for each row and sends the three
 * content pages through openCms. On logout it clears the stored user and restarts at LoginActivity
 * in a fresh task.
 */
package app.wm.beautyapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.AccountInformationActivity;
import app.wm.beautyapp.activities.BankListingActivity;
import app.wm.beautyapp.activities.CMSActivity;
import app.wm.beautyapp.activities.FAQActivity;
import app.wm.beautyapp.activities.LoginActivity;
import app.wm.beautyapp.activities.MyOrdersActivity;
import app.wm.beautyapp.activities.MyReviewsActivity;
import app.wm.beautyapp.activities.NotificationsActivity;
import app.wm.beautyapp.activities.SelectAddressActivity;
import app.wm.beautyapp.modal.User;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.SUtil;

/**
 * Account menu of a logged-in user.
 */
public class MyAccountInfoFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private Activity curr_activity;
    private TextView tvName, tvEmail;
    /**
     * Every id must be present in fragment_my_account_info, because the findViewById result is
     * used unchecked; an id left out of this array gets no listener even if onClick has a case for
     * it.
     */
    private static final int[] ROWS = {R.id.tvAccountInfo, R.id.tvMyOrders, R.id.tvMyReviews, R.id.tvNotifications,
            R.id.tvMyAddresses, R.id.tvBanks, R.id.tvFaq, R.id.tvAboutUs, R.id.tvTerms, R.id.tvPrivacy, R.id.tvLogout};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_account_info, container, false);
        curr_activity = getActivity();
        tvName = rootView.findViewById(R.id.tvName);
        tvEmail = rootView.findViewById(R.id.tvEmail);
        for (int id : ROWS) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        User user = AppPreferences.getInstance(curr_activity).getUserDetails();
        // With no stored user, the two labels keep whatever text they already had.
        if (user != null) {
            // The name shown is the first and last name joined by a single space.
            SUtil.setText(tvName, user.getFirst_name() + " " + user.getLast_name(), "");
            SUtil.setText(tvEmail, user.getEmail(), "");
        }
    }

    private void openCms(int page) {
        // The page numbers match MyAccountFragment: 1 for terms, 2 for privacy, 3 for about us.
        startActivity(new Intent(curr_activity, CMSActivity.class).putExtra("checkActivity", page));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAccountInfo:
                startActivity(new Intent(curr_activity, AccountInformationActivity.class));
                break;
            case R.id.tvMyOrders:
                startActivity(new Intent(curr_activity, MyOrdersActivity.class));
                break;
            case R.id.tvMyReviews:
                startActivity(new Intent(curr_activity, MyReviewsActivity.class));
                break;
            case R.id.tvNotifications:
                startActivity(new Intent(curr_activity, NotificationsActivity.class));
                break;
            case R.id.tvMyAddresses:
                // Here "checkActivity" carries a String, while the CMS pages put an int under the
                // same key.
                startActivity(new Intent(curr_activity, SelectAddressActivity.class).putExtra("checkActivity", "address"));
                break;
            case R.id.tvBanks:
                startActivity(new Intent(curr_activity, BankListingActivity.class));
                break;
            case R.id.tvFaq:
                startActivity(new Intent(curr_activity, FAQActivity.class));
                break;
            case R.id.tvAboutUs:
                openCms(3);
                break;
            case R.id.tvTerms:
                openCms(1);
                break;
            case R.id.tvPrivacy:
                openCms(2);
                break;
            case R.id.tvLogout:
                // The user is cleared before LoginActivity starts, so the next screen already
                // finds no stored user.
                AppPreferences.getInstance(curr_activity).clearUserDetails();
                Intent intent = new Intent(curr_activity, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK ends every activity of the current task, so
                // Back from the login screen cannot return to signed-in screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
        }
    }
}
