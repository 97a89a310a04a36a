/*
 * Drives the login screen under Robolectric against the stub server on port 8585. One test checks
 * that the submit button needs both fields filled, that turning the device while the request runs
 * still brings the result to the rebuilt screen, and that success starts MainActivity. The other
 * test walks through wrong credentials, a server error and an unreachable port, and each must show
 * its own dialog message. The helpers build the activity with the login URL in the UiExtra.URL
 * extra and read each outcome from the latest dialog.
 */
package com.cyvotia.app504004.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app504004.AppHarness;
import com.cyvotia.app504004.R;
import com.cyvotia.app504004.UiExtra;
import com.cyvotia.app504004.activity.MainActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppHarness {

	/**
	 * setup() takes the activity through create, start and resume, so its views exist before a
	 * test touches them. The controller is returned for the test that needs configurationChange.
	 */
	private static ActivityController<LoginActivity> controller(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra(UiExtra.URL, url);
		return Robolectric.buildActivity(LoginActivity.class, intent).setup();
	}

	private static LoginActivity start(String url) {
		return controller(url).get();
	}

	/** Taps the button and returns the message of the failure dialog, which it then closes. */
	private static String submitAndReadFailure(LoginActivity login) throws Exception {
		login.findViewById(R.id.login_activity_submission_button).performClick();
		// While the request runs, the latest dialog is the progress dialog, so the wait also
		// requires that the latest dialog is not a ProgressDialog.
		idleUntil("the outcome", () -> ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = shadowOf(dialog).getMessage().toString();
		// Closing the dialog with its neutral button leaves the screen ready for the next submit
		// in the same test.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		return message;
	}

	@Test
	public void loginEnablesOnBothFieldsAndOpensMainOnSuccess() throws Exception {
		ActivityController<LoginActivity> controller = controller("http://localhost:8585/login");
		LoginActivity login = controller.get();
		EditText user = (EditText) login.findViewById(R.id.login_activity_username_field);
		EditText password = (EditText) login.findViewById(R.id.login_activity_password_field);
		Button button = (Button) login.findViewById(R.id.login_activity_submission_button);
		assertFalse(button.isEnabled());
		user.setText("reader");
		assertFalse(button.isEnabled());
		password.setText("secret");
		assertTrue(button.isEnabled());

		button.performClick();
		// Turned while the login runs: the same screen gets the outcome.
		Configuration turned = new Configuration(login.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// configurationChange rebuilds the activity, so the finish and the next started activity
		// are read from controller.get() and not from the old login reference.
		controller.configurationChange(turned);
		LoginActivity shown = controller.get();
		idleUntil("the main screen", shown::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
		// The stub server records a login as method, path, user name and the authenticated flag.
		// This shows that the typed user name reached the server and was accepted.
		assertTrue(server.requests().contains("POST /login reader -> true"));
	}

	@Test
	public void eachFailureShowsItsOwnMessage() throws Exception {
		LoginActivity login = start("http://localhost:8585/login");
		((EditText) login.findViewById(R.id.login_activity_username_field)).setText("reader");
		EditText password = (EditText) login.findViewById(R.id.login_activity_password_field);
		password.setText("wrong");
		assertEquals(login.getString(R.string.login_activity_invalid_credentials_error_notification), submitAndReadFailure(login));
		// A rejected login must also clear the password field, so the next attempt begins with an
		// empty password.
		assertEquals("", password.getText().toString());

		// Without its users file the server fails the login with a 500.
		new File(serverRoot, "users.properties").delete();
		password.setText("secret");
		assertEquals(login.getString(R.string.login_activity_server_error_notification), submitAndReadFailure(login));

		// Nothing is expected to answer on port 1, so this screen should report a network error
		// and not an HTTP failure.
		LoginActivity closedPort = start("http://localhost:1/login");
		((EditText) closedPort.findViewById(R.id.login_activity_username_field)).setText("reader");
		((EditText) closedPort.findViewById(R.id.login_activity_password_field)).setText("secret");
		assertEquals(login.getString(R.string.login_activity_network_error_notification), submitAndReadFailure(closedPort));
	}
}
