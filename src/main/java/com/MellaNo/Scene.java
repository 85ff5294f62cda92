package com.MellaNo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * ObjectAll is addressed by fixed slots: 0-2 worms, 3-5 their shots, 6-15 blocks, 16 the jeep, 17
 * the boss, 18-22 point animations. checkCollision reads up to slot 22, so at least 23 objects
 * must be added in that order.
 */
public class Scene {
	Vector vectorTemp = new Vector(0,0,0);
	float limitWorm3 = -0.11f;
	float limitWorm2 = -0.09f;
	float limitWorm1 = -0.07f;
	float limitJeep = 0.16f;
	float limitPiste = -0.15f;
	float limitBoss = 0.16f;
	float limitBossHaut = 0.2f;
	float dtTime;
	Random random = new Random();
    SoundManager mSoundManager;
	
	List<ObjectScene> ObjectAll = new ArrayList<ObjectScene>();
	
	public boolean  addObject(ObjectScene obj) {
    	ObjectAll.add(obj);
    	return true;
    }

	public boolean applyForce() {
		ObjectScene element;
		for(int i = 0; i< ObjectAll.size(); i++) {
			element = ObjectAll.get(i);
			if (element.applyMove) {
				//l'accéleration est la force devisée par la masse
				element.acceleration.load(element.forceConstante);
				element.acceleration.div(element.masse);
				//la vitesse est égale à l'accéleration multiplié par le temps en plus de la vitesse init 
				element.vitesse.load(element.acceleration);
				element.vitesse.produit(element.dt);
				element.vitesse.add(element.vitesseInit);
				//la position est égale à la vitesse multiplié par le temps en plus de la position init
				vectorTemp.load(element.acceleration);
				vectorTemp.produit(element.dt*element.dt*1.0f/2);
				element.pos.load(vectorTemp);
				vectorTemp.load(element.vitesseInit);
				vectorTemp.produit(element.dt);
				element.pos.add(vectorTemp);
				element.pos.add(element.posInit);
				/* limite de la position y pour les simulations worms */
				if (((i == 0) || (i == 3)) && (element.pos.y < limitWorm1) ) 
					element.pos.y = limitWorm1;
				if (((i == 1) || (i == 4)) && (element.pos.y < limitWorm2) )  
					element.pos.y = limitWorm2;
				if (((i == 2) || (i == 5)) && (element.pos.y < limitWorm3) ) 
					element.pos.y = limitWorm3;
				
				/* conditions générales*/
				/* les worms s'activent ensemble */
				if ((i < 3) && (element.pos.x > limitPiste) && (element.wormActif == false) ) {
					element.wormActif = true;
				}
				/* on introduit le groupe des worms et supprime la vitesse pour que l'on puisse voir la bonne couleur du worm a son arrivée*/
				if ((i < 3) && (element.pos.x >= ( limitJeep - 0.1f)) && (element.onJeep == false) && ( element.vitesseInit.x > 0) ) {					
					element.posInit.load(element.pos);
					element.vitesseInit.x = 0.5f;
					element.dt = 0;
					element.speedTemps = 3;
				}
				/* les blocs si les worms n'ont pas collisions , ont arrêtes sur l'axe des y et sortent de l'écran */ 
				if ( ( i >= 6) && ( i < 16) ) {
					if ((element.wormCible == 1) && (element.pos.y < limitWorm1) ) {
						element.pos.y = limitWorm1;
						if ( element.modeChute) element.collisionActif = true;
					}
					if ((element.wormCible == 2) && (element.pos.y < limitWorm2) ) {
						element.pos.y = limitWorm2;
						if ( element.modeChute) element.collisionActif = true;
					}
					if ((element.wormCible == 3) && (element.pos.y < limitWorm3) ) {
						element.pos.y = limitWorm3;
						if ( element.modeChute) element.collisionActif = true;
					}
					/* mode bloc bombe*/
					if ( element.typeBloc == 4) {
						element.pos.y = element.posInit.y;
					}
					if (element.pos.x < limitPiste) {
						element.applyMove = false;
						// y=10 parks an object off screen. Setting posInit.y as well keeps the
						// next integration from bringing it back.
						element.pos.y = 10;
						element.posInit.y = 10;
						element.dt = 0;
					}
				}
				/* 3 ))) le boss entre et le boss descend */
				if ((i == 17) && (element.pos.x > limitBoss)  && ( element.bossCompteurVie > 0 ) && ( element.vitesseInit.x > 0.1f) && (element.pos.y < 0)) {
					element.posInit.load(element.pos);
					element.vitesseInit.x = 0;
					element.dt = 0;
					element.posInit.y = element.pos.y;
					element.vitesseInit.y = -0.2f;
					element.modeBossActif = true;
				}
				/* 4 ))) le boss remonte on l'arrête */
				if ((i == 17) && (element.pos.x > limitBossHaut) && (element.pos.y > 0) && ( element.vitesseInit.x > 0.1f) ) {
					element.posInit.load(element.pos);
					element.vitesseInit.x = 0;
					element.dt = 0;
					element.applyMove = false;
				}
				/* supprimer le modeTire pour le worm 1*/
				if ( (i == 1) && ( element.pos.x > 0.2f) ) {
					element.modeShootTire = false;
				}
				/* on stop la jeep quand elle arrive a la hauteur des bombes */
				if ( (i == 16) && ( element.pos.x < limitJeep) && ( element.vitesseInit.x <  0) ) {
					element.posInit.load(element.pos);
					element.vitesseInit.x = 0;
					element.dt = 0;
					element.applyMove = false;
				}
				// le temps propre a chaque objet
				element.dt = element.dt + this.dtTime;
			}
		}
		return true;
	}
	
