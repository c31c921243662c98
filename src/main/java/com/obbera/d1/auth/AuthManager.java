/*
 * Authenticates a session value handed over by another screen and reports the outcome through an
 * AuthListner. Construction copies Intent extras, whose names come from AuthProperties, into aVo.
 * doKwcAuth then checks connectivity and parameters and builds a JSON request. SendHttpASyncTask
 * sends that request off the main thread and maps the reply onto the shared result r. Failures
 * found before sending reach the listener at once; a sent request reaches it from onPostExecute.
 * The static getAuthData separately builds an AES-encrypted, timestamped ID for an allowed company
 * code.
 */
package com.obbera.d1.auth;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.obbera.d1.auth.network.NetworkUtility;
import com.obbera.d1.auth.network.ServerUtility;

import org.json.JSONObject;

/**
 * KWC Auth.
 * 
 * [ 화면에서 호출하는 방법 ]
 *   AuthManager authManager = AuthManager.getInstance(this, getIntent(), this);
 *   authManager.doKwcAuth();
 * 
 * doKwcAuth 함수가 ASync로 동작하기 때문에, 결과값은 AuthListner의 onResult 함수로 전달된다.
 * 
 * CompanyCode값은 AuthProperties에 Base64로 설정되어 있어야 함.
 */
public class AuthManager {
	// 에러코드
	public static final int ERROR_INVALID_NETWORK	= 100;
	public static final int ERROR_TIMEOUT 			= 101;
	public static final int ERROR_INVALID_URL		= 102;
	public static final int ERROR_JSON_FORMAT		= 400;		// JSON 형식 오류.
	public static final int ERROR_INVALID_ALGOR		= 300;
	public static final int ERROR_INVALID_PARAMETER = 500;
	
	/**
	 * This is the only success code; onPostExecute sets it for retCd "1" together with the user
	 * fields.
	 */
	public static final int VALID_USER				= 1;
	public static final int ERROR_INVALID_EXPIRE = 200;
	public static final int ERROR_INVALID_USER = 201;
	public static final int ERROR_INVALID_RECESS = 202;
	public static final int ERROR_UNKNOWN = 999;
	
	private ServerUtility mServerUtility = null;
	public AuthListner listner = null;
	public Context context = null;
	/**
	 * The result is shared by checkParameter, doKwcAuth and onPostExecute. A code set earlier in a
	 * call decides what doKwcAuth's catch reports.
	 */
	public AuthResultVO r = null;
	public AuthVO aVo = null;
    // -----------------------------------------------------------------------
	// 전송용 공통모듈
    public static final String COMMAND = "command";
	
	/**
	 * With a null Intent, aVo stays as newly constructed and must be filled through setIntentDatas
	 * before doKwcAuth.
	 */
	private AuthManager(Context context, Intent intent, AuthListner listner) {
		mServerUtility = new ServerUtility();
		this.r = new AuthResultVO();
		this.aVo = new AuthVO();
		this.listner = listner;
		this.context = context;
		
		if (intent != null) {
			setIntentDatas(intent);
		}
	}
	
	public static AuthManager getInstance(Context context, AuthListner listner) {
		return new AuthManager(context,null,listner);
	}
	
	public static AuthManager getInstance(Context context, Intent intent, AuthListner listner) {
		return new AuthManager(context,intent,listner);
	}
	
	/**
	 * Each extra is read under the name stored in AuthProperties; for example, the session comes
	 * from the extra named by "extraId". The company code is stored Base64-encoded and is left
	 * unchanged when absent. A null or empty type or URL type keeps the earlier value, but a
	 * missing session sets the value to null.
	 */
	public void setIntentDatas(Intent intent) {
		String sess = intent.getStringExtra(getPro("extraId"));
		String sType = intent.getStringExtra(getPro("type"));
		String sUrlType = intent.getStringExtra(getPro("urlType"));
		String comCode = intent.getStringExtra(getPro("comCode"));
		
		this.aVo.setValue(sess);
		if (comCode != null) {
			this.aVo.setComCode(AuthEncryption.byteToBase64(comCode.getBytes()));
		}
		
		
		if( sType != null && !"".equals(sType)) {
			this.aVo.setType(sType);
		}
		
		if ( sUrlType != null  && !"".equals(sUrlType)) {
			this.aVo.setUrlType(sUrlType);
		}
	}
	
