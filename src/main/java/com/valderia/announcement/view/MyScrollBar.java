/*
 * Custom vertical scroll bar drawn beside a NestedScrollView: a narrow track drawable and a thumb
 * drawable whose vertical offset follows the scroll position. attachScrollView hooks scroll
 * changes (API 23 and up), text changes of a TextView child, and one initial post, and each of
 * these calls updateThumbPosition. That method hides the bar when the content fits. Otherwise it
 * moves the thumb, makes the bar fully opaque and restarts a 500 ms timer, after which the bar
 * fades out over 300 ms.
 */
package com.valderia.announcement.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.ui.ViewUtils;

public class MyScrollBar extends View {
  private int thumbHeight = 0;
  private int barWidth = 0;
  private int thumbOffset = 0;
  private Drawable thumbDrawable;
  private Drawable trackDrawable;
  private ObjectAnimator fadeAnimator;

  public MyScrollBar(Context context) {
    this(context, null);
  }

  public MyScrollBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MyScrollBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initSizes();
  }

  /**
   * Bar width and thumb height come from dp values chosen by AppUtils.isCNGame and are converted
   * to pixels for this view's context.
   */
  private void initSizes() {
    if (AppUtils.isCNGame(AppUtils.getApp())) {
      barWidth = ViewUtils.dip2px(getContext(), 23);
      thumbHeight = ViewUtils.dip2px(getContext(), 27);
    } else {
      barWidth = ViewUtils.dip2px(getContext(), 28);
      thumbHeight = ViewUtils.dip2px(getContext(), 25);
    }
  }

  /**
   * Below API 23 no scroll listener is set, so the thumb moves only on text changes and on the
   * initial post.
   */
  public void attachScrollView(final NestedScrollView scrollView) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
        @Override
        public void onScrollChange(
            View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
          updateThumbPosition(scrollView);
        }
      });
    }

    // Only the first child is measured; a TextView child also triggers updates when its text
    // changes.
    View child = scrollView.getChildAt(0);
    if (child instanceof TextView) {
      ((TextView) child).addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
          // Posted so that the heights are read after the text view has been laid out again.
          post(new Runnable() {
            @Override
            public void run() {
              updateThumbPosition(scrollView);
            }
          });
        }
      });
    }

    // Posted so the first update reads the sizes after layout rather than before it, when they may
    // still be zero.
    post(new Runnable() {
      @Override
      public void run() {
        updateThumbPosition(scrollView);
      }
    });
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int top = thumbOffset;
    int bottom = thumbOffset + thumbHeight;
    this.trackDrawable.setBounds(
        barWidth / 2,
        0,
        barWidth / 2 + ViewUtils.dip2px(getContext(), 3),
        getMeasuredHeight());
    this.trackDrawable.draw(canvas);
    this.thumbDrawable.setBounds(0, top, barWidth, bottom);
    this.thumbDrawable.draw(canvas);
  }

  public void setThumbDrawable(Drawable thumbDrawable) {
    this.thumbDrawable = thumbDrawable;
  }

  public void setTrackDrawable(Drawable trackDrawable) {
    this.trackDrawable = trackDrawable;
  }

  /**
   * Fades from the current alpha to zero over 300 ms, and only when the view is shown; the
   * animator is kept so that a new update can stop it.
   */
  private final Runnable hideRunnable = new Runnable() {
    @Override
    public void run() {
      if (isShown()) {
        fadeAnimator = ObjectAnimator.ofFloat(MyScrollBar.this, "alpha", getAlpha(), 0.0f)
            .setDuration(300);
        fadeAnimator.start();
      }
    }
  };

  /**
   * Removing the pending hide first means continuous scrolling keeps pushing the fade back, so it
   * starts 500 ms after the last update.
   */
  private void scheduleHide() {
    removeCallbacks(hideRunnable);
    postDelayed(hideRunnable, 500);
  }

  private void showAndScheduleHide() {
    // Ending and then cancelling stops a running fade before alpha is reset, so the fade cannot
    // keep lowering alpha afterwards.
    if (fadeAnimator != null) {
      fadeAnimator.end();
      fadeAnimator.cancel();
    }
    setAlpha(1.0f);
    scheduleHide();
  }

  private void updateThumbPosition(NestedScrollView scrollView) {
    int scrollRange = scrollView.getChildAt(0).getHeight();
    int scrollExtent = scrollView.getMeasuredHeight();
    // Content that fits needs no bar; returning here also keeps maxScroll above zero for the
    // division below.
    if (scrollRange <= scrollExtent) {
      this.setVisibility(INVISIBLE);
      return;
    }
    this.setVisibility(VISIBLE);
    int currentScroll = scrollView.getScrollY();
    int maxScroll = scrollRange - scrollExtent;
    int thumbURange = getMeasuredHeight() - thumbHeight;
    // Multiplied before dividing so that integer math keeps precision. Example: a 1000 px child in
    // a 400 px viewport gives maxScroll 600; a 300 px bar with a 25 px thumb gives a thumb range
    // of 275, and scrollY 300 gives an offset of 137.
    thumbOffset = thumbURange * currentScroll / maxScroll;
    showAndScheduleHide();
    invalidate();
  }
}
