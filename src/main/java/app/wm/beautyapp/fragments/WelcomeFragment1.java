/*
 * Inflates a fixed welcome page layout. getIds and getActionDone are empty, so no views are bound
 * and no listeners are set.
 */
package app.wm.beautyapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.wm.beautyapp.R;

public class WelcomeFragment1 extends Fragment {
    private View rootView;
    private Activity curr_activity;
    private Context curr_context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is returned without being attached, because attachToRoot is false and
        // the container adds it.
        rootView = inflater.inflate(R.layout.fragment_welcome__activiyy_1, container, false);

        curr_activity = getActivity();
        curr_context = getContext();

        getIds();
        getActionDone();
        return rootView;

    }

    private void getActionDone() {
    }

    private void getIds() {
    }
}
