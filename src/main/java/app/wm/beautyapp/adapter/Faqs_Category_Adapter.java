/*
 * Shows FAQ categories as rows with a name and an image, and highlights exactly one row at a time.
 * The selection is kept as the row index selected_Position, which starts at 0, so the first row
 * looks selected before any tap. A tap records the new index and the tapped category's id, asks a
 * hosting FAQActivity to load that category's questions through callFaqQuestionService, and then
 * redraws all rows so the old highlight is cleared and the new one is drawn.
 */
package app.wm.beautyapp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.FAQActivity;
import app.wm.beautyapp.modal.Faqs;
import app.wm.beautyapp.utils.AppUtils;
import app.wm.beautyapp.utils.SUtil;

import java.util.ArrayList;

public class Faqs_Category_Adapter extends RecyclerView.Adapter<Faqs_Category_Adapter.MyViewHolder> {

    private Context context;
    private static LayoutInflater inflater = null;
    /**
     * Id of the most recently tapped category, written on each click just before it is passed to
     * FAQActivity.
     */
    private String faqID;
    /**
     * Index of the highlighted row. As an int field it defaults to 0, so row 0 is highlighted at
     * first. It stores a position, not an id, so after the list is reordered it points at whatever
     * item sits at that index.
     */
    private int selected_Position;
    private ArrayList<Faqs> faqs;

    public Faqs_Category_Adapter(Context context, ArrayList<Faqs> faqs) {
        this.faqs = faqs;
        this.context = context;
    }

    @NonNull
    @Override
    public Faqs_Category_Adapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // infalte row layout here...
        // assign xml to view here...
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_faqs_category, parent, false);
        return new Faqs_Category_Adapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull Faqs_Category_Adapter.MyViewHolder holder, int position) {
        // take current row pos and set your data

        Faqs faqData = faqs.get(position);

        AppUtils.setText(holder.tv_cate, faqData.getFaq_category(), "");
        SUtil.loadImage(context, faqData.getCategory_image(), holder.iv_faqs, R.drawable.placeholder_catg,
                200, 200);


        // For example, with selected_Position 2, row 2 gets a white icon tint, primary-colored
        // text and the pink background, and every other row gets text-colored tint and text on the
        // grey background. Both branches set all three styles so a recycled holder never keeps a
        // stale highlight.
        if (position == selected_Position) {

            holder.iv_faqs.setColorFilter(context.getResources().getColor(R.color.colorWhite));
            holder.tv_cate.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.ll_categories.setBackground(context.getResources().getDrawable(R.drawable.btn_pink_faqs));

        } else {

            holder.iv_faqs.setColorFilter(context.getResources().getColor(R.color.colorText));
            holder.tv_cate.setTextColor(context.getResources().getColor(R.color.colorText));
            holder.ll_categories.setBackground(context.getResources().getDrawable(R.drawable.btn_grey_faqs));
        }


    }


    @Override
    public int getItemCount() {
        // howmany items to show ?
        // size of your array list
        return faqs.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_cate;
        private ImageView iv_faqs;
        private LinearLayout ll_categories;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // do here..all your work...assign ids and click listener here

            tv_cate = itemView.findViewById(R.id.tv_cate);
            iv_faqs = itemView.findViewById(R.id.iv_faqs);
            ll_categories = itemView.findViewById(R.id.ll_categories);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The index is stored before notifyDataSetChanged runs so the redraw already
                    // sees the new selection.
                    selected_Position = getAdapterPosition();
                    faqID = faqs.get(getAdapterPosition()).getId();

                    // Only an FAQActivity host receives the callback. In any other context the tap
                    // just moves the highlight.
                    if (context instanceof FAQActivity) {
                        ((FAQActivity) context).callFaqQuestionService(faqID);
                    }

                    // A full redraw is needed because two rows change at once: the one losing the
                    // highlight and the one gaining it.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
