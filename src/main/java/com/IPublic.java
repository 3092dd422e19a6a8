package com;

/**
 * Marker for classes whose names and public members must stay as they are (kept from obfuscation).
 */
public interface IPublic {
}
