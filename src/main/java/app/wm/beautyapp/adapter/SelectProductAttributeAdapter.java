/*
 * Renders product attribute groups as rows, each with a localized title and a nested horizontal
 * list of that group's options. The group's English name picks the child adapter: "color" gets
 * round swatches, while "size" and any other group with children get text chips. Every child
 * adapter receives the same host activity, so option clicks and selection state go through
 * ProductDetailsActivity rather than through this adapter. The size string is only forwarded to
 * the text chip adapters.
 */
package app.wm.beautyapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.modal.AttributeOption;
import app.wm.beautyapp.modal.ProductAttribute;
import app.wm.beautyapp.utils.AppSession;
import app.wm.beautyapp.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectProductAttributeAdapter extends RecyclerView.Adapter<SelectProductAttributeAdapter.MyViewHolder> {
    private ArrayList<ProductAttribute> attributes;
    private Context context;
    private Activity activity;
    private String size="";

    /**
     * Reassigned on each bind to the bound group's children. Each child adapter keeps the list it
     * was given, so this field only reflects the row bound last.
     */
    private List<AttributeOption> arrAttrOption = new ArrayList<>();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvGroupName;private RecyclerView rvChildRecycler;

        public MyViewHolder(View view) {
            super(view);
            tvGroupName = view.findViewById(R.id.tvGroupName);
            rvChildRecycler = view.findViewById(R.id.rvChildRecycler);
        }

    }


    public SelectProductAttributeAdapter(Context context, Activity activity, ArrayList<ProductAttribute> attributes,
                                         String size) {
        this.attributes = attributes;
        this.context = context;
        this.activity = activity;
        this.size = size;
    }

    @Override
    public SelectProductAttributeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_parent_attribute, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ProductAttribute attribute = attributes.get(position);
        // Any locale other than "en", including a null one, shows getArGroupName() instead.
        if ("en".equals(AppSession.locale)) {
            AppUtils.setText(holder.tvGroupName,attribute.getGroupName() + " ", "");
        } else {
            AppUtils.setText(holder.tvGroupName,attribute.getArGroupName() + " ", "");
        }
        // The branch is chosen from getGroupName() whatever the locale, so it must be non-null
        // here. Matching ignores case, so "Color" or "SIZE" also select their branches.
        if(attribute.getGroupName().equalsIgnoreCase("color")){
            arrAttrOption=attribute.getChildren();

            // A new layout manager and child adapter are created on every bind, so a recycled row
            // is rebuilt for the group now at this position instead of keeping the old one.
            holder.rvChildRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

            SelectProductColorAttributeOptionAdapter selectProductColorAttributeOptionAdapter = new SelectProductColorAttributeOptionAdapter(context,
                    activity, arrAttrOption);
            holder.rvChildRecycler.setAdapter(selectProductColorAttributeOptionAdapter);

        }else if(attribute.getGroupName().equalsIgnoreCase("size")){
            arrAttrOption=attribute.getChildren();

            holder.rvChildRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

            // Size groups and the fallback branch both use the text chip adapter; only the color
            // branch uses swatches.
            SelectProductAttributeOptionAdapter optionAdapter = new SelectProductAttributeOptionAdapter(context,
                    activity, arrAttrOption,size);
            holder.rvChildRecycler.setAdapter(optionAdapter);

        }else {
            // Only this branch checks children for null or empty. If that check fails, the
            // recycled row's previous options are dropped.
            holder.rvChildRecycler.setAdapter(null);
            if(attribute.getChildren()!=null){
                if(!attribute.getChildren().isEmpty()){
                    arrAttrOption=attribute.getChildren();

                    holder.rvChildRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

                    SelectProductAttributeOptionAdapter optionAdapter = new SelectProductAttributeOptionAdapter(context,
                            activity, arrAttrOption,size);
                    holder.rvChildRecycler.setAdapter(optionAdapter);
                }
            }

        }

    }

    @Override
    public int getItemCount() {
        // attributes must be non-null; an empty list shows no groups.
        return attributes.size();
    }

}
