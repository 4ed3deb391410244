package org.galvovel.core.model;

/**
 * Base of the value objects read from API answers.
 */
public abstract class BaseVo implements ApiData {
}