	public boolean checkCollision() {
		ObjectScene elementWorm;
		ObjectScene tire;
		ObjectScene elementBloc;
		ObjectScene elementAnim;
		ObjectScene bossBlock;
		for(int i = 0; i< 3; i++) {
			elementWorm = ObjectAll.get(i);
			tire = ObjectAll.get(i+3);
			bossBlock = ObjectAll.get(17);
			
			/* ordre arrivee des worms sur la jeep */
			if ( (elementWorm.pos.x >= (limitJeep-0.05f)) && (elementWorm.onJeep == false) ) {
				// son
				mSoundManager.playSound(12);
				// animation qui se dirige vers la jeep ce sont des points + 5000
				elementWorm.pointCollision = elementWorm.pointCollision + 5000;
				for(int j = 18; j< 23; j++) {
					elementAnim = ObjectAll.get(j); 
					// A slot counts as free once its counter passes 15. Setting j to 23 ends the
					// search after the first free slot. If none is free, the points are still
					// added but no animation is shown.
					if ( elementAnim.compteurAnimation > 15) {
						elementAnim.applyMove = true;
						elementAnim.compteurAnimation = 0;
						elementAnim.speedAffichage = 0;
						elementAnim.posInit.load(elementWorm.pos);
						elementAnim.posInit.x = elementAnim.posInit.x - 0.03f;
						elementAnim.vitesseInit.y = 0.3f;
						elementAnim.dt = 0;
						elementAnim.pointCollision = 5000;
						j = 23;
					}
				}
				// on supprime le worm
				elementWorm.posInit.y = 10;
				elementWorm.pos.y = 10;
				elementWorm.applyMove = false;
				elementWorm.dt = 0;
				elementWorm.onJeep = true;
			}
			/* le worm sort de la piste : il perd une vie et le bloc qui le bloquait est supprimé */
			if ((elementWorm.wormActif) &&  (elementWorm.pos.x <= limitPiste)  && (elementWorm.vie > 0) && (!elementWorm.modeTouchee)) {
				wormFinVie(elementWorm);
				// -1 means no blocking block. Slot 0 is a worm, so a value above 0 is a block
				// index.
				if ( elementWorm.refBlocIndexCollision > 0) {
					elementBloc = ObjectAll.get(elementWorm.refBlocIndexCollision);
					elementBloc.pos.y = 10.0f;
					elementBloc.posInit.y = 10.0f;
					elementBloc.dt = 0;
					elementBloc.applyMove = false;
					elementWorm.refBlocIndexCollision = -1;
				}
			}
			/* le tire arrivé au bout = on supprime le tire */
			if ( tire.modeShootTire) {
				if (tire.pos.x >= limitJeep ) {
					tire.modeShootTire = false;
					tire.dt = 0;
					tire.posInit.y = 10;
					tire.pos.y = 10;
					tire.applyMove = false;
				} 
			}
			/* test collision avec les blocs */
			for(int j = 6; j< 16; j++) {
				elementBloc = ObjectAll.get(j);
				if ( elementBloc.applyMove) {
					// A block is only tested against a worm inside that worm's lane, within ±0.01.
					// For worm 1 that is y from -0.10 to -0.08.
					if ( (elementBloc.pos.y <= (-0.07f -(i*0.02f))+0.01f) && (elementBloc.pos.y >= (-0.07f-(i*0.02f))-0.01f) && (!elementWorm.modeTouchee) && (elementWorm.wormActif )) {
						// collision du bloc avec le worm
						if (testCollisionSphereSphere(elementBloc, elementWorm)) {
							// 1) collision d'un bloc simple
							if ( elementBloc.typeBloc == 0)  {
								elementWorm.posInit.x = elementBloc.pos.x - 0.02f;
								elementWorm.dt = 0;
								elementWorm.refBlocIndexCollision = j;
								mSoundManager.playSound(5);
							}
							// 2 ) bloc mine qui tire
							if (( elementBloc.typeBloc == 1) && (elementWorm.collisionActif == false)) {
								// Every call to wormFinVie is guarded by vie > 0, so vie never
								// drops below 0.
								if (elementWorm.vie > 0) wormFinVie(elementWorm);
							}
							// 3) bloc speed
							if (elementBloc.typeBloc == 2) {
								// on envoie le worm en avant ou en arrière de facon aleatoire
								int choix = random.nextInt(2);
								if   (choix == 0 ) {
									elementWorm.vitesseInit.x = -0.15f;
									elementWorm.speedTemps = 2;
									elementWorm.speedAffichage = 0;
									mSoundManager.playSound(7);
								}
								if   (choix == 1 ) {
									elementWorm.vitesseInit.x = 0.1f;
									elementWorm.speedTemps = 2;
									mSoundManager.playSound(6);
								}
								elementWorm.posInit.x = elementWorm.pos.x;
								elementWorm.dt = 0;
								// on supprime le bloc
								elementBloc.pos.y = 10;
								elementBloc.posInit.y = 10.0f;
								elementBloc.dt = 0;
								elementBloc.applyMove = false;
							}
							// 4) bloc de vie
							if (elementBloc.typeBloc == 3) {
								// Lives are capped at 3. The block is consumed even when the worm
								// is already at the cap.
								if ( elementWorm.vie < 3) {
									elementWorm.vie++;
									mSoundManager.playSound(8);
								}
								// on supprime le bloc
								elementBloc.pos.y = 10;
								elementBloc.posInit.y = 10.0f;
								elementBloc.dt = 0;
								elementBloc.applyMove = false;
							}
							//5) bloc Bombe ou lance lasers
							if (( elementBloc.typeBloc == 4) && (elementWorm.vie>0)) {
								wormFinVie(elementWorm);
								elementBloc.compteurAnimation = 0;
								elementBloc.collisionActif = true;
								elementBloc.posInit.load(elementBloc.pos);
								elementBloc.vitesseInit.x = 0;
								elementBloc.dt = 0;
							}
							//6) bloc bsp  on a trouvé le passage au niveau suivant
							if ( elementBloc.typeBloc == 5 ) {
								elementBloc.applyMove = false;
								elementBloc.posInit.y = 10;
								elementBloc.pos.y= 10;
								elementBloc.dt = 0;
								elementWorm.ajoutNiveau = true;
								mSoundManager.playSound(9);
							}
						}
						// collision bloc avec le tire
						if ( testCollisionSphereSphere(elementBloc,tire) && ( elementBloc.modeChute == false)) {
							// avant tout on active l'animation de la collision sur un bloc 
							if ( elementBloc.collisionActif == false) {
								elementBloc.collisionActif = true;
								elementBloc.posInit.load(elementBloc.pos);
								elementBloc.vitesseInit.x = 0;
								elementBloc.dt = 0;
								elementBloc.compteurAnimation = 0;
							}
							// on modifie le tire que si il n'est pas en animation de collision 
							if (tire.collisionActif == false) {
								tire.collisionActif = true;
								tire.posInit.load(elementBloc.pos);
								tire.vitesseInit.x = 0;
								tire.dt = 0;
								tire.compteurAnimation = 0;
								mSoundManager.playSound(10);
								elementWorm.pointCollision = elementWorm.pointCollision + 50;
								//animation de point
								for(int k = 18; k< 23; k++) {
									elementAnim = ObjectAll.get(k); 
									if ( elementAnim.compteurAnimation > 15) {
										elementAnim.applyMove = true;
										elementAnim.compteurAnimation = 0;
										elementAnim.posInit.load(tire.pos);
										elementAnim.vitesseInit.y = 0.8f;
										elementAnim.dt = 0;
										elementAnim.pointCollision = 50;
										k = 23;
									}
								}
							}
						}
						// si le bloc depasse l'ecran on DESACTIVE le bloc pas de SCROLLLING
						if ( elementBloc.pos.x <= limitPiste ) {
							elementBloc.posInit.y = 10;
							elementBloc.pos.y = 10;
							elementBloc.applyMove = false;
							elementBloc.dt = 0;
						}
					}
				}
				//collision boss avec le tire 
				if ( ( bossBlock.bossCompteurVie > 0) && (testCollisionSphereSphere(bossBlock,tire) && ( tire.collisionActif == false) )) {
					// on active le collision du tire
					tire.compteurAnimation = 1;
					tire.collisionActif = true;
					tire.posInit.load(tire.pos);
					tire.vitesseInit.x = 0;
					tire.dt = 0;
					mSoundManager.playSound(11);
					// on diminue la vie du boss
					bossBlock.bossCompteurVie = bossBlock.bossCompteurVie - 3 ;
					elementWorm.pointCollision = elementWorm.pointCollision + 250;
					// on active l'animation des points collision 250
					for(int k = 18; k< 23; k++) {
						elementAnim = ObjectAll.get(k); 
						if ( elementAnim.compteurAnimation > 15) {
							elementAnim.applyMove = true;
							elementAnim.compteurAnimation = 0;
							elementAnim.speedAffichage = 0;
							elementAnim.posInit.load(tire.pos);
							elementAnim.posInit.x = elementAnim.posInit.x - 0.03f;
							elementAnim.vitesseInit.y = 0.5f;
							elementAnim.dt = 0;
							elementAnim.pointCollision = 250;
							k = 23;
						}
					}
				}
			}
	   }
	   return true;
	}
	
