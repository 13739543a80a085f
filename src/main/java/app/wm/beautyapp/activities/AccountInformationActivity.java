/*
 * Displays the stored user's profile and opens the profile-edit and password-change screens.
 * onCreate must look up views before attaching this activity as their click listener, since the
 * listeners are set on those fields. The user is reread from AppPreferences in onResume and again
 * when the edit screen returns, so edits saved there appear here. Returning from the edit screen
 * also sets RESULT_OK as this activity's own result for its caller.
 */
package app.wm.beautyapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.modal.User;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppUtils;

public class AccountInformationActivity extends LocalizeActivity implements View.OnClickListener {

    private TextView tvName, tvLastName, tvEmail, tvPhone;
    private TextView tv_btn_change_pass, tv_btn_edit_pro;
    private ImageView iv_back, iv_backs;
    private Activity curr_activity;
    /**
     * Last copy loaded from preferences; null before the first onResume and whenever no details
     * are stored.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accnt_information);
        curr_activity = this;
        getId();
        getActionDone();
    }

    @Override
    protected void onResume() {
        super.onResume();
        user = AppPreferences.getInstance(curr_activity).getUserDetails();
        if (user != null) {
            reflectData();
        }
    }

    /**
     * Callers invoke this only after a non-null check on user, so the getters here do not see a
     * null user.
     */
    private void reflectData() {
        AppUtils.setText(tvName, user.getFirst_name(), "");
        AppUtils.setText(tvLastName, user.getLast_name(), "N/A");
        AppUtils.setText(tvEmail, user.getEmail(), "");
        AppUtils.setText(tvPhone, user.getPhone(), "");
    }

    private void getActionDone() {
        iv_back.setOnClickListener(this);
        tv_btn_edit_pro.setOnClickListener(this);
        tv_btn_change_pass.setOnClickListener(this);
    }

    private void getId() {
        iv_back = findViewById(R.id.iv_back);
        tv_btn_change_pass = findViewById(R.id.tv_btn_change_pass);
        tv_btn_edit_pro = findViewById(R.id.tv_btn_edit_pro);
        tvName = findViewById(R.id.tvName);
        tvLastName = findViewById(R.id.tvLastName);
        tvEmail = findViewById(R.id.tvEmail);
        tvPhone = findViewById(R.id.tvPhone);
    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 matches the edit-profile launch below; resultCode is not checked, so even a
        // cancelled edit sets RESULT_OK and reloads the user.
        if (requestCode == 1) {
            setResult(RESULT_OK);
            user = AppPreferences.getInstance(curr_activity).getUserDetails();
            if (user != null) {
                reflectData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.tv_btn_edit_pro:
                Intent intent = new Intent(curr_activity, EditProfileActivity.class);
                // Passes the current copy, which is null if no details were stored when this
                // screen resumed.
                intent.putExtra("userDetails", user);
                startActivityForResult(intent, 1);
                break;

            case R.id.tv_btn_change_pass:
                // Started without a result code, so returning from it triggers only the onResume
                // reload, not onActivityResult.
                startActivity(new Intent(curr_activity, ChangePasswordActivity.class));
                break;
        }
    }
}
