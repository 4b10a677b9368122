package com.mellevel.hrandroidmobile;

/**
 * Empty marker class used to trigger data binding code generation.
 */
public class DataBindingTriggerClass {
}
