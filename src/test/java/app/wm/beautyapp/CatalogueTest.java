/*
 * Exercises browsing under Robolectric against the store server that is started before and stopped
 * after each test. It covers the home tab's banner, categories and product lists, the search tab,
 * the product list's paging, refresh and sort, and the filter screens. home saves a signed-in user
 * and starts the app. laid gives a list a tall layout so that texts, which reads one label from
 * each child, sees many rows. The filter is driven by hand: filter opens FilterActivity, pick
 * opens a FilterDataActivity, ticks rows and applies, and result carries each finished screen's
 * result back to the screen that started it. open builds the next started activity under a
 * controller, so a test can later destroy it.
 */
package app.wm.beautyapp;

import static app.wm.beautyapp.AppTestSupport.pullToRefresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaygoo.widget.RangeSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.wm.beautyapp.activities.AllProductActivity;
import app.wm.beautyapp.activities.FilterActivity;
import app.wm.beautyapp.activities.FilterDataActivity;
import app.wm.beautyapp.activities.HomeActivity;
import app.wm.beautyapp.fragments.HomeFragment;
import app.wm.beautyapp.fragments.SearchProductsFragments;
import app.wm.beautyapp.fragments.SelectedSearchFragment;
import app.wm.beautyapp.modal.User;
import app.wm.beautyapp.utils.AppPreferences;

import storeserver.StoreServer;

