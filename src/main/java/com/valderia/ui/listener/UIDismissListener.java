package com.valderia.ui.listener;

/**
 * Called when a screen or popup closes, with what it produced (may be null).
 */
public interface UIDismissListener<T> {

    void onDismiss(T obj);
}
