/*
 * Reads the callbackId field from a JSON request string. If parsing fails or the key is missing,
 * it logs the input and leaves CallbackId null.
 */
package com.vk.unity;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBase {

  public String CallbackId;

  public RequestBase(String json)
  {
    try
    {
      CallbackId = new JSONObject(json).getString("callbackId");
    }
    catch (JSONException e)
    {
      Log.e(VK.TAG, "RequestBase failed to parse params: " + json);
    }
  }
}
