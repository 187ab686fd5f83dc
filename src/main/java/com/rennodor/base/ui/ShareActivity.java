/*
 * Offers three ways to share the message, image URL and link passed in the intent extras: a Kakao
 * feed template, a Facebook link-share dialog and the system share chooser. The message has its
 * HTML stripped once in onCreate, and all three click handlers read the same fields. Facebook
 * results come back through onActivityResult, which forwards them to the CallbackManager
 * registered with the ShareDialog.
 */
package com.rennodor.base.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.food.hottv1.R;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.callback.ResponseCallback;
import com.rennodor.base.BaseActivity;

public class ShareActivity extends BaseActivity {


    /**
     * Built in onCreate and registered with callbackManager so its results reach facebookCallback.
     */
    private ShareDialog shareDialog;
    private String message, imageUrl, url;

    /**
     * Turns HTML into plain text, e.g. "<b>Rice</b> &amp; soup" becomes "Rice & soup". API 24 and
     * later need the flag form of fromHtml.
     */
    public String stripHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            return Html.fromHtml(html).toString();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private CallbackManager callbackManager;
    /**
     * All three outcomes of a Facebook share are ignored.
     */
    private FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(FacebookException error) {
        }
    };
    private ResponseCallback<KakaoLinkResponse> kakaoCallback;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is what delivers the Facebook dialog's result to its registered callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        LinearLayout kakao = findViewById(R.id.kakao_share);
        LinearLayout facebook = findViewById(R.id.facebook_share);
        LinearLayout etc = findViewById(R.id.etc_share);
        // The msg, image and url extras are read once here and kept for the click handlers.
        message = ShareActivity.this.getIntent().getExtras().getString("msg");
        imageUrl = ShareActivity.this.getIntent().getExtras().getString("image");
        url = ShareActivity.this.getIntent().getExtras().getString("url");
        message = stripHtml(message);

        shareDialog = new ShareDialog(ShareActivity.this);
        callbackManager = CallbackManager.Factory.create();
        shareDialog.registerCallback(callbackManager, facebookCallback);

        kakao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a feed card with the app name as title, the image and the message as
                // description, plus one button; both the card and the button open url on web and
                // mobile.
                FeedTemplate kakaoLink = FeedTemplate.newBuilder(
                        ContentObject.newBuilder(getResources().getString(R.string.app_name), imageUrl, LinkObject.newBuilder()
                                .setWebUrl(url).setMobileWebUrl(url).build())
                                .setDescrption(message).build())
                        .addButton(new ButtonObject("앱에서 바로 확인", LinkObject.newBuilder()
                                .setWebUrl(url).setMobileWebUrl(url).build())).build();
                KakaoLinkService.getInstance().sendDefault(ShareActivity.this, kakaoLink, kakaoCallback);
            }
        });
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(url);
                // Cuts the message to its first 20 characters plus "..." and stores it back in the
                // shared field, so later shares also use the shortened text. Only the url goes
                // into the Facebook content.
                if (message.length() > 20) {
                    message = message.substring(0, 20) + "...";
                }
                ShareLinkContent shareContent;
                if (!imageUrl.equals("")) {
                    shareContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(url))
                            .build();
                } else {
                    shareContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(url))
                            .build();
                }
                shareDialog.show(shareContent);

            }
        });
        etc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain-text share of "[app name]", the message and the url on separate lines,
                // offered through a chooser.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, "[" + getResources().getString(R.string.app_name) + "]\n" + message + "\n" + url);
                i.setType("text/plain");
                startActivity(Intent.createChooser(i, "선택"));

            }
        });
    }
}
