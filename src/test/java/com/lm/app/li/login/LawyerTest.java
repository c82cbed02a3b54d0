/*
 * Tests lawyer registration and account certification, each ending in a face check on camera
 * frames. Device shadows replace face detection and JPEG handling, and setup registers two
 * cameras. faceSees builds a preview frame from a photo so the photo lies where the face rect is
 * expected, then feeds that frame until the face screen starts another activity. lawyerByFace
 * checks the toast and the saved lawyer role and id, then the lawyer layout of the My tab.
 */
package com.lm.app.li.login;

import android.Manifest;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;

import com.lm.app.li.AppTest;
import com.lm.app.li.Device;
import com.lm.app.li.R;
import com.lm.app.li.info.UserInfo;
import com.lm.app.li.main.MainActivity;
import com.lm.app.li.my.SettingActivity;
import com.lm.app.li.utils.PreferencesUtils;
import com.vise.face.CameraPreview;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Device.OneFace.class, Device.Jpeg.class})
public class LawyerTest extends AppTest {

    @Before
    public void device() {
        // Sets the eye value that the OneFace shadow reads; the centre calculation in faceSees
        // builds on it.
        Device.OneFace.eyes = 8;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Camera 0 faces back with orientation 90 and camera 1 faces front with orientation 270,
        // matching Android's facing constants 0 and 1.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    @Test
    public void registerAsLawyerWithRealNameAndFace() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login.findViewById(R.id.login_regist_ls_btn));
        RegistLsPhoneActivity phone = next(login);
        type(phone, R.id.regist_vcode_edit, "13900000021");
        click(phone.findViewById(R.id.getcode_btn));
        // The code the fake server last sent to this number is typed back.
        type(phone, R.id.regist_vpsd_edit, server.lastCode("13900000021"));
        clickText(phone.getWindow().getDecorView(), "下一步");
        RegistLsPsdActivity psd = next(phone);
        type(psd, R.id.regist_psd1_edit, "lawyer123");
        type(psd, R.id.regist_psd2_edit, "lawyer123");
        clickText(psd.getWindow().getDecorView(), "下一步");
        RegistLsRealNameActivity name = next(psd);
        type(name, R.id.regist_rname_edit, "李华");
        type(name, R.id.regist_rcard_edit, "110105198505052346");
        clickText(name.getWindow().getDecorView(), "下一步");
        // A wrong ID number is rejected with a toast; the corrected one opens the face screen.
        assertEquals("未找到与姓名、身份证号相符的执业律师", toast());
        type(name, R.id.regist_rcard_edit, "110105198505052345");
        clickText(name.getWindow().getDecorView(), "下一步");
        // The first photo leads to the error screen; retrying with the second photo completes
        // registration as LY0002.
        RegistLsFaceErrorActivity error = faceSees(next(name), "face1.png");
        click(error.findViewById(R.id.face_error_retry_btn));
        lawyerByFace(next(error), "face2.png", "LY0002");
        assertEquals("lawyer123", PreferencesUtils.get("password", ""));
    }

    @Test
    public void certifyThePublicAccountFromSettings() throws Exception {
        MainActivity main = loginToMy("13800000001");
        click(main.findViewById(R.id.my_setting_layout));
        SettingActivity set = next(main);
        click(set.findViewById(R.id.set_rzls_layout));
        RegistLsPhoneActivity phone = next(set);
        // The logged-in number is used without being typed; an empty real name gets a toast before
        // the valid one passes.
        click(phone.findViewById(R.id.getcode_btn));
        type(phone, R.id.regist_vpsd_edit, server.lastCode("13800000001"));
        clickText(phone.getWindow().getDecorView(), "下一步");
        RegistLsRealNameActivity name = next(phone);
        clickText(name.getWindow().getDecorView(), "下一步");
        assertEquals("请输入真实姓名", toast());
        type(name, R.id.regist_rname_edit, "王强");
        type(name, R.id.regist_rcard_edit, "110108197203033456");
        clickText(name.getWindow().getDecorView(), "下一步");
        lawyerByFace(next(name), "face3.png", "LY0003");
        assertEquals("13800000001", PreferencesUtils.get("mobileOrEmail", ""));
    }

    /** The face screen sees the lawyer's photo in the guide frame; ends on the My tab of the new session. */
    private void lawyerByFace(RegistLsFaceActivity3 face, String photo, String lyId) throws Exception {
        // A recognized face starts the main screen; the saved user then has role 2 and the
        // expected lawyer id.
        MainActivity main = faceSees(face, photo);
        assertEquals("人脸识别成功", toast());
        click(main.findViewById(R.id.tab_4));
        UserInfo user = PreferencesUtils.getObject("userInfo", UserInfo.class);
        assertEquals(2, user.getRoleId());
        assertEquals(lyId, user.getLyId());
        assertEquals("律师用户", texts(main.findViewById(R.id.my_type_tv)).trim());
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_top_layout).getVisibility());
    }

    /** Feeds the camera frames holding that photo in the guide frame until the face screen opens the next one. */
    private static <T extends Activity> T faceSees(RegistLsFaceActivity3 face, String photo) throws Exception {
        CameraPreview preview = face.findViewById(R.id.face_detector_preview);
        // OneFace's rect (eyes at 160 of 320, d 30, rect -d..+1.5d) has this centre; the app crops the square around it
        float centre = (160 - 30 + 160 + 45) / 2f * preview.getHeight() / 320;
        // Converts the centre to a frame row offset and subtracts 320, half the 640-pixel frame
        // width, so the photo's middle lands on the centre.
        int top = (int) (centre * 853 / Resources.getSystem().getDisplayMetrics().heightPixels) - 320;
        byte[] png = Files.readAllBytes(Paths.get("stubs/server/files", photo));
        Bitmap g = BitmapFactory.decodeByteArray(png, 0, png.length);
        // An NV21 frame of 640 by 480 takes 460800 bytes; filling with 128 leaves the chroma
        // neutral, and the loop overwrites only the 307200 luma bytes.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < 640 * 480; i++) {
            // Maps the frame's row to the photo's x, mirrored, and the shifted column to the
            // photo's y, clamped to 0..63, so each 480 frame pixels span 64 photo pixels.
            int c = g.getPixel(63 - i / 640 * 64 / 480, Math.max(0, Math.min(63, (i % 640 - top * 3 / 4) * 64 / 480)));
            // Luma uses the 0.299, 0.587 and 0.114 weights of the colour channels.
            frame[i] = (byte) (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c));
        }
        // Frames are sent every 20 ms for up to 20 seconds, stopping once the face screen starts
        // an activity.
        long end = System.currentTimeMillis() + 20000;
        while (nextName(face) == null && System.currentTimeMillis() < end) {
            shadowOf(preview.getCamera()).invokePreviewCallback(frame);
            sleep(20);
            settle();
        }
        return next(face);
    }
}
