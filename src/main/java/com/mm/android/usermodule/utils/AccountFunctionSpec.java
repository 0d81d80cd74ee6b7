/*
 * Static helpers that take the low 30 bits or the top 2 bits of an int, flip bit 30, or add two
 * ints with wrapping overflow.
 */
package com.mm.android.usermodule.utils;

public class AccountFunctionSpec {
    /**
     * 取低30位
     */
    public static int getLowBits(int devId) {
        return (0x3fffffff & devId);
    }

    /**
     * 取高2位
     */
    public static int getHighBits(int devId) {
        return (0xc0000000 & devId);
    }

    /**
     * 翻转第30位
     */
    public static int toggleBit30(int devId) {
        return (0x40000000 ^ devId);
    }

    /**
     * 两数相加
     */
    public static int add(int dev, int bit30) {
        return dev + bit30;
    }
}
