package com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm;

import com.torrirel.rb_fingler_library.cmdPk.base.ParamPackage;

/**
 * ReadSysPara's 16 bytes: status, system code, capacity, security level (u16 each), address (4 bytes),
 * packet size code (0..3 = 32..256 bytes), baud rate as a multiple of 9600.
 */
public class ResultReadsysparaParamePackage extends ParamPackage {
    public ResultReadsysparaParamePackage(byte[] data) {
        super(data);
    }

    public int getSysStatus() {
        return u16(0);
    }

    public int getSysCode() {
        return u16(2);
    }

    public int getCapacity() {
        return u16(4);
    }

    public int getScurtyLeave() {
        return u16(6);
    }

    public byte[] getAddress() {
        return part(data, 8, 4);
    }

    /** Data packet size in bytes. */
    public int getPackageSize() {
        return 32 << (u16(12) & 3);
    }

    public int getBaudRate() {
        return u16(14);
    }
}
