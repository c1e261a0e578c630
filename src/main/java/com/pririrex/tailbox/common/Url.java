/*
 * Declares an empty class with no fields or methods.
 */
package com.pririrex.tailbox.common;

public class Url {
}
