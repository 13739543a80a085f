/*
 * Edits the profile of the user passed in the "userDetails" extra. onCreate binds the views, wires
 * the two clicks and prefills the four fields from that user. Saving runs validation, and only
 * when every field passes does callUpdateProfileService send the user's id with the edited values.
 * A non-null response is parsed as a User and saved through AppPreferences in place of the stored
 * one, and the activity finishes with RESULT_OK so its caller can react.
 */
package app.wm.beautyapp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.modal.User;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppSession;
import app.wm.beautyapp.utils.RegExp;
import app.wm.beautyapp.utils.SUtil;

import com.google.gson.Gson;

/**
 * Edits the "userDetails" user's names, email and phone; the user the server returns is stored.
 */
public class EditProfileActivity extends LocalizeActivity implements View.OnClickListener {

    private Activity curr_activity;
    private ImageView iv_back;
    private EditText et_name, etLastName, et_email, et_phone;
    private TextView tv_name_error, tv_last_name_error, tv_email_error, tv_phone_error, tv_btn_save;
    /**
     * Comes from the intent and supplies the id sent on save, so saving relies on the extra having
     * been present.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        curr_activity = this;
        getId();
        getActionDone();
        user = (User) getIntent().getSerializableExtra("userDetails");
        // Without the extra the four fields start empty.
        if (user != null) {
            SUtil.setText(et_name, user.getFirst_name(), "");
            SUtil.setText(etLastName, user.getLast_name(), "");
            SUtil.setText(et_email, user.getEmail(), "");
            SUtil.setText(et_phone, user.getPhone(), "");
        }
    }

    private void getId() {
        iv_back = findViewById(R.id.iv_back);
        et_name = findViewById(R.id.et_name);
        etLastName = findViewById(R.id.etLastName);
        et_email = findViewById(R.id.et_email);
        et_phone = findViewById(R.id.et_phone);
        tv_name_error = findViewById(R.id.tv_name_error);
        tv_last_name_error = findViewById(R.id.tv_last_name_error);
        tv_email_error = findViewById(R.id.tv_email_error);
        tv_phone_error = findViewById(R.id.tv_phone_error);
        tv_btn_save = findViewById(R.id.tv_btn_save);
    }

    private void getActionDone() {
        iv_back.setOnClickListener(this);
        tv_btn_save.setOnClickListener(this);
    }

    private boolean validation() {
        String email = et_email.getText().toString();
        String phone = et_phone.getText().toString();
        // All four checks always run, since &= does not short-circuit, each passing 0 or a string
        // id to check; the first and last name share name_error. Example: an empty email gets
        // email_error, while a filled one that isValidEmail rejects gets invalid_email.
        boolean isverified = check(tv_name_error, RegExp.chkEmpty(et_name.getText().toString()) ? R.string.name_error : 0);
        isverified &= check(tv_last_name_error, RegExp.chkEmpty(etLastName.getText().toString()) ? R.string.name_error : 0);
        isverified &= check(tv_email_error, RegExp.chkEmpty(email) ? R.string.email_error
                : RegExp.isValidEmail(email) ? 0 : R.string.invalid_email);
        isverified &= check(tv_phone_error, RegExp.chkEmpty(phone) ? R.string.phone_error
                : RegExp.isValidPhone(phone) ? 0 : R.string.invalid_phone);
        return isverified;
    }

    private void callUpdateProfileService() {
        APIClient.getResponse(APIClient.getClient().updateProfileParm(user.getId(), et_name.getText().toString(),
                etLastName.getText().toString(), et_email.getText().toString(), et_phone.getText().toString(),
                AppSession.locale), curr_activity, null, true, new RetrofitResponse() {
            @Override
            public void onResponse(String message, Object response) {
                if (response != null) {
                    // The stored user is replaced by whatever the server returns, not merged with
                    // the edited fields.
                    AppPreferences.getInstance(curr_activity).saveUserDetails(new Gson().fromJson(response.toString(), User.class));
                    // RESULT_OK is set only on success; leaving with Back keeps the default
                    // RESULT_CANCELED.
                    setResult(RESULT_OK);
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
                    callUpdateProfileService();
                }
                break;
        }
    }
}
