/*
 * Tests the onboarding form's language and company pickers for a new driver. Languages come from a
 * Remote Config default and companies from the company_list collection. openPicker peeks at the
 * request the form started, builds that picker from it, and waits until every row is laid out.
 * rows reads the checkbox labels, and done checks rows, taps Done and hands the result back to the
 * form. The assertions cover the row order in each picker, the order and ids of the returned
 * picks, and the summary text on the form.
 */
package com.dalvetia.velorider.driver.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetia.velorider.R;
import com.dalvetia.velorider.driver.activities.OnboardingActivity;
import com.dalvetia.velorider.driver.activities.companyselection.CompanySelectionActivity;
import com.dalvetia.velorider.driver.activities.languageselection.LanguageSelectionActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The profile form's language and company pickers. */
public class SelectionTest extends DriverAppTest {

    @Test
    public void languageAndCompanyPicksReachTheProfileForm() {
        seedDriver(100);
        await(root("company_list").document("c1").set(Collections.singletonMap("name", "Metro Cabs")));
        await(root("company_list").document("c2").set(Collections.singletonMap("name", "Harbor Limo")));
        // The language list is a Remote Config default given as JSON, in unsorted order.
        await(FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("Language_List",
                "{\"LanguageList\":[\"Spanish\",\"English\",\"French\"]}")));
        OnboardingActivity form = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        await(() -> "Next".contentEquals(text(form, R.id.button_next)));

        // languages come sorted from Remote Config; the checked names return in the order checked
        form.findViewById(R.id.button_add_language).performClick();
        Activity languages = openPicker(form, LanguageSelectionActivity.class);
        // The picker shows the languages sorted, although the config lists Spanish first.
        assertEquals(Arrays.asList("English", "French", "Spanish"), rows(languages));
        Intent picked = done(form, languages, "French", "English");
        // Picks come back in the order the boxes were checked, not in list order.
        assertEquals(Arrays.asList("French", "English"), picked.getStringArrayListExtra("result"));
        // The form joins the picks with a comma and a space.
        assertEquals("French, English", text(form, R.id.textView9).toString());

        // companies come from company_list; names and ids return index for index
        form.findViewById(R.id.button_add_companies).performClick();
        Activity companies = openPicker(form, CompanySelectionActivity.class);
        assertEquals(View.GONE, companies.findViewById(R.id.progressBar).getVisibility());
        assertEquals(Arrays.asList("Metro Cabs", "Harbor Limo"), rows(companies));
        picked = done(form, companies, "Harbor Limo");
        assertEquals(Collections.singletonList("Harbor Limo"), picked.getStringArrayListExtra("result"));
        // ids line up with result by index, so the single pick maps to document c2.
        assertEquals(Collections.singletonList("c2"), picked.getStringArrayListExtra("ids"));
        assertEquals("Harbor Limo", text(form, R.id.textView13).toString());
    }

    private Activity openPicker(Activity form, Class<? extends Activity> picker) {
        idle();
        // peek leaves the request queued, so done can consume it later with
        // getNextStartedActivityForResult.
        Intent request = shadowOf(form).peekNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), request.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(picker, request).setup().get();
        RecyclerView list = opened.findViewById(R.id.recyclerView_myrides);
        // rows reads only laid-out children, so this wait makes every child index match its
        // adapter position.
        await(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() == list.getAdapter().getItemCount());
        return opened;
    }

    private static List<String> rows(Activity picker) {
        RecyclerView list = picker.findViewById(R.id.recyclerView_myrides);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((CheckBox) list.getChildAt(i).findViewById(R.id.checkBox)).getText().toString());
        }
        return names;
    }

    /** Checks the named rows, taps Done and hands the picker's result back to the form as the host would. */
    private static Intent done(Activity form, Activity picker, String... names) {
        RecyclerView list = picker.findViewById(R.id.recyclerView_myrides);
        for (String name : names) {
            // A name missing from the list gives index -1; getChildAt then returns null and the
            // click throws.
            list.getChildAt(rows(picker).indexOf(name)).findViewById(R.id.checkBox).performClick();
        }
        picker.findViewById(R.id.button_done).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        // The form receives the picker's own result code and intent against the request it
        // started.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, shadowOf(picker).getResultCode(), result);
        idle();
        return result;
    }
}
