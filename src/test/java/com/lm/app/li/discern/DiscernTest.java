/*
 * Exercises the Recognise tab's face page and QR scan page by pushing built camera frames through
 * the shadow camera's preview callback. Device.OneFace reports one centred face in any bitmap and
 * Device.Jpeg encodes a frame's Y plane as a grey JPEG, so a frame drawn here reaches the app's
 * face search or QR decoding. Each test opens page 0 (face) or 1 (scan) through recognise(), then
 * feeds frames with a 20 ms sleep and a settle between pushes until a screen is started, a new
 * dialog appears or 20 seconds pass. Frames are 640x480 NV21 images whose luma comes from a
 * function of (x, y).
 */
package com.lm.app.li.discern;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lm.app.li.AppTest;
import com.lm.app.li.Device;
import com.lm.app.li.R;
import com.lm.app.li.home.FirmInfoActivity;
import com.lm.app.li.home.LsInfoActivity;
import com.lm.app.li.main.MainActivity;
import com.vise.face.CameraPreview;
import com.youth.xframe.utils.http.XHttp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.IntBinaryOperator;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = {Device.OneFace.class, Device.Jpeg.class})
public class DiscernTest extends AppTest {

    @Before
    public void device() {
        // eyes is a static shared by every test, so it is reset before each one.
        Device.OneFace.eyes = 6;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Camera 0 faces back with orientation 90, camera 1 faces front with orientation 270,
        // giving the switch button a second camera to move to.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = 90 + 180 * id;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    @Test
    public void faceInTheFrameOpensThatLawyer() throws Exception {
        MainActivity main = recognise(0);
        CameraPreview preview = main.findViewById(R.id.face_detector_preview);
        // the app crops a frame-wide square around the face rect scaled by the screen height: the face is drawn there
        int top = 340 * preview.getHeight() / Resources.getSystem().getDisplayMetrics().heightPixels - 240;
        BufferedImage face = ImageIO.read(new File("stubs/server/files/face1.png"));
        Intent opened = feed(main, preview.getCamera(), frame((x, y) -> {
            // The 64-pixel image is turned a quarter turn and scaled by 480/64: frame row y picks
            // image column (479 - y) * 64 / 480, and frame column x picks image row (x - top) * 64
            // / 480 clamped to 0..63; y = 0 gives column 63, x = top gives row 0.
            int c = face.getRGB((479 - y) * 64 / 480, Math.min(63, Math.max(0, (x - top) * 64 / 480)));
            // Rec. 601 weights turn the RGB pixel into the grey byte stored in the Y plane.
            return (int) (0.299 * (c >> 16 & 255) + 0.587 * (c >> 8 & 255) + 0.114 * (c & 255));
        }));
        assertEquals("数据分析中，请稍候...", toast());
        assertTrue(server.log.toString().contains("POST faceContact/search"));
        assertTrue(texts(start(opened).getWindow().getDecorView()).contains("张明"));
        click(main.findViewById(R.id.discern_rightView));
        // The switch button moves from the back camera, id 0, to the front one, id 1.
        assertEquals(1, preview.getCameraId());
    }

    @Test
    public void aFaceOfNoLawyerIsSaidInADialogAndOpensNothing() {
        MainActivity main = recognise(0);
        CameraPreview preview = main.findViewById(R.id.face_detector_preview);
        // Stripes 40 pixels wide (x / 40 % 2 alternates 0 and 1, times 255): OneFace still reports
        // a face, but no lawyer matches it.
        byte[] stripes = frame((x, y) -> x / 40 % 2 * 255);
        AlertDialog none = dialogAfter(preview, stripes, null);
        assertEquals("未找到匹配的律师", shadowOf(none).getMessage().toString());
        assertNull(nextName(main));
        click(none.getButton(DialogInterface.BUTTON_POSITIVE));
        // After the dialog is dismissed, the same frame must bring a new dialog, so dismissing
        // resumes the search.
        assertNotSame(none, dialogAfter(preview, stripes, none));
    }

    @Test
    public void aFailedSearchAsksOnceWhetherToGoOn() {
        CameraPreview preview = recognise(0).findViewById(R.id.face_detector_preview);
        System.setProperty("https.proxyPort", "1");   // the face server can't be reached
        try {
            byte[] stripes = frame((x, y) -> x / 40 % 2 * 255);
            assertEquals("网络连接失败，请检查网络后重试", shadowOf(dialogAfter(preview, stripes, null)).getMessage().toString());
            // Thirty more frames, at least 600 ms, while the dialog is up must not show a second
            // dialog.
            for (int i = 0; i < 30; i++) {
                shadowOf(preview.getCamera()).invokePreviewCallback(stripes);
                sleep(20);
                settle();
            }
            assertEquals(1, ShadowDialog.getShownDialogs().size());
        } finally {
            // Restored in finally so later tests reach the server again even if an assertion
            // fails.
            server.useAsProxy();
        }
    }

    @Test
    public void rotatedWhileSearchingTheFacePageDropsTheAnswerAndSwitchesItsCamera() {
        // A controller is used so the same screen can be recreated mid-search below.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        click(screen.get().findViewById(R.id.tab_3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Camera camera = ((CameraPreview) screen.get().findViewById(R.id.face_detector_preview)).getCamera();
        byte[] stripes = frame((x, y) -> x / 40 % 2 * 255);
        // Frames are fed until XHttp counts a request in flight, so the recreation happens while
        // the face search is pending.
        for (long end = System.currentTimeMillis() + 20000; XHttp.pending() == 0 && System.currentTimeMillis() < end; sleep(20)) {
            shadowOf(camera).invokePreviewCallback(stripes);
        }
        MainActivity main = screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        // The answer to the search started before recreation must not show a dialog on the new
        // screen.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        click(main.findViewById(R.id.discern_rightView));
        assertEquals(1, ((CameraPreview) main.findViewById(R.id.face_detector_preview)).getCameraId());
        click(main.findViewById(R.id.tab_3));
    }

    @Test
    public void appCardOpensThatLawyer() throws Exception {
        MainActivity main = recognise(1);
        // The scan page hides the camera switch button.
        assertEquals(View.GONE, main.findViewById(R.id.discern_rightView).getVisibility());
        LsInfoActivity detail = start(scan(main, card(main, "lawyerCardDetail", "lawyerId", "LY0002")));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("李华"));
    }

