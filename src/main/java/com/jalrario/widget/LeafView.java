/*
 * Leaf image that, once attached to a window, flies along a random cubic curve to a fixed height
 * near the top while spinning, then removes itself from its parent. A caller sets the start point
 * with randomizeStart before adding the view, and attachment places the view there and starts the
 * animator set. The view is its own update listener, moving, fading and shrinking itself on each
 * frame.
 */
package com.jalrario.widget;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.jalrario.R;
import com.jalrario.JalraRioApp;
import com.jalrario.util.AppUtils;
import com.jalrario.util.BezierPointEvaluator;

import java.util.Random;

public class LeafView extends AppCompatImageView implements ValueAnimator.AnimatorUpdateListener {

  private int startX;
  private int startY;
  private boolean clockwise;
  final Random random = new Random();

  public LeafView(Context context) {
    this(context, null);
  }

  public LeafView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LeafView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setBackgroundResource(R.drawable.leaf);
    // An even draw from 0 to 9 means clockwise, so each leaf spins either way with equal chance.
    clockwise = random.nextInt(10) % 2 == 0;
  }

  private void animateFloat() {
    AnimatorSet animatorSet = new AnimatorSet();
    int screenWidth = AppUtils.getScreenWidth(getContext());
    int screenHeight = AppUtils.getScreenHeight(getContext());

    getBackground().getIntrinsicHeight();
    getBackground().getIntrinsicWidth();
    float startPoX = startX;
    float startPoY = startY;
    // End x runs from a third of the screen width to past the right edge: on a 1080-pixel screen,
    // 360 plus 0 to 1079 gives 360 to 1439.
    float endPoX = screenWidth * 1 / 3 + random.nextInt(screenWidth);
    float endPoY = AppUtils.dpToPx(JalraRioApp.getInstance(), 44.0F);
    float controllPoX = random.nextInt(screenWidth);
    float controllPoY = random.nextInt(screenHeight / 2);
    float controllPoX2 = random.nextInt(screenWidth);
    float controllPoY2 = random.nextInt(screenHeight / 3);
    //贝塞尔曲线
    Path path = new Path();
    path.moveTo(startPoX, startPoY);
    path.cubicTo(controllPoX, controllPoY, controllPoX2, controllPoY2, endPoX, endPoY);

    // The evaluator gets the same two control points as the drawn path, and the animator steps it
    // from the start point to the end point.
    BezierPointEvaluator pointF1 = new BezierPointEvaluator(new PointF(controllPoX, controllPoY), new PointF(controllPoX2, controllPoY2));
    ValueAnimator rainDropAnim = ValueAnimator.ofObject(pointF1, new PointF(startPoX, startPoY), new PointF(endPoX, endPoY));
    rainDropAnim.setDuration(3000);
    rainDropAnim.addUpdateListener(this);
    //路径x,y坐标变化
    rainDropAnim.setInterpolator(new LinearInterpolator());

    int rotateDegree = random.nextInt(360);
    // One full turn from a random angle, up for clockwise and down otherwise, over the same 3000
    // ms as the movement.
    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "rotation", clockwise ? new float[] {
        rotateDegree, rotateDegree + 360
    } : new float[] {
        rotateDegree, rotateDegree - 360
    });
    objectAnimator.setDuration(3000);

    animatorSet.playTogether(objectAnimator, rainDropAnim);
    animatorSet.start();
    animatorSet.addListener(new AnimatorListenerAdapter() {

      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The check skips removal when the view has no ViewGroup parent.
        if (getParent() instanceof ViewGroup) {
          ((ViewGroup) getParent()).removeView(LeafView.this);
        }
      }
    });
  }

  public void randomizeStart(int startY, int startX) {
    int random2 = (int) JalraRioApp.getInstance().getResources().getDimension(R.dimen.dimen_10_dip);
    int driX = random.nextInt(2);
    int driY = random.nextInt(2);
    // driX sets the sign of the y offset and driY that of x; each coordinate shifts by 0 up to one
    // less than dimen_10_dip in pixels.
    this.startY = driX == 0 ? startY + random.nextInt(random2) : startY - random.nextInt(random2);
    this.startX = driY == 0 ? startX + random.nextInt(random2) : startX - random.nextInt(random2);
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    PointF newPoint = (PointF) animation.getAnimatedValue();
    setX(newPoint.x);
    setY(newPoint.y);
    // The doubled fraction rises from 0 to 1 in the first half, a fade-in. Past the midpoint it is
    // folded back, so at 0.75 it becomes 2 - 1.5 = 0.5, and alpha and scale both fall to 0 by the
    // end.
    float fraction = animation.getAnimatedFraction() * 2;
    if (fraction > 1) {
      fraction = 2 - fraction;
      setScaleX(fraction);
      setScaleY(fraction);
    }
    setAlpha(fraction);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    setX(startX);
    setY(startY);
    animateFloat();
  }
}
