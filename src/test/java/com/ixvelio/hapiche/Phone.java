package com.ixvelio.hapiche;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.ixvelio.hapiche.common.CameraSourcePreview;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** The phone the app runs on under Robolectric, and what its user does with it. */
@SuppressWarnings("deprecation")
public class Phone {
    /** The last activity launched. */
    public static ActivityController<? extends Activity> controller;

    /** A back camera (0) with flash and a front camera (1); an accelerometer. */
    public static void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        setFlashModes(0, "off", "auto", "torch");
        SensorManager sensors = (SensorManager)app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    public static void setFlashModes(int cameraId, String... modes) {
        Camera camera = Camera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).setSupportedFlashModes(modes);
        camera.setParameters(parameters);
        camera.release();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grant() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the manifest's launcher activity as the phone's home screen does. */
    public static MainActivity launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(type, intent).setup();
        surfaceReady(controller.get());
        return (MainActivity)controller.get();
    }

    /** The preview's surface is created, as the window system does once the view shows. */
    public static void surfaceReady(Activity activity) {
        CameraSourcePreview preview = activity.findViewById(R.id.firePreview);
        SurfaceView surface = (SurfaceView)preview.getChildAt(0);
        SurfaceHolder holder = surface.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        idle();
    }

    /** The camera that the app has open now. */
    public static Camera camera(MainActivity activity) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "cameraSource"), "camera");
    }

    public static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Taps the index-th view in a layout, as its user does. */
    public static void tap(Activity activity, int layoutId, int index) {
        ((ViewGroup)activity.findViewById(layoutId)).getChildAt(index).performClick();
    }

    /** What the app's sound pool has played. */
    public static ShadowSoundPool sounds() {
        Sound sound = ReflectionHelpers.getStaticField(MainActivity.class, "sound");
        return shadowOf((SoundPool)ReflectionHelpers.getField(sound, "soundPool"));
    }

    /** A 640 x 480 NV21 frame of one brightness. */
    public static void frame(MainActivity activity, int brightness) {
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte)brightness);
        shadowOf(camera(activity)).invokePreviewCallback(frame);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void wait(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Idles the main thread until a background load makes the condition true, 10 s at most. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        return condition.call();
    }
}
