/*
 * Tells the user that an order's payment is pending, showing the order code after a "#", and
 * offers a single button that leads back to the home screen.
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

public class PendingPayementActivity extends AppCompatActivity implements View.OnClickListener {
    private Activity curr_activity;
    private TextView btn_home,tvOrderId;
    private int orderId;
    private String orderCode = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_payement);
        curr_activity = this;
        getId();
        getActionDone();
        if(getIntent() != null){
            // orderId falls back to 0 when the extra is absent.
            orderId = getIntent().getIntExtra("orderId",0);
            orderCode = getIntent().getStringExtra("orderCode");
            setValues();
        }

    }


    private void setValues() {
        // The code from the intent is shown with "#" prepended.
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
        switch (view.getId()) {
            case R.id.btn_home:
                // Starts HomeActivity with a plain intent; this screen isn't finished, so it stays
                // on the back stack.
                startActivity(new Intent(curr_activity, HomeActivity.class));
                break;

        }
    }
}
