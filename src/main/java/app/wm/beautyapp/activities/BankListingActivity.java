/*
 * Shows a fixed list of banks in a vertical list with a back button. The rows come from
 * Dummy_Content.banks() and not from a server request, so the screen needs no network access and
 * shows the same entries every time it opens.
 */
package app.wm.beautyapp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.adapter.Bank_Adapter;
import app.wm.beautyapp.constants.Dummy_Content;
import app.wm.beautyapp.modal.Bank;

import java.util.ArrayList;

public class BankListingActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity curr_activity;
    private Activity curr_context;

    private ImageView iv_back;
    private RecyclerView rv_banks;
    private ArrayList<Bank> banks = new ArrayList<>();
    private Bank_Adapter bank_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_listing);
        curr_activity = this;
        curr_context = this;
        // Views are looked up first, because getActionDone attaches the layout manager, the
        // adapter and the click listener to them.
        getId();
        getActionDone();
    }

    private void getActionDone() {
        rv_banks.setLayoutManager(new LinearLayoutManager(curr_context));
        // The field is replaced by the returned list before the adapter is built, so the adapter
        // holds that list and not the empty initial one.
        banks = Dummy_Content.banks();
        bank_adapter = new Bank_Adapter(curr_context, banks);
        rv_banks.setAdapter(bank_adapter);
        iv_back.setOnClickListener(this);
    }


    private void getId() {
        iv_back = findViewById(R.id.iv_back);
        rv_banks = findViewById(R.id.rv_banks);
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
