/*
 * Shows notification settings as switches and two time fields, and stores each choice as a string,
 * "true"/"false" or "HH:mm", in injected SharedPreferences. onCreate injects dependencies, binds
 * the layout and colours the toolbar. It then calls init, which finds the views and attaches
 * listeners that write on every change, and later steps load the stored values into the widgets.
 * The master switch drives the category switches through setNotificationChildrenSwitch, and the
 * scheduled switch enables the time fields through setEditTime. Defaults are written the first
 * time the "Enabled Notifications" key is missing.
 */
package com.mellevel.hrandroidmobile.activities.notification.setting;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.mellevel.hrandroidmobile.BipoApplication;
import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.activities.BipoActivity;
import com.mellevel.hrandroidmobile.databinding.ActivityNotificationSettingBinding;
import com.mellevel.hrandroidmobile.utils.EdgeToEdgeUtil;

import java.util.Calendar;

import javax.inject.Inject;

public class NotificationSettingActivity extends BipoActivity implements NotificationSettingView{

    private NotificationSettingForm mForm = new NotificationSettingForm();

    /**
     * These widget fields stay null until init assigns them, so init must run before any method
     * that touches them.
     */
    Switch switchNotification;
    Switch switchDaily;
    Switch switchLeave;
    Switch switchClaim;
    Switch switchOT;
    Switch switchScheduled;
    EditText startTimeInput,endTimeInput;

