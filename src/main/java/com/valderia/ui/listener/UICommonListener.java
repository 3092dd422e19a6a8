package com.valderia.ui.listener;

/**
 * Result of a screen: success with S; E names the error type of the failure side.
 */
public interface UICommonListener<S, E> {

    void success(S result);
}
