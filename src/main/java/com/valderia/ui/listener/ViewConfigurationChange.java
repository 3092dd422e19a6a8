package com.valderia.ui.listener;

/**
 * Applies a view's sizes for the current orientation.
 */
public interface ViewConfigurationChange {

    void landscape();

    void portrait();
}
