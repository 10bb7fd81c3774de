/*
 * Callbacks for a web-service call: its start, success with the parsed JSON response, or failure
 * with an error string.
 */
package au.com.pelnovan.interfaces;

import org.json.JSONObject;

public interface ApiResponseListener {
    void onApiSuccess(JSONObject jsonObject);
    void onApiFail(String error);
    void onApiStart();
}
