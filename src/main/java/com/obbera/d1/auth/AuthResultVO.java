package com.obbera.d1.auth;

/**
 * What AuthListner.onResult receives: VALID_USER with the user's fields, or one of AuthManager's
 * error codes. resultCode stays 0 until a result is set.
 */
public class AuthResultVO {
	private int resultCode = 0;
	private String msg = null;
	private String userCode = null;
	private String userId = null;
	private String expiredDate = null;
	private String userPw = null;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getExpiredDate() {
		return expiredDate;
	}

	public void setExpiredDate(String expiredDate) {
		this.expiredDate = expiredDate;
	}

	public String getUserPw() {
		return userPw;
	}

	public void setUserPw(String userPw) {
		this.userPw = userPw;
	}
}
