package com.valderia.core.config.info;

/**
 * Base of the modules' client error code holders (e.g. BranelinAdsError).
 */
public class BranelinCoreClientErrorCode {
}
