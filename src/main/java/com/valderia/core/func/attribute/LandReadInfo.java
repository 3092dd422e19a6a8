package com.valderia.core.func.attribute;

/**
 * Signal that the landing information has been read; SEAttributeSDK then sends the attribution.
 */
public class LandReadInfo {
}
