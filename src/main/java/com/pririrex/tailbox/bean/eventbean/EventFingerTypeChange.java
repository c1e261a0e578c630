/*
 * Declares an empty class with no fields, so an instance carries only its type.
 */
package com.pririrex.tailbox.bean.eventbean;

public class EventFingerTypeChange {
}
