/*
 * Lets the user ask for a return of the order passed in under "currentOrderToBeReturn": the user
 * picks a reason from a server-supplied list in a dialog, optionally types condition text and
 * submits. onCreate wires views and click handlers, starts the reason fetch and reads the order.
 * Fetched reasons live in allReasonList, which each dialog's ReasonAdapter shares, and
 * selectedReturnReason records the pick and labels tv_reason. Submitting first checks that label,
 * then posts the return. On a response, it hands the updated order back to the caller with
 * RESULT_OK and finishes.
 */
package app.wm.beautyapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.adapter.ReasonAdapter;
import app.wm.beautyapp.modal.Orders;
import app.wm.beautyapp.modal.Reason;
import app.wm.beautyapp.modal.Suborder;
import app.wm.beautyapp.modal.User;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppSession;
import app.wm.beautyapp.utils.AppUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;

public class ReturnsOrderActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both fields hold this activity and serve as Activity and Context for dialogs, adapters and
     * API calls.
     */
    private Activity curr_activity;
    private Activity curr_context;
    private ImageView iv_back,iv_close;
    private TextView tv_return_error,tv_reason_error,tv_condition_error,tv_reason,tv_btn_register, tv_name_error, tv_comment_error, tv_title_error;
    private EditText et_condition, et_title, et_comment, et_nick_name;
    private RelativeLayout rl_return,rl_reason;
    private AlertDialog dialog;
    private RecyclerView rv_reasons;
    private ReasonAdapter reasonAdapter;
    private Suborder currentSubOrderToBeReturn;
    private Orders currentOrderToReturn;
    /**
     * Set only by selectedReturnReason; submitting sends nothing while it is null.
     */
    private Reason selectedReason;
    /**
     * Created once and refilled in place, never reassigned, so an adapter built on it sees later
     * reason fetches.
     */
    private ArrayList<Reason>allReasonList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returns);
        curr_activity = this;
        curr_context = this;
        // Views must be looked up before getActionDone attaches listeners to them.
        getId();
        getActionDone();
        callReasonListingService();
        if(getIntent() != null) {
            currentOrderToReturn = (Orders) getIntent().getSerializableExtra("currentOrderToBeReturn");
        }
    }

    private void getActionDone() {
        iv_back.setOnClickListener(this);
        tv_btn_register.setOnClickListener(this);
        rl_reason.setOnClickListener(this);
    }

    private void getId() {
        iv_back = findViewById(R.id.iv_back);
        tv_return_error = findViewById(R.id.tv_return_error);
        tv_reason_error = findViewById(R.id.tv_reason_error);
        tv_condition_error = findViewById(R.id.tv_condition_error);

        tv_reason = findViewById(R.id.tv_reason);
        tv_btn_register = findViewById(R.id.tv_btn_register);
        et_condition = findViewById(R.id.et_condition);
        rl_return = findViewById(R.id.rl_return);
        rl_reason = findViewById(R.id.rl_reason);
    }

    /**
     * Treats the reason as chosen once tv_reason no longer shows the R.string.return_reason text;
     * it then hides tv_reason_error and returns true. The check is on the label text only, so
     * callReturnOrderService tests selectedReason again.
     */
    private boolean error_validation(){
        boolean validate = true;
        if (tv_reason.getText().toString().equals(getString(R.string.return_reason))){
            tv_reason_error.setVisibility(View.VISIBLE);
            validate = false;
        } else {
            tv_reason_error.setVisibility(View.GONE);

        }

        return validate;
    }

    private void callReasonListingService() {
        // Requests the cancel-reason list for the current locale and parses the response text as a
        // JSON array of Reason objects; a parse failure is printed and leaves the current list as
        // it is.
        APIClient.getResponse(APIClient.getClient().getCancelReasonPram(AppSession.locale), curr_activity, null, true, new RetrofitResponse() {
            @Override
            public void onResponse(String result, Object response) {
                if (response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response.toString());
                        Type listType = new TypeToken<ArrayList<Reason>>() {
                        }.getType();
                        ArrayList<Reason> reasonList = new Gson().fromJson(jsonArray.toString(), listType);
                        // Only a non-empty result replaces allReasonList, which an open dialog's
                        // adapter shares.
                        if (!reasonList.isEmpty() && reasonList != null) {
                            allReasonList.clear();
                            allReasonList.addAll(reasonList);
                            if (reasonAdapter != null) reasonAdapter.notifyDataSetChanged();

                        } else if (reasonAdapter != null) {
                            // reasonAdapter exists only after openReasonDialog has run.
                            reasonAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void callReturnOrderService() {
        // The condition text is sent exactly as typed, even when empty.
        String conditionType = et_condition.getText().toString();
        User user = AppPreferences.getInstance(curr_activity).getUserDetails();
        String userId = user != null ? user.getId() : "";
        // Nothing is sent, and the user gets no message, if there is no user id (none is stored
        // after signing out), no selected reason or no order.
        if (!userId.isEmpty() && selectedReason != null && currentOrderToReturn != null) {
            // The order id is sent in its string form and the reason by its id.
            APIClient.getResponse(APIClient.getClient().getReturnOrderPram(AppSession.locale, String.valueOf(currentOrderToReturn.getId()), userId, selectedReason.getId(), conditionType ), curr_activity, null, false, new RetrofitResponse() {
                @Override
                public void onResponse(String result, Object response) {
                    if (response != null) {
                        try {
                            // The server's result message is shown before the order is handed
                            // back.
                            AppUtils.getInstance().showToast(curr_activity, result, false);
                            if (currentOrderToReturn != null){
                                // Marks the order locally with status "4" and returns it with
                                // RESULT_OK, so the caller can update its list without
                                // fetching it again.
                                currentOrderToReturn.setOrderStatus("4");
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("result", currentOrderToReturn);
                                setResult(RESULT_OK, resultIntent);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id: back, submit (validated first) and opening the reason picker.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.tv_btn_register:{
                if(error_validation()) {
                    callReturnOrderService();

                }
            }
            break;
            case R.id.rl_reason:
                openReasonDialog();
                break;
        }
    }

    /**
     * Builds a new dialog and a new ReasonAdapter on each open, replacing reasonAdapter, so the
     * fetch callback refreshes the latest list view. The adapter wraps allReasonList itself, so a
     * dialog opened before the fetch ends shows the reasons once notifyDataSetChanged runs.
     */
    private void openReasonDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(curr_activity);
        View reasonDialogView = getLayoutInflater().inflate(R.layout.dialog_country, null);
        dialogBuilder.setView(reasonDialogView);
        dialogBuilder.setCancelable(true);

        // dialog keeps the shown instance so the cross button and selectedReturnReason can dismiss
        // it.
        dialog = dialogBuilder.show();
        dialogBuilder.setView(reasonDialogView);

        rv_reasons = reasonDialogView.findViewById(R.id.rv_country);
        TextView tvDialogTittle = reasonDialogView.findViewById(R.id.tvDialogTittle);
        ImageView iv_cross = reasonDialogView.findViewById(R.id.iv_cross);
        tvDialogTittle.setText(getString(R.string.select_reason));
        iv_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        rv_reasons.setLayoutManager(new LinearLayoutManager(curr_activity));
        reasonAdapter = new ReasonAdapter(curr_activity, allReasonList);
        rv_reasons.setAdapter(reasonAdapter);

        // The window fills the screen with a transparent background, so only the inflated layout's
        // own drawing appears.
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Public entry point for the chosen Reason. A null is ignored; otherwise the reason is stored,
     * its text replaces the label in tv_reason so error_validation passes, and the dialog is
     * closed. It relies on dialog having been shown by openReasonDialog.
     */
    public void selectedReturnReason(Reason reason) {
        if (reason != null) {
            selectedReason = reason;
            tv_reason.setText(selectedReason.getReason());
            dialog.dismiss();
        }
    }
}
