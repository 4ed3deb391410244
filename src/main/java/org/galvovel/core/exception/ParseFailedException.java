package org.galvovel.core.exception;

/**
 * An API answer could not be parsed.
 */
public class ParseFailedException extends RuntimeException {
}
