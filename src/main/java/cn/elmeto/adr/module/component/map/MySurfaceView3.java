/*
 * Shows a bitmap on a SurfaceView that the user pans with one finger and zooms with a two-finger
 * pinch. Zoom is held in scale (1 to maxScale) and the viewed centre in offsetX/offsetY, in bitmap
 * pixels. updateRects turns these into srcRect, the part of the bitmap shown, and dstRect, where
 * it lands in the view; clampRect then pushes srcRect back inside the bitmap. surfaceChanged
 * resets zoom and centre, as does setMapBitmap once the view has a size. Touch moves then adjust
 * them and redraw at once through drawFrame. Rect, zoom and centre changes and drawing all hold
 * the lock on the class object, which every instance shares.
 */
package cn.elmeto.adr.module.component.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class MySurfaceView3 extends SurfaceView implements
        SurfaceHolder.Callback, View.OnTouchListener {

    // 记录是拖拉照片模式还是放大缩小照片模式
    private int touchMode = 0;
    /**
     * Replaced in surfaceChanged; 4 is only the limit before the first size change.
     */
    private float maxScale = 4.0f;
    /**
     * 1 means the whole bitmap fits the view; updateRects forces any smaller value back to 1.
     */
    private float scale = 1.0f;
    private Bitmap mapBitmap;

    /**
     * 下面两个参数定义要用多大的屏幕来显示图片 后者指定SurfaceView的大小
     */
    private Rect srcRect = new Rect();
    // 源图的矩形框
    private Rect dstRect = new Rect();
    // 画布的矩形框（显示图片的第一个区域 第1个屏幕区域）

    int mapWidth;
    // 图片宽度
    int mapHeight;
    // 图片高度

    int viewWidth;
    // 屏幕（显示图片的区域宽度）
    int viewHeight;

    // 图片显示的位置以拖动的位置为中心
    private int offsetX;
    // X轴中心线
    private int offsetY;
    // Y轴中心线

    private PointF lastPoint = new PointF(); // 记录最后点位置
    /**
     * Used as a divisor while pinching. ACTION_POINTER_DOWN sets it, and starts the pinch, only when
     * the spacing is above 10 px.
     */
    private float lastSpacing = 0f; // 记录缩放前两个手指的距离

    private SurfaceHolder holder = null;

    public MySurfaceView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        holder.addCallback(this);
        setOnTouchListener(this);// 设置触碰事件监听
    }

    /**
     * Shows the bitmap. Once the view has its size, zoom and centre are reset as on a size change.
     */
    public void setMapBitmap(Bitmap bitmap) {
        // The class-wide lock keeps a new bitmap from being swapped in while a touch move or a
        // draw is using the old one.
        synchronized (MySurfaceView3.class) {
            mapBitmap = bitmap;
            // The bitmap must not be null, since its size is read at once.
            mapWidth = bitmap.getWidth();
            mapHeight = bitmap.getHeight();
            // Before the first surfaceChanged the view size is 0, so only the bitmap size is
            // stored; surfaceChanged does the layout later.
            if (viewWidth > 0 && viewHeight > 0) {
                surfaceChanged(holder, 0, viewWidth, viewHeight);
            }
        }
    }

    /**
     * Distance between pointers 0 and 1, so the event needs at least two pointers. E.g. (0,0) and
     * (30,40) give 50.
     */
    private static float spacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Keeps srcRect's width and height and moves it back inside the bitmap on each axis,
     * correcting the offset to match. With mapWidth 1000 and width 400, offsetX 100 becomes 200
     * (left 0, right 400), and offsetX 900 becomes 800 (left 600, right 1000).
     */
    private void clampRect() {
        int rw = srcRect.right - srcRect.left;
        int rh = srcRect.bottom - srcRect.top;

        // 如果向右移动后，右端的照片已经到达了边界，就必须考虑左端现在的显示是否合理
        if (offsetX - rw / 2 < 0) {
            offsetX = rw / 2;
            srcRect.left = 0;
            srcRect.right = rw;
        } else if (offsetX + rw / 2 >= mapWidth) { // 如果向左移动后，左端的照片已经到达了边界，就必须考虑右边现在显示是否合理
            offsetX = mapWidth - rw / 2;
            srcRect.right = mapWidth;
            srcRect.left = srcRect.right - rw;
        } else {
            srcRect.left = offsetX - rw / 2;
            srcRect.right = srcRect.left + rw;
        }

        // 如果向下移动后，下端的照片已经到达了边界，就必须考虑上边现在的显示是否合理
        if (offsetY - rh / 2 < 0) {
            offsetY = rh / 2;
            srcRect.top = 0;
            srcRect.bottom = rh;
        } else if (offsetY + rh / 2 >= mapHeight) { // 如果向上移动后，上端的照片已经到达了边界，就必须考虑下边现在显示是否合理
            offsetY = mapHeight - rh / 2;
            srcRect.bottom = mapHeight;
            srcRect.top = srcRect.bottom - rh;
        } else {
            srcRect.top = offsetY - rh / 2;
            srcRect.bottom = srcRect.top + rh;
        }
    }

    /**
     * Fits the bitmap's aspect ratio into the view for dstRect, grows it by scale up to the view
     * size, and centres it. It then sizes srcRect to the same aspect ratio around the current
     * offset.
     */
    private void updateRects() {

        // 图片的宽高比
        float mapRatio = 1.0f * mapWidth / mapHeight;
        int dstHeight;
        int dstWidth;
        // If the bitmap is relatively taller than the view, height fills the view; otherwise width
        // does. A 2000x1000 bitmap in a 1000x1000 view gives dst 1000x500.
        if (mapRatio < 1.0f * viewWidth / viewHeight) {
            dstHeight = viewHeight;
            dstWidth = (int) (dstHeight * mapRatio);
        } else {
            dstWidth = viewWidth;
            dstHeight = (int) (dstWidth / mapRatio);
        }

        // Zoom first enlarges the destination box until it fills the view on each axis; after that
        // only srcRect shrinks. At scale 2 the 1000x500 box becomes 1000x1000.
        if (scale > 1.0f) {
            dstWidth = Math.min(viewWidth, (int) (dstWidth * scale));
            dstHeight = Math.min(viewHeight, (int) (dstHeight * scale));
        } else {
            scale = 1.0f;
        }

        // 以下代码 用于指定画布在SurfaceView的第一屏幕区域位置
        dstRect.left = (viewWidth - dstWidth) / 2;
        dstRect.top = (viewHeight - dstHeight) / 2;
        dstRect.right = dstRect.left + dstWidth;
        dstRect.bottom = dstRect.top + dstHeight;

        // 使srcRect的矩形宽高比与dstRect一致，以免图片变形
        float dstRatio = 1.0f * dstWidth / dstHeight;
        // When dst is relatively wider than the bitmap, the source height is the bitmap height
        // divided by scale, and the width follows dstRatio; otherwise the reverse. In the scale 2
        // example, dstRatio 1 is below 2, so srcWidth is 2000/2 = 1000 and srcHeight is 1000,
        // drawn 1:1 into the view.
        int srcHeight;
        int srcWidth;
        if (dstRatio > mapRatio) { // 少高
            srcHeight = (int) (mapHeight / scale);
            srcWidth = (int) (srcHeight * dstRatio);
        } else {
            // 少宽
            srcWidth = (int) (mapWidth / scale);
            srcHeight = (int) (srcWidth / dstRatio);
        }
        // 指定图片的显示位置
        srcRect.left = offsetX - srcWidth / 2;
        // srcRect is not bounded here; the pinch path runs clampRect right after to bring it back
        // inside the bitmap.
        srcRect.top = offsetY - srcHeight / 2;
        srcRect.right = srcRect.left + srcWidth;
        srcRect.bottom = srcRect.top + srcHeight;
    }

    /**
     * Draws straight onto the surface on the calling thread, usually the touch handler.
     */
    private void drawFrame() {
        synchronized (MySurfaceView3.class){
            // Without a bitmap the canvas is not locked, since nothing would post it.
            if (mapBitmap == null) {
                return;
            }
            // lockCanvas returns null while no surface exists, and then nothing is drawn.
            Canvas canvas = getHolder().lockCanvas();
            if (canvas != null) {
                /**
                 * 画图片 mapBitmap 将指定的图片绘制到画布上
                 * 第一个参数代表要绘制的Bitmap对象
                 * 第二个参数src 绘制到画布上面的对象
                 * 第三个参数dst 第二个参数所表示的图层面积应该在画布上的第几块区域
                 */
                canvas.drawColor(Color.GRAY);
                // View areas outside dstRect keep the gray fill. For example, the 250 px bands
                // above and below a 2:1 bitmap in a square view at scale 1 stay gray.
                canvas.drawBitmap(mapBitmap, srcRect, dstRect, null);
                getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }

    // 重写onTouch触碰事件方法
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Masking strips the pointer index bits, so POINTER_DOWN and POINTER_UP match whichever
        // finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Lifting any finger ends the gesture. A finger left on the screen does not resume
            // dragging, because only the first finger's ACTION_DOWN sets mode 1.
            case MotionEvent.ACTION_POINTER_UP: // 手指离开触点，但屏幕并没有是唯一的触点时触发
            case MotionEvent.ACTION_UP:// 最后离开屏幕
                touchMode = 0;
                break;
            case MotionEvent.ACTION_DOWN: // 当屏幕上的第一个点被按压时被调用
                lastPoint.set(event.getX(), event.getY());
                touchMode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN: // 当屏幕上的多余一个点被按压时被调用
                float spacing = spacing(event);
                // Below 10 px the mode is left unchanged, so an ongoing one-finger drag continues.
                if (spacing > 10f) {
                    touchMode = 2;
                    lastSpacing = spacing;
                }
                break;
            case MotionEvent.ACTION_MOVE: // 当触点移动时被调用
                if (touchMode == 1) { // 单手指移动
                    // 当屏幕中只有一个触点时被调用
                    synchronized (MySurfaceView3.class) {
                        PointF cur = new PointF();
                        cur.set(event.getX(), event.getY());
                        // Deltas are taken between truncated coordinates: a move from 10.7 to 12.2
                        // counts as 2 px.
                        int dx = (int) cur.x - (int) lastPoint.x; // 移动了多少
                        int dy = (int) cur.y - (int) lastPoint.y;
                        // Each move is measured from the previous move, not from the touch-down
                        // point.
                        lastPoint = cur;
                        offsetX -= dx; // 往左(右)拉动了多少，中心就往相反的方向走
                        offsetY -= dy; // 往上(下)拉动了多少，中心就往相反的方向走
                        // Panning only shifts the rect without resizing it, so clampRect is enough
                        // and updateRects is skipped.
                        clampRect();
                        drawFrame();
                    }

                } else if (touchMode == 2) { // 双手指移动
                    // 当屏幕中有多个点被按压时
                    if (event.getPointerCount() != 1) { // 有两个点
                        synchronized (MySurfaceView3.class) {
                            float newSpacing = spacing(event);
                            // E.g. a spacing change from 100 to 120 gives ratio 1.2, taking scale
                            // 1.5 to 1.8 before the clamp.
                            float ratio = newSpacing / lastSpacing; // 缩放比例
                            lastSpacing = newSpacing;
                            this.scale *= ratio; // 往里捏，ratio<1
                            this.scale = Math.max(1f, Math.min(this.scale, maxScale)); // 最小能缩放到原始的大小，即scale=1
                            // Sizes are recomputed around the current centre first, then clamped.
                            // Reversing the two would leave a rect that is resized but out of
                            // bounds.
                            this.updateRects(); // 重新计算srcRect和dstRect
                            this.clampRect(); // 调整边缘
                            drawFrame();
                        }
                    }
                }
                break;
        }
        // Consuming every event, including ACTION_DOWN, keeps the later moves of the gesture
        // coming to this listener.
        return true;
    }

    // surfaceChanged : Surface被呈现的像素格式或尺寸发生改变是调用
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        synchronized (MySurfaceView3.class) {
            dstRect.set(0, 0, width, height);// 指定第一张图片所要显示的区域大小
            viewHeight = height;// 屏幕的高
            viewWidth = width;// 屏幕的宽
            // Limit is 4 times the smaller bitmap-to-view ratio, never below 1. A 2000x1000 bitmap
            // in a 1000x1000 view gets 4, a 500x500 one gets 2, and a 100x100 one gets 1, meaning
            // no zoom.
            maxScale = Math.max(1.0f, 4.0f * Math.min((float) mapHeight / viewHeight,
                    (float) mapWidth / viewWidth));
            // Any size change, or a new bitmap, drops the zoom and re-centres on the middle of the
            // bitmap.
            scale = 1.0f;
            offsetX = mapWidth / 2;// 指定显示第一张图片的中间区域，横向偏移量
            offsetY = mapHeight / 2;// 指定显示第一张图片的中间区域，纵向偏移量

            updateRects();

            // Before a bitmap is set, only the layout is computed; setMapBitmap calls this method
            // again to draw.
            if (mapBitmap != null) {
                drawFrame();
            }
        }
    }

    /**
     * Nothing is done on creation or destruction; layout and the first draw wait for
     * surfaceChanged.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

}
