/*
 * A checked exception, so every caller of dispatch must catch or declare it.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

public class DispatchException extends Exception {
}
