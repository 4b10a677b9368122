/*
 * Robolectric tests of NotificationSettingActivity: the switch states it shows, the strings it
 * stores in the "BIPO_SP_KEY" preferences, the master switch that turns the other switches off and
 * locks them, and the scheduled time fields edited through a time picker. The tests also check
 * that the JS bridge opens this screen. Every test opens its own activity, but all of them share
 * the application's preferences. A screen opened again in the same test therefore reads back what
 * the earlier screen wrote, and that is how persistence is checked.
 */
package com.mellevel.hrandroidmobile.activities.notification.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Switch;

import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.jsinterface.NotificationSettingJSInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The file name and keys must match the ones the activity writes; values are stored as strings
     * such as "true" and "09:05", so they are read with getString.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("BIPO_SP_KEY", Context.MODE_PRIVATE);

    private static Activity open() {
        return Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
    }

    @Test
    public void defaultsAreStoredAndTheMasterSwitchSetsAndLocksTheOthers() {
        Activity screen = open();
        Switch master = screen.findViewById(R.id.switchNotification);
        Switch leave = screen.findViewById(R.id.switchLeave);
        Switch scheduled = screen.findViewById(R.id.switchScheduled);
        // First open: master and leave are on, scheduled is off, the time field is disabled with
        // 22:00, and the leave default is already written to the preferences, not only shown.
        assertTrue(master.isChecked() && leave.isChecked());
        assertFalse(scheduled.isChecked());
        assertFalse(screen.findViewById(R.id.time).isEnabled());
        assertEquals("22:00", ((EditText) screen.findViewById(R.id.time)).getText().toString());
        assertEquals("true", prefs.getString("LV", null));

        // Turning master off clears leave and makes the other switches unclickable, storing
        // "false" for both keys; turning it on again restores leave as checked and clickable and
        // stores "true" again.
        master.performClick();
        assertFalse(leave.isChecked() || leave.isClickable() || scheduled.isClickable());
        assertEquals("false", prefs.getString("Enabled Notifications", null));
        assertEquals("false", prefs.getString("LV", null));

        master.performClick();
        assertTrue(leave.isChecked() && leave.isClickable());
        assertEquals("true", prefs.getString("LV", null));
    }

    @Test
    public void scheduledTimesAreEditableAndPersist() {
        Activity screen = open();
        ((Switch) screen.findViewById(R.id.switchOT)).performClick();
        ((Switch) screen.findViewById(R.id.switchScheduled)).performClick();
        // Once the scheduled switch is on, the second time field is enabled, while on first open
        // the time field was disabled.
        assertTrue(screen.findViewById(R.id.time2).isEnabled());
        screen.findViewById(R.id.time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's positive button writes the time zero-padded to two digits each, so 9 and 5
        // become "09:05".
        picker.updateTime(9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("09:05", prefs.getString("Start Time", null));

        // The new screen restores the stored time and both switch states, and enables the time
        // field because scheduled is on.
        Activity reopened = open();
        assertEquals("09:05", ((EditText) reopened.findViewById(R.id.time)).getText().toString());
        assertTrue(((Switch) reopened.findViewById(R.id.switchScheduled)).isChecked());
        assertFalse(((Switch) reopened.findViewById(R.id.switchOT)).isChecked());
        assertTrue(reopened.findViewById(R.id.time).isEnabled());
    }

    @Test
    public void pageOpensNotificationSettings() {
        // The bridge is given the application context, not an activity, so its intent must carry
        // FLAG_ACTIVITY_NEW_TASK; Android refuses to start an activity from a non-activity context
        // without it.
        new NotificationSettingJSInterface(app).viewNotificationSetting();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationSettingActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