    @Inject
    SharedPreferences sharedPreferences;
    /**
     * Raw preference strings filled by readNotificationSharedPreference. They are parsed with
     * Boolean.parseBoolean, which returns false for null or any text other than "true".
     */
    public String spNotificationEnabled, spDailyNotification, spLeaveEnabled, spOTEnabled, spClaimEnabled, spScheduledEnabled ,spTimeStart, spTimeEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BipoApplication) this.getApplication()).getComponent().inject(this);
        ActivityNotificationSettingBinding activityNotificationSettingBinding = DataBindingUtil.setContentView(this, R.layout.activity_notification_setting);
        // The presenter holds this activity as its NotificationSettingView.
        activityNotificationSettingBinding.setPresenter(new NotificationSettingPresenter(NotificationSettingActivity.this));

        // Install a compatible status bar colour
        EdgeToEdgeUtil.install(this, ContextCompat.getColor(
                this, R.color.colorPrimary));
        Toolbar toolbar = findViewById(R.id.toolbar2);
        if(this.mApplicationUtility.getPrimaryColor() != null){
            Log.d("notif color" , "color:" + this.mApplicationUtility.getPrimaryColor());
            // The stored colour must be a string Color.parseColor accepts, such as "#RRGGBB". Only
            // the bar-colour call below is guarded by the try.
            int primaryColor = Color.parseColor(this.mApplicationUtility.getPrimaryColor());
            toolbar.setBackgroundColor(primaryColor);
            try{
                EdgeToEdgeUtil.setBarColor(this, primaryColor);
            }catch(Exception e){
                // Failure to set the bar colour is ignored
            }

        }

        if(this.mApplicationUtility.getContrastColor() != null){
            // The contrast colour is a colour value passed straight to the title text.
            toolbar.setTitleTextColor(this.mApplicationUtility.getContrastColor());
        }
        setSupportActionBar(toolbar);
        // The action bar is non-null here because the toolbar was just installed as the support
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_activity_notification_setting);
        // Listeners are attached before any stored value is applied. Every later setChecked call
        // that changes a switch also writes through that switch's listener.
        init();
        setNotificationChildrenSwitch(Boolean.parseBoolean(spNotificationEnabled));
        switchScheduled.setChecked(Boolean.parseBoolean(spScheduledEnabled));
        initValue();
        // The time fields can be edited only while scheduled notifications are on.
        setEditTime(Boolean.parseBoolean(spScheduledEnabled));
    }

    public void init(){
        startTimeInput = findViewById(R.id.time);
        endTimeInput = findViewById(R.id.time2);
        // Suppressing the soft keyboard leaves the time picker as the only way to enter a time.
        startTimeInput.setShowSoftInputOnFocus(false);
        endTimeInput.setShowSoftInputOnFocus(false);

        switchNotification = findViewById(R.id.switchNotification);
        switchDaily = findViewById(R.id.switchDaily);
        switchLeave = findViewById(R.id.switchLeave);
        switchClaim = findViewById(R.id.switchClaim);
        switchOT = findViewById(R.id.switchOT);
        switchScheduled = findViewById(R.id.switchScheduled);

        //Time
        startTimeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current clock time, not the stored one. At 14:05 it
                // opens at 14:05.
                Calendar mCurrentTime = Calendar.getInstance();
                int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mCurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker = new TimePickerDialog(NotificationSettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Zero-padding keeps the "HH:mm" shape of the defaults, so hour 9 and
                        // minute 5 become "09:05".
                        String hourText = String.format("%02d",selectedHour);
                        String minuteText = String.format("%02d",selectedMinute);
                        startTimeInput.setText(hourText + ":" + minuteText);
                        sharedPreferences.edit().putString("Start Time", "" + hourText + ":" + minuteText).apply();
                    }
                }, hour, minute, true);
                mTimePicker.show();
            }
        });

        endTimeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mCurrentTime = Calendar.getInstance();
                int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mCurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker = new TimePickerDialog(NotificationSettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        String hourText = String.format("%02d",selectedHour);
                        String minuteText = String.format("%02d",selectedMinute);
                        endTimeInput.setText(hourText + ":" + minuteText);
                        // Stored under the same "End Time" key that
                        // readNotificationSharedPreference reads.
                        sharedPreferences.edit().putString("End Time", "" + hourText + ":" + minuteText).apply();
                    }
                }, hour, minute, true);
                mTimePicker.show();
            }
        });

        //Enable notification switch
        switchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored as the text "true" or "false", not as a boolean, which is why every read
                // uses getString and parseBoolean.
                sharedPreferences.edit().putString("Enabled Notifications", "" + isChecked).apply();
                switchNotification.setChecked(isChecked);
                // Turning the master switch on or off also sets every category switch and unchecks
                // the scheduled switch.
                setNotificationChildrenSwitch(isChecked);
            }
        });

        //Daily notification switch
        switchDaily.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each category key must match the one seeded in initValue and read in
                // readNotificationSharedPreference.
                sharedPreferences.edit().putString("DL", "" + isChecked).apply();
            }
        });

        //Leave notification switch
        switchLeave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreferences.edit().putString("LV", "" + isChecked).apply();
            }
        });

        //OverTime notification switch
        switchOT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreferences.edit().putString("OT", "" + isChecked).apply();
            }
        });

        //Claim notification switch
        switchClaim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreferences.edit().putString("CL", "" + isChecked).apply();
            }
        });

        //Scheduled notification switch
        switchScheduled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreferences.edit().putString("Scheduled Notifications", "" + isChecked).apply();
                // Keeps the time fields' enabled state in step with the scheduled switch.
                setEditTime(isChecked);
            }
        });
    }

    public void initValue(){
        //read current shared preference value
        if(sharedPreferences.getString("Enabled Notifications",null ) != null){
            readNotificationSharedPreference();
        }else{
            //no value
            sharedPreferences.edit().putString("Enabled Notifications", "true").apply();
            // apply updates the in-memory preferences at once, so the read below sees these
            // defaults even before they reach disk.
            sharedPreferences.edit().putString("DL", "true").apply();
            sharedPreferences.edit().putString("LV", "true").apply();
            sharedPreferences.edit().putString("CL", "true").apply();
            sharedPreferences.edit().putString("OT", "true").apply();
            sharedPreferences.edit().putString("Scheduled Notifications", "false").apply();
            sharedPreferences.edit().putString("Start Time", "22:00").apply();
            sharedPreferences.edit().putString("End Time", "08:00").apply();
            readNotificationSharedPreference();
        }

        // Runs in both branches, so the widgets always show the values just read.
        setComponentFromSharedPreference();
    }

    public void readNotificationSharedPreference(){
        // Switch keys default to null, which parses as false. The time keys fall back to "22:00"
        // and "08:00".
        spNotificationEnabled = sharedPreferences.getString("Enabled Notifications", null);
        spDailyNotification = sharedPreferences.getString("DL", null);
        spLeaveEnabled = sharedPreferences.getString("LV", null);
        spClaimEnabled = sharedPreferences.getString("CL", null);
        spOTEnabled = sharedPreferences.getString("OT", null);
        spScheduledEnabled = sharedPreferences.getString("Scheduled Notifications", null);
        spTimeStart = sharedPreferences.getString("Start Time", "22:00");
        spTimeEnd = sharedPreferences.getString("End Time", "08:00");
    }

    public void setComponentFromSharedPreference(){
        // The master switch is set first. If its state changes, its listener cascades to the
        // children, and the lines after it then overwrite that cascade with the stored child
        // values.
        switchNotification.setChecked(Boolean.parseBoolean(spNotificationEnabled));
        switchDaily.setChecked(Boolean.parseBoolean(spDailyNotification));
        switchClaim.setChecked(Boolean.parseBoolean(spClaimEnabled));
        switchOT.setChecked(Boolean.parseBoolean(spOTEnabled));
        switchLeave.setChecked(Boolean.parseBoolean(spLeaveEnabled));
        switchScheduled.setChecked(Boolean.parseBoolean(spScheduledEnabled));
        // The time text is set directly and does not trigger the picker listeners.
        startTimeInput.setText(spTimeStart);
        endTimeInput.setText(spTimeEnd);
    }

    /**
     * Sets all category switches to enabled. Scheduled is always unchecked, whatever its value.
     */
    public void setNotificationChildrenSwitch(boolean enabled){
        // Each category switch takes the master's value, and through its own listener stores that
        // value.
        switchLeave.setChecked(enabled);
        switchDaily.setChecked(enabled);
        switchClaim.setChecked(enabled);
        switchOT.setChecked(enabled);
        // The scheduled switch is unchecked whatever the argument is. If this changes it, its
        // listener stores "false" and disables the time fields.
        switchScheduled.setChecked(false);

        // When enabled is false, the children are locked until the master switch is turned back on.
        switchLeave.setClickable(enabled);
        switchDaily.setClickable(enabled);
        switchClaim.setClickable(enabled);
        switchOT.setClickable(enabled);
        // The scheduled switch is locked along with the categories.
        switchScheduled.setClickable(enabled);
    }

    public void setEditTime(boolean enabled) {
        // A disabled EditText does not deliver clicks, so its time picker cannot open.
        startTimeInput.setEnabled(enabled);
        endTimeInput.setEnabled(enabled);
    }

}
