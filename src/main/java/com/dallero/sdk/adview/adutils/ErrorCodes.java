/*
 * Sorts numeric server codes into classes by their thousands digit and maps them to fixed message
 * strings. serverResponseType returns a class constant, while serverCodeMapper hands the code to a
 * helper for its class, which switches on code % 1000. A miss at either step gives
 * RESPONSE_UNKNOWN or UNKNOWN_MESSAGE instead of failing. The message strings used by the mapper
 * are private, so callers reach them only through serverCodeMapper.
 */
package com.dallero.sdk.adview.adutils;

public class ErrorCodes {

    /**
     * Each class constant equals the thousands digit it stands for, and RESPONSE_UNKNOWN covers
     * every other digit.
     */
    public static final int RESPONSE_SUCCESS = 2;
    public static final int RESPONSE_SYSTEM_ERROR = 3;
    public static final int RESPONSE_USER_ERROR = 4;
    public static final int RESPONSE_CLIENT_ERROR = 5;
    public static final int RESPONSE_UNKNOWN = -1;

    /**
     * The first digit of a code is its class and the last three digits pick the case, so 4008 is
     * class 4 with case 8.
     */
    public static final int CODE_TOKEN_NOT_FOUND = 4001;
    public static final int CODE_NO_AD_AVAILABLE = 4002;
    public static final int CODE_NO_AD_READY = 4003;
    public static final int CODE_UNIT_NOT_FOUND = 4008;
    public static final int CODE_HAS_INTERNET_ACCESS = 5001;
    public static final int CODE_NO_NETWORK_CONNECT = 5002;
    public static final int CODE_NO_INTERNET_ACCESS = 5003;

    private static final String BAD_REQUEST = "BAD REQUEST";
    private static final String DB_NOT_AVAILABLE = "DB NOT AVAILABLE";
    private static final String DEVICE_ID_NOT_FOUND = "DEVICE Id NOT FOUND";
    private static final String TOKEN_NOT_FOUND = "TOKEN NOT FOUND";
    private static final String NO_Ad_AVAILABLE = "NO Ad AVAILABLE";
    private static final String NO_Ad_READY = "NO Ad READY";
    private static final String NO_NETWORK_CONNECT = "NO NETWORK CONNECT";
    private static final String NO_INTERNET_ACCESS = "NO INTERNET ACCESS";
    private static final String UNKNOWN_MESSAGE = "UNKNOWN MESSAGE";

    private static final String EXCEPTION_ERROR = "EXCEPTION_ERROR";
    private static final String AD_REFERENCE_ERROR = "AD_REFERENCE_ERROR";

    public static final String TOKEN_NOT_USED = "TOKEN_NOT_USED";
    public static final String TOKEN_EXPIRED = "TOKEN_EXPIRED";
    private static final String SPAM_DETECTOR = "SPAM_DETECTOR";
    private static final String AD_UNIT_NOT_FOUND = "AD_UNIT_NOT_FOUND";
    public static final String AD_UNIT_DISABLED = "AD_UNIT_DISABLED";
    public static final String APPLICATION_NOT_FOUND = "APPLICATION_NOT_FOUND";
    private static final String AD_IS_VALID = "CHECK VALID";
    private static final String SUCCESS_MESSEGE = "SUCCESS";


    public static int serverResponseType(int code) {
        // Integer division keeps the thousands digit; 4002 / 1000 = 4 gives RESPONSE_USER_ERROR,
        // and 6100 / 1000 = 6 falls to the default.
        int responseType = code / 1000; //return first 1 number
        switch (responseType) {
            case 3:
                return RESPONSE_SYSTEM_ERROR;
            case 4:
                return RESPONSE_USER_ERROR;
            case 5:
                return RESPONSE_CLIENT_ERROR;
            case 2:
                return RESPONSE_SUCCESS;
            default:
                return RESPONSE_UNKNOWN;
        }
    }

    public static String serverCodeMapper(int code) {
        String errorMessage;
        // Uses the same split as serverResponseType, so the class a code gets here matches the
        // type reported there.
        int responseType = code / 1000; //return first 1 number
        switch (responseType) {
            case 3:
                errorMessage = systemError(code);
                break;
            case 4:
                errorMessage = userError(code);
                break;
            case 5:
                errorMessage = clientError(code);
                break;
            case 2:
                // Every code from 2000 to 2999 maps to the same success text.
                errorMessage = successResponse(code);
                break;
            default:
                errorMessage = UNKNOWN_MESSAGE;
                break;
        }
        return errorMessage;
    }

    private static String clientError(int code) {
        String errorMessage;
        // 5003 % 1000 = 3 gives NO_INTERNET_ACCESS, while CODE_HAS_INTERNET_ACCESS (5001) matches
        // no case and gives UNKNOWN_MESSAGE.
        switch (code % 1000) {
            case 2:
                errorMessage = NO_NETWORK_CONNECT;
                break;
            case 3:
                errorMessage = NO_INTERNET_ACCESS;
                break;
            default:
                errorMessage = UNKNOWN_MESSAGE;
                break;
        }
        return errorMessage;
    }


    private static String userError(int code) {
        String errorMSG;
        // Only remainders 1 to 3 match here, so CODE_UNIT_NOT_FOUND (4008) gives UNKNOWN_MESSAGE.
        switch (code % 1000) {
            case 1:
                errorMSG = TOKEN_NOT_FOUND;
                break;
            case 2:
                errorMSG = NO_Ad_AVAILABLE;
                break;
            case 3:
                errorMSG = NO_Ad_READY;
                break;
            default:
                errorMSG = UNKNOWN_MESSAGE;
                break;
        }
        return errorMSG;
    }

    private static String systemError(int code) {
        String errorMSG;
        // Covers 3001 to 3003, and any other 3xxx code gets UNKNOWN_MESSAGE.
        switch (code % 1000) {
            case 1:
                errorMSG = DB_NOT_AVAILABLE;
                break;
            case 2:
                errorMSG = BAD_REQUEST;
                break;
            case 3:
                errorMSG = DEVICE_ID_NOT_FOUND;
                break;
            default:
                errorMSG = UNKNOWN_MESSAGE;
                break;
        }
        return errorMSG;
    }

    /**
     * Ignores the code, so it never returns anything but the success text.
     */
    private static String successResponse(int code) {
        return SUCCESS_MESSEGE;
    }


}
