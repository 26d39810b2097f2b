/*
 * Base envelope that each WebH_n response extends: status code, error message and URL.
 */
package com.obbeza.model.webh;

public class WebH {
	public int status;
	public String errmsg;
	public String url;
}
