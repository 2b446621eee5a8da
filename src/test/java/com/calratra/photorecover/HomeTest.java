/*
 * Checks the home screen MainActivity2 under Robolectric: its six-cell grid, the
 * storage-permission dialog before recovery, which screens the cells and the settings and order
 * buttons open, the exit confirmation on back, and the hidden ad banner. Its static helpers for
 * clicking, answering dialogs and reading started intents are shared with RestorationTest.
 */
package com.calratra.photorecover;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calratra.photorecover.activity.ArtificialRestorationActivity.PhotoOprType;
import com.calratra.photorecover.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Both storage permissions; granting them to the application lets a cell skip the request
     * dialog.
     */
    static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * JUnit builds a new test instance for each test, so every test gets a freshly set-up
     * activity.
     */
    private final MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();

    private View cell(int i) {
        // Relies on the layout done by setup(); child i matches adapter position i only while the
        // grid is unscrolled.
        return ((RecyclerView) home.findViewById(R.id.rv_main)).getChildAt(i);
    }

    // Runs what the click posted too: ButterKnife re-enables clicks that way.
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Clicks a button of the latest dialog and, if grant is given, answers the permission request.
    static Dialog dialogClick(Activity a, int id, Boolean grant) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(id));
        if (grant != null) {
            ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
            // 0 and -1 are the values of PERMISSION_GRANTED and PERMISSION_DENIED, and three
            // entries cover a request for up to three permissions.
            int g = grant ? 0 : -1;
            a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{g, g, g});
        }
        return dialog;
    }

    // The next screen started, past the system's permission requests.
    static Intent started(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Recurses past intents without a component and returns null once the queue is empty.
        return intent == null || intent.getComponent() != null ? intent : started(a);
    }

    static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    private void assertStarted(String name) {
        assertEquals("com.calratra.photorecover." + name, started(home).getComponent().getClassName());
    }

    @Test
    public void recoveryCellAsksForStorageFirst() {
        // The first two cells share a row and the third sits below them.
        assertEquals(6, ((RecyclerView) home.findViewById(R.id.rv_main)).getChildCount());
        assertEquals(cell(0).getTop(), cell(1).getTop());
        assertTrue(cell(2).getTop() > cell(1).getTop());
        cell(0).performClick();
        // Cancelling closes the dialog and requests no permission.
        assertFalse(dialogClick(home, R.id.tv_cancel, null).isShowing());
        assertNull(shadowOf(home).getLastRequestedPermission());
        cell(0).performClick();
        // Denying the request ends with the toast asking the user to enable storage by hand.
        dialogClick(home, R.id.tv_comfirm, false);
        assertEquals("请手动开启读取存储设备权限", ShadowToast.getTextOfLatestToast());
        // Once the permission is granted, the cell goes straight to PhotoRecoveryActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        cell(0).performClick();
        assertStarted("activity.PhotoRecoveryActivity");
    }

    @Test
    public void restorationCellsOpenTheirTypes() {
        // Cells 1 to 5 map in order to PhotoOprType constants 0 to 4 in the enum_type extra; peek
        // reads the intent before assertStarted consumes it.
        for (int i = 1; i <= 5; i++) {
            cell(i).performClick();
            assertEquals(PhotoOprType.values()[i - 1], shadowOf(home).peekNextStartedActivity().getSerializableExtra("enum_type"));
            assertStarted("activity.ArtificialRestorationActivity");
        }
    }

    @Test
    public void settingsAndOrderCentre() {
        click(home.findViewById(R.id.iv_setting));
        assertStarted("activity.MineActivity");
        click(home.findViewById(R.id.tv_main_order));
        // The order centre opens only after the confirm dialog and a granted permission request.
        dialogClick(home, R.id.tv_comfirm, true);
        assertStarted("activity.setting.RecoverImgCenterActivity");
    }

    @Test
    public void backAsksBeforeExit() {
        home.onBackPressed();
        // The first back press only shows the confirmation dialog, and cancelling it keeps the
        // activity running.
        assertEquals("您确定要退出吗？", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt)));
        assertFalse(dialogClick(home, R.id.tv_cancel, null).isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        dialogClick(home, R.id.tv_comfirm, null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void bannerHiddenWithoutAd() {
        // With no ad settings stored, the banner container is gone.
        assertEquals(View.GONE, home.findViewById(R.id.rl_ad).getVisibility());
        SPUtils.setParam("isAd", "1");
        SPUtils.setParam("adFullAd", "full");
        SPUtils.setParam("adBannerAd", "banner");
        MainActivity2 ad = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // setup() ran the stand-in's "no ad" answers to the first load and the three retries.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals(View.GONE, ad.findViewById(R.id.rl_ad).getVisibility());
    }
}
