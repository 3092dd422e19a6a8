package com.valderia.core.config.info;

/**
 * Keys of the extern info config; toString() is the JSON key.
 */
public enum ConfigName {
}
