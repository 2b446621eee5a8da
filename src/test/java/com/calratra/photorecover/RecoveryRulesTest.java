package com.calratra.photorecover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calratra.photorecover.imagestore.ScannResult;
import com.calratra.photorecover.imagestore.filter.ImageFilter;
import com.calratra.photorecover.viewmodel.PhotoRecoveryViewModel;
import com.calratra.photorecover.viewmodel.ScannResultLiveData;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecoveryRulesTest {

    @Test
    public void sizeRulesKeepTheirBoundsOut() {
        ImageFilter f = new ImageFilter("floor", 100, 1000);
        assertFalse(f.accept(100));
        assertTrue(f.accept(101));
        f.sizeType = "ceiling";
        assertFalse(f.accept(1000));
        assertTrue(f.accept(999) && f.accept(0));
        f.sizeType = "ceiling_and_floor";
        assertFalse(f.accept(100) || f.accept(1000) || f.accept(5000));
        assertTrue(f.accept(101) && f.accept(999));
        f.sizeType = "all";
        assertTrue(f.accept(0) && f.accept(Long.MAX_VALUE));
    }

    @Test
    public void headerNotNameMakesAnImage() throws Exception {
        String[] images = {PhotoRecoveryTest.JPEG, PhotoRecoveryTest.PNG, "GIF87a", "BM", PhotoRecoveryTest.WEBP};
        for (String head : images) {
            assertTrue(head, ImageFilter.isImage(PhotoRecoveryTest.write("x/" + head.hashCode(), head, 1)));
        }
        String[] others = {"RIFF\0\0\0\0WAVE", "\u0089PNX", "<html>", "\0\0\0\0"};
        for (String head : others) {
            assertFalse(head, ImageFilter.isImage(PhotoRecoveryTest.write("x/" + head.hashCode() + ".jpg", head, 1)));
        }
        assertFalse(ImageFilter.isImage(new File("/no/such/file.jpg")));
    }

    @Test
    public void selectionFollowsTheFlagAndANewScanClearsIt() {
        ScannResultLiveData live = ScannResultLiveData.getInstance();
        ScannResult a = new ScannResult("a", 1);
        ScannResult b = new ScannResult("b", 1);
        a.setSelect(true);
        b.setSelect(true);
        live.addSelect(3, a);
        live.addSelect(1, b);
        assertEquals(java.util.Arrays.asList(b, a), live.getSelectResult());
        ScannResult copyOfB = new ScannResult("b", 1);
        live.addSelect(1, copyOfB);
        assertEquals(java.util.Collections.singletonList(a), live.getSelectResult());
        new PhotoRecoveryViewModel(RuntimeEnvironment.getApplication()).startScanImage(ImageFilter.getInstance());
        assertTrue(live.getmSelectList().isEmpty());
    }
}
