/* Stand-in for the Facebook SDK's Graph answer (see FacebookSdk): the JSON, or an error. */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	private final JSONObject json;
	private final String error;

	GraphResponse(JSONObject json, String error) {
		this.json = json;
		this.error = error;
	}

	public JSONObject getJSONObject() { return json; }
	/**
	 * A String here, where the SDK gives a FacebookRequestError.
	 */
	public String getError() { return error; }

	@Override
	public String toString() { return "{Response: " + json + ", error: " + error + "}"; }
}
