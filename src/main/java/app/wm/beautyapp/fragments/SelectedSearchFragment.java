/*
 * Lists the subcategories of a category passed in the arguments under "selectedCatg", fetched from
 * the server by that category's id. The adapter and the network callback share select_lists, which
 * the callback refills in place. Search collects the ids of the rows marked selected and opens
 * AllProductActivity with them under the "catgId" extra. Back pops the fragment manager's back
 * stack.
 */
package app.wm.beautyapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import app.wm.beautyapp.adapter.SearchSelect_list_Adapter;
import app.wm.beautyapp.modal.Category;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppSession;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectedSearchFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private Activity curr_activity;
    private Context curr_context;
    private RecyclerView rv_searched_products;
    private SearchSelect_list_Adapter searchSelect_listAdapter;
    /**
     * The adapter keeps a reference to this list, so it is only changed through clear and addAll.
     */
    private ArrayList<Category> select_lists = new ArrayList<>();
    private ImageView iv_back;
    private TextView tv_selected_pro, tv_btn_search;
    private Category currentCatg;
    private String catgId="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_selected_search, container, false);

        curr_activity = getActivity();
        curr_context = getContext();

        // Views must be bound and the adapter created before the request below, because its
        // callback notifies that adapter.
        getIds();
        getActionDone();


        if (getArguments()!=null){

            // When arguments are present they must hold a Category under "selectedCatg", since
            // currentCatg is dereferenced without a null check.
            currentCatg= (Category) getArguments().getSerializable("selectedCatg");
            catgId=currentCatg.getId();
            // With no id no request is made, and the list stays empty.
            if(catgId!=null)
            {
                callSearchByCatgeory();
            }

        }

        return rootView;
    }

    /**
     * here we set all click actions.
     **/
    private void getActionDone() {
        rv_searched_products.setLayoutManager(new LinearLayoutManager(curr_context));

        searchSelect_listAdapter = new SearchSelect_list_Adapter(curr_context, select_lists);
        rv_searched_products.setAdapter(searchSelect_listAdapter);

        tv_btn_search.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }


    /**
     * here we init all views.
     **/
    private void getIds() {
        iv_back = rootView.findViewById(R.id.iv_back);
        rv_searched_products = rootView.findViewById(R.id.rv_searched_products);
        tv_selected_pro = rootView.findViewById(R.id.tv_selected_pro);
        tv_btn_search = rootView.findViewById(R.id.tv_btn_search);

    }

    /**
     * Loads the sub categories of the selected category.
     **/

    private void callSearchByCatgeory() {

        APIClient.getResponse(APIClient.getClient().searchProductByCategory(AppSession.locale,catgId),
                curr_activity, null, true, new RetrofitResponse() {
                    @Override
                    public void onResponse(String message, Object obj) throws JSONException {
                        if (obj != null) {
                            try {
                                JSONArray jsonArray = new JSONArray(obj.toString());
                                java.lang.reflect.Type type = new TypeToken<ArrayList<Category>>() {
                                }.getType();
                                ArrayList<Category> arrayList = new Gson().fromJson(jsonArray.toString(), type);
                                // A null or empty result keeps the current contents, which on
                                // first load is the empty starting list.
                                if (arrayList != null && !arrayList.isEmpty()) {
                                    select_lists.clear();
                                    select_lists.addAll(arrayList);

                                }

                                searchSelect_listAdapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Returns by popping the top entry of this fragment manager's back stack.
                getFragmentManager().popBackStack();
                break;

            case R.id.tv_btn_search:

                ArrayList<String> catgIds=new ArrayList<>();

                // Row order is kept: with three rows where the second and third are selected, the
                // list holds those two ids in that order, and with none selected an empty list is
                // still sent.
                for (Category category:select_lists)
                {
                    if (category.isSelected())
                    {
                       catgIds.add(category.getId());
                    }
                }
                Intent intent = new Intent(curr_context, AllProductActivity.class);
                // The ArrayList of ids is stored as a Serializable extra under "catgId".
                intent.putExtra("catgId",catgIds);
                // Clears the session-wide current category id before the product screen starts.
                AppSession.currentCatgeoryId=null;
                startActivity(intent);

                break;
        }
    }
}
