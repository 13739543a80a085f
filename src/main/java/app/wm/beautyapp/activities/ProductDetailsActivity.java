/*
 * Shows one product's detail screen and lets the user pick attribute options, set a quantity,
 * toggle the wishlist, share, and add the item to the cart or buy it now. The product from the
 * launching intent is drawn first; then a detail request replaces it with the server copy, seeds
 * the option picks from the first combination and redraws. Each pick goes through
 * getCombinationsOf, which narrows the valid options and applies the matching combination's
 * prices, images and stock before setValues redraws. The shared products object, selectedGroups,
 * quantity and cartId tie the drawing, validation and cart requests together, and checkClick tells
 * the cart callback whether to open the cart.
 */
package app.wm.beautyapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.wm.beautyapp.R;
import app.wm.beautyapp.adapter.BannerItemSelectedAdapter;
import app.wm.beautyapp.adapter.OptionsAdapter;
import app.wm.beautyapp.adapter.ProductsAdapter;
import app.wm.beautyapp.adapter.SelectProductAttributeAdapter;
import app.wm.beautyapp.modal.AttributeOption;
import app.wm.beautyapp.modal.CartProduct;
import app.wm.beautyapp.modal.Combinations;
import app.wm.beautyapp.modal.ProductAttribute;
import app.wm.beautyapp.modal.Products;
import app.wm.beautyapp.modal.Suggestions;
import app.wm.beautyapp.modal.User;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppSession;
import app.wm.beautyapp.utils.AppUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    private Activity curr_activity;
    private Activity curr_context;
    private User user;
    private BannerItemSelectedAdapter bannerItemSelectedAdapter;
    private ViewPager view_pager_banners;
    private int dotsCount;
    private ImageView[] dots;
    private LinearLayout ll_scroll, ll_buttons, llSize, llColor, llWeight, llSimilarProducts, llPlus;
    private RelativeLayout rl_details, rlRating;
    private ImageView iv_heart, iv_back, ivCart, iv_share, iv_dotOne, iv_dotTwo, iv_dotThree, iv_detail_plus, round_plus, round_minus, iv_detail_minus;
    private ProductsAdapter productsAdapter;
    private RecyclerView rv_searched_products,rvOptions, rvGroup;
    private ArrayList<Products> referenceList = new ArrayList<>();
    private TextView tv_give_quantity, tv_cart, tv_ratings, tv_ratin,  tv_selected_pro, tv_deliver_date, tv_rating, tv_product_name, tv_details, tv_buy, tvWeight, tvSize, tvColor, tvOptions,
            tvOutOfStock, tvSizeChart;
    private TextView tv_prize, tv_prize_grey;
    /**
     * Quantity the user wants to add. It starts at 1, is capped by setValues at the current stock,
     * and is sent with the add-to-cart request.
     */
    private int quantity = 1;
    private ArrayList<String> bannerSelected_items = new ArrayList<>();
    private ArrayList<AttributeOption> optionsList = new ArrayList<>();
    private NestedScrollView nested_scroll;
    private Products products;
    private String userId = "";
    private OptionsAdapter optionsAdapter;
    private ArrayList<ProductAttribute> productAttributes = new ArrayList<>();
    private Suggestions suggestedProduct;
    private AlertDialog dialog;
    /**
     * Cart id from the saved user. An empty value is sent to the server as the text "null" so that
     * a new cart is created, and it is replaced by the returned cart_sid.
     */
    private String cartId = "";
    private String productID = "";
    /**
     * The four default fields hold the product's own stock, prices and images, saved before any
     * combination overwrites them on products. getCombinationsOf restores them when no combination
     * matches, or when a combination has a zero price or no images.
     */
    int defaultStockQuanity = 0;
    String defaultSalesPrice = "0.0";
    String defaultRegularPrice = "0.0";
    ArrayList<String> defaultImages = new ArrayList<>();
    private String cart_detail_id = "";
    private HomeActivity homeActivity;
    private int cart_quantity = 0;
    /**
     * Size chart image address from the detail response. When it is non-empty, setValues wires the
     * size chart label to open it in a dialog.
     */
    String size = "";
    private ArrayList<CartProduct> allCartProducts = new ArrayList<>();
    private ArrayList<CartProduct> cartProducts = new ArrayList<>();

    /**
     * 1 when Buy Now started the add and 0 when Add to Cart did. The add callback reads it to
     * decide whether to fetch the cart and open it.
     */
    private int checkClick;
    private boolean hasSize, hasColor, hasWeight;
    TextView tv_shipping_info, tvInfo;
    ImageView iv_shipping_plus, iv_shipping_minus;
    RelativeLayout rl_shippinginfo;
    /**
     * The current option pick for each attribute group, keyed by the group id as text. Only one
     * option per group can be held, because a new pick for a group replaces the old one.
     */
    public HashMap <String, AttributeOption> selectedGroups = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before the intent is read, because setValues draws into them at once.
        // Listeners are attached last, so the heart icon can reflect the intent product.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_item);
        curr_activity = this;
        curr_context = this;
        user = AppPreferences.getInstance(curr_context).getUserDetails();
        if (user != null) {
            userId = user.getId();
            cartId = user.getCart_sid();
        }
        getId();
        getIntentData();
        getActionDone();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Picks the product id by priority: the currentProductId int extra first, then the passed
     * product's id, then the suggestion's id, each overriding the one before. The passed product
     * is drawn at once with setValues(0), so the out-of-stock label stays hidden until the server
     * copy arrives. The detail request is sent even when no extra supplied an id.
     */
    private void getIntentData() {
        if (getIntent() != null) {
            products = (Products) getIntent().getSerializableExtra("selected_item");

            if (getIntent().hasExtra("currentProductId")) {
                productID = String.valueOf(getIntent().getIntExtra("currentProductId", 0));
            }

            suggestedProduct = (Suggestions) getIntent().getSerializableExtra("currentSuggestedProduct");
            if (products != null) {
                defaultImages = products.getProduct_image();
                defaultStockQuanity = products.getStock_quantity();
                defaultRegularPrice = products.getProduct_regular_price();
                defaultSalesPrice = products.getProduct_sale_price();
                setValues(0);
                productID = products.getId();
            }

            if (suggestedProduct != null) {
                productID = String.valueOf(suggestedProduct.getProductId());
            }
            callProductDetailService(productID);
        }
    }

    /**
     * Binds every view this screen uses. tv_ratin and tv_rating both take the same view id.
     */
    private void getId() {
        iv_back = findViewById(R.id.iv_back);
        iv_heart = findViewById(R.id.iv_heart);
        iv_shipping_plus = findViewById(R.id.iv_shipping_plus);
        iv_shipping_minus = findViewById(R.id.iv_shipping_minus);
        iv_dotOne = findViewById(R.id.iv_dotOne);
        iv_dotTwo = findViewById(R.id.iv_dotTwo);
        ivCart = findViewById(R.id.ivCart);
        iv_dotThree = findViewById(R.id.iv_dotThree);
        iv_share = findViewById(R.id.iv_share);
        round_minus = findViewById(R.id.round_minus);
        iv_detail_plus = findViewById(R.id.iv_detail_plus);
        round_plus = findViewById(R.id.round_plus);
        iv_detail_minus = findViewById(R.id.iv_detail_minus);
        tv_prize = findViewById(R.id.tv_prize);
        tvOutOfStock = findViewById(R.id.tvOutOfStock);
        tv_selected_pro = findViewById(R.id.tv_selected_pro);
        tv_shipping_info = findViewById(R.id.tv_shipping_info);
        tvInfo = findViewById(R.id.tvInfo);
        tv_prize_grey = findViewById(R.id.tv_prize_grey);
        tv_ratings = findViewById(R.id.tv_ratings);
        tv_cart = findViewById(R.id.tv_cart);
        tv_ratin = findViewById(R.id.tv_rating);
        tv_give_quantity = findViewById(R.id.tv_give_quantity);
        tv_deliver_date = findViewById(R.id.tv_deliver_date);
        tvSizeChart = findViewById(R.id.tvSizeChart);
        tv_rating = findViewById(R.id.tv_rating);
        tv_product_name = findViewById(R.id.tv_product_name);
        tv_details = findViewById(R.id.tv_details);
        tv_buy = findViewById(R.id.tv_buy);
        tvSize = findViewById(R.id.tvSize);
        tvColor = findViewById(R.id.tvColor);
        tvWeight = findViewById(R.id.tvWeight);
        rv_searched_products = findViewById(R.id.rv_searched_products);
        rvGroup = findViewById(R.id.rvGroup);
        view_pager_banners = findViewById(R.id.view_pager_banners);
        rl_details = findViewById(R.id.rl_details);
        nested_scroll = findViewById(R.id.nested_scroll);
        ll_scroll = findViewById(R.id.ll_scroll);
        llSize = findViewById(R.id.llSize);
        llColor = findViewById(R.id.llColor);
        llWeight = findViewById(R.id.llWeight);
        llSimilarProducts = findViewById(R.id.llSimilarProducts);
        ll_buttons = findViewById(R.id.ll_buttons);
        llPlus = findViewById(R.id.llPlus);
        rlRating = findViewById(R.id.rlRating);
        rl_shippinginfo = findViewById(R.id.rl_shippinginfo);
    }

    /**
     * Wires click handling to this activity's onClick, shows the starting quantity and highlights
     * the pager dot for the visible banner page. The scroll view is reset to the top after layout
     * by posting the scroll to the view's queue.
     */
    private void getActionDone() {
        iv_back.setOnClickListener(this);
        ivCart.setOnClickListener(this);
        tv_give_quantity.setText("" + quantity);
        rl_details.setOnClickListener(this);
        rl_shippinginfo.setOnClickListener(this);
        round_plus.setOnClickListener(this);
        round_minus.setOnClickListener(this);
        tv_cart.setOnClickListener(this);
        tv_buy.setOnClickListener(this);

        view_pager_banners.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Relies on dots having one entry per pager page, which setUiPageViewController
                // sets up each time the banner adapter is replaced.
                for (int i = 0; i < dotsCount; i++) {
                    dots[i].setImageDrawable(getResources().getDrawable(R.drawable.default_dot));
                }
                dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selected_dot));
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        nested_scroll.post(new Runnable() {
            public void run() {
                nested_scroll.scrollTo(0, 0);
            }
        });

        if (products != null) {
            if (products.getIs_wishlist() == 1) {
                iv_heart.setImageResource(R.drawable.heart_fill);
            } else {
                iv_heart.setImageResource(R.drawable.product_wish);
            }
        }

        iv_heart.setOnClickListener(this);

        llSize.setOnClickListener(this);
        llWeight.setOnClickListener(this);
        llColor.setOnClickListener(this);
        rlRating.setOnClickListener(this);
        iv_share.setOnClickListener(this);
    }

    /**
     * Fetches the product in the current locale with the user id, which may be empty for a guest.
     * The response replaces products, and the four defaults are saved before any combination
     * changes the prices, stock or images.
     */
    private void callProductDetailService(String productId) {
        APIClient.getResponse(APIClient.getClient().getProductDetailsPram(AppSession.locale, productId, userId),
                curr_activity, null, true, new RetrofitResponse() {
                    @Override
                    public void onResponse(String msg, Object response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                products = new Gson().fromJson(jsonObject.toString(), Products.class);
                                referenceList.clear();
                                if (bannerSelected_items != null) {
                                    bannerSelected_items.clear();
                                }
                                if (products != null) {
                                    defaultImages = products.getProduct_image();
                                    defaultStockQuanity = products.getStock_quantity();
                                    defaultRegularPrice = products.getProduct_regular_price();
                                    defaultSalesPrice = products.getProduct_sale_price();

                                    // org.json throws JSONException when size_charts is absent.
                                    // The catch below then skips the combination seeding, the
                                    // similar products list and the redraw.
                                    JSONObject jsonObjectSizeChart = jsonObject.getJSONObject("size_charts");
                                    if (jsonObjectSizeChart.has("Size")) {
                                        if (jsonObjectSizeChart.getString("Size") != null) {
                                            size = jsonObjectSizeChart.getString("Size");
                                            tvSizeChart.setVisibility(View.VISIBLE);
                                        } else {
                                            tvSizeChart.setVisibility(View.GONE);
                                        }
                                    } else {
                                        tvSizeChart.setVisibility(View.GONE);
                                    }
                                    // Each option of the first combination is stored under its
                                    // group id, so the screen opens on a complete, valid pick.
                                    // getCombinationsOf then applies that combination's price,
                                    // images and stock.
                                    if (products.getCombination() != null && !products.getCombination().isEmpty()) {
                                        for (AttributeOption attributeOption: products.getCombination().get(0).getAttributes()) {
                                            selectedGroups.put(String.valueOf(attributeOption.getGroupId()), attributeOption);
                                        }
                                        getCombinationsOf();
                                    }

                                    // Similar products are shown in a two-column grid with nested
                                    // scrolling off, so the outer scroll view moves them. When
                                    // there are none, the whole section is hidden.
                                    referenceList = products.getRefrence_slider();
                                    if (referenceList != null && !referenceList.isEmpty()) {
                                        rv_searched_products.setLayoutManager(new GridLayoutManager(curr_context, 2));
                                        productsAdapter = new ProductsAdapter(curr_context, referenceList, curr_activity, userId, null);
                                        rv_searched_products.setAdapter(productsAdapter);
                                        rv_searched_products.setNestedScrollingEnabled(false);
                                    } else {
                                        llSimilarProducts.setVisibility(View.GONE);
                                    }
                                    setValues(1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }



    /**
     * Flattens selectedGroups into indexed form fields. For example, two picks give
     * product_attribute[0][attribute_id] and product_attribute[0][group_id], then the same fields
     * with [1]. The index follows the HashMap's key order. The device's ANDROID_ID and the
     * quantity are sent along with the cart, product and user ids.
     */
    private void addToCartService() {
        HashMap <String , Integer> attributes = new HashMap<>();
        if ("".equals(cartId)) cartId = "null";
        int index = 0;
        for (String key: selectedGroups.keySet()) {
            AttributeOption attributeOption = selectedGroups.get(key);
            attributes.put("product_attribute[" + index + "][attribute_id]" , attributeOption.getId());
            attributes.put("product_attribute[" + index + "][group_id]" , Integer.parseInt(key));
            index++;
        }
        APIClient.getResponse(APIClient.getClient().getAddToCartParm(AppSession.locale, cartId,
                products.getId(), userId, Settings.Secure.getString(curr_activity.getContentResolver(), Settings.Secure.ANDROID_ID)
                , String.valueOf(quantity), attributes),
                curr_activity, null, true, new RetrofitResponse() {
                    @Override
                    public void onResponse(String msg, Object response) {
                        if (response != null) {
                            try {
                                AppUtils.getInstance().showToast(ProductDetailsActivity.this, msg, false);
                                JSONObject jsonObject = new JSONObject(response.toString());
                                // On success, the shown product stock and the stock of the
                                // combination matching every selected option are reduced locally
                                // by the quantity added. This keeps the plus button's limit in
                                // step without a reload. A product sent with no combination list
                                // has no combination to reduce.
                                products.setStock_quantity(products.getStock_quantity() - quantity);
                                // A combination matches only when every one of its attributes has
                                // the same option id in selectedGroups. A group with no pick marks
                                // it as a miss without stopping the inner loop, while a different
                                // id stops it at once. Only the first matching combination is
                                // reduced.
                                if (products.getCombination() != null) for (Combinations combination: products.getCombination()) {
                                    boolean isPresent = true;

                                    for (AttributeOption attributeOption: combination.getAttributes()) {
                                        if (!selectedGroups.keySet().contains(String.valueOf(attributeOption.getGroupId()))) {
                                            isPresent = false;
                                        } else if (selectedGroups.get(String.valueOf(attributeOption.getGroupId())).getId() != attributeOption.getId()) {
                                            isPresent = false;
                                            break;
                                        }
                                    }

                                    if (isPresent) {
                                        combination.setQuantity(combination.getQuantity() - quantity);
                                        break;
                                    }
                                }

                                // The returned cart id is kept on the activity and on the saved
                                // user, so later adds and cart fetches use the same cart.
                                cartId = jsonObject.getString("cart_sid");
                                user.setCart_sid(cartId);
                                AppPreferences.getInstance(curr_context).saveUserDetails(user);
                                products.setIs_cart(1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Buy Now opens the cart once the add has answered, so the cart list
                        // holds the item; a failed add still fetches it to restore showError.
                        if (checkClick == 1) {
                            getCartListService();
                        }
                    }
                });
    }

    /**
     * Loads the user's cart and opens the cart screen with the list passed as cartData. When the
     * list is empty nothing opens, but showError is still set back to true. Nothing happens
     * without a logged-in user.
     */
    private void getCartListService() {
        if (user != null) {
            APIClient.getResponse(APIClient.getClient().getCartProductsPram(AppSession.locale, user.getId(), cartId), curr_activity, null, true, new RetrofitResponse() {
                @Override
                public void onResponse(String msg, Object response) {
                    if (response != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(response.toString());
                            Type type = new TypeToken<ArrayList<CartProduct>>() {
                            }.getType();
                            AppSession.showError = true;
                            allCartProducts = new Gson().fromJson(jsonArray.toString(), type);
                            if (allCartProducts != null && !allCartProducts.isEmpty()) {
                                // The currency shown for the whole cart is taken from the first
                                // item.
                                AppSession.currency = allCartProducts.get(0).getCurrency();
                                cartProducts.clear();
                                cartProducts.addAll(allCartProducts);
                                Intent intent = new Intent(curr_context, CartTwoActivity.class);
                                intent.putExtra("cartData", cartProducts);
                                curr_activity.startActivity(intent);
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
     * Redraws the whole screen from products. It is called with 0 for the intent copy and with 1
     * after the server copy or a combination change. Only a non-zero call can show the
     * out-of-stock label, but any call with stock at 0 or below hides the buy buttons and the
     * quantity stepper.
     */
    private void setValues(int isFirstTime) {
        if (!size.equals("")) {
            tvSizeChart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDialogSize(size);
                }
            });
        }
        tv_give_quantity.setText("" + quantity);
        if (products.getStock_quantity() <= 0) {
            if (isFirstTime != 0) {
                tvOutOfStock.setVisibility(View.VISIBLE);
            }
            ll_buttons.setVisibility(View.GONE);
            llPlus.setVisibility(View.GONE);
        } else {
            // Keeps the chosen quantity within the stock the current combination allows. For
            // example, quantity 5 with stock 3 becomes 3.
            if (quantity > products.getStock_quantity()) {
                quantity = products.getStock_quantity();
                tv_give_quantity.setText("" + quantity);
                if (quantity == 1) round_minus.setVisibility(View.GONE);
            }
            tvOutOfStock.setVisibility(View.GONE);
            ll_buttons.setVisibility(View.VISIBLE);
            llPlus.setVisibility(View.VISIBLE);
        }
        iv_heart.setImageResource(products.getIs_wishlist() == 1 ? R.drawable.heart_fill : R.drawable.product_wish);
        bannerSelected_items = products.getProduct_image();
        productAttributes = products.getAttributes();
        // The attribute picker list is rebuilt only when the product has attribute groups. The
        // size chart address is passed to it as well.
        if (products.getAttributes() != null && !products.getAttributes().isEmpty()) {
            rvGroup.setLayoutManager(new LinearLayoutManager(curr_context));
            SelectProductAttributeAdapter productAttributeAdapter = new SelectProductAttributeAdapter(curr_context, curr_activity, productAttributes, size);
            rvGroup.setAdapter(productAttributeAdapter);
            rvGroup.setNestedScrollingEnabled(false);
        }
        // A new banner adapter is set on each redraw, so the pager dots are rebuilt to match its
        // page count.
        if (bannerSelected_items != null) {
            bannerItemSelectedAdapter = new BannerItemSelectedAdapter(curr_context, bannerSelected_items);
            view_pager_banners.setAdapter(bannerItemSelectedAdapter);
            setUiPageViewController();
        }
        AppUtils.setText(tv_product_name, products.getProduct_name(), "");
        AppUtils.setText(tv_selected_pro, products.getProduct_name(), "");
        AppUtils.setText(tv_prize, products.getCurrency() + " " + products.getProduct_sale_price(), "");
        AppUtils.setText(tv_ratings, products.getRating() + " ", "");

        // The ratings text fills the string's || placeholder with the rating and its |y|
        // placeholder with the review count.
        AppUtils.setText(tv_rating, getString(R.string.satings).
                replace("||", "" + products.getRating()).
                replace("|y|", "" + products.getReviews()) + " ", "");

        // Both prices are stored as text and parsed here. The struck-through regular price is
        // shown only when the sale price is strictly lower; equal prices hide it.
        if (Double.valueOf(products.getProduct_sale_price()) < Double.valueOf(products.getProduct_regular_price())) {
            tv_prize_grey.setVisibility(View.VISIBLE);
        } else {
            tv_prize_grey.setVisibility(View.GONE);
        }
        AppUtils.setText(tv_prize_grey, products.getCurrency() + " " + products.getProduct_regular_price(), "");
        tv_prize_grey.setPaintFlags(tv_prize_grey.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        AppUtils.setText(tv_details, products.getDescription(), "");
        AppUtils.setText(tv_shipping_info, products.getDelivery_info(), "");

    }

    // this method displays size dialog
    private void openDialogSize(String imgUrl) {
        // show() on the builder returns the dialog already shown. Its window is then sized to fill
        // the screen with a transparent background, so only the inflated layout's own drawing is
        // visible. The dialog is kept in a field so the close icon can dismiss it.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(curr_context);
        LayoutInflater inflater = curr_activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_size_chart, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        dialog = dialogBuilder.show();

        dialogBuilder.setView(dialogView);
        ImageView ivCancel = dialogView.findViewById(R.id.iv_close);
        ImageView ivSizeChart = dialogView.findViewById(R.id.ivSizeChart);
        LinearLayout llMain = dialogView.findViewById(R.id.llMain);

        // Loads the size chart image from the given address, with a placeholder shown until it
        // arrives.
        Picasso.get().load(imgUrl).placeholder(R.drawable.placeholder_catg).into(ivSizeChart);

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Creates one dot for each banner page, all marked unselected except the first. Old dots are
     * removed first, so a redraw never leaves extra dots behind.
     */
    private void setUiPageViewController() {
        ll_scroll = findViewById(R.id.ll_scroll);
        ll_scroll.removeAllViews();
        dotsCount = bannerItemSelectedAdapter.getCount();
        dots = new ImageView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(curr_context);
            dots[i].setPadding(5, 5, 5, 5);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.default_dot));
            ll_scroll.addView(dots[i]);
        }
        if (dots.length > 0) {
            dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selected_dot));
        }
    }

    /**
     * Does nothing without a logged-in user. Otherwise, once the server answers, the heart shows
     * empty and the local wishlist flag is cleared, so the next tap adds the product again.
     */
    private void removeFromWhislist() {
        if (userId != null && !userId.isEmpty()) {
            APIClient.getResponse(APIClient.getClient().removeFromWishList(AppSession.locale, products.getId(), userId),
                    curr_activity, null, true, new RetrofitResponse() {
                        @Override
                        public void onResponse(String msg, Object response) {
                            if (response != null) {
                                try {
                                    AppUtils.getInstance().showToast(curr_activity, msg, false);
                                    iv_heart.setImageResource(R.drawable.product_wish);
                                    products.setIs_wishlist(0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * The two trailing empty strings are sent as given. On any non-null response the heart fills
     * and the flag is set to 1, which makes the next heart tap call removeFromWhislist.
     */
    private void callAddToWishList() {
        if (userId != null && !userId.isEmpty()) {
            APIClient.getResponse(APIClient.getClient().getAddToWishListPram(AppSession.locale, products.getId(), userId, "", ""),
                    curr_activity, null, true, new RetrofitResponse() {
                        @Override
                        public void onResponse(String msg, Object response) {
                            if (response != null) {
                                try {
                                    AppUtils.getInstance().showToast(curr_activity, msg, false);
                                    iv_heart.setImageResource(R.drawable.heart_fill);
                                    products.setIs_wishlist(1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else {
            Toast.makeText(curr_activity, curr_activity.getString(R.string.login_first), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.ivCart:
                if (user != null) {
                    // The runservice extra tells the cart screen to fetch the cart itself. Buy Now
                    // instead passes the fetched list as cartData.
                    Intent intent = new Intent(curr_context, CartTwoActivity.class);
                    intent.putExtra("runservice", true);
                    startActivity(intent);
                } else {
                    Toast.makeText(curr_context, getString(R.string.login_first), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.iv_heart:
                if (products.getIs_wishlist() == 0) {
                    callAddToWishList();
                } else {
                    removeFromWhislist();
                }
                break;

            case R.id.iv_share:
                openShareIntent();
                break;

            case R.id.rlRating:
                // The reviews screen opens only when the product has at least one review;
                // otherwise a toast says none were found.
                if (products.getReviews() != 0) {
                    Intent intent = new Intent(curr_context, ReviewsActivity.class);
                    intent.putExtra("currentProductReview", products);
                    startActivity(intent);
                } else {
                    AppUtils.getInstance().showToast(curr_activity, getString(R.string.no_review_found), false);
                }
                break;

            // The details and shipping sections each toggle their text and swap between the plus
            // and minus icons to show whether they are open.
            case R.id.rl_details:
                if (tv_details.getVisibility() == View.VISIBLE) {
                    tv_details.setVisibility(View.GONE);
                    iv_detail_plus.setVisibility(View.VISIBLE);
                    iv_detail_minus.setVisibility(View.GONE);
                } else {
                    tv_details.setVisibility(View.VISIBLE);
                    iv_detail_minus.setVisibility(View.VISIBLE);
                    iv_detail_plus.setVisibility(View.GONE);
                }
                break;

            case R.id.rl_shippinginfo:
                if (tv_shipping_info.getVisibility() == View.VISIBLE) {
                    tv_shipping_info.setVisibility(View.GONE);
                    iv_shipping_plus.setVisibility(View.VISIBLE);
                    iv_shipping_minus.setVisibility(View.GONE);
                } else {
                    tv_shipping_info.setVisibility(View.VISIBLE);
                    iv_shipping_minus.setVisibility(View.VISIBLE);
                    iv_shipping_plus.setVisibility(View.GONE);
                }
                break;

            case R.id.round_plus:
                // The limit here is the stock on products, which getCombinationsOf sets from the
                // picked combination. Each option choice can therefore change how high the
                // quantity can go.
                if (quantity < products.getStock_quantity()) {
                    quantity++;
                    tv_give_quantity.setText("" + quantity);
                    round_minus.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(curr_activity, getString(R.string.max_quantity_selcted) + " " + products.getStock_quantity(), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.round_minus:
                // There is no lower check here. The minus button is hidden once quantity reaches
                // 1, which is what stops it going lower.
                quantity--;
                round_plus.setVisibility(View.VISIBLE);
                tv_give_quantity.setText(String.valueOf(quantity));
                if (quantity == 1) {
                    round_minus.setVisibility(View.GONE);
                }
                break;

            // When validation passes, error display is turned off until the cart list response
            // turns it back on.
            case R.id.tv_buy:
                checkClick = 1;
                if (userId != null && !userId.equalsIgnoreCase("")) {
                    if (checkAddToCartValidation()) {
                        AppSession.showError = false;
                        addToCartService();
                    }

                } else {
                    Toast.makeText(curr_activity, getString(R.string.you_need_to_login_first), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tv_cart:
                // Add to Cart clears checkClick, so the add callback stays on this screen instead
                // of opening the cart.
                checkClick = 0;
                if (userId != null && !userId.equalsIgnoreCase("")) {
                    if (checkAddToCartValidation()) {
                        addToCartService();
                    }
                } else {
                    Toast.makeText(curr_activity, getString(R.string.you_need_to_login_first), Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    // this method open share dialog
    private void openShareIntent() {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, products.getProduct_name());
            sendIntent.putExtra(Intent.EXTRA_TEXT, products.getProduct_slug());
            startActivity(Intent.createChooser(sendIntent, "Share Now"));
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when every attribute group of the product has a pick in selectedGroups.
     * The toast names the first missing group, in English when the locale is "en" and by its
     * Arabic name otherwise. A product with no attribute groups always passes.
     */
    private boolean checkAddToCartValidation() {
        boolean isAllSelected = true;
        for (ProductAttribute productAttribute: productAttributes) {
            if (!selectedGroups.containsKey(String.valueOf(productAttribute.getGroupId()))) {
                isAllSelected = false;
                if ("en".equals(AppSession.locale))
                    Toast.makeText(curr_activity, getString(R.string.error_select_attribute).replace("|x|",productAttribute.getGroupName())
                        , Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(curr_activity, getString(R.string.error_select_attribute).replace("|x|",productAttribute.getArGroupName())
                            , Toast.LENGTH_SHORT).show();
                break;
            }
        }

        return isAllSelected;
    }

    /**
     * Records a picked option under its group id, replacing any earlier pick in that group, then
     * recomputes the valid options and the matching combination. A null option is ignored.
     */
    public void setValue(AttributeOption  attributeOption) {
        if (attributeOption != null) {

            String key = String.valueOf(attributeOption.getGroupId());
            selectedGroups.put(key, attributeOption);
            getCombinationsOf();
        }
    }

    // narrows the selection to combinations matching the first attribute group and applies the matching combination's price, images and stock
    private void getCombinationsOf() {
        // Keeps only combinations that contain the option picked in the first attribute group.
        // With no pick in that group the list stays empty, so every pick is later dropped.
        ArrayList <Combinations> combinations = products.getCombination();
        ArrayList <Combinations> combinationsToShow = new ArrayList<>();

        nextCombination:
        for (Combinations combination: combinations) {
            for (AttributeOption attributeOption : combination.getAttributes()) {
                for (String key: selectedGroups.keySet()) {
                    if (attributeOption.getId() == selectedGroups.get(key).getId() &&
                            products.getAttributes().get(0).getGroupId() == Integer.valueOf(key)) {
                        combinationsToShow.add(combination);
                        continue nextCombination;
                    }
                }
            }
        }
        // Collects each option id that appears in any kept combination. These are the only options
        // that can still form a valid pick.
        ArrayList <Integer> idsToShow = new ArrayList<>();

        for (Combinations combination: combinationsToShow) {
            for (AttributeOption attributeOption: combination.getAttributes()) {
                if (!idsToShow.contains(attributeOption.getId())) {
                    idsToShow.add(attributeOption.getId());
                }
            }
        }
        // Drops any pick whose option cannot occur with the first group's pick. Keys are gathered
        // first and removed afterwards, because removing them while looping over the key set would
        // throw a ConcurrentModificationException. For example, with combinations Red+S, Red+M and
        // Blue+S, changing the first group to Blue drops a held M and keeps S.
        ArrayList <String> removingKeys = new ArrayList<>();
        for (String key: selectedGroups.keySet()) {
            boolean isPresent = false;
            for (Integer id: idsToShow) {
                if (selectedGroups.get(key).getId() == id) {
                    isPresent = true;
                    break;
                }
            }
            if(!isPresent) {
                removingKeys.add(key);
            }
        }

        for (String key: removingKeys) {
            selectedGroups.remove(key);
        }
        // Marks options active only when they can still combine with the first group's pick. The
        // first group's options are always active, so the user can switch to any of them. The
        // active flags live on the shared products attribute objects.
        for (ProductAttribute attribute: products.getAttributes()) {
            for (AttributeOption attributeOption: attribute.getChildren()) {
                if (idsToShow.contains(attributeOption.getId())) {
                    attributeOption.setActive(true);
                } else {
                    attributeOption.setActive(false);
                }
                if (products.getAttributes().indexOf(attribute) == 0) {
                    attributeOption.setActive(true);
                }
            }
        }

        // Finds a kept combination with exactly as many attributes as there are picks, where every
        // picked id is among them. In the Blue example, if the M pick was just dropped, one pick
        // against the two-attribute Blue+S gives no match and the defaults apply until S is
        // picked.
        int index = -1;
        for (Combinations combination: combinationsToShow) {
            if (selectedGroups.size() == combination.getAttributes().size()) {
                boolean allPresent = true;
                for(String key: selectedGroups.keySet()) {
                    Integer id = selectedGroups.get(key).getId();
                    boolean isPresent = false;
                    for (AttributeOption attributeOption: combination.getAttributes()) {
                        if (id == attributeOption.getId()) {
                            isPresent = true;
                            break;
                        }
                    }
                    if (!isPresent) {
                        allPresent = false;
                        break;
                    }
                }
                if (allPresent) {
                    index = combinationsToShow.indexOf(combination);
                    break;
                }
            }

        }
        if (index != -1) {
            Combinations newCombination = combinationsToShow.get(index);
            // A zero price in a combination means it adds no price of its own, so the product's
            // saved default is used instead. Images fall back to the defaults in the same way. The
            // stock is always taken from the combination.
            if (newCombination.getSalePrice() != 0.0) {
                products.setProduct_sale_price(newCombination.getSalePrice().toString());
            } else {
                products.setProduct_sale_price(defaultSalesPrice);
            }

            if (newCombination.getRegularPrice() != 0.0) {
                products.setProduct_regular_price(newCombination.getRegularPrice().toString());
            } else {
                products.setProduct_regular_price(defaultRegularPrice);
            }
            if (newCombination.getImages().size() != 0) {
                products.setProduct_image(newCombination.getImages());
            } else {
                products.setProduct_image(defaultImages);
            }
            products.setStock_quantity(newCombination.getQuantity());
        } else {
            products.setProduct_sale_price(defaultSalesPrice);
            products.setProduct_regular_price(defaultRegularPrice);
            products.setProduct_image(defaultImages);
            products.setStock_quantity(defaultStockQuanity);
        }
        setValues(1);
    }
}
