/*
 * Starts one background thread per server call; each thread posts form parameters or a file
 * through the supplied HttpProxy, turns the JSON reply into a typed WebH result and hands it to
 * the caller's Handler as a Message. Every request method runs the same steps in the same order:
 * log, start the thread, post, parse once into WebH to read status, rewrite the error key when
 * status is 0, parse again into the call's own WebH subclass, then send. Any exception inside the
 * thread is caught and replaced by a result with status 0 and the NET_ERROR text, so the handler
 * gets one message per call instead of an exception. Calls are told apart by msg.what, and some
 * carry extra values in arg1, arg2 or in fields set on the result. The picture loaders use the
 * same thread pattern but send decoded Bitmaps, and they send nothing when a download fails.
 */
package com.obbeza.store.proxy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obbeza.model.webh.WebH;
import com.obbeza.model.webh.WebH_1;
import com.obbeza.model.webh.WebH_10;
import com.obbeza.model.webh.WebH_11;
import com.obbeza.model.webh.WebH_12;
import com.obbeza.model.webh.WebH_13;
import com.obbeza.model.webh.WebH_14;
import com.obbeza.model.webh.WebH_15;
import com.obbeza.model.webh.WebH_16;
import com.obbeza.model.webh.WebH_17;
import com.obbeza.model.webh.WebH_18;
import com.obbeza.model.webh.WebH_19;
import com.obbeza.model.webh.WebH_2;
import com.obbeza.model.webh.WebH_20;
import com.obbeza.model.webh.WebH_21;
import com.obbeza.model.webh.WebH_23;
import com.obbeza.model.webh.WebH_24;
import com.obbeza.model.webh.WebH_25;
import com.obbeza.model.webh.WebH_26;
import com.obbeza.model.webh.WebH_27;
import com.obbeza.model.webh.WebH_28;
import com.obbeza.model.webh.WebH_29;
import com.obbeza.model.webh.WebH_3;
import com.obbeza.model.webh.WebH_30;
import com.obbeza.model.webh.WebH_31;
import com.obbeza.model.webh.WebH_32;
import com.obbeza.model.webh.WebH_34;
import com.obbeza.model.webh.WebH_35;
import com.obbeza.model.webh.WebH_36;
import com.obbeza.model.webh.WebH_37;
import com.obbeza.model.webh.WebH_38;
import com.obbeza.model.webh.WebH_39;
import com.obbeza.model.webh.WebH_4;
import com.obbeza.model.webh.WebH_40;
import com.obbeza.model.webh.WebH_45;
import com.obbeza.model.webh.WebH_46;
import com.obbeza.model.webh.WebH_47;
import com.obbeza.model.webh.WebH_48;
import com.obbeza.model.webh.WebH_49;
import com.obbeza.model.webh.WebH_5;
import com.obbeza.model.webh.WebH_50;
import com.obbeza.model.webh.WebH_51;
import com.obbeza.model.webh.WebH_52;
import com.obbeza.model.webh.WebH_53;
import com.obbeza.model.webh.WebH_54;
import com.obbeza.model.webh.WebH_55;
import com.obbeza.model.webh.WebH_56;
import com.obbeza.model.webh.WebH_57;
import com.obbeza.model.webh.WebH_58;
import com.obbeza.model.webh.WebH_6;
import com.obbeza.model.webh.WebH_7;
import com.obbeza.model.webh.WebH_8;
import com.obbeza.model.webh.WebH_9;

import java.io.File;
import java.util.Map;
import java.util.Set;

import yd.util.net.http.HttpProxy;
import yd.util.net.json.JsonParser;

/**
 * Holds only static methods and two constants, so nothing is shared between calls except the proxy
 * and handler that each caller passes in. Every method returns the thread it has already started.
 */
public class WEB {
	/**
	 * Log tag used by every entry in this class; it is the class's fully qualified name.
	 */
	private static final String TAG = WEB.class.getName();
	/**
	 * Text placed in errmsg whenever a request thread catches an exception, so the receiving code
	 * always has a message to show, even when no reply was parsed.
	 */
	private static final String NET_ERROR = "网络请求发生错误！";

