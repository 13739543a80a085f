/*
 * Lists countries by name so one can be picked; tapping a row's container hands the chosen Country
 * back to AddAddressActivity through setCountryValue. In any other activity the tap is ignored and
 * the list only displays names.
 */
package app.wm.beautyapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.AddAddressActivity;
import app.wm.beautyapp.modal.Country;

import java.util.ArrayList;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.MyViewHolder> {


    private static LayoutInflater inflater = null;
    private Activity curr_activity;
    private Context curr_context;
    private ArrayList<Country> countries;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_country_name;
        private RelativeLayout rl_country;

        public MyViewHolder(View view) {
            super(view);

            tv_country_name = view.findViewById(R.id.tv_country_name);

            rl_country = view.findViewById(R.id.rl_country);

            rl_country.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getPosition is read at tap time, so the country currently bound to this row
                    // is the one chosen.
                    Country country = countries.get(getPosition());
                    if(curr_activity instanceof AddAddressActivity)((AddAddressActivity)curr_activity).setCountryValue(country);

                }
            });
        }
    }


    public CountryAdapter(Activity curr_activity, Context curr_context, ArrayList<Country> countries) {
        this.countries = countries;
        this.curr_activity = curr_activity;
        this.curr_context = curr_context;
        inflater = (LayoutInflater) curr_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public CountryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_country, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CountryAdapter.MyViewHolder holder, int position) {
        Country country = countries.get(position);

        // toString is called on the name, so each Country in the list needs a non-null name or
        // binding fails.
        holder.tv_country_name.setText(country.getCountry_name().toString());
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }
}
