/*
 * Declares the C2D_MESSAGE permission name as a constant in this package.
 */
package com.example.an_billing;

public final class Manifest
{
  public final static class permission
  {
    public final static String C2D_MESSAGE = "com.jaltevex.crimerevolt.permission.C2D_MESSAGE";
  }
}
