/*
 * Starts the score server and stores its address under the server preference before the activity
 * is built. It then plays each step and prints every shown view that has an app id, with its text,
 * plus the message of any open dialog.
 */
package com.MellaNo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.ServeurScores;

// Lance l'application sous Robolectric et joue les etapes de -Dsteps comme le doigt du joueur :
// un id tape la vue, un nombre attend en secondes, id=texte ecrit dans un EditText,
// ok tape le bouton positif du dialogue, ad tape la publicite. Ecran final : target/launcher.png
// Le serveur de scores est le stand-in ServeurScores, sur cette machine.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	MellaNo a;

	@Test
	public void launch() throws Exception {
		ServeurScores serveur = new ServeurScores();
		RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit().putString("server", serveur.adresse()).commit();
		a = Robolectric.buildActivity(MellaNo.class).setup().get();
		afficher("launch");
		// An unset or blank property yields one empty step, which is skipped. Numbers are tried
		// before ids, and the split keeps everything after the first =, so editTextScore=a=b
		// writes a=b.
		for(String etape : System.getProperty("steps", "").trim().split("\\s+")) {
			if(etape.isEmpty()) continue;
			if(etape.matches("[0-9.]+")) Joueur.attendre(() -> false, Double.parseDouble(etape));
			else if(etape.equals("ok")) ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			else if(etape.equals("ad")) ((LinearLayout)vue("linearLayoutAdView")).getChildAt(0).performClick();
			else if(etape.contains("=")) ((EditText)vue(etape.split("=", 2)[0])).setText(etape.split("=", 2)[1]);
			else vue(etape).performClick();
			// Idling after each step lets posted work finish before the screen is printed.
			shadowOf(Looper.getMainLooper()).idle();
			afficher(etape);
		}
		View ecran = a.getWindow().getDecorView();
		// Native graphics mode lets the decor view really draw into this bitmap; the target
		// directory must exist for the file to open.
		Bitmap image = Bitmap.createBitmap(ecran.getWidth(), ecran.getHeight(), Bitmap.Config.ARGB_8888);
		ecran.draw(new Canvas(image));
		FileOutputStream fichier = new FileOutputStream("target/launcher.png");
		image.compress(Bitmap.CompressFormat.PNG, 100, fichier);
		fichier.close();
		System.out.println("screen: target/launcher.png");
		serveur.arreter();
	}

	View vue(String nom) {
		// An unknown name gives id 0 and no view, so both that and a view absent from the current
		// screen end in the exception.
		View v = a.findViewById(a.getResources().getIdentifier(nom, "id", "com.MellaNo"));
		if(v == null) throw new IllegalArgumentException("no view " + nom + " on this screen");
		return v;
	}

	void afficher(String etape) {
		StringBuilder ligne = new StringBuilder("== " + etape + " ->");
		vues(a.getWindow().getDecorView(), ligne);
		System.out.println(ligne);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if(d != null && d.isShowing()) System.out.println("   dialog: " + shadowOf(d).getMessage());
	}

	void vues(View v, StringBuilder ligne) {
		// isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
		// skipped.
		if(!v.isShown()) return;
		// Only ids carrying the app package byte 0x7f are printed, which leaves out framework ids
		// and views with no id.
		if(v.getId() > 0 && (v.getId() >>> 24) == 0x7f) {
			ligne.append(' ').append(a.getResources().getResourceEntryName(v.getId()));
			if(v instanceof TextView) ligne.append("[").append(((TextView)v).getText()).append("]");
		}
		if(v instanceof ViewGroup)
			for(int i = 0; i < ((ViewGroup)v).getChildCount(); i++) vues(((ViewGroup)v).getChildAt(i), ligne);
	}
}
