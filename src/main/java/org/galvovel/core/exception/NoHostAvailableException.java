package org.galvovel.core.exception;

/**
 * Every API host failed to answer.
 */
public class NoHostAvailableException extends RuntimeException {
}
