/*
 * Signs a user in by email and password, or through Facebook or Google, and also offers a
 * password-reset dialog and an English/Arabic language switch. onCreate binds the views, routes
 * every tap to onClick, registers the Facebook callback and builds the Google sign-in client. Both
 * social paths fill the shared fields name, email, authId and authType before calling
 * callSocialLoginService, which reads them. A server reply that parses as a User is saved through
 * AppPreferences and opens HomeActivity on a cleared task. A JSONArray reply from social login
 * instead forwards the social identity to SignUpActivity.
 */
package app.wm.beautyapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import app.wm.beautyapp.utils.AppUtils;
import app.wm.beautyapp.utils.RegExp;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnConnectionFailedListener because the Google client built in onCreate registers this
 * activity with enableAutoManage.
 */
public class LoginActivity extends LocalizeActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    private ImageView iv_cross,iv_eye,iv_close_dialog;
    private TextView tv_skip;
    private TextView tv_forgot_pass;
    private TextView tv_btn_signIn;
    private TextView tv_signup,tvEn,tvAr;
    private TextView tv_username_error, tv_password_error, tv_reg_email_error;
    private EditText et_email, et_passwrd, et_reg_email;
    private LinearLayout ll_btn_fb;
    private LinearLayout ll_btn_google;
    private CheckBox cb_check;
    private Activity curr_activity;
    private ImageView iv_backs;
    /**
     * True while the password is shown in plain text; showPassword flips it together with the
     * field's transformation and the eye icon.
     */
    private Boolean isShowing = false;
    /**
     * Filled by the forgot-password dialog's submit button and read by callForgetPassword, so it
     * must be set before that call.
     */
    String forgetEmail = "";
    private CallbackManager callbackManager;
    /**
     * strEmail and strPass are filled only by sinInValidation, and callSingInWebService sends
     * them, so validation must run first on each tap.
     */
    private String strEmail;
    private String strPass;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Shared social identity, written by the Facebook graph callback or handleSignInResult, then
     * sent by callSocialLoginService and forwarded as extras to SignUpActivity.
     */
    private String email = "", authId = "", authType = "", name = "";
    /**
     * Request code for the Google sign-in intent, matched in onActivityResult to pick out the
     * Google result.
     */
    int RC_SIGN_IN = 1234;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        curr_activity = this;
        getId();
        getActionDone();
        // Highlights the button of the language that is currently active, using
        // AppSession.isLocaleEnglish.
        if (AppSession.isLocaleEnglish){
            tvEn.setBackground(getResources().getDrawable(R.drawable.accent_circle_button));
            tvEn.setTextColor(getResources().getColor(R.color.colorWhite));
        } else {
            tvAr.setBackground(getResources().getDrawable(R.drawable.accent_circle_button));
            tvAr.setTextColor(getResources().getColor(R.color.colorWhite));
        }

        // The manager must exist before facebookLogin registers its callback, and onActivityResult
        // forwards every result to it.
        callbackManager = CallbackManager.Factory.create();
        facebookLogin();

        // requestEmail makes the account's email available, which handleSignInResult reads through
        // getEmail.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();

        // Build a GoogleApiClient with the options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    private void getId() {
        iv_cross=findViewById(R.id.iv_cross);
        iv_eye = findViewById(R.id.iv_eye);
        tv_skip=findViewById(R.id.tv_skip);
        tv_forgot_pass=findViewById(R.id.tv_forgot_pass);
        tv_btn_signIn = findViewById(R.id.tv_btn_signIn);
        tv_signup=findViewById(R.id.tv_signup);
        tv_username_error=findViewById(R.id.tv_username_error);
        tv_password_error=findViewById(R.id.tv_password_error);
        et_email=findViewById(R.id.et_email);
        et_passwrd=findViewById(R.id.et_passwrd);
        ll_btn_fb = findViewById(R.id.ll_btn_fb);
        ll_btn_google = findViewById(R.id.ll_btn_google);
        cb_check = findViewById(R.id.cb_check);
        et_reg_email = findViewById(R.id.et_reg_email);
        tv_reg_email_error = findViewById(R.id.tv_reg_email_error);
        tvEn = findViewById(R.id.tvEn);
        tvAr = findViewById(R.id.tvAr);
    }

    private void getActionDone() {
        iv_cross.setOnClickListener(this);
        tv_signup.setOnClickListener(this);
        tv_btn_signIn.setOnClickListener(this);
        tv_forgot_pass.setOnClickListener(this);
        tv_skip.setOnClickListener(this);
        iv_eye.setOnClickListener(this);
        tvEn.setOnClickListener(this);
        tvAr.setOnClickListener(this);
        ll_btn_fb.setOnClickListener(this);
        ll_btn_google.setOnClickListener(this);
    }

    /**
     * Toggles between masked and plain password text. The icon is swapped in the same branch, so
     * the icon always matches the current state.
     */
    private void showPassword() {
        if (isShowing) {
            isShowing = false;
            et_passwrd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            iv_eye.setImageResource(R.drawable.eye);
        } else {
            isShowing = true;
            et_passwrd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            iv_eye.setImageResource(R.drawable.vision_off);
        }
    }

    /**
     * Checks both fields without stopping at the first failure, so both error labels can show at
     * once. For example, an empty email and an empty password show both labels and return false. A
     * filled but malformed email shows invalid_email instead. A label is hidden again only when
     * its field passes.
     */
    private boolean sinInValidation() {
        boolean result = true;
        strEmail = et_email.getText().toString();
        strPass = et_passwrd.getText().toString();

        if (RegExp.chkEmpty(strEmail)) {
            tv_username_error.setText(getString(R.string.email_error));
            tv_username_error.setVisibility(View.VISIBLE);
            result = false;
        } else if (!RegExp.isValidEmail(strEmail)) {
            tv_username_error.setText(getString(R.string.invalid_email));
            tv_username_error.setVisibility(View.VISIBLE);
            result = false;
        } else tv_username_error.setVisibility(View.GONE);

        if (RegExp.chkEmpty(strPass)) {
            tv_password_error.setText(getString(R.string.password_required));
            tv_password_error.setVisibility(View.VISIBLE);
            result = false;
        } else tv_password_error.setVisibility(View.GONE);

        return result;
    }

    /**
     * Shows a full-screen forgot-password dialog. Its views are looked up from the inflated layout
     * into locals that shadow the activity's fields of the same names.
     */
    private void openDialogForgetPassword() {
        AlertDialog.Builder builder = new AlertDialog.Builder(curr_activity);
        LayoutInflater inflater = curr_activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_forgot_pass, null);
        builder.setView(view);
        builder.setCancelable(true);
        final android.app.AlertDialog dialog = builder.show();
        builder.setView(view);
        ImageView iv_close_dialog = view.findViewById(R.id.iv_close_dialog);
        final EditText et_reg_email = view.findViewById(R.id.et_reg_email);
        final TextView tv_reg_email_error = view.findViewById(R.id.tv_reg_email_error);
        final TextView tv_btn_submit = view.findViewById(R.id.tv_btn_submit);

        iv_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or malformed address only shows a toast and leaves the dialog open for
                // another try.
                forgetEmail = et_reg_email.getText().toString();
                if (forgetEmail == null || forgetEmail.isEmpty() || !RegExp.isValidEmail(forgetEmail)) {
                    Toast.makeText(curr_activity, getString(R.string.forget_password_error), Toast.LENGTH_SHORT).show();
                } else {
                    // Only a valid address reaches the service, and the dialog closes right after
                    // the request is sent.
                    callForgetPassword();
                    dialog.dismiss();
                }
            }
        });
        // Stretches the dialog window to the whole screen with a transparent background, so only
        // the inflated layout is visible.
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Registers how a Facebook login result is handled. The login itself starts from the ll_btn_fb
     * tap in onClick.
     */
    private void facebookLogin() {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The SDK session is cleared at once. The graph request below still uses the
                // access token carried in loginResult.
                LoginManager.getInstance().logOut();
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            // optString yields an empty string when no email is returned.
                            // getString for id and name throws if they are absent, and the catch
                            // below then skips the server call.
                            email = object.optString("email");
                            authId = object.getString("id");
                            name = object.getString("name");
                            authType = "facebook";
                            callSocialLoginService();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Asks the Graph API for these fields, and the callback above reads id, name and
                // email from them.
                parameters.putString("fields", "id,name,email,gender,birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Log.e("exception", error.toString());
            }
        });
    }

    /**
     * Asks the user to confirm a language change. On yes, it stores the code in preferences and in
     * AppSession.locale, then starts a new LoginActivity and finishes this one so the screen is
     * rebuilt in the new language.
     */
    private void langaugeChangeDialog(final String langCode){

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(curr_activity);
        LayoutInflater inflater = curr_activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.language_confirmation_dialog, null);
        final TextView tv_yes = view.findViewById(R.id.tv_yes);
        final TextView tv_no = view.findViewById(R.id.tv_no);

        builder.setView(view);
        builder.setCancelable(true);
        builder.setView(view);
        final android.support.v7.app.AlertDialog dialog = builder.show();

        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPreferences.getInstance(curr_activity).saveSelectedLanguage(langCode);
                AppSession.locale = langCode;
                Intent intent = new Intent(curr_activity,LoginActivity.class);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });

        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cross:
                onBackPressed();
                break;
            case R.id.iv_eye:
                showPassword();
                break;
            case R.id.tv_btn_signIn:
                // Validation also loads strEmail and strPass, which the web service call then
                // sends.
                if (sinInValidation())
                    callSingInWebService();
                break;
            case R.id.tv_signup:
                startActivity(new Intent(curr_activity, SignUpActivity.class));
                break;
            case R.id.tv_forgot_pass:
                openDialogForgetPassword();
                break;
            case R.id.tv_skip:
                startActivity(new Intent(curr_activity, HomeActivity.class));
                break;
            case R.id.tvEn:
                // A change is offered only when the other language is tapped. Tapping the language
                // that is already active does nothing.
                if (!AppSession.isLocaleEnglish){
                    langaugeChangeDialog("en");
                }

                break;
            case R.id.tvAr:
                if (AppSession.isLocaleEnglish){
                    langaugeChangeDialog("ar");
                }
                break;
            case R.id.ll_btn_fb:
                // The result comes back through onActivityResult, which hands it to
                // callbackManager and so to the callback registered in facebookLogin.
                LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile", "email"));
                break;

            case R.id.ll_btn_google:
                googleSignIn();
                break;

        }
    }

    private void googleSignIn() {
        // The Google result arrives in onActivityResult under RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the Facebook manager, which handles its own request codes.
        // Google results are picked out by the RC_SIGN_IN check below.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled. That is only
            // logged, and no server call is made.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            name = account.getDisplayName();
            email = account.getEmail();
            authId = account.getId();
            authType = "google";
            callSocialLoginService();

        } catch (ApiException e) {
            Log.w("TAG", "signInResult:failed code=" + e.getStatusCode());
        }
    }

    private void callSingInWebService() {
        // Sends the credentials with the stored fcm_token, the platform name, the device's
        // ANDROID_ID and the current locale. A null data reply leaves the user on this screen.
        APIClient.getResponse(APIClient.getClient().signInPram(strEmail, strPass,
                AppPreferences.getInstance(curr_activity).getFromPreference("fcm_token"), "android",
                Settings.Secure.getString(curr_activity.getContentResolver(), Settings.Secure.ANDROID_ID), AppSession.locale),
                curr_activity, null, true, new RetrofitResponse() {
                    @Override
                    public void onResponse(String message, Object data) {
                        if (data != null) {
                            User user = new Gson().fromJson(data.toString(), User.class);
                            AppPreferences.getInstance(curr_activity).saveUserDetails(user);
                            Intent intent = new Intent(curr_activity, HomeActivity.class);
                            // Clearing the task means Back from HomeActivity does not return to
                            // this login screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
    }

    private void callSocialLoginService() {
        APIClient.getResponse(APIClient.getClient().getSocialLoginParm(name, email, authId, authType, "android",
                Settings.Secure.getString(curr_activity.getContentResolver(), Settings.Secure.ANDROID_ID), AppSession.locale),
                curr_activity, null, true, new RetrofitResponse() {
                    @Override
                    public void onResponse(String message, Object data) {
                        if (data != null) {
                            // An array reply carries no User object. The social identity is then
                            // passed to SignUpActivity instead of being saved.
                            if (data instanceof JSONArray) {
                                Intent intent = new Intent(curr_activity, SignUpActivity.class);
                                intent.putExtra("authId", authId);
                                intent.putExtra("authType", authType);
                                intent.putExtra("email", email);
                                intent.putExtra("name", name);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } else {
                                // Any non-array reply is parsed from its string form as a User,
                                // stored, and the app moves to HomeActivity on a cleared task.
                                User user = new Gson().fromJson(data.toString(), User.class);
                                AppPreferences.getInstance(curr_activity).saveUserDetails(user);
                                Intent intent = new Intent(curr_activity,HomeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                });
    }

    /**
     * Requests a reset for forgetEmail and shows the server's message as a toast only when the
     * reply carries data.
     */
    private void callForgetPassword() {
        APIClient.getResponse(APIClient.getClient().forgetPasswordPram(forgetEmail, AppSession.locale),
                curr_activity, null, true, new RetrofitResponse() {
                    @Override
                    public void onResponse(String message, Object data) {
                        if (data != null) {
                            AppUtils.getInstance().showToast(curr_activity, message, false);
                        }
                    }
                });
    }

    /**
     * Google connection failures are ignored here.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
