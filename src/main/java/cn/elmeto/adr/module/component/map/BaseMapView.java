/*
 * Shows a pannable, zoomable region of a bitmap on a SurfaceView and turns touch gestures into
 * pans, pinch zooms and taps. The view state (centerX/centerY, zoom, bitmapRect, screenRect,
 * scaleX/scaleY) is rebuilt by computeScaleRects and then updateDestRect whenever the surface
 * size, bitmap or zoom changes. Each change sets dirty so needsFrame tells a drawing thread to
 * call drawFrame. State changes and drawing synchronize on the SurfaceHolder. No layout happens
 * until surfaceChanged supplies the view size and sets ready; before that, setBitmap and setZoom
 * only store values.
 */
package cn.elmeto.adr.module.component.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.elmeto.tools.FileUtils;

import com.orhanobut.logger.Logger;

/**
 * Base class that shows part of a bitmap with pan and zoom. bitmapRect is the bitmap region shown
 * and screenRect is the screen region it fills, in the order passed to drawBitmap. Bitmap
 * coordinates come from screen coordinates via scaleX/scaleY.
 */
public abstract class BaseMapView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener, MapListener {
    /**
     * Cached bitmap size, refreshed by setBitmap; resetLayout centres on its middle and panning
     * clamps the centre to 0..width and 0..height.
     */
    protected int bitmapHeight;
    protected int bitmapWidth;
    protected Bitmap bitmap;
    protected Paint paint;
    protected SurfaceHolder holder = null;
    /**
     * Set only in surfaceChanged; computeScaleRects divides by these, which is why layout waits
     * for ready.
     */
    protected int viewWidth;
    protected int viewHeight;

    private Context context;

    /**
     * False until the first resetLayout; setBitmap and setZoom skip layout while it is false.
     */
    private boolean ready;
    /**
     * 0 idle, 1 finger down without moving past the slop, 2 pinch, 3 drag.
     */
    private int touchMode = 0;

    /**
     * Upper zoom bound used by setZoom and pinching; the lower bound is always 1.
     */
    private float maxZoom = 4;
    /**
     * Bitmap pixels per screen pixel along each axis, recomputed in computeScaleRects.
     */
    private float scaleX;
    private float scaleY;
    private float zoom = 1;

    private Rect bitmapRect = new Rect();
    private Rect screenRect = new Rect();

    private boolean dirty;

    /**
     * Previous pointer position, used for drag deltas and the slop test.
     */
    private PointF lastTouch = new PointF();

    /**
     * Finger spacing at the previous pinch event; the ratio of new to old spacing scales zoom.
     */
    private float lastDistance = 0f;

    /**
     * Bitmap-space point that bitmapRect is centred on.
     */
    private int centerX;
    private int centerY;

    /**
     * Requested centre set by centerOn or resetLayout; snapToTarget copies it into
     * centerX/centerY.
     */
    private int targetX;
    private int targetY;

    public BaseMapView(Context context) {
        super(context);
        this.context = context;
        holder = getHolder();
        holder.addCallback(this);
        setOnTouchListener(this);
    }

    /**
     * Needs at least two pointers; e.g. pointers at (0,0) and (30,40) give 50.
     */
    private static float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void snapToTarget() {
        // Under the holder lock, so the drawing thread never sees a half-moved rect.
        synchronized (holder) {
            centerX = targetX;
            centerY = targetY;
            updateDestRect();
            dirty = true;
        }
    }

    /**
     * Recentres on the bitmap middle and recomputes both rects, then marks the view ready.
     */
    private void resetLayout() {
        paint = new Paint();
        paint.setAntiAlias(true);

        centerX = targetX = bitmapWidth / 2;
        centerY = targetY = bitmapHeight / 2;

        // computeScaleRects must run first because updateDestRect keeps bitmapRect's current size
        // and only moves it.
        computeScaleRects();
        updateDestRect();

        dirty = true;
        ready = true;

    }

