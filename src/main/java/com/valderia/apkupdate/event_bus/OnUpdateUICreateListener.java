package com.valderia.apkupdate.event_bus;

import com.IPublic;
import com.valderia.apkupdate.inner.UpdateUI;

/**
 * Receives the UpdateUI instance when it is created.
 */
public interface OnUpdateUICreateListener extends IPublic {
	public void onCreate(UpdateUI updateUI);
}
