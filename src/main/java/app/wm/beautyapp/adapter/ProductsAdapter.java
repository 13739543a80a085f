/*
 * Shows product cards with name, prices, image and wishlist and cart markers, and lets the user
 * open a product or toggle its wishlist state. A row tap starts ProductDetailsActivity with the
 * product. A heart tap calls the add or remove wishlist API, chosen by the product's current flag.
 * On success the product object itself is updated and the whole list is rebound; inside a
 * WishListFragment a removed product is also dropped from the list. The fragment passed in also
 * decides whether the wishlist area is hidden.
 */
package app.wm.beautyapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.ProductDetailsActivity;
import app.wm.beautyapp.fragments.HomeFragment;
import app.wm.beautyapp.fragments.WishListFragment;
import app.wm.beautyapp.modal.Products;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppSession;
import app.wm.beautyapp.utils.AppUtils;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.MyViewHolder> {

    private ArrayList<Products> products;
    private static LayoutInflater inflater = null;
    private Context context;
    /**
     * A null or empty id counts as not logged in: adding shows a login toast, and removing does
     * nothing.
     */
    private String userId = "";
    private Activity activity;
    /**
     * Only its type is checked: HomeFragment hides the wishlist area and WishListFragment drops
     * removed items. Any other fragment gets neither behaviour.
     */
    private Fragment fragment;

    public ProductsAdapter(Context context, ArrayList<Products> products, Activity activity, String userId, Fragment fragment) {
        this.products = products;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
        this.userId = userId;
    }

    @NonNull
    @Override
    public ProductsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_after_selected_product, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductsAdapter.MyViewHolder holder, int position) {
        Products eachProduct = products.get(position);
        AppUtils.setText(holder.tv_product_name, eachProduct.getProduct_name(), "");
        AppUtils.setText(holder.tv_prize, eachProduct.getCurrency() + " " + eachProduct.getProduct_sale_price(), "");
        AppUtils.setText(holder.tv_prize_grey, eachProduct.getCurrency() + " " + eachProduct.getProduct_regular_price(), "");
        // Each bind overwrites the shared session currency, so it holds the currency of whichever
        // product was bound last.
        AppSession.currency = eachProduct.getCurrency();
        // The strike-through flag is OR-ed onto the existing paint flags, so the view's other
        // paint settings stay as they are.
        holder.tv_prize_grey.setPaintFlags(holder.tv_prize_grey.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        AppSession.currency = eachProduct.getCurrency();
        // Both prices must parse as numbers or binding throws. A sale price of 80 with a regular
        // price of 100 shows the grey regular price struck through. Equal prices of 100 and 100
        // hide it.
        if (Double.valueOf(eachProduct.getProduct_sale_price()) < Double.valueOf(eachProduct.getProduct_regular_price())) {
            holder.tv_prize_grey.setVisibility(View.VISIBLE);
        } else {
            holder.tv_prize_grey.setVisibility(View.GONE);
        }

        // A zero sale price overrides the check above. With a sale price of 0 and a regular price
        // of 100, the grey price is hidden and the main price shows the currency followed by 100.
        if (Double.valueOf(eachProduct.getProduct_sale_price()) == 0) {
            holder.tv_prize_grey.setVisibility(View.GONE);
            AppUtils.setText(holder.tv_prize, eachProduct.getCurrency() + " " + eachProduct.getProduct_regular_price(), "");
        }
        Picasso.get().load(eachProduct.getImage_path()).placeholder(R.drawable.app_listing_placeholder).into(holder.iv_product);
        // Both branches set an icon, so a recycled holder never keeps the heart or cart icon of an
        // earlier product.
        if( eachProduct.getIs_wishlist() == 1) {
            holder.iv_heart.setImageResource(R.drawable.menu_wish_filled);
        } else {
            holder.iv_heart.setImageResource(R.drawable.productwish);
        }

        if( eachProduct.getIs_cart() == 1) {
            holder.iv_cart.setImageResource(R.drawable.cart_fill);
        } else {
            holder.iv_cart.setImageResource(R.drawable.cart_empty);
        }

    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_product_name, tv_prize, tv_prize_grey;
        private ImageView iv_product, arrow, iv_heart,iv_cart;
        private LinearLayout llWishList;
        public MyViewHolder(View view) {
            super(view);

            tv_product_name = view.findViewById(R.id.tv_product_name);
            tv_prize = view.findViewById(R.id.tv_prize);
            tv_prize_grey = view.findViewById(R.id.tv_prize_grey);
            iv_product = view.findViewById(R.id.iv_product);
            iv_heart = view.findViewById(R.id.iv_heart);
            iv_cart = view.findViewById(R.id.iv_cart);
            llWishList = view.findViewById(R.id.llWishList);

            // Decided once when the holder is created, which is enough because the fragment is
            // fixed for the adapter's lifetime.
            if( fragment instanceof HomeFragment) {
                llWishList.setVisibility(View.GONE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ProductDetailsActivity.class);
                    // The product object itself goes into the intent, so Products must stay
                    // Serializable or Parcelable.
                    intent.putExtra("selected_item",products.get(getAdapterPosition()));
                    context.startActivity(intent);
                }
            });

            iv_heart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The current flag picks the call. The product object is passed as well, so
                    // the callback updates that exact object even if positions shift before the
                    // response arrives.
                    if (products.get(getAdapterPosition()).getIs_wishlist() == 1) {
                        callRemoveFromWishList(products.get(getAdapterPosition()).getId(), products.get(getAdapterPosition()), getAdapterPosition());
                    } else {
                        callAddToWishList(products.get(getAdapterPosition()).getId(), products.get(getAdapterPosition()), getAdapterPosition());
                    }

                }
            });
        }
    }

    /**
     * Sends an add-to-wishlist request with the session locale, the product id, the user id and
     * two empty strings. On a non-null result it marks the product and rebinds.
     */
    private void callAddToWishList(String product_id, final Products product, int pos) {
        if( userId != null && !userId.isEmpty()) {
            APIClient.getResponse(APIClient.getClient().getAddToWishListPram(AppSession.locale, product_id, userId, "", ""), activity, null, true, new RetrofitResponse() {
                @Override
                public void onResponse(String message, Object obj) {
                    // A null result leaves the product's flag and the list unchanged.
                    if (obj != null) {
                        try {
                            // The tapped product itself is updated, even if the list changed before
                            // the response.
                            product.setIs_wishlist(1);
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            Toast.makeText(context, activity.getString(R.string.login_first), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a remove-from-wishlist request with the session locale, the product id and the user
     * id. On a non-null result it clears the flag, and on the wishlist screen it also removes the
     * product.
     */
    private void callRemoveFromWishList(String product_id, final Products product, int pos) {
        if( userId != null && !userId.isEmpty()) {
            APIClient.getResponse(APIClient.getClient().removeFromWishList(AppSession.locale, product_id, this.userId), activity, null, true, new RetrofitResponse() {
                @Override
                public void onResponse(String message, Object obj) {
                    if (obj != null) {
                        try {
                            if (fragment instanceof WishListFragment) {
                                product.setIs_wishlist(0);
                                // Removing by object rather than by index takes out the right
                                // entry even if the list changed while the request was pending.
                                products.remove(product);
                                notifyDataSetChanged();
                            } else {
                                product.setIs_wishlist(0);
                                notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
