/*
 * Tests of the profile tab on the main screen for a driver seeded with status 102. openProfileTab
 * seeds the driver, selects the tab, and waits until the name is shown, so the driver document has
 * loaded. tapSetting opens the settings row at an adapter position: 2 for car details, 4 for
 * documents and 6 for logout. The tests check that the tab follows later document changes and that
 * a cleared profile model does not. They also check that car and document edits change only their
 * own fields and return to the tab, and that logout signs out, stops tracking and deletes only
 * this driver's token.
 */
package com.dalvetia.velorider.driver.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetia.velorider.R;
import com.dalvetia.velorider.SignInActivity;
import com.dalvetia.velorider.driver.activities.MainDriverActivity;
import com.dalvetia.velorider.driver.ui.profile.ProfileViewModel;
import com.dalvetia.velorider.utils.DraneTecUtils;
import com.dranetec.sdk.DraneTec;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/** An approved driver (102) on the profile tab of the main screen. */
public class ProfileTabTest extends DriverAppTest {

    private MainDriverActivity openProfileTab() {
        seedDriver(102);
        MainDriverActivity a = Robolectric.buildActivity(MainDriverActivity.class).setup().get();
        ((BottomNavigationView) a.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_profile);
        // The full name appears only after the driver document is read, so each test starts from
        // loaded data.
        await(() -> "Ann Lee".contentEquals(text(a, R.id.textView_name)));
        return a;
    }

    private static void tapSetting(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.recyclerView_settings);
        // Scrolling first lays the row out, because findViewHolderForAdapterPosition returns null
        // for a position that is not laid out.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void tabShowsTheDriverLiveAndHandsOutTheCode() {
        MainDriverActivity a = openProfileTab();
        assertEquals("Driver Code : QX7P2K", text(a, R.id.textView_code).toString());
        Map<String, Object> rename = new HashMap<>();
        rename.put("first_name", "Anna");
        // The rename happens only in Firestore, so the tab must pick it up from the live document.
        await(root("Driver").document(uid).update(rename));
        await(() -> "Anna Lee".contentEquals(text(a, R.id.textView_name)));

        a.findViewById(R.id.imageView_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy must put the bare code on the clipboard, while share sends it inside a longer text.
        assertEquals("QX7P2K", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        a.findViewById(R.id.imageView_share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("QX7P2K"));
    }

    @Test
    public void clearedProfileModelStopsListening() {
        seedDriver(102);
        ViewModelStore store = new ViewModelStore();
        ProfileViewModel model = new ViewModelProvider(store, new ViewModelProvider.NewInstanceFactory()).get(ProfileViewModel.class);
        // Waiting for the first driver value means the listener is attached before the store is
        // cleared.
        await(() -> model.getDriver().getValue() != null);
        store.clear();
        Map<String, Object> rename = new HashMap<>();
        rename.put("first_name", "Anna");
        await(root("Driver").document(uid).update(rename));
        // Idling delivers any pending callbacks, so a listener still attached would have had its
        // chance to change the name.
        idle();
        assertEquals("Ann", model.getDriver().getValue().getFirst_name());
    }

    @Test
    public void approvedDriverEditsCarInformation() {
        MainDriverActivity a = openProfileTab();
        tapSetting(a, 2);
        assertEquals(R.id.settingsCarFragment, destination(a));
        // When opened from settings, the car screen labels its button Save rather than Next.
        assertEquals("Save", text(a, R.id.button_next).toString());
        // The spinner starts at the stored category.
        assertEquals("SUV", ((Spinner) a.findViewById(R.id.spinner_categories)).getSelectedItem());
        fill(a, R.id.editText_model, "Kuga");
        a.findViewById(R.id.button_next).performClick();
        await(() -> destination(a) == R.id.navigation_profile);

        // Only the model changed: category, colour, status 102 and the profile fields keep their
        // seeded values.
        Map<String, Object> doc = driverDoc();
        assertEquals("Kuga", doc.get("car_model"));
        assertEquals("SUV", doc.get("car_category"));
        assertEquals("Blue", doc.get("car_color"));
        assertEquals(102L, doc.get("profile_status_code"));
        assertEquals("Ann", doc.get("first_name"));
    }

    @Test
    public void documentUploadStoresItsPath() {
        MainDriverActivity a = openProfileTab();
        tapSetting(a, 4);
        assertEquals(R.id.documentsFragment, destination(a));
        // HACK and TLC licenses are asked of New York drivers only
        assertEquals(View.GONE, a.findViewById(R.id.imageView_hack_license).getVisibility());
        takePhoto(a, a.findViewById(R.id.imageView_license));
        await(() -> a.findViewById(R.id.progressBar_submit).getVisibility() == View.GONE);
        a.findViewById(R.id.Submit).performClick();
        await(() -> destination(a) == R.id.navigation_profile);

        Map<String, Object> doc = driverDoc();
        assertTrue(((String) doc.get("driver_LIC_imageURL")).startsWith("Driver_LIC/" + uid));
        // The registration photo was not replaced, so its seeded path stays.
        assertEquals("CAR_REGISTRATION/a.jpeg", doc.get("car_registration_imageURL"));
    }

    @Test
    public void logoutDeletesTheTokensSignsOutAndStopsTracking() {
        // Two token documents that differ only in user_id: one for this driver and one for another
        // user.
        Map<String, Object> token = new HashMap<>();
        token.put("user_id", uid);
        token.put("user_type", "driver");
        token.put("platform", "Android");
        await(root("FCM_Tokens").document("mine").set(token));
        token.put("user_id", "someone-else");
        await(root("FCM_Tokens").document("theirs").set(token));
        MainDriverActivity a = openProfileTab();
        // Tracking is started here so that logout has something to stop.
        DraneTec tracking = DraneTec.getInstance(DraneTecUtils.INSTANCE.getPubKey(app)).start();
        await(tracking::isRunning);

        tapSetting(a, 6);
        // Logout asks for confirmation, and the positive button goes ahead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(a::isFinishing);

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(SignInActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Tracking may stop after the activity is finishing, so this is awaited rather than
        // checked once.
        await(() -> !tracking.isRunning());
        Task<DocumentSnapshot> mine = root("FCM_Tokens").document("mine").get();
        Task<DocumentSnapshot> theirs = root("FCM_Tokens").document("theirs").get();
        await(() -> mine.isComplete() && theirs.isComplete());
        // Only the token whose user_id is this driver's is deleted.
        assertFalse(mine.getResult().exists());
        assertTrue(theirs.getResult().exists());
    }
}
