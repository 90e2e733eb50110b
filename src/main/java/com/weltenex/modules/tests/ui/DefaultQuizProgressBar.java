/*
 * Shows quiz progress as a fixed-height bar split into equal segments, with a gradient fill whose
 * right edge slides to the current step. onSizeChanged computes every rectangle, the segment list
 * and the gradient from the view size. onDraw paints nothing until that has happened.
 * setCurrentStep animates the fill edge from its last pixel position to the target step's
 * boundary. setStepCount rebuilds the segments at the current size. FACTORY lets callers create
 * instances through the QuizProgressBar.Factory type.
 */
package com.weltenex.modules.tests.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import com.weltenex.R;
import com.weltenex.resources.ColorManager;
import com.mobileidentity.ui.UITools;

public class DefaultQuizProgressBar extends QuizProgressBar {

    private static final int INNER_PADDING_DP = 2;
    private static final int BORDER_WIDTH_DP = 1;
    private static final int BAR_HEIGHT_DP = 16;

    public static final Factory FACTORY = new Factory() {
        @Override
        public QuizProgressBar create(Context context) {
            return new DefaultQuizProgressBar(context);
        }
    };

    /**
     * Holds stepCount-1 segments spanning the main area, rebuilt in onSizeChanged; their edges are
     * where the fill can stop, so a bar of 10 steps has 9 segments.
     */
    private Rect[] stepRects;
    private Paint paintFilled = new Paint();
    private Paint paintBorder = new Paint();
    private Paint paintUnfilled = new Paint();
    private Paint paintSeparator = new Paint();
    private Shader filledShader;
    private int borderWidth;

    /**
     * Steps are indexed 0 to stepCount-1: step 0 shows no fill and the last step fills the whole
     * main area.
     */
    private int stepCount = 10;
    private int currentStep = 0;
    private Rect rectBorder = new Rect();
    /**
     * Stays null until the first size change; onDraw, setCurrentStep and setStepCount all treat
     * null as not yet laid out.
     */
    private Rect rectMainArea = null;
    private Rect rectFilled = new Rect();
    private Rect currentFillRect = new Rect();
    /**
     * Pixel x of the fill's right edge; each animation starts from this value.
     */
    private int currentX = -1;
    private ValueAnimator animator;

    public DefaultQuizProgressBar(Context context) {
        this(context, null);
    }

