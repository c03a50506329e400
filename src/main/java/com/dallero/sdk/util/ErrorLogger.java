package com.dallero.sdk.util;

public class ErrorLogger {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
