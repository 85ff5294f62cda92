/*
 * Robolectric tests that play whole game sessions through the MellaNo activity. Each test builds
 * and resumes the activity and taps the menu start button. It then drives the game by tapping
 * views or setting fields of mAffichage, while the Joueur helpers run the main looper until the
 * expected state appears. Results are checked on view visibility and text, on game fields, and on
 * the pref store the game writes.
 */
package com.MellaNo;

import static com.MellaNo.Joueur.attendre;
import static com.MellaNo.Joueur.attendreQue;
import static com.MellaNo.Joueur.jouer;
import static com.MellaNo.Joueur.visible;
import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class JeuTest {

	/**
	 * The same pref store the game saves into, read back for bestScore, score and coin.
	 */
	SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);
	ActivityController<MellaNo> controleur;
	MellaNo a;

	@Before
	public void lancer() {
		// Gives every audio source a 1000 ms duration and no preparation delay, so the shadow
		// media player can prepare and play the game's music.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controleur = Robolectric.buildActivity(MellaNo.class).setup();
		a = controleur.get();
		a.findViewById(R.id.buttonMenuStart).performClick();
	}

	@After
	public void quitter() {
		controleur.pause().stop().destroy();
	}

	/**
	 * Reads a TextView's text by id; a view of another type fails the cast.
	 */
	String texte(int id) {
		return ((TextView)a.findViewById(id)).getText().toString();
	}

	@Test
	public void startPlaysIntroThenGame() throws InterruptedException {
		// The intro comes first: the GL view appears, the intro text and skip button show, the
		// scene holds 23 objects and the last texture slot holds a name above zero.
		attendreQue("game screen", () -> a.findViewById(R.id.glsurfaceview) != null);
		attendreQue("intro", () -> visible(a.textViewIntro) && visible(a.buttonSkipIntro));
		assertTrue(a.mAffichage.modeIntro);
		assertEquals(23, a.mAffichage.scene.ObjectAll.size());
		assertTrue(Affichage.textures[Affichage.Texture_Total - 1] > 0);
		// By the second intro text the jeep and the boss must both be moving; after that the HUD
		// replaces the intro and intro mode is off.
		attendreQue("second intro text", () -> texte(R.id.textViewIntro).equals(a.getString(R.string.labelIntro2)));
		assertTrue(a.mAffichage.objSceneJeep.applyMove && a.mAffichage.objSceneBoss.applyMove);
		attendreQue("HUD", () -> visible(a.buttonShoot1) && visible(a.buttonPause) && visible(a.textViewScore));
		assertFalse(a.mAffichage.modeIntro);
		assertFalse(visible(a.textViewIntro));
	}

	@Test
	public void skipIntroStartsGameAtOnce() throws InterruptedException {
		attendreQue("skip button", () -> visible(a.buttonSkipIntro));
		// The click clears intro mode before the looper runs again, and the shoot button must show
		// within half a second.
		a.buttonSkipIntro.performClick();
		assertFalse(a.mAffichage.modeIntro);
		assertTrue(attendre(() -> visible(a.buttonShoot1), 0.5));
		assertFalse(visible(a.buttonSkipIntro));
	}

	@Test
	public void playShootsAndScores() throws InterruptedException {
		jouer(a);
		// After a shot, the waits expect points shown as plain digits and the level bar drawn with
		// its counter below 100. They also expect one of the blocks at indices 6 to 15 to be
		// falling, since subList's end index is exclusive.
		a.buttonShoot1.performClick();
		assertTrue(a.mAffichage.objSceneShootTire1.modeShootTire);
		assertTrue(a.mAffichage.objSceneShootTire1.applyMove);
		attendreQue("score", () -> a.mAffichage.scoreTotal > 0 && texte(R.id.textViewScore).equals("" + a.mAffichage.scoreTotal));
		attendreQue("level bar", () -> a.imageViewWormNiveau.getDrawable() != null && a.mAffichage.compteurNiveau < 100);
		attendreQue("falling block", () -> a.mAffichage.scene.ObjectAll.subList(6, 16).stream().anyMatch(b -> b.applyMove));
	}

	@Test
	public void bossArrivesAndLeavesWhenBeaten() throws InterruptedException {
		jouer(a);
		a.mAffichage.objSceneWorm1.posInit.x = -0.07f;
		attendreQue("boss bar", () -> visible(a.imageViewBossNiveau) && a.mAffichage.modeBoss);
		attendreQue("boss active", () -> a.mAffichage.objSceneBoss.modeBossActif);
		int score = a.mAffichage.scoreTotal;
		// Zeroing the boss's life counter beats it at once; the boss bar must then hide and at
		// least 7500 points be added.
		a.mAffichage.objSceneBoss.bossCompteurVie = 0;
		attendreQue("boss beaten", () -> !visible(a.imageViewBossNiveau));
		assertTrue(a.mAffichage.scoreTotal >= score + 7500);
	}

	@Test
	public void pauseStopsEverythingAndResumes() throws InterruptedException {
		jouer(a);
		a.buttonPause.performClick();
		assertTrue(visible(a.textViewGameOver));
		assertEquals("Pause", texte(R.id.textViewGameOver));
		assertFalse(a.mSoundManager.mp.isPlaying());
		// A condition that is never true makes attendre simply run the main looper for the given
		// time.
		attendre(() -> false, 0.2);
		int score = a.mAffichage.scoreTotal;
		float x = a.mAffichage.objSceneWorm1.pos.x;
		// Over 1.5 s of pause neither score nor worm position may change; the second click hides
		// the label, restarts the music and the worm moves again.
		attendre(() -> false, 1.5);
		assertEquals(score, a.mAffichage.scoreTotal);
		assertEquals(x, a.mAffichage.objSceneWorm1.pos.x, 0);
		a.buttonPause.performClick();
		assertFalse(visible(a.textViewGameOver));
		assertTrue(a.mSoundManager.mp.isPlaying());
		attendreQue("moves again", () -> a.mAffichage.objSceneWorm1.pos.x != x);
	}

	@Test
	public void gameOverWhenLevelEnds() throws InterruptedException {
		jouer(a);
		attendreQue("score", () -> a.mAffichage.scoreTotal > 0);
		a.mAffichage.compteurNiveau = 1;
		attendreQue("game over", () -> visible(a.textViewGameOver) && texte(R.id.textViewGameOver).equals("Game Over"));
		assertTrue(visible(a.buttonRestart) && visible(a.buttonSendScore));
		assertTrue(a.mAffichage.finPartie);
		// The best score equals the final score because each Robolectric test starts with an empty
		// pref store.
		assertEquals(a.mAffichage.scoreTotal, pref.getInt("bestScore", -1));
		a.buttonSendScore.performClick();
		assertNotNull(a.findViewById(R.id.editTextScore));
		// Timer.schedule throws IllegalStateException once a timer is cancelled, so each of these
		// five timers must be cancelled by now.
		for(Timer t : new Timer[] {a.timerCount, a.timerGestionBloc, a.timerBossFire, a.timerPoint, a.timerDemarrageGl})
			assertThrows(IllegalStateException.class, () -> t.schedule(new TimerTask() {public void run() {}}, 0));
	}

	@Test
	public void gameCompleteTurnsLevelAndLivesIntoPoints() throws InterruptedException {
		jouer(a);
		Affichage jeu = a.mAffichage;
		int score = jeu.scoreTotal;
		// Level counter 4, worm 2 at two lives and all three worms on the jeep must end in the
		// game-complete message.
		jeu.compteurNiveau = 4;
		jeu.objSceneWorm2.vie = 2;
		jeu.objSceneWorm1.onJeep = jeu.objSceneWorm2.onJeep = jeu.objSceneWorm3.onJeep = true;
		attendreQue("complete", () -> texte(R.id.textViewGameOver).equals(a.getString(R.string.gameComplete)));
		assertTrue(visible(a.textViewCompteurVie) && visible(a.buttonRestart));
		// The leftover level and lives are then counted down to zero into the score, adding at
		// least 40000, and the total is saved under score.
		attendreQue("points counted", () -> jeu.compteurNiveau == 0 && jeu.objSceneWorm3.vie == 0);
		assertTrue(jeu.scoreTotal >= score + 40000);
		assertEquals(jeu.scoreTotal, pref.getInt("score", -1));
		attendreQue("lives counter", () -> texte(R.id.textViewCompteurVie).equals(" x 0"));
	}

	@Test
	public void restartSpendsCoinOrEarnsOneFromAd() throws InterruptedException {
		jouer(a);
		a.mAffichage.compteurNiveau = 1;
		attendreQue("game over", () -> visible(a.buttonRestart));
		a.buttonRestart.performClick();
		// Restarting spends one coin, so the two first-run coins drop to one, shown as x 1, and
		// the level counter goes back to 100.
		assertEquals(1, pref.getInt("coin", 0));
		assertEquals("x 1", texte(R.id.textViewCoinValue));
		assertFalse(a.mAffichage.finPartie);
		assertEquals(100, a.mAffichage.compteurNiveau);
		attendreQue("new game", () -> visible(a.buttonShoot1) && !visible(a.buttonRestart));

		// commit writes at once, so the next restart finds no coin and must offer the ad instead.
		pref.edit().putInt("coin", 0).commit();
		a.mAffichage.compteurNiveau = 1;
		attendreQue("game over", () -> visible(a.buttonRestart));
		a.buttonRestart.performClick();
		LinearLayout pub = (LinearLayout)a.findViewById(R.id.linearLayoutAdView);
		attendreQue("ad loaded", () -> visible(a.linearLayoutViewAdCoin) && visible(a.buttonInvite));
		// Tapping the ad must earn one coin and set activeAd.
		pub.getChildAt(0).performClick();
		assertEquals(1, pref.getInt("coin", 0));
		assertEquals("x 1", texte(R.id.textViewCoinValue));
		assertTrue(a.activeAd);
	}

	@Test
	public void leaveWithScoreGoesToSendScore() throws InterruptedException {
		jouer(a);
		attendreQue("score", () -> a.mAffichage.scoreTotal > 0);
		a.buttonExit.performClick();
		assertNotNull(a.findViewById(R.id.editTextScore));
		assertTrue(pref.getInt("score", 0) > 0);
		assertTrue(a.mAffichage.vbo_free);
	}

	@Test
	public void leaveWithoutScoreGoesToMenuAndStopsTimers() throws InterruptedException {
		// compteurIntro is static and only counts while its timer runs; the wait needs it above
		// zero so that a frozen value later shows the timer stopped.
		attendreQue("HUD hidden, timers on", () -> a.buttonExit != null && Affichage.compteurIntro > 0);
		a.buttonExit.performClick();
		assertNotNull(a.findViewById(R.id.buttonMenuStart));
		int tick = Affichage.compteurIntro;
		attendre(() -> false, 1.5);
		assertEquals(tick, Affichage.compteurIntro);
	}
}
