/*
 * Draws a horizontal BMI scale from mMin to mMax, split into coloured category bands, with a
 * marker and one-decimal label at the current BMI and each band's bound printed underneath.
 * Callers pass height, weight and gender through chained setters. Each setter calls the overridden
 * invalidate, which recomputes bmiValue and currentBodyCategory before asking for a redraw, so
 * onDraw and getBodyDescription only read that computed state. The constructor reads band colours
 * before building the category list, and onMeasure stores the width that onDraw uses to scale
 * every x position.
 */
package app.fitness.workouthome2020.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import app.fitness.workouthome2020.R;

import java.util.ArrayList;

public class BMIView extends View {

    /**
     * Category ids in ascending order. VERY_SEVERELY_UNDERWEIGHT has no entry in bodyCategoryList;
     * calculateBodyCategory returns it when the BMI is below every band's bound.
     */
    private final static int VERY_SEVERELY_UNDERWEIGHT = 1;
    private final static int SEVERELY_UNDERWEIGHT = 2;
    private final static int UNDERWEIGHT = 3;
    private final static int NORMAL = 4;
    private final static int OVERWEIGHT = 5;
    private final static int OBESE_CLASS_1 = 6;
    private final static int OBESE_CLASS_2 = 7;
    private final static int OBESE_CLASS_3 = 8;
    private int verySeverelyUnderweightColor;
    private int severelyUnderweightColor;
    private int underweightColor;
    private int normalColor;
    private int overweightColor;
    private int obeseClass1Color;
    private int obeseClass2Color;
    private int obeseClass3Color;

    private Paint mPaint;
    private int colorNeutral = Color.parseColor("#727272");

    /**
     * Ends of the drawn scale in BMI units: a BMI equal to mMin maps to x = 0, and one equal to
     * mMax maps to the full bar width.
     */
    private int mMin = 15;
    private int mMax = 40;

    /**
     * Fallback size in pixels. The measured width replaces mWidth unless the width spec is
     * UNSPECIFIED. mHeight caps or sets the height, and 230 holds the drawing, whose lowest text
     * baseline is at top padding 5 plus 205.
     */
    private int mWidth = 600;
    private int mHeight = 230;

    /**
     * Set only in invalidate from weight and height, and raised to mMin when lower.
     */
    private float bmiValue = 0;
    private float weight = 0;
    private float height = 0;

    /**
     * Kept in ascending order of bound; both calculateBodyCategory and the band drawing depend on
     * that order.
     */
    private ArrayList<BodyCategory> bodyCategoryList;
    private int currentBodyCategory;

    private int gender = 0;

    public BMIView(Context context) {
        this(context, null);
    }

    public BMIView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Colours come from the BMIView styleable attributes, with hex defaults. The TypedArray is
        // recycled in the finally block even if a read throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BMIView, 0, 0);

        try {
            verySeverelyUnderweightColor = a.getColor(R.styleable.BMIView_very_severely_underweight, Color.parseColor("#ff6f69"));
            severelyUnderweightColor = a.getColor(R.styleable.BMIView_severely_underweight, Color.parseColor("#ffcc5c"));
            underweightColor = a.getColor(R.styleable.BMIView_underweight, Color.parseColor("#ffeead"));
            normalColor = a.getColor(R.styleable.BMIView_normal, Color.parseColor("#88d8b0"));
            overweightColor = a.getColor(R.styleable.BMIView_overweight, Color.parseColor("#ffeead"));
            obeseClass1Color = a.getColor(R.styleable.BMIView_obese_class_1, Color.parseColor("#ffcc5c"));
            obeseClass2Color = a.getColor(R.styleable.BMIView_obese_class_2, Color.parseColor("#ff6f69"));
            obeseClass3Color = a.getColor(R.styleable.BMIView_obese_class_3, Color.parseColor("#ff6f69"));
        } finally {
            a.recycle();
        }

