/*
 * Shows a list of addresses whose behaviour depends on the mode string checkActivity. In "pay"
 * mode the delete icon is hidden, and tapping a row selects only that address and passes it to the
 * host activity. In "address" mode the radio button is hidden. Edit and delete both ask for
 * confirmation first. Edit opens AddAddressActivity with the address as an extra, and delete calls
 * the server and removes the row only after the server replies. The list is the caller's own list
 * and is changed in place.
 */
package app.wm.beautyapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.AddAddressActivity;
import app.wm.beautyapp.fragments.CartTwoFragment;
import app.wm.beautyapp.interfaces.getAddress;
import app.wm.beautyapp.modal.Address;
import app.wm.beautyapp.modal.User;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppSession;
import app.wm.beautyapp.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.MyViewHolder> {

    private static LayoutInflater inflater = null;
    private ArrayList<Address> addressArrayList;
    private Context context;
    /**
     * Compared case-insensitively in the holder constructor, so it must not be null; any value
     * other than "pay" or "address" keeps both the delete icon and the radio button and adds no
     * row tap.
     */
    private String checkActivity = "";
    private Activity activity;

    public AddressAdapter(Context context, ArrayList<Address> arrayList, Activity activity, String checkActivity) {
        this.addressArrayList = arrayList;
        this.context = context;
        this.activity = activity;
        this.checkActivity = checkActivity;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_cityaddress;
        private LinearLayout ll_edit_pro;
        private ImageView iv_delete, arrow;
        private RadioButton rb_button;
        CartTwoFragment fragment;

        public MyViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_cityaddress = view.findViewById(R.id.tv_cityaddress);
            ll_edit_pro = view.findViewById(R.id.ll_edit_pro);
            rb_button = view.findViewById(R.id.rb_button);
            iv_delete = view.findViewById(R.id.iv_delete);

            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAddressDialog(getAdapterPosition());
                }
            });

            ll_edit_pro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editAddressDialog(getAdapterPosition());
                }
            });
            // The mode is read once, when each holder is created, so changing checkActivity later
            // does not affect holders that already exist.
            if (checkActivity.equalsIgnoreCase("pay")) {
                iv_delete.setVisibility(View.GONE);
                // In payment mode a row tap selects this address and reports it to the activity
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = getAdapterPosition();
                        // This gives a single selection. For example, a tap at position 1 of three
                        // rows marks element 1 selected and sends it to the activity, and clears
                        // elements 0 and 2.
                        for (Address address : addressArrayList) {
                            if (addressArrayList.indexOf(address) == pos) {
                                address.setSelected(true);
                                ((getAddress) activity).onGetAddress(address);
                            } else {
                                address.setSelected(false);
                            }
                        }

                        // Every row is rebound so that each radio button matches its address's new
                        // isSelected value.
                        notifyDataSetChanged();
                    }
                });
            } else if (checkActivity.equalsIgnoreCase("address")) {
                rb_button.setVisibility(View.GONE);
            }
        }
    }


    private void callDeleteAddressService(final Address address) {

        User userDetail = AppPreferences.getInstance(context).getUserDetails();
        // String.valueOf never returns null, so in practice the request depends only on the stored
        // user having an id.
        if (userDetail.getId() != null && String.valueOf(address.getId()) != null) {
            // Sends the current locale, the user id and the address id as text.
            APIClient.getResponse(APIClient.getClient().getDeleteAddressPram(
                    AppSession.locale, userDetail.getId(), String.valueOf(address.getId())),
                    activity, null, true, new RetrofitResponse() {
                @Override
                public void onResponse(String message, Object data) {
                    // The row leaves the list only once the server has deleted the address.
                    if (data != null) {
                        try {
                            // The reply counts as success only if it parses as a JSON array.
                            // Otherwise the exception is printed and the row stays.
                            new JSONArray(data.toString());
                            // The address is removed by object, not by index, so rows that shift
                            // while the request is pending do not cause the wrong entry to go.
                            addressArrayList.remove(address);
                            notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }
    }

    /**
     * pos is the adapter position taken when the icon was tapped, and it is used when Yes is
     * pressed.
     */
    private void deleteAddressDialog(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.want_to_delete_address))
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The row is removed when the server confirms the deletion.
                        callDeleteAddressService(addressArrayList.get(pos));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void editAddressDialog(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.want_to_edit_address))
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(context, AddAddressActivity.class);
                        // Address must be Serializable at runtime, or this cast fails. The edit
                        // screen receives it under the key "currentAddress".
                        intent.putExtra("currentAddress", (Serializable) addressArrayList.get(pos));
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_address, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Address address = addressArrayList.get(position);
        // Set on every bind because holders are recycled, and a reused row would otherwise keep
        // the previous row's check state.
        holder.rb_button.setChecked(address.isSelected());
        AppUtils.setTexts(holder.tv_name, address.getFirstName(), " ", address.getLastName());
        // The pieces are passed in display order: street, city, pincode in brackets, state, then
        // country.
        AppUtils.setTexts(holder.tv_cityaddress, address.getAddress(), ", ", address.getCity(), " (",
                address.getPincode(), "), ", address.getState(), ", ", address.getCountryName());
    }

    @Override
    public int getItemCount() {
        return addressArrayList.size();
    }
}
