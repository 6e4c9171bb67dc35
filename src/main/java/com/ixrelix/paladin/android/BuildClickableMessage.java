package com.ixrelix.paladin.android;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the parts of a message marked like ${tag}text${/tag} into links that start an Intent.
 */
public class BuildClickableMessage {
    private static final String TAG = "BuildClickableMessage";

    public BuildClickableMessage() {
    }

    /**
     * @param regex     matches a marked part; group 1 is the text to show
     * @param message   the message
     * @param linkText  shown when the marked text is blank
     * @param context   starts the Intent
     * @param target    started when the link is clicked
     * @param underline whether the link is underlined
     * @param colorId   colour resource of the link
     */
    public SpannableStringBuilder buildClickableMessageUsingRegEx(String regex, String message, String linkText,
            final Context context, final Intent target, final boolean underline, int colorId) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (message == null) {
            return builder;
        }
        final int color = context.getResources().getColor(colorId);
        Matcher matcher = Pattern.compile(regex).matcher(message);
        int last = 0;
        while (matcher.find()) {
            builder.append(message, last, matcher.start());
            String text = matcher.groupCount() > 0 && matcher.group(1) != null ? matcher.group(1).trim() : "";
            if (text.isEmpty()) {
                text = linkText;
            }
            int start = builder.length();
            builder.append(text);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        context.startActivity(target);
                    } catch (Exception e) {
                        PaladinLog.e(TAG, "cannot start " + target, e);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(underline);
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = matcher.end();
        }
        builder.append(message, last, message.length());
        return builder;
    }
}
