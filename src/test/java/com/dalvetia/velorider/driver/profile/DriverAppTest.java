/*
 * Base class for the profile tests. Before each test it grants the camera permission and signs in
 * by phone through Firebase Auth, keeping the user's id in uid. The verification id comes from
 * onCodeSent and the code comes from the last word of the first FirebaseAuth log message, so
 * nothing is typed. Driver documents live under Live/Root/Driver keyed by uid: seedDriver writes
 * one and driverDoc reads it back, and both block on the Firestore task. The static helpers read
 * and fill views, report the current navigation destination, and drive a camera capture through
 * the image chooser.
 */
package com.dalvetia.velorider.driver.profile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.Navigation;

import com.dalvetia.velorider.DriverTestRunner;
import com.dalvetia.velorider.R;
import com.dranetec.sdk.SdkTestBase;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A signed-in driver in the driver app, with the tracking SDK run against the tracking server
 * stand-in on loopback (SdkTestBase) and the camera permission granted.
 */
@RunWith(DriverTestRunner.class)
public abstract class DriverAppTest extends SdkTestBase {
    /**
     * Set by signInDriver before each test; seedDriver, driverDoc and the subclasses use it as the
     * driver document id.
     */
    protected String uid;

    @Before
    public void signInDriver() {
        // Granted before each test, so any check of the camera permission finds it granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        uid = signIn("+15550100");
    }

    private String signIn(String phone) {
        // A one-element array lets the anonymous callback store the id; it stays null if
        // onCodeSent never runs.
        String[] verificationId = new String[1];
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60, TimeUnit.SECONDS, null,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override public void onVerificationCompleted(PhoneAuthCredential credential) {}
                    @Override public void onVerificationFailed(FirebaseException e) {}
                    @Override public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        verificationId[0] = id;
                    }
                });
        // Running the main looper delivers the verification callbacks before the log and the id
        // are read.
        idle();
        // The code is the text after the last space; if there is no space, lastIndexOf returns -1
        // and the whole message is used.
        String log = ShadowLog.getLogsForTag("FirebaseAuth").get(0).msg;
        await(FirebaseAuth.getInstance().signInWithCredential(
                PhoneAuthProvider.getCredential(verificationId[0], log.substring(log.lastIndexOf(' ') + 1))));
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    protected static CollectionReference root(String collection) {
        return FirebaseFirestore.getInstance().collection("Live").document("Root").collection(collection);
    }

    /** Writes this driver's document: a new driver (100) or an approved one (102) with every step filled. */
    protected void seedDriver(long status) {
        Map<String, Object> d = new HashMap<>();
        d.put("phone", "+15550100");
        d.put("role", "driver");
        d.put("driver_code", "QX7P2K");
        d.put("profile_status_code", status);
        // Only status 102 gets the full profile; any other status writes only phone, role, driver
        // code and status.
        if (status == 102) {
            // Flat key and value pairs, read two at a time below.
            String[] fields = {"first_name", "Ann", "last_name", "Lee", "email_id", "ann@example.com", "address", "1 Main St",
                    "address_city", "newark", "address_state", "NJ", "address_zip", "07102", "date_of_birth", "1/15/1990",
                    "gender", "Female", "account_type", "Individual", "driver_license_number", "D123",
                    "driver_LIC_imageURL", "Driver_LIC/a.jpeg", "car_reg_number", "R456", "car_registration_imageURL",
                    "CAR_REGISTRATION/a.jpeg", "license_plat_number", "NJ-1", "car_category", "SUV", "car_company", "Ford",
                    "car_model", "Escape", "car_year", "2019", "car_color", "Blue", "insurance_company", "Acme",
                    "policy_number", "P789", "state", "New Jersey", "insurance_cert_imageURL", "INSURANCE_CERTIFICATE/a.jpeg",
                    "profile_image_url", "DRIVER_PROFILE_PICTURE/a.jpeg"};
            for (int i = 0; i < fields.length; i += 2) d.put(fields[i], fields[i + 1]);
            d.put("languages", java.util.Arrays.asList("English"));
        }
        // set replaces the whole document, so fields from an earlier write do not survive.
        await(root("Driver").document(uid).set(d));
    }

    protected Map<String, Object> driverDoc() {
        Task<DocumentSnapshot> read = root("Driver").document(uid).get();
        await(read);
        // getData returns null when the document does not exist.
        return read.getResult().getData();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Blocks through the inherited condition-based await until the task completes, whether it
     * succeeded or failed.
     */
    protected void await(Task<?> task) {
        await(task::isComplete);
    }

    static CharSequence text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText();
    }

    /**
     * Arguments alternate a view id and its text; an odd count throws on the missing text.
     */
    static void fill(Activity a, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    static int destination(Activity a) {
        return Navigation.findNavController(a, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    /** Taps an image, picks "Take Photo" and hands the camera's thumbnail back as the host would. */
    protected static void takePhoto(Activity activity, View image) {
        image.performClick();
        idle();
        // The latest dialog is taken as the chooser, and its item 0 as Take Photo.
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 0, 0);
        idle();
        // Consumes the camera request so the result can be delivered against it.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The data extra carries an 8 by 8 bitmap as the camera's thumbnail, returned with
        // RESULT_OK.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        idle();
    }
}
