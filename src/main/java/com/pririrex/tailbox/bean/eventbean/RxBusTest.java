/*
 * Holds a single package-private String tag that starts out empty.
 */
package com.pririrex.tailbox.bean.eventbean;

public class RxBusTest {

    String tag = "";
}
