/*
 * Exercises wishlist hearts, cart adds and Buy now on product screens, using ProductTest's helpers
 * to open them. answerLate and editReplies from OrdersTest delay or reshape a server reply before
 * the action. heart identifies a heart's state by the drawable resource it was created from, and
 * count reads a list's item count by view id. The server is started before each test and stopped
 * after it.
 */
package app.wm.beautyapp;

import static app.wm.beautyapp.ProductTest.chip;
import static app.wm.beautyapp.ProductTest.click;
import static app.wm.beautyapp.ProductTest.fromWishlist;
import static app.wm.beautyapp.ProductTest.home;
import static app.wm.beautyapp.ProductTest.open;
import static app.wm.beautyapp.ProductTest.row;
import static app.wm.beautyapp.ProductTest.text;
import static app.wm.beautyapp.AppTestSupport.toast;
import static app.wm.beautyapp.OrdersTest.answerLate;
import static app.wm.beautyapp.OrdersTest.editReplies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import app.wm.beautyapp.activities.AllProductActivity;
import app.wm.beautyapp.activities.CartTwoActivity;
import app.wm.beautyapp.activities.HomeActivity;
import app.wm.beautyapp.activities.LoginActivity;
import app.wm.beautyapp.activities.ProductDetailsActivity;
import app.wm.beautyapp.utils.AppPreferences;

/** The wishlist (hearts and tab), add to cart, Buy now and the cart icon on product details. */
@RunWith(RobolectricTestRunner.class)
public class WishlistCartTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    static int heart(View view) {
        // getCreatedFromResId returns the resource the drawable was loaded from. heart_fill,
        // product_wish and menu_wish_filled tell the states apart.
        return shadowOf(((ImageView) view.findViewById(R.id.iv_heart)).getDrawable()).getCreatedFromResId();
    }

    static int count(Activity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    @Test
    public void wishlistHeartsAndTab() {
        HomeActivity home = home();
        // The second home row is a wishlisted product. Its details show heart_fill, and a tap
        // switches to product_wish.
        ProductDetailsActivity rose = open(row(home.findViewById(R.id.rv_searched_products), 1));
        assertEquals(R.drawable.heart_fill, heart(rose.getWindow().getDecorView()));
        click(rose, R.id.iv_heart);
        assertEquals(R.drawable.product_wish, heart(rose.getWindow().getDecorView()));
        // Tapping a heart in the related list fills that row's heart.
        row(rose.findViewById(R.id.rv_searched_products), 0).findViewById(R.id.iv_heart).performClick();
        AppTestSupport.settle();
        assertEquals(R.drawable.menu_wish_filled, heart(row(rose.findViewById(R.id.rv_searched_products), 0)));

        click(home, R.id.ll_wishlist);
        View palette = row(home.findViewById(R.id.rv_searched_products), 0);
        // The tab shows the palette as wishlisted. Its heart tap leaves one item, because the rose
        // was removed on its details page.
        assertEquals(R.drawable.menu_wish_filled, heart(palette));
        palette.findViewById(R.id.iv_heart).performClick();
        AppTestSupport.settle();
        assertEquals(1, count(home, R.id.rv_searched_products));
        assertEquals("Oud Intense", text(open(row(home.findViewById(R.id.rv_searched_products), 0)), R.id.tv_product_name));
    }

    @Test
    public void guestIsAskedToLogIn() {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setFirstTimeLaunch(false);
        // English is saved so the login_first toasts match.
        prefs.saveSelectedLanguage("en");
        // Firebase has handed the installed app its token (HomeActivity needs a user to send an empty one).
        prefs.saveInPreference("fcm_token", "token-1");
        Activity login = AppTestSupport.startApp();
        assertEquals(LoginActivity.class, login.getClass());
        click(login, R.id.tv_skip);
        HomeActivity home = AppTestSupport.next(HomeActivity.class);
        click(home, R.id.ll_search);
        // Search lives in a fragment in R.id.container, so its views are found through that
        // fragment.
        View search = home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        ((EditText) search.findViewById(R.id.et_search)).setText("mascara");
        search.findViewById(R.id.tvSeach).performClick();
        AllProductActivity list = AppTestSupport.next(AllProductActivity.class);
        View card = row(list.findViewById(R.id.rv_searched_products), 0);
        card.findViewById(R.id.iv_heart).performClick();
        // A guest tapping a heart, on the result card or on the details page, is told to log in
        // first.
        assertEquals(list.getString(R.string.login_first), toast());
        ProductDetailsActivity pda = open(card);
        click(pda, R.id.iv_heart);
        assertEquals(pda.getString(R.string.login_first), toast());
    }

    @Test
    public void addToCartBuyNowAndCartIcon() {
        ProductDetailsActivity rose = fromWishlist(1);
        click(rose, R.id.tv_cart);
        assertEquals("Added to your cart", toast());
        // The add stores the cart id on the signed-in user.
        assertEquals("demo-cart", AppPreferences.getInstance(rose).getUserDetails().getCart_sid());
        click(rose, R.id.ivCart);
        CartTwoActivity cart = AppTestSupport.next(CartTwoActivity.class);
        assertEquals(3, count(cart, R.id.rv_carts));

        click(rose, R.id.tv_buy);
        // Moves the main looper clock forward by one second before settling, so anything posted
        // with up to that delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppTestSupport.settle();
        cart = AppTestSupport.next(CartTwoActivity.class);
        // The cart still counts three after Buy now.
        assertEquals(3, count(cart, R.id.rv_carts));

        // Opened from the cart by id, the heart follows the server's wishlist.
        ProductDetailsActivity again = open(row(cart.findViewById(R.id.rv_carts), 2));
        assertEquals("Rose Eau de Parfum", text(again, R.id.tv_product_name));
        // The heart shows heart_fill, as the product is on the server's wishlist.
        assertEquals(R.drawable.heart_fill, heart(again.getWindow().getDecorView()));
    }

    /** A slow network: Buy now opens the cart once the add has answered, with the item in it. */
    @Test
    public void buyNowWaitsForASlowAdd() throws Exception {
        ProductDetailsActivity rose = fromWishlist(1);
        // The add-to-cart reply is held back 1500 ms, and the returned latch is awaited below.
        CountDownLatch added = answerLate("getAddToCartParm", 1500);
        rose.findViewById(R.id.tv_buy).performClick();
        // One second of looper time is less than the delay, so the add has not yet answered here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        added.await();
        // Polls until the cart start is queued, which happens only after the late reply.
        AppTestSupport.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(3, count(AppTestSupport.next(CartTwoActivity.class), R.id.rv_carts));
    }

    /** A store that leaves out an empty combination list: the palette is still added. */
    @Test
    public void addToCartWithNoCombinationList() throws Exception {
        // Removes the combination key from the product-details data before the palette opens.
        editReplies("getProductDetailsPram", reply -> reply.getAsJsonObject("data").remove("combination"));
        click(fromWishlist(0), R.id.tv_cart);
        assertEquals("Added to your cart", toast());
    }

    /** Black comes in 50 ml only: picking it drops the 30 ml pick. */
    @Test
    public void everyOptionIsNeededToBuy() {
        ProductDetailsActivity palette = fromWishlist(0);
        // The foundation is the fifth related product.
        ProductDetailsActivity foundation = open(row(palette.findViewById(R.id.rv_searched_products), 4));
        chip(foundation, 0, 1);
        click(foundation, R.id.tv_cart);
        assertEquals("Please select Size", toast());
        click(foundation, R.id.tv_buy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppTestSupport.settle();
        // Buy now gives the same toast as the cart and opens no screen.
        assertEquals("Please select Size", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
