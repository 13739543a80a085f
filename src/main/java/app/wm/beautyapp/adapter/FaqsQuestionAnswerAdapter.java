/*
 * Shows an expandable FAQ list in which each row displays a question and shows its answer only
 * while that item's selected flag is set. Tapping the question area flips the flag on the
 * FaqsQuestionAnswer object and calls notifyDataSetChanged, which runs onBindViewHolder again so
 * the plus/minus icon and answer visibility are rebuilt from the flags. Expansion state therefore
 * lives in the model objects rather than in the views, which keeps it correct when rows are
 * recycled. Several answers can be open at once, because a tap never clears other items' flags.
 */
package app.wm.beautyapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.modal.FaqsQuestionAnswer;
import app.wm.beautyapp.utils.AppUtils;

import java.util.ArrayList;

public class FaqsQuestionAnswerAdapter extends RecyclerView.Adapter<FaqsQuestionAnswerAdapter.MyViewHolder> {

    private Context curr_context;
    private Activity curr_activity;
    private static LayoutInflater inflater = null;
    /**
     * Holds the caller's list, and the open/closed state is written into its elements, so the
     * caller sees which items are expanded.
     */
    private ArrayList<FaqsQuestionAnswer> arr_questions;

    public FaqsQuestionAnswerAdapter(Activity currentActivity, Context context, ArrayList<FaqsQuestionAnswer> arr_questions) {
        this.arr_questions = arr_questions;
        this.curr_activity = currentActivity;
        this.curr_context = context;

        inflater = (LayoutInflater) curr_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte row layout here...
        // assign xml to view here...
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_faq_question, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // take current row pos and set your data

        FaqsQuestionAnswer faqs = arr_questions.get(position);
        // Both texts are set on every bind even while the answer is hidden, so expanding a row
        // only needs a visibility change.
        AppUtils.setText(holder.tvQuestion, faqs.getQuestion(), "");
        AppUtils.setText(holder.tvAnswer, faqs.getAnswer(), "");

        // Both branches set the icon and the visibility explicitly. A recycled holder would
        // otherwise keep the previous item's expanded or collapsed look.
        if (faqs.isSelected()) {

            holder.ivPlus.setImageResource(R.drawable.round_minus);
            holder.tvAnswer.setVisibility(View.VISIBLE);

        } else {

            holder.ivPlus.setImageResource(R.drawable.round_plus);
            holder.tvAnswer.setVisibility(View.GONE);
        }


    }


    @Override
    public int getItemCount() {
        // howmany items to show ?
        // size of your array list
        return arr_questions.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPlus;
        private TextView tvQuestion, tvAnswer;
        private RelativeLayout rlQuestion;


        public MyViewHolder(View itemView) {
            super(itemView);
            // do here..all your work...assign ids and click listener here

            ivPlus = itemView.findViewById(R.id.ivPlus);
            tvQuestion = itemView.findViewById(R.id.tvQuestion);
            tvAnswer = itemView.findViewById(R.id.tvAnswer);
            rlQuestion = itemView.findViewById(R.id.rlQuestion);
            // Only the question area responds to taps, so tapping the visible answer text does not
            // collapse the row.
            rlQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The item is resolved from the holder's current adapter position at the
                    // moment of the tap.
                    FaqsQuestionAnswer faqs = arr_questions.get(getAdapterPosition());

                    if (faqs.isSelected())
                        faqs.setSelected(false);
                    else
                        faqs.setSelected(true);

                    // Every row is redrawn, not just this one. The other rows keep their state
                    // because each is rebuilt from its own flag.
                    notifyDataSetChanged();

                }
            });

        }

    }
}
