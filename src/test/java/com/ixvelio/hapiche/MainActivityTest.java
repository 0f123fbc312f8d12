package com.ixvelio.hapiche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

/** Launch, the menu and its screens, levels, sound, dialogs and ads. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class MainActivityTest {
    private SharedPreferences sp;

    @Before
    public void setUp() {
        Phone.setUp();
        Phone.grant();
        sp = PreferenceManager.getDefaultSharedPreferences(Phone.app());
    }

    private static Graphbar gauge(Activity activity) {
        return activity.findViewById(R.id.graphbar_portrait);
    }

    private static int iconOf(Activity activity, int id) {
        return shadowOf(((ImageButton)activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launchSavesDefaultsAndShowsLevelGaugeHelpAndBanner() throws Exception {
        MainActivity activity = Phone.launch();
        assertEquals("1", sp.getString("ini_value_change", ""));
        assertEquals("2", sp.getString("ini_value_sound", ""));
        assertEquals("2", sp.getString("ini_value_flashlight", ""));
        assertEquals("6", sp.getString("ini_value_level_num", ""));
        assertEquals("Level 6", ((Button)activity.findViewById(R.id.btn_level_main)).getText().toString());
        assertEquals(View.VISIBLE, Phone.visibility(activity, R.id.graphbar_portrait));
        assertEquals(View.GONE, Phone.visibility(activity, R.id.graphbar_landscape));
        assertEquals(40, gauge(activity).limit);
        assertEquals(View.VISIBLE, Phone.visibility(activity, R.id.img_exp_start));
        LinearLayout adv = activity.findViewById(R.id.lay_adv);
        assertTrue(adv.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, adv.getVisibility());
    }

    @Test
    public void levelIsSavedNamedAndMarkedOnTheGauge() throws Exception {
        MainActivity activity = Phone.launch();
        activity.findViewById(R.id.btn_level_main).performClick();
        assertEquals(View.VISIBLE, Phone.visibility(activity, R.id.lay_level_sub));
        Phone.tap(activity, R.id.lay_level_sub, 0);
        assertEquals("1", sp.getString("ini_value_level_num", ""));
        assertEquals("Level 1", ((Button)activity.findViewById(R.id.btn_level_main)).getText().toString());
        assertEquals(100, gauge(activity).limit);
        assertEquals(View.GONE, Phone.visibility(activity, R.id.lay_level_sub));
    }

    @Test
    public void soundSwitchIsSavedAndSilencesStart() throws Exception {
        MainActivity activity = Phone.launch();
        ShadowSoundPool pool = Phone.sounds();
        activity.findViewById(R.id.btn_speaker).performClick();
        assertEquals("1", sp.getString("ini_value_sound", ""));
        assertEquals(R.mipmap.speaker_off, iconOf(activity, R.id.btn_speaker));
        activity.findViewById(R.id.btn_start).performClick();
        assertFalse(pool.wasResourcePlayed(R.raw.se_start));

        activity.findViewById(R.id.btn_timer).performClick();
        activity.findViewById(R.id.btn_speaker).performClick();
        assertEquals("2", sp.getString("ini_value_sound", ""));
        assertEquals(R.mipmap.speaker_on, iconOf(activity, R.id.btn_speaker));
        assertTrue(pool.wasResourcePlayed(R.raw.se_speaker));
        activity.findViewById(R.id.btn_start).performClick();
        assertTrue(pool.wasResourcePlayed(R.raw.se_start));
    }

    @Test
    public void menuStopsMeasurementCameraTapClosesItAndHelpShowsAgain() throws Exception {
        MainActivity activity = Phone.launch();
        activity.findViewById(R.id.btn_start).performClick();
        assertEquals(View.GONE, Phone.visibility(activity, R.id.img_exp_start));
        assertEquals(View.VISIBLE, Phone.visibility(activity, R.id.btn_timer));

        Phone.tap(activity, R.id.lay_top, 4);
        assertEquals(View.VISIBLE, Phone.visibility(activity, R.id.lay_menu));
        assertEquals(View.VISIBLE, Phone.visibility(activity, R.id.btn_start));
        assertEquals(View.GONE, Phone.visibility(activity, R.id.btn_timer));
        activity.findViewById(R.id.fireFaceOverlay).performClick();
        assertEquals(View.GONE, Phone.visibility(activity, R.id.lay_menu));

        Phone.tap(activity, R.id.lay_top, 0);
        activity.findViewById(R.id.fireFaceOverlay).performClick();
        assertEquals(View.GONE, Phone.visibility(activity, R.id.lay_level_sub));

        Phone.tap(activity, R.id.lay_top, 4);
        activity.findViewById(R.id.btn_menu_show_help).performClick();
        assertEquals(View.GONE, Phone.visibility(activity, R.id.lay_menu));
        assertEquals(View.VISIBLE, Phone.visibility(activity, R.id.img_exp_start));
        assertFalse(sp.getBoolean("HELP_VIEW", true));
    }

    @Test
    public void aboutShowsVersionAndOpensTheStore() throws Exception {
        MainActivity activity = Phone.launch();
        Phone.tap(activity, R.id.lay_menu, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String text = ((TextView)shadowOf(dialog).getView().findViewById(R.id.txtNewFunction)).getText().toString();
        assertTrue(text, text.startsWith("Version 1.0.0    © ixvelio"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Phone.idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ixvelio.hapiche", store.getDataString());
    }

    @Test
    public void newFunctionShowsOncePerVersionAndRateUsEveryHundredthLaunch() throws Exception {
        sp.edit().putBoolean("HELP_VIEW", true).putInt("EVALUATE_SHOW", 98).commit();
        Phone.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(shadowOf(dialog).getView().findViewById(R.id.txtNewFunction));
        assertEquals("20190601", sp.getString("ini_value_new_function", ""));
        assertEquals(98, sp.getInt("EVALUATE_SHOW", 0));

        ShadowAlertDialog.reset();
        Phone.launch();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(99, sp.getInt("EVALUATE_SHOW", 0));

        Phone.launch();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate now", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(0, sp.getInt("EVALUATE_SHOW", -1));
    }

    @Test
    public void interstitialShowsFromTimerOnceCounterReachesTwelve() throws Exception {
        MainActivity activity = Phone.launch();
        sp.edit().putInt("ADV_COUNTER", 10).commit();
        activity.findViewById(R.id.btn_start).performClick();
        activity.findViewById(R.id.btn_timer).performClick();
        assertTrue(Phone.sounds().wasResourcePlayed(R.raw.se_stop));
        assertEquals(View.VISIBLE, Phone.visibility(activity, R.id.btn_start));
        assertEquals(View.GONE, Phone.visibility(activity, R.id.btn_timer));
        assertEquals(11, sp.getInt("ADV_COUNTER", 0));
        activity.findViewById(R.id.btn_start).performClick();
        activity.findViewById(R.id.btn_timer).performClick();
        assertEquals(0, sp.getInt("ADV_COUNTER", -1));
    }

    @Test
    public void licenseAndPrivacyScreensLoadTheirPagesAndClose() throws Exception {
        MainActivity activity = Phone.launch();
        for (String page : new String[] {"license.html", "privacy_policy.html"}) {
            if (page.startsWith("license")) {
                Phone.tap(activity, R.id.lay_menu, 4);
            } else {
                Phone.tap(activity, R.id.lay_menu, 3);
            }
            Intent intent = shadowOf(activity).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            WebView web = screen.findViewById(R.id.web_page);
            assertEquals("file:///android_asset/" + page, shadowOf(web).getLastLoadedUrl());
            assertNotNull(screen.getAssets().open(page));
            screen.findViewById(R.id.btn_close).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void thumbnailOpensThePhotoApp() throws Exception {
        MainActivity activity = Phone.launch();
        activity.findViewById(R.id.btn_thumbnail).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("image/*", intent.getType());
    }
}
