/*
 * Robolectric tests of the update prompt MainActivity shows at start. start publishes a version on
 * the Stand rule's server with a file URL built from the mall.server system property, then
 * launches MainActivity. updateDialog gives Stand.await a supplier that yields the latest dialog
 * only when it has an alert title view, and null otherwise. The tests cover the optional and
 * forced prompts, the ignore check box, the install-permission detour, enqueueing, the completion
 * broadcast and a failed enqueue. Downloads are found by the id stored in UpdateUtil.updateHelper,
 * so those checks come after the positive button is clicked.
 */
package com.talvenia.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.talvenia.mall.update.UpdateUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Rule
    public Stand stand = new Stand();

    private String fileUrl;

    private MainActivity start(int version, int updateType) {
        // For version 2 this ends in /app/download/mall-2.apk; kept in the field so assertEnqueued
        // can compare against it.
        fileUrl = System.getProperty("mall.server") + "/app/download/mall-" + version + ".apk";
        // Tests passing 1 as the update type expect a prompt with no cancel button or check box.
        stand.server.publishVersion(version, updateType, "修复了一些问题", fileUrl);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Dialog updateDialog() {
        return Stand.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The alert_title lookup skips any latest dialog that lacks that view.
            return dialog != null && dialog.findViewById(R.id.alert_title) != null ? dialog : null;
        });
    }

    private static View view(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static DownloadManager downloadManager() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private static void assertEnqueued(String url) {
        // Fetches the request DownloadManager holds for updateHelper's id and compares its URI
        // string.
        assertEquals(url, shadowOf(shadowOf(downloadManager()).getRequest(UpdateUtil.updateHelper.getDownloadId())).getUri().toString());
    }

    @Test
    public void newerVersionOffersTheDownloadWhichIsEnqueued() {
        // Granting install permission up front lets the positive click go straight to the
        // download.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        start(2, 0);
        Dialog dialog = updateDialog();
        assertEquals("更新", text(dialog, R.id.alert_title));
        assertEquals("修复了一些问题", text(dialog, R.id.alert_msg));
        assertEquals("取消", text(dialog, R.id.alert_negative));
        assertEquals("忽略此次更新", text(dialog, R.id.alert_check));
        view(dialog, R.id.alert_positive).performClick();

        assertEnqueued(fileUrl);
        // After the click the progress dialog is the latest one; in the optional case its
        // back_down_load view is visible.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals(View.VISIBLE, progress.findViewById(R.id.back_down_load).getVisibility());
    }

    @Test
    public void withoutInstallPermissionSettingsComeFirstThenTheDownload() {
        MainActivity main = start(2, 0);
        view(updateDialog(), R.id.alert_positive).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // Returning RESULT_OK from settings is what leads to the enqueue checked next.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        assertEnqueued(fileUrl);
    }

    @Test
    public void ignoredVersionIsNotOfferedAgain() {
        start(3, 0);
        Dialog dialog = updateDialog();
        // Ticking the check box and then cancelling marks version 3 as ignored, so a second start
        // with the same version must show no dialog.
        view(dialog, R.id.alert_check).performClick();
        view(dialog, R.id.alert_negative).performClick();

        // reset empties the recorded dialogs, so a null latest dialog afterwards means nothing new
        // was shown.
        ShadowDialog.reset();
        start(3, 0);
        Stand.awaitCalls();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedUpdateCanNotBeCancelled() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        start(2, 1);
        Dialog dialog = updateDialog();
        assertEquals(View.GONE, view(dialog, R.id.alert_negative).getVisibility());
        assertEquals(View.GONE, view(dialog, R.id.alert_check).getVisibility());
        // A forced prompt stays open on back, and its progress dialog hides back_down_load.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        view(dialog, R.id.alert_positive).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.back_down_load).getVisibility());
    }

    @Test
    public void finishedDownloadClosesTheDialogAndOpensTheInstaller() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        start(2, 1);
        view(updateDialog(), R.id.alert_positive).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        long id = UpdateUtil.updateHelper.getDownloadId();
        DownloadManager manager = downloadManager();
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // A broadcast for another id, here id + 1, must leave the progress dialog open and start
        // no activity.
        complete(id + 1);
        assertTrue(progress.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The matching id closes progress and starts the installer with the content URI from
        // getUriForDownloadedFile, the package MIME type and the read-grant plus new-task flags.
        complete(id);
        assertFalse(progress.isShowing());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(manager.getUriForDownloadedFile(id), install.getData());
        assertEquals("content", install.getData().getScheme());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags());
    }

    @Test
    public void failedEnqueueClosesTheProgressDialogAndStopsWatching() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        // A bare file name is published instead of a full URL; DownloadManager.Request accepts
        // only http and https URIs, so the enqueue fails. The test then expects an error toast, a
        // closed dialog and no observer left on the downloads URI.
        stand.server.publishVersion(2, 1, "修复了一些问题", "mall-2.apk");
        Robolectric.buildActivity(MainActivity.class).setup();
        view(updateDialog(), R.id.alert_positive).performClick();
        assertTrue(ShadowToast.showedCustomToast("抱歉，有点问题", R.id.toast_text));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getContentObservers(Uri.parse("content://downloads/my_downloads")).isEmpty());
    }

    /**
     * Sends the completion broadcast, then idles the main looper so the receiver has run before
     * the asserts.
     */
    private static void complete(long id) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
