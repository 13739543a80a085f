/*
 * Robolectric tests of the account's address book, run against the store server that each test
 * starts again. CartTest's helpers open the screens and read the list rows. The list screen is
 * built through an ActivityController that the test keeps, so after the add or edit form finishes
 * it can pause and resume the list to load it again and count the rows. A Geocoder shadow returns
 * a fixed address for the location test. The last test replaces the edit reply and then stops the
 * server, to check the form when a save does not go through.
 */
package app.wm.beautyapp;

import static app.wm.beautyapp.CartTest.click;
import static app.wm.beautyapp.CartTest.list;
import static app.wm.beautyapp.CartTest.row;
import static app.wm.beautyapp.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.wm.beautyapp.activities.AddAddressActivity;
import app.wm.beautyapp.activities.SelectAddressActivity;

/** The account's addresses. Seeded: 1 Riyadh (cash on delivery), 2 Dubai. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /** The platform Geocoder answers with {@link #found}. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Static so the test can set it before the form asks; the shadow ignores the coordinates
         * and the max count.
         */
        static List<Address> found;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return found;
        }
    }

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /** Account tab, My addresses: the list screen, kept by its controller so that it can come back. */
    private static ActivityController<SelectAddressActivity> addresses() {
        // The list screen is built from the intent that the profile entry started, rather than
        // through next, so the test keeps the controller and can drive its lifecycle.
        click(CartTest.tab(CartTest.home(), R.id.ll_my_profile).findViewById(R.id.tvMyAddresses));
        ActivityController<SelectAddressActivity> screen = Robolectric.buildActivity(SelectAddressActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        AppTestSupport.settle();
        return screen;
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static int count(ActivityController<SelectAddressActivity> screen) {
        // Pausing and resuming the kept screen makes it load the list again after a form has
        // finished, and settle waits for the reply.
        screen.pause().resume();
        AppTestSupport.settle();
        return list(root(screen.get()), R.id.rv_address).getAdapter().getItemCount();
    }

    private static void yes() {
        // Confirms the latest alert; both the edit and the delete prompts use it.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static AddAddressActivity edit(ActivityController<SelectAddressActivity> screen, int pos) {
        // Editing asks for confirmation first, and the form starts only after yes.
        click(row(root(screen.get()), R.id.rv_address, pos).findViewById(R.id.ll_edit_pro));
        yes();
        return AppTestSupport.next(AddAddressActivity.class);
    }

    /** Picks a row of the country, state or city dialog opened by the given field. */
    private static void pick(Activity form, int field, int pos) {
        // Country, state and city share the same dialog layout and list id, so one helper picks a
        // row from any of them. The dialog must close once a row is picked.
        click(form.findViewById(field));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(row(dialog.findViewById(R.id.rv_country), R.id.rv_country, pos).findViewById(R.id.rl_country));
        assertFalse(dialog.isShowing());
    }

    private static void type(Activity form, int field, String value) {
        ((EditText) form.findViewById(field)).setText(value);
    }

    @Test
    public void accountAddressesAreListedEditedAndDeleted() {
        ActivityController<SelectAddressActivity> screen = addresses();
        View first = row(root(screen.get()), R.id.rv_address, 0);
        assertEquals(2, list(root(screen.get()), R.id.rv_address).getAdapter().getItemCount());
        // Opened from the account menu, the rows show no selection radio button.
        assertEquals(View.GONE, first.findViewById(R.id.rb_button).getVisibility());
        assertEquals("Demo User", text(first, R.id.tv_name));
        AddAddressActivity form = edit(screen, 0);
        // The form for an existing address uses the edit title and is filled with that address's
        // region and city.
        assertEquals(form.getString(R.string.edit_address), text(root(form), R.id.tvTittle));
        assertEquals("Riyadh Region", text(root(form), R.id.tv_state));
        assertEquals("Riyadh", text(root(form), R.id.tvCity));
        type(form, R.id.et_name, "Mona");
        click(form.findViewById(R.id.tv_btn_save));
        assertTrue(form.isFinishing());
        // Deletes the second address after confirming. Once the list reloads, only the edited
        // address remains, showing the new first name.
        click(row(root(screen.get()), R.id.rv_address, 1).findViewById(R.id.iv_delete));
        yes();
        assertEquals(1, count(screen));
        assertEquals("Mona User", text(row(root(screen.get()), R.id.rv_address, 0), R.id.tv_name));
    }

    @Test
    public void newAddressNeedsItsFieldsAndPicksCountryStateAndCity() {
        ActivityController<SelectAddressActivity> screen = addresses();
        click(screen.get().findViewById(R.id.rl_add_address));
        AddAddressActivity form = AppTestSupport.next(AddAddressActivity.class);
        click(form.findViewById(R.id.tv_btn_save));
        // Saving an empty form shows an error under each required field listed here.
        for (int error : new int[]{R.id.tv_frst_name_error, R.id.tv_phone_error, R.id.tv_country_error, R.id.tv_city_error}) {
            assertEquals(View.VISIBLE, form.findViewById(error).getVisibility());
        }
        click(form.findViewById(R.id.rl_state));
        // A state needs a country first, and a city needs a state. Each blocked tap only shows a
        // toast.
        assertEquals(form.getString(R.string.select_country_first), ShadowToast.getTextOfLatestToast());
        pick(form, R.id.rl_country, 0);
        assertEquals("Saudi Arabia", text(root(form), R.id.tv_country));
        click(form.findViewById(R.id.rl_city));
        assertEquals(form.getString(R.string.no_city_available), ShadowToast.getTextOfLatestToast());
        // The second state, then the second city of that state.
        pick(form, R.id.rl_state, 1);
        pick(form, R.id.rl_city, 1);
        assertEquals("Makkah", text(root(form), R.id.tvCity));
        type(form, R.id.et_name, "Lina");
        type(form, R.id.et_last_name, "Saad");
        type(form, R.id.et_address_name, "7 Corniche Road");
        type(form, R.id.et_phone, "0500000002");
        type(form, R.id.et_pin, "21577");
        click(form.findViewById(R.id.tv_btn_save));
        assertTrue(form.isFinishing());
        // The new address is added after the two seeded ones, in third place.
        assertEquals(3, count(screen));
        assertEquals("Lina Saad", text(row(root(screen.get()), R.id.rv_address, 2), R.id.tv_name));
    }

    @Test
    @Config(shadows = FixedGeocoder.class)
    public void currentLocationFillsCityPinAndAddressLine() {
        // The permission grant, an enabled GPS provider and a last known fix let the form read a
        // location without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.69);
        here.setLongitude(46.68);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address found = new Address(Locale.ENGLISH);
        found.setLatitude(24.69);
        found.setLongitude(46.68);
        found.setPremises("Tower 3");
        found.setSubLocality("Olaya");
        found.setLocality("Riyadh");
        found.setPostalCode("12211");
        // The geocoder shadow answers any coordinates with this one address.
        FixedGeocoder.found = Collections.singletonList(found);

        ActivityController<SelectAddressActivity> screen = addresses();
        click(screen.get().findViewById(R.id.rl_add_address));
        AddAddressActivity form = AppTestSupport.next(AddAddressActivity.class);
        click(form.findViewById(R.id.rlCurrentLocation));
        assertEquals("Riyadh", text(root(form), R.id.etCityName));
        assertEquals("12211", text(root(form), R.id.et_pin));
        // The address line joins the premises and the sub-locality with a comma and no space.
        assertEquals("Tower 3,Olaya", text(root(form), R.id.et_address_name));
    }

    @Test
    public void failedSaveTakesItsProgressAway() throws Exception {
        AddAddressActivity form = edit(addresses(), 0);
        // a reply that is not the address list: the form stays and shows the reply's message
        OrdersTest.editReplies("getEditAddressPram", reply -> {
            reply.addProperty("message", "Address updated");
            reply.add("data", new JsonObject());
        });
        click(form.findViewById(R.id.tv_btn_save));
        assertEquals("Address updated", AppTestSupport.toast());
        // With the server stopped the save fails. The form must stay open, and every dialog shown
        // so far, a progress dialog included, must be closed.
        AppTestSupport.stopServer();
        click(form.findViewById(R.id.tv_btn_save));
        assertFalse(form.isFinishing());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }
}
