package com.dalvetia.velorider.driver.profile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.Navigation;

import com.dalvetia.velorider.DriverTestRunner;
import com.dalvetia.velorider.R;
import com.dranetec.sdk.config.HTConfig;
import com.dranetec.sdk.utils.DraneTecInitProvider;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import local.tracking.TrackingServer;

/**
 * A signed-in driver in the driver app, with the tracking SDK pointed at the tracking server
 * stand-in on loopback and camera and location permissions granted.
 */
@RunWith(DriverTestRunner.class)
public abstract class DriverAppTest {
    protected Application app;
    protected TrackingServer server;
    protected String uid;

    @Before
    public void startDriverWorld() throws Exception {
        // The SDK keeps its state in statics; each test starts from a fresh app.
        String[][] statics = {{"com.dranetec.sdk.DraneTec", "sInstance"}, {"com.dranetec.sdk.CoreSDKState", "sInstance"},
                {"com.dranetec.sdk.CoreSDKProvider", "sTrackingStateObserver"}, {"com.dranetec.sdk.persistence.DataStore", "sInstance"},
                {"com.dranetec.sdk.persistence.database.DBHelper", "sInstance"}, {"com.dranetec.sdk.config.HTConfig", "sConfig"},
                {"com.dranetec.sdk.config.HTConfig", "sStorage"}, {"org.greenrobot.eventbus.EventBus", "defaultInstance"}};
        for (String[] s : statics) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(DraneTecInitProvider.class, app.getPackageName() + ".dranetec-init");
        server = new TrackingServer();
        app.getSharedPreferences(HTConfig.class.getName(), Context.MODE_PRIVATE).edit()
                .putString("base_API_URL", server.url()).commit();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        uid = signIn("+15550100");
    }

    @After
    public void stopServer() {
        server.close();
    }

    private String signIn(String phone) {
        String[] verificationId = new String[1];
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60, TimeUnit.SECONDS, null,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override public void onVerificationCompleted(PhoneAuthCredential credential) {}
                    @Override public void onVerificationFailed(FirebaseException e) {}
                    @Override public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        verificationId[0] = id;
                    }
                });
        idle();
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
        if (status == 102) {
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
        await(root("Driver").document(uid).set(d));
    }

    protected Map<String, Object> driverDoc() {
        Task<DocumentSnapshot> read = root("Driver").document(uid).get();
        await(read);
        return read.getResult().getData();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void await(Task<?> task) {
        await(task::isComplete);
    }

    /** Runs the main looper until the condition holds (10 s at most); uploads and saves finish on other threads. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not reached");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The service intents the app started since the last call. */
    protected List<Intent> startedServices() {
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) started.add(i);
        return started;
    }

    /** Runs the services the app started, as the system would; returns their actions. */
    @SuppressWarnings("unchecked")
    protected List<String> runStartedServices() throws ClassNotFoundException {
        List<String> actions = new ArrayList<>();
        for (Intent i : startedServices()) {
            actions.add(i.getAction());
            Robolectric.buildService((Class<? extends Service>) Class.forName(i.getComponent().getClassName()), i)
                    .create().startCommand(0, 1);
        }
        return actions;
    }

    static CharSequence text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText();
    }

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
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 0, 0);
        idle();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        idle();
    }
}
