/*
 * Opens the message form from the main screen's drawer and posts through it to the stub server. An
 * unreadable gallery picture must give an error and leave no attachment shown. Two messages with
 * real JPEGs must each land in the server's messages folder as a text file beside its picture. A
 * stopped server must give the network error. Gallery picks are simulated: a stream is registered
 * for a content URI with the shadow ContentResolver, and that URI is fed back as the pick intent's
 * result.
 */
package com.cyvotia.app504004.messagepostage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvotia.app504004.AppHarness;
import com.cyvotia.app504004.R;
import com.cyvotia.app504004.UiExtra;
import com.cyvotia.app504004.activity.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class MessagePostageTest extends AppHarness {

	private static String outcome() throws Exception {
		// The wait skips the ProgressDialog shown during sending, so it returns only the final
		// alert's message.
		idleUntil("the outcome", () -> ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		return message;
	}

	private static void attachFromGallery(MessagePostageActivity form, Uri picture) {
		form.findViewById(R.id.message_postage_activity_attachment_button).performClick();
		// The test then expects an ACTION_GET_CONTENT intent, so item 0 of the attachment chooser
		// must be the gallery choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// receiveResult delivers the picked URI to the form's onActivityResult, as a gallery app
		// returning it would.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
	}

	@Test
	public void messageWithGalleryPictureReachesServer() throws Exception {
		MainActivity main = startMain().get();
		((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 3, 3);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("http://localhost:8585/messages", intent.getStringExtra(UiExtra.URL));
		MessagePostageActivity form = Robolectric.buildActivity(MessagePostageActivity.class, intent).setup().get();
		EditText text = (EditText) form.findViewById(R.id.message_postage_activity_text_editor);
		View send = form.findViewById(R.id.message_postage_activity_submission_button);
		View indicator = form.findViewById(R.id.message_postage_activity_attachment_indicator);
		assertFalse(send.isEnabled());
		text.setText("   ");
		// Text that is only spaces still counts as empty, so send stays disabled.
		assertFalse(send.isEnabled());

		Uri broken = Uri.parse("content://gallery.sample/pictures/6");
		// The stream throws on the first read, so attaching this URI fails before any picture is
		// kept.
		shadowOf(form.getContentResolver()).registerInputStream(broken, new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("unreadable");
			}
		});
		attachFromGallery(form, broken);
		assertEquals(form.getString(R.string.message_postage_activity_attachment_picture_absense_error_notification), outcome());
		assertEquals(View.GONE, indicator.getVisibility());

		// Two messages, each with its own picture: the server keeps each picture beside its text.
		Map<String, byte[]> sent = new HashMap<String, byte[]>();
		for (int i = 1; i <= 2; i++) {
			byte[] jpeg = Files.readAllBytes(new File(serverRoot, "www/images/photo-" + i + ".jpg").toPath());
			// URIs 7 and 8 differ from the broken one (6), so each registration gives its own
			// stream.
			Uri photo = Uri.parse("content://gallery.sample/pictures/" + (6 + i));
			shadowOf(form.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg));
			attachFromGallery(form, photo);
			assertEquals(View.VISIBLE, indicator.getVisibility());
			text.setText("Hello from the reader " + i);
			send.performClick();
			assertEquals(form.getString(R.string.message_postage_activity_success_notification), outcome());
			// Success clears the text and hides the indicator, so each loop pass starts from an
			// empty form.
			assertEquals("", text.getText().toString());
			assertEquals(View.GONE, indicator.getVisibility());
			sent.put("Hello from the reader " + i, jpeg);
		}
		File[] stored = new File(serverRoot, "messages").listFiles((dir, name) -> name.endsWith(".txt"));
		assertEquals(2, stored.length);
		// Four files means two .txt files and two pictures. Nothing else was stored, not even for
		// the failed attachment.
		assertEquals(4, new File(serverRoot, "messages").list().length);
		for (File f : stored) {
			File picture = new File(f.getParent(), f.getName().replace(".txt", ".jpg"));
			// Each .txt file's content is the message text, which keys the bytes sent with it.
			// remove makes each expected picture match only once.
			assertArrayEquals(sent.remove(Files.readString(f.toPath())), Files.readAllBytes(picture.toPath()));
		}

		server.stop();
		try {
			text.setText("Anyone there?");
			send.performClick();
			assertEquals(form.getString(R.string.message_postage_activity_network_error_notification), outcome());
		} finally {
			// The server is restarted on the same port and root even if an assertion fails, so
			// later tests find it running.
			server = StubServer.start(8585, serverRoot);
		}
	}
}
