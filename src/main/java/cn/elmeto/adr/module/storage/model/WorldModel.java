/*
 * Generates and holds a square tile map of side 2*RADIUS+1 with the village at its centre. create
 * sizes the world from its name, fills terrain ring by ring outward, scatters landmarks at set
 * move distances outside world0, and puts the player at the village; update brings a model Gson
 * restored in line with its name. Moves shift curPos within the grid and light a diamond of the
 * mask around it. The static cache and scout flags are shared by all models; create reads and then
 * clears both.
 */
package cn.elmeto.adr.module.storage.model;

import cn.elmeto.adr.module.event.data.Encounter;
import cn.elmeto.adr.module.event.data.Setpieces;
import cn.elmeto.adr.module.event.model.BaseEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One world map, saved inside State by Gson. The village sits at [RADIUS, RADIUS]; distances are
 * counted in moves (|dx| + |dy|). A trailing "!" on a landmark tile marks it as visited.
 */
public class WorldModel {
    /**
     * Vectors are {dx, dy} added to curPos; map is indexed [x][y] with y growing southward.
     */
    public static final int[] NORTH = {0, -1};
    public static final int[] SOUTH = {0, 1};
    public static final int[] EAST = {1, 0};
    public static final int[] WEST = {-1, 0};

    /**
     * TILE maps names to the one-letter codes kept in map; LANDMARKS is keyed by code and placed
     * in the order added.
     */
    public static final Map<String, String> TILE = new LinkedHashMap<>();
    public static final Map<String, Landmark> LANDMARKS = new LinkedHashMap<>();

    static {
        TILE.put("VILLAGE", "V");
        TILE.put("FOREST", "T");
        TILE.put("FIELD", ",");
        TILE.put("BARRENS", ".");
        TILE.put("ROAD", "#");
        TILE.put("OUTPOST", "P");
        TILE.put("IRON_MINE", "I");
        TILE.put("COAL_MINE", "C");
        TILE.put("SULPHUR_MINE", "S");
        TILE.put("SHIP", "W");
        TILE.put("CACHE", "K");
        TILE.put("SWAMP", "M");
        TILE.put("CAVE", "A");
        TILE.put("TOWN", "O");
        TILE.put("CITY", "Y");
        TILE.put("HOUSE", "H");
        TILE.put("BATTLEFIELD", "F");
        TILE.put("BOREHOLE", "B");
        TILE.put("EXECUTIONER", "X");
        // After the label come the least and greatest distance in moves and the count: six
        // outposts, each 2 to 30 moves out.
        addLandmark("OUTPOST", "outpost", "outpost", 2, 30, 6);
        addLandmark("IRON_MINE", "ironmine", "iron mine", 5, 8, 1);
        addLandmark("COAL_MINE", "coalmine", "coal mine", 10, 15, 1);
        addLandmark("SULPHUR_MINE", "sulphurmine", "sulphur mine", 20, 25, 1);
        addLandmark("SHIP", "ship", "old ship", 28, 30, 1);
        addLandmark("CACHE", "cache", "cache", 10, 25, 1);
        addLandmark("SWAMP", "swamp", "swamp", 15, 25, 1);
        addLandmark("CAVE", "cave", "cave", 3, 10, 5);
        addLandmark("TOWN", "town", "town", 10, 20, 6);
        addLandmark("CITY", "city", "city", 20, 28, 3);
        addLandmark("HOUSE", "house", "old house", 2, 10, 8);
        addLandmark("BATTLEFIELD", "battlefield", "battlefield", 18, 28, 5);
        addLandmark("BOREHOLE", "borehole", "borehole", 15, 28, 8);
        addLandmark("EXECUTIONER", "executioner", "dark tower", 28, 30, 1);
    }

    // Settings for the next create (cache) and for lighting (scout); Gson skips statics.
    private static boolean cache;
    private static boolean scout;

    /**
     * Gson saves these; configure rederives the first four from the world name on both create and
     * update.
     */
    public int RADIUS;
    public String HOME;
    public int MOVES_PER_FOOD;
    public int MOVES_PER_WATER;
    /**
     * map and mask are indexed [x][y]; a true mask entry marks a tile already seen.
     */
    public String[][] map;
    public boolean[][] mask;
    public int[] curPos;
    private int lastDir;
    private List<String> usedOutposts = new ArrayList<>();

