/*
 * Takes a new driver, status 100, through the four onboarding screens: profile, account type, car
 * and insurance. Each photo goes through takePhoto, and its upload is awaited on that screen's
 * progress bar before the next step. The language picker is answered by handing back a result, and
 * the date is set directly on the dialog. After Submit finishes the activity, the test reads the
 * driver document and checks the submitted fields, the pending status and the image paths under
 * the uid. It then checks that the device is registered on the tracking server and that tracking
 * is running.
 */
package com.dalvetia.velorider.driver.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.dalvetia.velorider.MySharedPreferences;
import com.dalvetia.velorider.R;
import com.dalvetia.velorider.driver.activities.MainDriverActivity;
import com.dalvetia.velorider.driver.activities.OnboardingActivity;
import com.dalvetia.velorider.utils.DraneTecUtils;
import com.dranetec.sdk.DraneTec;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class OnboardingTest extends DriverAppTest {

    @Test
    public void newDriverGoesThroughFourStepsToPendingApproval() {
        seedDriver(100);
        OnboardingActivity a = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        // The button reads Next once the form is loaded, which is the signal to start filling it.
        await(() -> "Next".contentEquals(text(a, R.id.button_next)));

        // 1. profile: photo, languages, birth date and gender, then the fields, the e-mail at first left out
        takePhoto(a, a.findViewById(R.id.imageView_profile));
        await(() -> a.findViewById(R.id.progressBar_profile).getVisibility() == View.GONE);
        a.findViewById(R.id.button_add_language).performClick();
        idle();
        // The language picker's request is consumed and answered with two languages, without the
        // picker being shown.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList("English", "Spanish"))));
        a.findViewById(R.id.editText_date_of_birth).performClick();
        idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 1990, 0, 15 is the fifteenth of the first month,
        // stored later as 1/15/1990.
        date.updateDate(1990, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        a.findViewById(R.id.radioButton_female).performClick();
        idle();
        fill(a, R.id.editText_first_name, "Ann", R.id.editText_last_name, "Lee", R.id.editText_full_address, "1 Main St",
                R.id.edittext_city, "Newark", R.id.edittext_state, "NJ", R.id.edittext_zip, "07102");
        a.findViewById(R.id.button_next).performClick();
        idle();
        // Without an e-mail, Next must show a toast and leave the form on the profile screen.
        assertEquals("Please Enter Email", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.profileFragment, destination(a));
        fill(a, R.id.editText_email_id, "ann@example.com");
        a.findViewById(R.id.button_next).performClick();
        idle();

        // 2. account type: an individual needs nothing more
        assertEquals(R.id.companyFragment, destination(a));
        a.findViewById(R.id.button_save_company).performClick();
        idle();

        // 3. car
        assertEquals(R.id.carFragment, destination(a));
        takePhoto(a, a.findViewById(R.id.imageView_license));
        // Both car photos share progressBar_car, so each upload is awaited before the next photo
        // is taken.
        await(() -> a.findViewById(R.id.progressBar_car).getVisibility() == View.GONE);
        takePhoto(a, a.findViewById(R.id.imageView_registration));
        await(() -> a.findViewById(R.id.progressBar_car).getVisibility() == View.GONE);
        fill(a, R.id.editText_license_number, "D123", R.id.editText_reg_number, "R456", R.id.editText_license_plate_number,
                "NJ-1", R.id.editText_car_company, "Ford", R.id.editText_model, "Escape", R.id.editText_year, "2019");
        a.findViewById(R.id.button_next).performClick();
        idle();

        // 4. insurance, whose submit sends the profile for approval
        assertEquals(R.id.insuranceFragment, destination(a));
        takePhoto(a, a.findViewById(R.id.imageView_insurance));
        await(() -> a.findViewById(R.id.progressBar_submit).getVisibility() == View.GONE);
        fill(a, R.id.editText_insurance_company, "Acme", R.id.editText_policy, "P789", R.id.editText_state, "New Jersey");
        a.findViewById(R.id.Submit).performClick();
        // Submit finishes the activity once the profile is sent; the document is read only after
        // that.
        await(a::isFinishing);

        assertEquals(MainDriverActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Map<String, Object> doc = driverDoc();
        // Submitting moves the status from 100 to 101.
        assertEquals(101L, doc.get("profile_status_code"));
        assertEquals("Pending Approval", doc.get("profile_status_message"));
        // The city typed as Newark is expected back in lower case.
        assertEquals(Arrays.asList("Ann", "ann@example.com", "1/15/1990", "Female", "newark", "Individual", "Escape", "New Jersey"),
                Arrays.asList(doc.get("first_name"), doc.get("email_id"), doc.get("date_of_birth"), doc.get("gender"),
                        doc.get("address_city"), doc.get("account_type"), doc.get("car_model"), doc.get("state")));
        assertEquals(Arrays.asList("English", "Spanish"), doc.get("languages"));
        for (String[] path : new String[][] {{"profile_image_url", "DRIVER_PROFILE_PICTURE/"}, {"driver_LIC_imageURL", "Driver_LIC/"},
                {"car_registration_imageURL", "CAR_REGISTRATION/"}, {"insurance_cert_imageURL", "INSURANCE_CERTIFICATE/"}}) {
            // Each uploaded image's stored path must start with its folder followed by this
            // driver's uid.
            assertTrue(path[0], ((String) doc.get(path[0])).startsWith(path[1] + uid));
        }
        // the device is registered on the tracking server under the driver's name, and tracking runs
        String device = (String) doc.get("device_id");
        // The stored user preference must mention the device id from the driver document.
        assertTrue(MySharedPreferences.INSTANCE.get(app).getString("user", "").contains(device));
        // Waits until the tracking server knows the device and its name is the first and last name
        // entered in step 1.
        await(() -> server.device(device) != null && server.device(device).has("name")
                && "Ann Lee".equals(server.device(device).get("name").getAsString()));
        assertTrue(DraneTec.getInstance(DraneTecUtils.INSTANCE.getPubKey(app)).isRunning());
    }
}
