/*
 * Checks SettingActivity's defaults, and that its controls write to SharedPrefs and update the
 * screen: the push checkbox, the sleep time panel and the start time picker.
 */
package com.rennodor.base.ui;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.food.hottv1.R;
import com.rennodor.base.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void togglesAndTimesAreStoredAndShown() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        CheckBox push = (CheckBox) activity.findViewById(R.id.push_btn);
        TextView start = (TextView) activity.findViewById(R.id.start_text);
        assertTrue(push.isChecked());
        // The defaults are push on, a start time of 22:00 shown as PM 10:00, an end time of AM
        // 08:00 and the time panel hidden.
        assertEquals("PM 10:00", start.getText().toString());
        assertEquals("AM 08:00", ((TextView) activity.findViewById(R.id.end_text)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.time_linear).getVisibility());

        push.performClick();
        // Unchecking stores false under the push key and hides the push scroll view.
        assertFalse(SharedPrefs.getBoolean(activity, "푸시", true));
        assertFalse(push.isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.push_scrollview).getVisibility());

        activity.findViewById(R.id.sleep_img).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.time_linear).getVisibility());

        activity.findViewById(R.id.start_linear).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Picking 13:07 and pressing OK stores hour 13 and shows it in 12-hour form with a
        // zero-padded hour, PM 01:07.
        picker.updateTime(13, 7);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        assertEquals(13, SharedPrefs.getInt(activity, "시작시", 22));
        assertEquals("PM 01:07", start.getText().toString());
    }
}
