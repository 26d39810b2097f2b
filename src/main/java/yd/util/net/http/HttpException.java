/*
 * Checked exception that carries only a message, for failed HTTP requests or responses.
 */
package yd.util.net.http;

/**
 * http请求或响应失败(非2xx响应、I/O错误);
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}
}
