/*
 * Shows bank entries in a RecyclerView, with the bank name, account number and date on each row.
 * Tapping a row's delete icon removes that entry straight from the caller's list, with no
 * confirmation or server call, and refreshes the whole list.
 */
package app.wm.beautyapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.modal.Bank;

import java.util.ArrayList;

public class Bank_Adapter extends RecyclerView.Adapter<Bank_Adapter.MyViewHolder> {

    private static LayoutInflater inflater=null;
    private ArrayList<Bank> banks;
    private Context context;

    public Bank_Adapter(Context context, ArrayList<Bank> banks) {
        this.banks = banks;
        this.context = context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_bank,tv_acc_number,tv_date;
        private ImageView arrow,iv_del;
        public MyViewHolder(View view) {
            super(view);
            tv_bank = view.findViewById(R.id.tv_bank);
            tv_acc_number = view.findViewById(R.id.tv_acc_number);
            tv_date = view.findViewById(R.id.tv_date);
            iv_del=view.findViewById(R.id.iv_del);

           iv_del.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // The holder's current position picks the entry, which is then removed by
                   // object.
                   Bank bank = banks.get(getPosition());
                   banks.remove(bank);
                   // A full refresh rebinds all rows, so the holders after the removed one show
                   // their shifted entries.
                   notifyDataSetChanged();

               }
           });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_banks, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Bank bank=banks.get(position);
        holder.tv_bank.setText(bank.getBank_name());
        holder.tv_acc_number.setText(bank.getAccc_nmbr());
        holder.tv_date.setText(bank.getBank_date());

    }
    @Override
    public int getItemCount() {
        return banks.size();
    }
}
