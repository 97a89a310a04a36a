/*
 * Runs the app the way its launcher would start it, under Robolectric, against a StubServer
 * serving stubs/server, and reports what the home screen shows. main brings the server up before
 * JUnitCore runs the one test and stops it afterwards, so the server is reachable for the whole
 * run, and the exit status is the test's outcome. The test drives the main looper until the feed
 * list fills, prints the title, the drawer text and each row, and saves a PNG of the window.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app504004.R;
import com.cyvotia.app504004.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The host's part of the README's start command: starts the stand-in server, then the app in
 * Robolectric as a device starts it (the manifest's Application and launcher activity), waits for
 * the home section's list, prints the screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp")
public class Start {

	public static void main(String[] args) {
		// Up before the app's Application starts, as the app's servers are for a device.
		StubServer server = StubServer.start(8585, new File("stubs/server"));
		Result result = JUnitCore.runClasses(Start.class);
		server.stop();
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		ListView list = (ListView) activity.findViewById(R.id.feedview);
		// At most 300 passes of 50 ms, about 15 seconds of sleeping, and each idle() runs whatever
		// is queued on the main looper. The loop stops once the list has a child and is shown.
		// After a timeout the test still goes on and prints whatever is there.
		for (int i = 0; i < 300 && (list.getChildCount() == 0 || !list.isShown()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Thumbnails come in after the rows.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		System.out.println("Title: " + text(activity, R.id.titletext));
		System.out.println("Drawer: " + text(activity, R.id.slider_text));
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			System.out.println("Row " + (i + 1) + ": " + text(row, R.id.entryTitle) + " | "
					+ text(row, R.id.authorName) + " | " + text(row, R.id.pubDate));
		}
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
		controller.pause().stop().destroy();
	}

	private static String text(Object parent, int id) {
		// A missing id, or a view that is not a TextView, prints as an empty string.
		View v = parent instanceof View ? ((View) parent).findViewById(id) : ((MainActivity) parent).findViewById(id);
		return v instanceof TextView ? String.valueOf(((TextView) v).getText()) : "";
	}
}
