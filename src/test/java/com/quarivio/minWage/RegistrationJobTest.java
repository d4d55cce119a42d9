/*
 * Drives the registration page under Robolectric: a complete form must register and give way to
 * the query page, an empty field must be refused by toast with cancel stepping back, and a server
 * refusal must show as a toast while the form stays. setUp runs before each test. It starts the
 * app, fixes the device position and clicks agree on the legal statement, which leaves
 * registration on top of main's stack for text() to read.
 */
package com.quarivio.minWage;

import static com.quarivio.minWage.AppTestSupport.choose;
import static com.quarivio.minWage.AppTestSupport.locateDevice;
import static com.quarivio.minWage.AppTestSupport.settings;
import static com.quarivio.minWage.AppTestSupport.startApp;
import static com.quarivio.minWage.AppTestSupport.top;
import static com.quarivio.minWage.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registration, reached from the legal statement. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobTest {
    private MainActivity main;
    private RegistrationActivity registration;

    @Before
    public void setUp() {
        startApp();
        locateDevice(22.5401, 114.0601);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        top(main).findViewById(R.id.btn_agree).performClick();
        registration = (RegistrationActivity) top(main);
    }

    private String text(int id) {
        return ((TextView) registration.findViewById(id)).getText().toString();
    }

    @Test
    public void filledFormRegistersAndOpensQueryPage() {
        // Choices go by position: index 2 and index 3 must read Finance and Sales, so reordering
        // either list breaks this test.
        choose(registration.findViewById(R.id.choice_business), 2);
        choose(registration.findViewById(R.id.choice_job), 3);
        assertEquals("Finance", text(R.id.choice_business));
        assertEquals("Sales", text(R.id.choice_job));

        registration.findViewById(R.id.edit_location).requestFocus();
        // The test types no address; focus alone must fill the field, from the device position
        // fixed in setUp.
        waitFor("the address", () -> !text(R.id.edit_location).isEmpty());
        assertEquals("1 Fuhua Road, Futian, Shenzhen", text(R.id.edit_location));

        ((EditText) registration.findViewById(R.id.edit_email)).setText("amy@example.com");
        registration.findViewById(R.id.btn_submit).performClick();
        waitFor("the query page", () -> top(main) instanceof MinWagesQueryActivity);
        // Registration is replaced rather than stacked under the query page, and isFirst, read
        // with true as its default, must now be false.
        assertEquals(1, main.activityStack.size());
        assertFalse(settings().getBoolean("isFirst", true));
    }

    @Test
    public void emptyFieldWarnsAndCancelStepsBack() {
        choose(registration.findViewById(R.id.choice_business), 0);
        // The toast is read with no waitFor, so the empty-field check must run on the click
        // itself, before any server reply.
        registration.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please fill in every field", ShadowToast.getTextOfLatestToast());
        assertTrue(top(main) instanceof RegistrationActivity);

        registration.findViewById(R.id.btn_cancel).performClick();
        assertTrue(top(main) instanceof LegalStatemeActivity);
    }

    @Test
    public void serverRefusalIsShownAndKeepsTheForm() {
        choose(registration.findViewById(R.id.choice_business), 1);
        choose(registration.findViewById(R.id.choice_job), 1);
        ((EditText) registration.findViewById(R.id.edit_location)).setText("Shenzhen");
        ((EditText) registration.findViewById(R.id.edit_email)).setText("not-an-email");
        // Every field is filled, so the expected refusal comes from the server: the text matches
        // StubServer.register's English message for an email that fails its EMAIL pattern, which
        // needs an @.
        registration.findViewById(R.id.btn_submit).performClick();
        waitFor("the refusal", () -> "The email address is invalid".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(top(main) instanceof RegistrationActivity);
    }
}
