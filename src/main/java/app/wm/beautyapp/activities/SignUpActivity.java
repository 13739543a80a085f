/*
 * Runs the registration form: first name, last name, email, phone, password with a confirmation,
 * and a terms checkbox. Before sign-up it validates every field together, showing or hiding each
 * field's own error text. If all checks pass, callSignUpWebservice sends the form plus the FCM
 * token from preferences, the platform, the device ANDROID_ID, any social auth id and type, and
 * the locale. A successful response is stored as the current user, and HomeActivity opens on a
 * cleared task. Eye icons toggle whether each password field is masked.
 */
package app.wm.beautyapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
 * Registration form. It can be pre-filled from social sign-in extras, in which case an email
 * given by the account is locked.
 */
public class SignUpActivity extends LocalizeActivity implements View.OnClickListener {

    private EditText et_email;
    private Activity curr_activity;
    private ImageView iv_cross;
    private ImageView iv_eye;
    private ImageView iv_confrm_eye;

    private EditText et_name;
    private TextView tv_skip;
    private TextView tv_signin;
    private TextView tv_name_error;
    private TextView tv_email_error;
    private TextView tv_pass_error;
    private TextView tv_confrm_pass_error;
    private TextView tv_btn_register;
    private EditText et_confrm_password;
    private EditText et_password;
    private LinearLayout ll_btn_fb;
    private LinearLayout ll_btn_google;
    private CheckBox cb_check;
    private TextView tvTermOfUse;
    private TextView tvPrivacyPolicy;
    private String strEmail = "";
    private String strName = "";
    private EditText etLastName;
    private EditText et_phone;
    private TextView tv_last_name_error;
    private TextView tv_password_error;
    private TextView tv_phone_error;
    private String strLastName = "";
    private String strPassword = "";
    private String strConfirmPass = "";
    /**
     * authId and authType stay empty for a plain email sign-up. Either way, they are sent
     * unchanged with the request.
     */
    private String authId = "";
    private String authType = "";
    /**
     * This is the full name from the launching intent. onCreate splits it into strName and
     * strLastName.
     */
    private String name = "";
    private String phone = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        curr_activity = this;
        getId();
        getActionDone();
        if (getIntent() != null) {
            // Only an "authId" extra triggers reading the other extras. Any of those missing comes
            // back as null from getStringExtra.
            if (getIntent().hasExtra("authId")) {
                authId = getIntent().getStringExtra("authId");
                authType = getIntent().getStringExtra("authType");
                strEmail = getIntent().getStringExtra("email");
                name = getIntent().getStringExtra("name");
                // The name is split on single spaces. The first token becomes the first name and
                // the second becomes the last name; anything after that is dropped. Example: "Ana
                // Maria Lopez" gives "Ana" and "Maria". "Ana" alone leaves the last name "". A
                // name of only spaces splits to an empty array, which is why the length is checked
                // before indexing.
                if (name!=null && !name.isEmpty()){
                    if (name.split(" ").length>0){
                        strName = name.split(" ")[0];
                        if (name.split(" ").length>1){
                            strLastName = name.split(" ")[1];
                        }
                    }
                }
                // The fields are pre-filled only when social extras are present. Otherwise the
                // form starts empty.
                setValues();
            }

        }
    }

    private void setValues() {
        SUtil.setText(et_name,strName,"");
        SUtil.setText(etLastName,strLastName,"");
        SUtil.setText(et_email,strEmail,"");
        // Email from the social provider is shown read-only; without one the user types it.
        et_email.setEnabled(RegExp.chkEmpty(strEmail));
    }

    private void getActionDone() {
        iv_cross.setOnClickListener(this);
        tv_btn_register.setOnClickListener(this);
        tv_signin.setOnClickListener(this);
        tv_skip.setOnClickListener(this);
        iv_eye.setOnClickListener(this);
        iv_confrm_eye.setOnClickListener(this);
        tvTermOfUse.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
    }

    private void getId() {
        iv_cross = findViewById(R.id.iv_cross);
        iv_eye = findViewById(R.id.iv_eye);
        iv_confrm_eye = findViewById(R.id.iv_confrm_eye);
        tv_skip = findViewById(R.id.tv_skip);
        tv_signin = findViewById(R.id.tv_signin);
        tv_btn_register = findViewById(R.id.tv_btn_register);
        tv_confrm_pass_error = findViewById(R.id.tv_confrm_pass_error);
        tv_name_error = findViewById(R.id.tv_name_error);
        tv_email_error = findViewById(R.id.tv_email_error);
        tv_pass_error = findViewById(R.id.tv_pass_error);
        tvTermOfUse = findViewById(R.id.tvTermOfUse);
        tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy);
        tv_phone_error = findViewById(R.id.tv_phone_error);
        tv_password_error = findViewById(R.id.tv_password_error);
        tv_last_name_error = findViewById(R.id.tv_last_name_error);

        et_email = findViewById(R.id.et_email);
        etLastName = findViewById(R.id.etLastName);
        et_name = findViewById(R.id.et_name);
        et_confrm_password = findViewById(R.id.et_confrm_password);
        et_phone = findViewById(R.id.et_phone);
        et_password = findViewById(R.id.et_password);
        ll_btn_fb = findViewById(R.id.ll_btn_fb);
        ll_btn_google = findViewById(R.id.ll_btn_google);
        cb_check = findViewById(R.id.cb_check);
    }

    /**
     * Each field's text is re-read here, replacing any pre-filled values. All checks run even
     * after one fails, so every error shows at once and a valid field hides an earlier error.
     * Returns false if any check fails.
     */
    private boolean signUpValidation() {
        boolean isverified = true;
        strEmail = et_email.getText().toString();
        strName = et_name.getText().toString();
        strPassword = et_password.getText().toString();
        strConfirmPass = et_confrm_password.getText().toString();
        strLastName = etLastName.getText().toString();
        phone = et_phone.getText().toString();

        // The empty check comes first so a blank field gets the "required" message, not the
        // "invalid" one.
        if (RegExp.chkEmpty(strEmail)) {
            tv_email_error.setText(getString(R.string.email_error));
            tv_email_error.setVisibility(View.VISIBLE);
            isverified = false;
        } else if (RegExp.isValidEmail(strEmail)) {
            tv_email_error.setVisibility(View.GONE);
        } else {
            tv_email_error.setText(getString(R.string.invalid_email));
            tv_email_error.setVisibility(View.VISIBLE);
            isverified = false;

        }

        if (RegExp.chkEmpty(strName)) {
            tv_name_error.setText(getString(R.string.name_error));
            tv_name_error.setVisibility(View.VISIBLE);
            isverified = false;

        } else
            tv_name_error.setVisibility(View.GONE);
        // Phone follows the same pattern as email: empty gets phone_error, and a value that fails
        // isValidPhone gets invalid_phone.
        if (RegExp.chkEmpty(phone)) {
            tv_phone_error.setText(getString(R.string.phone_error));
            tv_phone_error.setVisibility(View.VISIBLE);
            isverified = false;
        }
        else if(RegExp.isValidPhone(phone))
        {tv_phone_error.setVisibility(View.GONE);
        }
        else {
            tv_phone_error.setText(getString(R.string.invalid_phone));
            tv_phone_error.setVisibility(View.VISIBLE);
            isverified = false;
        }
        // An empty last name reuses the name_error text.
        if (RegExp.chkEmpty(strLastName)) {
            tv_last_name_error.setText(getString(R.string.name_error));
            tv_last_name_error.setVisibility(View.VISIBLE);
            isverified = false;

        } else
            tv_last_name_error.setVisibility(View.GONE);

        if (RegExp.chkEmpty(strPassword)) {
            tv_pass_error.setText(getString(R.string.password_required));
            tv_pass_error.setVisibility(View.VISIBLE);
            isverified = false;

        } else if (RegExp.isValidPASSWORD(strPassword)) {
            tv_pass_error.setVisibility(View.GONE);
        } else {
            tv_pass_error.setText(getString(R.string.passwrd_shld));
            tv_pass_error.setVisibility(View.VISIBLE);
            isverified = false;

        }
        // The confirmation is compared with exact, case-sensitive equals. This runs even when the
        // password itself failed the format check, so both errors can show together.
        if (RegExp.chkEmpty(strConfirmPass)) {
            tv_confrm_pass_error.setText(getString(R.string.password_required));
            tv_confrm_pass_error.setVisibility(View.VISIBLE);
            isverified = false;


        } else if (strPassword.equals(strConfirmPass)) {
            tv_confrm_pass_error.setVisibility(View.GONE);

        } else {
            tv_confrm_pass_error.setText(getString(R.string.notmatch));
            tv_confrm_pass_error.setVisibility(View.VISIBLE);
            isverified = false;
        }
        // The terms checkbox has no inline error view, so a toast is shown instead. It still makes
        // the form fail.
        if (!cb_check.isChecked()) {
            Toast.makeText(curr_activity, getString(R.string.privacys), Toast.LENGTH_SHORT).show();
            isverified = false;
        }
        return isverified;
    }

    /**
     * Each eye toggle has its own flag, true while its field's text is shown; both fields start
     * masked.
     */
    Boolean isShowing = false, isCnfrmShowing = false;

    private void showCnfrmPassword() {
        // When the flag is true a tap masks the field and the icon becomes the eye. When it is
        // false the text is unmasked.
        if (isCnfrmShowing) {
            isCnfrmShowing = false;
            et_confrm_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            iv_confrm_eye.setImageResource(R.drawable.eye);
        } else {
            isCnfrmShowing = true;
            et_confrm_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            iv_confrm_eye.setImageResource(R.drawable.vision_off);
        }
    }

    /**
     * Same toggle as showCnfrmPassword, but for the main password field and iv_eye.
     * HideReturnsTransformationMethod shows the text as typed.
     */
    private void showPassword() {
        if (isShowing) {
            isShowing = false;
            et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            iv_eye.setImageResource(R.drawable.eye);
        } else {
            isShowing = true;
            et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            iv_eye.setImageResource(R.drawable.vision_off);
        }
    }

    @Override
    public void onClick(View view) {
        Intent mIntent = null;
        switch (view.getId()) {
            case R.id.iv_cross:
                onBackPressed();
                break;
            case R.id.iv_eye:
                showPassword();
                break;
            case R.id.iv_confrm_eye:
                showCnfrmPassword();
                break;
            // HomeActivity opens without finishing this screen, so Back returns to the form.
            case R.id.tv_skip:
                startActivity(new Intent(curr_activity, HomeActivity.class));
                break;
            case R.id.tv_signin:
                startActivity(new Intent(curr_activity, LoginActivity.class));
                break;
            // The web call only happens when every validation check passes.
            case R.id.tv_btn_register:
                if (signUpValidation()) {
                    callSignUpWebservice();
                }
                break;
            case R.id.tvTermOfUse:
                mIntent = new Intent(curr_activity, CMSActivity.class);
                // The extra value tells CMSActivity which page was tapped: 1 for terms of use, 2
                // for the privacy policy.
                mIntent.putExtra("checkActivity", 1);
                startActivity(mIntent);

                break;
            case R.id.tvPrivacyPolicy:
                mIntent = new Intent(curr_activity, CMSActivity.class);
                mIntent.putExtra("checkActivity", 2);
                startActivity(mIntent);
                break;

        }
    }


    private void callSignUpWebservice() {
        // Field values come from the last signUpValidation run. The FCM token is read from
        // preferences under "fcm_token", and the device is identified by
        // Settings.Secure.ANDROID_ID.
        APIClient.getResponse(APIClient.getClient().signUpPram( strName,  strLastName,  strEmail,  phone,  strPassword,
                AppPreferences.getInstance(curr_activity).getFromPreference("fcm_token"),    "android",
                Settings.Secure.getString(curr_activity.getContentResolver(),
                        Settings.Secure.ANDROID_ID),authId,authType, AppSession.locale), curr_activity, null, true,
                new RetrofitResponse() {
                    @Override
                    public void onResponse(String message, Object response) {
                        if (response != null) {
                            // The response body is mapped straight to User and saved, replacing
                            // any stored user details.
                            User  user = new Gson().fromJson(response.toString(), User.class);
                            AppPreferences.getInstance(curr_activity).saveUserDetails(user);
                            Intent  mIntent = new Intent(SignUpActivity.this, HomeActivity.class);
                            // NEW_TASK together with CLEAR_TASK removes the existing task. Back
                            // from HomeActivity therefore does not return to sign-up or login, and
                            // finish closes this screen too.
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mIntent);
                            finish();
                        }
                    }
                });
    }


}
