/*
 * Exercises the runtime permission flow under Robolectric. A request made through
 * PermissionFactory or PermissionManager adds a fragment tagged delegateFragment to the activity,
 * and the test plays the system by calling that fragment's onRequestPermissionsResult with request
 * code 10001. The first test follows a denial to the settings dialog and its negative button; the
 * second reuses one delegate for two requests and checks that each gets its own answer, in order.
 */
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

import com.valderia.core.func.permission.inner.PermissionDelegateFragment;
import com.valderia.core.func.permission.inner.PermissionManager;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.func.permission.inteface.PermissionCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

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
        // Runs the pending fragment transaction so the delegate is attached before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();

        // the system answers the request that the SDK's delegate fragment made: denied
        Fragment delegate = activity.getFragmentManager().findFragmentByTag("delegateFragment");
        assertNotNull(delegate);
        // A denied result for CAMERA, delivered straight to the delegate with the request code
        // both tests use.
        delegate.onRequestPermissionsResult(10001, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        // the SDK asks to grant it in the settings; the user declines
        AlertDialog settings = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(settings);
        // The negative button ends in onCancel alone; onFinishPermissionAsk is not called, so
        // answer holds just cancel.
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("cancel", answer.toString());
    }

    @Test
    public void aReusedDelegateAnswersGrantedAfterAnEarlierDenial() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Kept in arrival order, so the final string shows both the sequence and the denied list.
        final List<String> answers = new ArrayList<>();
        PermissionCallBack callBack = new PermissionCallBack() {
            @Override
            public void onGranted() {
                answers.add("granted");
            }

            @Override
            public void onDenied(List<String> deniedList) {
                answers.add("denied " + deniedList);
            }
        };
        PermissionPurposeBean[] camera = {new PermissionPurposeBean("take a photo", Manifest.permission.CAMERA)};
        PermissionManager.requestPermission(activity, callBack, camera);
        shadowOf(Looper.getMainLooper()).idle();
        PermissionDelegateFragment delegate = (PermissionDelegateFragment) activity.getFragmentManager().findFragmentByTag("delegateFragment");
        assertNotNull(delegate);
        delegate.onRequestPermissionsResult(10001, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});

        // a second request reaches the same delegate before its removal is carried out; now granted
        delegate.requestPermission(activity, callBack, camera);
        delegate.onRequestPermissionsResult(10001, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The denial reports its list of denied permissions and the grant follows, each once.
        assertEquals("[denied [android.permission.CAMERA], granted]", answers.toString());
    }
}
