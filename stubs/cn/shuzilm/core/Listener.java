// Stand-in for the Shumeng (shuzilm) device-id SDK, a vendor AAR that no Maven registry serves.
package cn.shuzilm.core;

/**
 * Hears the id that Main.getOpenAnmsID found.
 */
public interface Listener {
    void handler(String id);
}
