/*
 * A non-instantiable holder of the FqName of the kotlin package.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

public final class StandardNames {
    public static final FqName KOTLIN_FQ_NAME = new FqName("kotlin");

    private StandardNames() {
    }
}
