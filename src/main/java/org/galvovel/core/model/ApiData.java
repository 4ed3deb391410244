package org.galvovel.core.model;

/**
 * The data part of an API answer; ApiClient.parseResponse picks the class by request path.
 */
public interface ApiData {
}
