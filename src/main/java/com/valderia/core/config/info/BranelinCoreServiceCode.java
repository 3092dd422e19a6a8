package com.valderia.core.config.info;

/**
 * Base of the modules' server error code holders (e.g. SDKServeErrorCode).
 */
public class BranelinCoreServiceCode {
}
