package com.ixvelio.hapiche;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Phone.setUp();
        Phone.grant();
    }

    @Test
    public void launchesWithDefaultLevelAndPortraitGauge() throws Exception {
        MainActivity activity = Phone.launch();
        assertEquals("Level 6", ((Button)activity.findViewById(R.id.btn_level_main)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.graphbar_portrait).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.graphbar_landscape).getVisibility());
    }
}
