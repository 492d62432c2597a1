/*
 * Renders the world grid into an off-screen RGB_565 bitmap with tileSize pixels per cell. A cell
 * is drawn only when it or a neighbour is set in the world mask, with non-terrain tiles laid over
 * a field tile. The player sprite (or "@") and a wall overlay built from the mask go on top. draw
 * is gated by a dirty flag that invalidate sets and draw clears. The getCenter methods give the
 * player's centre in buffer pixels, and onClick turns a buffer point into a move relative to the
 * player. The renderer registers itself with the host after all resources are loaded.
 */
package cn.elmeto.adr.module.component.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import cn.elmeto.adr.module.LocalizedBase;
import cn.elmeto.adr.module.contracts.WorldHost;
import cn.elmeto.adr.module.storage.model.WorldModel;

import com.orhanobut.logger.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TileMapRenderer extends LocalizedBase implements MapRenderer{

    /**
     * Static, so when the constructor falls back to 16 px the smaller size persists for later
     * instances too.
     */
    public static int tileSize = 32;

    Bitmap buffer;
    Canvas canvas;
    Map<String, Bitmap> tileBitmaps;
    WorldHost game;
    WorldModel world;
    private Bitmap flagBitmap;
    private Paint grayPaint;
    /**
     * Cells per side, 2 * RADIUS + 1. E.g. RADIUS 30 gives 61 cells and a 1952 px square buffer at
     * 32 px.
     */
    int gridSize = 0;
    /**
     * Starts dirty so the first poll of the render loop draws.
     */
    private boolean dirty = true;
    private Paint textPaint;
    private Paint paint;
    private int bitmapWidth;
    private int bitmapHeight;
    private Context context;
    private List<Bitmap> wallBitmaps;
    private Bitmap playerBitmap;

    public TileMapRenderer(WorldHost game, Context context) {
        this.context = context;
        this.game = game;
        this.world = game.getModel();
        gridSize = world.RADIUS * 2 + 1;
        bitmapWidth = tileSize * gridSize;
        bitmapHeight = bitmapWidth;
        // RGB_565 uses 2 bytes per pixel, so a 1952 px square buffer needs about 7.6 MB.
        Bitmap.Config config = Bitmap.Config.RGB_565;
        try {
            buffer = Bitmap.createBitmap(bitmapWidth, bitmapHeight, config);
        } catch (Throwable t) {
            // On OutOfMemoryError with tiles above 16 px, one retry is made at 16 px, which
            // quarters the memory. Any other error, or a second failure, propagates.
            if (t instanceof OutOfMemoryError && tileSize > 16 && buffer == null) {
                tileSize = 16;
                bitmapWidth = tileSize * gridSize;
                bitmapHeight = bitmapWidth;
                buffer = Bitmap.createBitmap(bitmapWidth, bitmapHeight, config);
            } else {
                throw t;
            }
        }
        canvas = new Canvas(buffer);
        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text fills a cell, since tiles without an image are drawn as their name.
        textPaint.setTextSize(tileSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        // The copy keeps textPaint's size and alignment. The zero-saturation filter then turns
        // bitmaps drawn with this paint grayscale.
        grayPaint = new Paint(textPaint);
        grayPaint.setColor(Color.GRAY);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        grayPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
        paint = new Paint();
        paint.setAntiAlias(true);
        loadTiles();
        loadWalls();
        // Registration comes last, after the buffer, paints and images are ready.
        game.setMapView(this);
    }

    /**
     * Reads "img/<key>.png" from the assets. A null or empty key, a missing asset, or any decode
     * error yields null. The stream is closed even when decoding throws.
     */
    private Bitmap loadBitmap(String key) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(key)) {
            try {
                key = "img/" + key + ".png";
                InputStream in = context.getAssets().open(key);
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    /**
     * Cell coordinates become buffer pixels: at 32 px, cell (3,2) covers (96,64) to (128,96).
     */
    private void drawTile(String tileName, int x, int y) {
        float left = tileSize * x;
        float top = tileSize * y;
        float right = left + tileSize;
        float bottom = top + tileSize;
        RectF rect = new RectF(left, top, right, bottom);
        Bitmap bitmap = null;
        boolean seen = true;

        // A trailing '!' marks an unseen tile and is stripped before lookup. A lone "!" is kept as
        // is, since length must exceed 1.
        if (tileName != null && tileName.length() > 1
                && tileName.charAt(tileName.length() - 1) == '!') {
            seen = false;
            tileName = tileName.substring(0, tileName.length() - 1);
        }
        if (tileBitmaps.containsKey(tileName)) {
            bitmap = tileBitmaps.get(tileName);
        }
        boolean used = false;
        // An outpost tile "P" is grayed when the world reports the outpost at this cell as used.
        if ("P".equals(tileName)) {
            used = world.isOutpostUsed(x, y);
        }
        // With an image, the tile is drawn normally or gray, plus the flag overlay when unseen.
        // Without one, its name is drawn as text, gray when unseen.
        if (bitmap != null) {
            if (seen && !used) {
                canvas.drawBitmap(bitmap, null, rect, null);
            } else {
                canvas.drawBitmap(bitmap, null, rect, grayPaint);
            }
            if (!seen) {
                canvas.drawBitmap(flagBitmap, null, rect, null);
            }
        } else if (!seen) {
            canvas.drawText(tileName, (left + right) / 2, (top + bottom) / 2
                    - getTextOffset(), grayPaint);
        } else {
            canvas.drawText(tileName, (left + right) / 2, (top + bottom) / 2
                    - getTextOffset(), textPaint);
        }
    }

    /**
     * Loads img/0.png to img/15.png. The index is the 4-bit corner code built in drawWalls;
     * missing images stay as null entries and are skipped when drawing.
     */
    private void loadWalls() {
        // 加载图片
        wallBitmaps = new ArrayList<Bitmap>();
        for (int i = 0; i < 16; i++) {
            Bitmap bmp = loadBitmap("" + i);
            wallBitmaps.add(bmp);
        }
    }

    /**
     * Each image is named by the lowercased TILE key and stored under the TILE value, which is
     * what map cells hold. The FIELD entry, for instance, loads img/field.png. Tiles without an
     * image fall back to text.
     */
    private void loadTiles() {
        tileBitmaps = new HashMap<String, Bitmap>();
        playerBitmap = loadBitmap("player");
        flagBitmap = loadBitmap("flag");
        for (Map.Entry<String, String> e : WorldModel.TILE.entrySet()) {
            String key = e.getKey().toLowerCase();
            String val = e.getValue();
            try {
                tileBitmaps.put(val, loadBitmap(key));
            } catch (Exception ee) {
            }
        }
    }

    /**
     * Visits the (gridSize+1)^2 grid vertices; each wall tile is shifted half a cell so it centres
     * on a vertex. The four cells around the vertex give a code of 1, 2, 4 and 8 for nw, ne, sw
     * and se, with cells off the grid counted as false. Only mask[x][y] set gives 4.
     */
    private void drawWalls() {
        for (int x = 0; x < gridSize + 1; x++) {
            for (int y = 0; y < gridSize + 1; y++) {
                float left = (x - 0.5f) * tileSize;
                float top = (y - 0.5f) * tileSize;
                float right = left + tileSize;
                float bottom = top + tileSize;

                boolean[][] mask = world.mask;

                boolean ne = x > 0 && y > 0 ? mask[x - 1][y - 1] : false;
                boolean nw = x < gridSize && y > 0 ? mask[x][y - 1] : false;
                boolean se = x > 0 && y < gridSize ? mask[x - 1][y] : false;
                boolean sw = x < gridSize && y < gridSize ? mask[x][y] : false;
                int corner = 0;
                if (nw)
                    corner += 1;
                if (ne)
                    corner += 2;
                if (sw)
                    corner += 4;
                if (se)
                    corner += 8;
                Bitmap bmp = null;
                // A code with no loaded image draws nothing.
                if (wallBitmaps != null && wallBitmaps.size() > corner) {
                    bmp = wallBitmaps.get(corner);
                }
                if (bmp != null) {
                    RectF rect = new RectF(left, top, right, bottom);
                    canvas.drawBitmap(bmp, null, rect, null);
                }
            }
        }
    }

    /**
     * ascent is negative, so this is the distance from the glyph centre to the baseline. E.g.
     * ascent -30 and descent 8 give -11, and subtracting it lowers the baseline by 11 to centre
     * the text.
     */
    private int getTextOffset() {
        return (int) ((textPaint.descent() + textPaint.ascent()) / 2);
    }

    /**
     * x and y are buffer pixels. The clicked cell is compared with the player's cell across the
     * two diagonals, and exactly one direction fires when the click lies strictly inside a
     * quadrant. With the player at (10,10), cell (10,7) gives dx 0 and dy -3, which moves north. A
     * click on a diagonal or on the player's own cell moves nowhere.
     */
    public final void onClick(float x, float y) {
        int clickX, clickY, w, h;
        w = h = tileSize;
        clickX = (int) (x / w);
        clickY = (int) (y / h);
        int dx = clickX - world.curPos[0];
        int dy = clickY - world.curPos[1];

        Logger.i("clickX:" + x + "/" + clickX + " clickY:" + y + "/" + clickY + " @x:" + world.curPos[0] + " @y:" + world.curPos[1]);

        if (dx > dy && dx < -dy) {
            // up
            game.moveNorth();
        }
        if (dx < dy && dx > -dy) {
            // down
            game.moveSouth();
        }
        if (dx < dy && dx < -dy) {
            // left
            game.moveWest();
        }
        if (dx > dy && dx > -dy) {
            // right
            game.moveEast();
        }
    }

    @Override
    public final boolean isDirty() {
        return dirty;
    }

    @Override
    public final void draw() {
        // The flag is cleared before drawing, so an invalidate arriving mid-draw still triggers
        // another draw.
        dirty = false;
        // Blue marks every cell left undrawn.
        canvas.drawColor(Color.BLUE);
        for (int x = 0; x < gridSize; x++) {
            for (int y = 0; y < gridSize; y++) {
                boolean aura = false;
                // A cell is drawn only when it or one of its eight neighbours is set in the mask;
                // neighbours off the grid are skipped.
                for (int[] cur : new int[][]{{-1, -1}, {0, -1}, {1, -1},
                        {-1, 0}, {0, 0}, {1, 0}, {-1, 1}, {0, 1}, {1, 1}}) {
                    int mx = x + cur[0];
                    int my = y + cur[1];
                    if (mx < 0 || mx >= gridSize || my < 0 || my >= gridSize) {
                        continue;
                    }
                    if (world.mask[mx][my]) {
                        aura = true;
                        break;
                    }
                }
                if (!aura) {
                    continue;
                }
                String tileName = world.map[x][y];
                if (tileName != null) {
                    // Non-terrain tiles go on top of the field tile, so their cell is not left
                    // blue behind them.
                    if (!world.isTerrain(tileName)) {
                        drawTile(WorldModel.TILE.get("FIELD"), x, y);
                    }
                    drawTile(tileName, x, y);
                }
            }
        }
        // The sprite sheet is split 4x4. The last direction picks the row (d % 4), always from
        // column 0. A 128 px sheet with d = 2 draws the 32 px frame at top 64.
        int d = world.getLastDir();
        if (playerBitmap != null) {
            float left = world.curPos[0] * tileSize;
            float top = world.curPos[1] * tileSize;
            float right = left + tileSize;
            float bottom = top + tileSize;
            RectF rect = new RectF(left, top, right, bottom);
            Rect src = new Rect();
            int width = playerBitmap.getWidth();
            int height = playerBitmap.getHeight();
            int frames = 4;
            int w = width / frames;
            int h = height / frames;
            src.left = 0;
            src.top = h * (d % frames);
            src.right = src.left + w;
            src.bottom = src.top + h;
            canvas.drawBitmap(playerBitmap, src, rect, null);
        } else {
            // Without a player image, "@" is drawn as text in the player's cell.
            drawTile("@", world.curPos[0], world.curPos[1]);
        }
        // Walls are drawn last, over both tiles and player.
        drawWalls();
    }

    @Override
    public final void invalidate() {
        // Only sets the flag; the render loop's isDirty poll does the actual drawing.
        dirty = true;
    }

    @Override
    public final float getCenterX() {
        // Centre of the player's cell in buffer pixels: column 5 at 32 px gives 176.
        return (world.curPos[0] + 0.5f) * tileSize;
    }

    @Override
    public final float getCenterY() {
        return (world.curPos[1] + 0.5f) * tileSize;
    }

    /**
     * Returns the live buffer that draw keeps writing into, not a copy.
     */
    public final Bitmap getBuffer() {
        return buffer;
    }

    public final float getViewScale() {
        // Grid size over 11: 61 cells give about 5.55.
        return gridSize / 11f;
    }
}