    /**
     * Example: a 200-wide bitmapRect with centerX 300 becomes left 200, right 400.
     */
    private void updateDestRect() {
        int widthInterval = bitmapRect.right - bitmapRect.left;
        int heightInterval = bitmapRect.bottom - bitmapRect.top;
        bitmapRect.left = centerX - (widthInterval / 2);
        bitmapRect.right = widthInterval + bitmapRect.left;
        bitmapRect.top = centerY - (heightInterval / 2);
        bitmapRect.bottom = heightInterval + bitmapRect.top;
    }

    /**
     * Chooses the layout mode; read only by computeScaleRects, so a change shows at the next
     * layout.
     */
    public boolean fitInside = false;

    private void computeScaleRects() {
        float bitmapAspect = (bitmapWidth * 1f) / (bitmapHeight);

        if (fitInside) {
            // FIT INSIDE
            // take bitmap width or height

            int fitHeight, fitWidth;
            // Example: bitmap 1000x500 (aspect 2) in an 800x800 view (aspect 1) takes the else
            // branch, giving fitWidth 800 and fitHeight 400.
            if (bitmapAspect < (viewWidth * 1.0f) / viewHeight) {
                fitHeight = viewHeight;
                fitWidth = (int) (fitHeight * bitmapAspect);
            } else {
                fitWidth = viewWidth;
                fitHeight = (int) (fitWidth / bitmapAspect);
            }

            // Zoom above 1 grows the on-screen area up to the view size; zoom of 1 or less is
            // reset to 1.
            if (zoom > 1) {
                fitWidth = Math.min(viewWidth, (int) (fitWidth * zoom));
                fitHeight = Math.min(viewHeight, (int) (fitHeight * zoom));
            } else {
                zoom = 1;
            }

            // Centres screenRect in the view, leaving bars on the sides that were not filled.
            screenRect.left = (viewWidth - fitWidth) / 2;
            screenRect.top = (viewHeight - fitHeight) / 2;
            screenRect.right = screenRect.left + fitWidth;
            screenRect.bottom = screenRect.top + fitHeight;

            // The source region takes screenRect's aspect, with zoom dividing the bitmap height or
            // width: for an 800x400 screenRect and a 1000x500 bitmap at zoom 1, the ratios are
            // equal, so newDestX is 1000 and newDestY is 500.
            float screenRatio = (screenRect.right - screenRect.left) * 1.0f / (screenRect.bottom - screenRect.top);
            int newDestX, newDestY;
            // make the image on screen appear same aspect ratio as its bitmap
            if (screenRatio > bitmapAspect) {
                newDestY = (int) (bitmapHeight / zoom);
                newDestX = (int) (newDestY * screenRatio);
            } else {
                newDestX = (int) (bitmapWidth / zoom);
                newDestY = (int) (newDestX / screenRatio);
            }

            // copy bitmap between source size centered around destX,Y
            bitmapRect.left = centerX - (newDestX / 2);
            bitmapRect.top = centerY - (newDestY / 2);
            bitmapRect.right = newDestX + bitmapRect.left;
            bitmapRect.bottom = newDestY + bitmapRect.top;

            // Continuing the example, 1000/800 gives scaleX 1.25.
            scaleX = (bitmapRect.right - bitmapRect.left) * 1.0f / (screenRect.right - screenRect.left);
            scaleY = (bitmapRect.bottom - bitmapRect.top) * 1.0f / (screenRect.bottom - screenRect.top);

        } else {
            // FIT OUTSIDE
            float viewAspect = (viewWidth * 1f) / (viewHeight);

            // Starts from the bitmap size divided by zoom and widens one axis to match the view
            // aspect. Example: bitmap 1000x500 in a 400x400 view at zoom 1 gives newHeight
            // max(2*500/1, 500) = 1000 and display 400x400, so the scale is 2.5.
            float newWidth = bitmapWidth / zoom, newHeight = bitmapHeight / zoom;
            float displayWidth, displayHeight;

            if (viewAspect > bitmapAspect) {
                newWidth = Math.max((viewAspect / bitmapAspect) * newWidth, bitmapWidth);

                displayHeight = viewHeight;
                displayWidth = newWidth / newHeight * displayHeight;

            } else {
                newHeight = Math.max(bitmapAspect * newHeight / viewAspect, bitmapHeight);

                displayWidth = viewWidth;
                displayHeight = newHeight / newWidth * displayWidth;
            }

            // copy bitmap between source size centered around destX,Y
            bitmapRect.left = centerX - ((int) (newWidth / 2f));
            bitmapRect.top = centerY - ((int) (newHeight / 2f));
            bitmapRect.right = (int) newWidth + bitmapRect.left;
            bitmapRect.bottom = (int) newHeight + bitmapRect.top;
            // screenRect is centred in the view, like the source region is centred on the bitmap
            // centre.
            screenRect.left = (int) ((viewWidth - displayWidth) / 2f);
            screenRect.top = (int) ((viewHeight - displayHeight) / 2f);
            screenRect.right = (int) (displayWidth + screenRect.left);
            screenRect.bottom = (int) (displayHeight + screenRect.top);
            scaleX = (bitmapRect.right - bitmapRect.left) * 1.0f / (screenRect.right - screenRect.left);
            scaleY = (bitmapRect.bottom - bitmapRect.top) * 1.0f / (screenRect.bottom - screenRect.top);
        }
    }

