/*
 * Draws a gauge with a grey 240-degree arc track, a coloured arc filled in proportion to progress
 * over maxProgress, and centred text for a percentage, a count, a unit word and a goal. Callers
 * set maxProgress first and then pass a value through one of three setters. setProgress redraws at
 * once on the UI thread, setProgressNotInUiThreadNoAnimation posts the redraw, and
 * setProgressNotInUiThread steps the arc up to the target over 30 handler callbacks on the main
 * looper. All geometry is recomputed in onDraw from the view's width, and the graph type picks the
 * colours and the unit word.
 */
package com.gardenia.aldi_project.ulity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.Locale;

public class arcprogressbar extends View {
    private int maxProgress = 100;
    private int progress = 0;
    private int progressStrokeWidth = 140;
    /**
     * Percentage shown as text, taken from the raw input and capped at 999, while progress is
     * capped at maxProgress; so 150 of 100 shows "150%" with a full arc.
     */
    private int CalPer = 0;
    private String Count_number = "0";
    private String Goal_number = "0";
    private String Unit_text = "";

    private boolean ismertic = true;

    /**
     * Values 0, 1 and 2 choose the arc colour and unit word; any other value leaves the paint
     * colour from the step before.
     */
    private int Type = 0;
    /**
     * A Handler built without a looper binds to the constructing thread; the animated setter
     * replaces it with one on the main looper.
     */
    private Handler mHandler = new Handler();

    /**
     * Target value for the animation, capped at maxProgress; counter runs 1..30 and is reset on
     * each animated set.
     */
    private int ExactValue;
    private int counter = 1;
    // Animates the arc towards ExactValue in 30 steps
    private Runnable onEveryTimes = new Runnable() {
        @Override
        public void run() {
            try {
                // Linear step toward the target, e.g. ExactValue 90 gives 3, 30 and 90 at steps 1,
                // 10 and 30; integer division keeps early steps at 0 when the target is below 30.
                progress = ExactValue * (counter) / 30;
                postInvalidate();
                counter++;
                // Reposts itself every 3 ms until counter passes 30, giving 30 frames in all.
                if (counter <= 30) {
                    mHandler.postDelayed(onEveryTimes, 3);
                }
            } catch (Exception e) {
                // On any exception it jumps straight to the final value and redraws.
                progress = ExactValue;
                postInvalidate();
            }
        }
    };
    RectF oval = new RectF();
    Paint paint = new Paint();

    public arcprogressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        Log.d("Aldi_Debug", "Check size: " + width + "  " + getHeight());
        // Height is derived from width, not from getHeight(); width 600 gives height 500 and
        // stroke 71.
        int height = (int) (width / 1.2);
        progressStrokeWidth = height / 7;