        // initBodyCategories copies the colour ints into each BodyCategory, so the colours must be
        // read before it runs. A colour field changed later does not recolour the bands.
        initPainting();
        initBodyCategories();

    }

    private void initPainting() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(colorNeutral);
        mPaint.setStrokeWidth(2);

        this.setPadding(5, 5, 5, 5);
    }

    private void initBodyCategories() {
        bodyCategoryList = new ArrayList<>();
        // Each entry takes an id, a colour, a label and two threshold values. All code here reads
        // the threshold through getLimit(gender), so the one that applies depends on the gender
        // set on this view.
        bodyCategoryList.add(new BodyCategory(
                SEVERELY_UNDERWEIGHT,
                severelyUnderweightColor,
                getResources().getString(R.string.txt_severely_underweight),
                16,
                15
        ));
        bodyCategoryList.add(new BodyCategory(
                UNDERWEIGHT,
                underweightColor,
                getResources().getString(R.string.txt_underweight),
                17,
                16
        ));

        bodyCategoryList.add(new BodyCategory(
                NORMAL,
                normalColor,
                getResources().getString(R.string.txt_normal),
                18.5f,
                17.5f
        ));
        bodyCategoryList.add(new BodyCategory(
                OVERWEIGHT,
                overweightColor,
                getResources().getString(R.string.txt_overweight),
                25,
                24
        ));
        bodyCategoryList.add(new BodyCategory(
                OBESE_CLASS_1,
                obeseClass1Color,
                getResources().getString(R.string.txt_obese_class_1),
                30,
                29
        ));
        bodyCategoryList.add(new BodyCategory(
                OBESE_CLASS_2,
                obeseClass2Color,
                getResources().getString(R.string.txt_obese_class_2),
                35,
                34
        ));
        bodyCategoryList.add(new BodyCategory(
                OBESE_CLASS_3,
                obeseClass3Color,
                getResources().getString(R.string.txt_obese_class_3),
                40,
                39
        ));
        // Until the first invalidate this stays NORMAL, so getBodyDescription returns the normal
        // label.
        currentBodyCategory = NORMAL;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For width, both EXACTLY and AT_MOST take the offered size and store it in mWidth, while
        // UNSPECIFIED reports mWidth (600 by default). For height, AT_MOST takes the smaller of
        // 230 and the offer, and UNSPECIFIED uses 230. Example: AT_MOST 1080 by 400 measures 1080
        // by 230.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            mWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            mWidth = widthSize;
        } else {
            //Be whatever you want
            widthSize = mWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            heightSize = Math.min(mHeight, heightSize);
        } else {
            //Be whatever you want
            heightSize = mHeight;
        }

        //MUST CALL THIS
        setMeasuredDimension(widthSize, heightSize);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bar is 130 px tall, below a 50 px strip for the value label and arrow. The bound
        // labels sit at bottom + 25.
        float top = getPaddingTop() + 50;
        float bottom = getPaddingTop() + 180;

        // The scale leaves 15 px free on the right. With mWidth 600 it is 585 px wide, so one BMI
        // unit is 585 / 25 = 23.4 px.
        float width = mWidth - 15;

        float endX = width;
        // Above mMax the marker is pinned to the bar's right end. Example: weight 70 and height
        // 1.75 give a BMI of 22.86, so endX = (22.86 - 15) / 25 * 585 ≈ 183.9.
        if (bmiValue <= mMax) {

            endX = (bmiValue - mMin) / (mMax - mMin) * width;
        }

        Paint.Style old = mPaint.getStyle();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Each band runs from its own bound to the next category's bound, and the last band is
        // drawn separately to the right end. The bands tile without gaps as long as the bounds
        // ascend.
        for (int i = 0; i < bodyCategoryList.size() - 1; i++) {
            mPaint.setColor(bodyCategoryList.get(i).color);
            float startX = ((bodyCategoryList.get(i).getLimit(gender)) - mMin) / (mMax - mMin) * width;
            float endX1 = (bodyCategoryList.get(i + 1).getLimit(gender) - mMin) / (mMax - mMin) * width;
            canvas.drawRect(startX, top, endX1, bottom, mPaint);

        }
        mPaint.setColor(bodyCategoryList.get(bodyCategoryList.size() - 1).color);
        float startX = ((bodyCategoryList.get(bodyCategoryList.size() - 1).getLimit(gender)) - mMin) / (mMax - mMin) * width;
        canvas.drawRect(startX, top, width, bottom, mPaint);
        mPaint.setShader(null);

        mPaint.setColor(colorNeutral);
        Paint textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(30);
        Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        textPaint.setTypeface(typeface);
        // Grey marker line, then the value offset 25 px left and 17 px above the bar top.
        canvas.drawLine(endX, top, endX, bottom, mPaint);
        canvas.drawText(String.format("%.1f", bmiValue), endX - 25, top - 17, textPaint);
        mPaint.setColor(Color.BLACK);

        // Two 12 px triangles pointing at the bar, one above top and one below bottom. They are
        // filled, a 6 px wide black strip joins them, and then they are stroked to thicken their
        // outline.
        Path path = new Path();
        path.moveTo(endX, bottom);
        path.lineTo(endX - 12, bottom + 12);
        path.lineTo(endX + 12, bottom + 12);
        path.lineTo(endX, bottom);
        path.moveTo(endX, top);
        path.lineTo(endX - 12, top - 12);
        path.lineTo(endX + 12, top - 12);
        path.lineTo(endX, top);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, mPaint);
        canvas.drawRect(new RectF(endX - 3, top, endX + 3, bottom), mPaint);

        mPaint.setStyle(Paint.Style.STROKE);

        canvas.drawPath(path, mPaint);
        mPaint.setColor(colorNeutral);
        // Restores the style saved before the bands were drawn, and resets the colour to neutral,
        // so the shared paint leaves onDraw as it entered.
        mPaint.setStyle(old);

        textPaint.setTextSize(25);
        // Each band's bound is printed under its left edge with "%2.0f", which rounds half up, so
        // 18.5 prints as 19.
        for (int i = 0; i < bodyCategoryList.size() - 1; i++) {
            mPaint.setColor(bodyCategoryList.get(i).color);
            float startX1 = ((bodyCategoryList.get(i).getLimit(gender)) - mMin) / (mMax - mMin) * width;
            canvas.drawText(String.format("%2.0f", bodyCategoryList.get(i).getLimit(gender)), startX1 - 10, bottom + 25, textPaint);
        }

        // The last label is moved 20 px left instead of 10; a bound equal to mMax sits exactly at
        // width.
        startX = ((bodyCategoryList.get(bodyCategoryList.size() - 1).getLimit(gender)) - mMin) / (mMax - mMin) * width;
        canvas.drawText(String.format("%2.0f", bodyCategoryList.get(bodyCategoryList.size() - 1).getLimit(gender)), startX - 20, bottom + 25, textPaint);


    }

    /**
     * Walks the ascending list and keeps the last category whose bound is at or below the BMI.
     * Example with bounds 16, 17, 18.5, 25: a BMI of 22.9 passes 16, 17 and 18.5 but not 25,
     * giving NORMAL.
     */
    private int calculateBodyCategory() {
        int category = VERY_SEVERELY_UNDERWEIGHT;
        for (BodyCategory bodyCategory : bodyCategoryList) {
            if (bodyCategory.getLimit(gender) <= getBmiValue()) {
                category = bodyCategory.bodyCategory;
            }

        }
        return category;

    }

    /**
     * An id with no entry, including VERY_SEVERELY_UNDERWEIGHT, falls back to the first entry, so
     * getBodyDescription then returns the severely underweight label.
     */
    private BodyCategory getBodyCategory(int category) {
        for (BodyCategory bodyCategory : bodyCategoryList) {
            if (bodyCategory.bodyCategory == category) {
                return bodyCategory;
            }

        }
        return bodyCategoryList.get(0);

    }

    public String getBodyDescription() {
        return getBodyCategory(currentBodyCategory).text;
    }

    @Override
    public void invalidate() {

        // A zero height gives a BMI of 0 rather than a float division by zero. Either way the
        // value is then raised to mMin, so the marker never sits left of the bar.
        if (height == 0) {
            bmiValue = 0;
        } else {
            bmiValue = weight / (height * height);
        }
        if (bmiValue < mMin) {
            bmiValue = mMin;
        }
        currentBodyCategory = calculateBodyCategory();

        // The category is recalculated before the redraw, so onDraw and getBodyDescription see the
        // same BMI.
        super.invalidate();
    }

    /**
     * Each setter triggers a full recalculation and redraw and returns this, e.g.
     * setHeight(1.75f).setWeight(70f).
     */
    public BMIView setHeight(float height) {
        this.height = height;
        invalidate();
        return this;
    }

    public BMIView setWeight(float weight) {
        this.weight = weight;
        invalidate();
        return this;
    }


    public float getWeight() {
        return weight;
    }

    public float getBmiValue() {
        return bmiValue;
    }

    public int getGender() {
        return gender;
    }

    public BMIView setGender(int gender) {
        this.gender = gender;
        invalidate();
        return this;
    }


}