    /**
     * 20sp converted to pixels on each call; smaller moves keep a touch counted as a tap.
     */
    private int touchSlop() {
        return (int) FileUtils.spToPx(context, 20.0F);
    }

    /**
     * Draws the visible part of the bitmap onto the surface.
     */
    @Override
    public final void drawFrame() {
        Canvas canvas = null;
        try {
            synchronized (holder) {
                // lockCanvas returns null when the surface is unavailable, so nothing is drawn
                // then.
                canvas = getHolder().lockCanvas();

                if (canvas != null && bitmap != null)
                {
                    // The black fill covers any area outside screenRect.
                    canvas.drawColor(Color.BLACK);
                    canvas.drawBitmap(bitmap, bitmapRect, screenRect, paint);
                    // Cleared only after a real draw. If no canvas was obtained, needsFrame keeps
                    // reporting work.
                    dirty = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null) {
                getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Does not re-clamp the current zoom; it applies at the next setZoom or pinch.
     */
    public final void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public final void centerOn(float x, float y) {
        // Coordinates are truncated to whole bitmap pixels and the view moves at once.
        targetX = (int) (x);
        targetY = (int) (y);
        snapToTarget();
    }

    /**
     * Null is ignored. A new bitmap recentres the view via resetLayout once ready; otherwise
     * surfaceChanged does the layout later.
     */
    public final void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            synchronized (holder) {
                this.bitmap = bitmap;
                if (bitmapHeight != this.bitmap.getHeight() || bitmapWidth != this.bitmap.getWidth()) {
                    bitmapHeight = this.bitmap.getHeight();
                    bitmapWidth = this.bitmap.getWidth();
                }

                if (ready) {
                    resetLayout();
                    dirty = true;
                }
            }
        }
    }

    /**
     * Clamped to [1, maxZoom]: with maxZoom 4, 6 becomes 4 and 0.5 becomes 1. Before ready, the
     * value is stored for the first resetLayout.
     */
    public final void setZoom(float zoom) {
        synchronized (holder) {
            this.zoom = zoom;
            this.zoom = Math.max(1f, Math.min(this.zoom, maxZoom));

            if (ready) {
                computeScaleRects();
                updateDestRect();
                dirty = true;
            }
        }
    }

    /**
     * Receives the bitmap coordinates of a tap.
     */
    protected abstract void onPanRequested(float x, float y);

    @Override
    public final boolean needsFrame() {
        return dirty;
    }

    @Override
    public final void requestFrame() {
        dirty = true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_MASK removes the pointer index, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                // Start new gesture
                touchMode = 1;
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Only a gesture still in mode 1, never dragged or pinched, counts as a tap.
                // Lifting any finger ends the gesture.
                if (touchMode == 1)
                {
                    float x = event.getX();
                    float y = event.getY();

                    // recenter unless the target lies in the middle half of the visible region
                    if (!(targetX > (bitmapRect.left + bitmapRect.width() / 4)
                            && targetX < (bitmapRect.right - bitmapRect.width() / 4)
                            && targetY > (bitmapRect.top + bitmapRect.height() / 4)
                            && targetY < (bitmapRect.bottom - bitmapRect.height() / 4))) {
                        snapToTarget();
                    } else {
                        // Screen to bitmap conversion. With screenRect.left 0, bitmapRect.left -50
                        // and scaleX 0.5, a tap at x 100 maps to bitmap x 0.
                        onPanRequested(bitmapRect.left + ((x - screenRect.left) * scaleX), bitmapRect.top
                                + ((y - screenRect.top) * scaleY));
                    }
                }
                touchMode = 0;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a second finger more than 10 px away starts a pinch; otherwise the mode is
                // unchanged.
                float distance = distance(event);
                // Start pinch to zoom or multi-click
                if (distance > 10f) {
                    touchMode = 2;
                    lastDistance = distance;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // In modes 0 and 2, only moves with more than one pointer zoom; single-pointer
                // moves do nothing.
                if (touchMode != 1 && touchMode != 3) {
                    if (event.getPointerCount() != 1) {
                        // Pinch to zoom. Get spacing between fingers, compare with last
                        // event
                        synchronized (holder) {
                            float distanceNew = distance(event);
                            // Example: spacing going from 100 to 120 gives 1.2, so zoom 2 becomes
                            // 2.4 before clamping.
                            float pctChange = distanceNew / lastDistance;
                            lastDistance = distanceNew;
                            zoom *= pctChange;
                            zoom = Math.max(1f, Math.min(zoom, maxZoom));
                            computeScaleRects();
                            updateDestRect();
                            dirty = true;
                        }
                    }
                    break;
                }
                // Moves within the slop on both axes keep the gesture a tap; a larger move
                // switches to drag mode 3.
                if ((touchMode == 1) && Math.abs(lastTouch.x - event.getX()) < touchSlop() && Math.abs(lastTouch.y
                        - event.getY()) < touchSlop()) {
                    break;
                }
                touchMode = 3;
                synchronized (holder) {
                    PointF pF = new PointF();
                    pF.set(event.getX(), event.getY());

                    // Screen deltas times scale give bitmap deltas, and the centre moves opposite
                    // to the finger: 10 px right at scaleX 2.5 lowers centerX by 25.
                    int deltaX = (int) pF.x - (int) lastTouch.x;
                    int deltaY = (int) pF.y - (int) lastTouch.y;
                    lastTouch = pF;
                    centerX -= deltaX * scaleX;
                    centerY -= deltaY * scaleY;

                    // Only the centre is clamped to the bitmap, so the view edges can still extend
                    // past it.
                    if (centerX < 0) {
                        centerX = 0;
                    }

                    if (centerY < 0) {
                        centerY = 0;
                    }

                    if (centerX > bitmapWidth) {
                        centerX = bitmapWidth;
                    }

                    if (centerY > bitmapHeight) {
                        centerY = bitmapHeight;
                    }

                    updateDestRect();

                    dirty = true;
                }
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        Logger.d("click");
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The parameter shadows the field, so the lock is taken on the field. The size must be
        // stored before resetLayout, because computeScaleRects reads it and replaces screenRect.
        synchronized (this.holder) {
            screenRect.set(0, 0, width, height);
            this.viewHeight = height;
            this.viewWidth = width;

            resetLayout();

            if (bitmap != null) {
                dirty = true;
            }
        }
    }
}
