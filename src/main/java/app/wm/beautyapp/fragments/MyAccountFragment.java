/*
 * Account menu for a guest. onCreateView inflates the layout and makes this fragment the click
 * listener of every row in ROWS, and onClick starts the activity for the tapped row. The three
 * content pages go through openCms, which opens CMSActivity with a page number under
 * "checkActivity".
 */
package app.wm.beautyapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.CMSActivity;
import app.wm.beautyapp.activities.FAQActivity;
import app.wm.beautyapp.activities.LoginActivity;
import app.wm.beautyapp.activities.SignUpActivity;

/**
 * Account menu of a guest: log in, sign up and the pages that need no user.
 */
public class MyAccountFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private Activity curr_activity;
    /**
     * Each id here must exist in fragment_my_account, because the findViewById result is used
     * without a check, and each needs a case in onClick to do anything.
     */
    private static final int[] ROWS = {R.id.tv_btn_signIn, R.id.tv_btn_register, R.id.tvFaq, R.id.tvAboutUs, R.id.tvTerms, R.id.tvPrivacy};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_account, container, false);
        curr_activity = getActivity();
        for (int id : ROWS) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        return rootView;
    }

    private void openCms(int page) {
        // Terms send 1, privacy 2 and about-us 3, the same numbers MyAccountInfoFragment uses, so
        // both menus open the same pages.
        startActivity(new Intent(curr_activity, CMSActivity.class).putExtra("checkActivity", page));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn_signIn:
                startActivity(new Intent(curr_activity, LoginActivity.class));
                break;
            case R.id.tv_btn_register:
                startActivity(new Intent(curr_activity, SignUpActivity.class));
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
        }
    }
}
