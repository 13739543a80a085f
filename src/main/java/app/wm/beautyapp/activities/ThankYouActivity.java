/*
 * Confirmation screen shown after an order. It displays the order code from the launching intent,
 * prefixed with "#", and its single button opens HomeActivity.
 */
package app.wm.beautyapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.utils.SUtil;

public class ThankYouActivity extends AppCompatActivity implements View.OnClickListener {


    private TextView tvOrderId;
    private TextView btn_home;
    private int orderId;
    private Activity curr_activity;
    private String orderCode = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thankyou);
        curr_activity = this;
        getId();
        getActionDone();
        if (getIntent() != null) {
            orderId = getIntent().getIntExtra("orderId", 0);
            orderCode = getIntent().getStringExtra("orderCode");
            setValues();
        }

    }

    private void setValues() {
        // Example: an orderCode of "A100" is shown as "#A100".
        SUtil.setText(tvOrderId,"#"+orderCode,"");
    }

    private void getActionDone() {
        btn_home.setOnClickListener(this);
    }

    private void getId() {
        tvOrderId = findViewById(R.id.tvOrderId);
        btn_home = findViewById(R.id.btn_home);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_home:
                // HomeActivity is started with no flags and this screen is not finished, so it
                // stays on the back stack.
                startActivity(new Intent(curr_activity, HomeActivity.class));
                break;
        }
    }
}
