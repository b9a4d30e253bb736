/*
 * Result codes compared as strings; only the success code is defined.
 */
package com.nortato.base;

public class ErrorCode {

    public static final String SUCCESS = "000000";// success
}
