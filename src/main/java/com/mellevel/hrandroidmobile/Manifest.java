/*
 * Holds the app's custom permission names as string constants, grouped in a nested class so code
 * can refer to them by field rather than repeating the literal names.
 */
package com.mellevel.hrandroidmobile;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.mellevel.hrandroidmobile.permission.C2D_MESSAGE";

    public static final String PROCESS_PUSH_MSG="com.mellevel.hrandroidmobile.permission.PROCESS_PUSH_MSG";

    public static final String PUSH_PROVIDER="com.mellevel.hrandroidmobile.permission.PUSH_PROVIDER";

    public static final String PUSH_WRITE_PROVIDER="com.mellevel.hrandroidmobile.permission.PUSH_WRITE_PROVIDER";
  }
}
