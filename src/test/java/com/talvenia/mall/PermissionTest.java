/*
 * Tests PermissionRequest on MainActivity for the camera under request code 7: request() starts it
 * with a callback that counts executions, and answer() feeds a result back through
 * onRequestPermissionsResult and idles the looper. The paths covered are a grant, a rationale
 * dialog followed by a refusal, and a refusal without rationale that offers the app's settings.
 */
package com.talvenia.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.talvenia.mall.permission.CheckPermission;
import com.talvenia.mall.permission.PermissionRequest;
import com.talvenia.mall.permission.RequestCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    @Rule
    public Stand stand = new Stand();

    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    private int executed;

    private void request() {
        // The two feature strings end up in the settings dialog's message checked below.
        PermissionRequest.with(main).requestCode(7).permisions(CAMERA).feature("相机", "扫一扫").request(new RequestCallback() {
            @Override
            public void execute() {
                executed++;
            }
        });
    }

    private void answer(int result) {
        // The code must match the 7 given to requestCode for the result to reach this request.
        main.onRequestPermissionsResult(7, CAMERA, new int[]{result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void grantedRunsTheFeature() {
        request();
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The shadow app is granted the permission as well as the result saying so.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(1, executed);
    }

    @Test
    public void rationaleAsksAgainThenARefusalToastsDenied() {
        // With a rationale due, the request first shows an explaining dialog and only its positive
        // button makes the system request.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        request();
        assertEquals(0, executed);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("权限被拒绝，无法使用该功能", ShadowToast.getTextOfLatestToast());
        assertEquals(0, executed);
    }

    @Test
    public void refusedForGoodOffersTheSettings() {
        request();
        // A refusal with no rationale due is taken as permanent: a dialog built from the feature
        // names offers the settings.
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("扫一扫需要相机权限，该权限已被禁止，请到设置中开启", ((android.widget.TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens this app's details screen in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void recorderAndCameraChecks() {
        assertTrue(CheckPermission.hasRecordPermiss(main));
        assertTrue(CheckPermission.isCameraUseable(0));
    }
}
