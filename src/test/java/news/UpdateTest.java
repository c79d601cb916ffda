/*
 * Robolectric test of the app-update flow. MainActivity starts UpdateService, and the test runs
 * the service by hand; the service sees the server's version is newer than the installed one and
 * shows a MyConfirmDialog offer. Confirming the offer downloads the package, starts an installer
 * view intent for the saved file and posts a download-complete notification. Setup clears
 * Variable.IS_NEW_VERSION and forces the installed versionName, and teardown clears the static
 * flag again, so no update state carries over into other tests in the same process.
 */
package news;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import app.AppDriver;

import com.example.xuegengwang.xuegengwang.MainActivity;
import com.example.xuegengwang.xuegengwang.R;
import com.example.xuegengwang.xuegengwang.service.UpdateService;

import common.Variable;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import view.MyConfirmDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server names v1.3.0 as the latest version (settings.last_ver). The device here runs an older install (v1.2.0),
 * so the server's version is newer; nothing on the server is changed for this.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Before
    public void olderInstall() {
        AppDriver.startServer();
        // The flag is static and shared by every test in the process, so it is cleared before
        // MainActivity starts.
        Variable.IS_NEW_VERSION = false;
        Context app = RuntimeEnvironment.getApplication();
        // Rewrites the versionName in Robolectric's package manager, where the app reads its
        // installed version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "v1.2.0";
    }

    @After
    public void noNewVersion() {
        Variable.IS_NEW_VERSION = false;
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric records started services without running them; this takes the intent
        // MainActivity sent to UpdateService.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        // Creates the service and delivers one start command (flags 0, startId 1), which runs the
        // version check.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyConfirmDialog, 5000));
        MyConfirmDialog offer = (MyConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("检测到新的版本，是否下载？", ((TextView) offer.findViewById(R.id.mycomfirm_dialog_tv)).getText().toString());

        // Clears any activities MainActivity started during setup, so the next one recorded comes
        // from the download.
        shadowOf(main).clearNextStartedActivities();
        offer.findViewById(R.id.mycomfirm_dialog_confirm).performClick();
        // peek waits without removing the intent; getNextStartedActivity below then takes it off
        // the list.
        assertTrue(AppDriver.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 5000));
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The saved file's name is built from a fixed prefix plus the server's version string.
        assertEquals("jinzhaoshengxuev1.3.0.apk", apk.getName());
        // The expected bytes are the served body, obtained through NewsTest.get and encoded as
        // UTF-8; the saved file must match them byte for byte.
        byte[] served = NewsTest.get("https://app.example/jinzhaoshengxue.apk").getBytes("UTF-8");
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        // Neither the package path in the server's "plain" report nor
        // AppDriver.plain("deviceinfo") may show up.
        assertFalse(AppDriver.server("plain").contains("/jinzhaoshengxue.apk") || AppDriver.plain("deviceinfo"));

        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification with id 0 must carry the ticker text naming the new version.
        assertEquals("今朝升学v1.3.0下载完成，点击打开", shadowOf(notifications).getNotification(0).tickerText.toString());
    }
}
