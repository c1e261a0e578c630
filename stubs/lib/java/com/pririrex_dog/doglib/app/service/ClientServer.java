/*
 * Stand-in for the watchdog library's link to its keeper (the library cannot be had): the keeper
 * runs in-process, so the link carries nothing.
 */
package com.pririrex_dog.doglib.app.service;

public class ClientServer {
}
