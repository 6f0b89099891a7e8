/*
 * Declares the app's two custom permission names as string constants, each prefixed with the app's
 * package name.
 */
package com.lantarel.apps.fom;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.lantarel.apps.fom.permission.C2D_MESSAGE";

    public static final String MAPS_RECEIVE = "com.lantarel.apps.fom.permission.MAPS_RECEIVE";
  }
}
