/*
 * Drives the order screens under Robolectric, against the store server that is started and stopped
 * around each test. It covers the orders list with paging, refresh and cancel, order details with
 * cancel, return and rating, and one date-format helper. Several helpers reach into that server by
 * reflection through AppTestSupport's static server field. store reads and edits its JSON tables
 * in place, holdReplies and editReplies wrap an entry of its api map of call handlers, and
 * answerLate replaces the HttpServer's /api/ context so that one call answers late on its own
 * thread. These let a test change data before the app asks for it, or fix the order in which
 * replies arrive. CartTest and CatalogueTest also use store and editReplies.
 */
package app.wm.beautyapp;

import static app.wm.beautyapp.AppTestSupport.pullToRefresh;
import static app.wm.beautyapp.AppTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;
import java.util.function.Function;

import app.wm.beautyapp.activities.HomeActivity;
import app.wm.beautyapp.activities.MyOrdersActivity;
import app.wm.beautyapp.activities.OrderDetailsActivity;
import app.wm.beautyapp.activities.ProductDetailsActivity;
import app.wm.beautyapp.activities.ReturnsOrderActivity;
import app.wm.beautyapp.modal.Orders;
import app.wm.beautyapp.modal.User;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppUtils;
import storeserver.StoreServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** My orders, order details with cancel and return, rating a delivered product. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /** Signed-in start, account tab, then one of its rows. */
    static <T extends Activity> T openAccountRow(int row, Class<T> screen) {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setFirstTimeLaunch(false);
        prefs.saveSelectedLanguage("en");
        prefs.saveUserDetails(new Gson().fromJson("{\"id\":\"1\",\"first_name\":\"Demo\",\"last_name\":\"User\",\"email\":\"demo@example.com\"}", User.class));
        HomeActivity home = (HomeActivity) AppTestSupport.startApp();
        // iv_menu opens the account tab. The row is clicked without a settle step, and next
        // returns the screen that the row started.
        home.findViewById(R.id.iv_menu).performClick();
        AppTestSupport.settle();
        home.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(row).performClick();
        return AppTestSupport.next(screen);
    }

    static View row(RecyclerView rv, int position) {
        // Scrolls first so that a far position gets a holder after the 1080 x 1920 layout. Laying
        // out row 9 this way is also how tests reach a list's end and ask for its next page.
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The screen's own view with this id, not one inside a list row. */
    static View own(Activity screen, int id) {
        // Searches breadth-first from the content view without entering any RecyclerView, so a
        // view with the same id inside a list row is never returned. Returns null when no such
        // view lies outside the lists.
        ArrayDeque<View> open = new ArrayDeque<>();
        open.add(screen.findViewById(android.R.id.content));
        while (!open.isEmpty()) {
            View v = open.poll();
            if (v.getId() == id) {
                return v;
            }
            if (v instanceof ViewGroup && !(v instanceof RecyclerView)) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    open.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }



    /** A field of the running store server (its data, its calls). */
    private static Object server(String field) throws Exception {
        Field server = AppTestSupport.class.getDeclaredField("server");
        Field f = StoreServer.class.getDeclaredField(field);
        server.setAccessible(true);
        f.setAccessible(true);
        // get(null) works because server is a static field. The object returned is the live one,
        // so changes made through it reach the running store.
        return f.get(server.get(null));
    }

    static JsonArray store(String table) throws Exception {
        // Returns the table array itself, so added rows or changed fields appear in the store's
        // later replies, as the 12-row paging test relies on.
        return ((JsonObject) server("db")).getAsJsonArray(table);
    }

    /** Holds the store's replies to this call until the latch is released. */
    @SuppressWarnings("unchecked")
    static CountDownLatch holdReplies(String call) throws Exception {
        // The api map is keyed by call name. The wrapper replaces the entry in place and stays for
        // the rest of this server's life.
        Map<String, Function<Object, Object>> calls = (Map<String, Function<Object, Object>>) server("api");
        Function<Object, Object> real = calls.get(call);
        CountDownLatch latch = new CountDownLatch(1);
        // The wait runs inside the store's handler for that call, so the app's request stays
        // unanswered until the test counts down. An interrupt ends the wait early, and the call is
        // still answered.
        calls.put(call, r -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return real.apply(r);
        });
        return latch;
    }

    /** The store's replies to this call, as edit words them (a store that leaves out a field). */
    @SuppressWarnings("unchecked")
    static void editReplies(String call, Consumer<JsonObject> edit) throws Exception {
        Map<String, Function<Object, Object>> calls = (Map<String, Function<Object, Object>>) server("api");
        Function<Object, Object> real = calls.get(call);
        // The real handler runs first. edit then changes the same reply object, for example
        // removing a field, before it is returned.
        calls.put(call, r -> {
            JsonObject reply = (JsonObject) real.apply(r);
            edit.accept(reply);
            return reply;
        });
    }

    /** A slow network: the store answers this call ms late, answering the calls sent meanwhile first. */
    static CountDownLatch answerLate(String call, long ms) throws Exception {
        Field running = AppTestSupport.class.getDeclaredField("server");
        running.setAccessible(true);
        Object storeServer = running.get(null);
        // serveApi is private, so reflection opens it. The new handler calls it to produce every
        // answer.
        Method serve = StoreServer.class.getDeclaredMethod("serveApi", HttpExchange.class);
        serve.setAccessible(true);
        CountDownLatch answered = new CountDownLatch(1);
        HttpServer http = (HttpServer) server("http");
        // The old /api/ context must be removed first, because HttpServer refuses a second context
        // on the same path.
        http.removeContext("/api/");
        http.createContext("/api/", ex -> {
            // Only a request whose path ends in /call is late. For example,
            // answerLate("getOrdersTrackPram", 500) delays that call by 500 ms and serves every
            // other call at once.
            boolean late = ex.getRequestURI().getPath().endsWith("/" + call);
            Runnable reply = () -> {
                try {
                    Thread.sleep(late ? ms : 0);
                    serve.invoke(storeServer, ex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The latch counts down after the late answer even if serving it threw, so a test
                // awaiting it is not left blocked.
                if (late) {
                    answered.countDown();
                }
            };
            // The late reply runs on a new thread, so the handler returns at once and calls sent
            // meanwhile are answered first.
            if (late) {
                new Thread(reply).start();
            } else {
                reply.run();
            }
        });
        return answered;
    }

    static void copies(String table, int index, int count) throws Exception {
        JsonArray rows = store(table);
        for (int k = 0; k < count; k++) {
            // Each copy is deep, so editing a copy leaves the source row alone. copies("orders",
            // 5, 4) adds ids 100 to 103 and codes ORD-2000 to ORD-2003.
            JsonObject c = rows.get(index).getAsJsonObject().deepCopy();
            c.addProperty("id", 100 + k);
            c.addProperty("code", "ORD-" + (2000 + k));
            rows.add(c);
        }
    }

    private OrderDetailsActivity openOrder(int position) {
        MyOrdersActivity orders = openAccountRow(R.id.tvMyOrders, MyOrdersActivity.class);
        row(orders.findViewById(R.id.rvAllOders), position).performClick();
        return AppTestSupport.next(OrderDetailsActivity.class);
    }

    @Test
    public void myOrdersPageRefreshLabelsAndCancel() throws Exception {
        // Four extra orders push the list past its first page of 10 rows.
        copies("orders", 5, 4);
        MyOrdersActivity orders = openAccountRow(R.id.tvMyOrders, MyOrdersActivity.class);
        RecyclerView rv = orders.findViewById(R.id.rvAllOders);
        assertEquals(10, rv.getAdapter().getItemCount());
        View first = row(rv, 0);
        assertEquals("ORD-1001", text(first, R.id.tv_order_id));
        assertEquals("Pending", text(first, R.id.tvStatus));
        assertEquals("Dispatched", text(row(rv, 2), R.id.tvStatus));
        assertEquals("Return Requested", text(row(rv, 5), R.id.tvStatus));
        // Laying out row 9 reaches the end of the list, and the settle lets the next page arrive,
        // for 12 rows in all.
        row(rv, 9);
        AppTestSupport.settle();
        assertEquals(12, rv.getAdapter().getItemCount());

        first = row(rv, 0);
        // Cancel on the pending row reports success, relabels the row Cancelled and hides its
        // cancel button.
        first.findViewById(R.id.tvCancel).performClick();
        AppTestSupport.settle();
        assertEquals("Order cancelled successfully", toast());
        assertEquals("Cancelled", text(row(rv, 0), R.id.tvStatus));
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.tvCancel).getVisibility());

        // A store row's status is changed behind the app's back. The refresh reloads page one only
        // (10 rows), and row 1 then reads Dispatched while tvMsg stays hidden.
        store("orders").get(1).getAsJsonObject().addProperty("status", 6);
        pullToRefresh(orders);
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("Dispatched", text(row(rv, 1), R.id.tvStatus));
        assertEquals(View.GONE, orders.findViewById(R.id.tvMsg).getVisibility());
    }

    @Test
    public void myOrdersKeepListWhenAFurtherPageGetsNoReply() throws Exception {
        copies("orders", 5, 4);
        MyOrdersActivity orders = openAccountRow(R.id.tvMyOrders, MyOrdersActivity.class);
        // The store stops before the next page is asked for, so that request gets no reply. The
        // list's message view must stay hidden all the same.
        AppTestSupport.stopServer();
        row(orders.findViewById(R.id.rvAllOders), 9);
        AppTestSupport.settle();
        assertEquals(View.GONE, orders.findViewById(R.id.tvMsg).getVisibility());
    }

    @Test
    public void orderDetailsHeaderLinesCancelAndProduct() {
        OrderDetailsActivity details = openOrder(0);
        assertEquals("ORD-1001", text(details.findViewById(android.R.id.content), R.id.tv_order_id));
        // The header shows the first order's code, its total of SAR 139.25 and the status Pending,
        // and the cancelled block starts hidden.
        assertEquals("SAR 139.25", text(details.findViewById(android.R.id.content), R.id.tv_order_total));
        assertEquals("Pending", text(details.findViewById(android.R.id.content), R.id.tv_order_status));
        RecyclerView lines = details.findViewById(R.id.rvOrderProducts);
        assertEquals(2, lines.getAdapter().getItemCount());
        assertEquals(View.GONE, details.findViewById(R.id.ll_cancelled).getVisibility());

        // own picks the screen's own cancel button rather than a view with that id inside a line
        // row.
        own(details, R.id.tv_btn_cancel).performClick();
        AppTestSupport.settle();
        assertEquals("Order cancelled successfully", toast());
        assertEquals("Cancelled", text(details.findViewById(android.R.id.content), R.id.tv_order_status));
        assertEquals(View.GONE, own(details, R.id.tv_btn_cancel).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_cancelled).getVisibility());
        assertTrue(text(details.findViewById(android.R.id.content), R.id.tv_cancelled_date).length() > 0);

        row(lines, 1).performClick();
        Intent product = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(8, product.getIntExtra("currentProductId", 0));
    }

    @Test
    public void returnWithReasonBackToDetails() throws Exception {
        OrderDetailsActivity details = openOrder(3);
        assertEquals("Delivered", text(details.findViewById(android.R.id.content), R.id.tv_order_status));
        String total = text(details.findViewById(android.R.id.content), R.id.tv_order_total);
        assertEquals(View.VISIBLE, own(details, R.id.tv_btn_return).getVisibility());
        // The reason list is opened before the reasons have arrived.
        CountDownLatch reasonsHeld = holdReplies("getCancelReasonPram");
        own(details, R.id.tv_btn_return).performClick();
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ReturnsOrderActivity returns = Robolectric.buildActivity(ReturnsOrderActivity.class, request).setup().get();
        // Register with no reason chosen shows the reason error.
        returns.findViewById(R.id.tv_btn_register).performClick();
        assertEquals(View.VISIBLE, returns.findViewById(R.id.tv_reason_error).getVisibility());
        // The reason dialog opens while the reasons are still held. Once they are released and
        // settled, its list fills with four reasons.
        returns.findViewById(R.id.rl_reason).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppTestSupport.settle();
        reasonsHeld.countDown();
        AppTestSupport.settle();
        RecyclerView reasons = dialog.findViewById(R.id.rv_country);
        assertEquals(4, reasons.getChildCount());
        // Row 1, Item damaged, fills the reason field. Register then sends the return and finishes
        // the screen.
        reasons.getChildAt(1).performClick();
        assertEquals("Item damaged", text(returns.findViewById(android.R.id.content), R.id.tv_reason));
        returns.findViewById(R.id.tv_btn_register).performClick();
        AppTestSupport.settle();
        assertEquals("Your return request has been sent", toast());
        assertTrue(returns.isFinishing());
        // The result is handed back by hand, with the launch intent as the request. Details must
        // then relabel the order Return Requested, hide the return button and keep the same total.
        shadowOf(details).receiveResult(request, shadowOf(returns).getResultCode(), shadowOf(returns).getResultIntent());
        assertEquals("Return Requested", text(details.findViewById(android.R.id.content), R.id.tv_order_status));
        assertEquals(View.GONE, own(details, R.id.tv_btn_return).getVisibility());
        assertEquals(total, text(details.findViewById(android.R.id.content), R.id.tv_order_total));

        // Opened again (its track answering last), the order in return offers no second return.
        CountDownLatch trackHeld = holdReplies("getOrdersTrackPram");
        details = openOrder(3);
        // The track call is released only after the screen has opened, so its reply is the last to
        // land.
        trackHeld.countDown();
        AppTestSupport.settle();
        assertEquals("Return Requested", text(details.findViewById(android.R.id.content), R.id.tv_order_status));
        assertEquals("Return requested", text(details.findViewById(android.R.id.content), R.id.tvReturnText));
        assertEquals(View.GONE, own(details, R.id.tv_btn_return).getVisibility());
    }

    /** Whichever reply answers last: no return 36 days after delivery, nor for an order returned since. */
    @Test
    public void returnOfferedOnlyForARecentDelivery() throws Exception {
        // Details answer 500 ms late on their own thread. await blocks until that answer has been
        // served, and only then does the settle step run.
        CountDownLatch detailsLate = answerLate("getOrdersDedtailsPram", 500);
        OrderDetailsActivity details = openOrder(7);
        detailsLate.await();
        AppTestSupport.settle();
        assertEquals("Delivered", text(details.findViewById(android.R.id.content), R.id.tv_order_status));
        assertEquals(View.GONE, own(details, R.id.tv_btn_return).getVisibility());

        // Delivered yesterday, then taken back at once (no request entry).
        JsonObject order = store("orders").get(3).getAsJsonObject();
        JsonObject returned = order.getAsJsonArray("track").get(3).getAsJsonObject().deepCopy();
        returned.addProperty("status", 5);
        order.getAsJsonArray("track").add(returned);
        order.addProperty("status", 5);
        CountDownLatch trackLate = answerLate("getOrdersTrackPram", 500);
        details = openOrder(3);
        trackLate.await();
        AppTestSupport.settle();
        // The late track reply leaves the order reading Returned, with no return button.
        assertEquals("Returned", text(details.findViewById(android.R.id.content), R.id.tv_order_status));
        assertEquals(View.GONE, own(details, R.id.tv_btn_return).getVisibility());
    }

    /** Opened from a notification after signing out: cancel and return need a user, and do nothing. */
    @Test
    public void noStoredUserCancelAndReturnDoNothing() throws Exception {
        // The order carries only an id, and this test saves no user. Cancel is tapped on a pending
        // order, and a full return is attempted on a delivered one.
        OrderDetailsActivity pending = fromNotification(1);
        own(pending, R.id.tv_btn_cancel).performClick();
        AppTestSupport.settle();
        OrderDetailsActivity delivered = fromNotification(4);
        own(delivered, R.id.tv_btn_return).performClick();
        ReturnsOrderActivity returns = Robolectric.buildActivity(ReturnsOrderActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        AppTestSupport.settle();
        returns.findViewById(R.id.rl_reason).performClick();
        AppTestSupport.settle();
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_country)).getChildAt(1).performClick();
        returns.findViewById(R.id.tv_btn_register).performClick();
        AppTestSupport.settle();
        // Neither action reached the store: row 0 keeps status 0 and row 3 keeps status 3.
        assertEquals(0, store("orders").get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals(3, store("orders").get(3).getAsJsonObject().get("status").getAsInt());
    }

    private static OrderDetailsActivity fromNotification(int id) {
        // Builds OrderDetailsActivity directly from a currentOrder extra, without starting the app
        // or saving a user.
        Orders order = new Orders();
        order.setId(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("currentOrder", order);
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        AppTestSupport.settle();
        return details;
    }

    @Test
    public void returnedOrderTimeline() {
        OrderDetailsActivity details = openOrder(6);
        View screen = details.findViewById(android.R.id.content);
        assertEquals("Returned", text(screen, R.id.tv_order_status));
        // A returned order shows its returned block and the text Returned, and offers no return.
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_returned).getVisibility());
        assertEquals("Returned", text(screen, R.id.tvReturnText));
        assertEquals(View.GONE, own(details, R.id.tv_btn_return).getVisibility());
    }

    @Test
    public void serverTimesInTheNoonHourShowAsPm() {
        // 12:30:00 must read 12:30 PM and 00:30:00 must read 12:30 AM. These are the two hours
        // where a 12-hour clock differs from the hour value in form.
        assertTrue(AppUtils.convertDateFormat("2024-05-06 12:30:00", AppUtils.serverDateTime, AppUtils.orderStatusDate).endsWith("12:30 PM"));
        assertTrue(AppUtils.convertDateFormat("2024-05-06 00:30:00", AppUtils.serverDateTime, AppUtils.orderStatusDate).endsWith("12:30 AM"));
    }

    @Test
    public void rateDeliveredProductWithFieldErrors() {
        OrderDetailsActivity details = openOrder(3);
        RecyclerView lines = details.findViewById(R.id.rvOrderProducts);
        assertEquals(View.GONE, row(lines, 0).findViewById(R.id.tv_btn_rate).getVisibility());
        row(lines, 1).findViewById(R.id.tv_btn_rate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty submit shows the name, title and comment errors, plus a toast asking for a
        // rating.
        dialog.findViewById(R.id.tv_btn_register).performClick();
        assertEquals("Please enter a name", ((TextView) dialog.findViewById(R.id.tv_name_error)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_title_error).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_comment_error).getVisibility());
        assertEquals("Please give a rating", toast());

        ((EditText) dialog.findViewById(R.id.et_nick_name)).setText("Demo");
        ((EditText) dialog.findViewById(R.id.et_title)).setText("Soft");
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("Blends well.");
        ((RatingBar) dialog.findViewById(R.id.rb_rating)).setRating(4);
        dialog.findViewById(R.id.tv_btn_register).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_name_error).getVisibility());
        AppTestSupport.settle();
        assertEquals("Review added successfully", toast());
        assertTrue(!dialog.isShowing());
        assertEquals(View.GONE, row(lines, 1).findViewById(R.id.tv_btn_rate).getVisibility());

        // A tap that lands while the rows are rebinding (before the next layout) is let go.
        View first = row(lines, 0);
        // notifyDataSetChanged with no layout afterwards leaves the held row view stale, so
        // clicking it must start no activity.
        lines.getAdapter().notifyDataSetChanged();
        first.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void cancelledOrdersProductsSayCancelled() {
        RecyclerView lines = openOrder(4).findViewById(R.id.rvOrderProducts);
        // Each line of a cancelled order is labelled Cancelled in its own status field.
        assertEquals("Cancelled", text(row(lines, 0), R.id.tvStatus));
    }
}