    /**
     * At 0 lives the worm is parked and stops moving. Otherwise it plays the explosion and stays
     * inactive until something reactivates it.
     */
    public void wormFinVie(ObjectScene elementWorm)  {
    	// le worm perd une vie
    	elementWorm.vie--;
		// on déclenche le son
		mSoundManager.playSound(4);
		// si il n'a plus de vie on le supprime
		if ( elementWorm.vie == 0) {
			elementWorm.applyMove = false;
			elementWorm.posInit.y = 10;
			elementWorm.pos.y = 10;
		} else {
			// on déclenche l'animation explosion
			elementWorm.collisionActif = true; 
			elementWorm.compteurAnimation = 0;
			// on désactive ce worm
			elementWorm.wormActif = false;
		}
    }
	
	/**
	 * Uses the shared vectorTemp, so this must not run alongside applyForce. Touching counts as a
	 * hit: radii 0.02 and 0.03 at distance 0.05 return true.
	 */
	public boolean testCollisionSphereSphere(ObjectScene element1, ObjectScene element2) {
		vectorTemp.init();
		vectorTemp.add(element1.pos);
		vectorTemp.sub(element2.pos);
		float distance = vectorTemp.module();
		if ( distance <=  (element1.rayon + element2.rayon) ) {
			return true;
		} else {
			return false;
		}
    }
}
