/*
 * Drives Player the way a user would: each test opens the activity with a track number and a
 * title, clicks its views, picks spinner entries and moves the paused main looper's clock forward
 * so posted timers fire. Player's three private MediaPlayer fields are read by reflection and
 * checked through ShadowMediaPlayer for source, looping, volume and state. Every source resolves
 * to a 60-second clip set before each test. open() must run before any other helper, because they
 * all read the current player.
 */
package com.quameren.deeprelax4u;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** What the Player screen does, through Player as an intent opens it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Reassigned by every open(); the tests destroy the old activity before they open another.
     */
    private ActivityController<Player> controller;
    private Player player;

    @Before
    public void mediaStack() {
        // Every data source resolves to a 60000 ms clip that prepares at once; without a provider,
        // the shadow would reject setDataSource.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private void open(int track) {
        // iCancao is the track number (1 to 14 here) and nmCancao is the title that txtTitulo
        // shows.
        Intent intent = new Intent().putExtra("iCancao", track).putExtra("nmCancao", "Rain");
        controller = Robolectric.buildActivity(Player.class, intent).setup();
        player = controller.get();
        // Idling for zero time runs only tasks that are already due, such as those posted during
        // setup, and leaves the clock where it is.
        idle(Duration.ZERO);
    }

    private static void idle(Duration duration) {
        // idleFor advances the clock and runs every task that falls due in order, so delayed
        // countdown work behaves as if that time had really passed.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Looks fields up by name, so renaming mpRelax, mp1 or mp2 in Player breaks these tests at run
     * time. Each call returns the current object, which a wave change can replace.
     */
    private MediaPlayer media(String field) throws ReflectiveOperationException {
        java.lang.reflect.Field declared = Player.class.getDeclaredField(field);
        declared.setAccessible(true);
        return (MediaPlayer) declared.get(player);
    }

    private <T extends View> T view(int id) {
        return player.findViewById(id);
    }

    /**
     * Resource id that the ImageView's current drawable was created from, as recorded by
     * Robolectric's drawable shadow.
     */
    private int picture(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * One string covers both cases: the HH:MM:SS text, or the word hidden when the clock is not
     * visible.
     */
    private String clock() {
        TextView txtRelogio = view(R.id.txtRelogio);
        return txtRelogio.getVisibility() == View.VISIBLE ? txtRelogio.getText().toString() : "hidden";
    }

    /**
     * The selection listener runs from posted work, hence the idle. Position 2 gives 00:10:00, 3
     * gives 00:20:00 and 10 gives 08:00:00, while 0 and 1 hide the clock.
     */
    private void chooseSession(int position) {
        Spinner spinnerTime = view(R.id.spinnerTime);
        spinnerTime.setSelection(position);
        idle(Duration.ZERO);
    }

    @Test
    public void opensEachTrackWithItsPicturesAndLoopingPlayers() throws Exception {
        // Track n expects pictures[n - 1]; for example, track 1 expects pic1 both as background
        // and as centre image.
        int[] pictures = {R.drawable.pic1, R.drawable.pic2, R.drawable.pic3, R.drawable.pic4,
                R.drawable.pic5, R.drawable.pic6, R.drawable.pic7, R.drawable.pic8, R.drawable.pic9,
                R.drawable.pic10, R.drawable.pic11, R.drawable.pic12, R.drawable.pic13, R.drawable.pic14};
        for (int track = 1; track <= 14; track++) {
            open(track);
            assertEquals(pictures[track - 1], picture(R.id.imgFundo));
            assertEquals(pictures[track - 1], picture(R.id.imgCentro));
            for (String field : new String[]{"mpRelax", "mp1", "mp2"}) {
                assertTrue(track + " " + field, media(field).isLooping());
            }
            // Destroying each activity releases its players before the next open makes new ones.
            controller.destroy();
        }
        open(3);
        assertEquals("Rain", ((TextView) view(R.id.txtTitulo)).getText().toString());
        // Track 3 pairs raw track3 with thunder on mp1 and the raio picture on aux1.
        assertEquals(R.raw.track3, shadowOf(media("mpRelax")).getSourceResId());
        assertEquals(R.raw.thunder, shadowOf(media("mp1")).getSourceResId());
        assertEquals(R.drawable.raio, picture(R.id.aux1));
        assertEquals(R.drawable.soundwave, picture(R.id.aux2));
        TextView txtHelp = view(R.id.txtHelp);
        assertEquals(player.getString(R.string.letreiro), txtHelp.getText().toString());
        assertTrue(txtHelp.isSelected());
        // The toast appears on open; ShadowToast keeps only the latest text.
        assertEquals(player.getString(R.string.better_to_use), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playAndPauseTheMainTrack() throws Exception {
        open(1);
        // The same view toggles: the first click plays and hides the help text, the second pauses
        // and shows it again.
        view(R.id.imgPlay).performClick();
        assertTrue(media("mpRelax").isPlaying());
        assertEquals(R.drawable.pause, picture(R.id.imgPlay));
        assertEquals(View.INVISIBLE, view(R.id.txtHelp).getVisibility());
        view(R.id.imgPlay).performClick();
        assertFalse(media("mpRelax").isPlaying());
        assertEquals(R.drawable.play, picture(R.id.imgPlay));
        assertEquals(View.VISIBLE, view(R.id.txtHelp).getVisibility());
    }

    @Test
    public void overlaysSwitchOnAndOff() throws Exception {
        open(2);
        view(R.id.aux1).performClick();
        assertTrue(media("mp1").isPlaying());
        assertEquals(R.drawable.gaivotaon, picture(R.id.aux1));
        assertEquals(View.VISIBLE, view(R.id.seekBarA1).getVisibility());
        view(R.id.aux2).performClick();
        assertTrue(media("mp2").isPlaying());
        assertEquals(R.drawable.soundwaveon, picture(R.id.aux2));
        assertEquals(View.VISIBLE, view(R.id.seekBarA2).getVisibility());
        // nm_wave turns green while mp2 plays and goes back to white when it stops.
        assertEquals(Color.GREEN, ((TextView) view(R.id.nm_wave)).getCurrentTextColor());

        view(R.id.aux1).performClick();
        assertFalse(media("mp1").isPlaying());
        assertEquals(R.drawable.gaivota, picture(R.id.aux1));
        assertEquals(View.INVISIBLE, view(R.id.seekBarA1).getVisibility());
        view(R.id.aux2).performClick();
        assertFalse(media("mp2").isPlaying());
        assertEquals(R.drawable.soundwave, picture(R.id.aux2));
        assertEquals(View.INVISIBLE, view(R.id.seekBarA2).getVisibility());
        assertEquals(Color.WHITE, ((TextView) view(R.id.nm_wave)).getCurrentTextColor());
    }

    @Test
    public void eachVolumeBarSetsItsOwnPlayer() throws Exception {
        open(4);
        // For progress 50 the expected volume is 1 - ln 50 / ln 100, about 0.1505, where a linear
        // mapping would give 0.5; both channels get the same value.
        float half = (float) (1 - Math.log(50) / Math.log(100));
        int[] bars = {R.id.seekBar, R.id.seekBarA1, R.id.seekBarA2};
        String[] fields = {"mpRelax", "mp1", "mp2"};
        for (int i = 0; i < bars.length; i++) {
            ((SeekBar) view(bars[i])).setProgress(50);
            assertEquals(fields[i], half, shadowOf(media(fields[i])).getLeftVolume(), 1e-6);
            assertEquals(fields[i], half, shadowOf(media(fields[i])).getRightVolume(), 1e-6);
        }
    }

    @Test
    public void menuChangesTheWaveOnlyWhileItIsSilent() throws Exception {
        open(1);
        // Five entries, with the gamma, delta and theta actions among them.
        Menu menu = shadowOf(player).getOptionsMenu();
        assertEquals(5, menu.size());
        MediaPlayer before = media("mp2");
        // While mp2 is silent, a wave choice builds a new mp2 on that wave's raw file (gamma gives
        // gamma40) and renames nm_wave.
        player.onOptionsItemSelected(new RoboMenuItem(R.id.action_gamma));
        assertEquals(player.getString(R.string.gamma), ((TextView) view(R.id.nm_wave)).getText().toString());
        assertNotSame(before, media("mp2"));
        assertEquals(R.raw.gamma40, shadowOf(media("mp2")).getSourceResId());

        // Once aux2 makes mp2 play, a wave choice only toasts switch_off and keeps both the player
        // and the label.
        view(R.id.aux2).performClick();
        MediaPlayer playing = media("mp2");
        player.onOptionsItemSelected(new RoboMenuItem(R.id.action_delta));
        assertEquals(player.getString(R.string.switch_off), ShadowToast.getTextOfLatestToast());
        assertEquals(player.getString(R.string.gamma), ((TextView) view(R.id.nm_wave)).getText().toString());
        assertEquals(playing, media("mp2"));
    }

    @Test
    public void lastWaveIsRestoredOnTheNextLaunch() throws Exception {
        open(1);
        // By the time the activity is destroyed, theta is stored as iwave 4; the next launch reads
        // it back and uses theta4 for mp2.
        player.onOptionsItemSelected(new RoboMenuItem(R.id.action_theta));
        controller.destroy();
        // The default 0 makes this fail when nothing was saved.
        assertEquals(4, player.getSharedPreferences("prefdeeprelax4u", Context.MODE_PRIVATE).getInt("iwave", 0));
        open(1);
        assertEquals(player.getString(R.string.theta), ((TextView) view(R.id.nm_wave)).getText().toString());
        assertEquals(R.raw.theta4, shadowOf(media("mp2")).getSourceResId());
    }

    @Test
    public void sessionLengthFromTheSpinner() {
        open(1);
        // The spinner stays invisible; clicking the clock icon opens its dropdown as a popup
        // window.
        assertEquals(View.INVISIBLE, view(R.id.spinnerTime).getVisibility());
        view(R.id.imgClock).performClick();
        assertTrue(shadowOf(player.getApplication()).getLatestPopupWindow().isShowing());

        chooseSession(2);
        assertEquals("00:10:00", clock());
        chooseSession(10);
        assertEquals("08:00:00", clock());
        chooseSession(1);
        assertEquals("hidden", clock());
        // Position 8 sets a session first, so the next step proves that position 0 hides a running
        // clock, not just one that was never set.
        chooseSession(8);
        chooseSession(0);
        assertEquals("hidden", clock());
    }

    @Test
    public void countdownRunsOnlyWhileTheMainTrackPlaysAndEndsTheSession() throws Exception {
        open(5);
        chooseSession(2);
        // Cleared so that the shown check below sees only this session's end.
        ShadowLog.clear();
        view(R.id.aux1).performClick();
        view(R.id.aux2).performClick();
        view(R.id.imgPlay).performClick();
        // The countdown moves only while mpRelax plays: 30 s of play takes 10:00 to 9:30, five
        // paused minutes leave it there, and 30 s more gives 9:00.
        idle(Duration.ofSeconds(30));
        assertEquals("00:09:30", clock());
        view(R.id.imgPlay).performClick();
        idle(Duration.ofMinutes(5));
        assertEquals("00:09:30", clock());
        view(R.id.imgPlay).performClick();
        idle(Duration.ofSeconds(30));
        assertEquals("00:09:00", clock());

        // The remaining 9:00 runs out within these ten minutes. At zero every player stops, an
        // interstitial is shown and the clock reads 01:00:00.
        idle(Duration.ofMinutes(10));
        assertEquals("01:00:00", clock());
        for (String field : new String[]{"mpRelax", "mp1", "mp2"}) {
            assertFalse(field, media(field).isPlaying());
        }
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").stream().anyMatch(log -> log.msg.equals("shown")));

        // After one minute of a 10-minute session, position 3 restarts the count from 20:00. Ten
        // more minutes leave 00:10:00 with playback still running, so the first session's timer
        // never fired.
        chooseSession(2);
        view(R.id.imgPlay).performClick();
        idle(Duration.ofMinutes(1));
        chooseSession(3);
        idle(Duration.ofMinutes(10));
        assertEquals("00:10:00", clock());
        assertTrue(media("mpRelax").isPlaying());
    }

    @Test
    public void stopOnlyAfterTheFirstMinute() throws Exception {
        open(6);
        // mp1 gets Android-like handling of calls made in a state that does not allow them; the
        // last step checks that it can still be switched on after a stop.
        shadowOf(media("mp1")).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        chooseSession(3);
        view(R.id.imgPlay).performClick();
        idle(Duration.ofSeconds(50));
        // A click on the clock stops the session only after the first minute of play. At 50 s it
        // is ignored; at 70 s it stops mpRelax and resets the clock to 01:00:00, which then stays
        // still.
        view(R.id.txtRelogio).performClick();
        assertTrue(media("mpRelax").isPlaying());
        assertEquals("00:19:10", clock());

        idle(Duration.ofSeconds(20));
        view(R.id.txtRelogio).performClick();
        assertFalse(media("mpRelax").isPlaying());
        assertEquals("01:00:00", clock());
        idle(Duration.ofSeconds(5));
        assertEquals("01:00:00", clock());

        // Stopping also works after a fresh start, and afterwards mp1 can still be switched on.
        view(R.id.imgPlay).performClick();
        idle(Duration.ofMinutes(2));
        view(R.id.txtRelogio).performClick();
        assertFalse(media("mpRelax").isPlaying());
        view(R.id.aux1).performClick();
        assertTrue(media("mp1").isPlaying());
    }

    @Test
    public void pausarAudioGongyoPausesTheMainTrack() throws Exception {
        open(7);
        view(R.id.imgPlay).performClick();
        // Called directly, as code outside the activity would call it.
        player.pausarAudioGongyo();
        assertFalse(media("mpRelax").isPlaying());
    }

    @Test
    public void leavingReleasesTheThreePlayers() throws Exception {
        open(8);
        MediaPlayer[] players = {media("mpRelax"), media("mp1"), media("mp2")};
        controller.destroy();
        for (MediaPlayer released : players) {
            // END is the state that MediaPlayer.release() leaves, so all three players were
            // released on destroy.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(released).getState());
        }

        open(8);
        chooseSession(2);
        view(R.id.imgPlay).performClick();
        controller.destroy();
        // Passing the end of a session after destroy must not throw; with no assert, only an
        // exception fails this test.
        idle(Duration.ofMinutes(11));
    }
}
