/*
 * Shows FAQ categories in a horizontal list with the questions of one category below it.
 * getActionDone binds each RecyclerView to an adapter over the faqs and questions lists once; the
 * service callbacks then clear and refill those same lists and notify the adapters.
 * callFaqCategoryService loads the categories and, if any come back, loads the questions of the
 * first one through callFaqQuestionService. That method is public, so other classes holding this
 * activity can load a different category.
 */
package app.wm.beautyapp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.adapter.FaqsQuestionAnswerAdapter;
import app.wm.beautyapp.adapter.Faqs_Category_Adapter;
import app.wm.beautyapp.modal.Faqs;
import app.wm.beautyapp.modal.FaqsQuestionAnswer;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppSession;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * FAQ categories in a strip (the first one selected) and the questions of the selected one.
 */
public class FAQActivity extends LocalizeActivity implements View.OnClickListener {

    private Activity curr_activity;
    private ImageView iv_back;
    private RecyclerView rvFaqCategory, rvFaqQuestion;
    /**
     * Both adapters hold these exact list objects, so the lists are changed in place and never
     * reassigned; a new list would not reach the adapters.
     */
    private ArrayList<Faqs> faqs = new ArrayList<>();
    private ArrayList<FaqsQuestionAnswer> questions = new ArrayList<>();
    private Faqs_Category_Adapter faqs_category_adapter;
    private FaqsQuestionAnswerAdapter questionAnswerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        curr_activity = this;
        getId();
        // Must run before the category request is sent, because its callback calls
        // notifyDataSetChanged on the adapters created here.
        getActionDone();
        callFaqCategoryService();
    }

    private void getId() {
        iv_back = findViewById(R.id.iv_back);
        rvFaqCategory = findViewById(R.id.rvFaqCategory);
        rvFaqQuestion = findViewById(R.id.rvFaqQuestion);
    }

    private void getActionDone() {
        iv_back.setOnClickListener(this);
        rvFaqCategory.setLayoutManager(new LinearLayoutManager(curr_activity, LinearLayoutManager.HORIZONTAL, false));
        faqs_category_adapter = new Faqs_Category_Adapter(curr_activity, faqs);
        rvFaqCategory.setAdapter(faqs_category_adapter);
        rvFaqQuestion.setLayoutManager(new LinearLayoutManager(curr_activity));
        questionAnswerAdapter = new FaqsQuestionAnswerAdapter(curr_activity, curr_activity, questions);
        rvFaqQuestion.setAdapter(questionAnswerAdapter);
    }

    private void callFaqCategoryService() {
        APIClient.getResponse(APIClient.getClient().getFaqCategoriesParm(AppSession.locale), curr_activity, null, true, new RetrofitResponse() {
            @Override
            public void onResponse(String message, Object response) {
                if (response != null) {
                    // Clearing before addAll replaces the old categories instead of appending to
                    // them.
                    faqs.clear();
                    faqs.addAll(new Gson().<ArrayList<Faqs>>fromJson(response.toString(),
                            new TypeToken<ArrayList<Faqs>>() {
                            }.getType()));
                    faqs_category_adapter.notifyDataSetChanged();
                    // An empty category list sends no question request, so the question list stays
                    // as it was, empty on first load.
                    if (!faqs.isEmpty()) {
                        callFaqQuestionService(faqs.get(0).getId());
                    }
                }
            }
        });
    }

    public void callFaqQuestionService(String faqId) {
        APIClient.getResponse(APIClient.getClient().getFaqQuestionsParm(faqId, AppSession.locale), curr_activity, null, true, new RetrofitResponse() {
            @Override
            public void onResponse(String message, Object response) {
                if (response != null) {
                    // Each load replaces the previous category's questions; if two loads overlap,
                    // the one that answers last decides what is shown.
                    questions.clear();
                    questions.addAll(new Gson().<ArrayList<FaqsQuestionAnswer>>fromJson(response.toString(),
                            new TypeToken<ArrayList<FaqsQuestionAnswer>>() {
                            }.getType()));
                    questionAnswerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }
}
