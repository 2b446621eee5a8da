/*
 * Checks ArtificialRestorationActivity for each PhotoOprType: the title and the two sample bitmaps
 * drawn by its comparison view, dragging the divider, switching the black-and-white samples
 * through thumbnails, and upload through the storage dialog and the image picker to
 * PhotoIdentifActivity. It reuses HomeTest's click, dialog and intent helpers.
 */
package com.calratra.photorecover;

import static com.calratra.photorecover.HomeTest.click;
import static com.calratra.photorecover.HomeTest.dialogClick;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.calratra.photorecover.activity.ArtificialRestorationActivity;
import com.calratra.photorecover.activity.ArtificialRestorationActivity.PhotoOprType;
import com.calratra.photorecover.activity.PhotoIdentifActivity;
import com.donkingliang.imageselector.ImageSelectorActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class RestorationTest {

    private static ArtificialRestorationActivity open(PhotoOprType type) {
        // The type is passed as the enum_type extra, the same one the home grid cells send.
        Intent intent = new Intent(getApplication(), ArtificialRestorationActivity.class).putExtra("enum_type", type);
        return Robolectric.buildActivity(ArtificialRestorationActivity.class, intent).setup().get();
    }

    // The title, the bitmaps the comparison view draws in order, and its divider's x.
    private static String shown(ArtificialRestorationActivity a) {
        Canvas canvas = new Canvas();
        a.findViewById(R.id.artifical_iv_show).draw(canvas);
        // Robolectric's legacy canvas records the draw calls, so its description names the bitmaps
        // in the order they were drawn.
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        // Result is the title, then the draw description, then the x of the first line drawn,
        // which is the divider.
        return HomeTest.text(a.findViewById(R.id.title_tv_center)) + drawn.getDescription() + drawn.getDrawnLine(0).startX;
    }

    @Test
    public void eachTypeShowsItsTitleAndSamples() {
        // Each pattern is the title followed by the two sample bitmaps in draw order; the order of
        // before and after is not the same for every type.
        String[] cases = {"黑白照片上色.*show_black_1.*show_black_0.*", "无损放大照片.*show_fangda_1.*show_fangda_00.*",
                "拉伸图像恢复.*show_lashen_00.*show_lashen_1.*", "模糊照片去雾.*show_quwu_1.*show_quwu_0.*", "图片动漫化.*show_ani_1.*show_ani_0.*"};
        ArtificialRestorationActivity a = null;
        for (int i = 0; i < 5; i++) {
            a = open(PhotoOprType.values()[i]);
            assertTrue(shown(a), shown(a).matches("(?s)" + cases[i]));
        }
        View view = a.findViewById(R.id.artifical_iv_show);
        // Before any touch the divider sits at half the view's width.
        assertTrue(shown(a).endsWith("" + view.getWidth() / 2f));
        // A press at x 200 followed by a move to x 30 drags the divider to 30.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 10, 0));
        assertTrue(shown(a).endsWith("30.0"));
    }

    @Test
    public void thumbnailsSwitchTheBlackAndWhiteSample() {
        ArtificialRestorationActivity a = open(PhotoOprType.TYPE_BLACK_WHITE);
        int[] frames = {R.id.artifical_fl_show1, R.id.artifical_fl_show2, R.id.artifical_fl_show3};
        for (int i = 0; i < 3; i++) {
            click(((ViewGroup) a.findViewById(frames[i])).getChildAt(0));
            // Thumbnail i shows show_black_(2i+1) and then show_black_(2i): for the third
            // thumbnail that is 5 then 4. Only frame i gets a background.
            assertTrue(shown(a).matches("(?s).*show_black_" + (2 * i + 1) + ".*show_black_" + 2 * i + ".*"));
            for (int j = 0; j < 3; j++) {
                assertEquals(i == j, a.findViewById(frames[j]).getBackground() != null);
            }
        }
        // Has no assertion, so the test passes if this click runs without an exception.
        click(open(PhotoOprType.TYPE_FOG).findViewById(R.id.artifical_iv_show2));
    }

    @Test
    public void uploadPicksAPhotoAndOpensItWithTheType() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/a.png");
        photo.getParentFile().mkdirs();
        // Copies a bundled sample into DCIM; the text file put beside it must not appear in the
        // picker.
        Files.copy(getApplication().getResources().openRawResource(R.mipmap.show_quwu_0), photo.toPath());
        new File(photo.getParentFile(), "notes.txt").createNewFile();
        ArtificialRestorationActivity a = open(PhotoOprType.TYPE_FOG);
        View upload = a.findViewById(R.id.artifical_tv_upload);
        click(upload);
        assertFalse(dialogClick(a, R.id.tv_cancel, null).isShowing());
        click(upload);
        dialogClick(a, R.id.tv_comfirm, false);
        assertEquals("请手动开启读取存储设备权限", ShadowToast.getTextOfLatestToast());

        shadowOf(getApplication()).grantPermissions(HomeTest.STORAGE);
        // With storage and camera granted, the upload goes straight to the picker.
        shadowOf(getApplication()).grantPermissions("android.permission.CAMERA");
        click(upload);
        Intent pick = HomeTest.started(a);
        assertEquals(ImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, pick).setup().get();
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Polls up to 100 times with a 100 ms sleep until the picker's list gets an adapter.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One entry only: the text file is not listed.
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        // Hands the picker's result back to the restoration screen, which then starts
        // PhotoIdentifActivity with the chosen path.
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        Intent show = HomeTest.started(a);
        assertEquals(photo.getPath(), show.getStringExtra("path"));
        PhotoIdentifActivity shown = Robolectric.buildActivity(PhotoIdentifActivity.class, show).setup().get();
        assertEquals("模糊照片去雾", HomeTest.text(shown.findViewById(R.id.title_tv_center)));
        BitmapDrawable image = (BitmapDrawable) ((ImageView) shown.findViewById(R.id.iv_photo)).getDrawable();
        // The bitmap shown was decoded from the picked file.
        assertEquals(photo.getPath(), shadowOf(image.getBitmap()).getCreatedFromPath());
    }
}
