/*
 * Polling helpers shared by the game tests: each wait runs the main looper, checks a condition and
 * sleeps. jouer and dialogue build on these waits to skip the intro and to read the dialog on
 * screen.
 */
package com.MellaNo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

// Le joueur des tests : attend une condition en faisant tourner la boucle principale
public class Joueur {

	static boolean attendre(BooleanSupplier condition, double secondes) throws InterruptedException
	{
		// The do-while checks once even for zero seconds, idling the looper before each check and
		// sleeping 20 ms between checks until the deadline.
		long fin = System.currentTimeMillis() + (long)(secondes*1000);
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if(condition.getAsBoolean()) return true;
			Thread.sleep(20);
		} while(System.currentTimeMillis() < fin);
		return false;
	}

	static void attendreQue(String quoi, BooleanSupplier condition) throws InterruptedException
	{
		// Forty seconds, failing with the given label.
		assertTrue(quoi, attendre(condition, 40));
	}

	static boolean visible(View v)
	{
		return v != null && v.getVisibility() == View.VISIBLE;
	}

	// une partie lancee, passe l'intro comme un joueur presse
	static void jouer(MellaNo a) throws InterruptedException
	{
		attendreQue("skip button", () -> visible(a.buttonSkipIntro));
		a.buttonSkipIntro.performClick();
		attendreQue("HUD", () -> visible(a.buttonShoot1) && !a.mAffichage.modePauseActif);
	}

	// le dialogue affiche porte ce message
	static boolean dialogue(int message)
	{
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing()
				&& shadowOf(d).getMessage().toString().equals(RuntimeEnvironment.getApplication().getString(message));
	}
}
