/*
 * Zooms and pans the picture locally by rewriting the TextureView's transform matrix, with no
 * device command sent. Each touch goes first to a ScaleGestureDetector, which multiplies
 * mScaleFactor, and to a MoveGestureDetector, which shifts the focus point. Only then is the
 * matrix rebuilt from that shared state: it is scaled from the top-left corner and translated so
 * the focus sits at the middle of the scaled picture, with the offset clamped so the picture
 * covers the view. One-finger events also reach a GestureDetector whose DecoderGestureListener
 * posts to the given Handler. resetOrientation rebuilds the same transform after a rotation.
 */
package uni.dcloud.io.uniplugin_module_exoplayer.listener;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;

import com.blankj.utilcode.util.ScreenUtils;

import uni.dcloud.io.uniplugin_module_exoplayer.listener.gestures.DecoderGestureListener;
import uni.dcloud.io.uniplugin_module_exoplayer.listener.gestures.MoveGestureDetector;

public class TextureListener implements View.OnTouchListener {

    private ScaleGestureDetector mScaleDetector;
    private MoveGestureDetector mMoveDetector;
    private TextureView textureView;
    private Matrix mMatrix;
    /**
     * Point in the view where the middle of the scaled picture is placed; set to the view center
     * by setDisplayMetrics and moved by drags.
     */
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    /**
     * Current zoom, kept between 1 and 3 by ScaleListener.
     */
    private float mScaleFactor = 1.f;
    private GestureDetector mDecoderGestureDetector;

    public TextureListener(Context context, Handler mHandler, TextureView textureView) {
        this.textureView = textureView;
        mMatrix = new Matrix();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mMoveDetector = new MoveGestureDetector(context, new MoveListener());
        mDecoderGestureDetector = new GestureDetector(context,
                new DecoderGestureListener(mHandler));
    }

    public void setDisplayMetrics(int w, int h) {
        // Integer division happens before the float store: w 1081 gives 540.
        mFocusX = w / 2;
        mFocusY = h / 2;
    }

    public void resetTextureView() {
        try {
            Matrix matrix = new Matrix();
            // Applies the identity transform but leaves mScaleFactor and the focus unchanged, so
            // the next onTouch puts the stored zoom back.
            matrix.reset();
            matrix.postScale(1.f, 1.f);
            textureView.setTransform(matrix);
            textureView.setAlpha(1f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTextureView(TextureView textureView) {
        // A null argument is ignored and the current view is kept.
        if (textureView != null) {
            this.textureView = textureView;
        }
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Only single-pointer events reach the tap detector; the scale and move detectors see
        // every event.
        if (event.getPointerCount() == 1) {
            mDecoderGestureDetector.onTouchEvent(event); // 双击
        }
        mScaleDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);

        // Half the scaled picture size, the distance from its middle to its left and top edges.
        float deltaX = textureView.getWidth() * mScaleFactor / 2;
        float deltaY = textureView.getHeight() * mScaleFactor / 2;

        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        float left = mFocusX - deltaX;
        float top = mFocusY - deltaY;
        // Clamps the offset to (1 - scale) * size <= left <= 0 and moves the focus to match.
        // Example: width 1000 at scale 2 gives deltaX 1000, so left stays within -1000..0 and
        // focus within 0..1000. At scale 1 both bounds are 0, which pins left to 0 and focus to
        // 500.
        if (left < (1 - mScaleFactor) * textureView.getWidth()) {
            left = (1 - mScaleFactor) * textureView.getWidth();
            mFocusX = left + deltaX;
        }
        if (top < (1 - mScaleFactor) * textureView.getHeight()) {
            top = (1 - mScaleFactor) * textureView.getHeight();
            mFocusY = top + deltaY;
        }
        if (left > 0) {
            left = 0;
            mFocusX = left + deltaX;
        }
        if (top > 0) {
            top = 0;
            mFocusY = top + deltaY;
        }
        // The translation is added after the scale, so it is in view pixels and is not scaled
        // again.
        mMatrix.postTranslate(left, top);
        textureView.setTransform(mMatrix);
        textureView.setAlpha(1f);

        return true;
    }

    private class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Factors multiply across events; 2.5 times 1.5 gives 3.75, which the clamp below
            // brings back to 3.
            mScaleFactor *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(1.0f, Math.min(mScaleFactor, 3.0f));
            return true;
        }
    }

    private class MoveListener extends
            MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            // Left and top follow the focus, so adding the finger movement to it moves the picture
            // with the finger.
            mFocusX += d.x;
            mFocusY += d.y;
            return true;
        }
    }

    // 处理旋转后TextureView翻转问题
    public void resetOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) { // 横屏转竖屏
            // Portrait and landscape rescale the focus to the new orientation, x by the current app
            // screen width/height ratio and y by 9/16 or 16/9; other values keep the focus and
            // only reapply the clamp below.
            mFocusX = mFocusX * ScreenUtils.getAppScreenWidth()
                    / ScreenUtils.getAppScreenHeight();
            mFocusY = mFocusY * 9.f / 16.f;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 竖屏转横屏
            mFocusX = mFocusX * ScreenUtils.getAppScreenWidth()
                    / ScreenUtils.getAppScreenHeight();
            mFocusY = mFocusY * 16.f / 9.f;
        }

        // Same rebuild and clamp as onTouch, using the view's current size and the focus rescaled
        // above.
        float deltaX = textureView.getWidth() * mScaleFactor / 2;
        float deltaY = textureView.getHeight() * mScaleFactor / 2;
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        float left = mFocusX - deltaX;
        float top = mFocusY - deltaY;
        if (left < (1 - mScaleFactor) * textureView.getWidth()) {
            left = (1 - mScaleFactor) * textureView.getWidth();
            mFocusX = left + deltaX;
        }
        if (top < (1 - mScaleFactor) * textureView.getHeight()) {
            top = (1 - mScaleFactor) * textureView.getHeight();
            mFocusY = top + deltaY;
        }
        if (left > 0) {
            left = 0;
            mFocusX = left + deltaX;
        }
        if (top > 0) {
            top = 0;
            mFocusY = top + deltaY;
        }
        mMatrix.postTranslate(left, top);
        textureView.setTransform(mMatrix);
        textureView.setAlpha(1f);
    }

    /**
     * Only resets state; the view keeps its transform until the next onTouch or resetOrientation,
     * and focus 0,0 is clamped to left/top 0 there.
     */
    public void resetFocus() {
        mScaleFactor = 1.f;
        mFocusX = 0.f;
        mFocusY = 0.f;
    }

}
