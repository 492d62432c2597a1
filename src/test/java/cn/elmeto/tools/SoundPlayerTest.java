package cn.elmeto.tools;

import cn.elmeto.AppStart;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.zallatec.adr.R;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {
    /** A track id of 0 plays nothing; the released track is not started again. */
    @Test
    public void noTrackStopsTheMusicAndATrackPlaysAgain() {
        AppStart.registerMedia();
        List<ShadowMediaPlayer> made = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> made.add(shadow));
        SoundPlayer player = new SoundPlayer(RuntimeEnvironment.getApplication(), new int[] { R.raw.btn1 });
        // As on a device, a call in a wrong state throws.
        made.get(0).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        player.setMusic(0);
        player.setMusic(R.raw.bg_map);
    }
}