	/**
	 * Posts params as a form on a new thread and reports a WebH_1 in obj under what 10001. The
	 * buffer is read here for the log and read again by toString inside run, so the caller must
	 * not change it after this call, or the posted body can differ from the logged one.
	 */
	public static Thread request_1(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		// Writes the whole parameter string to the log before the thread starts. Calls whose
		// parameters hold secrets leave this out, as request_2 shows.
		Log.i(TAG, "request_1(..):params->" + params.toString());
		// An anonymous Thread subclass captures the final arguments. Each call gets its own thread
		// and its own result object.
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Both the try and the catch assign this, so it has been set by the time the
				// message is built.
				WebH_1 webh = null;
				try {
					// postForm blocks this background thread, never the caller's, until the reply
					// text arrives. Whatever it throws is handled by the catch below.
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/User/getVerifyCode",
							params.toString());
					Log.i(TAG, "request_1(..):return->" + content);
					// The first parse reads only the shared status field, so a failure reply can
					// be found before the typed parse.
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					// Status 0 marks a failure reply. For example, {"status":0,"info":"bad code"}
					// becomes {"status":0,"errmsg":"bad code"}, so the text ends up in errmsg of
					// the typed result. replaceFirst treats its first argument as a regular
					// expression and changes only the first match in the whole text, whether that
					// match is a key or part of a value.
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					// The second parse fills the call's own class from the text, rewritten or not.
					// For any status other than 0, info stays under its own name.
					webh = JsonParser.jsonToPojo(content, WebH_1.class);
				} catch (Exception e) {
					e.printStackTrace();
					// Only status and errmsg are set on this substitute; every other field keeps
					// whatever value the class's constructor gives it.
					webh = new WebH_1();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				// The message is built after the try/catch, so exactly one message goes out per
				// call, whether the call succeeded or failed.
				Message msg = new Message();
				// The handler must switch on this exact value. The first nine calls use 10001 to
				// 10009.
				msg.what = 10001;
				msg.obj = webh;
				// sendMessage queues the result on the handler's looper thread, and the receiving
				// code runs there rather than on this worker.
				handler.sendMessage(msg);
			}
		};
		// The thread is started before it is returned, so the caller holds a running thread and
		// must not call start on it again.
		thread.start();

		return thread;
	}

	/**
	 * Follows request_1's flow with WebH_2 under what 10002. The only difference is that neither
	 * the parameters nor the reply reach the log.
	 */
	public static Thread request_2(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		// The parameters carry the sign-in code and are kept out of the log
		Log.i(TAG, "request_2(..)");
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_2 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/User/login",
							params.toString());
					// The reply carries the user token and is kept out of the log too
					Log.i(TAG, "request_2(..):return");
					// The status check and the rewrite still run even though nothing is logged, so
					// a failed sign-in reaches the handler with its text in errmsg.
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_2.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_2();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				// 10002 is the only thing that tells the handler this result came from this call.
				msg.what = 10002;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_3 under what 10003. Apart from the endpoint, result class and code, the body
	 * matches request_1 step for step.
	 */
	public static Thread request_3(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_3(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_3 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Insurance/getParams",
							params.toString());
					Log.i(TAG, "request_3(..):return->" + content);
					// As in every request, the reply is parsed into WebH before the typed class.
					// That first object is thrown away once status has been read.
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_3.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_3();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				// The handler has to recognise 10003 to cast obj to WebH_3; a mismatch between
				// code and class would show up there as a ClassCastException.
				msg.what = 10003;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_4 under what 10004. WebH_4 also declares the Notice type whose array
	 * loadNoticePicture walks.
	 */
	public static Thread request_4(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_4(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_4 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Notify/index",
							params.toString());
					Log.i(TAG, "request_4(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_4.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_4();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				// 10004 is the code the handler reads before it can reach the Notice data held in
				// a WebH_4.
				msg.what = 10004;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_5 under what 10005. It takes no extra arguments, so everything the handler
	 * needs must come from the parsed reply.
	 */
	public static Thread request_5(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_5(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_5 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/User/info",
							params.toString());
					Log.i(TAG, "request_5(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_5.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_5();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				// The handler receives either the parsed WebH_5 or the NET_ERROR substitute under
				// this same code, and tells them apart by status.
				msg.what = 10005;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Uploads file under the field name picture together with the entries of params, and reports a
	 * WebH_6 under what 10006. The map is read twice, here for the log and inside run by postFile,
	 * so it must not change in between.
	 */
	public static Thread request_6(final HttpProxy proxy, final File file,
			final Map<String, String> params, final Handler handler) {
		// Builds a key=value string that is only logged, never posted. For example, a map holding
		// a=1 and b=2 gives a=1&b=2, in the map's iteration order, with values not encoded.
		StringBuffer buffer = new StringBuffer();
		Set<String> keyset = params.keySet();
		// k counts keys from 1, so only the first pair is written without a leading ampersand. An
		// empty map leaves the buffer empty, and the log shows nothing after the arrow.
		int k = 1;
		for (String key : keyset) {
			if (k > 1) {
				buffer.append("&" + key + "=" + params.get(key));
			} else {
				buffer.append(key + "=" + params.get(key));
			}
			k++;
		}
		Log.i(TAG, "request_6(..):params->" + buffer.toString());

		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_6 webh = null;
				try {
					// postFile gets the original map and the file, not the logged string. A
					// missing or unreadable file ends in the catch like any other failure.
					String content = proxy.postFile(
							"http://api.store-backend.example/Mobile/User/uploadHeadimg",
							"picture", file, params);
					Log.i(TAG, "request_6(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_6.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_6();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				// The upload result arrives under 10006, following the same single-message rule as
				// the form posts.
				msg.what = 10006;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_7 under what 10007. Like most requests here, it logs both the parameters and
	 * the full reply at info level.
	 */
	public static Thread request_7(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_7(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_7 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/User/updateName",
							params.toString());
					Log.i(TAG, "request_7(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_7.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_7();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				// 10007 is the code the handler needs in order to read obj as WebH_7.
				msg.what = 10007;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_8 under what 10008. The rewrite of info to errmsg applies here as in every
	 * other request.
	 */
	public static Thread request_8(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_8(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_8 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/User/updateSex",
							params.toString());
					Log.i(TAG, "request_8(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_8.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_8();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				// 10008 tags this result for the handler.
				msg.what = 10008;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_9 under what 10009, the last code in the five-digit run.
	 */
	public static Thread request_9(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_9(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_9 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/User/address",
							params.toString());
					Log.i(TAG, "request_9(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_9.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_9();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				// 10009 is followed by 100010, not 10010; see request_10.
				msg.what = 10009;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_10 under what 100010. From this call on, the codes change form.
	 */
	public static Thread request_10(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_10(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_10 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/User/saveAddr",
							params.toString());
					Log.i(TAG, "request_10(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_10.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_10();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				// From here on, the code is 1000 followed by the call number, so call 10 gives
				// 100010 and call 58 gives 100058. The handler has to use these exact six-digit
				// values.
				msg.what = 100010;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Works like the other form posts, but also takes aid. aid comes back in arg1, so the handler
	 * knows which entry a reply belongs to without parsing params again.
	 */
	public static Thread request_11(final HttpProxy proxy, final StringBuffer params,
			final int aid, final Handler handler) {
		Log.i(TAG, "request_11(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_11 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/User/delAddr",
							params.toString());
					Log.i(TAG, "request_11(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_11.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_11();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100011;
				msg.obj = webh;
				// aid is copied on both the success and the failure path, because the message is
				// built after the try/catch.
				msg.arg1 = aid;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_12 under what 100012. It has no extra arguments, so it follows the plain
	 * flow.
	 */
	public static Thread request_12(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_12(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_12 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Order/index",
							params.toString());
					Log.i(TAG, "request_12(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_12.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_12();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				// 100012 tags this result; the number after 1000 matches the method's number.
				msg.what = 100012;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_13 under what 100013. The flow is the same as request_12, with another
	 * endpoint and result class.
	 */
	public static Thread request_13(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_13(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_13 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Order/detail",
							params.toString());
					Log.i(TAG, "request_13(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_13.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_13();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				// 100013 is the code the handler uses to read obj as WebH_13.
				msg.what = 100013;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_14 under what 100014. Results from this call and from request_15 and
	 * request_16 are told apart only by their what codes.
	 */
	public static Thread request_14(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_14(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_14 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Car/brand",
							params.toString());
					Log.i(TAG, "request_14(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_14.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_14();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100014;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_15 under what 100015. The parameter buffer is logged in full before the post.
	 */
	public static Thread request_15(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_15(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_15 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Car/series",
							params.toString());
					Log.i(TAG, "request_15(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_15.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_15();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100015;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_16 under what 100016. A failed call still yields a WebH_16 with status 0.
	 */
	public static Thread request_16(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_16(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_16 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Car/model",
							params.toString());
					Log.i(TAG, "request_16(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_16.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_16();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100016;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_17 under what 100017, with no values passed through to the handler.
	 */
	public static Thread request_17(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_17(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_17 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Car/insurer",
							params.toString());
					Log.i(TAG, "request_17(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_17.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_17();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100017;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_18 under what 100018. The reply text is logged in full once it arrives.
	 */
	public static Thread request_18(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_18(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_18 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Car/index",
							params.toString());
					Log.i(TAG, "request_18(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_18.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_18();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100018;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_19 under what 100019.
	 */
	public static Thread request_19(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_19(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_19 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Car/edit",
							params.toString());
					Log.i(TAG, "request_19(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_19.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_19();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100019;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Takes car_id and returns it in arg1, as request_11 does with aid, so the handler can match a
	 * reply to its item.
	 */
	public static Thread request_20(final HttpProxy proxy, final StringBuffer params,
			final int car_id, final Handler handler) {
		Log.i(TAG, "request_20(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_20 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Car/del",
							params.toString());
					Log.i(TAG, "request_20(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_20.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_20();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100020;
				msg.obj = webh;
				// car_id is set whether the call succeeded or failed. The handler must check
				// status before treating the item as handled.
				msg.arg1 = car_id;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Uses request_6's upload flow with WebH_21 under what 100021. The same field name, picture,
	 * is used, and the map is again stringified only for the log.
	 */
	public static Thread request_21(final HttpProxy proxy, final File file,
			final Map<String, String> params, final Handler handler) {
		// This repeats request_6's join of keys and values. An empty map gives an empty log
		// string, and the first pair has no ampersand.
		StringBuffer buffer = new StringBuffer();
		Set<String> keyset = params.keySet();
		int k = 1;
		for (String key : keyset) {
			if (k > 1) {
				buffer.append("&" + key + "=" + params.get(key));
			} else {
				buffer.append(key + "=" + params.get(key));
			}
			k++;
		}
		Log.i(TAG, "request_21(..):params->" + buffer.toString());

		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_21 webh = null;
				try {
					// The file and the untouched map go to postFile. Any failure, including one
					// reading the file, produces the NET_ERROR result.
					String content = proxy.postFile(
							"http://api.store-backend.example/Mobile/Car/uploadImg",
							"picture", file, params);
					Log.i(TAG, "request_21(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_21.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_21();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100021;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_23 under what 100023. The parameters are not logged, but the reply still is,
	 * in full.
	 */
	public static Thread request_23(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		// The parameters carry the cash password and are kept out of the log
		Log.i(TAG, "request_23(..)");
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_23 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/User/chgCashPass",
							params.toString());
					// The reply is logged here although the request body was not.
					Log.i(TAG, "request_23(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_23.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_23();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100023;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_24 under what 100024. The parameters stay out of the log, but the full reply
	 * does not.
	 */
	public static Thread request_24(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		// The parameters carry the verify code and are kept out of the log
		Log.i(TAG, "request_24(..)");
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_24 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/User/chgMobile1",
							params.toString());
					Log.i(TAG, "request_24(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_24.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_24();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100024;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Also takes mobile, which replaces info in the WebH_25 result when the server reports
	 * success, so the handler can read the new number straight from the result.
	 */
	public static Thread request_25(final HttpProxy proxy, final StringBuffer params,
			final String mobile, final Handler handler) {
		// The parameters carry the verify code and are kept out of the log
		Log.i(TAG, "request_25(..)");
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_25 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/User/chgMobile2",
							params.toString());
					Log.i(TAG, "request_25(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_25.class);
					// This uses status from the first parse. With status 1, the info the server
					// sent is dropped and the mobile passed in here takes its place. With status
					// 0, info was already renamed to errmsg. Any other status keeps the parsed
					// info.
					if (h.status == 1) {
						webh.info = mobile;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The substitute never gets mobile, because the copy only happens inside the
					// try.
					webh = new WebH_25();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100025;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_26 under what 100026. The rest is the plain single-message flow.
	 */
	public static Thread request_26(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_26(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_26 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Oilcard/type",
							params.toString());
					Log.i(TAG, "request_26(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_26.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_26();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100026;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_27 under what 100027, with the parameters and the reply both logged.
	 */
	public static Thread request_27(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_27(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_27 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Oilcard/index",
							params.toString());
					Log.i(TAG, "request_27(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_27.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_27();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100027;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_28 under what 100028. A failure reply keeps its server text under errmsg
	 * after the rewrite.
	 */
	public static Thread request_28(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_28(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_28 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Oilcard/edit",
							params.toString());
					Log.i(TAG, "request_28(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_28.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_28();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100028;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Takes card_id and sends it back in arg1 with the WebH_29 result under what 100029, so the
	 * handler can tell which card the reply concerns.
	 */
	public static Thread request_29(final HttpProxy proxy, final StringBuffer params,
			final int card_id, final Handler handler) {
		Log.i(TAG, "request_29(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_29 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Oilcard/del",
							params.toString());
					Log.i(TAG, "request_29(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_29.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_29();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100029;
				msg.obj = webh;
				// card_id goes out on failure too. As with aid and car_id, the handler must check
				// status before treating the card as handled.
				msg.arg1 = card_id;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_30 under what 100030, using the plain form-post flow.
	 */
	public static Thread request_30(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_30(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_30 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Profit/index",
							params.toString());
					Log.i(TAG, "request_30(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_30.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_30();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100030;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_31 under what 100031. Nothing beyond the parsed reply reaches the handler.
	 */
	public static Thread request_31(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_31(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_31 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Profit/chart",
							params.toString());
					Log.i(TAG, "request_31(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_31.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_31();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100031;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_32 under what 100032. Note the gap that follows: there is no request_33.
	 */
	public static Thread request_32(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_32(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_32 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Profit/logs",
							params.toString());
					Log.i(TAG, "request_32(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_32.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_32();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100032;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_34 under what 100034. Codes skip 100033 because no call uses it.
	 */
	public static Thread request_34(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_34(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_34 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Profit/getInfo",
							params.toString());
					Log.i(TAG, "request_34(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_34.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_34();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100034;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_35 under what 100035, with the parameters and the reply logged at info level.
	 */
	public static Thread request_35(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_35(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_35 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Exchange/logs",
							params.toString());
					Log.i(TAG, "request_35(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_35.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_35();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100035;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_36 under what 100036.
	 */
	public static Thread request_36(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_36(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_36 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Exchange/goods",
							params.toString());
					Log.i(TAG, "request_36(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_36.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_36();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100036;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Takes four display values and attaches them to the WebH_37 result, so the handler can show
	 * what was bought next to the server reply without keeping its own copy.
	 */
	public static Thread request_37(final HttpProxy proxy, final StringBuffer params,
			final String goodsName, final String phoneNo, final int goodsNum,
			final String goodsDesc, final Handler handler) {
		// The parameters carry the cash password and are kept out of the log
		Log.i(TAG, "request_37(..)");
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_37 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Exchange/buy",
							params.toString());
					Log.i(TAG, "request_37(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_37.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_37();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100037;
				msg.obj = webh;
				// These fields are set after obj is assigned, which works because obj holds the
				// same reference. They are also filled on the failure result, and they must be set
				// before sendMessage, since the handler may run as soon as the message is queued.
				webh.goodsName = goodsName;
				webh.phoneNo = phoneNo;
				webh.goodsNum = goodsNum;
				webh.goodsDesc = goodsDesc;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Takes year and month and returns them in arg1 and arg2 with the WebH_38 result under what
	 * 100038.
	 */
	public static Thread request_38(final HttpProxy proxy, final StringBuffer params,
			final int year, final int month, final Handler handler) {
		Log.i(TAG, "request_38(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_38 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Car/monthLog",
							params.toString());
					Log.i(TAG, "request_38(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_38.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_38();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100038;
				msg.obj = webh;
				// Both values are copied on success and on failure, so the handler can tell which
				// month a reply answers when several of these calls are in flight. For example,
				// year 2 and month 3 arrive as arg1 2 and arg2 3.
				msg.arg1 = year;
				msg.arg2 = month;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Takes date and stores it on the WebH_39 result under what 100039, the field-based version of
	 * request_38's arg values.
	 */
	public static Thread request_39(final HttpProxy proxy, final StringBuffer params,
			final String date, final Handler handler) {
		Log.i(TAG, "request_39(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_39 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Car/dayLog",
							params.toString());
					Log.i(TAG, "request_39(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_39.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_39();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100039;
				msg.obj = webh;
				// date is assigned after obj is set and before the send, on both paths, so a
				// failed lookup still reports which date it was for.
				webh.date = date;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_40 under what 100040. No values are passed through to the handler.
	 */
	public static Thread request_40(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_40(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_40 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Car/yearLog",
							params.toString());
					Log.i(TAG, "request_40(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_40.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_40();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100040;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_45 under what 100045. No calls exist between 40 and 45, so no codes are used
	 * in that range.
	 */
	public static Thread request_45(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_45(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_45 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Insurance/area",
							params.toString());
					Log.i(TAG, "request_45(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_45.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_45();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100045;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_46 under what 100046, using the plain flow.
	 */
	public static Thread request_46(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_46(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_46 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Insurance/getVehicleInfo",
							params.toString());
					Log.i(TAG, "request_46(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_46.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_46();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100046;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_47 under what 100047. Both the parameters and the reply are logged.
	 */
	public static Thread request_47(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_47(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_47 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Insurance/getScheme",
							params.toString());
					Log.i(TAG, "request_47(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_47.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_47();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100047;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Takes cacheType and gotoNext and attaches them to the WebH_48 result under what 100048, so
	 * the handler knows how to use a result it did not request directly.
	 */
	public static Thread request_48(final HttpProxy proxy, final StringBuffer params,
			final String cacheType, final boolean gotoNext, final Handler handler) {
		Log.i(TAG, "request_48(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_48 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Insurance/calcFee",
							params.toString());
					Log.i(TAG, "request_48(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_48.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_48();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				// These are placed after the try/catch, so both the parsed result and the
				// NET_ERROR substitute carry them.
				webh.cacheType = cacheType;
				webh.gotoNext = gotoNext;
				Message msg = new Message();
				msg.what = 100048;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_49 under what 100049, with no extra values.
	 */
	public static Thread request_49(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_49(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_49 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Insurance/verifyInfo",
							params.toString());
					Log.i(TAG, "request_49(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_49.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_49();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100049;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_50 under what 100050. A status 0 reply keeps its message under errmsg.
	 */
	public static Thread request_50(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_50(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_50 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Insurance/confirm",
							params.toString());
					Log.i(TAG, "request_50(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_50.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_50();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100050;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_51 under what 100051, using the plain single-message flow.
	 */
	public static Thread request_51(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_51(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_51 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Insurance/buy",
							params.toString());
					Log.i(TAG, "request_51(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_51.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_51();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100051;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_52 under what 100052.
	 */
	public static Thread request_52(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_52(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_52 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Car/status",
							params.toString());
					Log.i(TAG, "request_52(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_52.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_52();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100052;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_53 under what 100053. The parameters are logged in full.
	 */
	public static Thread request_53(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_53(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_53 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Order/cash",
							params.toString());
					Log.i(TAG, "request_53(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_53.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_53();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100053;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_54 under what 100054, with no extra values.
	 */
	public static Thread request_54(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_54(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_54 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Propose/post",
							params.toString());
					Log.i(TAG, "request_54(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_54.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_54();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100054;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_55 under what 100055. It takes no extra arguments, so the handler gets only
	 * the parsed reply.
	 */
	public static Thread request_55(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_55(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_55 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/App/checkUpdate",
							params.toString());
					Log.i(TAG, "request_55(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_55.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_55();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100055;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Takes path and attaches it to the WebH_56 result under what 100056. This is the only request
	 * that logs at error level, so its lines still show when info output is filtered out.
	 */
	public static Thread request_56(final HttpProxy proxy, final StringBuffer params,
			final String path, final Handler handler) {
		Log.e(TAG, "request_56(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_56 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/App/post",
							params.toString());
					// The reply is logged at error level here as well.
					Log.e(TAG, "request_56(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_56.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_56();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				// Set after the try/catch, so the failure result also carries path.
				webh.path = path;
				Message msg = new Message();
				msg.what = 100056;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_57 under what 100057, using the plain flow.
	 */
	public static Thread request_57(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_57(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_57 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Order/close",
							params.toString());
					Log.i(TAG, "request_57(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_57.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_57();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100057;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Reports a WebH_58 under what 100058. It is the last form post in the class.
	 */
	public static Thread request_58(final HttpProxy proxy, final StringBuffer params,
			final Handler handler) {
		Log.i(TAG, "request_58(..):params->" + params.toString());
		Thread thread = new Thread() {
			@Override
			public void run() {
				WebH_58 webh = null;
				try {
					String content = proxy.postForm(
							"http://api.store-backend.example/Mobile/Insurance/province",
							params.toString());
					Log.i(TAG, "request_58(..):return->" + content);
					WebH h = JsonParser.jsonToPojo(content, WebH.class);
					if (h.status == 0) {
						content = content.replaceFirst("info", "errmsg");
					}
					webh = JsonParser.jsonToPojo(content, WebH_58.class);
				} catch (Exception e) {
					e.printStackTrace();
					webh = new WebH_58();
					webh.status = 0;
					webh.errmsg = NET_ERROR;
				}
				Message msg = new Message();
				msg.what = 100058;
				msg.obj = webh;
				handler.sendMessage(msg);
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Downloads each notice's picurl in array order on one thread. Each decoded Bitmap is sent
	 * with what 1 and its array index in arg1, one message per picture that loads.
	 */
	public static Thread loadNoticePicture(final HttpProxy proxy,
			final WebH_4.Notice[] data, final Handler handler) {
		Log.i(TAG, "loadNoticePicture(..)");
		Thread thread = new Thread() {
			@Override
			public void run() {
				// isInterrupted is checked before each download, so interrupting the returned
				// thread ends the loop at the next picture; the check only runs between pictures.
				// An empty array sends nothing.
				for (int i = 0; i < data.length && !this.isInterrupted(); i++) {
					String picUrl = data[i].picurl;
					Log.i(TAG, "loadNoticePicture(..):picUrl->" + picUrl);
					try {
						byte[] buffer = proxy.requestBytes(picUrl);
						// decodeByteArray returns null for bytes it cannot decode, and a null is
						// still sent as obj. A null buffer instead throws and lands in the catch.
						Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0,
								buffer.length);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = bitmap;
						// arg1 tells the handler where each picture belongs, because failures are
						// skipped and the indexes can have gaps. For example, if picture 1 of 3
						// fails, messages arrive for 0 and 2 only.
						msg.arg1 = i;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Fetches one image from url and sends the Bitmap under the caller's what code. On any
	 * exception no message is sent, so the caller gets no failure signal and must not wait for
	 * one.
	 */
	public static Thread loadHeadPicture(final HttpProxy proxy,
			final String url, final int what, final Handler handler) {
		Log.i(TAG, "loadHeadPicture(..)");
		Thread thread = new Thread() {
			@Override
			public void run() {
				// The URL is logged on the worker thread, so it appears only once the thread has
				// started running.
				Log.i(TAG, "loadHeadPicture(..):url->" + url);
				try {
					byte[] buffer = proxy.requestBytes(url);
					Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0,
							buffer.length);
					Message msg = new Message();
					msg.what = what;
					msg.obj = bitmap;
					// This is reached only after a download without an exception. A Bitmap that
					// fails to decode arrives as a null obj.
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Same flow as loadHeadPicture. The caller picks what, so two loads can share a handler as
	 * long as their codes differ.
	 */
	public static Thread loadLicensePicture(final HttpProxy proxy,
			final String url, final int what, final Handler handler) {
		Log.i(TAG, "loadLicensePicture(..)");
		Thread thread = new Thread() {
			@Override
			public void run() {
				Log.i(TAG, "loadLicensePicture(..):url->" + url);
				try {
					byte[] buffer = proxy.requestBytes(url);
					Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0,
							buffer.length);
					Message msg = new Message();
					msg.what = what;
					msg.obj = bitmap;
					// Sent only on success. A failure leaves the handler with nothing for this
					// code.
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Same single-image flow as the other two loaders. The result goes to the handler under the
	 * what code that is passed in.
	 */
	public static Thread loadBrandPicture(final HttpProxy proxy,
			final String url, final int what, final Handler handler) {
		Log.i(TAG, "loadBrandPicture(..)");
		Thread thread = new Thread() {
			@Override
			public void run() {
				Log.i(TAG, "loadBrandPicture(..):url->" + url);
				try {
					byte[] buffer = proxy.requestBytes(url);
					Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0,
							buffer.length);
					Message msg = new Message();
					msg.what = what;
					msg.obj = bitmap;
					// A null obj means the bytes arrived but could not be decoded. A download
					// failure produces no message at all.
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();

		return thread;
	}
}