/** Home tab, search tab, product list (paging, refresh, sort) and filter. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /**
     * These are the five product names that both the home tab's product list and its view-all list
     * show, in this order.
     */
    private static final List<String> NEW = Arrays.asList("Oud Intense", "Night Repair Serum", "Silk Liquid Foundation", "Volume Mascara", "Velvet Matte Lipstick");

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    private static HomeActivity home() {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setFirstTimeLaunch(false);
        prefs.saveSelectedLanguage("en");
        // Unlike CartTest's user, this one has no last name and no cart id.
        prefs.saveUserDetails(new Gson().fromJson("{\"id\":\"1\",\"first_name\":\"Demo\",\"email\":\"demo@example.com\"}", User.class));
        return (HomeActivity) AppTestSupport.startApp();
    }

    private static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void click(View view) {
        view.performClick();
        AppTestSupport.settle();
    }

    private static RecyclerView laid(View root, int id) {
        // The 20000 px default leaves room for many rows, because texts reads only the children
        // that layout created.
        return laid(root, id, 20000);
    }

    private static RecyclerView laid(View root, int id, int height) {
        RecyclerView rv = root.findViewById(id);
        // Measuring at an exact size and then laying out is what makes the RecyclerView create
        // children. A smaller height yields fewer rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, height);
        return rv;
    }

    private static void tap(View root, int list, int row) {
        // A row outside the laid-out height has no holder, and tapping it throws a
        // NullPointerException here.
        click(laid(root, list).findViewHolderForAdapterPosition(row).itemView);
    }

    private static List<String> texts(View root, int list, int text) {
        RecyclerView rv = laid(root, list);
        List<String> l = new ArrayList<>();
        // Loops over children rather than adapter items, so a list longer than the layout is read
        // only in part.
        for (int i = 0; i < rv.getChildCount(); i++) {
            l.add(((TextView) rv.getChildAt(i).findViewById(text)).getText().toString());
        }
        return l;
    }

    private static List<String> products(Activity list) {
        return texts(list.getWindow().getDecorView(), R.id.rv_searched_products, R.id.tv_product_name);
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_selected_pro)).getText().toString();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void result(Activity child, Activity parent) {
        // The child's launch intent is passed as the request, together with the child's result
        // code and data. Robolectric does not deliver results on its own.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppTestSupport.settle();
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> type) {
        // Checks the started screen's class before building it, so a wrong screen fails here
        // rather than at a later cast.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        AppTestSupport.settle();
        return controller;
    }

    private static AllProductActivity search(HomeActivity home, String term) {
        // Opens the search tab, enters the term and taps search. The search starts
        // AllProductActivity, which next returns.
        click(home.findViewById(R.id.ll_search_products));
        View search = shown(home).getView();
        ((EditText) search.findViewById(R.id.et_search)).setText(term);
        click(search.findViewById(R.id.tvSeach));
        return AppTestSupport.next(AllProductActivity.class);
    }

    /** In the filter, opens a list (categories, brands or an attribute group's options), ticks rows and applies. */
    private static void pick(FilterActivity filter, View opener, int... rows) {
        // Each tap toggles one row of the data list. Apply finishes the data screen, and its
        // result then updates the filter.
        click(opener);
        FilterDataActivity data = AppTestSupport.next(FilterDataActivity.class);
        for (int row : rows) {
            tap(data.getWindow().getDecorView(), R.id.rvFilterAttribute, row);
        }
        click(data.findViewById(R.id.tv_apply));
        result(data, filter);
    }

    private static FilterActivity filter(AllProductActivity list) {
        click(list.findViewById(R.id.iv_filter));
        return AppTestSupport.next(FilterActivity.class);
    }

    private static void apply(FilterActivity filter, AllProductActivity list) {
        click(filter.findViewById(R.id.tv_apply));
        result(filter, list);
    }

    private static boolean shows(ImageView dot, int drawable) {
        // Drawables from the same resource share a ConstantState, so comparing them by identity
        // tells which dot image is set.
        return dot.getDrawable().getConstantState() == dot.getResources().getDrawable(drawable).getConstantState();
    }

    @Test
    public void homeShowsBannersCategoriesAndProductsByType() {
        HomeActivity home = home();
        View tab = ((HomeFragment) shown(home)).getView();
        ViewPager banner = tab.findViewById(R.id.view_pager_banner);
        LinearLayout dots = tab.findViewById(R.id.ll_scroll);
        // Three banners give three dots. Only the current page's dot uses selected_dot, so jumping
        // to page 2 without animation moves the selection off dot 0.
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertTrue(shows((ImageView) dots.getChildAt(0), R.drawable.selected_dot));
        banner.setCurrentItem(2, false);
        AppTestSupport.settle();
        assertTrue(shows((ImageView) dots.getChildAt(2), R.drawable.selected_dot));
        assertTrue(shows((ImageView) dots.getChildAt(0), R.drawable.default_dot));

        assertEquals(Arrays.asList("Make-up", "Skin care", "Fragrance"), texts(tab, R.id.rv_categories, R.id.tv_cate));
        assertEquals(NEW, texts(tab, R.id.rv_products, R.id.tv_product_name));
        // The selling button swaps the product list to the six sale products.
        click(tab.findViewById(R.id.tv_btn_selling));
        List<String> sale = Arrays.asList("Rose Eau de Parfum", "Hydrating Day Cream", "Micellar Water", "Desert Eyeshadow Palette", "Precision Eyeliner Pen", "Shine Lip Gloss");
        assertEquals(sale, texts(tab, R.id.rv_products, R.id.tv_product_name));

        // View all carries the selected type over. The list titled sale_products holds the same
        // six products, and the filter must open from it.
        click(tab.findViewById(R.id.tv_view_all));
        AllProductActivity list = AppTestSupport.next(AllProductActivity.class);
        assertEquals(home.getString(R.string.sale_products), title(list));
        assertEquals(sale, products(list));
        filter(list);
    }

    @Test
    public void homeReplyWithoutBannersStillShowsCategories() throws Exception {
        // The slider field is removed from the home reply before the app starts, and the category
        // list must still fill.
        OrdersTest.editReplies("homeProductPram", reply -> reply.getAsJsonObject("data").remove("slider"));
        View tab = shown(home()).getView();
        assertEquals(Arrays.asList("Make-up", "Skin care", "Fragrance"), texts(tab, R.id.rv_categories, R.id.tv_cate));
    }

    @Test
    public void categoryTileOpensThatCategorysProducts() {
        HomeActivity home = home();
        // Tile 0, Make-up, opens a list titled with its name. The filter opened from that list
        // shows Make-up as the chosen category.
        tap(shown(home).getView(), R.id.rv_categories, 0);
        AllProductActivity list = AppTestSupport.next(AllProductActivity.class);
        assertEquals("Make-up", title(list));
        assertEquals(Arrays.asList("Silk Liquid Foundation", "Desert Eyeshadow Palette", "Precision Eyeliner Pen", "Volume Mascara", "Shine Lip Gloss", "Velvet Matte Lipstick"), products(list));
        FilterActivity filter = filter(list);
        assertEquals("Make-up", ((TextView) filter.findViewById(R.id.tvCategoryName)).getText().toString());
    }

    @Test
    public void searchTabTicksSubCategoriesAndGoesBack() {
        HomeActivity home = home();
        click(home.findViewById(R.id.ll_search));
        SearchProductsFragments search = (SearchProductsFragments) shown(home);
        assertEquals(Arrays.asList("Make-up", "Skin care", "Fragrance"), texts(search.getView(), R.id.rv_products, R.id.tv_product));
        // Row 1, Skin care, opens SelectedSearchFragment with its two subcategories. Ticking row 1
        // and searching lists two products.
        tap(search.getView(), R.id.rv_products, 1);
        View selected = ((SelectedSearchFragment) shown(home)).getView();
        assertEquals(Arrays.asList("Cleansers", "Moisturisers"), texts(selected, R.id.rv_searched_products, R.id.tv_select_cat));
        tap(selected, R.id.rv_searched_products, 1);
        click(selected.findViewById(R.id.tv_btn_search));
        AllProductActivity list = AppTestSupport.next(AllProductActivity.class);
        assertEquals(Arrays.asList("Night Repair Serum", "Hydrating Day Cream"), products(list));
        filter(list);

        // The selected fragment's view was kept from before the search. Its back arrow returns the
        // container to the category list.
        click(selected.findViewById(R.id.iv_back));
        assertTrue(shown(home) instanceof SearchProductsFragments);
    }

    @Test
    public void searchByTermOrAskForOne() {
        HomeActivity home = home();
        AllProductActivity list = search(home, "oud");
        assertEquals(Arrays.asList("Oud Intense"), products(list));
        // one price: the price block is hidden, and Clear has no range to set
        click(filter(list).findViewById(R.id.tv_clear));

        View search = shown(home).getView();
        ((EditText) search.findViewById(R.id.et_search)).setText("");
        click(search.findViewById(R.id.tvSeach));
        assertEquals(home.getString(R.string.enter_product_name), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void viewAllTypeIsDroppedByLaterLists() {
        HomeActivity home = home();
        // View all is opened through open, so the activity can be finished and destroyed before
        // the next list is built.
        click(shown(home).getView().findViewById(R.id.tv_view_all));
        ActivityController<AllProductActivity> viewAll = open(AllProductActivity.class);
        assertEquals(NEW, products(viewAll.get()));
        viewAll.get().finish();
        viewAll.pause().stop().destroy();

        // A later search for e must not keep the view-all's new-products type. Its title is empty,
        // and it holds at least ten results, more than the five new ones.
        AllProductActivity list = search(home, "e");
        assertEquals("", title(list));
        assertTrue(products(list).size() >= 10);
    }

    @Test
    public void productListPagesRefreshesAndSorts() throws Exception {
        AllProductActivity list = search(home(), "e");
        // page 1 holds 10; laid out, the grid's scroll listener asks for page 2 as its end is near
        products(list);
        // Once that second page has arrived, the list must hold 12 distinct names across both
        // pages.
        AppTestSupport.settle();
        List<String> latest = products(list);
        assertEquals(12, new HashSet<>(latest).size());

        SwipeRefreshLayout swipe = list.findViewById(R.id.swipeRefresh);
        // Refreshing is turned on by hand, so the next assert proves that the refresh turned it
        // off.
        swipe.setRefreshing(true);
        pullToRefresh(list);
        assertFalse(swipe.isRefreshing());
        // A refresh reloads from page one, so the rows now laid out repeat the start of the paged
        // list in the same order.
        List<String> now = products(list);
        assertEquals(latest.subList(0, now.size()), now);

        // radio2 sorts by rising price and radio3 by falling price, as the first prices read back
        // show.
        sort(list, R.id.radio2);
        assertEquals(Arrays.asList("SAR 25.0", "SAR 29.0", "SAR 35.0"), texts(list.getWindow().getDecorView(), R.id.rv_searched_products, R.id.tv_prize).subList(0, 3));
        sort(list, R.id.radio3);
        assertEquals(Arrays.asList("SAR 450.0", "SAR 320.0", "SAR 210.0", "SAR 150.0", "SAR 120.0"), texts(list.getWindow().getDecorView(), R.id.rv_searched_products, R.id.tv_prize).subList(0, 5));
        // radio1 brings back the original order. Its first ten rows match the paged list, led by
        // Oud Intense with Micellar Water fifth.
        sort(list, R.id.radio1);
        assertEquals(latest.subList(0, 10), products(list).subList(0, 10));
        assertEquals("Oud Intense", latest.get(0));
        assertEquals("Micellar Water", latest.get(4));
    }

    private static void sort(AllProductActivity list, int radio) {
        click(list.findViewById(R.id.iv_sort));
        // The sort choices live in an AlertDialog, so the radio is clicked inside the most recent
        // one.
        click(ShadowAlertDialog.getLatestAlertDialog().findViewById(radio));
    }

    @Test
    public void filterNarrowsByCategoryPriceBrandAndAttributeThenClears() {
        AllProductActivity list = search(home(), "e");
        FilterActivity filter = filter(list);
        // Ticking category rows 0 and 1 and applying narrows the search to five products and
        // retitles the list filter_products.
        pick(filter, filter.findViewById(R.id.llCategory), 0, 1);
        apply(filter, list);
        assertEquals(Arrays.asList("Desert Eyeshadow Palette", "Precision Eyeliner Pen", "Volume Mascara", "Shine Lip Gloss", "Velvet Matte Lipstick"), products(list));
        assertEquals(list.getString(R.string.filter_products), title(list));

        filter = filter(list);
        ((RangeSeekBar) filter.findViewById(R.id.rangeSeekbar)).setValue(30, 130);
        apply(filter, list);
        assertEquals(Arrays.asList("Desert Eyeshadow Palette", "Precision Eyeliner Pen", "Volume Mascara", "Velvet Matte Lipstick"), products(list));

        filter = filter(list);
        pick(filter, filter.findViewById(R.id.llBrand), 0);
        apply(filter, list);
        assertEquals(Arrays.asList("Volume Mascara", "Velvet Matte Lipstick"), products(list));

        filter = filter(list);
        // The first attribute group's row opens its options. Picking option 0 leaves a single
        // product.
        pick(filter, laid(filter.getWindow().getDecorView(), R.id.rvFilterAttribute).getChildAt(0), 0);
        apply(filter, list);
        assertEquals(Arrays.asList("Velvet Matte Lipstick"), products(list));

        filter = filter(list);
        // Clear followed by apply drops every pick, so the full search of ten or more returns.
        click(filter.findViewById(R.id.tv_clear));
        apply(filter, list);
        assertTrue(products(list).size() >= 10);
    }

    @Test
    public void clearedPriceBoundIsNotSentAgain() throws Exception {
        AllProductActivity list = search(home(), "e");
        // A range is applied, then cleared, and the filter is left by its back arrow without
        // applying. A refresh afterwards must bring back ten or more products, so the old bound is
        // no longer in force.
        FilterActivity filter = filter(list);
        ((RangeSeekBar) filter.findViewById(R.id.rangeSeekbar)).setValue(30, 130);
        apply(filter, list);
        filter = filter(list);
        click(filter.findViewById(R.id.tv_clear));
        click(filter.findViewById(R.id.iv_back));
        pullToRefresh(list);
        assertTrue(products(list).size() >= 10);
    }

    @Test
    public void filterUsedWithoutItsData() {
        AllProductActivity list = search(home(), "e");
        // With the store stopped, the filter opens without its data. Its brand and category lists
        // are still opened and cleared, and applying must not fail.
        AppTestSupport.stopServer();
        FilterActivity filter = filter(list);
        for (int opener : new int[]{R.id.llBrand, R.id.llCategory}) {
            click(filter.findViewById(opener));
            click(AppTestSupport.next(FilterDataActivity.class).findViewById(R.id.tv_clear));
        }
        apply(filter, list);
        // A new StoreServer on port 8765 lets the reopened filter load its price range, whose top
        // reads SAR 450.0. The finally block stops it even when the assert fails.
        StoreServer server = StoreServer.start(8765);
        try {
            assertEquals("SAR 450.0", ((TextView) filter(list).findViewById(R.id.tvMaxPrice)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void attributePicksWaitForApply() throws Exception {
        AllProductActivity list = search(home(), "e");
        FilterActivity filter = filter(list);
        // An attribute option is picked, but the filter is left by back. Its result still goes to
        // the list, yet a refresh must list ten or more products, so the pick was not applied.
        pick(filter, laid(filter.getWindow().getDecorView(), R.id.rvFilterAttribute).getChildAt(0), 0);
        click(filter.findViewById(R.id.iv_back));
        result(filter, list);
        pullToRefresh(list);
        assertTrue(products(list).size() >= 10);
    }


    @Test
    public void filterKeepsPriceFractions() throws Exception {
        // Reaches AppTestSupport's static server and its db by reflection, then sets sale prices
        // of 25.5 and 450.5 on products 8 and 12 before the app loads anything.
        Field server = AppTestSupport.class.getDeclaredField("server");
        server.setAccessible(true);
        Field db = server.getType().getDeclaredField("db");
        db.setAccessible(true);
        for (JsonElement p : ((JsonObject) db.get(server.get(null))).getAsJsonArray("products")) {
            int id = p.getAsJsonObject().get("id").getAsInt();
            if (id == 8 || id == 12) {
                p.getAsJsonObject().addProperty("sale", id == 8 ? 25.5 : 450.5);
            }
        }
        AllProductActivity list = search(home(), "e");
        // Applying the untouched filter must keep Oud Intense at the head of the list, and the
        // filter must open again afterwards.
        apply(filter(list), list);
        assertEquals("Oud Intense", products(list).get(0));
        filter(list);
    }
}
