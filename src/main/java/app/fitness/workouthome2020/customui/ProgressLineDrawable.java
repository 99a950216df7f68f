/*
 * Draws a segmented progress bar. It paints a level-based fill across the whole width, separators
 * that split it into equal parts, a fill for each finished part and a separate color for the
 * current part. The constructor takes the part count, the current part index and a progress
 * fraction per part. draw recomputes every rectangle from the bounds on each call.
 */
package app.fitness.workouthome2020.customui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class  ProgressLineDrawable  extends Drawable {
    float width;
    float height;
    private Paint paint = null;
    private int fillColor = Color.parseColor("#006DF0");
    private int currentColor = Color.parseColor("#6592cc");
    private int emptyColor = Color.parseColor("#C0C0C0");
    private int separatorColor = Color.parseColor("#FFFFFF");
    private RectF rectFill = null;
    private RectF rectEmpty = null;
    private RectF currentRectF;
    private List<RectF> separators = null;
    private List<RectF> passParts = null;
    /**
     * Holds one progress fraction per part. draw reads indices 0 through current, so the list
     * needs at least current + 1 entries.
     */
    private List<Float> progress = null;

    private int parts;
    int current;

    public ProgressLineDrawable(int parts, int current, List<Float> progress) {
        this.parts = parts;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        separators = new ArrayList<RectF>();
        passParts = new ArrayList<RectF>();
        this.progress = progress;
        this.current = current;
    }

    /**
     * Alpha and color filters are ignored; the colors are fixed.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void draw(Canvas canvas) {

        Rect rect = getBounds();

        width = rect.width(); // to find the width
        height = rect.height();// to find the height
        // Drawable level runs from 0 to 10000, so level 5000 on a 400 px width fills 200 px.
        int w = (int) (width * getLevel()/10000.0f);
        rectFill = new RectF(0, 0, w, height);
        rectEmpty = new RectF(w, 0, width, height);

        separators.clear();
        passParts.clear();

        //add separator
        int w_separator = (int) (width/200);
        float w_pass_part = width/parts;
        double value = w_separator * 0.9;
        int w_part = (int) (w_pass_part - (int) value);

        int current_point = w_part;
        for (int i = 0; i < parts - 1; i ++){
            separators.add(new RectF(current_point, 0, current_point + w_separator, height));
            current_point += w_separator + w_part;
        }

        for (int i = 0; i < current; i++) {
            if (progress.get(i) > 0) {
                // Part i starts at i times (part + separator), which is 81 px per step in the
                // example, and fills its fraction of the part width; parts with no progress draw
                // nothing.
                RectF rect_progress = new RectF(i * (w_part + w_separator), 0, i * (w_part + w_separator) + (int)(w_part * progress.get(i)), height);
                passParts.add(rect_progress);
            }
        }
        currentRectF = new RectF(current * (w_part + w_separator), 0, current * (w_part + w_separator) + (int)(w_part * progress.get(current)), height);
        // Paint order matters. The level fill and the empty remainder come first, the separators
        // cut through them, then the finished parts and finally the current part are drawn on top.
        paint.setColor(fillColor);
        canvas.drawRect(rectFill, paint);
        paint.setColor(emptyColor);
        canvas.drawRect(rectEmpty, paint);
        paint.setColor(separatorColor);
        for (RectF rect_separator: separators ) {
            canvas.drawRect(rect_separator, paint);
        }
        paint.setColor(fillColor);
        for (RectF rect_pass: passParts ) {
            canvas.drawRect(rect_pass, paint);
        }
        paint.setColor(currentColor);
        canvas.drawRect(currentRectF, paint);
    }
}
