/*
 * Shows one text page, chosen by the intent's "checkActivity" extra: 1 is terms and conditions, 2
 * is the privacy policy and 3 is about us. The screen sets a fixed heading for that page, requests
 * its content in the current locale and writes the response's "title" and "content" into two text
 * views. Any other value, including the default 0 when the extra is missing, leaves the heading
 * unset and sends no request.
 */
package app.wm.beautyapp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppSession;
import app.wm.beautyapp.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CMSActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity curr_activity;

    private ImageView iv_back;
    private TextView tvTittle;
    private TextView tvDesc;
    private TextView tvMainTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        curr_activity = this;
        // Views must be found before any request starts, because the response callbacks write
        // straight into tvTittle and tvDesc.
        getId();
        getActionDone();

        if (getIntent() != null) {

            int pageType=getIntent().getIntExtra("checkActivity",0);
            if (pageType==1){
                tvMainTitle.setText(getString(R.string.terms));
                callTermsAndConditionService();
            }else if (pageType==2){
                tvMainTitle.setText(getString(R.string.privacy_plcy));
                callPrivacyPolicy();
            }else if (pageType==3){
                tvMainTitle.setText(getString(R.string.about_us));
                callAboutServiceService();
            }
        }
    }


    /**
     * Each of the three loaders reads the response as one JSON object. optString gives an empty
     * string for a missing key, so an absent field blanks its view instead of failing. A response
     * that is not a JSON object raises a JSONException out of the callback.
     */
    private void callPrivacyPolicy() {
        APIClient.getResponse(APIClient.getClient().privacyPolicyPram(AppSession.locale), curr_activity, null, true, new RetrofitResponse() {
            @Override
            public void onResponse(String message, Object response) throws JSONException {
                if (response != null) {
                    JSONObject obj = new JSONObject(response.toString());
                    AppUtils.setText(tvTittle,obj.optString("title"), "");
                    AppUtils.setText(tvDesc,obj.optString("content"), "");

                }
            }
        });
    }

    private void callTermsAndConditionService() {
        // The heading has already been set in onCreate, so this only fills in the page's title and
        // body once the server replies. A null response leaves both views as they were.
        APIClient.getResponse(APIClient.getClient().termAndConditionsPram(AppSession.locale), curr_activity, null, true, new RetrofitResponse() {
            @Override
            public void onResponse(String message, Object response) throws JSONException {
                if (response != null) {
                    JSONObject obj = new JSONObject(response.toString());
                    AppUtils.setText(tvTittle,obj.optString("title"), "");
                    AppUtils.setText(tvDesc,obj.optString("content"), "");

                }
            }
        });
    }

    private void callAboutServiceService() {
        // The same page layout is filled as for terms and privacy, so the one screen serves all
        // three pages and only the endpoint called differs.
        APIClient.getResponse(APIClient.getClient().aboutUsPram(AppSession.locale ), curr_activity, null, true, new RetrofitResponse() {
            @Override
            public void onResponse(String message, Object response) throws JSONException {
                if (response != null) {
                    JSONObject obj = new JSONObject(response.toString());
                    AppUtils.setText(tvTittle,obj.optString("title"), "");
                    AppUtils.setText(tvDesc,obj.optString("content"), "");

                }
            }
        });
    }

    private void getActionDone() {
        iv_back.setOnClickListener(this);
    }


    private void getId() {
        iv_back = findViewById(R.id.iv_back);
        tvTittle=findViewById(R.id.tvTittle);
        tvDesc=findViewById(R.id.tvDesc);
        tvMainTitle=findViewById(R.id.tvMainTitle);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }
}