    @Test
    public void qrTextsOpenTheirDetailOrKeepScanning() throws Exception {
        MainActivity main = recognise(1);
        Intent office = scan(main, card(main, "lawOfficeCard", "lawOfficeId", "LO0003"));
        assertEquals(FirmInfoActivity.class.getName(), office.getComponent().getClassName());
        assertEquals("LO0003", office.getStringExtra("ids"));
        Intent licence = scan(recognise(1), "http://xkyw.bjsf.gov.cn/lawyer/detail?id=LY0004&flag=1");
        assertEquals(LsInfoActivity.class.getName(), licence.getComponent().getClassName());
        assertEquals("LY0004", licence.getStringExtra("ids"));
        // Plain text is not a lawyer link, so scanning goes on and the feed alternates to the bare
        // id's code, which opens that lawyer.
        Intent code = scan(recognise(1), "not a lawyer, just text", "LY0005");
        assertEquals(LsInfoActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("LY0005", code.getStringExtra("ids"));
        // A licence link without flag=1 still opens the lawyer it names.
        Intent last = scan(recognise(1), "http://xkyw.bjsf.gov.cn/lawyer/detail?id=LY0003");
        assertEquals("LY0003", last.getStringExtra("ids"));
    }

    /** Main screen on the Recognise tab, page 0 (face) or 1 (scan), its camera running. */
    private MainActivity recognise(int page) {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.tab_3));
        ((TabLayout) main.findViewById(R.id.discern_tabs)).getTabAt(page).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    private String card(MainActivity main, String towardsType, String key, String id) {
        Map<String, String> map = new HashMap<>();
        map.put("towardsType", towardsType);
        map.put(key, id);
        // The data parameter is built by MainActivity.getData from the two-entry map, the same way
        // the app builds it.
        return "http://www.app-server.example/lhims/platform/lawyerBusiness/towardsLawyerDetail?data=" + main.getData(map);
    }

    /** Shows the QR codes of the texts to the scan camera in turn until the app opens a screen. */
    private Intent scan(MainActivity main, String... texts) throws Exception {
        byte[][] frames = new byte[texts.length][];
        for (int i = 0; i < texts.length; i++) {
            BitMatrix m = new QRCodeWriter().encode(texts[i], BarcodeFormat.QR_CODE, 360, 360);
            // Each 360x360 code is placed at x 140..499 and y 60..419, centred in the 640x480
            // frame since (640 - 360) / 2 = 140 and (480 - 360) / 2 = 60; set modules are luma 0,
            // everything else 255.
            frames[i] = frame((x, y) -> x >= 140 && x < 500 && y >= 60 && y < 420 && m.get(x - 140, y - 60) ? 0 : 255);
        }
        // The scan view's camera is read by reflection from its camera field.
        return feed(main, ReflectionHelpers.<Camera>getField(main.findViewById(R.id.zbarview), "camera"), frames);
    }

    /** A grey 640x480 NV21 camera frame. */
    private static byte[] frame(IntBinaryOperator luma) {
        // 640 * 480 luma bytes followed by half as many interleaved chroma bytes, 460800 in all;
        // chroma stays 128, which carries no colour, so the frame is grey.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < 640 * 480; i++) {
            // Index i maps to x = i % 640 and y = i / 640; i = 641 is (1, 1).
            frame[i] = (byte) luma.applyAsInt(i % 640, i / 640);
        }
        return frame;
    }

    /** Shows the frame to the face camera until the app shows a dialog other than {@code shown}. */
    private AlertDialog dialogAfter(CameraPreview preview, byte[] frame, AlertDialog shown) {
        long end = System.currentTimeMillis() + 20000;
        while (ShadowAlertDialog.getLatestAlertDialog() == shown && System.currentTimeMillis() < end) {
            shadowOf(preview.getCamera()).invokePreviewCallback(frame);
            sleep(20);
            settle();
        }
        // On timeout this returns the unchanged dialog, so the caller's assertion fails instead of
        // waiting forever.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private Intent feed(MainActivity main, Camera camera, byte[]... frames) {
        long end = System.currentTimeMillis() + 20000;
        for (int i = 0; nextName(main) == null && System.currentTimeMillis() < end; i++) {
            // Frames are shown in turn by i % frames.length until nextName reports a started
            // screen.
            shadowOf(camera).invokePreviewCallback(frames[i % frames.length]);
            sleep(20);
            settle();
        }
        // After a timeout nothing may have started, and the caller's checks on the returned intent
        // then fail.
        return shadowOf(main).getNextStartedActivity();
    }
}
