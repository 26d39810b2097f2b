package yd.util.net.http;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

/**
 * http响应对象(HttpServletResponse的封装);<br/>
 * 主要用于将字符串响应输出至客户端;
 * 
 */
public class HttpWriter {

	/**
	 * 编码
	 */
	public String encode = "utf-8";

	/**
	 * To write JSON string.
	 * 
	 * @param response
	 * @param content
	 * @throws HttpException
	 */
	public void writeJson(HttpServletResponse response, String content) throws HttpException {
		writeString(response, content, "application/json");
	}

	/**
	 * To write Plain string.
	 * 
	 * @param response
	 * @param content
	 * @throws HttpException
	 */
	public void writePlain(HttpServletResponse response, String content) throws HttpException {
		writeString(response, content, "text/plain");
	}

	/**
	 * To write HTML string.
	 * 
	 * @param response
	 * @param content
	 * @throws HttpException
	 */
	public void writeHtml(HttpServletResponse response, String content) throws HttpException {
		writeString(response, content, "text/html");
	}

	/**
	 * To write XML string.
	 * 
	 * @param response
	 * @param content
	 * @throws HttpException
	 */
	public void writeXml(HttpServletResponse response, String content) throws HttpException {
		writeString(response, content, "text/xml");
	}

	public void writeString(HttpServletResponse response, String content, String mediaType) throws HttpException {
		
		// Both encoding calls must come before getWriter(), because the writer's charset is fixed
		// once it is obtained.
		response.setCharacterEncoding(encode);
		
		// For example, "application/json" with "utf-8" gives "application/json; charset=utf-8".
		response.setContentType(mediaType + "; charset=" + encode);
		
		PrintWriter out = null;
		
		try {
			
			out = response.getWriter();
			
			out.write(content);
			
			out.flush();
			
		} catch (Exception e) {

			e.printStackTrace();
			
			throw new HttpException(e.toString());
			
		} finally {
			
			if (out != null) {
				
				// Closing the writer commits the response, so nothing more can be written to it
				// after this call.
				out.close();
			}
		}

	}

}
