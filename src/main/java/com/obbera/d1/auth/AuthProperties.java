/*
 * Holds the fixed settings that AuthManager reads: Intent extra names, a server base URL per URL
 * type, the request path parts, and the allowed company codes in Base64.
 */
package com.obbera.d1.auth;

import java.util.Properties;

public class AuthProperties {
	public static Properties pros = null;
	
	/**
	 * Fills pros on first use; later calls return the same Properties.
	 */
	public static Properties getInstance() {
		if(pros == null) {
			new AuthProperties().Read();
		}
		
		return pros;
	}
	
	public void Read() {
		try {
			pros = new Properties();
			pros.put("extraId", "session"); // Intent로 넘어오는 Extra Key
			pros.put("type", "sType"); // Intent로 넘어오는 Type
			pros.put("urlType", "urlType");
			pros.put("url_R", "https://gw.auth.example");
			pros.put("url_T", "https://dv-gw.auth.example");
			pros.put("url_Q", "https://qa-gw.auth.example");
			pros.put("context", "appif");
			pros.put("command", "IF-SN-ATH-0098");
			pros.put("comCode", "companyCode");
			pros.put("companyCode", "U1BLQlM=,U0hDT00="); // 회사코드의 Base64로 변환된 값(쉼표로 구분).

			
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
}
