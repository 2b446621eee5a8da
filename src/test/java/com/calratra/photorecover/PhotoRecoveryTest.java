/*
 * Drives the photo recovery screen under Robolectric over files written to external storage: the
 * scan and its size filters, selection in the grid and in the full view, recovery that needs
 * membership or a purchase, the history screens, and stopping a scan. It also tests ImageFilter's
 * size bounds and header checks directly. The ScannResultLiveData singleton and PaySdk.gateway are
 * shared across screens. For that reason each built activity is kept in started and torn down
 * after the test, and the gateway is put back.
 */
package com.calratra.photorecover;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.*;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.calratra.photorecover.activity.*;
import com.calratra.photorecover.activity.setting.RecoverImgCenterActivity;
import com.calratra.photorecover.adapter.PhotoRecoveryAdapter;
import com.calratra.photorecover.event.PayTradeEvent;
import com.calratra.photorecover.imagestore.ScannResult;
import com.calratra.photorecover.imagestore.filter.ImageFilter;
import com.calratra.photorecover.utils.SPUtils;
import com.calratra.photorecover.viewmodel.*;
import com.paysdk.PaySdk;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PhotoRecoveryTest {

    /**
     * The gateway present when the class loads; it is restored after each test because one test
     * replaces it with a gateway that always succeeds.
     */
    static final PaySdk.Gateway UNPAID = PaySdk.gateway;
    /**
     * Header texts written at the start of test files; with ISO-8859-1, each char becomes one
     * byte.
     */
    static final String JPEG = "\u00ff\u00d8\u00ff\u00e0", PNG = "\u0089PNG\r\n\u001a\n";
    private final List<ActivityController<?>> started = new ArrayList<>();
    private final ScannResultLiveData live = ScannResultLiveData.getInstance();
    private PhotoRecoveryActivity activity;
    /**
     * The choice the size dialog should show as checked. It starts at 2 to match the first scan's
     * label and is updated on each pick.
     */
    private int lastChoice = 2;
    private PayTradeEvent payEvent;

    @Before
    public void files() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
        // Seven files, of which four pass the default filter by being over 20 KB with an image
        // header: small.gif is only 10 KB, and notes.txt and fake.jpg are not images.
        write("DCIM/photo.jpg", png.toString("ISO-8859-1"), 30); // a real PNG, padded
        write(".hidden/nameless", PNG, 25);
        write("small.gif", "GIF89a", 10);
        write("Download/data.bin", "RIFF\0\0\0\0WEBP", 600);
        write("big.bmp", "BM", 1200);
        write("notes.txt", "text", 40);
        write("fake.jpg", "no image", 50);
    }

    @After
    public void destroy() {
        PaySdk.gateway = UNPAID;
        idle(); // lets ButterKnife's click debouncer reset
        started.forEach(c -> c.pause().stop().destroy());
    }

    static File write(String path, String head, int kb) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // copyOf pads the header with zero bytes up to kb KiB, so the size is exact and the header
        // stays at the start.
        return Files.write(file.toPath(), Arrays.copyOf(head.getBytes("ISO-8859-1"), kb * 1024)).toFile();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        started.add(Robolectric.buildActivity(type, intent));
        // The controller is kept so that destroy() can pause, stop and destroy the activity after
        // the test.
        return (T) started.get(started.size() - 1).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // At most 250 rounds, about five seconds, and then it returns quietly, so callers assert
        // afterwards.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    // waits for the spinner to stop at the scan's end
    private void scanned(String label, int count) throws Exception {
        // The progress icon's animation is cleared when the scan ends; the assert turns a timeout
        // into a failure.
        waitFor(() -> activity.findViewById(R.id.recovery_iv_progress).getAnimation() == null);
        assertNull(activity.findViewById(R.id.recovery_iv_progress).getAnimation());
        assertEquals(label, text(R.id.tv_recovery));
        assertEquals(count, data().size());
    }

    private void open() throws Exception {
        activity = start(PhotoRecoveryActivity.class, null);
        scanned("大于20K", 4); // the hidden and the nameless images too, and no other file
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
        // Laying out at 1080 by 1920 makes the RecyclerView bind holders, because
        // findViewHolderForAdapterPosition gives null for positions that were not laid out.
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private boolean selected(int position) { // and its redrawn mark shows so
        ImageView mark = item(position).findViewById(R.id.item_iv_check);
        // Comparing constant states tells whether the mark shows the checked system checkbox
        // drawable.
        return data().get(position).isSelect() && mark.getDrawable().getConstantState()
                == activity.getDrawable(android.R.drawable.checkbox_on_background).getConstantState();
    }

    @Test
    public void entryListsEveryImageAboveTwentyK() throws Exception {
        open();
        assertEquals("4个", text(R.id.recovery_tv_scan_num));
        int i = 0;
        // Scan order is not fixed, so the test searches for photo.jpg's position.
        while (!data().get(i).getPath().endsWith("photo.jpg")) {
            i++;
        }
        ImageView thumb = item(i).findViewById(R.id.item_iv_photo);
        waitFor(() -> ((BitmapDrawable) thumb.getDrawable()).getBitmap() != null);
        // The source PNG is 400 pixels wide, so a width of 200 means the thumbnail was decoded at
        // half size.
        assertEquals(200, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth()); // down-sampled
    }

    // the dialog opens with the last choice marked
    private void sizeDialog(int choice) {
        click(R.id.tv_recovery);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Before the new choice is clicked, the checked row must equal the previous choice.
        assertEquals(lastChoice, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(lastChoice = choice);
    }

    @Test
    public void eachSizeChoiceRescans() throws Exception {
        open();
        String[] labels = {"全部", "小于20K", "大于20K", "大于500K", "大于1M"};
        // Expected counts over the seven files: every image gives 5; under 20K leaves only
        // small.gif; over 500K gives data.bin and big.bmp; over 1M (1200 KB against 1024) gives
        // only big.bmp.
        int[] counts = {5, 1, 4, 2, 1};
        for (int i = 0; i < 5; i++) {
            sizeDialog(i);
            scanned(labels[i], counts[i]);
        }
        // Each row is min, max, expected label and count: over 100 KB keeps data.bin and big.bmp;
        // under 28 KB keeps small.gif and nameless; 20 to 700 KB keeps photo.jpg, nameless and
        // data.bin.
        String[][] custom = {{"100", "", "大于100KB", "2"}, {"", "28", "小于28KB", "2"}, {"20", "700", "大于20KB，小于700KB", "3"}};
        for (String[] c : custom) {
            sizeDialog(5);
            // Lets the custom_size fragment opened by choice 5 attach before its view is read.
            idle();
            View view = activity.getSupportFragmentManager().findFragmentByTag("custom_size").getView();
            ((TextView) view.findViewById(R.id.custom_et_min)).setText(c[0]);
            ((TextView) view.findViewById(R.id.custom_et_max)).setText(c[1]);
            view.findViewById(R.id.custom_tv_ok).performClick();
            scanned(c[2], Integer.parseInt(c[3]));
        }
    }

    @Test
    public void tapsAndSelectAll() throws Exception {
        open();
        item(1).performClick();
        // A tap selects the item under its adapter position in the shared selection, and a second
        // tap removes it.
        assertTrue(live.getmSelectList().keySet().equals(Set.of(1)) && selected(1));
        item(1).performClick();
        assertTrue(live.getmSelectList().isEmpty() && !selected(1));
        click(R.id.cb_all_select);
        // Select all puts all four finds into the selection and marks them, checked at both ends
        // of the grid.
        assertTrue(live.getmSelectList().size() == 4 && selected(0) && selected(3));
        click(R.id.cb_all_select);
        assertTrue(live.getmSelectList().isEmpty() && !selected(0) && !selected(3));
    }

    @Test
    public void fullViewSelectsInGrid() throws Exception {
        open();
        // The enlarge icon starts the full view with the item as the data extra.
        item(2).findViewById(R.id.item_iv_enlarge).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(data().get(2).getPath(), ((ScannResult) intent.getSerializableExtra("data")).getPath());
        // The check on the full view goes back through the shared live data, so the grid marks
        // position 2.
        start(PhotoDisplayActivity.class, intent).findViewById(R.id.display_iv_check).performClick();
        assertTrue(live.getmSelectList().keySet().equals(Set.of(2)) && selected(2));
    }

    @Subscribe
    public void onPay(PayTradeEvent event) {
        payEvent = event;
    }

    private void recover() {
        click(R.id.recovery_tv_resume_immediately);
        // Advances the main looper clock by 600 ms so that delayed work posted by the click runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void recoverNeedsSelectionThenMembershipOrCopies() throws Exception {
        open();
        recover();
        // With nothing selected, recovery only shows a toast.
        assertEquals("请选择需要恢复的照片", ShadowToast.getTextOfLatestToast());
        item(0).performClick();
        recover();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A user without membership who has a selection is sent to the member centre.
        assertEquals(MemberCenterActivity.class.getName(), intent.getComponent().getClassName());
        EventBus.getDefault().register(this);
        start(MemberCenterActivity.class, intent).findViewById(R.id.member_tv_buy).performClick();
        EventBus.getDefault().unregister(this);
        // With the original gateway the purchase is reported as unsuccessful.
        assertFalse(payEvent.isSuccessFlag());
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        // With vip true in logininfo, recovery copies the two selected items into the PhotoRecover
        // folder.
        SPUtils.setParam("logininfo", "{\"userVo\":{\"vip\":true}}");
        item(1).performClick();
        recover();
        waitFor(() -> text(R.id.recovery_tv_extract_num).equals("2个"));
        File dir = new File(Environment.getExternalStorageDirectory(), "PhotoRecover");
        assertTrue(dir.list().length == 2 && text(R.id.recovery_tv_extract_num).equals("2个"));
        // After recovery the selection and the grid marks are cleared.
        assertTrue(live.getmSelectList().isEmpty() && !selected(0));
        item(2).performClick();
        // A gateway that always succeeds: once the purchase goes through, the item selected at 2
        // is recovered, bringing the count to 3 files.
        PaySdk.gateway = (order, product, fen) -> true;
        start(MemberCenterActivity.class, null).findViewById(R.id.member_tv_buy).performClick();
        waitFor(() -> text(R.id.recovery_tv_extract_num).equals("3个"));
        assertEquals(3, dir.list().length);
    }

    @Test
    public void exportedListsRecoveredPhotos() throws Exception {
        // Two files already in PhotoRecover, the second one under 20 KB and without an extension;
        // each history screen must list both.
        write("PhotoRecover/a_r1.jpg", JPEG, 30);
        write("PhotoRecover/b_r2", PNG, 5);
        open(); // still 4: the scan leaves the recovered folder out
        click(R.id.title_tv_right);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        for (Activity history : new Activity[]{start(RecoveredHistoryActivity.class, intent), start(RecoverImgCenterActivity.class, null)}) {
            RecyclerView rv = history.findViewById(R.id.history_rv_data);
            waitFor(() -> rv.getAdapter().getItemCount() == 2);
            assertEquals(2, rv.getAdapter().getItemCount());
        }
    }

    @Test
    public void backAndLeftArrowStopTheScan() throws Exception {
        for (int way = 0; way < 2; way++) {
            // only created, so the scan's finds wait on the main looper; a stop drops them
            started.add(Robolectric.buildActivity(PhotoRecoveryActivity.class).create());
            Activity a = started.get(way).get();
            if (way == 0) {
                a.onBackPressed();
            } else {
                a.findViewById(R.id.title_iv_left).performClick();
            }
            // Gives the background scan time to post finds, which the stop must then drop.
            Thread.sleep(300);
            idle();
            assertTrue(a.isFinishing() && live.getmList().isEmpty());
        }
    }

    @Test
    public void sizeRulesKeepTheirBoundsOut() {
        // floor 100, ceiling 1000; sizes 0, 100, 101, 999, 1000
        String[][] rules = {{"floor", "00111"}, {"ceiling", "11110"}, {"ceiling_and_floor", "00110"}, {"all", "11111"}};
        long[] sizes = {0, 100, 101, 999, 1000};
        for (String[] rule : rules) {
            for (int i = 0; i < 5; i++) {
                // The message holds the rule name and size. Both bounds are excluded: floor
                // accepts only sizes above 100, ceiling only sizes below 1000, and both rules
                // together accept only 101 and 999.
                assertEquals(rule[0] + sizes[i], rule[1].charAt(i) == '1', new ImageFilter(rule[0], 100, 1000).accept(sizes[i]));
            }
        }
    }

    @Test
    public void headerNotNameMakesAnImage() throws Exception {
        String[] heads = {JPEG, PNG, "GIF87a", "BM", "RIFF\0\0\0\0WEBP", "RIFF\0\0\0\0WAVE", "\u0089PNX", "<html>"};
        for (int i = 0; i < heads.length; i++) {
            // Every file is named .jpg, so only the header decides: the first five count as images
            // and the last three do not.
            assertEquals(heads[i], i < 5, ImageFilter.isImage(write(i + ".jpg", heads[i], 1)));
        }
    }

    @Test
    public void aNewScanClearsTheSelection() {
        ScannResult a = new ScannResult("a");
        a.setSelect(true);
        // Puts a selection into the shared singleton before a scan starts.
        live.addSelect(0, a);
        PhotoRecoveryViewModel model = new PhotoRecoveryViewModel(RuntimeEnvironment.getApplication());
        model.startScanImage(ImageFilter.getInstance());
        model.stopScan(); // else its finds reach the next test
        assertTrue(live.getmSelectList().isEmpty());
    }
}
