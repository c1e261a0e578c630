/*
 * Declares an empty class with no fields or methods.
 */
package com.draratra.aland_public_module.event;

public class EventPerInsttall {
}