    private static void addLandmark(String tile, String scene, String label, int min, int max, int num) {
        Landmark lm = new Landmark();
        lm.scene = scene;
        lm.label = label;
        lm.minRadius = min;
        lm.maxRadius = max;
        lm.num = num;
        LANDMARKS.put(TILE.get(tile), lm);
    }

    public static void setCache() {
        cache = true;
    }

    public static void setScout() {
        scout = true;
    }

    /**
     * "world0" is the small hunting ground by the village: no landmarks and no supply clocks.
     * Any other name is the journey world. Both pending settings are used up here.
     */
    public static WorldModel create(String name) {
        WorldModel wm = new WorldModel();
        wm.configure(name);
        wm.generate(name);
        // Clearing after generate limits a setCache or setScout call to the one world built next.
        cache = false;
        scout = false;
        return wm;
    }

    private void configure(String name) {
        boolean hunt = "world0".equals(name);
        RADIUS = hunt ? 5 : 30;
        HOME = hunt ? "outside" : "path";
        MOVES_PER_FOOD = hunt ? 0 : 5;
        MOVES_PER_WATER = hunt ? 0 : 2;
    }

    /**
     * Brings a model loaded from an older save up to date; a grid of another size is rebuilt.
     */
    public void update(String name) {
        configure(name);
        if (usedOutposts == null)
            usedOutposts = new ArrayList<>();
        // A saved grid whose side is not 2*RADIUS+1, such as 61 for the journey world, is
        // regenerated, losing its map and mask.
        if (map == null || mask == null || curPos == null || map.length != 2 * RADIUS + 1)
            generate(name);
    }

    private void generate(String name) {
        int size = 2 * RADIUS + 1;
        map = new String[size][size];
        mask = new boolean[size][size];
        map[RADIUS][RADIUS] = TILE.get("VILLAGE");
        // Rings go outward by move distance up to 2*RADIUS, the corners, so each tile's neighbour
        // one step nearer the village is filled before it.
        for (int r = 1; r <= 2 * RADIUS; r++)
            for (int x = 0; x < size; x++)
                for (int y = 0; y < size; y++)
                    if (distance(x, y) == r)
                        map[x][y] = chooseTerrain(x, y, r);
        if (!"world0".equals(name))
            for (Map.Entry<String, Landmark> e : LANDMARKS.entrySet())
                if (cache || !e.getKey().equals(TILE.get("CACHE")))
                    for (int n = 0; n < e.getValue().num; n++)
                        place(e.getKey(), e.getValue());
        curPos = new int[2];
        reset();
    }

    // Mostly copies the neighbour one step nearer the village; otherwise barrens grow with distance.
    private String chooseTerrain(int x, int y, int r) {
        int nx = x, ny = y;
        // The nearer neighbour: on the village's row only x can step inward, on its column only y;
        // elsewhere either, at even odds.
        if (y == RADIUS || (x != RADIUS && Math.random() < 0.5))
            nx -= Integer.signum(x - RADIUS);
        else
            ny -= Integer.signum(y - RADIUS);
        // Ring 1's neighbour is the village, not terrain, so it always rolls fresh; beyond that a
        // terrain neighbour is copied 60% of the time.
        if (isTerrain(map[nx][ny]) && Math.random() < 0.6)
            return map[nx][ny];
        // Rolls rise with distance: for a fresh roll with RADIUS 30, ring 1 gives forest about 78%
        // of the time and never barrens, while ring 60 never gives forest and gives barrens 80%.
        double roll = Math.random() + r / (2.0 * RADIUS) - 0.5;
        return TILE.get(roll < 0.3 ? "FOREST" : roll < 0.7 ? "FIELD" : "BARRENS");
    }

    private void place(String tile, Landmark lm) {
        for (int i = 0; i < 1000; i++) {
            // d runs from minRadius to maxRadius inclusive and dy takes what dx leaves, with a
            // random sign, so the tile is exactly d moves out: d=3, dx=-1 gives dy of 2 or -2.
            int d = lm.minRadius + (int) (Math.random() * (lm.maxRadius - lm.minRadius + 1));
            int dx = (int) (Math.random() * (2 * d + 1)) - d;
            int dy = (d - Math.abs(dx)) * (Math.random() < 0.5 ? 1 : -1);
            int x = RADIUS + dx, y = RADIUS + dy;
            // Only plain terrain is taken, never the village, a road or a placed landmark; after
            // 1000 misses this landmark is skipped.
            if (inside(x, y) && isTerrain(map[x][y])) {
                map[x][y] = tile;
                return;
            }
        }
    }

