/*
 * Robolectric tests of the product details screen and the zoom and reviews screens it opens, with
 * a local test server started before and stopped after each test. Static helpers reach a product
 * by saving a signed-in user in preferences, starting the app, opening the wishlist tab and
 * tapping a card. Each tap first lays out the whole window at 1080 by 1920, then calls settle
 * before the test reads the screen. The row helper lays out a RecyclerView so the holder for any
 * position exists, and chip nests two such lookups to reach one option inside one attribute group.
 */
package app.wm.beautyapp;

import static app.wm.beautyapp.AppTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.wm.beautyapp.activities.HomeActivity;
import app.wm.beautyapp.activities.PhotosZoomImageActivity;
import app.wm.beautyapp.activities.ProductDetailsActivity;
import app.wm.beautyapp.activities.ReviewsActivity;
import app.wm.beautyapp.adapter.ReviewsAdapter;
import app.wm.beautyapp.modal.ProductReviews;
import app.wm.beautyapp.modal.User;
import app.wm.beautyapp.utils.AppPreferences;

/** Product details (options, quantity, info, size chart, share, similar), photo zoom, reviews. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    @Before
    public void setUp() {
        // Runs before every test so the activities the helpers launch have a server to call.
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Runs after each test, failed ones included, so the next setUp starts its own server.
        AppTestSupport.stopServer();
    }

    /** Signed in, home, then the wishlist tab (products 5 and 11). */
    static HomeActivity home() {
        // Preferences are written before the app starts: not first launch, English, and a saved
        // user. In that state startApp returns a HomeActivity, which the cast below relies on.
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setFirstTimeLaunch(false);
        prefs.saveSelectedLanguage("en");
        prefs.saveUserDetails(new Gson().fromJson("{\"id\":\"1\",\"first_name\":\"Demo\",\"last_name\":\"User\",\"email\":\"demo@example.com\"}", User.class));
        HomeActivity home = (HomeActivity) AppTestSupport.startApp();
        // The wishlist list is rv_searched_products, the same id the details screen uses for its
        // similar-products list, so row() serves both.
        click(home, R.id.ll_wishlist);
        return home;
    }

    /**
     * pos is an adapter position in the wishlist list; the tests open position 1 as the rose
     * perfume and position 0 as palette.
     */
    static ProductDetailsActivity fromWishlist(int pos) {
        return open(row(home().findViewById(R.id.rv_searched_products), pos));
    }

    static ProductDetailsActivity open(View card) {
        // The click starts the details screen, and AppTestSupport.next returns that started
        // activity typed as ProductDetailsActivity.
        card.performClick();
        return AppTestSupport.next(ProductDetailsActivity.class);
    }

    static void click(Activity a, int id) {
        // Laid out first, so the view has a size and any list rows exist before it is clicked.
        layout(a);
        a.findViewById(id).performClick();
        AppTestSupport.settle();
    }

    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        // Measures the decor view at exactly 1080 by 1920 pixels and then lays it out at the same
        // bounds, so every child has a nonzero size before it is queried.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    static View row(View list, int pos) {
        RecyclerView rv = (RecyclerView) list;
        layout((Activity) rv.getContext());
        // Height is UNSPECIFIED so the list measures tall enough for every row. With the window's
        // bounded height, rows below the bottom edge might not be bound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Keeps the list's left and top and gives it its full measured height, so every row is
        // laid out.
        rv.layout(rv.getLeft(), rv.getTop(), rv.getLeft() + 1080, rv.getTop() + rv.getMeasuredHeight());
        // If position pos has no bound holder, findViewHolderForAdapterPosition returns null and
        // reading itemView throws.
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Taps option o of attribute group g on the details screen. */
    static void chip(Activity pda, int g, int o) {
        // The outer row is group g of rvGroup, and inside it rvChildRecycler holds that group's
        // options. For example, chip(pda, 0, 1) taps the second option of the first group.
        row(row(pda.findViewById(R.id.rvGroup), g).findViewById(R.id.rvChildRecycler), o).performClick();
        AppTestSupport.settle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }


    static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void detailsShowProductOptionsAndInfo() {
        // Checks the sale price, the grey second price, two banner pages and two children in
        // ll_scroll before any option is picked.
        ProductDetailsActivity pda = fromWishlist(1);
        assertEquals("Rose Eau de Parfum", text(pda, R.id.tv_product_name));
        assertEquals("SAR 320.0", text(pda, R.id.tv_prize));
        assertEquals("SAR 380.0", text(pda, R.id.tv_prize_grey));
        assertEquals(2, ((ViewPager) pda.findViewById(R.id.view_pager_banners)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) pda.findViewById(R.id.ll_scroll)).getChildCount());

        // Picking the second option of group 0 raises the price from 320 to 520 and leaves one
        // child in ll_scroll, so both follow the chosen option.
        chip(pda, 0, 1);
        assertEquals("SAR 520.0", text(pda, R.id.tv_prize));
        assertEquals(1, ((ViewGroup) pda.findViewById(R.id.ll_scroll)).getChildCount());
        // Five plus taps from a quantity of 1 or more would pass 5. The quantity stops at 5 and
        // the toast adds the limit to the max-quantity text.
        for (int i = 0; i < 5; i++) {
            click(pda, R.id.round_plus);
        }
        assertEquals("5", text(pda, R.id.tv_give_quantity));
        assertEquals(pda.getString(R.string.max_quantity_selcted) + " 5", toast());

        // Each info row shows its text when tapped, and both text and visibility are read after
        // the click.
        click(pda, R.id.rl_details);
        assertEquals("Damask rose with a touch of musk.", text(pda, R.id.tv_details));
        assertEquals(View.VISIBLE, visibility(pda, R.id.tv_details));
        click(pda, R.id.rl_shippinginfo);
        assertEquals(View.VISIBLE, visibility(pda, R.id.tv_shipping_info));
        assertEquals("Delivered in 2 to 5 working days.", text(pda, R.id.tv_shipping_info));

        // The size chart opens as a dialog; getLatestDialog returns the most recently shown one,
        // and its close icon dismisses it.
        click(pda, R.id.tvSizeChart);
        Dialog chart = ShadowDialog.getLatestDialog();
        assertTrue(chart.isShowing());
        chart.findViewById(R.id.iv_close).performClick();
        assertTrue(!chart.isShowing());

        // Share starts a chooser, and the intent wrapped in its EXTRA_INTENT carries
        // rose-eau-de-parfum as EXTRA_TEXT.
        click(pda, R.id.iv_share);
        Intent chooser = shadowOf(pda).getNextStartedActivity();
        assertEquals("rose-eau-de-parfum", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Row 0 of the similar list opens a second details activity, here for Oud Intense.
        ProductDetailsActivity similar = open(row(pda.findViewById(R.id.rv_searched_products), 0));
        assertEquals("Oud Intense", text(similar, R.id.tv_product_name));
    }

    /** Product 6 has Nude 30/50 ml and Black 50 ml only (one left); product 1's Nude is sold out. */
    @Test
    public void optionsFollowTheirCombinations() {
        // From wishlist position 0, row 4 of the similar list is opened as foundation and row 0 as
        // lipstick.
        ProductDetailsActivity palette = fromWishlist(0);
        ProductDetailsActivity foundation = open(row(palette.findViewById(R.id.rv_searched_products), 4));
        assertEquals("SAR 95.0", text(foundation, R.id.tv_prize));
        // Option 1 of group 0 and then option 0 of group 1 form a combination the product lacks,
        // so a toast names the 30 ml size as not available.
        chip(foundation, 0, 1);
        chip(foundation, 1, 0);
        assertEquals("30 ml is not available", toast());
        // The quantity is raised to 2 before the valid pick, so the stock limit has to be applied
        // to a quantity already chosen.
        click(foundation, R.id.round_plus);
        // Option 1 of group 1 completes a combination that exists, and its price of 150 replaces
        // the base 95.
        chip(foundation, 1, 1);
        assertEquals("SAR 150.0", text(foundation, R.id.tv_prize));
        // The quantity 2 is cut to the one left, and can't go lower.
        assertEquals("1", text(foundation, R.id.tv_give_quantity));
        // At quantity 1 the minus button is hidden, not just disabled.
        assertEquals(View.GONE, visibility(foundation, R.id.round_minus));

        ProductDetailsActivity lipstick = open(row(palette.findViewById(R.id.rv_searched_products), 0));
        // Option 2 of the first group is sold out, so the out-of-stock label is shown and the buy
        // buttons are hidden.
        chip(lipstick, 0, 2);
        assertEquals(View.VISIBLE, visibility(lipstick, R.id.tvOutOfStock));
        assertEquals(View.GONE, visibility(lipstick, R.id.ll_buttons));
    }

    @Test
    public void zoomPagesThroughTheImages() {
        ProductDetailsActivity pda = fromWishlist(1);
        // Layout makes the pager create its page views, so getChildAt(0) is the first image page
        // to tap.
        layout(pda);
        ((ViewPager) pda.findViewById(R.id.view_pager_banners)).getChildAt(0).performClick();
        PhotosZoomImageActivity zoom = AppTestSupport.next(PhotosZoomImageActivity.class);
        ViewPager pager = zoom.findViewById(R.id.viewPager_ProductImages);
        assertEquals(2, pager.getAdapter().getCount());
        // With two images, next moves to page 1, the last, and hides itself; prev returns to page
        // 0 and hides itself. Each arrow is hidden at its end.
        click(zoom, R.id.IVNext);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, visibility(zoom, R.id.IVNext));
        click(zoom, R.id.IVPrev);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, visibility(zoom, R.id.IVPrev));
        // The unzoom button finishes the zoom activity.
        click(zoom, R.id.iv_unzoom_button);
        assertTrue(zoom.isFinishing());
    }

    @Test
    public void reviewsListOrNoReviewsMessage() {
        ProductDetailsActivity rose = fromWishlist(1);
        // The rose product has no reviews, so tapping the rating shows a toast and opens nothing.
        // Oud, its first similar item, opens ReviewsActivity.
        click(rose, R.id.rlRating);
        assertEquals(rose.getString(R.string.no_review_found), toast());
        ProductDetailsActivity oud = open(row(rose.findViewById(R.id.rv_searched_products), 0));
        click(oud, R.id.rlRating);
        ReviewsActivity reviews = AppTestSupport.next(ReviewsActivity.class);
        // A review row shows the review title in tv_product_name and its rating in rb_rating.
        View review = row(reviews.findViewById(R.id.rv_reviews), 0);
        assertEquals("My favourite", ((TextView) review.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals(5f, ((RatingBar) review.findViewById(R.id.rb_rating)).getRating(), 0f);
    }

    @Test
    public void zeroRatingClearsARecycledRowsStars() {
        // Builds the adapter directly, with no activity, over two reviews rated 4 and 0.
        ArrayList<ProductReviews> list = new Gson().fromJson("[{\"rating\":\"4\"},{\"rating\":\"0\"}]",
                new TypeToken<ArrayList<ProductReviews>>() { }.getType());
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        ReviewsAdapter adapter = new ReviewsAdapter(RuntimeEnvironment.getApplication(), list);
        ReviewsAdapter.MyViewHolder holder = adapter.createViewHolder(parent, 0);
        // Binding one holder twice acts like recycling: the row first shows 4 stars, and the
        // second bind must reset it to 0 rather than keep the old stars.
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals(0f, ((RatingBar) holder.itemView.findViewById(R.id.rb_rating)).getRating(), 0f);
    }
}
