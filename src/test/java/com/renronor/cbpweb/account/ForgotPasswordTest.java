/*
 * Opens the login screen, clicks its forgot-password button and takes the dialog fragment that the
 * click adds under the tag "dialog". submit() types an address into the dialog's email field and
 * presses its button. One test goes through field validation and then a reset that shows a toast,
 * records the address on the backend and dismisses the dialog. The other lets the backend reject
 * an address and checks that the error appears in an alert while the dialog stays open.
 */
package com.renronor.cbpweb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.renronor.cbpweb.LoginActivity;
import com.renronor.cbpweb.R;
import com.renronor.cbpweb.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/** Forgot password: the dialog opened from the login screen's "Forgot password?" button. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    private BackendServer backend;
    private ForgotPasswordFragment dialog;
    private EditText email;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.forgot_password).performClick();
        // The dialog is added by a fragment transaction that runs on the main looper, so the
        // lookup below finds it, and its view, only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (ForgotPasswordFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        email = (EditText) dialog.getView().findViewById(R.id.email);
    }

    private void submit(String address) {
        email.setText(address);
        // There is no idle here. Validation errors are set synchronously during the click, while a
        // valid address starts a request whose outcome the tests wait for with waitFor.
        dialog.getView().findViewById(R.id.email_password_button).performClick();
    }

    @Test
    public void knownAddressGetsResetMessage() throws Exception {
        // An empty field and a value not shaped like an address are both refused on the field.
        // Neither reaches the backend, which the empty reset list confirms.
        submit("");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_field_required),
                String.valueOf(email.getError()));
        submit("jane.example.com");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_invalid_email),
                String.valueOf(email.getError()));
        assertTrue(backend.getPasswordResets().isEmpty());

        submit("jane@example.com");
        // The toast appears only after the backend's reply has been handled on the main thread, so
        // the wait polls until it exists.
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_email_password),
                ShadowToast.getTextOfLatestToast());
        // The list prints as exactly one reset, for the address that was submitted.
        assertEquals("[jane@example.com]", backend.getPasswordResets().toString());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void unknownAddressShowsServerErrorInDialog() throws Exception {
        submit("nobody@example.com");
        // An address the backend rejects gets its reply shown in an alert. The progress bar is
        // hidden again and the fragment stays added, so the address can be corrected.
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(String.valueOf(shadowOf(error).getMessage()).contains("not found"));
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.progress_bar).getVisibility());
        assertTrue(dialog.isAdded());
    }
}