	/**
	 * After checkParameter records ERROR_INVALID_PARAMETER, this throws a bare Exception, so
	 * doKwcAuth's catch delivers that code. It returns as soon as the task starts.
	 */
	private void validateSession() throws Exception {
		
		if ( !this.checkParameter() ) {
			throw new Exception();
		}
		
		JSONObject root = new JSONObject();
		JSONObject headerJson = new JSONObject();
		JSONObject bodyJson = new JSONObject();

		headerJson.put("userId", "");
		headerJson.put("sendTime", System.currentTimeMillis()+"");
		headerJson.put("appNm", "Student App");
		headerJson.put("langCd", "kr");
		
		// 전송해줘야할 정보들.
		bodyJson.put("auth", this.aVo.getValue());
		bodyJson.put("comCode", this.aVo.getComCode());
		bodyJson.put("macAddr", NetworkUtility.getMacAddress(this.context));
		bodyJson.put("authType", this.aVo.getType());
		

		root.put("header", headerJson);
		root.put("body", bodyJson);
		
		new SendHttpASyncTask().execute(root);
	}
	
	/**
	 * Each failed check sets ERROR_INVALID_PARAMETER first. A value made only of "|" and spaces,
	 * such as "| |", counts as empty.
	 */
	private boolean checkParameter() throws Exception {
	
		if ( this.aVo == null) {
			this.r.setResultCode(AuthManager.ERROR_INVALID_PARAMETER);
			return false;
		}
		
		if ( this.aVo.getValue() == null) {
			this.r.setResultCode(AuthManager.ERROR_INVALID_PARAMETER);
			return false;
		}
		
		if ( this.aVo.getValue().replace("|", "").trim().equals("") ) {
			this.r.setResultCode(AuthManager.ERROR_INVALID_PARAMETER);
			return false;
		}
		
		if ( this.aVo.getComCode() == null  || "".equals(this.aVo.getComCode()) ) {
			this.r.setResultCode(AuthManager.ERROR_INVALID_PARAMETER);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Needs a non-null listener and must run before complete, since every path ends in
	 * listner.onResult.
	 */
	public void doKwcAuth() {
		try {
			
			int netChkValue = NetworkUtility.checkConnectionStatus(this.context);
			// -1이 오면 Network Error 
			if ( netChkValue != -1 ) {
				validateSession();
			} else {
				Log.d("AuthManager", "WI-FI(Network) is not working.");
				this.r.setResultCode(ERROR_INVALID_NETWORK);
				this.listner.onResult(this.r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A code that is already set, such as 500 from checkParameter, is kept; only an unset
			// code of 0 becomes ERROR_UNKNOWN.
			if (this.r.getResultCode() == 0 ) {
				this.r.setResultCode(AuthManager.ERROR_UNKNOWN);
			}
			
			this.listner.onResult(this.r);
		}
	}
	
//	SendJson
	private class SendHttpASyncTask extends AsyncTask<JSONObject, Integer, JSONObject> {
		
		private String mCommand = null;
		
		/**
		 * Builds the URL as base + "/" + context + "/" + command, where base is the property named
		 * by aVo's URL type, such as "url_T". An unknown type gives an empty base, because getPro
		 * defaults to "".
		 */
		@Override
		protected JSONObject doInBackground(JSONObject... param) {
			mCommand = getPro(COMMAND);
			
			String slash = "/";
			String context = getPro("context");
			String baseUrl = getPro(aVo.getUrlType());
			
			return mServerUtility.HttpSendJson(baseUrl + slash + context + slash + mCommand, param[0]);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		/**
		 * Runs on the main thread. Absent fields read as "", and retCd picks the result: "1"
		 * copies the user fields and sets VALID_USER, "4" sets ERROR_INVALID_NETWORK, and "3" or
		 * any other value sets ERROR_INVALID_USER.
		 */
		@Override
		protected void onPostExecute(JSONObject result) {
			
			try {
				String retCd = "";
				String userCode = "";
				String userId = "";
				String code = "";
				String expired = "";
				String pw = "";

				if (result != null ) {					
				// 공통부분.
					if ( result.has("retCd")) {
						retCd = result.getString("retCd");
					}else {
						retCd = "";
					}
					
					// Result 
					if( result.has("UserCode") ) {
						userCode = result.getString("UserCode");
					}else {
						userCode = "";
					}
					
					if ( result.has("UserId") ) {
						userId = result.getString("UserId");
					}else {
						userId = "";
					}
					
					if ( result.has("ExpiredDate") ) {
						expired = result.getString("ExpiredDate");
					}else {
						expired = "";
					}
					
					if ( result.has("UserPassword") ) {
						pw = result.getString("UserPassword");
					}else {
						pw = "";
					}
					
					if ( retCd.equals("1")) {
						// 로그인 성공.
						AuthManager.this.r.setUserCode(userCode);
						AuthManager.this.r.setUserId(userId);
						AuthManager.this.r.setExpiredDate(expired);
						AuthManager.this.r.setUserPw(pw);
						AuthManager.this.r.setResultCode(AuthManager.VALID_USER);
					} else if ( retCd.equals("3") ) {
						// 사용자 정보 존재하지 않음
						AuthManager.this.r.setResultCode(AuthManager.ERROR_INVALID_USER);
					} else if ( retCd.equals("4")) {
						AuthManager.this.r.setResultCode(AuthManager.ERROR_INVALID_NETWORK);
					} else {
						AuthManager.this.r.setMsg("Unknown User");
						AuthManager.this.r.setResultCode(AuthManager.ERROR_INVALID_USER);
					}
					
					// HTTP 통신 에러쪽.
					if ( result.has("code") && "".equals(retCd) ) {
						code = result.getString("code");
						Log.d("AuthManager", "AuthManager Code : " + code);
	
						if ( code.equals("408") || code.equals("504") ) {
							AuthManager.this.r.setResultCode(AuthManager.ERROR_TIMEOUT);
						} else if ( code.equals("404")) {
							AuthManager.this.r.setResultCode(AuthManager.ERROR_INVALID_URL);
						} else {
							AuthManager.this.r.setMsg("[" + code + "]" + "Unkown Error.");
							AuthManager.this.r.setResultCode(AuthManager.ERROR_UNKNOWN);					
						}
					} 
				} else {
					// A null reply, like any JSON exception here, yields ERROR_UNKNOWN; the
					// listener is called in every case.
					AuthManager.this.r.setResultCode(AuthManager.ERROR_UNKNOWN);
					AuthManager.this.r.setMsg("[fatal] Result is NULL..");
				}
			} catch (Exception e) {
				
				AuthManager.this.r.setResultCode(AuthManager.ERROR_UNKNOWN);
			}
			
			AuthManager.this.listner.onResult(AuthManager.this.r);
		}
	}
    
    
    /**
     * 사용이 끝났을 때 모든 참조를 초기화..
     */
	public void complete() {
		// Afterwards doKwcAuth or a still-running task would dereference these null fields, so
		// call this only once onResult has been handled.
		mServerUtility = null;
		this.listner = null;
		this.context = null;
		this.r = null;
		this.aVo = null;
	}
	
	/**
	 * Needs a non-empty idNo and companyCode. companyCode passes only if its Base64 form exactly
	 * equals one comma-separated entry of the "companyCode" property. Returns getAESEncrypt of
	 * idNo followed by the current epoch milliseconds, keyed by companyCode + appNm.
	 */
	public static String getAuthData(String idNo, String companyCode, String appNm) throws Exception {
		
		if(idNo == null || "".equals(idNo)) {
			throw new Exception("ID is Empty [AuthManager getAuthData]");
		}
		
		if (companyCode == null || "".equals(companyCode)) {
			throw new Exception("companyCode is Empty [AuthManager getAuthData]");
		}
		
			String comCodeList = AuthManager.getPro("companyCode");
			String[] coms = comCodeList.split(",");		
			String encodedComCode = AuthEncryption.byteToBase64(companyCode.getBytes());
			Boolean isListed = false;
			
			for ( int i = 0; i < coms.length; i++ ) {
				if (encodedComCode.equals(coms[i])) {
					isListed = true;
					break;
				}
			}
			
		// CompanyCode Validation Check.	
		if (!isListed) {
			throw new Exception("companyCode is invalid [AuthManager getAuthData]");
		}
			
		String key = companyCode + appNm;
		// Keys shorter than 16 characters are padded with "0": companyCode "AB" with appNm "App"
		// gives "ABApp" plus 11 zeros.
		String paddedKey = AuthEncryption.rightPadd(key, 16,"0");
		// AES takes a 16, 24 or 32 byte key: a longer one is cut to the longest of these it reaches.
		paddedKey = paddedKey.substring(0, paddedKey.length() >= 32 ? 32 : paddedKey.length() >= 24 ? 24 : 16);
		
		return AuthEncryption.getAESEncrypt(paddedKey, idNo + System.currentTimeMillis());
	}
	
    /**
     * Returns "" rather than null for an unknown name.
     */
    public static String getPro(String aName) {
    	return AuthProperties.getInstance().getProperty(aName,"");
    }
}
