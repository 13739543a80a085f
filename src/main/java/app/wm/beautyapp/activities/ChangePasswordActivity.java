/*
 * Lets a signed-in user change their password. Tapping save runs validation over the three fields,
 * and only if all pass does callChangePasswordService send the stored user's id, the old and new
 * passwords and the locale. On a non-null response the server's message is toasted and the screen
 * closes; otherwise the form stays open for another try.
 */
package app.wm.beautyapp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.wm.beautyapp.R;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppSession;
import app.wm.beautyapp.utils.RegExp;

/**
 * Changes the stored user's password; the server's message is shown.
 */
public class ChangePasswordActivity extends LocalizeActivity implements View.OnClickListener {

    private Activity curr_activity;
    private ImageView iv_back;
    private EditText et_old_password, et_password, et_confrm_password;
    private TextView tv_old_pass_error, tv_pass_error, tv_confrm_pass_error, tv_btn_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        curr_activity = this;
        iv_back = findViewById(R.id.iv_back);
        et_old_password = findViewById(R.id.et_old_password);
        et_password = findViewById(R.id.et_password);
        et_confrm_password = findViewById(R.id.et_confrm_password);
        tv_old_pass_error = findViewById(R.id.tv_old_pass_error);
        tv_pass_error = findViewById(R.id.tv_pass_error);
        tv_confrm_pass_error = findViewById(R.id.tv_confrm_pass_error);
        tv_btn_save = findViewById(R.id.tv_btn_save);
        iv_back.setOnClickListener(this);
        tv_btn_save.setOnClickListener(this);
    }

    private boolean validation() {
        String password = et_password.getText().toString();
        String confirm = et_confrm_password.getText().toString();
        // check receives 0 when a field passes and a string resource id otherwise. Because &=
        // always evaluates its right side, every field is checked and all errors show at once.
        // Example: an empty old password, a new one that RegExp.isValidPASSWORD rejects and a
        // confirm that differs give password_required, passwrd_shld and notmatch together.
        boolean isverified = check(tv_old_pass_error, RegExp.chkEmpty(et_old_password.getText().toString()) ? R.string.password_required : 0);
        isverified &= check(tv_pass_error, RegExp.chkEmpty(password) ? R.string.password_required
                : RegExp.isValidPASSWORD(password) ? 0 : R.string.passwrd_shld);
        // The confirm field must equal the new password exactly under String.equals, so case and
        // spaces count.
        isverified &= check(tv_confrm_pass_error, RegExp.chkEmpty(confirm) ? R.string.password_required
                : password.equals(confirm) ? 0 : R.string.notmatch);
        return isverified;
    }

    private void callChangePasswordService() {
        // The user id is read from AppPreferences at send time, not from an intent extra.
        APIClient.getResponse(APIClient.getClient().changePasswordParm(AppPreferences.getInstance(curr_activity).getUserDetails().getId(),
                et_old_password.getText().toString(), et_password.getText().toString(), AppSession.locale),
                curr_activity, null, true, new RetrofitResponse() {
            @Override
            public void onResponse(String message, Object response) {
                if (response != null) {
                    // Only a non-null response closes the screen; otherwise the typed passwords
                    // stay in place.
                    Toast.makeText(curr_activity, message, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_btn_save:
                if (validation()) {
                    callChangePasswordService();
                }
                break;
        }
    }
}
