/*
 * Shows one banner image as a pager page. onCreateView reads the Slider stored under the "banner"
 * argument and loads its image with Picasso into iv_banner, resized to 1500 by 800, with a
 * placeholder shown while it loads.
 */
package app.wm.beautyapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.modal.Slider;

import com.squareup.picasso.Picasso;

public class HomePagerFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private Context curr_context;
    private Activity curr_activity;
    ImageView iv_banner;
    private Slider slider;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.row_banner, container, false);
        curr_activity = getActivity();
        curr_context = getContext();
        // getIds reads slider, so each page is expected to be created with a "banner" argument, as
        // setupBanner does.
        if (getArguments() != null) {
            slider = (Slider) getArguments().getSerializable("banner");
        }
        getIds();
        return rootView;
    }

    private void getIds() {
        iv_banner = rootView.findViewById(R.id.iv_banner);
        // A null image URL skips loading and leaves iv_banner untouched.
        if (slider.getImage() != null) {
            Picasso.get()
                    .load(slider.getImage())
                    .resize(1500, 800)
                    .placeholder(R.drawable.placeholder)
                    .into(iv_banner);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
