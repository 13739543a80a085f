/*
 * Drives the my-reviews and notifications screens against a test server that is started before
 * each test and stopped after it. Both screens are reached through openAccountRow, and their lists
 * are read with row and text from OrdersTest. Each test first changes the server's data through
 * store or copies and then opens or refreshes the screen, so the change is what gets shown. The
 * notification helper builds extra notifications from a seeded one and changes only the title,
 * order and date, so a test decides which row comes first. In the last test, the newer date comes
 * first in the list.
 */
package app.wm.beautyapp;

import static app.wm.beautyapp.OrdersTest.copies;
import static app.wm.beautyapp.OrdersTest.openAccountRow;
import static app.wm.beautyapp.OrdersTest.own;
import static app.wm.beautyapp.AppTestSupport.pullToRefresh;
import static app.wm.beautyapp.OrdersTest.row;
import static app.wm.beautyapp.OrdersTest.store;
import static app.wm.beautyapp.OrdersTest.text;
import static app.wm.beautyapp.AppTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;

import app.wm.beautyapp.activities.MyReviewsActivity;
import app.wm.beautyapp.activities.NotificationsActivity;
import app.wm.beautyapp.activities.OrderDetailsActivity;

/** My reviews (list, edit, delete) and notifications (pages, refresh, opening an order). */
@RunWith(RobolectricTestRunner.class)
public class ReviewsNotificationsTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /** A copy of a seeded notification with this title and order, the given minutes newer than now. */
    private static void notification(JsonObject seed, String title, int order, int minutes) throws Exception {
        // deepCopy leaves the seeded notification in the store unchanged while the copy's fields
        // are set.
        JsonObject n = seed.deepCopy();
        // Only the first entry of the en array is replaced, and the tests read that entry back as
        // the row's title in R.id.id.
        n.getAsJsonArray("en").set(0, new JsonPrimitive(title));
        n.addProperty("order", order);
        // LocalDateTime.toString puts a T between date and time and may add fractions of a second.
        // Swapping the T for a space and keeping 19 characters leaves the yyyy-MM-dd HH:mm:ss
        // form.
        n.addProperty("date", LocalDateTime.now().plusMinutes(minutes).toString().replace('T', ' ').substring(0, 19));
        // The copy is appended to the server's list. A larger minutes value makes it newer, which
        // puts it above older rows.
        store("notifications").add(n);
    }

    @Test
    public void myReviewsListEditAndDelete() {
        MyReviewsActivity reviews = openAccountRow(R.id.tvMyReviews, MyReviewsActivity.class);
        RecyclerView rv = reviews.findViewById(R.id.rv_my_reviews);
        // Three seeded reviews are shown, and the first row is the review tied to order ORD-1004.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Good but pricey", text(row(rv, 0), R.id.tvReviewTittle));
        assertEquals("ORD-1004", text(row(rv, 0), R.id.tv_order_id));

        row(rv, 0).findViewById(R.id.ll_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting the edit dialog before filling it must bring up the title error. The fields
        // are typed only after that check.
        dialog.findViewById(R.id.tv_btn_register).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_title_error).getVisibility());
        ((EditText) dialog.findViewById(R.id.et_nick_name)).setText("Demo");
        ((EditText) dialog.findViewById(R.id.et_title)).setText("Worth it");
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("Lasts long.");
        ((RatingBar) dialog.findViewById(R.id.rb_rating)).setRating(5);
        dialog.findViewById(R.id.tv_btn_register).performClick();
        // The edit toast and the new title and rating are read only after settle returns.
        AppTestSupport.settle();
        assertEquals("Review edited successfully", toast());
        assertEquals("Worth it", text(row(rv, 0), R.id.tvReviewTittle));
        assertEquals(5f, ((RatingBar) row(rv, 0).findViewById(R.id.rb_rating)).getRating(), 0);

        // Deleting the second row drops the count from three to two. The review that was third
        // then sits at index 1.
        row(rv, 1).findViewById(R.id.iv_delete).performClick();
        AppTestSupport.settle();
        assertEquals("Review deleted successfully", toast());
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Lovely colour", text(row(rv, 1), R.id.tvReviewTittle));
    }

    @Test
    public void reviewWithOrderShowsItsOrderInARowThatHadNone() throws Exception {
        // The third seeded review gets order 0 before the screen opens.
        store("reviews").get(2).getAsJsonObject().addProperty("order", 0);
        MyReviewsActivity reviews = openAccountRow(R.id.tvMyReviews, MyReviewsActivity.class);
        RecyclerView rv = reviews.findViewById(R.id.rv_my_reviews);
        // The first row starts with its order block hidden.
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.llOrderId).getVisibility());
        row(rv, 0).findViewById(R.id.iv_delete).performClick();
        AppTestSupport.settle();
        // After the delete, the review now at row 0 has an order, so the same row must show its id
        // and make the block visible again.
        assertEquals("ORD-1008", text(row(rv, 0), R.id.tv_order_id));
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.llOrderId).getVisibility());
    }

    @Test
    public void myReviewsKeepListWhenAFurtherPageGetsNoReply() throws Exception {
        // Adds enough reviews that the list needs a further page.
        copies("reviews", 0, 10);
        MyReviewsActivity reviews = openAccountRow(R.id.tvMyReviews, MyReviewsActivity.class);
        // The server is stopped after the first page has loaded, so the request for the next page,
        // made on reaching row 9, gets no reply.
        AppTestSupport.stopServer();
        row(reviews.findViewById(R.id.rv_my_reviews), 9);
        AppTestSupport.settle();
        // The unanswered page must not swap the list for the tvMsg message.
        assertEquals(View.GONE, reviews.findViewById(R.id.tvMsg).getVisibility());
    }

    @Test
    public void notificationsPageRefreshAndOpenTheirOrder() throws Exception {
        copies("notifications", 1, 11);
        NotificationsActivity screen = openAccountRow(R.id.tvNotifications, NotificationsActivity.class);
        RecyclerView rv = screen.findViewById(R.id.rv_notifications);
        // The first page holds ten notifications.
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("Order shipped", text(row(rv, 0), R.id.id));
        assertEquals("Your order ORD-1007 is on its way.", text(row(rv, 0), R.id.tvNotificationMsg));
        // Reaching the last row of the first page loads the rest, bringing the count to 13.
        // Pull-to-refresh then drops back to the first page of ten.
        row(rv, 9);
        AppTestSupport.settle();
        assertEquals(13, rv.getAdapter().getItemCount());
        pullToRefresh(screen);
        assertEquals(10, rv.getAdapter().getItemCount());

        row(rv, 0).performClick();
        OrderDetailsActivity details = AppTestSupport.next(OrderDetailsActivity.class);
        assertEquals("ORD-1007", text(details.findViewById(android.R.id.content), R.id.tv_order_id));
        assertEquals("Dispatched", text(details.findViewById(android.R.id.content), R.id.tv_order_status));
        // The second row opens nothing, so a row does not always lead to an order.
        row(rv, 1).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void orderOpenedFromANotificationKeepsItsHeaderAfterCancel() throws Exception {
        // A notification titled Order placed, for order 1 and one minute newer than now, becomes
        // row 0.
        notification(store("notifications").get(0).getAsJsonObject(), "Order placed", 1, 1);
        NotificationsActivity screen = openAccountRow(R.id.tvNotifications, NotificationsActivity.class);
        row(screen.findViewById(R.id.rv_notifications), 0).performClick();
        OrderDetailsActivity details = AppTestSupport.next(OrderDetailsActivity.class);
        View header = details.findViewById(android.R.id.content);
        assertEquals("SAR 139.25", text(header, R.id.tv_order_total));
        own(details, R.id.tv_btn_cancel).performClick();
        AppTestSupport.settle();
        assertEquals("Cancelled", text(header, R.id.tv_order_status));
        assertEquals("ORD-1001", text(header, R.id.tv_order_id));
        // The cancel changes only the status; the order id and the total read before the cancel
        // stay the same.
        assertEquals("SAR 139.25", text(header, R.id.tv_order_total));
    }

    @Test
    public void notificationsEmptyMessageAndRecycledTitles() throws Exception {
        JsonArray rows = store("notifications");
        JsonObject seed = rows.get(0).getAsJsonObject();
        // Empties the server's notifications but keeps the seed for the copies added later.
        while (rows.size() > 0) {
            rows.remove(0);
        }
        NotificationsActivity screen = openAccountRow(R.id.tvNotifications, NotificationsActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvNoNotifications).getVisibility());

        notification(seed, "Order shipped", 7, 1);
        pullToRefresh(screen);
        RecyclerView rv = screen.findViewById(R.id.rv_notifications);
        assertEquals("Order shipped", text(row(rv, 0), R.id.id));
        assertEquals(View.GONE, screen.findViewById(R.id.tvNoNotifications).getVisibility());

        // The newer notification has an empty title. Row 0 must show that empty title rather than
        // one left over from the row it reuses.
        notification(seed, "", 0, 2);
        pullToRefresh(screen);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("", text(row(rv, 0), R.id.id));
        assertEquals("Order shipped", text(row(rv, 1), R.id.id));
    }
}
