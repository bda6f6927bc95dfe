/*
 * These tests drive the forms activity through the AppHarness base class. Each test opens profile
 * 1 with start(1). It then finds views by field id with field(), presses buttons by their label,
 * and swipes between forms. It reads results back from the database with stored(session, fieldId)
 * and sessionStatus(). Fields save as their values change, so most checks read the database
 * straight after a setText. Any change that is handled by a posted listener, such as a spinner
 * selection, a dialog button or a long press, needs idle() before its result can be read.
 */
package com.example.dynaformsv1;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FormsTest extends AppHarness {

    @Test
    public void startDrawsTheProfilesStartForm() throws Exception {
        // Form 1 is the start form. A fresh database has nothing waiting, so the Sync label reads
        // "(0)". The first two lookups are made only to prove that those buttons exist.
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
        // Start Inspection creates a session row with status 1 and moves to form 2. End Inspection
        // later sets the status to 2, and SyncTest shows that an uploaded session reaches 3.
        long sessionId = activity.CurrentSessionId;
        assertEquals(1, sessionStatus(sessionId));
        assertEquals(2, activity.CurrentFormId.intValue());

        // No Save click happens before stored() is checked, so typing alone writes the value into
        // the session.
        field(201, EditText.class).setText("Dana");
        field(203, EditText.class).setText("12");
        assertEquals("Dana", stored(sessionId, 201));
        assertEquals("12", stored(sessionId, 203));

        // A swipe from x 400 to x 50 moves forward in the swipe order. Two forward swipes go from
        // form 2 to form 3 and then to form 6, skipping forms 4 and 5.
        swipe(400, 50);
        swipe(400, 50);
        assertEquals(6, activity.CurrentFormId.intValue());
        // Field 614 must be filled before the session can end. The checked-jump test shows that an
        // empty 614 is refused with "Fields Not Completed".
        field(614, EditText.class).setText("Dana");
        click("End Inspection");
        assertEquals(2, sessionStatus(sessionId));
        assertEquals(1, activity.CurrentFormId.intValue());
        // After the session ends, its stored session data contains an "EndSession" key.
        assertTrue(sessionData(sessionId).contains("\"EndSession\""));
    }

    @Test
    public void eachFieldTypeSavesWhatIsEntered() throws Exception {
        start(1);
        click("Start Inspection");
        long s = activity.CurrentSessionId;
        field(202, EditText.class).setText("secret");
        field(204, EditText.class).setText("two\nlines");
        field(205, EditText.class).setText("3.5");
        field(211, EditText.class).setText("BC-1");
        // Selecting position 2 ("Poor") stores "P", so a drop-down saves an item code rather than
        // its label. idle() lets the selection listener run first.
        field(207, Spinner.class).setSelection(2);
        idle();
        // Clicking the date field opens a DatePickerDialog. Its month is zero-based, so
        // updateDate(2024, 2, 15) means 15 March. The value is saved as "2024/3/15":
        // year/month/day, with no zero padding.
        field(209, EditText.class).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 2, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("secret", stored(s, 202));
        // The password field uses the text class with the password variation, but its value is
        // still stored exactly as typed.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field(202, EditText.class).getInputType());
        assertEquals("two\nlines", stored(s, 204));
        assertEquals("3.5", stored(s, 205));
        assertEquals("BC-1", stored(s, 211));
        assertEquals("P", stored(s, 207));
        assertEquals("2024/3/15", stored(s, 209));
    }

    @Test
    public void dropDownsListTheClientsItemsAndShowImagesWhenTheyHaveThem() throws Exception {
        start(1);
        click("Start Inspection");
        Spinner condition = field(207, Spinner.class);
        // The count of 3 includes position 0, which comes before the two client items checked at
        // positions 1 and 2.
        assertEquals(3, condition.getCount());
        assertEquals("Good", condition.getItemAtPosition(1).toString());
        assertEquals("Poor", condition.getItemAtPosition(2).toString());
        Spinner colour = field(208, Spinner.class);
        assertEquals(3, colour.getCount());
        // The colour drop-down renders its selected row with an R.id.image view, because its items
        // carry images.
        assertNotNull(colour.getSelectedView().findViewById(R.id.image));
    }

    @Test
    public void organisationSelectorDrillsDownAndLongPressResets() throws Exception {
        start(1);
        click("Start Inspection");
        long s = activity.CurrentSessionId;
        // Field 1 is the organisation selector. Each selection replaces the list with the next
        // level: Head Office, then North Site, then Workshop. After the third pick, field 210
        // holds "4". A long press resets field 210 to "0".
        Spinner org = field(1, Spinner.class);
        assertEquals("Head Office", org.getItemAtPosition(1).toString());
        org.setSelection(1);
        idle();
        assertEquals("North Site", org.getItemAtPosition(1).toString());
        org.setSelection(1);
        idle();
        assertEquals("Workshop", org.getItemAtPosition(1).toString());
        org.setSelection(1);
        idle();
        assertEquals("4", stored(s, 210));

        org.performLongClick();
        idle();
        assertEquals("0", stored(s, 210));
    }

    @Test
    public void signatureAndPhotoAreSavedUnderEntryAndSessionKey() throws Exception {
        start(1);
        click("Start Inspection");
        long s = activity.CurrentSessionId;
        // Save writes the signature of field 213 into the app's files directory as
        // "<fieldId>_<SessionKey>.jpg". The file exists even though nothing was drawn.
        click("Save");
        File signature = new File(activity.getFilesDir(), "213_" + activity.SessionKey + ".jpg");
        assertTrue(signature.exists());

        // Clicking the photo field starts a camera activity for a result. A 20x10 bitmap is fed
        // back in the "data" extra. The app saves it under the same "<fieldId>_<SessionKey>.jpg"
        // naming and also records a value for field 214.
        field(214, ImageView.class).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Bitmap picture = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        idle();
        assertTrue(new File(activity.getFilesDir(), "214_" + activity.SessionKey + ".jpg").exists());
        assertNotNull(stored(s, 214));
    }

    @Test
    public void jumpRecordsTheButtonAndLimitsTheTargetToItsVisibilityList() throws Exception {
        start(1);
        // The "Checks" jump button goes to form 9 and records its lowercase label in field 611.
        // Form 9 lists field 901 but not 903, so the target's visibility list hides 903.
        long s = sessionOnFinishForm("Dana");
        click("Checks");
        assertEquals(9, activity.CurrentFormId.intValue());
        assertEquals("checks", stored(s, 611));
        assertNotNull(field(901, EditText.class));
        assertNull(field(903, EditText.class));
    }

    @Test
    public void checkedJumpNeedsRequiredFieldsAValidPinAndPassingCustomChecks() throws Exception {
        start(1);
        // Two employees are added, with pins "1111" and "2222" and codes "E200A1" and "E200B2".
        // Each also has a custom-data string that the Approve check reads.
        activity.mydb.insertEmployeeData(7, "Ann", "Adams", "1111", "E200A1",
                "W3siQ3VzdG9tRmllbGRJZCI6IjciLCJFbXBsb3llZUN1c3RvbURhdGEiOiIyMDIwLTAxLTAxIn1d");
        activity.mydb.insertEmployeeData(8, "Ben", "Brown", "2222", "E200B2",
                "W3siQ3VzdG9tRmllbGRJZCI6IjciLCJFbXBsb3llZUN1c3RvbURhdGEiOiIyMDk5LTAxLTAxIn1d");
        sessionOnFinishForm("Dana");
        // The field is set and then cleared, so 614 is left empty. Next is then refused, and the
        // activity stays on form 6.
        field(614, EditText.class).setText("Dana");
        field(614, EditText.class).setText("");
        click("Next");
        assertEquals("Fields Not Completed", lastToast());
        assertEquals(6, activity.CurrentFormId.intValue());
        field(614, EditText.class).setText("Dana");
        click("Next");
        assertEquals(9, activity.CurrentFormId.intValue());

        click("Approve");
        assertEquals("Fields Not Completed", lastToast());
        EditText pin = field(901, EditText.class);
        // The pin is saved as typed, but "9999" matches no employee, so Approve answers "Pin
        // Incorrect".
        pin.setText("9999");
        assertEquals("9999", stored(activity.CurrentSessionId, 901));
        click("Approve");
        assertEquals("Pin Incorrect", lastToast());

        // "2222" is Ben's pin and is accepted. His custom check then fails, and the app shows his
        // value marked INVALID.
        pin.setText("2222");
        click("Approve");
        assertEquals("Check Failed", lastToast());
        assertTrue(shows("Your Value: 2099-01-01 - INVALID"));

        // Ann's code "E200A1" is accepted in place of a pin. The jump returns to form 6, and field
        // 901 is rewritten to "7", the id given for Ann above.
        pin.setText("E200A1");
        click("Approve");
        assertEquals(6, activity.CurrentFormId.intValue());
        assertEquals("7", stored(activity.CurrentSessionId, 901));
    }

    @Test
    public void swipeMovesThroughTheSwipeOrderAndBackReturnsToStart() throws Exception {
        start(1);
        click("Start Inspection");
        long s = activity.CurrentSessionId;
        // A forward swipe is blocked while required field 201 is empty, and the activity stays on
        // form 2.
        swipe(400, 50);
        assertEquals("Fields Not Completed", lastToast());
        assertEquals(2, activity.CurrentFormId.intValue());
        field(201, EditText.class).setText("Dana");
        // A checked CheckBox stores "1".
        field(206, CheckBox.class).setChecked(true);
        assertEquals("1", stored(s, 206));
        swipe(400, 50);
        assertEquals(3, activity.CurrentFormId.intValue());
        swipe(400, 50);
        assertEquals(6, activity.CurrentFormId.intValue());
        field(614, EditText.class).setText("Dana");
        // A swipe from x 50 to x 400 walks the same order backwards, from form 6 to form 3 to form
        // 2. The checkbox is redrawn checked from the stored value.
        swipe(50, 400);
        assertEquals(3, activity.CurrentFormId.intValue());
        swipe(50, 400);
        assertEquals(2, activity.CurrentFormId.intValue());
        assertTrue(field(206, CheckBox.class).isChecked());

        // Back from form 2, and the Return To Start button, both lead to form 1.
        activity.onBackPressed();
        idle();
        assertEquals(1, activity.CurrentFormId.intValue());
        click("Start Inspection");
        click("Return To Start");
        assertEquals(1, activity.CurrentFormId.intValue());
    }

    @Test
    public void assetSearchShowsOneMatchAndAsksToRefineSeveral() throws Exception {
        start(1);
        // Two assets share the identifier "VALVE", so a search for it has two matches.
        activity.mydb.insertAssetData(1, "PUMP-001", "{\"Name\": \"Pump 1\"}", "In service", "green");
        activity.mydb.insertAssetData(2, "VALVE", "{\"Name\": \"Valve 1\"}", "In service", "green");
        activity.mydb.insertAssetData(3, "VALVE", "{\"Name\": \"Valve 2\"}", "Repair", "red");
        click("Find Asset");
        assertEquals(4, activity.CurrentFormId.intValue());

        // Field 401 searches as its text changes. One match fills 402 with the asset data as "key:
        // value" text, compared here after trimming. Several matches replace that text with a
        // count asking the user to refine the search.
        field(401, EditText.class).setText("PUMP-001");
        assertEquals("Name: Pump 1", field(402, EditText.class).getText().toString().trim());
        field(401, EditText.class).setText("VALVE");
        assertEquals("2 Records Found.Refine search.", field(402, EditText.class).getText().toString());
    }

    @Test
    public void logoutFinishes() throws Exception {
        start(1);
        // Logout finishes the activity rather than moving to another form.
        click("Logout");
        assertTrue(activity.isFinishing());
    }
}
