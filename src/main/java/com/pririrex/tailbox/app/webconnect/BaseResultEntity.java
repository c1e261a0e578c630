/*
 * Declares an empty class with no fields or methods.
 */
package com.pririrex.tailbox.app.webconnect;

public class BaseResultEntity {
}
