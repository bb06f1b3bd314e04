/*
 * A light-grey frame is drawn over whatever image is shown. Picasso can deliver the bitmap,
 * placeholder or error drawable straight into the view.
 */
package com.brilevio.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/** An ImageView with a thin border that Picasso can load into as a Target. */
public class BorderImageView extends ImageView implements Target {
    /**
     * 2 px anti-aliased stroke in light grey, set once in the constructor.
     */
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2);
        border.setColor(Color.LTGRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke straddles its rectangle edge, so insetting by 1 keeps the 2 px line inside the
        // view. For a width of 100, the edges at 1 and 99 paint pixels 0–2 and 98–100.
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, border);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // With no error drawable configured, the image shown before the failure stays.
        if (errorDrawable != null) {
            setImageDrawable(errorDrawable);
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // With no placeholder configured, the current image stays until the load finishes.
        if (placeHolderDrawable != null) {
            setImageDrawable(placeHolderDrawable);
        }
    }
}
