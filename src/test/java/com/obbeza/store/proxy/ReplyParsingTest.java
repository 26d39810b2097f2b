/*
 * Runs literal reply bodies through WEB.request_2 and request_5 by overriding HttpProxy.postForm.
 * It then reads the Message that the request posts to a Handler on the main looper.
 */
package com.obbeza.store.proxy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obbeza.model.webh.WebH_2;
import com.obbeza.model.webh.WebH_5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.Timestamp;

import yd.util.net.http.HttpException;
import yd.util.net.http.HttpProxy;

/**
 * Replies as the backend writes them, through WEB's own parsing.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyParsingTest {

	private Message reply(String body, boolean fail, int request) throws Exception {
		HttpProxy proxy = new HttpProxy() {
			@Override
			public String postForm(String url, String params) throws HttpException {
				// fail makes the post throw HttpException instead of returning body.
				if (fail)
					throw new HttpException("HTTP 500 " + url);
				return body;
			}
		};
		final Message[] got = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied with Message.obtain because the looper recycles the original after
				// handleMessage returns.
				got[0] = Message.obtain(msg);
			}
		};
		(request == 2 ? WEB.request_2(proxy, new StringBuffer("mobile=1"), handler)
				: WEB.request_5(proxy, new StringBuffer("token=t"), handler)).join();
		// Idling after the join runs whatever the request posted to the main looper, so got[0] is
		// set when read.
		shadowOf(Looper.getMainLooper()).idle();
		return got[0];
	}

	@Test
	public void successCarriesInfo() throws Exception {
		Message msg = reply("{\"status\":1,\"info\":{\"uid\":7,\"realname\":\"张三\",\"sex\":1,"
				+ "\"reg_time\":\"2015-06-01 08:30:00\",\"cash_passwd_isset\":true}}", false, 5);
		assertEquals(10005, msg.what);
		WebH_5 webh = (WebH_5) msg.obj;
		assertEquals(1, webh.status);
		assertEquals("张三", webh.info.realname);
		assertEquals(Timestamp.valueOf("2015-06-01 08:30:00"), webh.info.reg_time);
		assertEquals(true, webh.info.cash_passwd_isset);
	}

	@Test
	public void refusalMessageReachesErrmsg() throws Exception {
		// A refusal's string info moves to errmsg and leaves info null.
		WebH_2 webh = (WebH_2) reply("{\"status\":0,\"info\":\"验证码错误\"}", false, 2).obj;
		assertEquals(0, webh.status);
		assertEquals("验证码错误", webh.errmsg);
		assertEquals(null, webh.info);
	}

	@Test
	public void httpFaultIsNetworkError() throws Exception {
		// An HTTP fault gives status 0 and the network-error message.
		WebH_2 webh = (WebH_2) reply(null, true, 2).obj;
		assertEquals(0, webh.status);
		assertEquals("网络请求发生错误！", webh.errmsg);
	}
}
