/*
 * Robolectric tests of WorldModel, run without an activity. They check how world maps are
 * generated, how movement, marking and landmark state change the map, and how a model survives a
 * save and load inside State. Generation is checked against the LANDMARKS table and against the
 * setpieces asset loaded through Setpieces.
 */
package cn.elmeto.adr.module.storage.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.elmeto.adr.module.event.data.Setpieces;
import cn.elmeto.adr.module.storage.State;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorldModelTest {
    @Test
    public void generationPlacesEachLandmarkWithinItsRadius() throws Exception {
        Set<String> scenes = new HashSet<>();
        // The landmarks' scenes must match the setpiece ids exactly: every scene has a setpiece,
        // and every setpiece has a landmark.
        for (Landmark lm : WorldModel.LANDMARKS.values()) {
            scenes.add(lm.scene);
        }
        // The "\\A" delimiter makes the Scanner return the whole asset as a single token.
        Setpieces.load(new Scanner(RuntimeEnvironment.getApplication().getAssets().open("setpieces.json")).useDelimiter("\\A").next());
        assertEquals(Setpieces.mMap.keySet(), scenes);
        for (int i = 0; i < 10; i++) {
            // Even rounds call setCache first. The "K" landmark is placed only in those rounds,
            // while every other landmark appears exactly num times in every round.
            boolean cache = i % 2 == 0;
            if (cache) {
                WorldModel.setCache();
            }
            WorldModel m = WorldModel.create("world1");
            assertEquals("V", m.map[30][30]);
            assertArrayEquals(new int[] {30, 30}, m.curPos);
            // Only two tiles north of the start are revealed: (30,28) is visible and (30,27) is
            // not.
            assertTrue(m.mask[30][28] && !m.mask[30][27]);
            Map<String, Integer> counts = new HashMap<>();
            for (int x = 0; x <= 60; x++) {
                for (int y = 0; y <= 60; y++) {
                    Landmark lm = WorldModel.LANDMARKS.get(m.map[x][y]);
                    // d is the Manhattan distance from the village, and each landmark must lie
                    // between its minRadius and maxRadius.
                    int d = Math.abs(x - 30) + Math.abs(y - 30);
                    assertTrue(lm != null || m.isTerrain(m.map[x][y]) || d == 0);
                    if (lm != null) {
                        assertTrue(lm.label + " at " + d, d >= lm.minRadius && d <= lm.maxRadius);
                        counts.merge(m.map[x][y], 1, Integer::sum);
                    }
                }
            }
            for (Map.Entry<String, Landmark> e : WorldModel.LANDMARKS.entrySet()) {
                int expected = cache || !e.getKey().equals("K") ? e.getValue().num : 0;
                assertEquals(e.getValue().label, expected, (int) counts.getOrDefault(e.getKey(), 0));
            }
        }
        // world0 is an 11-wide map with no landmarks that leads home to outside and uses neither
        // food nor water.
        WorldModel hunt = WorldModel.create("world0");
        assertEquals(11, hunt.map.length);
        assertEquals("outside", hunt.HOME);
        assertEquals(0, hunt.MOVES_PER_FOOD + hunt.MOVES_PER_WATER);
        for (String[] row : hunt.map) {
            for (String tile : row) {
                assertFalse(WorldModel.LANDMARKS.containsKey(tile));
            }
        }
    }

    @Test
    public void movesStayOnTheGridAndLandmarksChangeWhenUsed() {
        WorldModel m = WorldModel.create("world0");
        m.curPos = new int[] {5, 0};
        // A move north from y 0 is refused. Moving east gives (6,0), which lies at distance 6 from
        // the world0 centre (5,5): |6−5| + |0−5|. The last direction is recorded as 2, and tiles
        // two away, such as (6,2) and (8,0), become revealed.
        m.move(WorldModel.NORTH);
        assertArrayEquals(new int[] {5, 0}, m.curPos);
        m.move(WorldModel.EAST);
        assertArrayEquals(new int[] {6, 0}, m.curPos);
        assertEquals(2, m.getLastDir());
        assertEquals(6, m.getDistance());
        assertTrue(m.mask[6][2] && m.mask[8][0]);

        WorldModel w = WorldModel.create("world1");
        // The column from (30,25) to (30,29) is cleared so that the road drawn later from the
        // landmark to the village can be checked.
        for (int y = 25; y < 30; y++) {
            w.map[30][y] = ",";
        }
        w.curPos = new int[] {30, 25};
        w.map[30][25] = "I";
        w.markVisited();
        // Marking the tile visited twice still gives a single "!", and the marked tile no longer
        // counts as terrain.
        w.markVisited();
        assertEquals("I!", w.map[30][25]);
        assertFalse(w.isTerrain("I!"));
        w.useOutpost();
        assertTrue(w.outpostUsed());
        w.clearDungeon();
        // Clearing the dungeon turns it into "P" and lays road tiles "#" down to the village,
        // which stays "V".
        assertEquals("P", w.map[30][25]);
        assertEquals("#", w.map[30][29]);
        assertEquals("V", w.map[30][30]);
        // reset puts the player back on the village tile and clears the used state of the outpost.
        w.reset();
        assertArrayEquals(new int[] {30, 30}, w.curPos);
        assertFalse(w.isOutpostUsed(30, 25));
    }

    @Test
    public void modelSavesAndLoadsInsideState() {
        State st = new State();
        WorldModel m = WorldModel.create("world1");
        // One step north leads to (30,29) with a last direction of 3, and using the outpost there
        // adds state that must survive the round trip.
        m.move(WorldModel.NORTH);
        m.useOutpost();
        st.addWorld("world1", m);
        st.setCurrentWorld("world1");
        st.save(RuntimeEnvironment.getApplication());

        WorldModel back = State.load(RuntimeEnvironment.getApplication()).getWorldModel();
        assertArrayEquals(m.map, back.map);
        assertArrayEquals(m.mask, back.mask);
        assertArrayEquals(new int[] {30, 29}, back.curPos);
        assertEquals(3, back.getLastDir());
        assertTrue(back.outpostUsed());
        // The model's HOME, RADIUS and MOVES_PER_FOOD come back after loading as path, 30 and 5.
        assertEquals("path", back.HOME);
        assertEquals(30, back.RADIUS);
        assertEquals(5, back.MOVES_PER_FOOD);
    }
}
