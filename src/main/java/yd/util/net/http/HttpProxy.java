/*
 * Sends HTTP GET and POST requests through HttpURLConnection, using the shared context's timeout,
 * user agent and charset, and its cookies when context.useCookie is on. postForm and postFile only
 * build a request body: a urlencoded string, or a multipart body assembled in memory. Both hand
 * the body to request, which sends it, copies Set-Cookie name=value pairs back into the context,
 * rejects non-2xx codes and returns the whole response as bytes. The text methods then decode
 * those bytes with context.encode, while requestBytes returns them raw for a GET.
 */
package yd.util.net.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

/**
 * http请求代理;<br/>
 * 以context的编码、user agent、超时发送请求, context.useCookie开启时维护会话cookie;
 */
public class HttpProxy {

	/**
	 * 请求的上下文
	 */
	public Context context = new Context();

	/**
	 * 以表单(application/x-www-form-urlencoded)提交参数;
	 * 
	 * @param url
	 * @param params 形如 a=1&b=2
	 * @return 响应文本
	 * @throws HttpException
	 */
	public String postForm(String url, String params) throws HttpException {
		// One charset name encodes the params and labels them in Content-Type, so the server
		// decodes what was sent. An unknown name throws an unchecked exception here, before any
		// connection opens.
		byte[] body = params.getBytes(java.nio.charset.Charset.forName(context.encode));
		return new String(request(url, "application/x-www-form-urlencoded; charset=" + context.encode, body),
				java.nio.charset.Charset.forName(context.encode));
	}

	/**
	 * 以multipart/form-data上传一个文件及参数;
	 * 
	 * @param url
	 * @param fieldName 文件的字段名
	 * @param file
	 * @param params 表单字段(值不经URL编码)
	 * @return 响应文本
	 * @throws HttpException
	 */
	public String postFile(String url, String fieldName, File file, Map<String, String> params) throws HttpException {
		// The boundary is "----yd" followed by the current millisecond time; the same string must
		// appear in every part delimiter and in the Content-Type header.
		String boundary = "----yd" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				writePart(body, boundary, "Content-Disposition: form-data; name=\"" + param.getKey() + "\"");
				// Values are written as raw bytes in context.encode; the CRLF after each one ends
				// its part.
				body.write(param.getValue().getBytes(context.encode));
				body.write("\r\n".getBytes());
			}
			writePart(body, boundary, "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream");
			// The whole file is held in memory, because fixed-length streaming in request needs
			// the full body length before sending.
			body.write(Files.readAllBytes(file.toPath()));
			// The closing delimiter carries a trailing "--"; without it the server cannot find the
			// end of the multipart body.
			body.write(("\r\n--" + boundary + "--\r\n").getBytes());
		} catch (IOException e) {
			// A missing or unreadable file surfaces as HttpException with the exception's text, so
			// callers handle one checked type.
			throw new HttpException(e.toString());
		}
		return new String(request(url, "multipart/form-data; boundary=" + boundary, body.toByteArray()),
				java.nio.charset.Charset.forName(context.encode));
	}

	/**
	 * GET请求, 返回响应的字节;
	 * 
	 * @param url
	 * @return
	 * @throws HttpException
	 */
	public byte[] requestBytes(String url) throws HttpException {
		return request(url, null, null);
	}

	private void writePart(OutputStream out, String boundary, String headers) throws IOException {
		// The blank line (CRLF CRLF) separates a part's headers from its content.
		out.write(("--" + boundary + "\r\n" + headers + "\r\n\r\n").getBytes(context.encode));
	}

	/**
	 * 发送请求: body为null时GET, 否则以contentType POST;
	 */
	private byte[] request(String url, String contentType, byte[] body) throws HttpException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(context.timeout);
			conn.setReadTimeout(context.timeout);
			conn.setRequestProperty("User-Agent", context.userAgent);
			if (context.useCookie) {
				String cookie = context.getCookieData();
				// An empty cookie string sends no Cookie header at all.
				if (cookie.length() > 0)
					conn.setRequestProperty("Cookie", cookie);
			}
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				// Sets Content-Length to the body size and streams the body without buffering it
				// again.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// This call performs the exchange. Cookies are read before the status check, so
			// cookies from an error reply are kept too.
			int code = conn.getResponseCode();
			if (context.useCookie && conn.getHeaderFields().get("Set-Cookie") != null) {
				// Only the first segment is kept, e.g. "sid=abc; Path=/" becomes "sid=abc"; each
				// header is stored in arrival order.
				for (String setCookie : conn.getHeaderFields().get("Set-Cookie")) {
					// 只取name=value, 丢弃Path、Expires等属性
					context.setCookieData(setCookie.split(";")[0]);
				}
			}
			// Any status outside 200–299, e.g. 404, becomes HttpException naming the code and the
			// url; the body is not read.
			if (code < 200 || code > 299)
				throw new HttpException("HTTP " + code + " " + url);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Reads in 8 KB chunks until read returns -1 at end of stream.
			for (int n; (n = in.read(buffer)) > 0;)
				bytes.write(buffer, 0, n);
			in.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new HttpException(e.toString());
		} finally {
			// Runs on success, on an HTTP error and on an I/O failure alike.
			if (conn != null)
				conn.disconnect();
		}
	}
}
