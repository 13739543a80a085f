/*
 * Opens AddAddressActivity from onCreate, so the form starts each time an instance is created,
 * including when the fragment is recreated; the fragment draws no view of its own.
 */
package app.wm.beautyapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import app.wm.beautyapp.activities.AddAddressActivity;

/**
 * Fragment entry to the add-address form, which AddAddressActivity holds.
 */
public class PickAddressLocationFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(getActivity(), AddAddressActivity.class));
    }
}
