/*
 * Checks that a silent exception reported through ACRA is posted as a URL-encoded form to a local
 * HTTP server that stands in for the crash server. The handler runs on the server's thread, fills
 * a map with the request line and the decoded form fields, answers 201 and releases a latch. The
 * test thread waits on that latch and then asserts on the map. The sender's static BASE_URL is
 * redirected by reflection before the report is raised, so the post reaches the local server.
 */
package com.lorvonix.mirror;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.acra.ErrorReporter;
import org.acra.annotation.ReportsCrashes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	@Test
	public void aSilentCrashIsPostedToTheCrashServerWithTheUsersMail() throws Exception {
		Map<String, String> form = new HashMap<>();
		CountDownLatch posted = new CountDownLatch(1);
		// Port 0 lets the system pick a free port, which is read back from getAddress for the
		// redirected URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Records method, path and Content-Type in one string, so the assertion below can
			// check all three with a single startsWith.
			form.put("request", exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Content-Type"));
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
				// The limit of 2 keeps any '=' inside a value, so only the first '=' splits name
				// from value.
				String[] field = pair.split("=", 2);
				form.put(URLDecoder.decode(field[0], UTF_8), URLDecoder.decode(field[1], UTF_8));
			}
			// A length of −1 sends the 201 with no response body.
			exchange.sendResponseHeaders(201, -1);
			exchange.close();
			// Counted down only after every field is stored; await returning true then also makes
			// the map's contents visible to the test thread.
			posted.countDown();
		});
		server.start();
		try {
			Field baseUrl = HockeySender.class.getDeclaredField("BASE_URL");
			baseUrl.setAccessible(true);
			baseUrl.set(null, "http://127.0.0.1:" + server.getAddress().getPort() + "/api/2/apps/");
			// The address stored under acra.user.email is expected back in the form's contact
			// field.
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("acra.user.email", "user@example.com").commit();
			ErrorReporter.getInstance().handleSilentException(new RuntimeException("boom"));
			// The report is posted asynchronously, so the test waits up to 30 seconds and fails if
			// the server never receives a post.
			assertTrue(posted.await(30, TimeUnit.SECONDS));
		} finally {
			server.stop(0);
		}
		// The path has to carry the formKey declared in MirrorApplication's ReportsCrashes
		// annotation, in the form /api/2/apps/<formKey>/crashes.
		String formKey = MirrorApplication.class.getAnnotation(ReportsCrashes.class).formKey();
		assertTrue(form.get("request"), form.get("request").startsWith("POST /api/2/apps/" + formKey + "/crashes application/x-www-form-urlencoded"));
		assertTrue(form.get("raw"), form.get("raw").contains("boom"));
		assertEquals("user@example.com", form.get("contact"));
		assertTrue(form.get("description"), form.get("description").contains("Version name: 1.0\n"));
	}

}
