/*
 * Declares an event class with one package-private int id that starts at 0.
 */
package com.pririrex.tailbox.bean.eventbean;

public class EventBottomPrapare {
    int id = 0;
}
