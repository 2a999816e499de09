/*
 * Wraps any background drawable given to this button in a one-layer drawable that reacts to state.
 * While enabled and pressed it is darkened by a lighting filter, when disabled it fades to alpha
 * 100, and otherwise it is drawn plain, so one background gives pressed and disabled looks.
 */
package com.gardenia.aldi_project.ulity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class cs_button extends Button {
    public cs_button(final Context context)
    {
        super(context);
    }
    public cs_button(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }
    public cs_button(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void setBackgroundDrawable(final Drawable d) {
        super.setBackgroundDrawable(new SAutoBgButtonBackgroundDrawable(d));
    }
    protected class SAutoBgButtonBackgroundDrawable extends LayerDrawable
    {
        protected ColorFilter _pressedFilter;
        protected int _disabledAlpha;

        public SAutoBgButtonBackgroundDrawable(final Drawable d)
        {
            super(new Drawable[] {d});
            // Multiplying by LTGRAY scales each colour channel to about 80 percent, which darkens
            // the pressed background.
            this._pressedFilter = new LightingColorFilter(Color.LTGRAY, 1);
            this._disabledAlpha = 100;
        }
        @Override
        protected boolean onStateChange(int[] states) {
            boolean enabled = false;
            boolean pressed = false;
            // enabled stays false unless state_enabled is in the set, so a missing flag counts as
            // disabled.
            for (int state : states)
            {
                if (state == android.R.attr.state_enabled)
                    enabled = true;
                else if (state == android.R.attr.state_pressed)
                    pressed = true;
            }
            // Mutating keeps the filter and alpha changes from reaching other drawables that share
            // this one's state.
            mutate();
            // Alpha is reset to full each time so leaving the disabled state restores opacity.
            this.setAlpha(255);
            if (enabled && pressed)
            {
                this.setColorFilter(_pressedFilter);
            }
            else if (!enabled)
            {
                this.setColorFilter(null);
                this.setAlpha(_disabledAlpha);
            }
            else
            {
                this.setColorFilter(null);
            }

            invalidateSelf();
            return super.onStateChange(states);
        }
        @Override
        public boolean isStateful()
        {
            // Returning true makes the framework deliver state changes to onStateChange.
            return true;
        }

    }
}
