/*
 * Holds the log tag; RequestBase logs its JSON parse failures under it.
 */
package com.vk.unity;

public class VK {

  public static final String TAG = "VK";
}
