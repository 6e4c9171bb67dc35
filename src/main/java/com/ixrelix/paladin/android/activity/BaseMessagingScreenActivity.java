/*
 * Provides a base screen for simple message pages. onCreate reads an optional message from the
 * launching intent and requests a custom title. Subclasses then call baseLayout to inflate the
 * shared layout, bind the title, message and two buttons, and load the header logo.
 * makeTextSpannable and the inner span class turn part of a text into a link that opens
 * referenceLink.
 */
package com.ixrelix.paladin.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.ui.UIUtil;
import com.ixrelix.paladin.common.error.PaladinException;

public class BaseMessagingScreenActivity extends Activity {
    private static final String TAG = "BaseMessagingScreenAct";
    protected TextView mTitleTextView;
    protected TextView mFooterTextView;
    /**
     * Created while the activity is built on the UI thread, so posted work runs on that thread's
     * queue.
     */
    protected Handler mHandle = new Handler();
    protected ImageView mImageView;
    protected TextView mMessageTextView;
    protected Button mOKButton;
    protected Button mBackButton;
    protected TextView itemList;
    /**
     * Stays null unless the launching intent carries a non-empty message extra.
     */
    protected String message = null;
    /**
     * Read when a link is clicked, not when the span is made, so a subclass can set it after
     * calling makeTextSpannable.
     */
    protected String referenceLink = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Display Status Bar Color
        new StatusBarColor().setStatusBarColor(getWindow(),this);


        // Must come before setContentView, which happens later in _layout; requesting a window
        // feature after content is added throws.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        if (getIntent().getExtras() != null && getIntent().getExtras().getString("message") != null
                && !getIntent().getExtras().getString("message").isEmpty()) {
                message = getIntent().getExtras().getString("message");
        }
    }

    /**
     * Call after onCreate. Any failure from _layout propagates as a PaladinException.
     */
    protected void baseLayout() throws Exception {

        _layout(R.layout.base_messaging_screen);

    }

    private void _layout(int resourceId) throws PaladinException {
        try {
            setContentView(resourceId);
            // Applies the custom title requested in onCreate; this works only after
            // setContentView.
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customwindowtitle);
            // The logo lookup is queued to the handler, so it runs after _layout returns. The
            // image and list icon are bound later than the title and buttons.
            mHandle.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        Bitmap bitmap = UIUtil.getInstance(getApplicationContext()).getLogo();
                        mImageView = (ImageView) BaseMessagingScreenActivity.this.findViewById(R.id.header_image);
                        itemList = (TextView) BaseMessagingScreenActivity.this.findViewById(R.id.list_icon);
                        itemList.setVisibility(View.INVISIBLE);
                        // Falls back to the bundled logo when no logo bitmap is available.
                        if (bitmap != null) {
                            mImageView.setImageBitmap(bitmap);
                        } else
                            mImageView.setImageResource(R.drawable.logo);

                    } catch (Exception io) {
                        // A logo failure is only logged and does not stop the screen from showing.
                        io.printStackTrace();
                        Log.d("Error!!!","Logo not downloaded");
                    }

                }
            });
            // These views must exist in the inflated layout. A missing button makes setText throw,
            // which becomes an INTERNAL PaladinException.
            mTitleTextView = (TextView) BaseMessagingScreenActivity.this.findViewById(R.id.textview_title_BaseMessaging);
            mMessageTextView = (TextView) BaseMessagingScreenActivity.this.findViewById(R.id.textview_body_BaseMessaging);
            mOKButton = (Button) BaseMessagingScreenActivity.this.findViewById(R.id.button_ok);
            mBackButton = (Button) BaseMessagingScreenActivity.this.findViewById(R.id.button_cancel);
            mOKButton.setText(R.string.button_continue);
            mBackButton.setText(R.string.button_quitSetup);

        } catch (Exception e) {
            e.printStackTrace();
            PaladinLog.e(TAG, "_layout()::" + e.getMessage());
            throw new PaladinException("INTERNAL");

        }
    }

    /**
     * Attaches a link span over start up to start + length, so start 4 and length 5 cover
     * characters 4 to 8. The same builder is returned; it is left unchanged if setSpan fails,
     * since errors are only logged.
     */
    public SpannableStringBuilder makeTextSpannable(SpannableStringBuilder spannable, int start, int length) {
        try {
            ClickableSpan clickable = new MakeTextLinkable() {
                @Override
                public void onClick(View view) {
                    super.onClick(view);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(referenceLink));
                    startActivity(intent);
                }
            };
            spannable.setSpan(clickable, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            PaladinLog.e(TAG, "Exception : " + e);
        }

        return spannable;
    }

    /**
     * Draws link text blue without an underline. Its onClick does nothing, so callers supply the
     * click action by overriding it, as makeTextSpannable does.
     */
    public class MakeTextLinkable extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.blue));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            //To be implemented in the child class
        }
    }


}
