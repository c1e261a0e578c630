/*
 * Declares an empty class with no fields or methods.
 */
package com.pririrex.tailbox.bean;

public class DataInfoBean {

}