    /**
     * Back at the village for a new trip: outposts refill; the map and what was seen stay.
     */
    public void reset() {
        curPos[0] = RADIUS;
        curPos[1] = RADIUS;
        lastDir = 0;
        // Emptying the list makes every outpost usable again on the next trip.
        usedOutposts.clear();
        lightCurMap();
    }

    private boolean inside(int x, int y) {
        return x >= 0 && y >= 0 && x <= 2 * RADIUS && y <= 2 * RADIUS;
    }

    private int distance(int x, int y) {
        return Math.abs(x - RADIUS) + Math.abs(y - RADIUS);
    }

    public int getDistance() {
        return distance(curPos[0], curPos[1]);
    }

    public boolean isTerrain(String tile) {
        return TILE.get("FOREST").equals(tile) || TILE.get("FIELD").equals(tile)
                || TILE.get("BARRENS").equals(tile);
    }

    /**
     * Row of the player sprite: 0 south, 1 west, 2 east, 3 north.
     */
    public int getLastDir() {
        return lastDir;
    }

    public void move(int[] dir) {
        int x = curPos[0] + dir[0], y = curPos[1] + dir[1];
        if (!inside(x, y))
            return;
        curPos[0] = x;
        curPos[1] = y;
        // A southward step gives 0, else west 1, east 2, and anything else 3; a move off the grid
        // returns earlier and keeps the old row.
        lastDir = dir[1] > 0 ? 0 : dir[0] < 0 ? 1 : dir[0] > 0 ? 2 : 3;
        lightCurMap();
    }

    public void lightCurMap() {
        // Lights a diamond of Manhattan radius 2, or 4 while scout is set; only generate replaces
        // the mask, so lit tiles stay lit.
        int r = scout ? 4 : 2;
        for (int x = curPos[0] - r; x <= curPos[0] + r; x++)
            for (int y = curPos[1] - r; y <= curPos[1] + r; y++)
                if (inside(x, y) && Math.abs(x - curPos[0]) + Math.abs(y - curPos[1]) <= r)
                    mask[x][y] = true;
    }

    public BaseEvent getEventByTile(String tile) {
        // A visited landmark's code ends in "!", is no key here, and yields null, as does plain
        // terrain.
        Landmark lm = LANDMARKS.get(tile);
        return lm == null ? null : Setpieces.getById(lm.scene);
    }

    public BaseEvent getRandomEncounter() {
        return Encounter.getRandom();
    }

    public boolean isOutpostUsed(int x, int y) {
        return usedOutposts.contains(x + "," + y);
    }

    public boolean outpostUsed() {
        return isOutpostUsed(curPos[0], curPos[1]);
    }

    public void useOutpost() {
        if (!outpostUsed())
            usedOutposts.add(curPos[0] + "," + curPos[1]);
    }

    /**
     * A cleared dungeon becomes an outpost joined to the village by road.
     */
    public void clearDungeon() {
        map[curPos[0]][curPos[1]] = TILE.get("OUTPOST");
        drawRoad();
    }

    public void clearTile() {
        map[curPos[0]][curPos[1]] = TILE.get("FIELD");
    }

    /**
     * Lays road over terrain from here toward the village, stopping at the village or a road.
     */
    public void drawRoad() {
        int x = curPos[0], y = curPos[1];
        String road = TILE.get("ROAD");
        while (x != RADIUS || y != RADIUS) {
            // Steps along the axis with the larger gap, x on a tie: from (32,31) with RADIUS 30 it
            // visits (31,31), (30,31), then the village; the start tile is untouched.
            if (Math.abs(RADIUS - x) >= Math.abs(RADIUS - y))
                x += Integer.signum(RADIUS - x);
            else
                y += Integer.signum(RADIUS - y);
            // Meeting a road ends the walk, joining the new road to it.
            if (road.equals(map[x][y]))
                break;
            if (isTerrain(map[x][y]))
                map[x][y] = road;
        }
    }

    public void markVisited() {
        String tile = map[curPos[0]][curPos[1]];
        if (!tile.endsWith("!"))
            map[curPos[0]][curPos[1]] = tile + "!";
    }
}
