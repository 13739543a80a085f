/*
 * Shows one parent category: its name, a header banner, and a list of sub-categories fetched from
 * the server. A link opens all products of that category. onCreateView finds the views, wires the
 * clicks and attaches an adapter over an empty list. It then reads the category from the arguments
 * and starts the request. The response callback refills that same list in place and notifies the
 * adapter. onResume hides the host's top bar, so this fragment must sit inside HomeActivity.
 */
package app.wm.beautyapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.AllProductActivity;
import app.wm.beautyapp.activities.HomeActivity;
import app.wm.beautyapp.adapter.CategoriesDetaiAdapter;
import app.wm.beautyapp.modal.ParentCategoryAhli;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppSession;
import app.wm.beautyapp.utils.AppUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CategoryDetailsFragments extends Fragment  implements View.OnClickListener {

    private View rootView;
    private Context curr_context;
    private Activity curr_activity;
    private ImageView ivBack, ivCategoryBanner;
    private TextView tvTitile, tvViewAll;
    private RecyclerView rvCategoryDetails;

    /**
     * The adapter holds this list object, so the response must refill it in place rather than
     * replace it.
     */
    private ArrayList<ParentCategoryAhli> arrayListCatg = new ArrayList<>();
    private CategoriesDetaiAdapter detaiAdapter;
    /**
     * Stays null without arguments, yet the view-all click reads its id and name.
     */
    private ParentCategoryAhli currentCatg;
    HomeActivity homeActivity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category_detailsi, container, false);
        curr_activity = getActivity();
        curr_context = getContext();
        getViews();
        setListners();
        // Must run before setDataAndRunService, so detaiAdapter exists when the response callback
        // notifies it.
        initRecycler();
        if(getArguments()!=null){
            currentCatg = (ParentCategoryAhli) getArguments().getSerializable("currentCatg");
            if(currentCatg != null){
                setDataAndRunService(currentCatg);
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast and the hiding run on every resume, so the top bar is hidden again when the
        // user returns to this screen.
        homeActivity = (HomeActivity) curr_activity;
        homeActivity.rl_top.setVisibility(View.GONE);

    }

    private void setDataAndRunService(ParentCategoryAhli currentCatg) {
        AppUtils.setText(tvTitile, currentCatg.getCategoryName(), "");
        if(currentCatg.getCategoryHeaderImage() != null&&!currentCatg.getCategoryHeaderImage().isEmpty()){
            // Picasso resizes the banner to 1799×576 and shows the placeholder while it loads. A
            // null or empty URL leaves the banner as inflated.
            Picasso.get().load(currentCatg.getCategoryHeaderImage()).resize(1799,576).placeholder(R.drawable.placeholder).into(ivCategoryBanner);
        }
        // The category id is sent as a string together with the current locale.
        callSubCatgeoryService(currentCatg.getId());

    }


    private void initRecycler() {
        rvCategoryDetails.setLayoutManager(new LinearLayoutManager(curr_context));
        detaiAdapter = new CategoriesDetaiAdapter(curr_context,arrayListCatg,curr_activity);
        rvCategoryDetails.setAdapter(detaiAdapter);
    }

    private void setListners() {
        ivBack.setOnClickListener(this);
        tvViewAll.setOnClickListener(this);
    }

    private void getViews() {
        ivBack = rootView.findViewById(R.id.ivBack);
        ivCategoryBanner = rootView.findViewById(R.id.ivCategoryBanner);
        tvTitile = rootView.findViewById(R.id.tvTitile);
        tvViewAll = rootView.findViewById(R.id.tvViewAll);
        rvCategoryDetails= rootView.findViewById(R.id.rvCategoryDetails);
    }


    private void callSubCatgeoryService(int id) {
        APIClient.getResponse(APIClient.getClient().getAllPrarentSubCatgParam(AppSession.locale, String.valueOf(id))
                , curr_activity, null, true, new RetrofitResponse() {
                    @Override
                    public void onResponse(String message, Object responseObject) throws JSONException {
                        if (responseObject != null) {
                            JSONArray response = null;
                            try {
                                // The body must be a JSON array. A JSONException is caught and
                                // printed, and the list is left unchanged.
                                response = new JSONArray(responseObject.toString());
                                ArrayList<ParentCategoryAhli> categories = new Gson().fromJson(response.toString(), new TypeToken<ArrayList<ParentCategoryAhli>>() {
                                }.getType());
                                // A null or empty result keeps the previous rows. The adapter is
                                // still notified either way.
                                if (categories != null && !categories.isEmpty()) {
                                    arrayListCatg.clear();
                                    arrayListCatg.addAll(categories);
                                }
                                detaiAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                curr_activity.onBackPressed();
                break;
            case R.id.tvViewAll:
                Intent intentAllteams = new Intent(curr_activity, AllProductActivity.class);
                // The single category id is wrapped in a string list and sent as a Serializable
                // extra under "catgId", with the name under "catgName".
                ArrayList<String> catgIds = new ArrayList<>();
                catgIds.add(String.valueOf(currentCatg.getId()));
                intentAllteams.putExtra("catgId", catgIds);
                intentAllteams.putExtra("catgName",currentCatg.getCategoryName());
                curr_activity.startActivity(intentAllteams);
                break;
        }


    }
}
