/*
 * Holds the name of the app's custom C2D_MESSAGE permission as a constant.
 */
package com.telvelor;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.telvelor.permission.C2D_MESSAGE";
  }
}
