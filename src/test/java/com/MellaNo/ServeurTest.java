/*
 * Robolectric tests of the ranking and score-sending screens against a local score server started
 * before each test, with its address stored under server. poster talks to the server directly to
 * seed scores or read the ranking. Each test must call lancer, because the teardown stops the
 * activity that lancer built.
 */
package com.MellaNo;

import static com.MellaNo.Joueur.attendreQue;
import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.ServeurScores;

@RunWith(RobolectricTestRunner.class)
public class ServeurTest {

	SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);
	ServeurScores serveur;
	ActivityController<MellaNo> controleur;
	MellaNo a;

	@Before
	public void demarrer() throws Exception {
		serveur = new ServeurScores();
		pref.edit().putString("server", serveur.adresse()).commit();
	}

	@After
	public void arreter() {
		serveur.arreter();
		controleur.pause().stop().destroy();
	}

	void lancer() {
		controleur = Robolectric.buildActivity(MellaNo.class).setup();
		a = controleur.get();
	}

	/**
	 * Posts a form body such as command=score&nom=Ana&score=5000 to the server and returns the
	 * reply lines; an error status makes getInputStream throw.
	 */
	List<String> poster(String corps) throws Exception {
		HttpURLConnection c = (HttpURLConnection)new URL(serveur.adresse() + "/MellaNoServer/MellaNoServer").openConnection();
		c.setDoOutput(true);
		try(OutputStream o = c.getOutputStream()) { o.write(corps.getBytes()); }
		return new BufferedReader(new InputStreamReader(c.getInputStream())).lines().collect(Collectors.toList());
	}

	String texte(int id) {
		return ((TextView)a.findViewById(id)).getText().toString();
	}

	@Test
	public void rankingShowsScoresSentBefore() throws Exception {
		// Bea=3000 becomes nom=Bea&score=3000.
		for(String s : new String[] {"Bea=3000", "Ana=5000", "Cid=1000", "Dan=2000"})
			poster("command=score&nom=" + s.replace("=", "&score="));
		lancer();
		a.findViewById(R.id.buttonMenuRank).performClick();
		// The ranking arrives later, so the wait needs both the table and a filled time label.
		attendreQue("ranking", () -> a.findViewById(R.id.tableLayoutRanking) != null && a.textViewTempsJours.length() > 0);
		// The top three scores fill the podium (Ana 5000, Bea 3000, Dan 2000), and Cid at 1000
		// opens the table as rank 4.
		assertEquals("Ana", texte(R.id.textViewPodium1Name));
		assertEquals("5000", texte(R.id.textViewPodium1Score));
		assertEquals("Bea", texte(R.id.textViewPodium2Name));
		assertEquals("Dan", texte(R.id.textViewPodium3Name));
		TableLayout table = (TableLayout)a.findViewById(R.id.tableLayoutRanking);
		// The table has 97 rows with only four scores sent, so its row count doesn't follow the
		// number of scores.
		assertEquals(97, table.getChildCount());
		TableRow quatre = (TableRow)table.getChildAt(0);
		assertEquals("  4. Cid", ((TextView)quatre.getChildAt(0)).getText().toString());
		assertEquals("1000 ", ((TextView)quatre.getChildAt(1)).getText().toString());
		assertEquals("Record", texte(R.id.textViewTempsJours));
		assertEquals(a.getString(R.string.socialRecord), texte(R.id.textViewTempsTitre));
		a.findViewById(R.id.buttonRankingExit).performClick();

		// With the server stopped, the ranking shows the download error and the rank button stays
		// clickable.
		serveur.arreter();
		a.findViewById(R.id.buttonMenuRank).performClick();
		attendreQue("download error", () -> Joueur.dialogue(R.string.Telechargement));
		assertTrue(a.findViewById(R.id.buttonMenuRank).isClickable());
	}

	// une partie quittee avec un score mene a l'ecran d'envoi
	void ecranEnvoi() throws InterruptedException {
		lancer();
		a.findViewById(R.id.buttonMenuStart).performClick();
		Joueur.jouer(a);
		attendreQue("score", () -> a.mAffichage.scoreTotal > 0);
		a.buttonExit.performClick();
		assertNotNull(a.findViewById(R.id.editTextScore));
	}

	@Test
	public void sendScoreShowsRankAndRemembersName() throws Exception {
		// A higher seeded score puts the player second, so the rank shown is 2.
		poster("command=score&nom=Ana&score=99999999");
		ecranEnvoi();
		((EditText)a.findViewById(R.id.editTextScore)).setText("Zoe");
		a.findViewById(R.id.buttonScoreSend).performClick();
		attendreQue("sent", () -> Joueur.visible(a.frameLayoutSocial));
		assertFalse(a.progressBarLoading.isShown());
		assertEquals("Zoe", texte(R.id.textViewSocialNom));
		assertEquals("Score : " + pref.getInt("score", -1), texte(R.id.textViewSocialScore));
		assertEquals(a.getString(R.string.socialRank) + " : 2", texte(R.id.textViewSocialRank));
		assertEquals("Zoe", pref.getString("UserName", ""));
		// The server must have stored the name too: with Ana first, Zoe comes back as the third
		// line of the rank reply.
		assertEquals("Zoe", poster("command=rank").get(2));
		a.findViewById(R.id.buttonSocialExit).performClick();
		assertNotNull(a.findViewById(R.id.buttonMenuStart));
	}

	@Test
	public void sendScoreRefusesEmptyNameAndReportsFailure() throws Exception {
		ecranEnvoi();
		a.findViewById(R.id.buttonScoreSend).performClick();
		attendreQue("empty name", () -> Joueur.dialogue(R.string.scoreNomVide));
		// No score was stored after the refusal, so the rank reply's second line is empty.
		assertEquals("", poster("command=rank").get(1));

		serveur.arreter();
		((EditText)a.findViewById(R.id.editTextScore)).setText("Zoe");
		a.findViewById(R.id.buttonScoreSend).performClick();
		attendreQue("download error", () -> Joueur.dialogue(R.string.Telechargement));
		// After the failed send the send layout stays visible, and cancel returns to the menu.
		assertEquals(View.VISIBLE, a.findViewById(R.id.linearLayoutSend).getVisibility());
		a.findViewById(R.id.buttonScoreCancel).performClick();
		assertNotNull(a.findViewById(R.id.buttonMenuStart));
	}
}
