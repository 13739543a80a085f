/*
 * An image view that pinch, double tap and drag zoom between the fitted size and four times that.
 * It moves the picture only through its own Matrix. fit() resets the matrix whenever the drawable
 * or the view size changes, zoom() scales it around a focus point and tracks the level in scale,
 * and keepInside() corrects the translation after every scale or drag. Each touch event goes to
 * both gesture detectors first, and single-finger moves then pan while zoomed.
 */
package app.wm.beautyapp.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class TouchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;
    private Matrix matrix;
    /**
     * Zoom relative to the fitted picture: 1 is the fit() state and MAX_SCALE is the cap.
     */
    private float scale = 1f;
    /**
     * Position of the finger that pans; each move shifts the image by its offset from here.
     */
    private final PointF last = new PointF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        // The MATRIX scale type makes the view draw through the matrix given to setImageMatrix
        // instead of fitting the image itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles: any zoom above fit goes back to fit, and otherwise the image
                // zooms to 2.5 times around the tapped point.
                if (scale > 1f) fit();
                else zoom(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor can call setImageDrawable before matrix is assigned, which is
        // why fit() checks matrix for null.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    // shows the whole image centred, unzoomed
    private void fit() {
        Drawable d = getDrawable();
        if (matrix == null || d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
        // Example: a 1000x500 image in a 500x500 view gives s = min(0.5, 1.0) = 0.5. The image is
        // drawn at 500x250 and moved down by 125 to centre it.
        float s = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        matrix.setScale(s, s);
        matrix.postTranslate((getWidth() - s * d.getIntrinsicWidth()) / 2, (getHeight() - s * d.getIntrinsicHeight()) / 2);
        scale = 1f;
        setImageMatrix(matrix);
    }

    private void zoom(float factor, float focusX, float focusY) {
        // Clamps the total zoom to between 1 and 4 and turns the request into the factor still
        // allowed. At scale 3 a factor of 2 gives newScale 4 and an applied factor of 4/3.
        float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = newScale / scale;
        scale = newScale;
        matrix.postScale(factor, factor, focusX, focusY);
        keepInside();
    }

    // centres the image on an axis where it is smaller than the view, else stops it leaving an edge
    private void keepInside() {
        Drawable d = getDrawable();
        if (d == null) return;
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, int size) {
        // Example on a 500 wide view: content spanning 50 to 350 is narrower, so it moves by
        // (500-300)/2-50 = 50. Wider content moves only to close a gap, so a start of 20 gives
        // -20.
        if (end - start <= size) return (size - (end - start)) / 2 - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, panning continues from the other one, so the
                // image does not jump to the lifted finger's position.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(index), event.getY(index));
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only while zoomed, with a single finger and no pinch in progress, so a
                // pinch does not also drag the image.
                if (scale > 1f && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    keepInside();
                }
                // Updated even when no pan happens, so the next pan starts without a jump.
                last.set(event.getX(), event.getY());
                break;
        }
        // while zoomed, the pager must not take the drag
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        // Returning true keeps the rest of the gesture coming, and both detectors need it.
        return true;
    }
}
