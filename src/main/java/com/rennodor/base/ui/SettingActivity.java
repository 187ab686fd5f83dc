/*
 * Shows notification settings as checkboxes backed by SharedPrefs boolean keys, plus a quiet-hours
 * switch whose start and end times are stored as hour and minute ints. Each checkbox click flips
 * its stored value, read with the same default used for display, and then calls loadSettings, so
 * every checkbox is redrawn from storage rather than from its own click state. loadSleepState does
 * the same for the quiet-hours switch and shows the time rows only while it is on. The time rows
 * open a TimePickerDialog seeded from storage, save the chosen time and redisplay it through
 * formatTime. Closing always returns RESULT_OK to the caller.
 */
package com.rennodor.base.ui;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.food.hottv1.R;
import com.rennodor.base.BaseActivity;
import com.rennodor.base.SharedPrefs;

public class SettingActivity extends BaseActivity {

    private Toolbar toolbar;
    /**
     * timeLayout holds the start and end rows and is shown only while quiet hours are on.
     */
    private LinearLayout timeLayout,startLayout,endLayout;
    private CheckBox sleepCheck,headsUpCheck,soundCheck,vibrationCheck,iconCheck,popupCheck,pushCheck;
    /**
     * Container of the push-related options, hidden while push is off.
     */
    private ScrollView pushScroll;
    private TextView startText,endText;

    /**
     * Turns a 24-hour time into "AM hh:mm" or "PM hh:mm" with two-digit fields. Hours 13 to 23
     * lose 12 and become PM, 12 stays 12 as PM, and 0 to 11 are kept as AM. Examples: (22, 5)
     * gives "PM 10:05", (12, 30) gives "PM 12:30", (0, 0) gives "AM 00:00".
     */
    private String formatTime(int hour, int minute){
        String min = "", hh = "", amPm = "";
        if (minute < 10) {
            min = "0" + minute;
        } else {
            min = "" + minute;
        }
        if (hour - 12 > 0) {
            if ((hour - 12) < 10) {
                hh = "0" + (hour - 12);
            } else {
                hh = "" + (hour - 12);
            }
            amPm = "PM";
        } else if ((hour - 12) == 0) {
            amPm = "PM";
            hh = "12";
        } else {
            if (hour < 10) {
                hh = "0" + hour;
            } else {
                hh = "" + hour;
            }
            amPm = "AM";
        }
        return amPm+" "+hh+":"+min;
    }

    /**
     * Redraws each checkbox from its stored key. The defaults here match the click handlers, so a
     * key never written shows push, icon, popup and heads-up as on and sound and vibration as off.
     */
    private void loadSettings(){
        pushCheck.setChecked(SharedPrefs.getBoolean(getApplicationContext(),"푸시",true));
        soundCheck.setChecked(SharedPrefs.getBoolean(getApplicationContext(),"소리",false));
        vibrationCheck.setChecked(SharedPrefs.getBoolean(getApplicationContext(),"진동",false));
        iconCheck.setChecked(SharedPrefs.getBoolean(getApplicationContext(),"알림",true));
        popupCheck.setChecked(SharedPrefs.getBoolean(getApplicationContext(),"팝업",true));
        headsUpCheck.setChecked(SharedPrefs.getBoolean(getApplicationContext(),"헤드",true));

        // Reads the push key again to decide whether the other options are visible.
        if (SharedPrefs.getBoolean(getApplicationContext(), "푸시", true)) {
            pushScroll.setVisibility(View.VISIBLE);
        } else {
            pushScroll.setVisibility(View.GONE);
        }
    }

