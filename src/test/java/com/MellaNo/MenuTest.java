/*
 * Robolectric tests of the menu side of the activity: first-run defaults, the help and audio
 * screens, the more-games button, and pause and resume. Each test builds its own activity and
 * reads the pref store to see what was saved.
 */
package com.MellaNo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);

	@Test
	public void launchShowsMenuAndFirstRunSettings() {
		// An empty store counts as a first run: two coins, music at 1, sound at 0.5, both switches
		// on, and the comments dialog shown.
		MellaNo a = Robolectric.setupActivity(MellaNo.class);
		assertNotNull(a.findViewById(R.id.buttonMenuStart));
		assertEquals(2, pref.getInt("coin", 0));
		assertEquals(1f, pref.getFloat("musicVolume", 0), 0);
		assertEquals(0.5f, pref.getFloat("soundVolume", 0), 0);
		assertTrue(pref.getBoolean("musicSwitch", false) && pref.getBoolean("soundSwitch", false));
		assertTrue(Joueur.dialogue(R.string.comments));
	}

	@Test
	public void helpOpensAndReturns() {
		MellaNo a = Robolectric.setupActivity(MellaNo.class);
		a.findViewById(R.id.buttonMenuHelp).performClick();
		assertNull(a.findViewById(R.id.buttonMenuStart));
		a.findViewById(R.id.buttonHelpExit).performClick();
		assertNotNull(a.findViewById(R.id.buttonMenuStart));
	}

	@Test
	public void audioShowsSavedSettingsAndSavesChanges() {
		// With InitFirst set, the launch keeps these stored values instead of the first-run
		// defaults, as the reads of 0.3 and the sound switch show.
		pref.edit().putBoolean("InitFirst", true).putFloat("musicVolume", 0.3f).putFloat("soundVolume", 0.6f)
			.putBoolean("soundSwitch", false).commit();
		MellaNo a = Robolectric.setupActivity(MellaNo.class);
		assertEquals(0.3f, a.mSoundManager.musicVolume, 0);
		assertFalse(a.mSoundManager.soundSwitch);
		a.findViewById(R.id.buttonMenuAudio).performClick();
		// Volumes appear as seek bar progress out of 100, so 0.3 reads 30 and 0.6 reads 60.
		assertEquals(30, ((SeekBar)a.findViewById(R.id.seekBarMusic)).getProgress());
		assertEquals(60, ((SeekBar)a.findViewById(R.id.seekBarSound)).getProgress());
		assertFalse(((CheckBox)a.findViewById(R.id.checkBoxSound)).isChecked());
		assertTrue(((CheckBox)a.findViewById(R.id.checkBoxMusic)).isChecked());

		((SeekBar)a.findViewById(R.id.seekBarSound)).setProgress(80);
		((CheckBox)a.findViewById(R.id.checkBoxMusic)).setChecked(false);
		// The seek bar change reaches the sound manager at once, but the store only holds it after
		// leaving the audio screen. A second activity then loads 0.8 and the music switch off.
		assertEquals(0.8f, a.mSoundManager.soundVolume, 0);
		a.findViewById(R.id.buttonAudioExit).performClick();
		assertNotNull(a.findViewById(R.id.buttonMenuStart));
		assertEquals(0.3f, pref.getFloat("musicVolume", 0), 0);
		assertEquals(0.8f, pref.getFloat("soundVolume", 0), 0);
		assertFalse(pref.getBoolean("musicSwitch", true));

		MellaNo b = Robolectric.setupActivity(MellaNo.class);
		assertEquals(0.8f, b.mSoundManager.soundVolume, 0);
		assertFalse(b.mSoundManager.musicSwitch);
	}

	@Test
	public void moreGamesOpensStudioPageOrSaysNoInternet() throws InterruptedException {
		MellaNo a = Robolectric.setupActivity(MellaNo.class);
		a.findViewById(R.id.buttonMenuPlus).performClick();
		// getNextStartedActivity removes the intent from the queue, so the null check after the
		// offline tap sees only what that tap started.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.gamestudio.example", intent.getDataString());

		// With no active network the same button shows the Internet dialog instead of opening a
		// page.
		shadowOf((ConnectivityManager)a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		a.findViewById(R.id.buttonMenuPlus).performClick();
		assertTrue(Joueur.attendre(() -> Joueur.dialogue(R.string.Internet), 1));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void leaveAndComeBack() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<MellaNo> c = Robolectric.buildActivity(MellaNo.class).setup();
		MellaNo a = c.get();
		// The static wake lock and the music follow the lifecycle: held and playing while resumed,
		// released and stopped on pause.
		assertTrue(MellaNo.wl.isHeld());
		assertTrue(a.mSoundManager.mp.isPlaying());
		c.pause();
		assertFalse(MellaNo.wl.isHeld());
		assertFalse(a.mSoundManager.mp.isPlaying());
		c.resume();
		assertTrue(MellaNo.wl.isHeld());
		assertTrue(a.mSoundManager.mp.isPlaying());

		a.findViewById(R.id.buttonMenuAudio).performClick();
		((SeekBar)a.findViewById(R.id.seekBarMusic)).setProgress(40);
		// Destroying the activity saves the audio settings without the exit button. Progress 40
		// becomes 0.4, sound keeps its 0.5 default, and the player is released to null.
		c.pause().stop().destroy();
		assertEquals(0.4f, pref.getFloat("musicVolume", 0), 0);
		assertEquals(0.5f, pref.getFloat("soundVolume", 0), 0);
		assertNull(a.mSoundManager.mp);
	}
}
