/*
 * Builds two fragments used in web requests: a language tag from the device locale, and a signed
 * authorization query string. getLanguageCode picks a country suffix from the current locale's
 * language. getAuthParams has the component API sign the account's username and password, then
 * turns its JSON answer into URL parameters. Neither method keeps state.
 */
package com.mm.android.base.utils;

import android.content.Context;

import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageHelper
{
	public static String getLanguageCode(Context ctx)
	{
		Locale currentLocale = ctx.getResources().getConfiguration().locale;
	    
	    // The result is always "en" plus the chosen suffix. For example, German gives "enDE",
	    // Chinese in China gives "enCN", Chinese with any other country gives "enTW", and any
	    // language not listed, English included, gives "enUS".
	    String langCode = "en";
	    String language = currentLocale.getLanguage();
	    String country = "US";
	    if(language.endsWith("zh")){
	    	if(currentLocale.getCountry().equalsIgnoreCase("CN")) {
	    		country = "CN";
	    	} else {
	    		country = "TW";
	    	}
	    }else if(language.endsWith("es")){
	    	country = "ES";
	    }else if(language.endsWith("ko")){
	    	country = "KO";
	    }else if(language.endsWith("vi")){
	    	country = "VN";
	    }else if(language.endsWith("pt")){
	    	country = "PT";
	    }else if(language.endsWith("nl")){
	    	country = "NL";
	    }else if(language.endsWith("bg")){
	    	country = "BG";
	    }else if(language.endsWith("cs")){
	    	country = "CZ";
	    }else if(language.endsWith("de")){
	    	country = "DE";
	    }else if(language.endsWith("ru")){
	    	country = "RU";
	    }else if(language.endsWith("sr")){
	    	country = "SR";
	    }else if(language.endsWith("it")){
	    	country = "IT";
	    }else if(language.endsWith("da")){
	    	country = "DK";
	    }else if(language.endsWith("nb")){
	    	country = "NO";
	    }else if(language.endsWith("sv")){
	    	country = "SE";
	    }else if(language.endsWith("fi")){
	    	country = "FI";
	    }else if(language.endsWith("tr")){
	    	country = "TR";
	    }else if(language.endsWith("pl")){
	    	country = "PL";
	    }else if (language.endsWith("hu")) {
			country = "HU";
		}else if(language.endsWith("fr")){
	    	country = "FR";
	    }else if(language.endsWith("ja")){
        	country = "JP";
        }
	    langCode = langCode + country;
		
		return langCode;
	}
	
	public static String getAuthParams(){
		// Expects a JSON object with timestamp, nonce and sign fields. nonce and sign are
		// URL-encoded as UTF-8, while timestamp is appended as is, and the fragment starts with
		// "&" so it follows an existing parameter. A parse or encoding failure is printed and ""
		// is returned.
		String authorization = Easy4IpComponentApi.instance().GenerateAuthorization(ProviderManager.getAccountCustomProvider().getUsername(3), ProviderManager.getUserProvider().getPassword());
		try {
			JSONObject o = new JSONObject(authorization);
			String timestamp = o.getString("timestamp");
			String nonce = o.getString("nonce");
			String sign = o.getString("sign");
			return "&timestamp=" + timestamp + "&nonce=" + URLEncoder.encode(nonce,"UTF-8") + "&sign=" + URLEncoder.encode(sign,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
}
