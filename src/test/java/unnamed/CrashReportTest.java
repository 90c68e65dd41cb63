/*
 * Checks the crash report dialog against a small HTTP server on a free localhost port, which the
 * dialog reaches through the crash.report.url system property. Sending posts a form body with the
 * user's comment, the pending stack trace and an environment value of prod. It then deletes the
 * report file, shows a toast and closes the dialog. Cancelling deletes the report and closes the
 * dialog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.acra.CrashReportDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	/**
	 * Leaves a stack trace file in the app's files folder for the dialog to pick up; the tests
	 * then check that the dialog deletes it.
	 */
	static File pendingReport() throws Exception {
		File report = new File(RuntimeEnvironment.getApplication().getFilesDir(), "1.stacktrace");
		FileWriter writer = new FileWriter(report);
		writer.write("java.lang.IllegalStateException: boom");
		writer.close();
		return report;
	}

	@Test
	public void sendPostsTheReportWithTheComment() throws Exception {
		LinkedBlockingQueue<String> received = new LinkedBlockingQueue<String>();
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			// The body is URL-decoded so the assertions can match plain text such as comment=it
			// broke.
			received.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"), "UTF-8"));
			// A length of -1 sends the 200 with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		System.setProperty("crash.report.url", "http://localhost:" + server.getAddress().getPort() + "/report");
		try {
			File report = pendingReport();
			CrashReportDialog dialog = Robolectric.setupActivity(CrashReportDialog.class);
			CrashReportDialog.getCommentField(dialog).setText("it broke");
			// button1 is the dialog's positive button.
			dialog.findViewById(android.R.id.button1).performClick();
			// The post arrives off the test thread, so the test waits up to ten seconds for it.
			String body = received.poll(10, TimeUnit.SECONDS);
			assertTrue(body, body.contains("comment=it broke") && body.contains("stacktrace=java.lang.IllegalStateException: boom")
					&& body.contains("ListMaster_Environ=prod"));
			// The deletion and the toast may come after the request, so the test polls up to 100
			// times at 50 ms, five seconds in all.
			for (int i = 0; i < 100 && (report.exists() || ShadowToast.getTextOfLatestToast() == null); i++) Thread.sleep(50);
			assertFalse(report.exists());
			assertEquals("Sending the crash report…", ShadowToast.getTextOfLatestToast());
			assertTrue(dialog.isFinishing());
		} finally {
			// Stops the server and clears the property even when an assertion fails, so later
			// tests do not post to a closed port.
			server.stop(0);
			System.clearProperty("crash.report.url");
		}
	}

	@Test
	public void cancelDeletesThePendingReport() throws Exception {
		File report = pendingReport();
		CrashReportDialog dialog = Robolectric.setupActivity(CrashReportDialog.class);
		// button2 is the dialog's negative button.
		dialog.findViewById(android.R.id.button2).performClick();
		assertFalse(report.exists());
		assertTrue(dialog.isFinishing());
	}
}
