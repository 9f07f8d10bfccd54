package com.eltavik.data;

/**
 * An entry of the time picker's option lists.
 */
public class SelectDateData {
}
