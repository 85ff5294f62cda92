// Stand-in for the game's score server (not the real server): a small HTTP server on 127.0.0.1
// at /MellaNoServer/MellaNoServer that keeps in memory the scores sent to it and answers
// command=rank and command=score in the lines that MellaNo reads.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServeurScores {

	static class Score {
		String nom;
		int points;
		long jour;
	}

	final HttpServer serveur;
	final List<Score> scores = new ArrayList<Score>(); // meilleur d'abord

	public ServeurScores() throws IOException {
		serveur = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		serveur.createContext("/MellaNoServer/MellaNoServer", this::repondre);
		serveur.start();
	}

	public String adresse() {
		return "http://127.0.0.1:" + serveur.getAddress().getPort();
	}

	public void arreter() {
		serveur.stop(0);
	}

	void repondre(HttpExchange echange) throws IOException {
		Map<String, String> champs = new HashMap<String, String>();
		String corps = new String(echange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String champ : corps.split("&")) {
			String[] cle = champ.split("=", 2);
			if (cle.length == 2) champs.put(URLDecoder.decode(cle[0], "UTF-8"), URLDecoder.decode(cle[1], "UTF-8"));
		}
		List<String> lignes = new ArrayList<String>();
		int code = 200;
		synchronized (this) {
			try {
				if ("rank".equals(champs.get("command"))) {
					podium(lignes, 100);
					lignes.add(jours());
				} else if ("score".equals(champs.get("command"))) {
					Score s = new Score();
					s.nom = champs.get("nom");
					s.points = Integer.parseInt(champs.get("score"));
					s.jour = LocalDate.now().toEpochDay();
					int rang = 0;
					while (rang < scores.size() && scores.get(rang).points >= s.points) rang++;
					scores.add(rang, s);
					podium(lignes, 3);
					lignes.add(s.nom);
					lignes.add(String.valueOf(s.points));
					lignes.add(String.valueOf(rang + 1));
					lignes.add(jours());
				} else code = 400;
			} catch (RuntimeException e) {
				code = 400;
			}
		}
		byte[] reponse = String.join("\n", lignes).concat("\n").getBytes(StandardCharsets.UTF_8);
		echange.sendResponseHeaders(code, reponse.length);
		OutputStream sortie = echange.getResponseBody();
		sortie.write(reponse);
		sortie.close();
	}

	// nom et score des n premiers, places vides comprises
	void podium(List<String> lignes, int n) {
		for (int i = 0; i < n; i++) {
			lignes.add(i < scores.size() ? scores.get(i).nom : "");
			lignes.add(i < scores.size() ? String.valueOf(scores.get(i).points) : "");
		}
	}

	// jours depuis lesquels le meilleur score tient, 0 s'il date d'aujourd'hui
	String jours() {
		return scores.isEmpty() ? "0" : String.valueOf(LocalDate.now().toEpochDay() - scores.get(0).jour);
	}
}
