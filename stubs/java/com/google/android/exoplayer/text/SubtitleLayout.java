package com.google.android.exoplayer.text;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for ExoPlayer 1.x's SubtitleLayout (not served by any registry): a plain text view
 * showing the current cues' text, one per line, in the caption style and font scale.
 */
public final class SubtitleLayout extends TextView {

    private static final float BASE_TEXT_SIZE_SP = 18;

    public SubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCues(List<Cue> cues) {
        StringBuilder text = new StringBuilder();
        for (Cue cue : cues) {
            text.append(text.length() > 0 ? "\n" : "").append(cue.text);
        }
        setText(text);
    }

    public void setStyle(CaptionStyleCompat style) {
        // This stub colours the whole view, whereas ExoPlayer paints the background only behind
        // each cue's text.
        setTextColor(style.foregroundColor);
        setBackgroundColor(style.backgroundColor);
    }

    public void setFontScale(float fontScale) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, BASE_TEXT_SIZE_SP * fontScale);
    }
}
