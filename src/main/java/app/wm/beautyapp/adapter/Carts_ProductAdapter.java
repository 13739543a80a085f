/*
 * Shows the shopping-cart lines in a RecyclerView and turns taps on each row into server calls
 * that change quantity, delete the line or move it to or from the wish list. Each listener looks
 * up the CartProduct at the holder's position and sends a request through APIClient.getResponse.
 * Only when the response yields a non-null model does it change the product's fields or the shared
 * cart_products list, then redraw with notifyDataSetChanged. After a deletion or a wish-list move,
 * the host screen recomputes its price and empty state: a CartFragment passed as fragment is tried
 * first, otherwise a CartTwoActivity passed as activity.
 */
package app.wm.beautyapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.CartTwoActivity;
import app.wm.beautyapp.activities.ProductDetailsActivity;
import app.wm.beautyapp.fragments.CartFragment;
import app.wm.beautyapp.modal.AttributeProduct;
import app.wm.beautyapp.modal.CartProduct;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppSession;
import app.wm.beautyapp.utils.AppUtils;

import java.util.ArrayList;

/**
 * The constructor stores the caller's list itself rather than a copy, so lines removed here are
 * also gone from the list the host screen holds and passes on.
 */
public class Carts_ProductAdapter extends RecyclerView.Adapter<Carts_ProductAdapter.MyViewHolder> {


    private static LayoutInflater inflater = null;
    private ArrayList<CartProduct> cart_products;
    private Context context;
    private Activity  activity;
    private Fragment fragment;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_product_name, tvMoveToWishList, tv_deliver_date, tv_give_quantity, tv_prize, tv_prize_grey;
        private ImageView iv_shoes, iv_heart, iv_delete, round_minus, round_plus;
        private LinearLayout llButtons, ll_del, llWishList;
        private ProductAttributeAdapter attributeAdapter;
        /**
         * Holds the last action sent, "add" or "remove"; it is set just before each updateCartItem
         * call.
         */
        private String updateCartItemAction = "";
        private RecyclerView rvAttribute;
        private ArrayList<AttributeProduct> attributeProductArrayList = new ArrayList<>();