    /**
     * Syncs the quiet-hours checkbox and the time rows with the stored flag, which defaults to
     * off.
     */
    private void loadSleepState(){
        boolean enable = SharedPrefs.getBoolean(getApplicationContext(),"방해시간",false);
        if(enable){
            sleepCheck.setChecked(true);
            timeLayout.setVisibility(View.VISIBLE);
        } else {
            sleepCheck.setChecked(false);
            timeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // An empty intent with RESULT_OK is set before finishing, so a caller that started this
        // screen for a result sees OK however the screen is left.
        Intent result = new Intent();
        setResult(Activity.RESULT_OK, result);
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.activity_setting);
        sleepCheck = findViewById(R.id.sleep_img);
        timeLayout = findViewById(R.id.time_linear);
        startLayout = findViewById(R.id.start_linear);
        endLayout = findViewById(R.id.end_linear);

        soundCheck = findViewById(R.id.sound_btn);
        headsUpCheck = findViewById(R.id.head_btn);
        vibrationCheck = findViewById(R.id.viv_btn);
        iconCheck = findViewById(R.id.icon_btn);
        popupCheck = findViewById(R.id.popup_btn);
        pushCheck = findViewById(R.id.push_btn);

        startText = findViewById(R.id.start_text);
        endText = findViewById(R.id.end_text);
        pushScroll = findViewById(R.id.push_scrollview);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.setting_txt));

        pushCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the negation of the stored value, not of the checkbox state; loadSettings
                // then makes the checkbox match storage.
                SharedPrefs.setBoolean(getApplicationContext(), "푸시", !SharedPrefs.getBoolean(getApplicationContext(), "푸시", true));
                loadSettings();
            }
        });
        headsUpCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefs.setBoolean(getApplicationContext(), "헤드", !SharedPrefs.getBoolean(getApplicationContext(), "헤드", true));
                loadSettings();
            }
        });
        soundCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefs.setBoolean(getApplicationContext(), "소리", !SharedPrefs.getBoolean(getApplicationContext(), "소리", false));
                loadSettings();
            }
        });
        vibrationCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefs.setBoolean(getApplicationContext(), "진동", !SharedPrefs.getBoolean(getApplicationContext(), "진동", false));
                loadSettings();
            }
        });
        iconCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefs.setBoolean(getApplicationContext(), "알림", !SharedPrefs.getBoolean(getApplicationContext(), "알림", true));
                loadSettings();
            }
        });
        popupCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefs.setBoolean(getApplicationContext(), "팝업", !SharedPrefs.getBoolean(getApplicationContext(), "팝업", true));
                loadSettings();
            }
        });

        // Flips the stored quiet-hours flag; loadSleepState then sets the checkbox again and shows
        // or hides the time rows.
        sleepCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPrefs.getBoolean(getApplicationContext(), "방해시간", false)) {
                    SharedPrefs.setBoolean(getApplicationContext(), "방해시간", false);
                    sleepCheck.setChecked(false);
                } else {
                    SharedPrefs.setBoolean(getApplicationContext(), "방해시간", true);
                    sleepCheck.setChecked(true);
                }
                loadSleepState();
            }
        });

        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the stored start time, 22:00 if none is stored, in 12-hour
                // mode.
                TimePickerDialog timePickerDialog = new TimePickerDialog(SettingActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                SharedPrefs.setInt(SettingActivity.this,"시작시",selectedHour);
                                SharedPrefs.setInt(SettingActivity.this,"시작분",selectedMinute);

                                // The label is rebuilt from storage right after saving, so it
                                // shows the value that was actually stored.
                                startText.setText(formatTime(SharedPrefs.getInt(getApplicationContext(),"시작시",22),SharedPrefs.getInt(getApplicationContext(),"시작분",0)));
                            }
                        }, SharedPrefs.getInt(getApplicationContext(),"시작시",22), SharedPrefs.getInt(getApplicationContext(),"시작분",0), false);
                timePickerDialog.show();
            }
        });

        endLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the start row but for the end time, which defaults to 08:00.
                TimePickerDialog timePickerDialog = new TimePickerDialog(SettingActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                SharedPrefs.setInt(SettingActivity.this,"종료시",selectedHour);
                                SharedPrefs.setInt(SettingActivity.this,"종료분",selectedMinute);

                                endText.setText(formatTime(SharedPrefs.getInt(getApplicationContext(),"종료시",8),SharedPrefs.getInt(getApplicationContext(),"종료분",0)));
                            }
                        }, SharedPrefs.getInt(getApplicationContext(),"종료시",8), SharedPrefs.getInt(getApplicationContext(),"종료분",0), false);
                timePickerDialog.show();
            }
        });
        // Shows the stored or default times on launch.
        startText.setText(formatTime(SharedPrefs.getInt(getApplicationContext(),"시작시",22),SharedPrefs.getInt(getApplicationContext(),"시작분",0)));
        endText.setText(formatTime(SharedPrefs.getInt(getApplicationContext(),"종료시",8),SharedPrefs.getInt(getApplicationContext(),"종료분",0)));
        // Both sync calls run only after every view is found and every listener is set.
        loadSleepState();
        loadSettings();
    }

    /**
     * The toolbar's up arrow closes the screen through finish, which sets the OK result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
