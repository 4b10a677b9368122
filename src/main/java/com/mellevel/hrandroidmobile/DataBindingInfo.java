/*
 * Declares an empty public class with no fields or behavior.
 */
package com.mellevel.hrandroidmobile;

public class DataBindingInfo {}
