package com.valderia.core.func.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A runtime permission request, as CSerManager or the Unity plugin make one. */
@RunWith(RobolectricTestRunner.class)
public class PermissionJobsTest {

    @Test
    public void deniedPermissionAndDeclinedSettingsEndInOnCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder answer = new StringBuilder();
        PermissionFactory.create(activity, new PermissionPurposeBean[]{new PermissionPurposeBean("take a photo", Manifest.permission.CAMERA)})
                .askPermission(activity, new IPermRequestCallBackExt() {
                    @Override
                    public void onCancel() {
                        answer.append("cancel");
                    }

                    @Override
                    public void onFinishPermissionAsk() {
                        answer.append("finish");
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();

        // the system answers the request that the SDK's delegate fragment made: denied
        Fragment delegate = activity.getFragmentManager().findFragmentByTag("delegateFragment");
        assertNotNull(delegate);
        delegate.onRequestPermissionsResult(10001, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        // the SDK asks to grant it in the settings; the user declines
        AlertDialog settings = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(settings);
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("cancel", answer.toString());
    }
}
