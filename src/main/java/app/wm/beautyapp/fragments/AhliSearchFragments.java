/*
 * A search screen that shows a horizontal row of parent categories, a list of sub-categories for
 * one parent, and a suggestion list driven by typed text. onCreateView finds the views, takes
 * parent categories from AppPreferences or the server, and requests sub-categories for the first
 * stored category. getActionDone then binds the adapters and the text watcher. Each text change
 * cancels the pending Timer and schedules a new one; 800 ms later, on the UI thread, it either
 * requests suggestions or hides and clears them. Server callbacks refill the shared lists in
 * place, and tapping tvSeach opens AllProductActivity with the typed term.
 */
package app.wm.beautyapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.AllProductActivity;
import app.wm.beautyapp.adapter.ParentCategoryAdapter;
import app.wm.beautyapp.adapter.ParentSubCategoryAdapter;
import app.wm.beautyapp.adapter.SearchProductsAdapter;
import app.wm.beautyapp.adapter.SugestionAdapter;
import app.wm.beautyapp.modal.ParentCategoryAhli;
import app.wm.beautyapp.modal.Suggestions;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppSession;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class AhliSearchFragments extends Fragment implements View.OnClickListener {

    private Activity curr_activity;
    private Context curr_context;
    private View rootView;
    private RecyclerView rvParentCategory, rvSubCatgory, rvSearch;
    /**
     * The reference may be replaced in onCreateView before getActionDone hands it to
     * ParentCategoryAdapter. After that it is only cleared and refilled, so the adapter keeps
     * seeing the same object.
     */
    private ArrayList<ParentCategoryAhli> categoryArrayList = new ArrayList<>();
    /**
     * Refilled in place by callSearchBySubCatgeory, which then builds a fresh
     * ParentSubCategoryAdapter over this same list.
     */
    private ArrayList<ParentCategoryAhli> categorySubArrayList = new ArrayList<>();
    private LinearLayout ll_search_products, llCatg;
    private int firstParentCatgId = 0;
    public EditText et_search;
    /**
     * Latest trimmed text, written by onTextChanged and read when the timer task runs. The task
     * therefore uses the text current at firing time, not at scheduling time.
     */
    private String terms = "";
    /**
     * Holds only the most recently scheduled Timer. Each text change cancels it before
     * afterTextChanged replaces it.
     */
    private Timer timer;
    private TextView tvSeach;

    /**
     * Shared with SugestionAdapter and updated in place, so notifyDataSetChanged is enough to
     * redraw the list.
     */
    private ArrayList<Suggestions> arrSuggestions = new ArrayList<>();

    public AhliSearchFragments() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_search_prodcts, container, false);
        curr_activity = getActivity();
        curr_context = getContext();
        // Must run before the category code below, because getActionDone and the network callbacks
        // use the views that getIds looks up.
        getIds();
        // When the stored list has entries, the first category's id seeds the sub-category
        // request.
        categoryArrayList = AppPreferences.getInstance(curr_activity).getParentCatg();
        if (categoryArrayList != null && !categoryArrayList.isEmpty()){
            categoryArrayList = AppPreferences.getInstance(curr_activity).getParentCatg();
            firstParentCatgId = categoryArrayList.get(0).getId();
            // With a stored list whose first entry has id 7, the sub-category list for 7 is
            // requested before the user picks anything.
            callSearchBySubCatgeory(firstParentCatgId);
        }
        // The server is asked for parent categories only when nothing usable is stored, into a
        // list of its own. The adapter bound in getActionDone holds this same list, which is why
        // the callback fills the list in place.
        if (categoryArrayList == null|| categoryArrayList.isEmpty()) {
            categoryArrayList = new ArrayList<>();
            callSearchByCatgeory();
        }
        // Runs after the list reference is settled, so the adapter binds to the list that
        // callSearchByCatgeory fills.
        getActionDone();
        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The last debounce timer's thread would otherwise outlive the view it posts to.
        if (timer != null) {
            timer.cancel();
        }
    }

    private ParentCategoryAdapter parentCategoryAdapter;
    private ParentSubCategoryAdapter parentSubCategoryAdapter;
    /**
     * Builds a new layout manager and adapter on every call, both over categorySubArrayList. It is
     * called only after a non-empty sub-category response.
     */
    private void initSubCatgRecycler() {
        rvSubCatgory.setLayoutManager(new LinearLayoutManager(curr_context));
        parentSubCategoryAdapter = new ParentSubCategoryAdapter(curr_context, categorySubArrayList, curr_activity);
        rvSubCatgory.setAdapter(parentSubCategoryAdapter);
        parentSubCategoryAdapter.notifyDataSetChanged();
    }
    /**
     * ctx must be an Activity. A failed cast or any other exception is caught and printed, so the
     * call never throws. Forcing the window's soft input mode to always hidden also affects later
     * focus changes in that window.
     */
    public static void hideKeyboard(Context ctx) {
        try {

            ((Activity) ctx).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Only hide when a focused view with a window token exists
            View view = ((Activity) ctx).getCurrentFocus();
            if (view != null && view.getWindowToken() != null) {
                InputMethodManager inputManager = (InputMethodManager) ctx
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(((Activity) ctx)
                        .getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private SearchProductsAdapter searchProductsAdapter;
    private SugestionAdapter sugestionAdapter;
    /**
     * Binds the parent category and suggestion recyclers to their shared lists and wires the
     * search click and the debounced text watcher. The fragment is passed to both adapters.
     */
    private void getActionDone() {
        rvParentCategory.setLayoutManager(new LinearLayoutManager(curr_context, LinearLayoutManager.HORIZONTAL, false));
        parentCategoryAdapter = new ParentCategoryAdapter(curr_context, categoryArrayList, curr_activity, this);
        rvParentCategory.setAdapter(parentCategoryAdapter);
        parentCategoryAdapter.notifyDataSetChanged();

        rvSearch.setLayoutManager(new LinearLayoutManager(curr_context));
        sugestionAdapter = new SugestionAdapter(curr_context, arrSuggestions, curr_activity, this);
        rvSearch.setAdapter(sugestionAdapter);


        tvSeach.setOnClickListener(this);

        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means "  ab  " counts as length 2 and takes the hide branch below.
                terms = s.toString().trim();
                // Cancelling here keeps fast edits from firing older requests. Only the edit
                // followed by 800 ms of quiet reaches the task.
                if (timer != null) {
                    timer.cancel();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Query suggestions only once typing has paused
                timer = new Timer();
                // Typing "lip" and pausing fires after 800 ms: length 3 is greater than 2, so
                // suggestions are requested. Deleting back to "li" fires the else branch, which
                // hides and empties the list.
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's own thread, so view and adapter changes
                        // are posted to the UI thread.
                        curr_activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (terms.length() > 2) {
                                    rvSearch.setVisibility(View.VISIBLE);
                                    callGetSuggestionWebservice(terms);
                                } else {
                                    rvSearch.setVisibility(View.GONE);
                                    arrSuggestions.clear();
                                    sugestionAdapter.notifyDataSetChanged();
                                    showKeyboard(curr_context);
                                }
                            }

                        });
                    }
                }, 800);
            }
        });

    }

    /**
     * Uses toggleSoftInput, which flips the keyboard relative to its current state rather than
     * only showing it.
     */
    public static void showKeyboard(Context ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Sends the locale and term, then parses the response string as a JSON array of Suggestions
     * with Gson. A null response does nothing, and malformed JSON is printed and ignored.
     */
    private void callGetSuggestionWebservice(String terms) {
        APIClient.getResponse(APIClient.getClient().getAllSearchSuggestionParam(AppSession.locale, terms), curr_activity, null, true, new RetrofitResponse() {
            @Override
            public void onResponse(String message, Object response) throws JSONException {
                if (response != null) {
                    try {
                        JSONArray obj = new JSONArray(response.toString());
                        Type listType = new TypeToken<ArrayList<Suggestions>>() {
                        }.getType();
                        ArrayList<Suggestions> arr = new Gson().fromJson(obj.toString(), listType);
                        // An empty or null result keeps the previous suggestions in the list. The
                        // adapter is still notified.
                        if (arr != null && !arr.isEmpty()) {
                            arrSuggestions.clear();
                            arrSuggestions.addAll(arr);
                        }
                        sugestionAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * Besides looking up the views, this toggles and requests the keyboard and focuses et_search.
     * It calls getActivity(), so the fragment must be attached.
     */
    private void getIds() {
        et_search = rootView.findViewById(R.id.et_search);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        imm.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT);
        et_search.requestFocus();

        ll_search_products = rootView.findViewById(R.id.ll_search_products);
        llCatg = rootView.findViewById(R.id.llCatg);
        rvSubCatgory = rootView.findViewById(R.id.rvSubCatgory);
        rvParentCategory = rootView.findViewById(R.id.rvParentCategory);
        rvSearch = rootView.findViewById(R.id.rvSearch);
        tvSeach = rootView.findViewById(R.id.tvSeach);
    }

    /**
     * Skipped when the fragment is not added. On success it replaces the contents of
     * categoryArrayList, not the reference, so the already-bound adapter shows them.
     */
    private void callSearchByCatgeory() {
        if (isAdded()) {
            APIClient.getResponse(APIClient.getClient().getAllPrarentCatgParam(AppSession.locale), curr_activity, null, true, new RetrofitResponse() {
                @Override
                public void onResponse(String message, Object response) throws JSONException {
                    if (response != null) {
                        try {
                            JSONArray obj = new JSONArray(response.toString());
                            Type listType = new TypeToken<ArrayList<ParentCategoryAhli>>() {
                            }.getType();
                            ArrayList<ParentCategoryAhli> arr = new Gson().fromJson(obj.toString(), listType);
                            if (arr != null && !arr.isEmpty()) {
                                categoryArrayList.clear();
                                categoryArrayList.addAll(arr);
                            }
                            // parentCategoryAdapter is assigned in getActionDone, and this line
                            // relies on that having run before the callback.
                            parentCategoryAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * The id is sent as a string. A non-empty response replaces the sub-category list and rebuilds
     * its recycler; an empty one leaves the previous sub-categories shown.
     */
    private void callSearchBySubCatgeory(int catgId) {
        if (isAdded()) {
            APIClient.getResponse(APIClient.getClient().getAllPrarentSubCatgParam(AppSession.locale, String.valueOf(catgId)), curr_activity, null, true, new RetrofitResponse() {
                @Override
                public void onResponse(String message, Object response) throws JSONException {
                    if (response != null) {
                        try {
                            JSONArray obj = new JSONArray(response.toString());
                            Type listType = new TypeToken<ArrayList<ParentCategoryAhli>>() {
                            }.getType();
                            ArrayList<ParentCategoryAhli> arr = new Gson().fromJson(obj.toString(), listType);

                            if (arr != null && !arr.isEmpty()) {
                                categorySubArrayList.clear();
                                categorySubArrayList.addAll(arr);
                                initSubCatgRecycler();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Last text taken from et_search on a search tap, untrimmed.
     */
    String searchTerm = "";

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvSeach) {
            searchTerm = et_search.getText().toString();
            // getText().toString() is compared untrimmed, so only a completely empty field shows
            // the toast. A term of spaces is sent as typed.
            if (searchTerm == null || searchTerm.equalsIgnoreCase("")) {
                Toast.makeText(curr_activity, getString(R.string.enter_product_name), Toast.LENGTH_SHORT).show();
            } else {
                Intent i = new Intent(curr_context, AllProductActivity.class);
                i.putExtra("searchTerm", searchTerm);
                startActivity(i);
            }
        }
    }

    /**
     * Public entry that requests sub-categories for the given category and ignores null.
     */
    public void setCurrentParentCategory(ParentCategoryAhli category) {
        if (category != null) {
            callSearchBySubCatgeory(category.getId());
        }
    }
}
