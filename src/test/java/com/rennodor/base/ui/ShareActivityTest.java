/*
 * Tests ShareActivity's three share buttons. The msg extra holds HTML markup and an entity, and
 * the activity also gets an image URL and a store link. Before setup runs onCreate, the
 * facebookCallback field is replaced by reflection with a callback that records what the activity
 * reports. One button sends ACTION_SEND with the cleaned message and the link. facebook_share
 * starts a share for result with the link, and etc_share wraps a send intent with a shortened
 * message in a chooser.
 */
package com.rennodor.base.ui;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.food.hottv1.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private static final String URL = "https://play.google.com/store/apps/details?id=com.food.hottv1";
    /**
     * This is the msg extra with its tags removed and &amp; decoded to &.
     */
    private static final String MESSAGE = "수미네 반찬 배추김치 만들기 & 깍두기";

    private ShareActivity activity;
    private final StringBuilder results = new StringBuilder();

    @Before
    public void start() {
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, new Intent()
                .putExtra("msg", "<b>수미네</b> 반찬 배추김치 만들기 &amp; 깍두기").putExtra("image", "http://x/1.png").putExtra("url", URL));
        // The field is set after build and before setup, so the replacement is already in place
        // when the activity is created; success or cancel is appended to results.
        ReflectionHelpers.setField(controller.get(), "facebookCallback", new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                results.append("success");
            }

            @Override
            public void onCancel() {
                results.append("cancel");
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
        activity = controller.setup().get();
    }

    @Test
    public void kakaoSendsStrippedMessageAndLink() {
        activity.findViewById(R.id.kakao_share).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(MESSAGE));
        assertTrue(text.contains(URL));
    }

    @Test
    public void facebookSharesLinkReportsResultAndCutsMessage() {
        activity.findViewById(R.id.facebook_share).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(URL, sent.intent.getStringExtra(Intent.EXTRA_TEXT));
        // Delivering RESULT_OK for the share intent must reach the callback's onSuccess.
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertEquals("success", results.toString());

        activity.findViewById(R.id.etc_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The general share text is a bracketed header line, then the first 20 characters of the
        // message followed by three dots, then the link, each on its own line.
        assertEquals("[수미네 레시피]\n" + MESSAGE.substring(0, 20) + "...\n" + URL, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
