/*
 * Checks the save rules of four driver onboarding steps: profile, company, car and insurance. Each
 * test calls saveData again and again, filling one missing value between calls, so each message
 * asserted is the next check in that step's order. The profile model loads a seeded driver by
 * itself, while the other three models are built from the app and a Driver made by driver(long).
 * The car and insurance tests also read the button label, which depends on the driver's status
 * code.
 */
package com.dalvetia.velorider.driver.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvetia.velorider.driver.fragments.car.CarViewModel;
import com.dalvetia.velorider.driver.fragments.company.CompanyViewModel;
import com.dalvetia.velorider.driver.fragments.insurance.InsuranceViewModel;
import com.dalvetia.velorider.driver.fragments.profile.ProfileViewModel;
import com.dalvetia.velorider.models.Driver;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

/** The checks each onboarding step makes before it moves on or saves. */
public class StepRulesTest extends DriverAppTest {

    /**
     * Builds a driver whose only set value is the status code. In these tests 100 gives the label
     * "Next", and 101 and 102 give "Save".
     */
    private static Driver driver(long status) {
        Driver d = new Driver();
        d.setProfile_status_code(status);
        return d;
    }

    @Test
    public void profileNeedsThePhotoFirstThenGenderAndLanguages() {
        seedDriver(100);
        ProfileViewModel vm = new ProfileViewModel();
        // The photo URL is later set on the driver this model holds, so the test must wait until
        // the model has published that driver.
        await(() -> vm.getDriver().getValue() != null);
        // The same eight values go into every call, so only the photo, gender and languages set
        // between calls decide which message comes back.
        String[] form = {"Ann", "Lee", "ann@example.com", "1 Main St", "1/15/1990", "Newark", "NJ", "07102"};
        vm.saveData(form[0], form[1], form[2], form[3], form[4], form[5], form[6], form[7]);
        assertEquals("Please upload Profile Photo", vm.getSaveMessage().getValue());
        assertFalse(vm.getSaveFlag().getValue());

        // This changes the object the model already holds and writes nothing to storage, yet the
        // next saveData sees the photo.
        vm.getDriver().getValue().setProfile_image_url("DRIVER_PROFILE_PICTURE/a.jpeg");
        vm.saveData(form[0], form[1], form[2], form[3], form[4], form[5], form[6], form[7]);
        assertEquals("Please Select Gender", vm.getSaveMessage().getValue());
        vm.setGender("Female");
        vm.saveData(form[0], form[1], form[2], form[3], form[4], form[5], form[6], form[7]);
        assertEquals("Please add languages", vm.getSaveMessage().getValue());
        vm.setLanguages(new ArrayList<>(Collections.singletonList("English")));
        vm.saveData(form[0], form[1], form[2], form[3], form[4], form[5], form[6], form[7]);
        assertTrue(vm.getSaveFlag().getValue());
    }

    @Test
    public void companyAccountNeedsACompanyTypeAndIndividualNothing() {
        // A new driver's account type is "Individual", and for that type two empty strings pass
        // the check.
        CompanyViewModel vm = new CompanyViewModel(app, driver(100));
        assertEquals("Individual", vm.getDriver().getValue().getAccount_type());
        vm.saveData("", "");
        assertTrue(vm.getSaveFlag().getValue());
        vm.setAccountType("Company");
        // A company account fails on its missing company type even when the second value is filled
        // in. Once a type is set, the same call passes.
        vm.saveData("", "12-3456789");
        assertFalse(vm.getSaveFlag().getValue());
        assertEquals("Please Select Company Type", vm.getSaveMessage().getValue());
        vm.setCompanyType("LLC");
        vm.saveData("", "12-3456789");
        assertTrue(vm.getSaveFlag().getValue());
    }

    @Test
    public void carNamesTheFirstMissingFieldAndSavesOnlyForReviewedDrivers() {
        CarViewModel vm = new CarViewModel(app, driver(100));
        assertEquals("Next", vm.getButtonText().getValue());
        // With nothing entered, the first failure is the license number. After updateData fills
        // every text value, the first failure moves to the license image, so text checks run
        // before image checks.
        vm.saveData();
        assertEquals("Please Enter Driver License Number", vm.getSaveMessage().getValue());
        vm.updateData("D123", "R456", "NJ-1", "SUV", "Ford", "Escape", "2019", "Blue");
        vm.saveData();
        assertEquals("Please Add Driving License Image", vm.getSaveMessage().getValue());
        // Only the status code differs from the model above: 101 turns "Next" into "Save".
        assertEquals("Save", new CarViewModel(app, driver(101)).getButtonText().getValue());
    }

    @Test
    public void newYorkInsuranceAlsoNeedsHackAndTlcImages() {
        // Status 102 gives "Save", and the certificate image is preset, so the only image checks
        // left are the ones that depend on the state.
        Driver d = driver(102);
        d.setInsurance_cert_imageURL("INSURANCE_CERTIFICATE/a.jpeg");
        InsuranceViewModel vm = new InsuranceViewModel(app, d);
        assertEquals("Save", vm.getButtonText().getValue());
        // For "New York", the HACK image is checked first and then the TLC image, both after the
        // certificate.
        vm.updateData("Acme", "P789", "New York");
        vm.saveData();
        assertEquals("Please Add HACK License Image", vm.getSaveMessage().getValue());
        d.setHack_LIC_imageURL("HACK_LIC/a.jpeg");
        vm.saveData();
        assertEquals("Please Add TLC vehicle Image", vm.getSaveMessage().getValue());

        // The TLC image is still unset, yet "New Jersey" passes, so those two images are needed
        // only for New York. The save then writes "state" to the stored driver document, which is
        // read back once the flag turns true.
        vm.updateData("Acme", "P789", "New Jersey");
        vm.saveData();
        await(() -> Boolean.TRUE.equals(vm.getSaveFlag().getValue()));
        assertEquals("New Jersey", driverDoc().get("state"));
    }
}
