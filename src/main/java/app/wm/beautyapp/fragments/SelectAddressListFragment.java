/*
 * Drives the delivery address screen by routing taps on its bound views. Back hands control to the
 * host activity, add address swaps the container to PickAddressLocationFragment, and deliver opens
 * ThankYouActivity. The fragment holds list and adapter fields for addresses, but this class does
 * not load or attach them.
 */
package app.wm.beautyapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.ThankYouActivity;
import app.wm.beautyapp.adapter.AddressAdapter;
import app.wm.beautyapp.modal.Address;

import java.util.ArrayList;

public class SelectAddressListFragment extends Fragment implements View.OnClickListener{
    private View rootView;
    private Activity curr_activity;
    private Context curr_context;
    private ArrayList<Address> addresses = new ArrayList<>();
    private RecyclerView rv_address;
    private AddressAdapter address_adapter;
    private RelativeLayout rl_add_address;
    private ImageView iv_back;
    private TextView tv_cart_quantity, tv_btn_deliver, tv_items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_address_list, container, false);

        curr_activity = getActivity();
        curr_context= getContext();

        getIds();
        getActionDone();
        return rootView;

    }

    /**
     * Replaces whatever fragment is in R.id.container and commits without addToBackStack, so the
     * replaced screen is not restored through the fragment manager's back stack.
     */
    public void changeFragment(String addressTag, Fragment fragment) {

        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Runs after getIds, because each listener call dereferences a view that getIds looked up.
     */
    private void getActionDone() {
        iv_back.setOnClickListener(this);
        rl_add_address.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_btn_deliver.setOnClickListener(this);
    }

    private void getIds() {
        rv_address = rootView.findViewById(R.id.rv_address);
        tv_cart_quantity = rootView.findViewById(R.id.tv_cart_quantity);
        tv_btn_deliver = rootView.findViewById(R.id.tv_btn_deliver);
        rl_add_address = rootView.findViewById(R.id.rl_add_address);
        iv_back = rootView.findViewById(R.id.iv_back);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            case R.id.iv_back:
                // Back goes through the host activity's own back handling rather than popping a
                // fragment directly.
                curr_activity.onBackPressed();
                break;

            case R.id.rl_add_address:
                // The empty tag is passed to changeFragment, which does not read it.
                changeFragment("", new PickAddressLocationFragment());

                break;

            case R.id.tv_btn_deliver:
                // A new ThankYouActivity is started from the host activity, and the current screen
                // is left in place.
                Intent intent = new Intent(curr_context, ThankYouActivity.class);
                curr_activity.startActivity(intent);
                break;


        }
    }
}
