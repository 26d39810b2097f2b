/*
 * Checks Context's cookie handling: each pair splits at its first '=', bare flags are skipped,
 * later values replace earlier ones, and with useCookie off nothing is stored.
 */
package yd.util.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ContextCookieTest {

	@Test
	public void cookieDataSplitsOnFirstEqualsAndSkipsFlags() {
		Context context = new Context();
		context.setCookieData("sid=a=b; HttpOnly; lang=zh");
		assertEquals("a=b", context.getAttribute("sid"));
		assertEquals("zh", context.getAttribute("lang"));
		assertNull(context.getAttribute("HttpOnly"));
		context.setCookieData("lang=en");
		assertEquals("en", context.getAttribute("lang"));
		String data = context.getCookieData();
		// The order of the joined cookies is not fixed, so either order passes.
		assertEquals(true, data.equals("sid=a=b; lang=en") || data.equals("lang=en; sid=a=b"));
	}

	@Test
	public void cookiesOffKeepNothing() {
		Context context = new Context();
		context.useCookie = false;
		context.setCookieData("sid=1");
		context.setAttribute("k", "v");
		// With cookies off, an attribute reads as an empty string, not null.
		assertEquals("", context.getAttribute("sid"));
		assertEquals("", context.getCookieData());
		assertNull(context.getCookieCache());
	}
}
