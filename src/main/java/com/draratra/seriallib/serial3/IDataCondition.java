package com.draratra.seriallib.serial3;

/**
 * Tells a receive when the bytes gathered so far are enough to return.
 */
public interface IDataCondition {
    boolean matching(byte[] data);
}
