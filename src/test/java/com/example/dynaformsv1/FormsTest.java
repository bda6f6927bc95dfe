package com.example.dynaformsv1;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FormsTest extends AppHarness {

    @Test
    public void startDrawsTheProfilesStartForm() throws Exception {
        start(1);
        assertEquals(1, activity.CurrentFormId.intValue());
        button("Start Inspection");
        button("Logout");
        assertEquals("Sync  (0)", button("Sync").getText().toString());
    }

    @Test
    public void sessionIsStartedFilledAndEnded() throws Exception {
        start(1);
        click("Start Inspection");
        long sessionId = activity.CurrentSessionId;
        assertEquals(1, sessionStatus(sessionId));
        assertEquals(2, activity.CurrentFormId.intValue());

        field(201, EditText.class).setText("Dana");
        field(203, EditText.class).setText("12");
        assertEquals("Dana", stored(sessionId, 201));
        assertEquals("12", stored(sessionId, 203));

        click("Next");
        assertEquals(3, activity.CurrentFormId.intValue());
        click("End Inspection");
        assertEquals(2, sessionStatus(sessionId));
        assertEquals(1, activity.CurrentFormId.intValue());
        assertNotNull(stored(sessionId, 217));
    }
}
