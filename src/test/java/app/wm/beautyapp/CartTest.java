/*
 * Drives the signed-in cart tab and the two-step checkout under Robolectric, against the store
 * server that setUp starts and tearDown stops around every test. home saves a signed-in user with
 * a cart id and starts the app. tab, list, row and text then click a bottom-bar item, lay out a
 * RecyclerView so its view holders exist, and read label text. pickAddress plays the address
 * picker by hand: it builds the activity the checkout asked a result from, taps a row, checks the
 * returned extras and feeds the result back. Each expected total follows from the seeded cart and
 * 15% VAT, traced at its assert.
 */
package app.wm.beautyapp;

import static app.wm.beautyapp.AppTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.wm.beautyapp.activities.CartTwoActivity;
import app.wm.beautyapp.activities.HomeActivity;
import app.wm.beautyapp.activities.PendingPayementActivity;
import app.wm.beautyapp.activities.ProductDetailsActivity;
import app.wm.beautyapp.activities.SelectAddressActivity;
import app.wm.beautyapp.activities.ThankYouActivity;
import app.wm.beautyapp.modal.User;
import app.wm.beautyapp.utils.AppPreferences;

/** The cart tab, checkout and placing the order. Seeded cart: 1 x 150 (with an option) and 2 x 25. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /**
     * The saved user carries cart_sid demo-cart, which gives the cart its seeded lines. First
     * launch and language are set before startApp, and the cast on return requires that the app
     * lands on HomeActivity with these preferences.
     */
    static HomeActivity home() {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setFirstTimeLaunch(false);
        prefs.saveSelectedLanguage("en");
        prefs.saveUserDetails(new Gson().fromJson("{\"id\":\"1\",\"first_name\":\"Demo\",\"last_name\":\"User\","
                + "\"email\":\"demo@example.com\",\"cart_sid\":\"demo-cart\"}", User.class));
        return (HomeActivity) AppTestSupport.startApp();
    }

    /**
     * Clicks a bottom-bar item, then returns the view of whichever fragment now sits in
     * R.id.container. The view is read after the click's settle step, so it belongs to the newly
     * shown tab.
     */
    static View tab(FragmentActivity home, int tab) {
        click(home.findViewById(tab));
        return home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    static void click(View view) {
        view.performClick();
        AppTestSupport.settle();
    }

    /**
     * Robolectric draws nothing, so the list is measured and laid out at exactly 1080 by 1920
     * before any view holder exists. Rows beyond that height get no holder.
     */
    static RecyclerView list(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    static View row(View root, int id, int pos) {
        // findViewHolderForAdapterPosition returns null for a row outside the laid-out area, so
        // asking for such a row throws a NullPointerException here.
        return list(root, id).findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }


    /**
     * CartTwoActivity swaps its steps inside R.id.container. Calling this again after continuing
     * returns the payment step's view, not the cart's.
     */
    private static View screen(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** Opens the address list for the checkout, taps a row and hands the pick back with its shipping and payment type. */
    private static void pickAddress(Activity checkout, View cart, int pos, double shipping, int paymentType) {
        click(cart.findViewById(R.id.tvChangeOrAddAddress));
        // The picker was started for a result, so the request is taken from the checkout's shadow.
        // Its intent is both the picker's launch intent and the key passed to receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(checkout).getNextStartedActivityForResult();
        SelectAddressActivity pick = Robolectric.buildActivity(SelectAddressActivity.class, request.intent).setup().get();
        AppTestSupport.settle();
        click(row(pick.getWindow().getDecorView(), R.id.rv_address, pos));
        assertTrue(pick.isFinishing());
        // The defaults -1 and 0 make a missing extra fail, since both callers expect shipping of
        // 30 or 60 and payment type 1 or 2.
        assertEquals(shipping, shadowOf(pick).getResultIntent().getDoubleExtra("shippingAmount", -1), 0);
        assertEquals(paymentType, shadowOf(pick).getResultIntent().getIntExtra("paymentType", 0));
        // Robolectric does not route a result between activities by itself, so without this the
        // checkout would never see the picked address.
        shadowOf(checkout).receiveResult(request.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        AppTestSupport.settle();
    }

    private static void backHome(Activity done) {
        click(done.findViewById(R.id.btn_home));
        AppTestSupport.next(HomeActivity.class);
    }

    /**
     * Seeded lines are 1 x 150 and 2 x 25, so the subtotal is 200. VAT at 15% of 200 is 30, and
     * 200 + 30 = 230 payable.
     */
    @Test
    public void cartTabShowsLinesWithTaxAndStepsQuantityWithinStock() {
        HomeActivity home = home();
        View cart = tab(home, R.id.ll_cart);
        assertEquals(2, list(cart, R.id.rv_carts).getAdapter().getItemCount());
        assertEquals("SAR 200.0", text(cart, R.id.tvPrice));
        assertEquals("VAT( 15.0 % )", text(cart, R.id.tvTaxType));
        assertEquals("SAR 30.0", text(cart, R.id.tvTax));
        assertEquals("SAR 230.0", text(cart, R.id.tvPayablePrice));
        // Five taps take row 0 from 1 to 6, its stock limit. A sixth tap is refused with a toast
        // naming the limit, and the quantity stays at 6.
        for (int i = 0; i < 5; i++) {
            click(row(cart, R.id.rv_carts, 0).findViewById(R.id.round_plus));
        }
        assertEquals("6", text(row(cart, R.id.rv_carts, 0), R.id.tv_give_quantity));
        click(row(cart, R.id.rv_carts, 0).findViewById(R.id.round_plus));
        assertEquals(home.getString(R.string.max_quantity_selcted) + " 6", ShadowToast.getTextOfLatestToast());
        // One step down leaves 5 x 150 + 2 x 25 = 800, and 800 plus 120 VAT is 920.
        click(row(cart, R.id.rv_carts, 0).findViewById(R.id.round_minus));
        assertEquals("5", text(row(cart, R.id.rv_carts, 0), R.id.tv_give_quantity));
        assertEquals("SAR 920.0", text(cart, R.id.tvPayablePrice));
    }

    @Test
    public void cartLinesLeaveByWishlistAndDeleteUntilTheCartIsEmpty() {
        HomeActivity home = home();
        View cart = tab(home, R.id.ll_cart);
        // Moving row 1 (the 2 x 25 line) to the wishlist leaves 150, and 150 plus 22.5 VAT is
        // 172.5.
        click(row(cart, R.id.rv_carts, 1).findViewById(R.id.llWishList));
        assertEquals(1, list(cart, R.id.rv_carts).getAdapter().getItemCount());
        assertEquals("SAR 172.5", text(cart, R.id.tvPayablePrice));
        // Deleting the last line flips the tab to its empty state.
        click(row(cart, R.id.rv_carts, 0).findViewById(R.id.ll_del));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.llNoItemsInCart).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.rlData).getVisibility());
        click(cart.findViewById(R.id.tvContinueShopping));
        AppTestSupport.next(HomeActivity.class);
        // Reopening both tabs shows that the cart is still empty and that the wishlist now has 3
        // rows, including the moved product.
        assertEquals(0, list(tab(home, R.id.ll_cart), R.id.rv_carts).getAdapter().getItemCount());
        assertEquals(3, list(tab(home, R.id.ll_wishlist), R.id.rv_searched_products).getAdapter().getItemCount());
    }

    @Test
    public void cartResumedAfterSignOutShowsNoCart() {
        home();
        // A second HomeActivity is built under a controller so it can be paused and resumed. Its
        // cart view is captured before the pause and checked again after the resume.
        ActivityController<HomeActivity> app = Robolectric.buildActivity(HomeActivity.class).setup();
        AppTestSupport.settle();
        View cart = tab(app.get(), R.id.ll_cart);
        app.pause();
        // The user is cleared while the activity is paused, so on resume the already-held cart
        // view must switch to its empty state.
        AppPreferences.getInstance(app.get()).clearUserDetails();
        app.resume();
        AppTestSupport.settle();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.llNoItemsInCart).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.rlData).getVisibility());
    }

    @Test
    public void recycledCartRowDropsTheDeletedProductsChips() {
        View cart = tab(home(), R.id.ll_cart);
        // Row 0, the 150 line, has one option chip. After it is deleted, the 2 x 25 line takes
        // position 0 and may reuse that row view. Its chip list must then be empty or have no
        // adapter.
        assertEquals(1, ((RecyclerView) row(cart, R.id.rv_carts, 0).findViewById(R.id.rvAttribute)).getAdapter().getItemCount());
        click(row(cart, R.id.rv_carts, 0).findViewById(R.id.ll_del));
        RecyclerView.Adapter chips = ((RecyclerView) row(cart, R.id.rv_carts, 0).findViewById(R.id.rvAttribute)).getAdapter();
        assertEquals(0, chips == null ? 0 : chips.getItemCount());
    }

    @Test
    public void checkoutFromTheCartWithCouponAndAddressPlacesACashOnDeliveryOrder() throws Exception {
        // Continue on the cart tab opens CartTwoActivity, the checkout.
        click(tab(home(), R.id.ll_cart).findViewById(R.id.tv_btn_continue));
        CartTwoActivity checkout = AppTestSupport.next(CartTwoActivity.class);
        View cart = screen(checkout);
        assertEquals(2, list(cart, R.id.rv_carts).getAdapter().getItemCount());
        ((EditText) cart.findViewById(R.id.etCuponCode)).setText("FLAT20");
        // FLAT20 is refused with the store's message. SAVE10 then takes 20 off 200, and (200 - 20)
        // x 1.15 = 207.
        click(cart.findViewById(R.id.tvBtnApplyCupon));
        assertEquals("This coupon has been used up", toast());
        ((EditText) cart.findViewById(R.id.etCuponCode)).setText("SAVE10");
        click(cart.findViewById(R.id.tvBtnApplyCupon));
        assertEquals("20.0", text(cart, R.id.tv_promo_code));
        assertEquals("207.0", text(cart, R.id.tvPayablePrice));
        // Address row 0 returns shipping 30 and payment type 1. With type 1, the final continue
        // lands on ThankYouActivity.
        pickAddress(checkout, cart, 0, 30, 1);
        assertEquals("Demo User", text(cart, R.id.tvUserName));
        click(cart.findViewById(R.id.tvBtnContinue));
        View payment = screen(checkout);
        // On the payment step, VAT is taken after the discount: 15% of 180 is 27. Then 180 + 27 +
        // 30 shipping = 237.
        assertEquals("200.0", text(payment, R.id.tvPrice));
        assertEquals("20.0", text(payment, R.id.tvPromocodeOffer));
        assertEquals("27.0", text(payment, R.id.tvTax));
        assertEquals("237.0", text(payment, R.id.tvPayablePrice));
        click(payment.findViewById(R.id.tvBtnContinue));
        ThankYouActivity done = AppTestSupport.next(ThankYouActivity.class);
        // Placing the order finishes the checkout, so back cannot return to it.
        assertTrue(checkout.isFinishing());
        assertEquals("#ORD-1009", text(done.getWindow().getDecorView(), R.id.tvOrderId));
        assertPlacedTotal(payment);
        backHome(done);
    }

    /** The summary's payable amount is what the store charged for the order just placed. */
    private static void assertPlacedTotal(View payment) throws Exception {
        // Reads the last row of the store's orders table, so this must run right after the order
        // is placed. Both summary fields must match that total to within half a cent.
        JsonArray orders = OrdersTest.store("orders");
        double total = orders.get(orders.size() - 1).getAsJsonObject().get("total").getAsDouble();
        assertEquals(total, Double.parseDouble(text(payment, R.id.tvPayablePrice)), 0.005);
        assertEquals(total, Double.parseDouble(text(payment, R.id.tvAmntToBePaid)), 0.005);
    }

    @Test
    public void buyNowAndTheDetailsCartIconCheckOutWithVatAndAnOnlinePaymentStaysPending() throws Exception {
        // Row 1 of the wishlist tab opens that product's details.
        click(row(tab(home(), R.id.ll_wishlist), R.id.rv_searched_products, 1));
        ProductDetailsActivity details = AppTestSupport.next(ProductDetailsActivity.class);
        click(details.findViewById(R.id.tv_buy));
        // The main looper is run 1000 ms ahead, so anything Buy now posted with a delay up to then
        // runs before the next checkout is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        AppTestSupport.settle();
        View bought = screen(AppTestSupport.next(CartTwoActivity.class));
        // The bought product alone costs 520, with 78 VAT at 15%.
        assertEquals("VAT", text(bought, R.id.tvTaxType));
        assertEquals("520.0", text(bought, R.id.tvPrice));
        assertEquals("78.0", text(bought, R.id.tvTax));
        // The details screen is still alive, so its cart icon opens a second checkout for the
        // cart. Its payable amount is 520 + 78 = 598.
        click(details.findViewById(R.id.ivCart));
        CartTwoActivity checkout = AppTestSupport.next(CartTwoActivity.class);
        View cart = screen(checkout);
        assertEquals("598.0", text(cart, R.id.tvPayablePrice));
        // Address row 1 returns shipping 60 and payment type 2, so 598 + 60 = 658. With type 2,
        // the order lands on PendingPayementActivity instead of the thank-you screen.
        pickAddress(checkout, cart, 1, 60, 2);
        click(cart.findViewById(R.id.tvBtnContinue));
        View payment = screen(checkout);
        assertEquals("658.0", text(payment, R.id.tvPayablePrice));
        click(payment.findViewById(R.id.tvBtnContinue));
        PendingPayementActivity pending = AppTestSupport.next(PendingPayementActivity.class);
        // The same order code as in the cash-on-delivery test is expected here.
        assertEquals("#ORD-1009", text(pending.getWindow().getDecorView(), R.id.tvOrderId));
        assertPlacedTotal(payment);
        backHome(pending);
    }
}
