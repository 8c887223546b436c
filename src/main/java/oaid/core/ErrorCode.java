package oaid.core;

/**
 * Why no OAID could be had.
 */
public enum ErrorCode {
    UNKNOWN_ERROR, LIMITED, RETURN_EMPTY
}
