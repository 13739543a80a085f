/*
 * Lists states as rows and reports a tapped row's State to the host activity. The click reaches
 * setState only when the host is an AddAddressActivity, together with the list type given at
 * construction; any other host ignores the click.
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
import app.wm.beautyapp.modal.State;

import java.util.ArrayList;

public class StatesAdapter extends RecyclerView.Adapter<StatesAdapter.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_country_name;private RelativeLayout rl_country;
        public MyViewHolder(View view) {
            super(view);
            tv_country_name = view.findViewById(R.id.tv_country_name);
            rl_country = view.findViewById(R.id.rl_country);

            rl_country.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the State matches the row's current
                    // place. A null entry is passed on as null.
                    State state = statesList.get(getPosition());

                    // The instanceof check lets other activities host this adapter without a
                    // ClassCastException.
                    if (curr_activity instanceof AddAddressActivity){
                        ((AddAddressActivity) curr_activity).setState(state,type);
                    }

                }
            });
        }
    }

    private static LayoutInflater inflater = null;
    private ArrayList<State> statesList;
    private Activity curr_activity;
    private Context curr_context;
    private int type;

    public StatesAdapter(Activity activity, Context context,ArrayList<State> states, int listType) {
        this.statesList = states;
        this.curr_activity = activity;
        this.curr_context = context;
        // listType is passed back unchanged in setState, so the activity can tell which field
        // requested the list.
        this.type = listType;
        // The inflater is a static field, so each new StatesAdapter replaces the one seen by all
        // instances. Row creation uses the parent's inflater instead.
        inflater = (LayoutInflater) curr_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public StatesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_country, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final State state = statesList.get(position);
        // A null entry skips setText, so the row keeps whatever text it last showed.
        if(state != null){
            holder.tv_country_name.setText(state.getName());
        }
    }

    @Override
    public int getItemCount() {
        // statesList must be non-null; an empty list shows no rows.
        return statesList.size();
    }

}
