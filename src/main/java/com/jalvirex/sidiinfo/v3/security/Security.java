/*
 * Fetches the server's public key and caches it in the static MyApplication.publicKey; while that
 * field is set, calls return at once without a request. The request posts funcid 205064 with the
 * unique-login parameters to the URL_HTTP config value. A null reply, a nonzero errorCode or any
 * exception leaves the key unset, so the next call tries again.
 */
package com.jalvirex.sidiinfo.v3.security;

import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.application.MyApplication;
import com.jalvirex.csii.tools.UniqueLoginHelper;

public class Security {
	
	public static void getPublicKeyFromServer(){
		if (MyApplication.publicKey == null) {
			Parameter parameters = new Parameter();
			parameters.addParameter("funcid", "205064");
			UniqueLoginHelper.addUniqueLoginParam(parameters);
			try{
				HttpRequest request = new HttpRequest();
				byte[] buff = request.post(ConfigStore.getConfigValue("system", "URL_HTTP"), parameters);
				if (buff != null) {
					String data = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));
					DefaultResults defaultResults = new DefaultResults(data);
					int errCode = defaultResults.errorCode();
					if(errCode == 0){
						MyApplication.publicKey = defaultResults.getString("publicKey");
					}
				}
			}catch(Exception ex){

			}
		}
	}

}
