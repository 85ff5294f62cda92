/*
 * Shared state for the moving objects of the scene: velocity, acceleration, position and
 * constant-force vectors, plus mode flags and counters. Calling initObject resets motion state and
 * records the current position as the starting one.
 */
package com.MellaNo;

// Objet commun à tout les composants de l'application(Line Render 3D, heros, bonus, bloc, ...)
public class ObjectScene {

	float GRAVITY= 10.0f;
	boolean applyMove= true;
	Vector vitesse= new Vector(0.0f, 0.0f, 0.0f);
	Vector vitesseInit= new Vector(0.0f, 0.0f, 0.0f);
	Vector acceleration= new Vector(0.0f, 0.0f, 0.0f);
	Vector pos= new Vector(0.0f, 0.0f, 0.0f);
	Vector posInit= new Vector(0.0f, 0.0f, 0.0f);
	Vector forceConstante= new Vector(0.0f, 0.0f, 0.0f);
	Vector vitesseReflechie;
	int typeMap= -1;

	int SPHERE= 2;
	float dt;
	float rayon;
	float masse= 0.5f;
	/**
	 * SPHERE is declared above, so field initialisation order gives type the value 2 here.
	 */
	int type= SPHERE;
	boolean modeAvance= false;

	boolean modeSaut= false;
	boolean modeShoot= false;
	boolean modeShootTire= false;
	boolean modeTouchee= false;
	boolean modeBonus;
	boolean modeBossActif= false;
	boolean collisionActif= false;
	boolean wormActif= false;
	boolean ajoutNiveau= false;
	boolean onJeep= false;
	boolean modeChute= false;
	int compteurAnimation= 0;
	int compteurClignote= 0;
	int speedClignote= 0;

	int typeBloc= 0;
	int wormCible= 1;
	int speedTemps= 0;
	int speedAffichage= 0;
	int bossCompteurVie= 0;
	int bossTypeAnimation= 1;
	int bossStaticCount= 0;
	int pointCollision= 0;
	int vie= 3; // Vie initiale du worm

	int refBlocIndexCollision= -1;

	public void initObject()
	{
		this.vitesse.init();
		this.acceleration.init();
		// pos must already hold the object's placement before initObject runs, since it becomes
		// posInit.
		this.posInit.load(this.pos);

		this.dt= 0.0f;
		// Only the y axis carries weight: with the defaults, -0.5 * 10 gives -5.
		this.forceConstante.initWithVector(0.0f, -this.masse*this.GRAVITY, 0.0f);
	}
}
