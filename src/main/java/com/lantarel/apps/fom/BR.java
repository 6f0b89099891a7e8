package com.lantarel.apps.fom;

/**
 * Holds a single binding id constant, _all, whose value is zero.
 */
public class BR {
  public static final int _all = 0;
}
