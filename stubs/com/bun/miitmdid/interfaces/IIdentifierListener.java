// Stand-in for the MSA (miitmdid) OAID SDK, a vendor AAR that no Maven registry serves.
package com.bun.miitmdid.interfaces;

/**
 * Hears the ids once the MSA SDK has them.
 */
public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
