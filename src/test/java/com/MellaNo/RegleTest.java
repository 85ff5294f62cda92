/*
 * Rule tests that run without the activity. A hand-built Scene of 23 still objects, with object 0
 * as an active worm, checks each block type's collision effect, shots, worm deaths and the sphere
 * test. An Affichage built on ShadowGLSurfaceView's GL object checks scoring, falling blocks and
 * saved scores. ObjectLoad parses model text served through a wrapped context.
 */
package com.MellaNo;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ShadowGLSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class RegleTest {

	Context context = RuntimeEnvironment.getApplication();
	SharedPreferences pref = context.getSharedPreferences("pref", 0);
	SoundManager son = new SoundManager(context);

	Scene scene() {
		Scene scene = new Scene();
		scene.mSoundManager = son;
		for(int i = 0; i < 23; i++) {
			ObjectScene o = new ObjectScene();
			o.rayon = 0.0064125f;
			o.applyMove = false;
			o.compteurAnimation = 16;
			scene.addObject(o);
		}
		ObjectScene worm = scene.ObjectAll.get(0);
		worm.pos.initWithVector(-0.1f, -0.07f, 0);
		worm.wormActif = true;
		worm.applyMove = true;
		// Object 3 serves as the shot and is parked at y 10, so it touches nothing unless a test
		// places it.
		scene.ObjectAll.get(3).pos.y = 10;
		return scene;
	}

	// un bloc du type donne pose sur le worm 1
	ObjectScene bloc(Scene scene, int type) {
		// Placed exactly on the worm, so their two spheres of radius 0.0064125 overlap.
		ObjectScene bloc = scene.ObjectAll.get(6);
		bloc.pos.initWithVector(-0.1f, -0.07f, 0);
		bloc.applyMove = true;
		bloc.typeBloc = type;
		return bloc;
	}

	@Test
	public void collisionsPerBlockType() {
		Scene scene = scene();
		ObjectScene worm = scene.ObjectAll.get(0), bloc = bloc(scene, 0);
		scene.checkCollision();
		// Type 0 records the block's index on the worm and moves its start x back from -0.1 to
		// -0.12.
		assertEquals(6, worm.refBlocIndexCollision);
		assertEquals(-0.12f, worm.posInit.x, 1e-6);

		scene = scene(); worm = scene.ObjectAll.get(0); bloc(scene, 1);
		scene.checkCollision();
		// Type 1 costs a life, taking 3 down to 2, and deactivates the worm.
		assertEquals(2, worm.vie);
		assertFalse(worm.wormActif);

		scene = scene(); worm = scene.ObjectAll.get(0); bloc = bloc(scene, 2);
		scene.checkCollision();
		assertTrue(worm.vitesseInit.x == -0.15f || worm.vitesseInit.x == 0.1f);
		assertEquals(2, worm.speedTemps);
		assertEquals(10f, bloc.pos.y, 0);

		scene = scene(); worm = scene.ObjectAll.get(0); worm.vie = 2; bloc = bloc(scene, 3);
		scene.checkCollision();
		// Type 3 adds a life from 2 to 3 and stops the block; a second one leaves the count at 3.
		assertEquals(3, worm.vie);
		assertFalse(bloc.applyMove);
		bloc = bloc(scene, 3);
		scene.checkCollision();
		assertEquals(3, worm.vie);
		assertFalse(bloc.applyMove);

		scene = scene(); worm = scene.ObjectAll.get(0); bloc = bloc(scene, 4);
		scene.checkCollision();
		assertEquals(2, worm.vie);
		// Type 4 costs a life, but the block keeps moving with its collision flag on, and
		// applyForce leaves its x at -0.1.
		assertTrue(bloc.collisionActif && bloc.applyMove);
		scene.applyForce();
		assertEquals(-0.1f, bloc.pos.x, 1e-6);

		scene = scene(); worm = scene.ObjectAll.get(0); bloc = bloc(scene, 5);
		scene.checkCollision();
		assertTrue(worm.ajoutNiveau);
		assertFalse(bloc.applyMove);

		scene = scene(); worm = scene.ObjectAll.get(0); bloc = bloc(scene, 1);
		// At y -0.05 the block is 0.02 from the worm, beyond the 0.012825 sum of radii, so no hit
		// occurs and the worm keeps 3 lives.
		bloc.pos.y = -0.05f;
		scene.checkCollision();
		assertEquals(3, worm.vie);
	}

	@Test
	public void shotHitsBlockAndWormReachesJeep() {
		Scene scene = scene();
		ObjectScene worm = scene.ObjectAll.get(0), tire = scene.ObjectAll.get(3), bloc = bloc(scene, 0);
		// At x -0.14 the worm is 0.04 from the block and out of reach, so only the shot hits it,
		// and 50 points go to the worm and to object 18.
		worm.pos.x = -0.14f;
		tire.pos.load(bloc.pos);
		scene.checkCollision();
		assertTrue(bloc.collisionActif && tire.collisionActif);
		assertEquals(50, worm.pointCollision);
		assertEquals(50, scene.ObjectAll.get(18).pointCollision);

		// At x 0.12 the worm reaches the jeep, adding 5000 for a total of 5050.
		worm.pos.x = 0.12f;
		scene.checkCollision();
		assertTrue(worm.onJeep);
		assertEquals(5050, worm.pointCollision);
	}

	@Test
	public void shotHitsBossWhereItStands() {
		Scene scene = scene();
		ObjectScene tire = scene.ObjectAll.get(3), boss = scene.ObjectAll.get(17);
		boss.pos.initWithVector(0.1f, -0.07f, 0);
		boss.bossCompteurVie = 50;
		tire.posInit.initWithVector(-0.1f, -0.06f, 0);
		tire.pos.load(boss.pos);
		tire.vitesseInit.x = 5.5f;
		tire.dt = 0.04f;
		tire.applyMove = true;
		scene.checkCollision();
		// A hit takes 3 of the boss's 50 lives and gives worm 0 250 points. After applyForce the
		// shot still sits at the boss's x 0.1, despite its speed.
		assertEquals(47, boss.bossCompteurVie);
		assertEquals(250, scene.ObjectAll.get(0).pointCollision);
		scene.applyForce();
		assertEquals(0.1f, tire.pos.x, 1e-6);
	}

	@Test
	public void wormFinVieLosesLifeThenLeaves() {
		Scene scene = scene();
		ObjectScene worm = scene.ObjectAll.get(0);
		worm.vie = 2;
		scene.wormFinVie(worm);
		// The first end of life keeps the worm moving with its collision flag on; the last one
		// stops it and parks it at y 10.
		assertEquals(1, worm.vie);
		assertTrue(worm.collisionActif);
		assertFalse(worm.wormActif);
		assertTrue(worm.applyMove);
		scene.wormFinVie(worm);
		assertEquals(0, worm.vie);
		assertFalse(worm.applyMove);
		assertEquals(10f, worm.pos.y, 0);
	}

	@Test
	public void spheresTouchingCountAsHit() {
		Scene scene = scene();
		ObjectScene o1 = new ObjectScene(), o2 = new ObjectScene();
		o1.rayon = 0.25f;
		o2.rayon = 0.5f;
		o2.pos.initWithVector(0.75f, 0, 0);
		// Radii 0.25 and 0.5 sum to 0.75, so spheres exactly touching count as a hit and spheres
		// 0.7501 apart do not.
		assertTrue(scene.testCollisionSphereSphere(o1, o2));
		o2.pos.x = 0.7501f;
		assertFalse(scene.testCollisionSphereSphere(o1, o2));
	}

	Affichage jeu() {
		Affichage jeu = new Affichage(context, 480, 320, pref, new Handler(Looper.getMainLooper()), son);
		// Clearing intro and pause makes the methods below act as they do during play.
		jeu.onSurfaceCreated(ShadowGLSurfaceView.gl(), null);
		jeu.modeIntro = false;
		jeu.modePauseActif = false;
		return jeu;
	}

	@Test
	public void countScoresByLevelTier() {
		Affichage jeu = jeu();
		// Each row is level, starting score, expected score. One count adds 200 from level 76 up,
		// 100 from 51 to 75 and 50 from 26 to 50. At 25 the rows expect 150 to drop to 50 while
		// 100 stays.
		int[][] cas = {{100, 0, 200}, {76, 0, 200}, {75, 0, 100}, {51, 0, 100}, {50, 0, 50}, {26, 0, 50},
				{25, 150, 50}, {25, 100, 100}};
		for(int[] c : cas) {
			jeu.compteurNiveau = c[0];
			jeu.scoreTotal = c[1];
			jeu.count();
			assertEquals("level " + c[0], c[2], jeu.scoreTotal);
		}
		jeu.compteurNiveau = 100;
		jeu.scoreTotal = 0;
		// Worm 2's collision points are added in the same count and then cleared: 200 plus 250
		// gives 450.
		jeu.objSceneWorm2.pointCollision = 250;
		jeu.count();
		assertEquals(450, jeu.scoreTotal);
		assertEquals(0, jeu.objSceneWorm2.pointCollision);
	}

	@Test
	public void heartAndLevelBlocksFallWithGravity() {
		Affichage jeu = jeu();
		Affichage.compteurVie = 14;
		Affichage.compteurblocNiveau = 7;
		// With these static counters, object 6 becomes a heart block and object 8 a level block,
		// both under a -10 constant force on y, while object 22 gets none.
		jeu.gestionBlock();
		assertEquals(jeu.BlocCoeur, jeu.scene.ObjectAll.get(6).typeBloc);
		assertEquals(-10f, jeu.scene.ObjectAll.get(6).forceConstante.y, 0);
		assertEquals(jeu.BlocNiveau, jeu.scene.ObjectAll.get(8).typeBloc);
		assertEquals(-10f, jeu.scene.ObjectAll.get(8).forceConstante.y, 0);
		assertEquals(0f, jeu.scene.ObjectAll.get(22).forceConstante.y, 0);
	}

	@Test
	public void sauvegardeScoreKeepsBest() {
		Affichage jeu = jeu();
		jeu.scoreTotal = 2000;
		// bestScore keeps the higher 2000, while score holds the last value saved.
		jeu.sauvegardeScore();
		jeu.scoreTotal = 500;
		jeu.sauvegardeScore();
		assertEquals(2000, pref.getInt("bestScore", 0));
		assertEquals(500, pref.getInt("score", 0));
	}

	// un contexte dont le modele "plan" est le texte donne
	Context modele(final String obj) {
		final Resources res = context.getResources();
		// Every raw resource opened through this context returns the given text, so ObjectLoad
		// parses that text as its model.
		return new ContextWrapper(context) {
			public Resources getResources() {
				return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
					public InputStream openRawResource(int id) {
						return new ByteArrayInputStream(obj.getBytes());
					}
				};
			}
		};
	}

	@Test
	public void objectLoadReadsVtFacesOnly() throws Exception {
		String v = "v 0 0 0\nv 1 0 0\nv 0 2 0\nvt 0 0\nvt 1 0\nvt 0 1\n";
		ObjectLoad load = new ObjectLoad(modele(v + "f 1/1 2/2 3/3\n"));
		assertEquals(3, load.Indices_Length[0]);
		// Coordinates are 16.16 fixed point: index 3 is the second vertex's x, so 1 becomes 65536,
		// and index 7 is the third vertex's y, so 2 becomes 131072.
		assertEquals(65536, load.vertexBuffer[0].get(3));
		assertEquals(2 * 65536, load.vertexBuffer[0].get(7));
		assertEquals(1f, load.textureBuffer[0].get(2), 0);
		try {
			// A face with no texture index fails with NumberFormatException.
			new ObjectLoad(modele(v + "f 1//1 2//2 3//3\n"));
			fail();
		} catch(NumberFormatException e) {
		}
	}
}
