/*
 * Tests the FAQ screen and the daily message against the InfoServer stub. Most tests start the
 * server, and tearDown stops it after every test. openFaq reaches the FAQ through the main
 * screen's menu, then builds FaqActivity from the recorded intent. Results load asynchronously, so
 * each check waits through Phone.await.
 */
package com.ixvelio.hapiche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.InfoServer;

/** The FAQ screen and the daily message, against the stubs/ server. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class FaqAndMessageTest {

    @After
    public void tearDown() {
        // Runs after every test, including the one that never starts the server.
        InfoServer.stop();
    }

    /**
     * Robolectric records started activities instead of showing them, so the FAQ screen is built
     * from the recorded intent once its target class has been checked.
     */
    private static FaqActivity openFaq() throws Exception {
        Phone.setUp();
        Phone.grant();
        MainActivity main = Phone.launch();
        Phone.tap(main, R.id.lay_menu, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FaqActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FaqActivity.class, intent).setup().get();
    }

    @Test
    public void faqLoadsPagesOnScrollUntilTheLastAndEachAnswerOnce() throws Exception {
        InfoServer.start();
        FaqActivity faq = openFaq();
        ExpandableListView list = faq.findViewById(R.id.faq_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertTrue(Phone.await(() -> adapter.getGroupCount() == 10));
        // 0 is View.VISIBLE.
        assertEquals(0, list.getVisibility());

        faq.onScroll(list, 1, 9, 10);
        assertTrue(Phone.await(() -> adapter.getGroupCount() == 12));
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
        faq.onScroll(list, 3, 9, 12);
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());

        list.expandGroup(11);
        // Expanding the group loads its answer as its single child.
        assertTrue(Phone.await(() -> adapter.getChildrenCount(11) == 1));
        assertTrue(((String)adapter.getChild(11, 0)).startsWith("No. Faces are found on the phone"));
        Loader<?> loader = faq.getLoaderManager().getLoader(102);
        list.collapseGroup(11);
        list.expandGroup(11);
        // The same loader 102 after collapsing and expanding again means the answer was not
        // fetched a second time.
        assertSame(loader, faq.getLoaderManager().getLoader(102));

        faq.findViewById(R.id.btn_close).performClick();
        assertTrue(faq.isFinishing());
    }

    @Test
    public void faqWithTheServerDownShowsTheError() throws Exception {
        // The server was never started, so the load fails and the FAQ error toast appears.
        FaqActivity faq = openFaq();
        assertTrue(Phone.await(() -> ShadowToast.getLatestToast() != null));
        assertEquals(faq.getString(R.string.err_faq), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewDayOpensEachNewerMessageOnce() throws Exception {
        InfoServer.start();
        Phone.setUp();
        Phone.grant();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Phone.app());
        sp.edit().putBoolean("HELP_VIEW", true).putString("ini_value_new_function", "20190601")
                .putString("MSG_DATE_SAVE", "2019/05/15").commit();
        MainActivity main = Phone.launch();
        // The message check finishes after launch, so the test waits until a start has been
        // recorded.
        assertTrue(Phone.await(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent message = shadowOf(main).getNextStartedActivity();
        assertEquals(InterMessageActivity.class.getName(), message.getComponent().getClassName());
        assertTrue(message.getStringExtra("url").endsWith("/page?id=2"));
        // After the first one, no other start is recorded.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("2019/06/01", sp.getString("MSG_DATE_SAVE", ""));

        // With the date already advanced, a new launch creates no loader 101, so nothing is
        // fetched again.
        assertNull(Phone.launch().getLoaderManager().getLoader(101));

        InterMessageActivity screen = Robolectric.buildActivity(InterMessageActivity.class, message).setup().get();
        // The WebView shows exactly the URL passed in the intent's "url" extra.
        assertEquals(message.getStringExtra("url"), shadowOf((android.webkit.WebView)screen.findViewById(R.id.web_page)).getLastLoadedUrl());
        screen.findViewById(R.id.btn_inter_message_close).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
