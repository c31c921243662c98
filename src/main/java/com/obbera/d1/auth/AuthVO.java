package com.obbera.d1.auth;

/**
 * What the launcher hands in: the session value, company code, auth type and the AuthProperties
 * key of the server URL (url_R unless the intent names another).
 */
public class AuthVO {
	private String value = null;
	private String comCode = null;
	private String type = null;
	private String urlType = "url_R";

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getComCode() {
		return comCode;
	}

	public void setComCode(String comCode) {
		this.comCode = comCode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrlType() {
		return urlType;
	}

	public void setUrlType(String urlType) {
		this.urlType = urlType;
	}
}
