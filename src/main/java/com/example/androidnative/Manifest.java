/*
 * Provides the C2D_MESSAGE permission name as a static final string.
 */
package com.example.androidnative;

public final class Manifest
{
  public final static class permission
  {
    public final static String C2D_MESSAGE = "com.jaltevex.crimerevolt.permission.C2D_MESSAGE";
  }
}