    public DefaultQuizProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultQuizProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
        initializePaints();
        initAnimator();
    }

    private void init(){
        borderWidth = (int) UITools.DpToPixelsScreenSize(getContext(), BORDER_WIDTH_DP);
    }

    private void initializePaints(){
        paintBorder.setColor(Color.BLACK);
        paintBorder.setStyle(Paint.Style.STROKE);
        paintBorder.setStrokeWidth(borderWidth);

        paintUnfilled.setARGB(255, 224, 224, 224);

        paintSeparator.setARGB(255, 192, 192, 192);
        paintSeparator.setStrokeWidth(borderWidth);
    }

    private void initAnimator(){
        animator = new ValueAnimator();
        // Each step change animates over 200 ms, slowing as it nears the target.
        animator.setDuration(200);

        animator.setInterpolator(new DecelerateInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writing currentX on every frame means a cancelled run leaves it at the last
                // pixel actually drawn.
                currentX = (Integer)animation.getAnimatedValue();
                rectFilled.right = currentX;
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All rectangles come from onSizeChanged, so nothing can be drawn before the first layout.
        if(rectMainArea != null) {

            // Draw border
            canvas.drawRect(rectBorder, paintBorder);

            // Draw unfilled
            canvas.drawRect(rectMainArea, paintUnfilled);

            // If the filled area has a width, fill
            if(rectFilled.width() > 0) {
                canvas.drawRect(rectFilled, paintFilled);
            }

            // Draw separators
            for(int i=0; i<stepCount-2; i++) {
                Rect r = stepRects[i];
                canvas.drawLine(r.right , r.top, r.right, r.bottom, paintSeparator);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int innerPadding = (int) UITools.DpToPixelsScreenSize(getContext(), INNER_PADDING_DP);

        // A stroke straddles its rect edge, so insetting the border by its own width keeps the
        // whole stroke inside the view.
        rectBorder.set(borderWidth, borderWidth, w-borderWidth, h-borderWidth);

        rectMainArea = new Rect();
        rectMainArea.set(rectBorder.left + innerPadding, rectBorder.top + innerPadding, rectBorder.right - innerPadding, rectBorder.bottom - innerPadding);


        // For a main area 300 px wide and stepCount 10, stepWidth is about 33.33, and segment i
        // ends at left plus (i+1)*33.33 truncated to an int, giving roughly 33, 66, 100 and so on.
        double stepWidth = (double)rectMainArea.width() / (stepCount-1);

        stepRects = new Rect[stepCount-1];
        int lastRight = rectMainArea.left;
        for(int i=0; i<stepCount-1; i++) {
            int right = (int) (rectMainArea.left + ((i+1) * stepWidth));
            stepRects[i] = new Rect(lastRight, rectMainArea.top, right, rectMainArea.bottom);

            // Make sure the last step right coord is the same as the rectMainArea. The difference could be some number of pixels
            // because of rounding of the stepWidth
            if(i == stepCount-2){
                stepRects[i].right = rectMainArea.right;
            }

            // Each segment starts at the previous segment's truncated right edge, so neighbouring
            // segments share edges with no gaps.
            lastRight = right;
        }

        rectFilled.set(rectMainArea.left, rectMainArea.top, rectMainArea.left, rectMainArea.bottom);

        // Both x coordinates are 0, so the gradient varies only vertically across the fill height
        // and is clamped outside it.
        filledShader = new LinearGradient(
                0,
                rectMainArea.top,
                0,
                rectMainArea.bottom,
                ColorManager.getColor(getContext(), R.color.DefaultQuizProgressBar_fillColorTop),
                ColorManager.getColor(getContext(), R.color.DefaultQuizProgressBar_fillColorBottom),
                Shader.TileMode.CLAMP);

        paintFilled.setShader(filledShader);

        currentFillRect.set(rectMainArea.left, rectMainArea.top, rectMainArea.left, rectMainArea.bottom);

        // After a resize, the fill and the next animation start from the current step's position
        // instead of a pixel value from the old size.
        currentX = currentStep==0 ? rectMainArea.left : stepRects[currentStep-1].right;
        rectFilled.right = currentX;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken as given, whatever the spec mode, and the height is forced to the
        // fixed bar height in pixels.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int barHeight = (int)UITools.DpToPixelsScreenSize(getContext(), BAR_HEIGHT_DP);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
    }

    private int getStepX(int step){
        // Step k maps to the left edge of segment k; the last step, stepCount-1, maps to the right
        // edge of the last segment, which onSizeChanged sets to the main area's right edge.
        return step < stepCount-1 ? stepRects[step].left : stepRects[stepCount-2].right;
    }

    @Override
    public int getCurrentStep() {
        return currentStep;
    }

    @Override
    public void setCurrentStep(int currentStep) {
        // Before layout only the index is stored; onSizeChanged later puts the fill at that step
        // without animating.
        this.currentStep = currentStep;

        if(rectMainArea != null) {
            // Cancelling first leaves currentX at the last animated pixel, so the new run
            // continues from where the fill is visibly drawn.
            if (animator.isRunning()) {
                animator.cancel();
            }

            animator.setIntValues(currentX, getStepX(currentStep));
            animator.start();
        }
    }

    @Override
    public int getStepCount() {
        return stepCount;
    }

    @Override
    public void setStepCount(int stepCount) {
        // Once laid out, the segments are rebuilt for the new count at the same size.
        this.stepCount = stepCount;
        if (rectMainArea != null) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }
        invalidate();
    }
}
