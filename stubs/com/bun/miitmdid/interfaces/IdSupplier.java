// Stand-in for the MSA (miitmdid) OAID SDK, a vendor AAR that no Maven registry serves.
package com.bun.miitmdid.interfaces;

/**
 * The device ids the MSA SDK found.
 */
public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();

    String getVAID();

    String getAAID();
}
