package com.calratra.photorecover;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calratra.photorecover.activity.MemberCenterActivity;
import com.calratra.photorecover.activity.PhotoDisplayActivity;
import com.calratra.photorecover.activity.PhotoRecoveryActivity;
import com.calratra.photorecover.activity.RecoveredHistoryActivity;
import com.calratra.photorecover.activity.setting.RecoverImgCenterActivity;
import com.calratra.photorecover.adapter.PhotoRecoveryAdapter;
import com.calratra.photorecover.event.PayTradeEvent;
import com.calratra.photorecover.imagestore.ScannResult;
import com.calratra.photorecover.utils.SPUtils;
import com.calratra.photorecover.viewmodel.ScannResultLiveData;
import com.paysdk.PaySdk;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoRecoveryTest {

    static final String JPEG = "\u00ff\u00d8\u00ff\u00e0", PNG = "\u0089PNG\r\n\u001a\n", WEBP = "RIFF\0\0\0\0WEBP";
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final Map<Integer, ScannResult> selection = ScannResultLiveData.getInstance().getmSelectList();
    private PhotoRecoveryActivity activity;

    @Before
    public void files() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        write("DCIM/photo.jpg", JPEG, 30);
        write(".hidden/nameless", PNG, 25);
        write("Pictures/small.gif", "GIF89a", 10);
        write("Download/data.bin", WEBP, 600);
        write("big.bmp", "BM", 1200);
        write("notes.txt", "some text", 40);
        write("fake.jpg", "not an image", 50);
    }

    @After
    public void close() {
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
    }

    static File write(String path, String head, int kb) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[kb * 1024];
        byte[] h = head.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(h, 0, bytes, 0, h.length);
        return Files.write(file.toPath(), bytes).toFile();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        controllers.add(c);
        return c.setup().get();
    }

    private void open() {
        activity = start(PhotoRecoveryActivity.class, null);
        waitFor(() -> activity.findViewById(R.id.recovery_iv_progress).getAnimation() == null);
    }

    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        idle();
        activity.findViewById(id).performClick();
    }

    private List<ScannResult> data() {
        return ((PhotoRecoveryAdapter) ((RecyclerView) activity.findViewById(R.id.recovery_rv_data)).getAdapter()).getData();
    }

    private View item(int position) {
        idle();
        RecyclerView rv = activity.findViewById(R.id.recovery_rv_data);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean checked(View mark) {
        return ((ImageView) mark).getDrawable().getConstantState()
                == mark.getContext().getDrawable(android.R.drawable.checkbox_on_background).getConstantState();
    }

    @Test
    public void entryListsEveryImageAboveTwentyK() {
        open();
        Set<String> names = new TreeSet<>();
        data().forEach(r -> names.add(new File(r.getPath()).getName()));
        assertEquals(new TreeSet<>(Arrays.asList("photo.jpg", "nameless", "data.bin", "big.bmp")), names);
        assertEquals("4个", text(R.id.recovery_tv_scan_num));
        assertEquals("大于20K", text(R.id.tv_recovery));
        assertNull(activity.findViewById(R.id.recovery_iv_progress).getAnimation());
    }

    private AlertDialog sizeDialog() {
        click(R.id.tv_recovery);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void assertScan(String label, int count) {
        waitFor(() -> activity.findViewById(R.id.recovery_iv_progress).getAnimation() == null);
        assertEquals(label, text(R.id.tv_recovery));
        assertEquals(count, data().size());
    }

    @Test
    public void eachSizeChoiceRescans() {
        open();
        String[] labels = {"全部", "小于20K", "大于20K", "大于500K", "大于1M"};
        int[] counts = {5, 1, 4, 2, 1};
        int previous = 2;
        for (int i = 0; i < labels.length; i++) {
            AlertDialog dialog = sizeDialog();
            assertEquals(previous, dialog.getListView().getCheckedItemPosition());
            shadowOf(dialog).clickOnItem(previous = i);
            assertScan(labels[i], counts[i]);
        }
        String[][] custom = {{"100", "", "大于100KB", "2"}, {"", "28", "小于28KB", "2"}, {"20", "700", "大于20KB，小于700KB", "3"}};
        for (String[] c : custom) {
            shadowOf(sizeDialog()).clickOnItem(5);
            idle();
            Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("custom_size");
            ((EditText) dialog.getView().findViewById(R.id.custom_et_min)).setText(c[0]);
            ((EditText) dialog.getView().findViewById(R.id.custom_et_max)).setText(c[1]);
            dialog.getView().findViewById(R.id.custom_tv_ok).performClick();
            assertScan(c[2], Integer.parseInt(c[3]));
        }
    }

    @Test
    public void tapsAndSelectAll() {
        open();
        item(1).performClick();
        assertEquals(Set.of(1), selection.keySet());
        assertTrue(data().get(1).isSelect() && checked(item(1).findViewById(R.id.item_iv_check)));
        item(1).performClick();
        assertTrue(selection.isEmpty());
        assertFalse(data().get(1).isSelect() || checked(item(1).findViewById(R.id.item_iv_check)));
        click(R.id.cb_all_select);
        assertEquals(Set.of(0, 1, 2, 3), selection.keySet());
        assertTrue(data().stream().allMatch(ScannResult::isSelect) && checked(item(3).findViewById(R.id.item_iv_check)));
        click(R.id.cb_all_select);
        assertTrue(selection.isEmpty());
        assertTrue(data().stream().noneMatch(ScannResult::isSelect));
    }

    @Test
    public void fullViewSelectsInGrid() {
        open();
        item(2).findViewById(R.id.item_iv_enlarge).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PhotoDisplayActivity display = start(PhotoDisplayActivity.class, Intent.CREATOR.createFromParcel(parcel));
        assertEquals(new File(data().get(2).getPath()).getName(), ((TextView) display.findViewById(R.id.title_tv_center)).getText());
        display.findViewById(R.id.display_iv_check).performClick();
        assertEquals(Set.of(2), selection.keySet());
        assertTrue(data().get(2).isSelect() && checked(item(2).findViewById(R.id.item_iv_check)));
    }

    public static class PayCatcher {
        PayTradeEvent event;

        @Subscribe
        public void on(PayTradeEvent e) {
            event = e;
        }
    }

    private void recover() {
        click(R.id.recovery_tv_resume_immediately);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void recoverNeedsSelectionThenMembership() {
        open();
        recover();
        assertEquals("请选择需要恢复的照片", ShadowToast.getTextOfLatestToast());
        item(0).performClick();
        recover();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemberCenterActivity.class.getName(), intent.getComponent().getClassName());
        Activity member = start(MemberCenterActivity.class, intent);
        PayCatcher catcher = new PayCatcher();
        EventBus.getDefault().register(catcher);
        member.findViewById(R.id.member_tv_buy).performClick();
        EventBus.getDefault().unregister(catcher);
        assertFalse(catcher.event.isSuccessFlag());
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipRecoversAndPaymentRecovers() {
        SPUtils.setParam("logininfo", "{\"userVo\":{\"username\":\"u\",\"token\":\"t\",\"vip\":true}}");
        open();
        item(0).performClick();
        item(1).performClick();
        recover();
        waitFor(() -> text(R.id.recovery_tv_extract_num).equals("2个"));
        assertEquals("2个", text(R.id.recovery_tv_extract_num));
        File dir = new File(Environment.getExternalStorageDirectory(), "PhotoRecover");
        for (ScannResult r : data().subList(0, 2)) {
            File[] copy = dir.listFiles((d, name) -> name.endsWith("_" + new File(r.getPath()).getName()));
            assertEquals(r.getSize(), copy[0].length());
            assertFalse(r.isSelect());
        }
        assertTrue(selection.isEmpty());
        item(2).performClick();
        PaySdk.Gateway unpaid = PaySdk.gateway;
        PaySdk.gateway = (order, product, fen) -> true;
        try {
            start(MemberCenterActivity.class, null).findViewById(R.id.member_tv_buy).performClick();
        } finally {
            PaySdk.gateway = unpaid;
        }
        waitFor(() -> text(R.id.recovery_tv_extract_num).equals("3个"));
        assertEquals(3, dir.list().length);
    }

    @Test
    public void exportedListsRecoveredPhotos() throws Exception {
        write("PhotoRecover/a_r1.jpg", JPEG, 30);
        write("PhotoRecover/b_r2", PNG, 5);
        open();
        assertEquals(4, data().size());
        click(R.id.title_tv_right);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        for (Activity history : new Activity[]{start(RecoveredHistoryActivity.class, intent), start(RecoverImgCenterActivity.class, null)}) {
            RecyclerView rv = history.findViewById(R.id.history_rv_data);
            waitFor(() -> rv.getAdapter().getItemCount() == 2);
            assertEquals(2, rv.getAdapter().getItemCount());
        }
    }

    @Test
    public void backAndLeftArrowStopTheScan() throws InterruptedException {
        for (int way = 0; way < 2; way++) {
            ActivityController<PhotoRecoveryActivity> c = Robolectric.buildActivity(PhotoRecoveryActivity.class).create();
            controllers.add(c);
            if (way == 0) {
                c.get().onBackPressed();
            } else {
                c.get().findViewById(R.id.title_iv_left).performClick();
            }
            Thread.sleep(300);
            idle();
            assertTrue(c.get().isFinishing());
            assertTrue(ScannResultLiveData.getInstance().getmList().isEmpty());
        }
    }
}
