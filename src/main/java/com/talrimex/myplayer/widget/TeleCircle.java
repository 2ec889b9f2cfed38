/*
 * Draws a genre's name centred in a circle whose size is fixed by the constructor, whatever the
 * parent offers. Its look depends on the View's selected state and on whether the page type code
 * equals PageType.DEEZER's. setGenreSelected changes that state, redraws the circle and hands back
 * the genre. All drawing happens in onDraw with two reusable Paint objects that are reconfigured
 * on every pass.
 */
package com.talrimex.myplayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.R;
import com.talrimex.myplayer.model.Genre;
import com.talrimex.myplayer.util.GraphicsUtils;
import com.talrimex.myplayer.util.PageType;

/**
 * A circle of a fixed size with the genre's name in its middle. Selected, it is filled in the page
 * type's colour (blue for shows, yellow for music); otherwise only its white outline shows.
 */
public class TeleCircle extends View {

    private final Genre genre;
    private final int pageType;
    private final int size;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int strokeWidth;

    public TeleCircle(Context context, Genre genre, int pageType, int size) {
        super(context);
        this.genre = genre;
        this.pageType = pageType;
        this.size = size;
        // The outline width starts as 2 dp converted to pixels, and setStrokeWidth can replace it
        // later.
        this.strokeWidth = GraphicsUtils.convertDpToPx(2);

        textPaint.setTypeface(BaseApplication.FontTelenorRegular);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view is always size by size pixels.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float center = size / 2f;
        boolean deezer = pageType == PageType.DEEZER.getCode();

        if (isSelected()) {
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setColor(getResources().getColor(deezer ? R.color.circle_yellow : R.color.circle_blue));
            canvas.drawCircle(center, center, center, circlePaint);
            textPaint.setColor(deezer ? Color.BLACK : Color.WHITE);
        } else {
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeWidth(strokeWidth);
            circlePaint.setColor(Color.WHITE);
            // A stroke is centred on its path, so the radius is reduced by half the stroke width.
            // With size 200 and stroke 4 the radius is 98, and the outer edge lands exactly at 100
            // instead of being clipped.
            canvas.drawCircle(center, center, center - strokeWidth / 2f, circlePaint);
            textPaint.setColor(Color.WHITE);
        }

        // The name is drawn on one line, at a fifth of the circle, smaller when it would not fit
        // into 80% of the diameter.
        String name = genre.name;
        textPaint.setTextSize(size / 5f);
        float textWidth = textPaint.measureText(name);
        if (textWidth > size * 0.8f) {
            // The text size is scaled by the width ratio so that the text measures 80% of the
            // diameter. With size 200 the text starts at 40 px; a name measuring 200 px becomes 40
            // × 160 / 200 = 32 px and then measures about 160 px.
            textPaint.setTextSize(size / 5f * size * 0.8f / textWidth);
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so half their sum is the offset from the
        // baseline to the glyphs' vertical middle; subtracting it puts that middle on the circle's
        // centre.
        canvas.drawText(name, center, center - (metrics.ascent + metrics.descent) / 2f, textPaint);
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    /**
     * Sets the selected state and returns the genre, so callers can add it to or remove it from
     * their selection in one step.
     */
    public Genre setGenreSelected(boolean selected) {
        setSelected(selected);
        invalidate();
        return genre;
    }
}