        public MyViewHolder(View view) {
            super(view);
            tv_product_name = view.findViewById(R.id.tv_product_name);
            tvMoveToWishList = view.findViewById(R.id.tvMoveToWishList);
            ll_del = view.findViewById(R.id.ll_del);
            llButtons = view.findViewById(R.id.llButtons);
            llWishList = view.findViewById(R.id.llWishList);
            tv_deliver_date = view.findViewById(R.id.tv_deliver_date);
            tv_give_quantity = view.findViewById(R.id.tv_give_quantity);
            tv_prize = view.findViewById(R.id.tv_prize);
            tv_prize_grey = view.findViewById(R.id.tv_prize_grey);
            iv_shoes = view.findViewById(R.id.iv_shoes);
            iv_heart = view.findViewById(R.id.iv_heart);
            iv_delete = view.findViewById(R.id.iv_delete);
            round_minus = view.findViewById(R.id.round_minus);
            round_plus = view.findViewById(R.id.round_plus);
            rvAttribute = view.findViewById(R.id.rvAttribute);

            round_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getPosition is read at tap time, so the request acts on whatever line sits
                    // in this row when tapped.
                    CartProduct model = cart_products.get(getPosition());
                    int itemCount = model.getQuantity();

                    // At quantity 0 nothing is sent. Both branches below send "remove", so any
                    // quantity above zero makes the same request; on success updateCartItem lowers
                    // the local count by one, e.g. 2 becomes 1.
                    if (itemCount != 0) {

                        if (itemCount == 1) {

                            updateCartItemAction = "remove";
                            updateCartItem(updateCartItemAction, model);

                        } else {

                            updateCartItemAction = "remove";
                            updateCartItem(updateCartItemAction, model);
                        }
                    }

                }
            });

            round_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    CartProduct model = cart_products.get(getPosition());

                    // Plus is allowed only while quantity is below stock: 4 of a stock of 5 sends
                    // "add" and becomes 5, while 5 of 5 shows a toast naming the limit instead.
                    if (model.getQuantity() < model.getStockQuantity()) {
                        // Minus is shown at once, before the response, because a successful add
                        // leaves the quantity at 2 or more.
                        round_minus.setVisibility(View.VISIBLE);
                        updateCartItemAction = "add";
                        updateCartItem(updateCartItemAction, model);
                    } else {
                        Toast.makeText(context, context.getString(R.string.max_quantity_selcted) + " " + model.getStockQuantity(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Tapping the row outside its buttons opens the product page, keyed by the product id
            // rather than the cart line id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartProduct model = cart_products.get(getAdapterPosition());
                    Intent intent = new Intent(context, ProductDetailsActivity.class);
                    intent.putExtra("currentProductId", model.getProductId());
                    context.startActivity(intent);

                }
            });

            // Delete goes straight to the server; the row leaves the list only after a successful
            // response.
            ll_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CartProduct model = cart_products.get(getPosition());

                    removeProductFromCartService(model);
                }
            });

            llWishList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    CartProduct model = cart_products.get(getAdapterPosition());
                    // The flag works as a toggle: 0 moves the line to the wish list, 1 takes it
                    // off; any other value or a null model does nothing.
                    if (model != null && model.getInWishList() == 0) {
                        callAddToWishList(model.getId(), model,getAdapterPosition());
                    } else if (model != null && model.getInWishList() == 1) {
                        callRemoveFromWishList(String.valueOf(model.getProductId()), model);
                    }
                }
            });
        }
    }

    /**
     * Clears the wish-list flag of the tapped cart line after the server confirms, even if the
     * list changed before the response arrived. With no user id, no request is sent.
     */
    private void callRemoveFromWishList(String itemId, final CartProduct cartProduct) {
        String userId = AppPreferences.getInstance(context).getUserDetails().getId();
        if (userId != null && !userId.isEmpty()) {
            // The product id, passed in by the row listener, is sent as the item to remove,
            // together with the stored user id.
            APIClient.getResponse(APIClient.getClient().removeFromWishList(AppSession.locale, itemId,
                    userId), activity, null, true, new RetrofitResponse() {
                @Override
                public void onResponse(String response, Object model) {

                    // With a null model the flag stays unchanged, so the heart and label keep
                    // their current state.
                    if (model != null) {
                        try {

                            cartProduct.setInWishList(0);

                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

    }

    /**
     * Deletes one cart line on the server by the session cart id and the line id, then removes
     * that same object locally and updates whichever host shows the cart.
     */
    private void removeProductFromCartService(final CartProduct delProduct) {

        // The cart id comes from the saved user details, whereas callAddToWishList uses the line's
        // own cart id.
        String cartSid = AppPreferences.getInstance(context).getUserDetails().getCart_sid();
        APIClient.getResponse(APIClient.getClient()
                        .getDeleteCartProductsPram(AppSession.locale, cartSid,
                                String.valueOf(delProduct.getId())),
                activity, null, true, new RetrofitResponse() {
                    @Override
                    public void onResponse(String response, Object model) {
                        if (model != null) {
                            try {
                                // Removal is by object, not index, so it still hits the right line
                                // if positions shifted while the request ran.
                                cart_products.remove(delProduct);

                                // The fragment host is checked first; the activity branch runs
                                // only when no CartFragment was passed in.
                                if (fragment instanceof CartFragment) {
                                    ((CartFragment) fragment).checkProductsInCart(cart_products);
                                    ((CartFragment) fragment).calculatePrice();

                                    // After the last line goes, the no-items panel is shown;
                                    // CartTwoActivity also hides its data area, and shows it again
                                    // while lines remain.
                                    if (cart_products.size() == 0) {
                                        ((CartFragment) fragment).llNoItemsInCart.setVisibility(View.VISIBLE);
                                    } else {
                                        ((CartFragment) fragment).llNoItemsInCart.setVisibility(View.GONE);
                                    }

                                } else if (activity instanceof CartTwoActivity) {

                                    ((CartTwoActivity) activity).calculatePrice();

                                    if (cart_products.size() == 0) {
                                        ((CartTwoActivity) activity).llNoItemsInCart.setVisibility(View.VISIBLE);
                                        ((CartTwoActivity) activity).rlData.setVisibility(View.GONE);
                                    } else {
                                        ((CartTwoActivity) activity).llNoItemsInCart.setVisibility(View.GONE);
                                        ((CartTwoActivity) activity).rlData.setVisibility(View.VISIBLE);
                                    }

                                }

                                // Redraws all rows so every position after the removed one is
                                // rebound.
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Moving to the wish list needs a logged-in user, the line's cart id and a non-zero line id;
     * if any is missing a login prompt is shown and nothing is sent.
     */
    private void callAddToWishList(int id, final CartProduct cartProduct, final int pos) {

        String userId = AppPreferences.getInstance(context).getUserDetails().getId();
        if (userId == null || userId.isEmpty() || cartProduct.getCartSid() == null || cartProduct.getCartSid().isEmpty() || cartProduct.getId() == 0) {
            Toast.makeText(context, activity.getString(R.string.login_first), Toast.LENGTH_SHORT).show();
        } else {
            APIClient.getResponse(APIClient.getClient().getAddToWishListPram(AppSession.locale,
                    String.valueOf(cartProduct.getProductId()), userId, cartProduct.getCartSid(),
                    String.valueOf(cartProduct.getId())), activity, null, true, new RetrofitResponse() {
                @Override
                public void onResponse(String response, Object model) {

                    if (model != null) {
                        try {

                            // the item moves to the wish list, so it leaves the cart
                            cartProduct.setInWishList(1);
                            // Flag and removal both act on the tapped line, so rows shifted
                            // meanwhile are untouched.
                            cart_products.remove(cartProduct);

                            // Unlike deletion, this path leaves the no-items panel alone; the
                            // fragment gets the product check before the price, the activity gets
                            // the price first.
                            if (fragment instanceof CartFragment) {
                                ((CartFragment) fragment).checkProductsInCart(cart_products);
                                ((CartFragment) fragment).calculatePrice();

                            } else if (activity instanceof CartTwoActivity) {

                                ((CartTwoActivity) activity).calculatePrice();
                                ((CartTwoActivity) activity).checkProductsInCart(cart_products);
                            }

                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

    }

    /**
     * fragment may be null when the host is CartTwoActivity; activity is handed to API calls and
     * image loading, while context serves strings, toasts and intents.
     */
    public Carts_ProductAdapter(Context context, Activity activity, ArrayList<CartProduct> cart_products, Fragment fragment) {
        this.cart_products = cart_products;
        this.context = context;
        this.activity= activity;
        this.fragment = fragment;
    }

    @Override
    public Carts_ProductAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_carts, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Carts_ProductAdapter.MyViewHolder holder, int position) {
        CartProduct cartProduct = cart_products.get(position);

        AppUtils.setText(holder.tv_product_name, cartProduct.getProductName(), "");
        AppUtils.setText(holder.tv_give_quantity, String.valueOf(cartProduct.getQuantity()), "");
        AppUtils.setText(holder.tv_deliver_date, cartProduct.getCreatedAt(), "");
        // Both prices get the currency as a prefix, e.g. a sale price of 40 in USD shows "USD 40",
        // with the regular price beside it struck through.
        AppUtils.setText(holder.tv_prize, cartProduct.getCurrency() + " " + cartProduct.getProductSalePrice(), "");
        AppUtils.setText(holder.tv_prize_grey, cartProduct.getCurrency() + " " + cartProduct.getProductRegularPrice(), "");

        // Each bind overwrites the session-wide currency, so whichever row was bound last decides
        // its value.
        AppSession.currency = cartProduct.getCurrency();

        // OR keeps the view's other paint flags while adding strike-through.
        holder.tv_prize_grey.setPaintFlags(holder.tv_prize_grey.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        if (cartProduct.getInWishList() == 1) {
            holder.iv_heart.setImageResource(R.drawable.menu_wish_filled);
            holder.tvMoveToWishList.setText(context.getString(R.string.remove_from_wishlist));
        } else {
            holder.iv_heart.setImageResource(R.drawable.productwish);
            holder.tvMoveToWishList.setText(context.getString(R.string.move_wish));
        }

        // The product image is loaded into a 500 by 500 area, with the category placeholder shown
        // until it arrives.
        AppUtils.loadImageInsideWithoutSize(activity, cartProduct.getImagePath(), holder.iv_shoes,
                R.drawable.placeholder_catg, 500, 500);

        // The attribute list is only set when attributes exist; otherwise a recycled holder's
        // previous chips are dropped.
        if (cartProduct.getProductAttribute() != null && cartProduct.getProductAttribute().size() > 0) {
            // A new layout manager and adapter are made on each bind, so a recycled row never
            // keeps another product's attribute adapter.
            holder.rvAttribute.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            ProductAttributeAdapter productAttributeAdapter = new ProductAttributeAdapter(context, activity, cartProduct.getProductAttribute());
            holder.rvAttribute.setAdapter(productAttributeAdapter);
        } else {
            holder.rvAttribute.setAdapter(null);
        }

        // Minus is hidden at exactly 1 so the button cannot lower a line below one; at any other
        // quantity, including 0, it is shown.
        if (cartProduct.getQuantity() == 1) {
            holder.round_minus.setVisibility(View.GONE);
        } else {
            holder.round_minus.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return cart_products.size();
    }

    /**
     * Sends the line id, product id, combination id and action; the local quantity moves by
     * exactly one step, and only after a non-null response.
     */
    private void updateCartItem(final String action, final CartProduct cartProduct) {
        APIClient.getResponse(APIClient.getClient()
                        .getUpdateCartItem(AppSession.locale,
                                String.valueOf(cartProduct.getId()),
                                String.valueOf(cartProduct.getProductId()),
                                String.valueOf(cartProduct.getProduct_combination_id()),
                                action),

                activity, null, true, new RetrofitResponse() {
                    @Override
                    public void onResponse(String response, Object model) {

                        if (model != null) {

                            // For example 3 with "add" becomes 4 and with "remove" becomes 2; any
                            // action other than "add", compared without case, counts as a
                            // decrement.
                            int qty = cartProduct.getQuantity();

                            if (action.equalsIgnoreCase("add")) {
                                qty++;
                            } else {
                                qty--;
                            }

                            cartProduct.setQuantity(qty);
                            // Rows are redrawn first so the new quantity and minus visibility
                            // show, then the host recomputes the total from the updated list.
                            notifyDataSetChanged();
                            if(fragment instanceof CartFragment){
                                    ((CartFragment)fragment).calculatePrice();
                            }else if(activity instanceof CartTwoActivity){
                                ((CartTwoActivity)activity).calculatePrice();
                            }

                        } else {
                            // A failed change redraws the row as it was, e.g. minus hidden again at 1.
                            notifyDataSetChanged();
                        }
                    }
                });
    }

}
