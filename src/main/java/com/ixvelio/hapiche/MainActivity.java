/*
 * Runs a timed smile-measurement screen. Once storage and camera permissions are granted, it
 * builds a CameraSource with a FaceDetectionProcessor. Each onDetectFace callback averages the
 * reported scores and draws the average on the portrait and landscape Graphbar views; while the
 * 21-second CountDown started by Start is running, it takes a picture as soon as the average
 * reaches the threshold of the saved level. Camera facing, sound, flash and level, plus the
 * counters for help, splash, rating prompts, daily message checks and interstitial ads, all live
 * in the shared preferences held in sp. onTakePicture turns the saved photo into a small
 * thumbnail, and CountDown.onFinish resets the controls when time runs out without a capture.
 * Lifecycle callbacks stop and restart the preview, the accelerometer listener and the banner, and
 * a configuration change rebuilds the camera source from scratch.
 */
package com.ixvelio.hapiche;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvelio.hapiche.common.CameraSource;
import com.ixvelio.hapiche.common.CameraSourcePreview;
import com.ixvelio.hapiche.common.GraphicOverlay;
import com.ixvelio.hapiche.facedetection.FaceDetectionProcessor;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 笑顔度測定アプリ.
 */

public class MainActivity extends AppCompatActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback,
        LoaderManager.LoaderCallbacks<ArrayList<LinkedHashMap<String, Object>>>,
        FaceDetectionProcessor.OnDetectFaceListener, CameraSource.OnGetCameraParameterListener,
        CameraSource.OnTakePictureListener, SensorEventListener {
    /**
     * Amount added to the persisted interstitial counter on every Start press, through
     * addAdvCounterStart.
     */
    public static final int ADV_INC_START = 1;
    /**
     * A successful capture advances the interstitial counter three times as much as a start.
     * Example: 12 starts, or 3 starts with 3 successes, reach ADV_SHOW_COUNT.
     */
    public static final int ADV_INC_SUCCESS = 3;

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Request codes given to requestPermissions; onRequestPermissionsResult uses them to tell the
     * storage result, which leads on to the camera request, from the camera result, which creates
     * the camera source.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 2;
    private static final List<String> types = Collections.unmodifiableList(new LinkedList<String>() {{
        add("image/jpg");
    }});

    /**
     * Counter value at or above which onClickTimer tries to show the interstitial; the counter is
     * reset only when an ad is actually shown.
     */
    private static final int ADV_SHOW_COUNT = 12;
    /**
     * The only loader ID this activity uses; onCreateLoader returns null and onLoadFinished
     * returns early for any other ID.
     */
    private final int LOADER_ID_MESSAGE = 101;
    /**
     * Settings under these keys are stored as strings: the camera switch and sound use "1" for off
     * and "2" for on, the flash uses "1", "2" and "3", and the level uses "1" to "6".
     */
    private final String PREF_CHANGE_SW = "ini_value_change";
    private final String PREF_SOUND_SW = "ini_value_sound";
    private final String PREF_FLASHLIGHT_SW = "ini_value_flashlight";
    private final String PREF_LEVEL_NUM = "ini_value_level_num";
    /**
     * Int counter of rating-prompt checks, incremented by showEveluatePlease and reset to 0 when
     * the prompt is shown.
     */
    private final String PREF_SHOW_EVALUATE = "EVALUATE_SHOW";
    /**
     * Becomes true when Start is pressed while the start hint is showing; while false, initEtc
     * shows the help overlay instead of any other startup dialog.
     */
    private final String PREF_SHOW_HELP = "HELP_VIEW";
    /**
     * Once set, the splash layout is no longer shown by verifyPermissions or by a camera
     * permission grant.
     */
    private final String PREF_SHOW_SPLASH = "SPLASH_VIEW";
    /**
     * Last day, as yyyy/MM/dd, on which the message server was queried; showInterMessge queries at
     * most once per calendar day.
     */
    private final String PREF_MSG_DATE_CHK = "MSG_DATE_CHK";
    /**
     * Date of the newest message already opened; onLoadFinished opens only records dated later
     * than the value stored here.
     */
    private final String PREF_MSG_DATE_SAVE = "MSG_DATE_SAVE";
    /**
     * Value read back for a key that has never been written; setPreferenceDefault replaces it with
     * a real initial value.
     */
    private final String PREF_NOSET = "0";
    private final String PREF_OFF = "1";
    private final String PREF_ON = "2";
    /**
     * Flash modes stored under PREF_FLASHLIGHT_SW and passed unchanged to cameraSource.setFlash;
     * onClickFlash cycles auto, torch, off and back to auto.
     */
    private final String PREF_FLASH_OFF = "1";
    private final String PREF_FLASH_AUTO = "2";
    private final String PREF_FLASH_TORCH = "3";
    /**
     * Initial level. Level "6" maps to the lowest threshold, 40, in ary_level_limit.
     */
    private final String LEVEL_INIT_VALUE = "6";
    /**
     * A 21 000 ms countdown that ticks every 1 000 ms; Start reuses a kept CountDown instance and
     * builds a new one only after it has been nulled.
     */
    private final long COUNT_NUMBER = 21 * 1000; // カウント数秒
    private final long COUNT_INTERVAL = 1 * 1000; // カウント間隔
    /**
     * Formats a millisecond count as its seconds-of-minute field, so 20 999 ms left shows as "20";
     * 60 000 ms would show "00", but the 21 s timer never gets there.
     */
    private SimpleDateFormat COUNT_FORMAT = new SimpleDateFormat("ss", Locale.US);
    /**
     * Number of rating-prompt checks after which the rating dialog is shown.
     */
    private final int EVALUATE_NEXT = 100;
    /**
     * Thresholds for levels "1" to "6" in that order. getLevelLimitValue maps level n to index
     * n-1, so level "3" needs an average of 85 and level "1" a full 100.
     */
    private int[] ary_level_limit = {100, 97, 85, 70, 50, 40}; // レベルごとの閾値
    /**
     * Static so the inner CountDown can play the fail sound; recreated in every onCreate.
     */
    private static Sound sound;// サウンド
    /**
     * Static and assigned in onCreate before any other method reads it; every preference read and
     * write in this class goes through it, including those in the inner CountDown.
     */
    static SharedPreferences sp;// Preference（共有参照）
    /**
     * Non-null only while a measurement timer may be running; every path that cancels it also
     * nulls it, so the next Start builds a fresh timer.
     */
    private CountDown countDown;// カウントダウン
    /**
     * Created by createCameraSource after camera permission is granted, and set back to null when
     * it is released or fails to start; callers check it for null before use.
     */
    private CameraSource cameraSource = null;
    private CameraSourcePreview preview;
    private GraphicOverlay graphicOverlay;
    private Button mBtnStart;// スタートボタン
    private ImageButton mBtnSpeaker;// スピーカーボタン
    private ImageButton mBtnFlash;// ライト切り替えボタン
    private ImageButton mBtnThumbnail;// サムネイルボタン
    private Button mBtnTimer;// カウントダウンボタン
    private Button mBtnTimerPush;// カメラ実行ボタン
    private ImageView mIvExpLevel;// ヘルプレベル説明
    private ImageView mIvExpStart;// ヘルプスタート説明
    private ImageView mIvExp01;// ヘルプ説明01
    private ImageView mIvExp02;// ヘルプ説明02
    private ImageView mIvExp03;// ヘルプ説明03
    /**
     * True from Start until a capture, a stop, a timeout or a camera restart. onDetectFace scores
     * and captures only while it is set, and each change is mirrored to cameraSource.setFaceDraw.
     */
    private boolean isDetecting = false;// 測定中フラグ
    /**
     * Set once a thumbnail has been shown, so startCameraSource makes the thumbnail button visible
     * again after every restart.
     */
    private boolean isSetThumbnail = false;
    private Button mBtnLevelMain;
    private LinearLayout mLayLevelSub;
    private LinearLayout mLayMenu;
    private LoaderManager manager = null;
    private SensorManager sensorManager;
    /**
     * Set by onSensorChanged while auto-rotate is off and the device is tilted sideways;
     * onDetectFace reads it to decide whether to show the rota_X warning.
     */
    private boolean isWarningPortrait;

    static Handler settingChangedHandler = new Handler();
    /**
     * createAdvInterstitial and initAdView skip all ads when this is above zero or when mIsNoAdv
     * is true.
     */
    private int premium_point = 0;// プレミアムポイント（現在は0固定）
    private boolean mIsNoAdv = false;
    private AdView mAdView;
    /**
     * Created and loaded in onCreate and reloaded after each show; stays null when ads are
     * skipped, which showAdvInterstitial checks.
     */
    private InterstitialAd interstitialAd;// インタースティシャル広告

    /** アクティビティ作成時 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: sp must be set before setPreferenceDefault runs, views must be
        // looked up before initDisplay touches them, and verifyPermissions comes last because it
        // may create the camera source and show the splash over the finished layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Hides the status bar through a window flag; hideSystemUI adds the immersive flags once
        // the window has focus.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 初期化
        isDetecting = false;
        // No photo exists yet, so startCameraSource will not force the thumbnail button visible.
        isSetThumbnail = false;

        // センサーマネージャーを取得する
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);

        // No sensor reading has arrived yet, so the sideways warning starts off.
        isWarningPortrait = false;

        // インタースティシャル広告作成
        createAdvInterstitial();

        // 言語取得
        String localLanguage = Locale.getDefault().getLanguage();

        // SharedPreferences オブジェクトを取得
        sp = PreferenceManager.getDefaultSharedPreferences(this);

        // マネージャー作成
        manager = getLoaderManager();

        // ユーザー設定取得（デフォルトセット）
        setPreferenceDefault();

        // 表示アイテム取得
        getDisplayItemId();

        // 初期画面表示
        initDisplay();

        // サウンド作成
        sound = new Sound(this, 1, 3, 0);

        // その他
        initEtc();

        // 広告
        initAdView();

        // Requests storage permission and then camera permission, or creates the camera source
        // directly when both are already granted; onResume then starts the preview.
        verifyPermissions();
    }

    /** ウィンドウのフォーカスが変化した時 */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplied every time the window regains focus, for example after a dialog closes, so
            // the screen returns to immersive full-screen mode.
            hideSystemUI();// フルスクリーン化
        }
    }

    /** フルスクリーン化 */
    private void hideSystemUI() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // システムバーの表示状態が変化した時にログ出力する
        decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // The listener only logs. A cleared FULLSCREEN bit in the new visibility
                        // means the system bars are showing again.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            Log.d("debug", "The system bars are visible");
                        } else {
                            Log.d("debug", "The system bars are NOT visible");
                        }
                    }
                });
    }

    /** スタート時 */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /** ストップ時 */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /** 復帰時 */
    @Override
    protected void onResume() {
        super.onResume();

        // Restarts the preview whenever the activity comes to the front; this does nothing until a
        // camera source exists, and it also clears isDetecting, matching the countdown that
        // onPause cancelled.
        startCameraSource();
        // センサーのインスタンスを取得
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // イベントリスナーの登録
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);

        // 広告
        if (mAdView != null) {
            // The banner exists only if showAdvBanner built it, hence the null check here and in
            // onPause and onDestroy.
            mAdView.resume();
        }
    }

    /** 休止時 */
    @Override
    protected void onPause() {
        // イベントのリスナーを解除
        sensorManager.unregisterListener(this);

        // 広告
        if (mAdView != null) {
            mAdView.pause();
        }
        // カメラ解放
        if (preview != null) {
            // Only the preview is stopped; cameraSource is kept so onResume can start it again.
            preview.stop();
        }
        // タイマー停止
        if (countDown != null) {
            // Cancelling and nulling the timer ends any measurement in progress without running
            // onFinish, so no fail sound or try-again button appears on return.
            countDown.cancel();
            countDown = null;
        }

        super.onPause();
    }

    /** コンフィグレーション変更時 */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A configuration change rebuilds the camera: stop the preview, release and null the
        // source so createCameraSource builds a new one from the current preferences, then start
        // it and switch the graph bar and banner to the new orientation.
        super.onConfigurationChanged(newConfig);

        // カメラ解放
        if (preview != null) {
            preview.stop();
        }

        // カメラ解放
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
        // カメラ再生成
        createCameraSource();

        // カメラ再開
        startCameraSource();

        // グラフ表示/非表示
        showGraphbar(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);

        // アドの場所表示
        setAdvBannerVisible(newConfig.orientation);
    }

    /** センサが変化した時 */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Cleared on every reading, so the warning lasts only while the latest sample qualifies.
        isWarningPortrait = false;
        // Checked only while auto-rotate is off; with auto-rotate on, the warning stays cleared.
        if (getSystemRotation()) {
            // システムのオリエンテーション
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // 絶対値 1つ目がXの値
                int x = Math.round(Math.abs(event.values[0]));
                // X is the accelerometer axis across the screen, in m/s². A rounded magnitude
                // above 6 means the device is held well toward landscape: x = -7.4 rounds to 7 and
                // sets the warning, while x = 6.4 rounds to 6 and does not.
                if (x > 6) {
                    isWarningPortrait = true;
                }
            }
        }
    }

    /** インスタンス廃棄時 */
    @Override
    protected void onDestroy() {
        // 広告
        if (mAdView != null) {
            mAdView.destroy();
        }
        // カメラ解放
        if (preview != null) {
            preview.stop();
        }
        // カメラ解放
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }

        super.onDestroy();
    }

    /** 笑顔測定 */
    @Override
    public void onDetectFace(final ArrayList<Integer> mData) {
        // All view and field work is posted to the UI thread, so the views are touched only there
        // whichever thread delivers the scores.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sums and counts the reported scores. An empty list gives size 0, which later
                // yields an average of 0.
                int sum = 0;
                int size = 0;
                for (int num : mData) {
                    sum += num;
                    size++;
                }

                TextView textView = (TextView)findViewById(R.id.rota_X);
                // A list holding only -1 counts as a score of 0 and shows the rota_X text, but
                // only while isWarningPortrait is set; every other list hides that text.
                boolean isVisible = (size == 1 && sum == -1);
                if (isVisible) {
                    // 値が-1のみの場合は0として扱い、縦向き警告時のみ表示する
                    sum = 0;
                    if (!isWarningPortrait) {
                        isVisible = false;
                    }
                }
                if (isVisible) {
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }

                // Example: scores 80 and 91 give 171 / 2 = 85.5, rounded to 86. With level "3"
                // (threshold 85) that triggers a capture; with level "2" (threshold 97) it only
                // moves the bar.
                if (isDetecting) {
                    int avg = 0;
                    if (size > 0)
                        avg = (int)Math.round((double)sum / (double)size);

                    // ASCVバー表示
                    setGraphbarValue(avg);
                    // Success path: the countdown is cancelled so its onFinish cannot report a
                    // failure, detection drawing is turned off, and the ad counter gains
                    // ADV_INC_SUCCESS. Without a camera source, nothing happens even when the
                    // threshold is met.
                    if (avg >= getLevelLimitValue()) {
                        if (cameraSource != null) {
                            // 終了
                            countDown.cancel();
                            countDown = null;
                            isDetecting = false;
                            cameraSource.setFaceDraw(isDetecting);

                            // 広告用
                            addAdvCounterSuccess();

                            // The result arrives through onTakePicture. The screen keeps its
                            // measuring layout until the timer button or the menu resets it
                            // through stopCountdown.
                            cameraSource.takePicture();// 撮影
                        }
                    }
                }
            }
        });
    }

    /** カメラパラメータ取得時 */
    @Override
    public void onGetCameraParameter() {
        // Runs initDisplay again now that cameraSource exists, so setBtnLightVisible can consult
        // getFlashSupported and hide the flash button on a camera without flash.
        initDisplay();
    }

    /** 写真撮影結果 */
    @Override
    public void onTakePicture(String savePathText) {
        // savePathText is the saved photo's path. createThumbnail returns null when decoding
        // fails, and a null bitmap leaves the button without an image.
        Bitmap bmp = createThumbnail(savePathText);
        mBtnThumbnail.setImageBitmap(bmp);
        mBtnThumbnail.setVisibility(View.VISIBLE);
        // Remembered so that later camera restarts keep the thumbnail button visible.
        isSetThumbnail = true;
        // After a capture, the camera button appears beside the still-visible timer button.
        mBtnTimerPush.setVisibility(View.VISIBLE);// カメラボタン表示
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 何もしない
    }

    /** Permissionの状態を取得 */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // Storage result: a grant moves on to the camera request, while a denial ends the flow
        // with no camera source created.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestCameraPermission();
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Camera result: a grant shows the splash layout on first run, creates and starts the
            // camera, and marks the splash as seen. A denial, or an empty result from a cancelled
            // request, shows the error dialog instead.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Boolean splash = sp.getBoolean(PREF_SHOW_SPLASH, false);
                if (!splash) {
                    RelativeLayout lay = (RelativeLayout)findViewById(R.id.splash_main);
                    lay.setVisibility(View.VISIBLE);
                }

                // カメラ生成
                createCameraSource();// カメラソース生成
                startCameraSource();// カメラ開始

                if (!splash) {
                    // スプラッシュ表示
                    SharedPreferences.Editor edit_create = sp.edit();
                    // The flag is written before the splash timer runs, so an interrupted splash
                    // is not shown again either.
                    edit_create.putBoolean(PREF_SHOW_SPLASH, true);
                    edit_create.apply();

                    showSplash();// スプラッシュ表示
                }

                // カメラサイズ調整のため再表示
                preview.setVisibility(View.GONE);
                // Hiding and re-showing the preview forces a new layout pass, so it sizes itself
                // to the camera that has just started.
                preview.setVisibility(View.VISIBLE);
            } else {
                errorCameraPermissionDialog();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** ローダー生成 */
    @Override
    public Loader<ArrayList<LinkedHashMap<String, Object>>> onCreateLoader(int id, Bundle args) {
        // loader ID チェック
        if (id != LOADER_ID_MESSAGE) {
            return null;
        }
        // キーパラメータを付与
        String url = args.getString("url") + "&key=0";
        // The URL comes from the bundle built by showInterMessge, with a fixed key parameter
        // appended; forceLoad starts the fetch immediately.
        MsgHttpAsyncLoader loader = new MsgHttpAsyncLoader(this, url);
        loader.forceLoad();
        return loader;
    }

    /** ローダー完了時 */
    @Override
    public void onLoadFinished(Loader<ArrayList<LinkedHashMap<String, Object>>> loader,
            ArrayList<LinkedHashMap<String, Object>> data) {
        // loader ID チェック
        if (loader.getId() != LOADER_ID_MESSAGE) {
            return;
        }

        // 初期値設定
        String strThe_latest_use_date = "";
        int the_latest_use_date = 0;
        int the_w_use_date = 0;
        String w_url = "";

        if (data == null || data.size() <= 0) {
            return;
        }
        // 最新更新日を退避
        for (LinkedHashMap<String, Object> record : data) {
            // Records with exactly one entry are skipped; the others are read for their date and
            // url entries.
            if (record.size() == 1) {
                continue;
            }
            // The saved date is read again for every record, because apply updates the in-memory
            // preferences at once. A record therefore opens InterMessageActivity only if its date
            // is later than every record opened before it: with stored D0 and D0 < D1 < D2,
            // records in the order D1, D2 open two screens, while the order D2, D1 opens one.
            strThe_latest_use_date = sp.getString(PREF_MSG_DATE_SAVE, "");
            the_latest_use_date = convertDateToInt(strThe_latest_use_date);
            the_w_use_date = convertDateToInt((String)record.get("date"));
            if (the_latest_use_date < the_w_use_date) {
                // 最新の通知情報日付の退避
                SharedPreferences.Editor editor = sp.edit();
                // The record's date string is stored as it is; the next comparison converts it
                // again with convertDateToInt.
                editor.putString(PREF_MSG_DATE_SAVE, (String)record.get("date"));
                editor.apply();
                // メッセージのURL
                w_url = (String)record.get("url");
                // メッセージ画面表示
                Intent intent = new Intent(this, InterMessageActivity.class);
                intent.putExtra("url", w_url);
                startActivity(intent);
            }
        }
    }

    /** ユーザー設定取得（デフォルトセット） */
    private void setPreferenceDefault() {
        // 標準カメラ
        String camNum = sp.getString(PREF_CHANGE_SW, PREF_NOSET);
        // Each setting is written only while it is still unset, so choices made by the user
        // survive restarts. The initial values are camera switch off, sound on, flash auto and
        // level "6".
        if (camNum.equals(PREF_NOSET)) {
            // 初期値をセット
            SharedPreferences.Editor edit_create = sp.edit();
            edit_create.putString(PREF_CHANGE_SW, PREF_OFF);
            edit_create.apply();
        }
        // SE
        String strSound = sp.getString(PREF_SOUND_SW, PREF_NOSET);
        if (strSound.equals(PREF_NOSET)) {
            // 初期値をセット
            SharedPreferences.Editor edit_create = sp.edit();
            edit_create.putString(PREF_SOUND_SW, PREF_ON);// 初期値サウンド
            edit_create.apply();
        }
        // ライト
        String strFlashlight = sp.getString(PREF_FLASHLIGHT_SW, PREF_NOSET);
        if (strFlashlight.equals(PREF_NOSET)) {
            // 初期値をセット
            SharedPreferences.Editor edit_create = sp.edit();
            edit_create.putString(PREF_FLASHLIGHT_SW, PREF_FLASH_AUTO);
            edit_create.apply();
        }

        // レベル
        String strLevel = sp.getString(PREF_LEVEL_NUM, PREF_NOSET);
        if (strLevel.equals(PREF_NOSET)) {
            // 初期値をセット
            SharedPreferences.Editor edit_create = sp.edit();
            edit_create.putString(PREF_LEVEL_NUM, LEVEL_INIT_VALUE);
            edit_create.apply();
        }
    }

    /** 表示アイテムの取得 */
    private void getDisplayItemId() {
        // 表示カメラ表示エリア制御
        preview = (CameraSourcePreview)findViewById(R.id.firePreview);
        if (preview == null) {
            Log.d(TAG, "Preview is null");
        }
        // graphicOverlay表示エリア制御
        graphicOverlay = (GraphicOverlay)findViewById(R.id.fireFaceOverlay);
        if (graphicOverlay == null) {
            Log.d(TAG, "graphicOverlay is null");
        }
        // Button
        mBtnSpeaker = (ImageButton)findViewById(R.id.btn_speaker);// スピーカーボタン
        mBtnFlash = (ImageButton)findViewById(R.id.btn_flash);// ライトボタン
        mBtnThumbnail = (ImageButton)findViewById(R.id.btn_thumbnail);// サムネイルボタン
        mBtnLevelMain = (Button)findViewById(R.id.btn_level_main);// レベルボタン
        mLayLevelSub = (LinearLayout)findViewById(R.id.lay_level_sub);// レベルボタン
        mLayMenu = (LinearLayout)findViewById(R.id.lay_menu);// メニュー
        mBtnStart = (Button)findViewById(R.id.btn_start);// スタートボタン
        mBtnTimer = (Button)findViewById(R.id.btn_timer);// カウントダウンボタン
        mBtnTimerPush = (Button)findViewById(R.id.btn_timer_push);// カメラボタン
        // The timer text starts at "00" because the formatter is given 0 ms.
        mBtnTimer.setText(COUNT_FORMAT.format(0));
        // ヘルプ画像部分
        mIvExpLevel = (ImageView)findViewById(R.id.img_exp_level);// レベル説明
        mIvExpStart = (ImageView)findViewById(R.id.img_exp_start);// スタート説明
        mIvExp01 = (ImageView)findViewById(R.id.img_exp_01);// ヘルプ１
        mIvExp02 = (ImageView)findViewById(R.id.img_exp_02);// ヘルプ２
        mIvExp03 = (ImageView)findViewById(R.id.img_exp_03);// ヘルプ３
    }

    /** その他 */
    private void initEtc() {
        // Startup dialogs are mutually exclusive. The help overlay appears alone until help has
        // been dismissed; after that, either the new-function dialog or the daily message check
        // runs, followed by the rating check only when no new-function dialog was shown.
        boolean doneEveluate = false;
        // 新しい機能メッセージ表示
        String newFunctionVersion = getResources().getString(R.string.ver_new_function);
        String userNewFunctionVersion = sp.getString("ini_value_new_function", "19900101");
        boolean showHelp = sp.getBoolean(PREF_SHOW_HELP, false);
        if (!showHelp) {
            // ヘルプ表示（ヘルプOFFで起動）
            showHelp();
        } else {
            // Versions are compared as strings, so the stored value and ver_new_function must
            // share the same fixed-width format for "less than" to mean "older".
            if (userNewFunctionVersion.compareTo(newFunctionVersion) < 0) {
                // 新しい機能表示
                createNewFunction();
                doneEveluate = true;
            } else {
                // お知らせ表示
                showInterMessge();
            }
            // Saving the resource version means the new-function dialog appears once for each new
            // value.
            if (userNewFunctionVersion.compareTo(newFunctionVersion) < 0) {
                // 表示済みの新機能バージョンを保存
                SharedPreferences.Editor edit_create = sp.edit();
                edit_create.putString("ini_value_new_function", newFunctionVersion);
                edit_create.apply();
            }
            if (!doneEveluate) {
                // 評価依頼
                showEveluatePlease();
            }
        }
    }

    /** 「スタート」クリック時の制御 */
    public void onClickStart(View view) {
        // サウンドが使用可能か判定
        if (sp.getString(PREF_SOUND_SW, "0").equals("2")) {
            // Sound setting "2" means on; the same check guards every click sound in this class.
            sound.playStart();
        }

        // ヘルプ非表示（表示されていれば非表示にし、フラグ保存）
        if (mIvExpStart.getVisibility() == View.VISIBLE) {
            // Pressing Start while the start hint is visible counts as finishing the tutorial: the
            // flag is saved and all hint images are hidden.
            SharedPreferences.Editor edit_create = sp.edit();
            edit_create.putBoolean(PREF_SHOW_HELP, true);
            edit_create.apply();
            HideHelp();
        }

        // 広告用
        addAdvCounterStart();

        // 初期化
        setGraphbarValue(0);

        // Hides any try-again button left over from a previous timeout.
        ImageButton imageButton = (ImageButton)findViewById(R.id.btn_try_again);
        imageButton.setVisibility(View.GONE);

        // From here on, onDetectFace updates the bar and may capture.
        isDetecting = true;
        if (cameraSource != null) {
            cameraSource.setFaceDraw(isDetecting);
        }

        // ボタン表示/非表示
        mBtnStart.setVisibility(View.GONE);
        mBtnTimer.setVisibility(View.VISIBLE);
        mBtnTimerPush.setVisibility(View.GONE);

        // レイアウト非表示
        mLayMenu.setVisibility(View.GONE);
        mLayLevelSub.setVisibility(View.GONE);

        // カウント開始（非同期処理）
        if (countDown == null) {
            // A new 21 s timer is built only when none is kept. Every stop path nulls it, so each
            // Start normally begins a full count.
            countDown = new CountDown(COUNT_NUMBER, COUNT_INTERVAL);
        }
        countDown.start();
    }

    /** タイマークリック時の制御 */
    public void onClickTimer(View view) {
        // サウンドが使用可能か判定
        if (sp.getString(PREF_SOUND_SW, "0").equals("2")) {
            // The timer button doubles as a stop button: after the stop sound it may show an
            // interstitial, and it then returns the screen to idle through stopCountdown.
            sound.playStop();
        }
        // 広告（インタースティシャル広告）
        showAdvInterstitial();
        // タイマー停止
        stopCountdown();
    }

    /** カメラ切り替えボタン制御 */
    public void onClickChange(View view) {
        if (sp.getString(PREF_SOUND_SW, "0").equals("2")) {
            sound.playLight();
        }
        // カメラを停止
        preview.stop();
        // カメラ解放
        if (cameraSource != null) {
            // カメラ切り替え
            Boolean flag = (!sp.getString(PREF_CHANGE_SW, "1").equals("2"));
            // Toggling the facing: a stored "2" becomes "1" with setFacing(1), and anything else
            // becomes "2" with setFacing(0). createCameraSource applies the same mapping when it
            // builds the source.
            cameraSource.setFacing(flag ? 0 : 1);
            // カメラ切り替えパラメータ保存
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(PREF_CHANGE_SW, flag ? "2" : "1");
            edit.apply();
        }
        // カメラを開始
        startCameraSource();
    }

    /** スピーカークリック時の制御 */
    public void onClickSpeaker(View view) {
        // The click sound plays only while sound is currently off, that is, as it is being
        // switched on. The stored value then flips between "1" and "2".
        if (sp.getString(PREF_SOUND_SW, "0").equals("1")) {
            sound.playSpeaker();
        }
        Boolean flag = (!sp.getString(PREF_SOUND_SW, "1").equals("2"));
        setSpeakerImage(flag);
        // サウンドパラメータ保存
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(PREF_SOUND_SW, (flag ? "2" : "1"));
        edit.apply();
    }

    /** ライトクリック時の制御 */
    public void onClickFlash(View view) {
        if (sp.getString(PREF_SOUND_SW, "0").equals("2")) {
            sound.playLight();
        }
        // カメラを停止
        preview.stop();
        // フラッシュのタイプを変更
        if (cameraSource != null) {
            // Cycle: auto "2" goes to torch "3", torch goes to off "1", and off or any other value
            // goes to auto. Without a camera source the click only plays the sound and stops the
            // preview.
            String strFlashlight = sp.getString(PREF_FLASHLIGHT_SW, PREF_OFF);
            String newFlashlight = PREF_FLASH_OFF;
            switch (strFlashlight) {
                case PREF_FLASH_AUTO:
                    newFlashlight = PREF_FLASH_TORCH;
                    break;
                case PREF_FLASH_TORCH:
                    newFlashlight = PREF_FLASH_OFF;
                    break;
                default:
                    newFlashlight = PREF_FLASH_AUTO;
                    break;
            }
            // The new mode is applied to the source, shown on the button and saved;
            // startCameraSource below then restarts the preview that was stopped above.
            cameraSource.setFlash(newFlashlight);
            // 画像切り替え
            setLightImage(newFlashlight);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(PREF_FLASHLIGHT_SW, newFlashlight);
            edit.apply();
        }
        // カメラを開始
        startCameraSource();
    }

    /** カメラ部クリック時の処理 */
    public void onClickCamera(View view) {
        // ・メニューが開いていれば閉じる
        // ・レベル選択が開いていれば閉じる
        if (mLayMenu.getVisibility() == View.VISIBLE) {
            // A tap on the camera area only closes the open popups; it never starts or stops a
            // measurement.
            mLayMenu.setVisibility(View.GONE);
        }
        if (mLayLevelSub.getVisibility() == View.VISIBLE) {
            mLayLevelSub.setVisibility(View.GONE);
        }
    }

    /** フォトアプリの起動 */
    public void onClickOpenPhotoApp(View view) {
        openPhotoApp();
    }

    /** レベル選択画面表示/非表示 */
    public void onClickLevelMain(View view) {
        if (sp.getString(PREF_SOUND_SW, "0").equals("2")) {
            sound.playLight();
        }
        // Opening the level list closes the menu, so only one popup shows at a time.
        if (mLayLevelSub.getVisibility() == View.VISIBLE) {
            mLayLevelSub.setVisibility(View.GONE);
        } else {
            mLayLevelSub.setVisibility(View.VISIBLE);
            mLayMenu.setVisibility(View.GONE);
        }
    }

    /** レベル01ボタン仕様 */
    public void onClickLevelSub_01(View view) {
        // Each level button passes its level as a string, matching the cases in getLevelLimitValue
        // and setLevelName.
        selectLevel("1");
    }

    /** レベル02ボタン仕様 */
    public void onClickLevelSub_02(View view) {
        selectLevel("2");
    }

    /** レベル03ボタン仕様 */
    public void onClickLevelSub_03(View view) {
        selectLevel("3");
    }

    /** レベル04ボタン仕様 */
    public void onClickLevelSub_04(View view) {
        selectLevel("4");
    }

    /** レベル05ボタン仕様 */
    public void onClickLevelSub_05(View view) {
        selectLevel("5");
    }

    /** レベル06ボタン仕様 */
    public void onClickLevelSub_06(View view) {
        selectLevel("6");
    }

    /** レベル選択 */
    private void selectLevel(String newLevel) {
        if (sp.getString(PREF_SOUND_SW, "0").equals("2")) {
            sound.playLight();
        }
        // レベル値設定保存
        SharedPreferences.Editor edit = sp.edit();
        // getLevelLimitValue reads the stored level on every detected frame, so a new level
        // applies from the next frame, even during a countdown.
        edit.putString(PREF_LEVEL_NUM, newLevel);
        edit.apply();
        // サブレベルを非表示
        mLayLevelSub.setVisibility(View.GONE);
        // レベルボタン名設定
        setLevelName();
    }

    /** レベル名の表示 */
    private void setLevelName() {
        // レベルボタン名設定
        String strLevel = sp.getString(PREF_LEVEL_NUM, LEVEL_INIT_VALUE);
        // An unknown stored level leaves the button label empty.
        String levelName = "";
        switch (strLevel) {
            case "1":
                levelName = getResources().getString(R.string.sel_level_01);
                break;
            case "2":
                levelName = getResources().getString(R.string.sel_level_02);
                break;
            case "3":
                levelName = getResources().getString(R.string.sel_level_03);
                break;
            case "4":
                levelName = getResources().getString(R.string.sel_level_04);
                break;
            case "5":
                levelName = getResources().getString(R.string.sel_level_05);
                break;
            case "6":
                levelName = getResources().getString(R.string.sel_level_06);
                break;
            default:
                break;
        }
        mBtnLevelMain.setText(levelName);

        // ASCVバーの閾値設定
        int limitValue = getLevelLimitValue();
        // Keeps the threshold mark on both graph bars in line with the level that was just shown.
        setGraphbarLimit(limitValue);
    }

    /** リミット値の取得 */
    private int getLevelLimitValue() {
        // Level "n" returns ary_level_limit[n-1]. Any other stored value returns 0, which every
        // non-negative average meets.
        int returnValue = 0;
        String strLevel = sp.getString(PREF_LEVEL_NUM, LEVEL_INIT_VALUE);
        switch (strLevel) {
            case "1":
                returnValue = ary_level_limit[0];
                break;
            case "2":
                returnValue = ary_level_limit[1];
                break;
            case "3":
                returnValue = ary_level_limit[2];
                break;
            case "4":
                returnValue = ary_level_limit[3];
                break;
            case "5":
                returnValue = ary_level_limit[4];
                break;
            case "6":
                returnValue = ary_level_limit[5];
                break;
            default:
                break;
        }
        return returnValue;
    }

    /** メニュー表示/非表示 */
    public void onClickLeader(View view) {
        // A hidden Start button means a countdown is running or a capture has just happened, so
        // opening the menu first stops any measurement.
        if (mBtnStart.getVisibility() != View.VISIBLE) {
            stopCountdown();
        }
        if (mLayMenu.getVisibility() == View.VISIBLE) {
            mLayMenu.setVisibility(View.GONE);
        } else {
            Button btnMenuShowHelp = (Button)findViewById(R.id.btn_menu_show_help);// ヘルプ表示ボタン
            boolean showHelp = sp.getBoolean(PREF_SHOW_HELP, false);
            // The entry that shows help again is offered only after help has been dismissed once.
            if (showHelp) {
                btnMenuShowHelp.setVisibility(View.VISIBLE);
            } else {
                btnMenuShowHelp.setVisibility(View.GONE);
            }
            mLayMenu.setVisibility(View.VISIBLE);
            mLayLevelSub.setVisibility(View.GONE);
        }
    }

    /** ヘルプ表示ボタン */
    public void onClickMenuShowHelp(View view) {
        // Clearing the flag makes the hints appear now and on later launches until Start is
        // pressed with the hint showing.
        mLayMenu.setVisibility(View.GONE);
        // ヘルプ表示フラグ保存
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(PREF_SHOW_HELP, false);
        edit.apply();
        // ヘルプ表示
        showHelp();
    }

    /** FAQボタン */
    public void onClickMenuFaq(View view) {
        mLayMenu.setVisibility(View.GONE);
        Intent intent = new Intent(this, FaqActivity.class);
        startActivity(intent);
    }

    /** アプリについてボタン */
    public void onClickMenuAboutApp(View view) {
        mLayMenu.setVisibility(View.GONE);
        // The about dialog closes the menu first, like every other menu entry.
        createAboutApp();
    }

    /** プライバシーポリシーボタン */
    public void onClickMenuPrivacypolicy(View view) {
        mLayMenu.setVisibility(View.GONE);
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        startActivity(intent);
    }

    /** オープンライセンスボタン */
    public void onClickMenuLicense(View view) {
        mLayMenu.setVisibility(View.GONE);
        Intent intent = new Intent(this, LicenseActivity.class);
        startActivity(intent);
    }

    /** ディスプレイの初期化 */
    private void initDisplay() {
        // 画像制御
        mBtnTimer.setVisibility(View.GONE);
        mBtnTimerPush.setVisibility(View.GONE);
        // The thumbnail button is shown only when it already has a measured width from an earlier
        // layout; otherwise it stays hidden here.
        if (mBtnThumbnail.getWidth() > 0) {
            mBtnThumbnail.setVisibility(View.VISIBLE);
        } else {
            mBtnThumbnail.setVisibility(View.GONE);
        }
        mBtnStart.setVisibility(View.VISIBLE);

        // ライトボタンのデフォルト
        setBtnLightVisible(View.VISIBLE);
        // レベル名の初期値
        setLevelName();

        // The speaker image follows the stored sound setting, where "2" means on.
        setSpeakerImage(sp.getString(PREF_SOUND_SW, "1").equals("2"));

        // Only the graph bar for the current orientation is visible; the other one is GONE.
        showGraphbar(getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE);
    }

    /** スピーカー画像の変更 */
    private void setSpeakerImage(boolean isOn) {
        if (isOn) {
            mBtnSpeaker.setImageResource(R.mipmap.speaker_on);
        } else {
            mBtnSpeaker.setImageResource(R.mipmap.speaker_off);
        }
        mBtnSpeaker.invalidate();
    }

    /** LEDライト表示制御 */
    private void setBtnLightVisible(int showType) {
        // Before the camera source exists, the requested visibility is applied as it is;
        // afterwards a camera without flash hides the button whatever was requested.
        int type = showType;
        // LEDライト制御
        if (cameraSource != null) {
            // サポートしているかどうかの判定
            if (!cameraSource.getFlashSupported()) {
                type = View.GONE;
            }
            mBtnFlash.setVisibility(type);
        } else {
            mBtnFlash.setVisibility(type);
        }
    }

    /** ライトのイメージ制御 */
    private void setLightImage(String mode) {
        // The image follows the stored flash mode; "1" and any unknown value show the off image.
        switch (mode) {
            case PREF_FLASH_TORCH:
                mBtnFlash.setImageResource(R.mipmap.flash_on);
                break;
            case PREF_FLASH_AUTO:
                mBtnFlash.setImageResource(R.mipmap.flash_auto);
                break;
            default:
                mBtnFlash.setImageResource(R.mipmap.flash_off);
                break;
        }
        mBtnFlash.invalidate();
    }

    /** カウント（ボタン）停止 */
    private void stopCountdown() {
        // Returns the screen to idle: zero on the bar, Start back, timer buttons hidden and
        // detection off. The timer is cancelled and nulled, so no onFinish failure follows.
        setGraphbarValue(0);
        mBtnStart.setVisibility(View.VISIBLE);
        mBtnTimer.setVisibility(View.GONE);
        mBtnTimerPush.setVisibility(View.GONE);
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
        isDetecting = false;
        if (cameraSource != null) {
            cameraSource.setFaceDraw(isDetecting);
        }
    }

    /** ヘルプ表示 */
    private void showHelp() {
        Locale locale = Locale.getDefault();
        // Only an exact Japanese locale, the language alone or with the Japan region, swaps in the
        // Japanese help images; every other locale keeps the images set in the layout.
        if (locale.equals(Locale.JAPANESE) || locale.equals(Locale.JAPAN)) {
            mIvExp01.setImageResource(R.drawable.exp_01_ja);
            mIvExp02.setImageResource(R.drawable.exp_02_ja);
            mIvExp03.setImageResource(R.drawable.exp_03_ja);
        }
        // ====================
        // ヘルプ表示
        // ====================
        mIvExpLevel.setVisibility(View.VISIBLE);
        mIvExpStart.setVisibility(View.VISIBLE);
        mIvExp01.setVisibility(View.VISIBLE);
        mIvExp02.setVisibility(View.VISIBLE);
        mIvExp03.setVisibility(View.VISIBLE);
        // イメージのアニメーション(点滅タイプ)
        fadeInOutAnimation(mIvExpLevel);
        // The level and start hints blink until HideHelp clears their animations.
        fadeInOutAnimation(mIvExpStart);
    }

    /** ヘルプ非表示 */
    private void HideHelp() {
        // イメージのアニメーションクリア→非表示
        mIvExpLevel.setVisibility(View.GONE);
        mIvExpStart.setVisibility(View.GONE);
        mIvExp01.setVisibility(View.GONE);
        mIvExp02.setVisibility(View.GONE);
        mIvExp03.setVisibility(View.GONE);
        // Clearing stops the endless blinking that showHelp started on these two views.
        mIvExpLevel.clearAnimation();
        mIvExpStart.clearAnimation();
    }

    /** フェードアニメーション */
    private void fadeOutAnimation(View view, long time) {
        // フェードアニメーション
        AlphaAnimation alphAni = new AlphaAnimation(1, 0);
        // The view stays opaque for time ms, because the start offset equals the duration, then
        // fades out over another time ms and is set GONE. With 2000, the try-again button stays
        // solid for about 2 s and is gone after about 4 s.
        alphAni.setInterpolator(new AccelerateInterpolator());
        alphAni.setStartOffset(time);
        alphAni.setDuration(time);
        final View v = view;
        // アニメリスナー
        alphAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without this, the view would return to full opacity when the animation ends.
                v.setVisibility(View.GONE);
            }
        });
        view.startAnimation(alphAni);
    }

    //フェードアニメーションを繰り返し実行させる
    private void fadeInOutAnimation(View view) {
        // 点滅のアニメーション(フェードアウトを繰り返す)
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        // Each 2 s cycle fades from opaque to transparent and then restarts at opaque, which reads
        // as a blink rather than a smooth pulse.
        alpha.setDuration(2000);
        alpha.setRepeatCount(Animation.INFINITE);// 無限ループ
        alpha.setRepeatMode(Animation.RESTART);
        view.startAnimation(alpha);
    }

    /** お知らせ表示 */
    private void showInterMessge() {
        // Runs at most once per calendar day: the stored check date must be earlier than today,
        // compared as yyyyMMdd integers. An empty stored date converts to 0, so the first run
        // always queries.
        String strThe_checking_date = "";
        int the_checking_date = 0;
        int the_current_date = 0;

        // 前回アクセス日の退避
        strThe_checking_date = sp.getString(PREF_MSG_DATE_CHK, "");
        the_checking_date = convertDateToInt(strThe_checking_date);
        // 現在時刻の取得
        String nowDate = getToday();
        the_current_date = convertDateToInt(nowDate);
        // 前回と日付が変わった場合処理実行
        if (the_checking_date < the_current_date) {
            // 現在日時の退避
            SharedPreferences.Editor edit = sp.edit();
            // Today is saved before the request is made, so a failed fetch is not repeated until
            // the next day.
            edit.putString(PREF_MSG_DATE_CHK, nowDate);
            edit.apply();
            // メッセージサーバーURL取得(パラメータ設定)
            String url = getResources().getString(R.string.msg_url) + "&chkdate="
                    + strThe_checking_date;
            // Loader再開
            Bundle bundle = new Bundle();
            // The previous check date goes to the server as chkdate; it is empty on the first
            // query.
            bundle.putString("url", url);
            Loader<ArrayList<LinkedHashMap<String, Object>>> loader = null;
            loader = manager.getLoader(LOADER_ID_MESSAGE);
            // initLoader would reuse an existing loader and its old URL, so any earlier loader is
            // destroyed first, which makes initLoader call onCreateLoader with the new bundle.
            if (loader != null) {
                manager.destroyLoader(LOADER_ID_MESSAGE);
            }
            // Loader初期設定
            manager.initLoader(LOADER_ID_MESSAGE, bundle, this);
        }

    }

    /** 日付文字列の整数化 */
    private int convertDateToInt(String src) {
        // Strips the slashes and parses the rest; an empty or non-numeric string gives 0. A
        // yyyy/MM/dd string becomes the eight-digit number yyyyMMdd, so later days compare as
        // larger integers.
        int retInt = 0;
        String retStr = src.replace("/", "");
        if (!retStr.equals("")) {
            try {
                retInt = Integer.parseInt(retStr);
            } catch (Exception e) {
                // エラーの場合は0を返す
            }
        }
        return retInt;
    }

    /** 現在日時の取得 */
    private String getToday() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1.
        return createDateString(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DATE));
    }

    /** 日付文字列の生成 */
    private String createDateString(int year, int month, int day) {
        // 日付の文字列を生成
        String yyyy = String.format(Locale.JAPAN, "%1$04d", year);
        // Zero-padding keeps each part fixed width, so month 3 becomes "03" and the converted
        // dates stay comparable as numbers.
        String mm = String.format(Locale.JAPAN, "%1$02d", month);
        String dd = String.format(Locale.JAPAN, "%1$02d", day);
        return yyyy + "/" + mm + "/" + dd;
    }

    /** システム設定のローテーション(縦ロック)設定 */
    private boolean getSystemRotation() {
        // ACCELEROMETER_ROTATION is 1 while auto-rotate is on; a missing value reads as 0, which
        // counts as rotation locked.
        int iRotation = Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        // 本関数は設定が回転していない場合trueを返す
        return (!(iRotation == 1));
    }

    /** ASCVグラフの値設定 */
    private void setGraphbarValue(int value) {
        // Both bars are updated because only one is visible at a time and a rotation can switch to
        // the other. rate holds the current average, and setGraphbarLimit sets the threshold mark.
        Graphbar objLand = (Graphbar)findViewById(R.id.graphbar_landscape);// ASCVグラフ
        Graphbar objPort = (Graphbar)findViewById(R.id.graphbar_portrait);// ASCVグラフ
        objPort.rate = value;
        objPort.invalidate();
        objLand.rate = value;
        objLand.invalidate();
    }

    /** ASCVグラフの閾値設定 */
    private void setGraphbarLimit(int value) {
        Graphbar objLand = (Graphbar)findViewById(R.id.graphbar_landscape);// ASCVグラフ
        Graphbar objPort = (Graphbar)findViewById(R.id.graphbar_portrait);// ASCVグラフ
        objPort.limit = value;
        objPort.invalidate();
        objLand.limit = value;
        objLand.invalidate();
    }

    /** ASCVグラフの表示指定 */
    private void showGraphbar(boolean isLandscape) {
        Graphbar objLand = (Graphbar)findViewById(R.id.graphbar_landscape);// ASCVグラフ
        Graphbar objPort = (Graphbar)findViewById(R.id.graphbar_portrait);// ASCVグラフ
        if (isLandscape) {
            objLand.setVisibility(View.VISIBLE);
            objPort.setVisibility(View.GONE);
        } else {
            objLand.setVisibility(View.GONE);
            objPort.setVisibility(View.VISIBLE);
        }
    }

    /** カメラ作成 */
    private void createCameraSource() {
        // If there's no existing cameraSource, create one.
        if (cameraSource == null) {
            // Listeners are attached only when the source is first built. A rebuilt source gets
            // them again because the old one was nulled before createCameraSource was called.
            cameraSource = new CameraSource(this, graphicOverlay);
            // カメラパラメータ取得リスナー設定
            cameraSource.setOnGetCameraParameterListener(this);
            // 写真撮影返値リスナー設定
            cameraSource.setOnTakePictureListener(this);
        }
        // フレームコード生成
        FaceDetectionProcessor faceDetectionProcessor = new FaceDetectionProcessor();
        // 笑顔測定リスナー設定
        faceDetectionProcessor.setOnDetectFaceListener(this);
        // フレームコードを設定
        cameraSource.setMachineLearningFrameProcessor(faceDetectionProcessor);

        // 表裏カメラパラメータ取得
        Boolean flag = sp.getString(PREF_CHANGE_SW, "1").equals("2");
        // A new FaceDetectionProcessor is attached on every call. A stored camera switch of "2"
        // maps to facing 0 and anything else to 1, the same mapping onClickChange writes.
        cameraSource.setFacing(flag ? 0 : 1);

        // LEDライト設定
        String mode = sp.getString(PREF_FLASHLIGHT_SW, "1");
        // Both the flash image and the flash mode come from the stored setting, read as "1" (off)
        // when it is missing.
        setLightImage(mode);
        cameraSource.setFlash(mode);
    }

    /** カメラソースの開始 */
    private void startCameraSource() {
        // Does nothing until createCameraSource has run, which happens only after camera
        // permission is granted.
        if (cameraSource != null) {
            try {
                if (preview == null) {
                    Log.d(TAG, "resume: Preview is null");
                }
                if (graphicOverlay == null) {
                    Log.d(TAG, "resume: graphOverlay is null");
                }
                // カメラ開始
                preview.start(cameraSource, graphicOverlay);
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                // On a start failure, the source is released and nulled, so later calls skip the
                // start until a configuration change or a permission grant builds a new one.
                cameraSource.release();
                cameraSource = null;
            }
        }
        // Every start or restart leaves measurement off, whatever state it had before.
        isDetecting = false;
        if (cameraSource != null) {
            cameraSource.setFaceDraw(isDetecting);
        }

        if (isSetThumbnail) {
            mBtnThumbnail.setVisibility(View.VISIBLE);
        }
    }

    /** 写真ストレージアプリの起動 */
    private void openPhotoApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("image/*");
        startActivity(intent);
    }

    /** 写真サムネイル取得 */
    private Bitmap createThumbnail(String savePathText) {
        Bitmap bm;
        try {
            // The FileProvider authority is the package name plus ".provider", and it must match
            // the provider declared for this app.
            Uri outputFileUri = FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName() + ".provider",
                    new File(savePathText));
            InputStream in = getContentResolver().openInputStream(outputFileUri);
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the dimensions. The stream is opened again for the second
            // pass because the first pass consumed it.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, o);
            in.close();
            int scale = 1;
            int shortLen = (o.outWidth < o.outHeight) ? o.outWidth : o.outHeight;
            // The sample size is the shorter side divided by 50. A 3000 x 4000 photo gives 60,
            // which the decoder may round down to the power of two 32, about 94 px on the short
            // side; an image under 100 px gives 0 or 1, and both decode at full size.
            scale = shortLen / 50;
            // Decode with inSampleSize
            o.inJustDecodeBounds = false;
            o.inSampleSize = scale;
            in = getContentResolver().openInputStream(outputFileUri);
            bm = BitmapFactory.decodeStream(in, null, o);
            in.close();
            return bm;
        } catch (Exception e) {
            // Any failure, including a missing file or a bad provider path, logs the stack trace
            // and makes the method return null.
            e.printStackTrace();
        }
        return null;
    }

    /** Permissionsの確認 */
    private void verifyPermissions() {
        // Permissions are requested one at a time, storage first and then camera from
        // onRequestPermissionsResult, so both results arrive through that callback.
        String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // WRITE_EXTERNAL_STORAGE Permissionの確認
        int permission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // WRITE_EXTERNAL_STORAGE Permissionを取得するアクティビティを表示する
            ActivityCompat.requestPermissions(this,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);
        } else {
            permission = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // CAMERA Permissionを取得する
                requestCameraPermission();
            } else {
                // Both permissions are already granted: the camera source is created but not
                // started here; onResume, which follows onCreate, starts the preview.
                Boolean splash = sp.getBoolean(PREF_SHOW_SPLASH, false);
                if (!splash) {
                    RelativeLayout lay = (RelativeLayout)findViewById(R.id.splash_main);
                    lay.setVisibility(View.VISIBLE);
                }

                createCameraSource();// カメラ生成

                // スプラッシュ表示
                if (!splash) {
                    SharedPreferences.Editor edit_create = sp.edit();
                    edit_create.putBoolean(PREF_SHOW_SPLASH, true);
                    edit_create.apply();
                    // スプラッシュ表示
                    showSplash();
                }
            }
        }
        return;
    }

    /** CAMERA Permissionの要求 */
    private void requestStragePermission() {
        String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA
        };
        // Permissionが拒否されたことがある場合は確認ダイアログを表示
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            confirmCameraPermissionDialog();
            return;
        }

        // CAMERA Permissionを取得するアクティビティを表示
        ActivityCompat.requestPermissions(this,
                PERMISSIONS_CAMERA,
                REQUEST_CAMERA_PERMISSION);

    }

    /** カメラのパーミッションの再取得 */
    private void requestCameraPermission() {
        // When the user has denied the camera before, an explanation dialog asks first and its OK
        // button repeats the request; otherwise the system prompt appears directly.
        String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA
        };
        // Permissionが拒否されたことがある場合
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            // 確認表示
            confirmCameraPermissionDialog();
        } else {
            // CAMERA Permissionを取得するアクティビティを表示する
            ActivityCompat.requestPermissions(this,
                    PERMISSIONS_CAMERA,
                    REQUEST_CAMERA_PERMISSION);
        }
    }

    /** パーミッション確認ダイアログ */
    @SuppressLint("NewApi")
    private void confirmCameraPermissionDialog() {
        // ダイアログ設定
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.title_permission_camera_rationale));// タイトル
        builder.setIcon(R.mipmap.caution);// アイコン
        builder.setMessage(getResources().getString(R.string.msg_permission_camera_rationale));// メッセージ
        // OK repeats the camera request with REQUEST_CAMERA_PERMISSION, so the answer comes back
        // to onRequestPermissionsResult; Cancel finishes the activity.
        final Activity thisActivity = this;
        // ボタン
        builder.setPositiveButton(getResources().getString(R.string.btn_ok),
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // CAMERA Permissionを取得するアクティビティを表示する

                        ActivityCompat.requestPermissions(thisActivity,
                                new String[] {
                                        Manifest.permission.CAMERA
                                },
                                REQUEST_CAMERA_PERMISSION);
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.btn_cancel),
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (thisActivity != null) {
                            thisActivity.finish();
                        }
                    }
                });
        builder.show();
    }

    /** パーミッションエラーダイアログ */
    @SuppressLint("NewApi")
    private void errorCameraPermissionDialog() {
        // ダイアログ設定
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Shown after a camera denial. It only informs the user, leaving the activity running with
        // no camera source.
        builder.setTitle(getResources().getString(R.string.title_permission_camera_rationale));// タイトル
        builder.setIcon(R.mipmap.error);// アイコン
        builder.setMessage(getResources().getString(R.string.msg_permission_camera_rationale));// メッセージ
        // ボタン
        builder.setPositiveButton(getResources().getString(R.string.btn_ok),
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
        builder.show();

    }

    /** インタースティシャル広告作成 */
    private void createAdvInterstitial() {
        // 広告非表示or課金ユーザーはここで終了
        if (mIsNoAdv || premium_point > 0) {
            return;
        }

        // The first interstitial starts loading at launch, so one may be ready by the time the
        // counter reaches ADV_SHOW_COUNT.
        String advUnitId = getResources().getString(R.string.advUnitId);
        // インタースティシャルの宣言
        interstitialAd = new InterstitialAd(this);
        // インタースティシャル用IDの読み込み
        interstitialAd.setAdUnitId(advUnitId);
        // Load Ad
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /** インタースティシャル広告表示 */
    private void showAdvInterstitial() {
        String prefKey = getResources().getString(R.string.advPrefereceKey);
        // Example: after 9 starts and 1 success the counter is 12, so the next timer press shows a
        // loaded ad and resets the counter. If no ad is loaded, it starts a load unless one is
        // already in progress and keeps the counter, so the next press tries again.
        int DataCounter = sp.getInt(prefKey, 0);
        if (DataCounter >= ADV_SHOW_COUNT && interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                clearAdvCounter();
                // A new load starts right after the show, so another ad can be ready the next time
                // the counter reaches the limit.
                interstitialAd.show();
                // Load Ad
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            } else if (!interstitialAd.isLoading()) {
                // Load Ad
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        }
    }

    /** 開始時カウンタ追加 */
    private void addAdvCounterStart() {
        addAdvCounter(ADV_INC_START);
    }

    /** 成功時カウンタ追加 */
    private void addAdvCounterSuccess() {
        addAdvCounter(ADV_INC_SUCCESS);
    }

    /** カウンタ追加 */
    private void addAdvCounter(int addValue) {
        String prefKey = getResources().getString(R.string.advPrefereceKey);
        // A read-modify-write of a persisted int; the key name comes from a string resource that
        // showAdvInterstitial and clearAdvCounter also use.
        int DataCounter = sp.getInt(prefKey, 0);
        DataCounter += addValue;
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(prefKey, DataCounter);
        edit.apply();
    }

    /** 表示カウンタクリア */
    private void clearAdvCounter() {
        String prefKey = getResources().getString(R.string.advPrefereceKey);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(prefKey, 0);
        edit.apply();
    }

    /** 広告ビュー生成 */
    private void initAdView() {
        // 広告表示
        if (mIsNoAdv || premium_point > 0) {
            // With ads off, the banner container is emptied and hidden; otherwise showAdvBanner
            // builds the banner.
            LinearLayout lay = (LinearLayout)findViewById(R.id.lay_adv);
            if (lay.getChildCount() > 0) {
                lay.removeAllViews();
            }
            if (lay.getVisibility() != View.GONE) {
                lay.setVisibility(View.GONE);
            }
        } else {
            showAdvBanner();
        }
    }

    /** バナー設定 */
    private void showAdvBanner() {
        LinearLayout lay = (LinearLayout)findViewById(R.id.lay_adv);
        // The banner is built only while the container has no children, so repeated calls do not
        // add a second one. setAdvBannerVisible then decides whether it shows.
        if (lay.getChildCount() == 0) {
            lay.removeAllViews();
            // 広告の作成
            mAdView = new AdView(this);
            // バナー広告の出稿先IDの設定
            String strUnitId = getResources().getString(R.string.admob_unit_id);
            mAdView.setAdUnitId(strUnitId);
            // 広告サイズの指定
            mAdView.setAdSize(AdSize.BANNER);
            // 広告を LinearLayout の子ビューとして追加
            lay.addView(mAdView);
            // 広告のロード
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // バナー取り付け完了、位置調整
            setAdvBannerVisible(getResources().getConfiguration().orientation);
        }
    }

    /** アドバナー表示切り替え */
    private void setAdvBannerVisible(int orientation) {
        LinearLayout lay = (LinearLayout)findViewById(R.id.lay_adv);
        // Nothing changes until a banner exists. After that, portrait shows the container and
        // every other orientation hides it.
        if (lay.getChildCount() > 0) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                lay.setVisibility(View.VISIBLE);
            } else {
                lay.setVisibility(View.GONE);
            }
        }
    }

    /** 各種表示のAbout笑顔度測定 */
    private void createAboutApp() {
        // The package name is captured for the rating link, which appends it to the evaluate_http
        // resource.
        String pck = getPackageName();// パッケージ名（評価に利用するため取得）
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.about_app, null, false);// テキストデータ

        // 新規機能
        StringBuilder sb = new StringBuilder();
        String msgNewFunction = getResources().getString(R.string.msg_new_function_detail);
        sb.append(getResources().getString(R.string.msg_about_ver));
        sb.append(getVersionName(this));
        sb.append("    " + getResources().getString(R.string.copyright));
        // The new-function section is added only when msg_new_function_detail is non-empty.
        if (!msgNewFunction.equals("")) {
            sb.append("\n\n");
            sb.append(getResources().getString(R.string.msg_new_function_ver));
            sb.append("\n");
            sb.append(getResources().getString(R.string.msg_new_function_detail));
        }
        TextView txtNewFunction = (TextView)layout.findViewById(R.id.txtNewFunction);
        txtNewFunction.setText(sb.toString());

        // 特記事項
        String msgNewAlert = getResources().getString(R.string.msg_new_function_alert);
        TextView txtNewAlert = (TextView)layout.findViewById(R.id.txtNewAlert);
        txtNewAlert.setText(msgNewAlert);

        // ダイアログ設定
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(getResources().getString(R.string.app_name));// タイトル
        builder.setView(layout);// メッセージ（ビューにより表示）
        // ボタン
        builder.setPositiveButton(getResources().getString(R.string.msg_about_ok), null);
        builder.setNegativeButton(getResources().getString(R.string.msg_about_evaluate),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Builds the rating link from the evaluate_http prefix and the package
                        // name and opens it with ACTION_VIEW.
                        Uri uri = Uri.parse(getResources().getString(R.string.evaluate_http) + pck);
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(i);
                    }
                });
        builder.show();
    }

    /** 各種表示の新規機能説明 */
    private void createNewFunction() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.new_function, null, false);// テキストデータ

        // 新規機能
        StringBuilder sb = new StringBuilder();
        String msgNewFunction = getResources().getString(R.string.msg_new_function_detail);
        sb.append(getResources().getString(R.string.msg_about_ver));
        sb.append(getVersionName(this));
        if (!msgNewFunction.equals("")) {
            sb.append("\n\n");
            sb.append(getResources().getString(R.string.msg_new_function_vup));
            sb.append("\n");
            sb.append(getResources().getString(R.string.msg_new_function_ver));
            sb.append("\n");
            sb.append(msgNewFunction);
        }
        TextView txtNewFunction = (TextView)layout.findViewById(R.id.txtNewFunction);
        txtNewFunction.setText(sb.toString());

        // 特記事項
        String msgNewAlert = getResources().getString(R.string.msg_new_function_alert);
        TextView txtNewAlert = (TextView)layout.findViewById(R.id.txtNewAlert);
        txtNewAlert.setText(msgNewAlert);

        // ダイアログ設定
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(getResources().getString(R.string.app_name));// タイトル
        builder.setView(layout);// メッセージ（ビューにより表示）
        // ボタン
        builder.setPositiveButton(getResources().getString(R.string.msg_new_function_ok), null);
        builder.show();
    }

    /** バージョン情報の取得 */
    public static String getVersionName(Context context) {
        // Returns an empty string if the package lookup fails.
        PackageManager pm = context.getPackageManager();
        String versionName = "";
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /** 評価の依頼（100回以上で表示） */
    private boolean showEveluatePlease() {
        // Counts every call, and only the EVALUATE_NEXT-th call shows the dialog, resets the count
        // and returns true. Example: call 99 stores 99 and returns false, and call 100 resets the
        // count to 0 and shows the dialog.
        int show = sp.getInt(PREF_SHOW_EVALUATE, 0) + 1;
        // 保存
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(PREF_SHOW_EVALUATE, show);
        editor.apply();

        if (show < EVALUATE_NEXT) {
            return false;
        }

        // フラグの初期化
        SharedPreferences.Editor editor_clear = sp.edit();
        editor_clear.putInt(PREF_SHOW_EVALUATE, 0);
        editor_clear.apply();

        String pck = getPackageName();// パッケージ名（評価に利用するため取得）
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.evaluate_please, null, false);// テキストデータ

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog's content comes entirely from the evaluate_please layout.
        builder.setView(layout);
        // ボタン
        builder.setPositiveButton(getResources().getString(R.string.msg_evaluate_ok), null);
        builder.setNegativeButton(getResources().getString(R.string.msg_evaluate_evaluate),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse(getResources().getString(R.string.evaluate_http) + pck);
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(i);
                    }
                });
        builder.show();
        return true;
    }

    /** スプラッシュ表示 */
    private void showSplash() {
        // Shows the splash over the layout for about 6 s, stepping through four images, and hides
        // it in onFinish.
        RelativeLayout lay = (RelativeLayout)findViewById(R.id.splash_main);
        lay.setVisibility(View.VISIBLE);
        // タイマースタート
        CountDownTimer cdt = new CountDownTimer(6000, 1000) {
            Bitmap bmp;
            int ary[] = {
                    R.id.splash_01, R.id.splash_02, R.id.splash_03, R.id.splash_04
            };

            @Override
            public void onTick(long millisUntilFinished) {
                // Maps the time left to an image index. About 5 s left gives -1, clamped to 0; 4 s
                // gives 0, 3 s gives 1 and 2 s gives 2; 1 s or less gives 3 or 4, clamped to 3.
                // The first image therefore stays for about two seconds.
                int count = 4 - (int)(millisUntilFinished / 1000);
                if (count < 0) {
                    count = 0;
                } else if (count >= ary.length) {
                    count = ary.length - 1;
                }
                // 画像初期化
                for (int i = 0; i < ary.length; i++) {
                    // All four images are hidden before the chosen one is shown, so exactly one is
                    // visible after each tick.
                    ImageView img = (ImageView)findViewById(ary[i]);
                    img.setVisibility(View.GONE);
                }
                // 表示
                ImageView img = (ImageView)findViewById(ary[count]);
                img.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                // スプラッシュ非表示
                RelativeLayout lay = (RelativeLayout)findViewById(R.id.splash_main);
                lay.setVisibility(View.GONE);
            }
        };
        cdt.start();
    }

    /** ローダー破棄時 */
    @Override
    public void onLoaderReset(Loader<ArrayList<LinkedHashMap<String, Object>>> loader) {

    }

    /** カウントダウンのクラス */
    class CountDown extends CountDownTimer {
        /**
         * @param millisInFuture    xxxミリ秒経過したらこのイベントが発生する
         * @param countDownInterval x秒間隔でコールバックが呼ばれる
         */
        CountDown(long millisInFuture, long countDownInterval) {
            // Timer for one measurement attempt. Reaching onFinish means the threshold was never
            // met, because the success path in onDetectFace cancels the timer first.
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // カウントダウン終了時は再度で計測ボタン表示
            // サウンドが使用可能か判定
            if (sp.getString(PREF_SOUND_SW, "0").equals("2")) {
                // Timeout: a fail sound when sound is on, a try-again button that fades out, and
                // the controls back to idle with detection off.
                sound.playFail();
            }
            ImageButton imageButton = (ImageButton)findViewById(R.id.btn_try_again);
            imageButton.setVisibility(View.VISIBLE);
            // 表示後フェードアウトさせる
            MainActivity.this.fadeOutAnimation(imageButton, 2000);
            // ボタン制御
            mBtnStart.setVisibility(View.VISIBLE);
            mBtnTimer.setVisibility(View.GONE);
            mBtnTimerPush.setVisibility(View.GONE);

            isDetecting = false;
            if (cameraSource != null) {
                cameraSource.setFaceDraw(isDetecting);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the remaining seconds on the timer button once per tick.
            mBtnTimer.setText(COUNT_FORMAT.format(millisUntilFinished));
        }
    }
}
