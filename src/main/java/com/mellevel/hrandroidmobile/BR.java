/*
 * Integer ids naming binding variables, matching the mapper's id-to-name table.
 */
package com.mellevel.hrandroidmobile;

public class BR {
  public static final int _all = 0;

  public static final int form = 1;

  public static final int presenter = 2;
}
