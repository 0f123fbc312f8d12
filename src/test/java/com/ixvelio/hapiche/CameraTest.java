/*
 * Drives MainActivity under Robolectric through the Phone helper: it feeds frames, runs the clock
 * on, taps views and delivers permission results. It then checks views, saved preferences, the
 * shadow camera, played sounds and dialogs. Each test starts from Phone.setUp and a fresh launch,
 * and most grant permissions first.
 */
package com.ixvelio.hapiche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.time.Duration;

/** Permissions, splash, the camera and the smile measurement. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class CameraTest {
    /**
     * The app's default SharedPreferences; the tests read the values the app writes there.
     */
    private SharedPreferences sp;

    @Before
    public void setUp() {
        // Runs before every test, ahead of any launch.
        Phone.setUp();
        sp = PreferenceManager.getDefaultSharedPreferences(Phone.app());
    }

    /**
     * Reads the flash mode from the open camera's current parameters, as the Camera API names it
     * ("off", "auto" or "torch").
     */
    private static String flashMode(MainActivity activity) {
        return Phone.camera(activity).getParameters().getFlashMode();
    }

    @Test
    public void smileReachingTheLimitTakesAndShowsAPicture() throws Exception {
        Phone.grant();
        MainActivity activity = Phone.launch();
        activity.findViewById(R.id.btn_start).performClick();
        Phone.frame(activity, 77);
        assertEquals(30, ((Graphbar)activity.findViewById(R.id.graphbar_portrait)).rate);
        // Reads GraphicOverlay's private list by reflection. setFaces clears and refills that same
        // list object, so the later size check sees it emptied.
        List<?> faceBoxes = ReflectionHelpers.getField(activity.findViewById(R.id.fireFaceOverlay), "faces");
        assertEquals(1, faceBoxes.size());
        assertEquals(View.VISIBLE, Phone.visibility(activity, R.id.btn_timer));

        Phone.frame(activity, 128);
        assertEquals(50, ((Graphbar)activity.findViewById(R.id.graphbar_portrait)).rate);
        // CameraSource.takePicture writes into the public Pictures folder, so exactly one file
        // there means exactly one picture was taken.
        File[] pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, pictures.length);
        // The thumbnail is read back through the app's FileProvider.
        assertNotNull(activity.getContentResolver().openInputStream(
                FileProvider.getUriForFile(activity, "com.ixvelio.hapiche.provider", pictures[0])));
        assertEquals(View.VISIBLE, Phone.visibility(activity, R.id.btn_thumbnail));
        assertNotNull(((BitmapDrawable)((ImageView)activity.findViewById(R.id.btn_thumbnail)).getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, Phone.visibility(activity, R.id.btn_timer_push));
        assertEquals(4, sp.getInt("ADV_COUNTER", 0));
        // The same list, now empty because the overlay was cleared when the picture was taken.
        assertEquals(0, faceBoxes.size());
        // Measurement is over: later frames move nothing.
        Phone.frame(activity, 255);
        // Frame 255 would otherwise move the gauge; the rate stays at 50.
        assertEquals(50, ((Graphbar)activity.findViewById(R.id.graphbar_portrait)).rate);
    }

    @Test
    public void countdownRunningOutShowsTryAgainThatFades() throws Exception {
        Phone.grant();
        MainActivity activity = Phone.launch();
        activity.findViewById(R.id.btn_start).performClick();
        Phone.wait(Duration.ofSeconds(10));
        assertEquals("11", ((android.widget.Button)activity.findViewById(R.id.btn_timer)).getText().toString());
        Phone.wait(Duration.ofSeconds(11));
        assertEquals(View.VISIBLE, Phone.visibility(activity, R.id.btn_try_again));
        assertEquals(View.VISIBLE, Phone.visibility(activity, R.id.btn_start));
        assertEquals(View.GONE, Phone.visibility(activity, R.id.btn_timer));
        // Sound.playFail plays R.raw.se_fail, and the shadow sound pool records plays by resource
        // ID.
        assertTrue(Phone.sounds().wasResourcePlayed(R.raw.se_fail));
        Phone.wait(Duration.ofSeconds(5));
        assertEquals(View.GONE, Phone.visibility(activity, R.id.btn_try_again));
    }

    @Test
    public void noFaceWarnsOnlyWhileTiltedWithAutoRotateOff() throws Exception {
        Phone.grant();
        MainActivity activity = Phone.launch();
        SensorManager sensors = (SensorManager)activity.getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Phone.frame(activity, 0);
        assertEquals(View.GONE, Phone.visibility(activity, R.id.rota_X));

        // Puts all of gravity's 9.8 m/s² on the x axis, the reading of a phone held on its side.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {9.8f, 0, 0}).build());
        Phone.frame(activity, 0);
        assertEquals(View.VISIBLE, Phone.visibility(activity, R.id.rota_X));
        Phone.frame(activity, 100);
        assertEquals(View.GONE, Phone.visibility(activity, R.id.rota_X));

        // ACCELEROMETER_ROTATION 1 is the system's auto-rotate switch turned on.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {9.8f, 0, 0}).build());
        Phone.frame(activity, 0);
        assertEquals(View.GONE, Phone.visibility(activity, R.id.rota_X));
    }

    @Test
    public void switchReopensTheOtherCameraAndFlashCycles() throws Exception {
        Phone.grant();
        MainActivity activity = Phone.launch();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.GONE, Phone.visibility(activity, R.id.btn_flash));

        Phone.tap(activity, R.id.lay_top, 3);
        assertEquals("2", sp.getString("ini_value_change", ""));
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.VISIBLE, Phone.visibility(activity, R.id.btn_flash));
        // CameraSource.start maps the saved "2" to FLASH_MODE_AUTO, and applies it only when the
        // camera lists that mode.
        assertEquals("auto", flashMode(activity));
        // Each click moves the saved value and the camera's mode one step on: "3" torch, then "1"
        // off, then "2" auto. After three clicks the cycle is back where it began.
        String[][] cycle = {{"3", "torch"}, {"1", "off"}, {"2", "auto"}};
        for (String[] step : cycle) {
            activity.findViewById(R.id.btn_flash).performClick();
            assertEquals(step[0], sp.getString("ini_value_flashlight", ""));
            assertEquals(step[1], flashMode(activity));
        }
        assertEquals(R.mipmap.flash_auto,
                shadowOf(((android.widget.ImageButton)activity.findViewById(R.id.btn_flash)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rotationRebuildsCameraAndSwapsGaugeAndBanner() throws Exception {
        Phone.grant();
        MainActivity activity = Phone.launch();
        Camera before = Phone.camera(activity);
        RuntimeEnvironment.setQualifiers("+land");
        Phone.controller.configurationChange();
        // A different object proves the camera was reopened rather than kept.
        assertNotSame(before, Phone.camera(activity));
        assertTrue(shadowOf(before).isReleased());
        assertEquals(View.VISIBLE, Phone.visibility(activity, R.id.graphbar_landscape));
        assertEquals(View.GONE, Phone.visibility(activity, R.id.graphbar_portrait));
        assertEquals(View.GONE, Phone.visibility(activity, R.id.lay_adv));
    }

    @Test
    public void splashShowsInTurnOnFirstLaunchOnly() throws Exception {
        Phone.grant();
        // With the help shown, its endless blinking lets Robolectric's launch run the clock on.
        sp.edit().putBoolean("HELP_VIEW", true).putString("ini_value_new_function", "20190601").commit();
        MainActivity activity = Phone.launch();
        int[] splashes = {R.id.splash_01, R.id.splash_02, R.id.splash_03, R.id.splash_04};
        String seen = "";
        // Samples every 250 ms until the splash hides. A panel's number is appended only when it
        // differs from the last one appended, so "1234" means each panel showed in turn and none
        // returned after the next one. For example, 1, 2, 1 would give "121" and fail.
        while (Phone.visibility(activity, R.id.splash_main) == View.VISIBLE) {
            for (int i = 0; i < splashes.length; i++) {
                if (Phone.visibility(activity, splashes[i]) == View.VISIBLE && !seen.endsWith("" + (i + 1))) {
                    seen += i + 1;
                }
            }
            Phone.wait(Duration.ofMillis(250));
        }
        assertEquals("1234", seen);

        // Preferences persist within the test, so this second launch counts as not the first.
        activity = Phone.launch();
        assertEquals(View.GONE, Phone.visibility(activity, R.id.splash_main));
    }

    @Test
    public void storageThenCameraIsAskedAndARefusalShowsTheError() throws Exception {
        MainActivity activity = Phone.launch();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(Phone.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The test delivers the permission result itself by calling the activity's callback.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(R.mipmap.error, shadowOf(error).getIconId());

        // With no camera, Start, the timer and the countdown's end still work.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        activity.findViewById(R.id.btn_start).performClick();
        activity.findViewById(R.id.btn_timer).performClick();
        assertEquals(View.VISIBLE, Phone.visibility(activity, R.id.btn_start));
        activity.findViewById(R.id.btn_start).performClick();
        Phone.wait(Duration.ofSeconds(21));
        assertEquals(View.VISIBLE, Phone.visibility(activity, R.id.btn_try_again));
    }

    @Test
    public void rationaleAsksAgainOnOkAndClosesOnCancel() throws Exception {
        shadowOf(Phone.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            MainActivity activity = Phone.launch();
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
            activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[] {PackageManager.PERMISSION_GRANTED});
            AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(R.mipmap.caution, shadowOf(rationale).getIconId());
            rationale.getButton(button).performClick();
            // Lets the work posted by the click run before the result is checked.
            Phone.idle();
            if (button == DialogInterface.BUTTON_POSITIVE) {
                assertEquals(Manifest.permission.CAMERA,
                        shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            } else {
                assertTrue(activity.isFinishing());
            }
        }
    }
}
