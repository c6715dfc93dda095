/*
 * Receives a JSON response, possibly null, with a result code chosen by the caller.
 */
package com.dravivan.basePro.module.jhttp;

import org.json.JSONObject;

public interface JHttpCallback {

       public void callback(JSONObject jsonObject, int retCode);
}