        paint.setAntiAlias(true);
        paint.setColor(Color.argb(150, 250, 250, 250));
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(progressStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        // With width 600 and stroke 71 the oval is left 71, right 529, top 45 and bottom 477; the
        // insets keep the thick stroke inside the view.
        oval.left = progressStrokeWidth;
        oval.right = getWidth() - progressStrokeWidth;
        oval.top = progressStrokeWidth / 2 + 10;
        oval.bottom = height - progressStrokeWidth / 3;
        paint.setColor(Color.argb(80, 100, 100, 100));

        // Android angles start at 3 o'clock and run clockwise, so -210 with sweep 240 goes from
        // lower left over the top to lower right, leaving a 120-degree gap at the bottom.
        canvas.drawArc(oval, -210, 240, false, paint);


        if (Type == 0) {
            paint.setColor(Color.rgb(255, 134, 36));
        } else if (Type == 1) {
            paint.setColor(Color.rgb(0, 118, 163));
        } else if (Type == 2) {
            paint.setColor(Color.rgb(7, 74, 128));
        }
        // The coloured arc is 15 px thinner and one degree shorter at each end, so the grey track
        // shows around it.
        paint.setStrokeWidth(progressStrokeWidth - 15);
        if ((float) progress / (float) maxProgress > 0) {
            if ((float) progress / (float) maxProgress >= 100) {
                canvas.drawArc(oval, -209, 238, false, paint);
            } else {
                // Sweep scales with the fill ratio, e.g. progress 50 of 100 draws 119 degrees.
                canvas.drawArc(oval, -209, 238 * ((float) progress / (float) maxProgress), false, paint);
            }
        }

        if (Type == 0) {
            paint.setColor(Color.rgb(12, 126, 217));
        }
        paint.setStrokeWidth(1);

        // Draw Center Text
        String Percen = String.valueOf(CalPer) + "%";

        paint.setStyle(Paint.Style.FILL);
        // Draw Percen
        paint.setColor(Color.rgb(255, 255, 255));
        paint.setTextSize(progressStrokeWidth * 2 / 3);
        // Each text is centred by subtracting half its measured width from the view's middle; the
        // baseline sits five sixths of a stroke from the top.
        int r = (int) paint.measureText(Percen, 0, Percen.length()) / 2;
        canvas.drawText(Percen, (getWidth() / 2) - r, (progressStrokeWidth / 2 + progressStrokeWidth / 3), paint);
        String Count = Count_number;
        paint.setColor(Color.rgb(100, 100, 100));
        paint.setTextSize(progressStrokeWidth * 9 / 7);
        r = 0;
        r = (int) paint.measureText(Count, 0, Count.length()) / 2;
        // Count text is 9/7 of the stroke high and its baseline lies at half the width.
        canvas.drawText(Count, (getWidth() / 2) - r, getWidth() / 2, paint);

        //// Set Unit Text and Paint ////
        if (Type == 0) {
            // Unit word comes from the default locale's language code, and any language not listed
            // falls to the last branch; the text colour matches the arc colour for the type.
            if (Locale.getDefault().getLanguage().equals("fr")) {
                Unit_text = "Total";
            } else if (Locale.getDefault().getLanguage().equals("es")) {
                Unit_text = "Contar";
            } else if (Locale.getDefault().getLanguage().equals("de")) {
                Unit_text = "Anzahl";
            } else if (Locale.getDefault().getLanguage().equals("it")) {
                Unit_text = "Calcolo";
            } else {
                Unit_text = "Count"; // ENG
            }
            paint.setColor(Color.rgb(12, 126, 217));
        } else if (Type == 1) {
            if (Locale.getDefault().getLanguage().equals("fr")) {
                // ismertic, set through SetArcBar_Metric, chooses km or the language's word for
                // mile.
                if (ismertic) {
                    Unit_text = "km";
                } else {
                    Unit_text = "mile";
                }
            } else if (Locale.getDefault().getLanguage().equals("es")) {
                if (ismertic) {
                    Unit_text = "km";
                } else {
                    Unit_text = "mile";
                }
            } else if (Locale.getDefault().getLanguage().equals("de")) {
                if (ismertic) {
                    Unit_text = "km";
                } else {
                    Unit_text = "meile";
                }
            } else if (Locale.getDefault().getLanguage().equals("it")) {
                if (ismertic) {
                    Unit_text = "km";
                } else {
                    Unit_text = "migl";
                }
            } else {
                if (ismertic) {
                    Unit_text = "km";
                } else {
                    Unit_text = "mile";
                }
            }

            paint.setColor(Color.rgb(0, 118, 163));
        } else if (Type == 2) {
            if (Locale.getDefault().getLanguage().equals("fr")) {
                Unit_text = "kcal";
            } else if (Locale.getDefault().getLanguage().equals("es")) {
                Unit_text = "kcal";
            } else if (Locale.getDefault().getLanguage().equals("de")) {
                Unit_text = "kcal";
            } else if (Locale.getDefault().getLanguage().equals("it")) {
                Unit_text = "kcal";
            } else {
                Unit_text = "kcal";
            }

            paint.setColor(Color.rgb(7, 74, 128));
        }

        //// Unit Text ////
        String MetricText = String.valueOf(Unit_text);
        paint.setTextSize(progressStrokeWidth * 4 / 7);
        r = 0;
        r = (int) paint.measureText(MetricText, 0, MetricText.length()) / 2;
        // Unit word sits 0.9 of a stroke below the count baseline.
        canvas.drawText(MetricText, (getWidth() / 2) - r, (getWidth() / 2) + (int) (progressStrokeWidth * 0.9), paint);

        //// Goal
        String Goal = Goal_number;
        paint.setColor(Color.rgb(100, 100, 100));
        // Goal text size is a fixed 80 px and does not scale with the view; its baseline is two
        // strokes below the count baseline.
        paint.setTextSize(80);
        r = 0;
        r = (int) paint.measureText(Goal, 0, Goal.length()) / 2;
        canvas.drawText(Goal, (getWidth() / 2) - r, (getWidth() / 2) + (progressStrokeWidth * 2), paint);
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Uses ExactValue, which only the animated setter updates, and caps the result at 100;
     * ExactValue 75 of 150 gives 50.
     */
    public int getProgressPercen() {
        int per;
        per = (ExactValue * 100) / maxProgress;
        return per <= 100 ? per : 100;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        // Integer percentage, e.g. 45 of 60 gives 75; maxProgress must be nonzero or the division
        // throws, and invalidate() must run on the UI thread.
        this.CalPer = (progress * 100) / this.maxProgress;
        if (this.CalPer > 999) this.CalPer = 999;
        this.progress = (progress >= this.maxProgress) ? this.maxProgress : progress;
        invalidate();
    }
    public void setGraphType(int type){
        this.Type = type;
        invalidate();
    }
    /**
     * Same as setProgress, but postInvalidate() allows the call from any thread.
     */
    public void setProgressNotInUiThreadNoAnimation(int progress) {
        this.CalPer = (progress * 100) / this.maxProgress;
        if (this.CalPer > 999) this.CalPer = 999;
        this.progress = (progress >= this.maxProgress) ? this.maxProgress : progress;
        postInvalidate();
    }

    public void setProgressNotInUiThread(int progressNew) {
        this.counter = 1;
        this.CalPer = (progressNew * 100) / this.maxProgress;
        if (this.CalPer > 999) this.CalPer = 999;
        if (progressNew >= this.maxProgress) {
            this.ExactValue = this.maxProgress;
        } else {
            this.ExactValue = progressNew;
        }
        // A main-looper handler makes the runnable, and so the progress updates, run on the UI
        // thread whatever thread calls this.
        this.mHandler = new Handler(Looper.getMainLooper());
        this.mHandler.post(this.onEveryTimes);

    }

    /**
     * No redraw is requested here, so the new text appears on the next draw.
     */
    public void SetCountNumber(String text) {
        this.Count_number = text;
    }

    public void SetGoal_number(String text) {
        this.Goal_number = text;
    }

    public void SetArcBar_Metric(boolean b) {
        this.ismertic = b;
    }
}
