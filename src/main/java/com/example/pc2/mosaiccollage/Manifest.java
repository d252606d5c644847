/*
 * Holds the string name of a custom message permission as a constant.
 */
package com.example.pc2.mosaiccollage;

public final class Manifest {
  public static final class permission {
    public final static java.lang.String C2D_MESSAGE="com.samplestudio.mosaiccollage.permission.C2D_MESSAGE";
  };
}
