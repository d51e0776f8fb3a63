package com.prirolix.preferences;

import com.prirolix.net.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpJsonClient {

	/**
	 * GETs the url and parses the body as a JSON object; throws when the body is missing or not
	 * JSON.
	 */
	public JSONObject requestJson(String url) throws JSONException {
		return new JSONObject(NetworkUtil.fetchText(url));
	}
}
