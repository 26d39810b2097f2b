/*
 * Shared base for Robolectric tests that run the app against a local BackendServer. The server
 * starts once when the class is initialized, on a port the OS picks. Before each test, the JVM's
 * http proxy properties route HTTP traffic through it, and HttpURLConnection reads those
 * properties. Helpers drive the main looper until asynchronous replies arrive, capture the reply a
 * WEB request posts to its Handler, build encrypted request tokens and perform a full sign-in.
 * That lets a test start from a signed-in user whose replies are cached and saved.
 */
package com.obbeza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obbeza.client.app.ZJApplication;
import com.obbeza.model.webh.WebH;
import com.obbeza.model.webh.WebH_2;
import com.obbeza.model.webh.WebH_5;
import com.obbeza.store.proxy.WEB;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;
import yd.util.net.security.AES;

/**
 * Base of the tests that talk to the backend stand-in (stubs/backend): starts it once on a free port and
 * sends the app's http traffic for api.store-backend.example to it through the http proxy settings.
 */
public abstract class BackendTest {
	protected static final BackendServer backend;

	static {
		try {
			// Port 0 lets the OS choose a free port, and port() reports the one actually bound. A
			// start failure becomes ExceptionInInitializerError, so the whole class fails at load
			// rather than with a null server.
			backend = BackendServer.start(0);
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Each Robolectric sandbox (one for each graphics mode) loads its own stand-in: the test's is the one to reach. */
	@Before
	public void proxyToBackend() {
		// This runs before every test because proxyToNowhere changes the port and system
		// properties outlive a test. nonProxyHosts keeps loopback connections direct.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		System.setProperty("http.nonProxyHosts", "localhost|127.*");
	}

	/** Sends the app's http traffic to a port where nothing listens: each request fails as with no network. */
	protected static void proxyToNowhere() throws java.io.IOException {
		// The socket is bound to a free port and closed at the end of the try block. That leaves a
		// port with no listener, so connections through it are refused at once. Only the port
		// changes, and proxyToBackend restores it.
		try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}

	/** Fails if a line of the log holds one of the texts. */
	protected static void assertNotLogged(String... texts) {
		// Goes through every line Robolectric captured, across all tags and levels; the failing
		// line becomes the assertion message.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			for (String text : texts)
				assertFalse(item.msg, item.msg.contains(text));
	}

	/** Idles the main looper until the condition holds; fails after 10 s. */
	protected static void until(BooleanSupplier condition) {
		// Each pass runs the queued main-looper tasks, so replies posted from worker threads are
		// delivered, then checks the condition. The 20 ms sleep gives those threads time to run.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > deadline)
				fail("condition not reached in 10 s");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs one WEB request and returns the reply that its handler gets. */
	protected static <T extends WebH> T reply(java.util.function.Function<Handler, Thread> request) {
		final Object[] got = new Object[1];
		// The handler is bound to the main looper, so handleMessage only runs when until idles
		// that looper. The one-element array lets the anonymous class store the reply, and the
		// returned Thread is ignored.
		request.apply(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = msg.obj;
			}
		});
		until(() -> got[0] != null);
		// The cast is unchecked. A wrong T shows up as a ClassCastException where the caller
		// assigns the result.
		@SuppressWarnings("unchecked")
		T webh = (T) got[0];
		return webh;
	}

	protected static String token(String action, String usertoken) throws Exception {
		// Encrypts "action,usertoken", e.g. "User/info,<usertoken>". The result is URL-encoded
		// because Base64 may contain '+', '/' and '=', which would otherwise be altered in a form
		// body.
		return URLEncoder.encode(AES.AES_Encrypt("AES_KEY_PLACEHOLDER", action + "," + usertoken), "utf-8");
	}

	/**
	 * Signs in as the app does (verify code from the stand-in's SMS log, login, user info) and keeps the
	 * replies in a fresh, saved cache.
	 */
	protected static ZJApplication signIn(String mobile) throws Exception {
		ZJApplication app = (ZJApplication) RuntimeEnvironment.getApplication();
		// init() runs before app.proxy is used by the requests below.
		app.init();
		WebH sent = reply(h -> WEB.request_1(app.proxy, new StringBuffer("mobile=" + mobile), h));
		// Status 1 is treated as success, and errmsg becomes the assertion message when it is not.
		assertEquals(sent.errmsg, 1, sent.status);
		// The code is read from the server's SMS log for this number, as a user would read it from
		// the message.
		String code = backend.lastSms(mobile);
		WebH_2 webh_2 = reply(h -> WEB.request_2(app.proxy, new StringBuffer("mobile=" + mobile + "&code=" + code), h));
		assertEquals(webh_2.errmsg, 1, webh_2.status);
		app.cache.mobile = mobile;
		app.cache.webh_2 = webh_2;
		String token = token("User/info", webh_2.info.usertoken);
		WebH_5 webh_5 = reply(h -> WEB.request_5(app.proxy, new StringBuffer("token=" + token), h));
		assertEquals(webh_5.errmsg, 1, webh_5.status);
		app.cache.webh_5 = webh_5;
		// The cache is written out so tests can drop the in-memory copy and read it back.
		app.saveMemCache();
		return app;
	}
}
