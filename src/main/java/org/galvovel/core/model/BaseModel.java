package org.galvovel.core.model;

/**
 * Base of the list and version models read from API answers.
 */
public abstract class BaseModel implements ApiData {
}
