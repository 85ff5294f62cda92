/*
 * Runs an OpenGL ES 1.0 side-scrolling game and draws every frame of it: three worms, their shots,
 * falling blocks, a jeep, a raptor boss and score popups, over a scrolling sky, mountains, trees
 * and grass. onSurfaceCreated unpacks all textures from two raw resources and builds 23
 * ObjectScene entries in a fixed order, and the rest of the class addresses each entry by its
 * index in scene.ObjectAll. onDrawFrame chooses a texture, transform and animation step for each
 * entry and draws it, then lets the Scene apply forces and check collisions. count, gestionBlock,
 * bossFire and pointAnim are separate public entry points that advance the game state: intro,
 * scoring, boss fight, loss or win. They share flags such as modePauseActif, modeIntro, modeBoss
 * and finPartie with the drawing code, and UI changes are requested by sending numbered empty
 * messages to the Handler.
 */
package com.MellaNo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.StringTokenizer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Affichage implements GLSurfaceView.Renderer
{
	/**
	 * Base scale factor, multiplied into almost every glScalef call and into the collision radius
	 * given to each scene object.
	 */
	float taille = 2.25f;									// ratio taille objet : worm, block ...
	/**
	 * Base collision radius; shots get rayonSphere*taille, while worms, blocks, jeep, boss and
	 * points get half of that.
	 */
	float rayonSphere = 0.0057f;
	
	//----------Animation-Texture----------
	// ->compteurAnimation
	
	static int nbrAnimation = 13;							// nombre d'animations
	/**
	 * GL texture names, addressed through the Animation_ and Texture_ constants below; filled in
	 * onSurfaceCreated in the same order as the packed images.
	 */
	static int[] textures;
	/**
	 * Frames per animation strip. Each Animation_ constant is 10 above the previous one, so base +
	 * compteurAnimation stays inside its own strip while the counter is kept below 10.
	 */
	static int nbrFrameMax = 10;							// nombre de frame max / animation
	
	// Textures ANIMATION
	static int 	Animation_00_Worm_Vert_Avance		= 0;
	/**
	 * First-frame index of each 10-frame strip: 13 strips occupy textures 0 to 129, so the single
	 * textures start at 130.
	 */
	static int 	Animation_01_Worm_Jaune_Avance		= 10;
	static int 	Animation_02_Worm_Rouge_Avance		= 20;
	static int 	Animation_03_Raptor					= 30;
	static int 	Animation_04_Raptor_Degat			= 40;
	static int 	Animation_05_Jeep_Vide				= 50;
	static int 	Animation_06_Jeep_V					= 60;
	static int 	Animation_07_Jeep_J					= 70;
	static int 	Animation_08_Jeep_R					= 80;
	static int 	Animation_09_Jeep_VJ				= 90;
	static int 	Animation_10_Jeep_VR				= 100;
	static int 	Animation_11_Jeep_JR				= 110;
	static int 	Animation_12_Jeep_VJR				= 120;

	// Textures
	static int 	Texture_01_BlocNormal				= 130;
	/**
	 * Single-image textures follow the animation strips, at indices 130 to 150.
	 */
	static int 	Texture_02_BlocPiquet				= 131;
	static int 	Texture_03_BlocSpeed				= 132;
	static int 	Texture_04_WormVie					= 133;
	static int 	Texture_05_ShootWormVert			= 134;
	static int 	Texture_06_ShootWormJaune			= 135;
	static int 	Texture_07_ShootWormRouge			= 136;
	static int 	Texture_08_BossFire					= 137;
	static int 	Texture_09_WormNiveau				= 138;
	static int 	Texture_10_Point50					= 139;
	static int 	Texture_11_Point250					= 140;
	static int 	Texture_12_Point5000				= 141;
	static int 	Texture_13_Point7500				= 142;
	static int 	Texture_14_Tree_01					= 143;
	static int 	Texture_15_Tree_02					= 144;
	static int 	Texture_16_Tree_03					= 145;
	static int 	Texture_17_Tree_04					= 146;
	static int 	Texture_18_Tree_05					= 147;
	static int 	Texture_19_Herbe					= 148;
	static int 	Texture_20_Ciel						= 149;
	static int 	Texture_21_Mont						= 150;
	/**
	 * 130 strip frames + 21 single textures; sizes the textures array and sets how many entries
	 * are read from the size list, so that list needs at least this many entries.
	 */
	static int	Texture_Total = 151;	// nombre total de texture
	
	// Objects
	static int 	Object_01_Plan						= 0;
	
	//----------file log----------
	Context Context_Current;
	/**
	 * Holds the "score" and "bestScore" integers written by onSurfaceCreated and sauvegardeScore.
	 */
	SharedPreferences preference;

	//----------Scene----------
	Scene scene;									// definition scene object game
		
	// Block type
	int BlocNormal  = 0;
	/**
	 * Block type codes compared with ObjectScene.typeBloc to pick texture, scale and vertical draw
	 * offset.
	 */
	int BlocPiquet  = 1;
	int BlocSpeed   = 2;
	int BlocCoeur   = 3;
	int BlocBossFire   = 4;
	int BlocNiveau = 5;
	/**
	 * Per-call spawn flags: gestionBlock resets them and sets the one for the target worm, so each
	 * worm gets at most one falling block per call; bossFire reuses activeBlock1 as its shot
	 * count.
	 */
	int activeBlock1 = 0;
	int activeBlock2 = 0;
	int activeBlock3 = 0;
		
	//----------Screen----------
	static int width;								// dimensions de l'écran width
	/**
	 * Screen size set by the constructor; onSurfaceChanged builds the viewport and aspect ratio
	 * from these fields, not from its own parameters.
	 */
	static int height;								// dimensions de l'écran height
			
	//----------OBJET----------
	static int[] scrollSensArray = new int[5];
	/**
	 * Five mountain panels: scrollPosArray holds each panel's x, and scrollSensArray picks whether
	 * the panel is drawn mirrored (0) or not.
	 */
	static float[] scrollPosArray = new float[5];
	/**
	 * Ten trees: scrollTreeArray holds x positions, and scrollTreeType holds an offset 0..4 added
	 * to Texture_14_Tree_01.
	 */
	static float[] scrollTreeArray = new float[10];
	static int[] scrollTreeType = new int[10];
	/**
	 * Seven grass tiles, spaced 0.16 apart.
	 */
	static float[] scrollHerbeArray = new float[7];
	/**
	 * scrollx is scratch storage for a tree's position; scrollDebut and scrollFin are the right
	 * and left wrap points for trees, and grass also restarts at scrollDebut.
	 */
	float scrollx = 0.48f;
	float scrollDebut = 0.48f;
 	float scrollFin = -0.48f;
	/**
	 * Base scroll step per drawn frame: mountains move scrollSpeed/2, tree i moves
	 * scrollSpeed*5*(i+1)/15 and grass moves 6*scrollSpeed. It is doubled after the boss is beaten
	 * and reset by restart.
	 */
	float scrollSpeed = 0.0005f;
	/**
	 * Tree texture given to a tree when it wraps back to the right; count cycles it through 0..4.
	 */
	int tree_type_courant = 0;
	
	//----------Game----------
	int scoreTotal = 0;
	/**
	 * Starts paused; demarrageGl clears it. While it is set, animation counters, scrolling,
	 * physics and game logic stand still.
	 */
	boolean modePauseActif = true;
	/**
	 * Set once freeVBO has released the hardware buffers, so the release runs at most once.
	 */
	boolean vbo_free = false;
	boolean finPartie = false;
	/**
	 * modeBoss marks the boss phase. bossUneFois limits the boss to one entry per game and also
	 * selects faster falling blocks afterwards.
	 */
	boolean modeBoss = false;
	boolean bossUneFois = false;
	boolean modeIntro = true;
	/**
	 * Set on a win so that pointAnim turns the remaining level and lives into score.
	 */
	boolean pointComptageActif = false;
	
	//--------Random--------
	Random random = new Random();

	//----------Temps----------
	static long fps = 0;
	/**
	 * fps holds the start time of the current one-second frame window and frame counts frames
	 * inside it; startTime, endTime and dtFps pace successive frames.
	 */
	static long startTime = 0;
	static long endTime = 0;
	static long dtFps = 0;
	static int frame = 0;
		
 	//----------Chargement dynamique OBJECT----------
	ObjectScene objScene;							
	
	/**
	 * Aliases for scene entries 0, 1 and 2, taken right after the worms are added.
	 */
	ObjectScene objSceneWorm1;
	ObjectScene objSceneWorm2;
	ObjectScene objSceneWorm3;
	
	/**
	 * Shot aliases for entries 3 to 5; objSceneShootIntro is entry 6, which is also the first
	 * falling-block slot.
	 */
	ObjectScene objSceneShootTire1;
	ObjectScene objSceneShootTire2;
	ObjectScene objSceneShootTire3;
	ObjectScene objSceneShootIntro;
	
	/**
	 * Entry 16.
	 */
	ObjectScene objSceneJeep;
	
	/**
	 * Entry 17.
	 */
	ObjectScene objSceneBoss;
	
	
	/**
	 * Holds the loaded models; every sprite here, including background, is the same Object_01_Plan
	 * drawn with a different texture and transform.
	 */
	ObjectLoad objectLoad;

	//----------HANDLER----------
	Handler handler;
	
	//----------GAME----------
	static int compteurTemps = 0;
	/**
	 * Level gauge from 0 to 100. It drops by 1 every third count call and rises by 5, capped at
	 * 100, when a worm reports ajoutNiveau. It sets the score gained per tick, and reaching 0 ends
	 * the game.
	 */
	int compteurNiveau = 100;
	/**
	 * Counts count calls between level drops; reset to 0 at each drop.
	 */
	static int compteurNiveauTemps = 0;
	/**
	 * Outside boss mode each count call increments both counters; gestionBlock spawns a heart
	 * block once compteurVie exceeds 13, and a level block once compteurblocNiveau exceeds 6.
	 */
	static int compteurVie = 0;					// coeur
	static int compteurblocNiveau = 0;		// block niveau
	/**
	 * Intro tick counter: at 4 the skip button message is sent, at 10 the jeep and raptor start,
	 * and then it stays at 11 so that start runs once.
	 */
	static int compteurIntro = 0;
	/**
	 * Ticks between tree type changes; rolls over after 21 unpaused count calls.
	 */
	static int compteurTypeTree = 0;
	
	//----------MUSIQUE----------
	SoundManager mSoundManager;
		
	/**
	 * Stores collaborators and resets game flags; no GL work happens here because there is no GL
	 * context until onSurfaceCreated.
	 */
	public Affichage(Context context,int width,int height,SharedPreferences preference,Handler handler,SoundManager soundmanager)
	{
		//------file log-----
		this.Context_Current = context;
				
		//------Screen-----
		this.width = width;
		// width and height are static, so these assignments are shared by every instance.
		this.height = height;
		
		//------file log------
		this.preference = preference;
		
		//------Handler------
		this.handler = handler;
		
		//------OBJ LOAD------
		try
		{
			// If construction throws, the exception is discarded and objectLoad stays null, and
			// onSurfaceCreated later calls initVBO on it.
			objectLoad = new ObjectLoad(this.Context_Current);
		} catch(Exception c)
		{
			
		}
		
		//----------MUSIQUE----------
		mSoundManager = soundmanager;

		//------game init------
		finPartie = false;
		// Same game-state defaults that actionButtonRestart and demarrage reapply for a new game.
		modeBoss = false;
		bossUneFois = false;
		modeIntro = true;
		pointComptageActif = false;
		scoreTotal = 0;
		compteurNiveau = 100;
		compteurNiveauTemps = 0;
		compteurblocNiveau = 0;
		compteurIntro = 0;
		compteurTypeTree = 0;
	}
		
	/* 
	 ***************************************************************************************** 
	 ***************************************DEMARRAGE Graphique*******************************
	 ***************************************************************************************
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		//-----------------------------------------------------------------------------
		// BASIC OPENGL OPTION
		//-----------------------------------------------------------------------------
		gl.glDisable(GL10.GL_DITHER);							// Disable dithering for better performance
		// Several of these states are set again in onSurfaceChanged, which also adds alpha test
		// and blending.
		gl.glEnable(GL10.GL_TEXTURE_2D);						// Enables Texture Mapping
		gl.glShadeModel(GL10.GL_SMOOTH);						// Enable Smooth Shading
		gl.glClearColor(0,0,0,1 );								// Black Background
		gl.glClearDepthf(1.0f);									// Depth Buffer Setup
		gl.glEnable(GL10.GL_DEPTH_TEST);						// Enables Depth Testing
		gl.glDepthFunc(GL10.GL_LEQUAL);							// The Type Of Depth Testing To Do
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);	// Select The Type Of Viewport We Get (We want the nicest one, but we can trade quality for speed)
		// Really nice perspective calculations
		
		int i;
		
		//--------------------------------------------------------------------------------------
		//Load texture a tableau textures
		//--------------------------------------------------------------------------------------
		textures = new int[Texture_Total];
		
			
		// chargement wormpck_01 dans un tableau de byte
		int resid;
		// wormpck_01 is one blob of encoded images placed back to back, read whole into tatex.
		resid = Context_Current.getResources().getIdentifier("wormpck_01", "raw", "com.MellaNo");
		InputStream fs = Context_Current.getResources().openRawResource(resid);
		int lentex = 0;
		byte[] tatex = null;
		try {
			// available() sizes the buffer and a single read() fills it; if either call throws,
			// the exception is discarded and the buffer keeps its size and zeroed contents.
			lentex = fs.available();
		} catch (IOException e) {
		}
		tatex = new byte[lentex];
		try {
			fs.read(tatex);
			fs.close();
		} catch (IOException e) {
		}
			
		// chargement wormpck_02 dans une liste
		int resid2;
		// wormpck_02 is text: comma-separated byte lengths, one per texture, in textures order.
		resid2 = Context_Current.getResources().getIdentifier("wormpck_02", "raw", "com.MellaNo");
		InputStream fs2 = Context_Current.getResources().openRawResource(resid2);
		int lentex2 = 0;
		byte[] tatex2 = null;
		try {
			lentex2 = fs2.available();
		} catch (IOException e) {
		}
		tatex2 = new byte[lentex2];
		try {
			fs2.read(tatex2);
			fs2.close();
		} catch (IOException e) {
		}
		// Decoded with the platform default charset; each token must be a plain integer, or
		// Integer.valueOf throws NumberFormatException in the loop below.
		String str = new String(tatex2);
		ArrayList<String> m_vPieces = new ArrayList<String>();
		StringTokenizer oTokenizer = new StringTokenizer(str, ",");
		while (oTokenizer.hasMoreTokens())
		{
			 m_vPieces.add(oTokenizer.nextToken());   
		}			
		// Start of the next image inside tatex; after i images it is the sum of the first i
		// lengths. With lengths "1200,800", image 0 is bytes 0..1199 and image 1 starts at 1200.
		int offset = 0;
		Bitmap bitmap;
		
		// One texture name per entry, generated before the loop binds them by position.
		gl.glGenTextures(Texture_Total, textures, 0);
				
				
		// chargement des textures dans <textures>
		for(i = 0;i < Texture_Total;i++)
		{
			// Nearest filtering for minification and linear filtering for magnification on every
			// texture.
			gl.glBindTexture(GL10.GL_TEXTURE_2D,textures[i]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
			// Decodes exactly the bytes of image i; if decodeByteArray returns null for a slice,
			// the upload and recycle below fail on it.
			bitmap = BitmapFactory.decodeByteArray(tatex,offset,Integer.valueOf(m_vPieces.get(i)).intValue());
			offset += Integer.valueOf(m_vPieces.get(i)).intValue();
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D,0,bitmap,0);
			// GLUtils.texImage2D has already copied the pixels into GL, so the Bitmap can be
			// released at once.
			bitmap.recycle();
		}
		
		//-----------------------------------------------------------------------------
		// SCROLL HERBE et ARBRE
		//-----------------------------------------------------------------------------
		
		for(i = 0;i < 7;i++)
		{
			// Tiles at -0.48, -0.32, ... up to 0.48 (i = 6: -0.48 + 0.96).
			scrollHerbeArray[i] = -0.48f + (i*0.16f);
		}
		
		for(i = 0;i < 5;i++)
		{
			scrollSensArray[i] = 0;
			// Panels at -0.64, -0.32, 0, 0.32 and 0.64, all unmirrored at start.
			scrollPosArray[i] = -0.64f + (i*0.32f);
		}
		
		for(i = 0;i < scrollTreeArray.length;i++)
		{
			// rnd in 0..29 puts each tree between -0.48 and 0.10 in steps of 0.02; every tree
			// starts with type 0.
			int rnd = random.nextInt(30);
			scrollTreeArray[i] = -0.48f + (rnd*0.02f);
			scrollTreeType[i] = 0;
		}
		
		//-----------------------------------------------------------------------------
		// musique demarrage
		//-----------------------------------------------------------------------------
		mSoundManager.stopMusic();
		// Needs the live GL context, so it runs here on the GL thread after the textures are
		// loaded.
		objectLoad.initVBO(gl);		// chargement VBO's fichiers model et flush nioBuffers
		
		
		//-----------------------------------------------------------------------------
		// Scene Init
		//-----------------------------------------------------------------------------
			
		scene = new Scene();			// definition Scene
		// Fixed physics time step handed to the Scene.
		scene.dtTime = 0.002f;
		scene.mSoundManager = mSoundManager;
			
			
		//-----------------------------------------------------------------------------
		// Listing & Init Scene Object
		//-----------------------------------------------------------------------------
		// ----------------- WORMS ------------------
		for(i=0;i<3;i++)
		{
			this.objScene = new ObjectScene();
			// Worms stand at x -0.3 in lanes y -0.07, -0.09 and -0.11. Their walk frames start at
			// 0, 3 and 6 so the three cycles stay out of step.
			this.objScene.pos.initWithVector(-0.3f, (-0.07f-i*0.02f), 0.00001f);
			this.objScene.rayon = rayonSphere*taille/2;
			this.objScene.initObject();
			this.objScene.forceConstante.init();
			this.objScene.modeAvance = true;
			this.objScene.onJeep = false;
			this.objScene.compteurAnimation = i*3;
			this.scene.addObject(this.objScene);
		}
		// Insertion order fixes the indices used everywhere else: 0-2 worms, 3-5 shots, 6-15
		// blocks, 16 jeep, 17 boss, 18-22 points.
		objSceneWorm1  = this.scene.ObjectAll.get(0);
		objSceneWorm2  = this.scene.ObjectAll.get(1);
		objSceneWorm3  = this.scene.ObjectAll.get(2);
			
		// ----------------- SHOOT TIRE ------------------
		for(i=0;i<3;i++)
		{
			this.objScene = new ObjectScene();
			// Idle objects are parked at y = 10, far above the view, with applyMove false; the
			// code treats applyMove false as "slot free".
			this.objScene.pos = new Vector(0f,10f,0.00001f);
			this.objScene.rayon = rayonSphere*taille;
			this.objScene.applyMove = false;
			this.objScene.initObject();
			this.objScene.forceConstante.init();
			this.scene.addObject(this.objScene);
		}
		objSceneShootTire1  = this.scene.ObjectAll.get(3);
		objSceneShootTire2  = this.scene.ObjectAll.get(4);
		objSceneShootTire3  = this.scene.ObjectAll.get(5);
			
		// ----------------- BLOCK TOMBE ------------------
		for(i=0;i<10;i++)
		{
			// Pool of ten block slots. gestionBlock and bossFire reuse any slot whose applyMove is
			// false, and parking at y = 10 returns it.
			this.objScene = new ObjectScene();
			this.objScene.pos = new Vector(0f,10f,0.00001f);
			this.objScene.rayon = rayonSphere*taille/2;
			this.objScene.applyMove = false;
			this.objScene.initObject();
			this.scene.addObject(this.objScene);
		}
		
		// ----------------- SHOOT INTRO ------------------
		objSceneShootIntro  = this.scene.ObjectAll.get(6);
			
		// ----------------- JEEP ------------------
		this.objScene = new ObjectScene();
		// z values order the sprites under the depth test, with larger z nearer the camera at z
		// 0.3: worms and blocks 0.00001, jeep 0.000015, boss 0.00002, points 0.00003.
		this.objScene.pos = new Vector(-0.35f,-0.07f,0.000015f);
		this.objScene.rayon = rayonSphere*taille/2;
		this.objScene.applyMove = false;
		this.objScene.initObject();
		this.objScene.forceConstante.init();
		this.scene.addObject(this.objScene);
		// Entry 16 because 3 worms, 3 shots and 10 blocks come first.
		objSceneJeep  = this.scene.ObjectAll.get(16);
			
		//----------------- BOSS RAPTOR ------------------
		this.objScene = new ObjectScene();
		this.objScene.pos = new Vector(-0.35f,-0.07f,0.00002f);
		this.objScene.rayon = rayonSphere*taille/2;
		this.objScene.applyMove = false;
		this.objScene.initObject();
		this.objScene.forceConstante.init();
		this.scene.addObject(this.objScene);
		objSceneBoss  = this.scene.ObjectAll.get(17);
		// Boss health; the damaged strip is shown at 25 or below, and below 1 it counts as beaten.
		objSceneBoss.bossCompteurVie = 100;
			
		//----------------- POINT ANIMATION ------------------
		for(i=0;i<5;i++)
		{
			this.objScene = new ObjectScene();
			// Five popup slots, entries 18 to 22, used to show 50, 250, 5000 or 7500 points.
			this.objScene.pos = new Vector(0f,10f,0.00003f);
			this.objScene.rayon = rayonSphere*taille/2;
			this.objScene.applyMove = false;
			this.objScene.initObject();
			this.objScene.forceConstante.init();
			this.scene.addObject(this.objScene);
		}
		
		//-----------------------------------------------------------------------------
		// Preference = init score
		//-----------------------------------------------------------------------------
		scoreTotal = 0;
		// Only "score" is reset here; "bestScore" keeps its stored value.
		SharedPreferences.Editor editorPref = preference.edit();
		editorPref.putInt("score",scoreTotal);
		editorPref.commit();
		
		//-----------------------------------------------------------------------------
		// Preparation forces constantes + DEMARRAGE !
		//-----------------------------------------------------------------------------
		mSoundManager.stopAllSound();
		// One force pass before the first frame, so constant forces are in place when drawing
		// starts.
		scene.applyForce();
		handler.sendEmptyMessage(1);
		// modeIntro is true at this point, so musicLoad picks the intro track unless a finished
		// state is already set.
		musicLoad();
		// Starting point for the frame pacing in onDrawFrame.
		startTime = System.currentTimeMillis();
	}
		
	/* 
	 ***************************************************************************************** 
	 ***************************************changement taille ecran***************************
	 ***************************************************************************************
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		//-----------------------------------------------------------------------------
		// Evite division par zero si necessaire
		//-----------------------------------------------------------------------------
		if(this.height == 0)
		{
			// Avoids dividing by zero in the aspect ratio passed to gluPerspective.
			this.height = 1;
		}

		gl.glViewport(0, 0, this.width, this.height);
			
		gl.glMatrixMode(GL10.GL_PROJECTION);					// Select The Projection Matrix
		gl.glLoadIdentity();									// Reset The Projection Matrix
		// 45 degree vertical field of view, near plane 0.1, far plane 1200; the camera set in
		// onDrawFrame sits at z 0.3.
		GLU.gluPerspective(gl, 45.0f, (float)this.width / (float)this.height, 0.1f, 1200.0f); // oeil,perspective,ratio w/h,profondeur camera,profondeur min,prof max
		gl.glMatrixMode(GL10.GL_MODELVIEW);						// Select The Modelview Matrix
		gl.glLoadIdentity();
		
		gl.glEnable(GL10.GL_LIGHT0);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_ALPHA_TEST);   						//Activate ALPHA
		// Drops every fragment with alpha 0.98 or less, so only nearly opaque texels are drawn.
		// Jeep and boss lower this to 0.6, and the backgrounds to 0.0, while they draw.
		gl.glAlphaFunc(GL10.GL_GREATER, 0.98f);  				// alpha=0 transparent alpha=1 opaque -> supprime PNG noir
		gl.glEnable(GL10.GL_BLEND);  							// Active mixage de couleur
		// Standard alpha blending for the texels that pass the alpha test.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glDisable(GL10.GL_DITHER);							// Disable dithering for better performance
		gl.glEnable(GL10.GL_TEXTURE_2D);						// Enables Texture Mapping
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
	}

	/*
	 ***********************************************************************************************************
	 ********** On arrive ici si appuie sur boutton ecran
	 ***********************************************************************************************************
	 */
	// worm 1
	public void actionButtonGlShoot1()
	{
		// A worm can fire only during play (not paused, not intro, not finished) and only when its
		// own shot is not already flying, so each worm has at most one shot at a time.
		if((!modePauseActif)&&(!objSceneShootTire1.modeShootTire)&&(!modeIntro)&&(!finPartie))
		{
			// A worm on the jeep never fires. Otherwise it fires outside boss mode, or in boss
			// mode once the boss is active. The worm takes its shoot pose, and its shot restarts
			// from 0.01 above the worm at x speed 5.5 with dt reset.
			if((!modeBoss)&&(objSceneWorm1.onJeep)){}
			else if((!modeBoss)&&(!objSceneWorm1.onJeep)){objSceneWorm1.modeShoot = true;	objSceneWorm1.modeAvance = false;objSceneWorm1.compteurAnimation = 0;objSceneShootTire1.modeShootTire = true;objSceneShootTire1.compteurAnimation = 0;objSceneShootTire1.posInit.load(objSceneWorm1.pos);objSceneShootTire1.posInit.y += 0.01f; objSceneShootTire1.vitesseInit.x = 5.5f;objSceneShootTire1.dt=0;objSceneShootTire1.applyMove = true; mSoundManager.playSound(2);}
			else if((modeBoss)&&(objSceneBoss.modeBossActif)&&(!objSceneWorm1.onJeep)){objSceneWorm1.modeShoot = true;	objSceneWorm1.modeAvance = false;objSceneWorm1.compteurAnimation = 0;objSceneShootTire1.modeShootTire = true;objSceneShootTire1.compteurAnimation = 0;objSceneShootTire1.posInit.load(objSceneWorm1.pos);objSceneShootTire1.posInit.y += 0.01f; objSceneShootTire1.vitesseInit.x = 5.5f;objSceneShootTire1.dt=0;objSceneShootTire1.applyMove = true; mSoundManager.playSound(2);}
		}
	}
	
	// worm 2
	public void actionButtonGlShoot2()
	{
		// Same rules as actionButtonGlShoot1, applied to worm 2 and shot entry 4.
		if((!modePauseActif)&&(!objSceneShootTire2.modeShootTire)&&(!modeIntro)&&(!finPartie))
		{
			if((!modeBoss)&&(objSceneWorm2.onJeep)){}
			else if((!modeBoss)&&(!objSceneWorm2.onJeep)){objSceneWorm2.modeShoot = true;	objSceneWorm2.modeAvance = false;objSceneWorm2.compteurAnimation = 0;objSceneShootTire2.modeShootTire = true;objSceneShootTire2.compteurAnimation = 0;objSceneShootTire2.posInit.load(objSceneWorm2.pos);objSceneShootTire2.posInit.y += 0.01f; objSceneShootTire2.vitesseInit.x = 5.5f;objSceneShootTire2.dt=0;objSceneShootTire2.applyMove = true; mSoundManager.playSound(2);}
			else if((modeBoss)&&(objSceneBoss.modeBossActif)&&(!objSceneWorm2.onJeep)){objSceneWorm2.modeShoot = true;	objSceneWorm2.modeAvance = false;objSceneWorm2.compteurAnimation = 0;objSceneShootTire2.modeShootTire = true;objSceneShootTire2.compteurAnimation = 0;objSceneShootTire2.posInit.load(objSceneWorm2.pos);objSceneShootTire2.posInit.y += 0.01f; objSceneShootTire2.vitesseInit.x = 5.5f;objSceneShootTire2.dt=0;objSceneShootTire2.applyMove = true; mSoundManager.playSound(2);}
		}
	}
	
	// worm 3
	public void actionButtonGlShoot3()
	{
		// Same rules as actionButtonGlShoot1, applied to worm 3 and shot entry 5.
		if((!modePauseActif)&&(!objSceneShootTire3.modeShootTire)&&(!modeIntro)&&(!finPartie))
		{
			if((!modeBoss)&&(objSceneWorm3.onJeep)){}
			else if((!modeBoss)&&(!objSceneWorm3.onJeep)){objSceneWorm3.modeShoot = true;	objSceneWorm3.modeAvance = false;objSceneWorm3.compteurAnimation = 0;objSceneShootTire3.modeShootTire = true;objSceneShootTire3.compteurAnimation = 0;objSceneShootTire3.posInit.load(objSceneWorm3.pos);objSceneShootTire3.posInit.y += 0.01f; objSceneShootTire3.vitesseInit.x = 5.5f;objSceneShootTire3.dt=0;objSceneShootTire3.applyMove = true; mSoundManager.playSound(2);}
			else if((modeBoss)&&(objSceneBoss.modeBossActif)&&(!objSceneWorm3.onJeep)){objSceneWorm3.modeShoot = true;	objSceneWorm3.modeAvance = false;objSceneWorm3.compteurAnimation = 0;objSceneShootTire3.modeShootTire = true;objSceneShootTire3.compteurAnimation = 0;objSceneShootTire3.posInit.load(objSceneWorm3.pos);objSceneShootTire3.posInit.y += 0.01f; objSceneShootTire3.vitesseInit.x = 5.5f;objSceneShootTire3.dt=0;objSceneShootTire3.applyMove = true; mSoundManager.playSound(2);}
		}
	}
	
	
	// skip Intro
	public void actionButtonSkipIntro()
	{
		// demarrage starts the game music after this stop, so the intro track does not overlap it.
		mSoundManager.stopMusic();
		modeIntro = false;
		demarrage();
	}
	
	// Restart
	public void actionButtonRestart()
	{
		// Resets every flag and counter that count uses to run a game, including the scroll speed
		// that beating the boss doubles.
		mSoundManager.stopMusic();
		finPartie = false;
		modeBoss = false;
		objSceneBoss.modeBossActif = false;
		modeIntro = false;
		bossUneFois = false;
		compteurNiveau = 100;
		compteurNiveauTemps = 0;
		compteurblocNiveau = 0;
		compteurTemps = 0;
		compteurVie = 0;
		scrollSpeed = 0.0005f;
		
		scoreTotal = 0;
		// Sent after scoreTotal is zeroed, so the score display is asked to refresh with 0.
		handler.sendEmptyMessage(5);
		
		// init block
		for(int i=6; i<16; i++)	// block
		{
			// Parks all block slots so no block from the previous game is still in motion.
			ObjectScene objScene = this.scene.ObjectAll.get(i);
			objScene.applyMove = false;
			objScene.posInit.y = 10f;
			objScene.pos.y = 10f;
			objScene.dt = 0f;
		}
		demarrage();
	}
	
	/*
	 ***************************************************************************************** 
	 *********************************affichage graphique*************************************
	 *****************************************************************************************
	 */
	public void onDrawFrame(GL10 gl)
	{
		int i,j;
		// fps marks when the current one-second window began; frame counts unpaused frames and
		// returns to 0 once more than 1000 ms have passed, which opens a new window on the next
		// frame.
		if((!modePauseActif)&&(frame == 0)){fps = System.currentTimeMillis();}
		if(!modePauseActif){frame++;}
		if((!modePauseActif)&&(System.currentTimeMillis() - fps > 1000)){frame = 0;}
		
		//----------sleep----------
		endTime = System.currentTimeMillis();
		// startTime was taken at the end of the previous frame's pacing, so dtFps is negative only
		// if the system clock moved backwards, and only then does the thread sleep.
		dtFps = endTime - startTime;
		if(dtFps < 0)
		{
			try {Thread.sleep(0-dtFps);} catch (InterruptedException e) {}
		}
		startTime = System.currentTimeMillis();
		
		
		
		//-----------------------------------------------------------
		// Clear Screen and Depth Buffer
		//-----------------------------------------------------------
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			
		//-----------------------------------------------------------
		// BASE WORLD 
		//-----------------------------------------------------------
		gl.glLoadIdentity();
		// Camera at (0, 0, 0.3) looking at the origin with y up; all game objects sit near z = 0.
		GLU.gluLookAt(gl,0f,0f,0.30f,0,0,0.0f,0,1.0f,0);		// centre, x,y,z , rotation x,y,z
			
		//-----------------------------------------------------------
		// Affichage des objects, 1 boucle pour chaque object
		//-----------------------------------------------------------
		for(j=0;j < scene.ObjectAll.size();j++)
		{
			// Each object is drawn inside its own push/pop. Its role comes only from its index j,
			// and when several blocks below bind a texture for the same j, the last bind wins.
			objScene = this.scene.ObjectAll.get(j);
			gl.glPushMatrix();
		
			
			// ---------------STOP---------------
			if((j == 16)||(j == 17)){gl.glAlphaFunc(GL10.GL_GREATER, 0.6f);}  // Jeep & boss
			
			// ---------------ANIMATION DES WORMS AVANCE MODEINTRO---------------
			if((j < 3)&&(objScene.modeAvance)&&(!modeIntro))
			{
				// Walking texture: strip base + current frame.
				if(j == 0)	{gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Animation_00_Worm_Vert_Avance   +objScene.compteurAnimation]);}
				if(j == 1)	{gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Animation_01_Worm_Jaune_Avance   +objScene.compteurAnimation]);}
				if(j == 2)	{gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Animation_02_Worm_Rouge_Avance   +objScene.compteurAnimation]);}
				
				//ANIMATION   affichage toute les X frames
				if(!modePauseActif)
				{
					// Frame rate follows worm speed. Below 0.005 (outside boss mode) the frame
					// advances every 5th draw; above 0.09 it advances 2 frames per draw; otherwise
					// every 2nd draw. At the base speed 0.05 a full 10-frame cycle takes 20 draws.
					if((objScene.vitesseInit.x < 0.005f)&&(!modeBoss))
					{
						objScene.speedAffichage++;
						if(objScene.speedAffichage > 4){objScene.speedAffichage = 0;objScene.compteurAnimation++;}
					}
					else if(objScene.vitesseInit.x > 0.09f)
					{
						// Two steps at once can jump from 9 to 11, which is why the wrap test
						// below uses >= rather than ==.
						objScene.compteurAnimation ++;
						objScene.compteurAnimation ++;
					}
					else
					{
						objScene.speedAffichage++;
						if(objScene.speedAffichage > 1){objScene.speedAffichage = 0;objScene.compteurAnimation++;}
					}
					if(objScene.compteurAnimation >= nbrFrameMax){objScene.compteurAnimation = 0;}
				}
			}
			
			// ---------------ANIMATION DES WORMS MODE INTRO---------------
			if((j < 3)&&(modeIntro))
			{
				// Intro worms show a fixed frame 1; the rotation step further down spins them.
				if(j == 0)	{gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Animation_00_Worm_Vert_Avance+1]);}
				if(j == 1)	{gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Animation_01_Worm_Jaune_Avance+1]);}
				if(j == 2)	{gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Animation_02_Worm_Rouge_Avance+1]);}
			}
			
			// ---------------ANIMATION DES WORMS TIR---------------
			if(j < 3)
			{
				if(objScene.modeShoot)
				{
					// Shooting pose is frame 5 of the worm's strip; bound after the walking
					// texture, so it takes priority.
					if(j == 0)	{gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Animation_00_Worm_Vert_Avance+5]);}
					if(j == 1)	{gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Animation_01_Worm_Jaune_Avance+5]);}
					if(j == 2)	{gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Animation_02_Worm_Rouge_Avance+5]);}
					if(!modePauseActif)
					{
						objScene.compteurAnimation++;
						// After 5 unpaused draws (nbrFrameMax/2) the worm drops the pose and walks
						// again from frame 0.
						if(objScene.compteurAnimation == (nbrFrameMax/2)){objScene.compteurAnimation = 0;objScene.modeShoot = false;objScene.modeAvance = true;}
					}
				}
			}
			
			//TEXTURE SHOOT
			if((j >= 3)&&(j < 6))
			{
				if(objScene.modeShootTire)
				{
					// Shot textures are bound only while the shot is flying; parked shots sit at y
					// = 10 out of view.
					if(j == 3)	{gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Texture_05_ShootWormVert]);}
					if(j == 4)	{gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Texture_06_ShootWormJaune]);}
					if(j == 5)	{gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Texture_07_ShootWormRouge]);}
				}
			}
			
			//BLOCK TOMBE TEXTURE
			if((j >= 6)&&(j < 16)&&(objScene.modeChute)){gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Texture_08_BossFire]);}
			else if((j >= 6)&&(j < 16)&&(!objScene.modeChute))
			{
				// A block still falling (modeChute) shows the fire texture; a landed block shows
				// the texture of its typeBloc.
				if(objScene.typeBloc == BlocNormal)	{gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Texture_01_BlocNormal]);}
				else if(objScene.typeBloc == BlocPiquet)	{gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Texture_02_BlocPiquet]);}
				else if(objScene.typeBloc == BlocSpeed)	{gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Texture_03_BlocSpeed]);}
				else if(objScene.typeBloc == BlocCoeur)	{gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Texture_04_WormVie]);}
				else if(objScene.typeBloc == BlocNiveau)	{gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Texture_09_WormNiveau]);}
				else if(objScene.typeBloc == BlocBossFire)	{gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Texture_08_BossFire]);}
			}
			
			// BLOCK TIR Intro TEXTURE
			if((j == 6)&&(modeIntro)){gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Texture_08_BossFire]);}
			
			// -------- JEEP----------------
			if(j == 16)
			{
				// In the intro the jeep moving right shows all three worms aboard, and moving left
				// shows it empty. In play, the eight on/off combinations of the three onJeep flags
				// select the matching strip.
				if((modeIntro)&&(objScene.vitesseInit.x > 0)){gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Animation_12_Jeep_VJR + objScene.compteurAnimation]);}					// JEEP avance
				else if((modeIntro)&&(objScene.vitesseInit.x < 0)){gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Animation_05_Jeep_Vide   + objScene.compteurAnimation]);}		// JEEP recule
				else if((!modeIntro)&&(!objSceneWorm1.onJeep)&&(!objSceneWorm2.onJeep)&&(!objSceneWorm3.onJeep)){gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Animation_05_Jeep_Vide   + objScene.compteurAnimation]);}  // JEEP vide
				else if((!modeIntro)&&(objSceneWorm1.onJeep)&&(!objSceneWorm2.onJeep)&&(!objSceneWorm3.onJeep)){gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Animation_06_Jeep_V	  + objScene.compteurAnimation]);}  // JEEP vert
				else if((!modeIntro)&&(!objSceneWorm1.onJeep)&&(objSceneWorm2.onJeep)&&(!objSceneWorm3.onJeep)){gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Animation_07_Jeep_J	  + objScene.compteurAnimation]);}  // JEEP jaune
				else if((!modeIntro)&&(!objSceneWorm1.onJeep)&&(!objSceneWorm2.onJeep)&&(objSceneWorm3.onJeep)){gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Animation_08_Jeep_R	  + objScene.compteurAnimation]);}  // JEEP rouge
				else if((!modeIntro)&&(objSceneWorm1.onJeep)&&(objSceneWorm2.onJeep)&&(!objSceneWorm3.onJeep))	{gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Animation_09_Jeep_VJ    + objScene.compteurAnimation]);}  // JEEP vert+jaune
				else if((!modeIntro)&&(objSceneWorm1.onJeep)&&(!objSceneWorm2.onJeep)&&(objSceneWorm3.onJeep))	{gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Animation_10_Jeep_VR    + objScene.compteurAnimation]);}  // JEEP vert+rouge
				else if((!modeIntro)&&(!objSceneWorm1.onJeep)&&(objSceneWorm2.onJeep)&&(objSceneWorm3.onJeep))	{gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Animation_11_Jeep_JR    + objScene.compteurAnimation]);}  // JEEP jaune+rouge
				else if((!modeIntro)&&(objSceneWorm1.onJeep)&&(objSceneWorm2.onJeep)&&(objSceneWorm3.onJeep)){gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Animation_12_Jeep_VJR    + objScene.compteurAnimation]);}  // JEEP vert+jaune+rouge
					
				//ANIMATION JEEP - affichage toute les X frames
				if(!modePauseActif)
				{
					// Jeep frame advances every 6th unpaused draw; objSceneJeep is the same object
					// as objScene here.
					objSceneJeep.speedAffichage++;
					if(objSceneJeep.speedAffichage == 6){objSceneJeep.speedAffichage = 0;objSceneJeep.compteurAnimation++;}
					if(objSceneJeep.compteurAnimation == nbrFrameMax){objSceneJeep.compteurAnimation = 0;}
				}
			}
			
			// ---------------ANIMATION RAPTOR---------------
			if(j == 17)
			{
				// Damaged raptor strip once health is 25 or below; its frame advances every 3rd
				// unpaused draw.
				if(objScene.bossCompteurVie > 25){gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Animation_03_Raptor        + objScene.compteurAnimation]);}
				else {gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Animation_04_Raptor_Degat+objScene.compteurAnimation]);}
				//ANIMATION  affichage toute les X frames
				if(!modePauseActif)
				{
					objScene.speedAffichage++;
					if(objScene.speedAffichage == 3){objScene.speedAffichage = 0;objScene.compteurAnimation++;}
					if(objScene.compteurAnimation >= nbrFrameMax){objScene.compteurAnimation = 0;}
				}
			}
			
			// ---------------TEXTURE POINT ANIMATION---------------
			if(j >= 18 && j <=22)
			{
				// Popup texture chosen by its value. The frame rate also follows the value: 50
				// advances every draw, 250 every 3rd, and 5000 or 7500 every 10th, so a 7500 popup
				// stays up for about 100 draws.
				if(objScene.pointCollision == 50){gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Texture_10_Point50]);}
				else if(objScene.pointCollision == 250){gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Texture_11_Point250]);}
				else if(objScene.pointCollision == 5000){gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Texture_12_Point5000]);}
				else if(objScene.pointCollision == 7500){gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Texture_13_Point7500]);}
				
				//ANIMATION  affichage toute les X frames
				if(!modePauseActif)
				{
					if(objScene.pointCollision<100){objScene.compteurAnimation++;}
					else if(objScene.pointCollision == 250)
					{
						objScene.speedAffichage++;
						if(objScene.speedAffichage == 3){objScene.speedAffichage = 0;objScene.compteurAnimation++;}
					}
					else if(objScene.pointCollision>1000)
					{
						objScene.speedAffichage++;
						if(objScene.speedAffichage == 10){objScene.speedAffichage = 0;objScene.compteurAnimation++;}
					}
					// Once the strip ends the popup is parked; its counter keeps rising on later
					// draws, and count treats a slot whose counter exceeds 15 as free to reuse.
					if(objScene.compteurAnimation >= nbrFrameMax){objScene.applyMove = false;objScene.pos.y = 10.0f;objScene.posInit.y = 10.0f; }
				}
			}
			
			//-----------------------------------------------------------------------------
    			// TRANSLATE AFFICHAGE  - si block l'affichage est décalé vers le haut
    			//-----------------------------------------------------------------------------
			if((j >= 6)&&(j < 16))  // block + boss fire
			{
				// Blocks are drawn slightly above their physical position (0.015 for spikes, 0.01
				// otherwise); only the drawing moves, not pos.
				if(objScene.typeBloc == BlocPiquet)
				{
					gl.glTranslatef(objScene.pos.x, objScene.pos.y+0.015f, objScene.pos.z);
				}
				else
				{
					gl.glTranslatef(objScene.pos.x, objScene.pos.y+0.01f, objScene.pos.z);
				}
			}
			else{gl.glTranslatef(objScene.pos.x, objScene.pos.y, objScene.pos.z);}
	    		
			//-----------------------------------------------------------------------------
			// ROTATION AFFICHAGE   
	        //-----------------------------------------------------------------------------
			if((j == 17)&&(modeIntro))		// RAPTOR INTRO
			{
		   		// Every sprite gets a 180 degree flip about x. An extra 180 degree turn about y
		   		// mirrors it horizontally, used for the raptor in the intro or when it moves right
		   		// faster than 0.1, and for the intro shot.
		   		gl.glRotatef(180, 1.0f, 0.0f, 0.0f);
		   		gl.glRotatef(180, 0.0f, 1.0f, 0.0f);
			}
			else if((j == 17)&&(objScene.vitesseInit.x > 0.1f)&&(!modeIntro))  // RAPTOR 
			{
		   		gl.glRotatef(180, 1.0f, 0.0f, 0.0f);
		   		gl.glRotatef(180, 0.0f, 1.0f, 0.0f);
			}
			else if((j == 6)&&(modeIntro))		// block intro
			{
		   		gl.glRotatef(180, 1.0f, 0.0f, 0.0f);
		   		gl.glRotatef(180, 0.0f, 1.0f, 0.0f);
			}
			else if((j < 3)&&(modeIntro))		// ROTATION
			{
		   		gl.glRotatef(180, 1.0f, 0.0f, 0.0f);
		   		// Intro worms spin 36 degrees per frame step, so 10 steps make a full turn, with a
		   		// step every 2nd draw.
		   		gl.glRotatef(objScene.compteurAnimation*36, 0.0f, 0.0f, 1.0f);
		   		objScene.speedAffichage++;
		   		if(objScene.speedAffichage == 2){objScene.speedAffichage = 0;objScene.compteurAnimation++;}
				if(objScene.compteurAnimation >= nbrFrameMax){objScene.compteurAnimation = 0;}
			}
			else if((j >= 6)&&(j < 16)&&(objScene.modeChute))	// ROTATION BLOCK TOMBE
			{
		   		gl.glRotatef(180, 1.0f, 0.0f, 0.0f);
		   		// Falling blocks are tilted by -45 degrees.
		   		gl.glRotatef(-45, 0.0f, 0.0f, 1.0f);
			}
			else  // normal
			{
				gl.glRotatef(180, 1.0f, 0.0f, 0.0f);
			}
				
	        //-----------------------------------------------------------------------------
    			// SCALE AFFICHAGE 
			// si collision actif normal ->anime disparition objet toute les X frames
			// si collision desactive -> zoom objet toute les X frames
	        //-----------------------------------------------------------------------------
			if((j < 16)&&(!objScene.collisionActif))
			{
				// Worms not in a hit animation are drawn at 1.5 x taille.
				if(j < 3){gl.glScalef(taille*1.5f, taille*1.5f, taille*1.5f);}  	//normal
				else if(((j >= 3)&&(j < 6))||((j >= 6)&&(j < 16)&&(objScene.modeChute))||((j >= 6)&&(j < 16)&&(objSceneBoss.modeBossActif))) // si tir & block tombe
				{
					if(!modePauseActif)
					{
						objScene.compteurAnimation ++;
					}
					
					// Pulse over a 10-step cycle: steps 0-4 shrink x and y from 1.0 to 0.92, steps
					// 5-9 grow from 0.7 to 0.78, and z keeps 0.75 x taille. This applies to shots,
					// falling blocks, and every block while the boss is active.
					if(objScene.compteurAnimation < (nbrFrameMax/2)){float scale = 1.0f-((float)objScene.compteurAnimation*0.02f);gl.glScalef(taille*0.75f*scale, taille*0.75f*scale, taille*0.75f);}
					else{float scale = 0.6f+((float)objScene.compteurAnimation*0.02f);gl.glScalef(taille*0.75f*scale, taille*0.75f*scale, taille*0.75f);}
					if(objScene.compteurAnimation >= nbrFrameMax){objScene.compteurAnimation = 0;}
				}
				else if(objScene.typeBloc == BlocPiquet){gl.glScalef(taille, taille, taille);} // Block Piquet plus gros
				else{	if(j >= 6){gl.glScalef(taille*0.75f, taille*0.75f, taille*0.75f);} }  //Block Normal
			}
			else if((j < 16)&&(objScene.collisionActif))
			{
				// Hit animation: the counter rises by 2 per draw, so it ends after 5 draws. Normal
				// objects shrink from 0.75 x taille to 0; a falling BlocNormal grows instead. At
				// counter 4 a shrinking object is 0.75 x 2.25 x 0.6 = 1.0125.
				float scale = 0f;
				// si BLOCK Chute
				if((objScene.typeBloc == BlocNormal)&&(objScene.modeChute))
				{
					scale = ((taille*0.75f)*(float)objScene.compteurAnimation/(float)nbrFrameMax);
				}
                    	// normal
                    	else
                    	{
                    		scale = ((taille*0.75f)*(1.0f-((float)objScene.compteurAnimation/(float)nbrFrameMax)));
                    	}
                    	gl.glScalef(scale, scale, scale);
				
     				if(objScene.compteurAnimation <= nbrFrameMax)
    				{
               			// This counter advances even while paused, unlike the other animation
               			// counters.
               			objScene.compteurAnimation += 2;
               			if(objScene.compteurAnimation >= nbrFrameMax)
               			{
               				// si worm touche init worm destroy
               				if(j < 3)
               				{
               					// A hit worm is sent back to x -0.15 at the base speed 0.05,
               					// except in boss mode or once the level is 0, and then starts
               					// flashing.
               					if(compteurNiveau > 0){if(!modeBoss){objScene.posInit.x = -0.15f;objScene.pos.x = -0.15f;objScene.vitesseInit.x = 0.05f;objScene.dt = 0f;}}
               					objScene.compteurAnimation = 0;
               					objScene.compteurClignote = 0;
               					objScene.speedClignote = 0;
               					objScene.collisionActif = false;
               					objScene.modeTouchee = true;
               				}
               				else if((j >= 3)&&(!objScene.modeChute))
               				{
               					// Shots and landed blocks vanish after their hit animation and are
               					// parked as free slots.
               					objScene.compteurAnimation = 0;
               					objScene.collisionActif = false;
               					objScene.posInit.y = 10.0f;
               					objScene.pos.y = 10.0f;
               					objScene.applyMove = false;
               					objScene.modeShootTire = false;
               				}
               				
               				
               				// si fin chute BLOCK
               				if((j >= 6)&&(objScene.modeChute))
               				{
               					// A falling block ends its collision animation by becoming a
               					// landed block where it is, not parked.
               					objScene.modeChute = false;
               					objScene.collisionActif = false;
               				}
               			}
               		}
               	}
               	else if(j == 16){gl.glScalef(taille*5.0f, taille*5.0f, taille*5.0f);} 		//Jeep
               	else if(j == 17){gl.glScalef(taille*4.0f, taille*4.0f, taille*4.0f);} 		//Boss Raptor
               	else if((j >= 18)&&(j <= 22))			//POINT
               	{
               		// Popup sizes by value: 50 at 1.3, 250 at 1.4, 5000 and 7500 at 1.8 x taille.
               		if(objScene.pointCollision == 50){gl.glScalef(taille*1.3f, taille*1.3f, taille*1.3f);} 		// 50
               		else if(objScene.pointCollision == 250){gl.glScalef(taille*1.4f, taille*1.4f, taille*1.4f);}  // 250
               		else if(objScene.pointCollision == 5000){gl.glScalef(taille*1.8f, taille*1.8f, taille*1.8f);} // 5000
               		else if(objScene.pointCollision == 7500){gl.glScalef(taille*1.8f, taille*1.8f, taille*1.8f);} // 7500
               	}
        			
			
        		//-----------------------------------------------------------------------------
        		// FLASH si worm touché
        		//-----------------------------------------------------------------------------
    			if((j < 3)&&(objScene.modeTouchee))
     			{
     				// Flash: the counter advances every 3rd draw and the worm is drawn only on
     				// even counts, for 10 counts (about 30 draws). While paused, a flashing worm
     				// is not drawn at all.
     				if(!modePauseActif)
     				{
     					objScene.speedClignote++;
     					if(objScene.speedClignote == 3){objScene.speedClignote = 0;objScene.compteurClignote++;}
     					if(objScene.compteurClignote%2 == 0){objectLoad.Draw(gl, Object_01_Plan);}
     					if(objScene.compteurClignote >= nbrFrameMax){objScene.compteurClignote = 0;objScene.modeTouchee = false;}
     				}
    			}
    			else
    			{
    				objectLoad.Draw(gl, Object_01_Plan);
    			}
    			
    			// ---------------STOP---------------
			if((j == 16)||(j == 17)){gl.glAlphaFunc(GL10.GL_GREATER, 0.98f);}   // Jeep & boss
		    	
			//----------Pop objet----------
			gl.glPopMatrix();
    			
			
			//-----------------------------------------------------------------------------
			// WORM petit plan niveau
			//-----------------------------------------------------------------------------
			if((j < 3)&&(objScene.ajoutNiveau == true))
    			{
    				// ajoutNiveau is consumed here: +5 to the level, capped at 100, so 98 becomes
    				// 100.
    				objScene.ajoutNiveau = false;
    				compteurNiveau+=5;
    				if(compteurNiveau > 100){compteurNiveau = 100;}
    			}
			
			      			
    		} // FIN for(j=0;j < scene.ObjectAll.size();j++)
    		
		//-----------------------------------------------------------------------------
		// CHECK & COLLISION
		//-----------------------------------------------------------------------------
    		if(!modePauseActif)
    		{
			// Physics runs after drawing, so the next frame shows its results; collisions are not
			// checked during the intro.
			scene.applyForce();									// force: gravity & collision
			if(!modeIntro){scene.checkCollision();}					// check si objet touche
    		}
    		
		//-----------------------------------------------------------------------------
		// AFFICHAGE VIE WORM MOVE - positionné sur la tete
		//-----------------------------------------------------------------------------
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Texture_04_WormVie]);
		// One heart per remaining life above the worm's head. Heart i sits at x + 0.01 - (vie-1-i)
		// x 0.007, so with 3 lives the offsets are -0.004, 0.003 and 0.01.
		if((objSceneWorm1.vie > 0)&&(!modeIntro))
		{
			for(i = 0;i < objSceneWorm1.vie;i++)
			{
				gl.glPushMatrix();
		   		gl.glTranslatef(objSceneWorm1.pos.x+0.01f-((objSceneWorm1.vie-1-i)*0.007f), objSceneWorm1.pos.y+0.018f, 0.00002f);
		   		gl.glRotatef(180, 1.0f, 0.0f, 0.0f);
		   		gl.glScalef(taille/5, taille/5, taille/5);
		   		objectLoad.Draw(gl, Object_01_Plan);
		   		gl.glPopMatrix();
			}
		}
		if((objSceneWorm2.vie > 0)&&(!modeIntro))
		{
			for(i = 0;i < objSceneWorm2.vie;i++)
			{
				gl.glPushMatrix();
		   		gl.glTranslatef(objSceneWorm2.pos.x+0.01f-((objSceneWorm2.vie-1-i)*0.007f), objSceneWorm2.pos.y+0.018f, 0.00002f);
		   		gl.glRotatef(180, 1.0f, 0.0f, 0.0f);
		   		gl.glScalef(taille/5, taille/5, taille/5);
		   		objectLoad.Draw(gl, Object_01_Plan);
		   		gl.glPopMatrix();
			}
		}
		if((objSceneWorm3.vie > 0)&&(!modeIntro))
		{
			for(i = 0;i < objSceneWorm3.vie;i++)
			{
				gl.glPushMatrix();
		   		gl.glTranslatef(objSceneWorm3.pos.x+0.01f-((objSceneWorm3.vie-1-i)*0.007f), objSceneWorm3.pos.y+0.018f, 0.00002f);
		   		gl.glRotatef(180, 1.0f, 0.0f, 0.0f);
		   		gl.glScalef(taille/5, taille/5, taille/5);
		   		objectLoad.Draw(gl, Object_01_Plan);
		   		gl.glPopMatrix();
			}
		}
		
		
		//-----------------------------------------------------------------------------
		// AFFICHAGE CIEL
		//-----------------------------------------------------------------------------
    		gl.glPushMatrix();
		// Sky is one large plane behind everything, at z -0.1.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Texture_20_Ciel]);
    		gl.glTranslatef(0, 0, -0.1f);
    		gl.glRotatef(180, 1.0f, 0.0f, 0.0f);
    		gl.glScalef(30f*taille, taille*10f, taille*10f);
		objectLoad.Draw(gl, Object_01_Plan);
    		gl.glPopMatrix();

		//-----------------------------------------------------------------------------
		// AFFICHAGE MONTAGNE
		//-----------------------------------------------------------------------------
    		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Texture_21_Mont]);
    		for(i=0;i<5;i++)
    		{
    			gl.glPushMatrix();
    			// A threshold of 0.0 discards only fully transparent texels, so soft edges show;
    			// it is set back to 0.98 after each draw.
    			gl.glAlphaFunc(GL10.GL_GREATER, 0.0f);  // supprime PNG noir
    			float scrollMont = scrollPosArray[i];
    			gl.glTranslatef(scrollMont, 0.07f, -0.08f);
    			if(scrollSensArray[i] == 0){gl.glRotatef(180, 0.0f, 1.0f, 0.0f);gl.glRotatef(180, 1.0f, 0.0f, 0.0f);}
    			else{gl.glRotatef(180, 1.0f, 0.0f, 0.0f);}
    			gl.glScalef(21.76f, 12.800001f, 1.0f);
    			objectLoad.Draw(gl, Object_01_Plan);
    			gl.glAlphaFunc(GL10.GL_GREATER, 0.98f);
    			gl.glPopMatrix();
    			//anime
    			if(!modePauseActif)
    			{
    				// A new random mirror value is drawn on every step, but it is only used when
    				// the panel wraps.
    				int randomSens = random.nextInt(2);
    				scrollMont = scrollMont - scrollSpeed/2;
    				// A panel that passes -0.96 - scrollSpeed/4 jumps to 0.64. Five panels 0.32
    				// apart span 1.6, which equals the distance from -0.96 to 0.64, so the spacing
    				// is kept.
    				if(scrollMont < (-0.96f - (scrollSpeed/4))){scrollMont = 0.64f;scrollSensArray[i] = randomSens;}
    				scrollPosArray[i] = scrollMont;
    			}
    		}
		
		//-----------------------------------------------------------------------------
		// AFFICHAGE foret
		//-----------------------------------------------------------------------------
 		for(i=0;i<scrollTreeArray.length;i++)
    		{
    			gl.glPushMatrix();
    			gl.glAlphaFunc(GL10.GL_GREATER, 0.0f);  // supprime PNG noir
    			scrollx = scrollTreeArray[i];
    			gl.glTranslatef(scrollx, -0.005f, i*0.0000003f);
    			gl.glRotatef(180, 1.0f, 0.0f, 0.0f);
    			// Later trees are larger (index 0 at 0.9 x taille, index 9 at 3.6 x taille), sit
    			// slightly nearer in z, and scroll faster, which gives parallax.
    			gl.glScalef(taille*3.0f*(i+3)/10, taille*3.0f*(i+3)/10, 1.0f);
    			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Texture_14_Tree_01+scrollTreeType[i]]);
    			objectLoad.Draw(gl, Object_01_Plan);
    			gl.glAlphaFunc(GL10.GL_GREATER, 0.98f);
    			gl.glPopMatrix();
    			//anime
    			if(!modePauseActif)
    			{
    				// Tree i moves scrollSpeed x 5 x (i+1)/15 per draw: scrollSpeed/3 for tree 0
    				// and 10/3 x scrollSpeed for tree 9.
    				scrollx = scrollTreeArray[i] - scrollSpeed*5*(i+1)/15;
    				// A wrapped tree goes back to 0.48 and takes the current tree type, which
    				// count cycles.
    				if(scrollx < scrollFin){scrollx = scrollDebut;scrollTreeType[i] = tree_type_courant;}
    				scrollTreeArray[i] = scrollx;
    			}
    		}

		//-----------------------------------------------------------------------------
		// AFFICHAGE HERBE & ROCHER______________________________________________________
		//-----------------------------------------------------------------------------
    		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[Texture_19_Herbe]);
    		for(i=0;i<7;i++)
    		{
    			gl.glPushMatrix();
    			gl.glAlphaFunc(GL10.GL_GREATER, 0.0f);  // supprime PNG noir
    			float scrollHerbe = scrollHerbeArray[i];
    			// Each tile draws two grass layers, one at y -0.07 and one at -0.023, using the
    			// same x.
    			gl.glTranslatef(scrollHerbe, -0.07000001f, 0.08f);
    			gl.glRotatef(180, 1.0f, 0.0f, 0.0f);
    			gl.glScalef(32f/3, 32f/9, 1.0f);
    			objectLoad.Draw(gl, Object_01_Plan);
    			gl.glAlphaFunc(GL10.GL_GREATER, 0.98f);
    			gl.glPopMatrix();
    			gl.glPushMatrix();
    			gl.glAlphaFunc(GL10.GL_GREATER, 0.0f);  // supprime PNG noir
    			gl.glTranslatef(scrollHerbe, -0.023f, 0.000004f);
    			gl.glRotatef(180, 1.0f, 0.0f, 0.0f);
    			gl.glScalef(32f/3, 32f/6, 1.0f);
    			objectLoad.Draw(gl, Object_01_Plan);
    			gl.glAlphaFunc(GL10.GL_GREATER, 0.98f);
    			gl.glPopMatrix();
    			//anime
    			if(!modePauseActif)
    			{
    				scrollHerbe = scrollHerbe - scrollSpeed*6.0f;
    				// Seven tiles 0.16 apart span 1.12, the distance from -0.64 back to 0.48, so
    				// wrapping keeps the tiles evenly spaced.
    				if(scrollHerbe < (-0.64f - (scrollSpeed/4))){scrollHerbe = scrollDebut;}
    				scrollHerbeArray[i] = scrollHerbe;
    			}
    		}
    		
	} // fin affichage
		
	/*
	 ***************************************************************************************** 
	 ***************demarrage partie Restart ou new *******************************************
	 ***************************************************************************************** 
	 */
	public void demarrage()
	{
		// Starts a game for both intro end and restart: game music, then message 12 to the
		// Handler.
		mSoundManager.playMusic(1);
		handler.sendEmptyMessage(12);
	
		// RAZ pos/vitesse worms
		objSceneWorm1.posInit.initWithVector(-0.15f, -0.07f, 0.00001f);
		// Worms return to x -0.15 in lanes y -0.07, -0.09 and -0.11, with 3 lives, base speed 0.05
		// and no speed bonus. Both posInit and pos are set, and dt is zeroed, because motion
		// throughout the code is restarted from posInit, vitesseInit and dt together.
		objSceneWorm1.pos.initWithVector(-0.15f, -0.07f, 0.00001f);
		objSceneWorm1.dt = 0;
		objSceneWorm1.wormActif = false;
		objSceneWorm1.onJeep = false;
		objSceneWorm1.vie = 3;
		objSceneWorm1.applyMove = true;
		objSceneWorm1.vitesseInit.x = 0.05f;
		objSceneWorm1.speedTemps = 0;
		
		// RAZ pos/vitesse worms
		objSceneWorm2.posInit.initWithVector(-0.15f, -0.09f, 0.00001f);
		objSceneWorm2.pos.initWithVector(-0.15f, -0.09f, 0.00001f);
		objSceneWorm2.dt = 0;
		objSceneWorm2.wormActif = false;
		objSceneWorm2.onJeep = false;
		objSceneWorm2.vie = 3;
		objSceneWorm2.applyMove = true;
		objSceneWorm2.vitesseInit.x = 0.05f;
		objSceneWorm2.speedTemps = 0;
		
		// RAZ pos/vitesse worms
		objSceneWorm3.posInit.initWithVector(-0.15f, -0.11f, 0.00001f);
		objSceneWorm3.pos.initWithVector(-0.15f, -0.11f, 0.00001f);
		objSceneWorm3.dt = 0;
		objSceneWorm3.wormActif = false;
		objSceneWorm3.onJeep = false;
		objSceneWorm3.vie = 3;
		objSceneWorm3.applyMove = true;
		objSceneWorm3.vitesseInit.x = 0.05f;
		objSceneWorm3.speedTemps = 0;
		
		// JEEP
		objSceneJeep.vitesseInit.x = 0.0f;
		// Jeep stands still at x 0.16, waiting for the worms.
		objSceneJeep.pos.x = 0.16f;
		objSceneJeep.posInit.x = 0.16f;
		objSceneJeep.dt = 0.f;
		
		// BOSS RAPTOR
		objSceneBoss.vitesseInit.init();
		objSceneBoss.vitesse.init();
		objSceneBoss.pos.x = 0.2f;
		objSceneBoss.posInit.x = 0.2f;
		objSceneBoss.pos.y = 0.08f;
		objSceneBoss.posInit.y = 0.08f;
		objSceneBoss.dt = 0.f;
		objSceneBoss.modeBossActif = false;
		objSceneBoss.applyMove = false;
		objSceneBoss.bossCompteurVie = 100;
	}
	
	/*
	 ***************************************************************************************** 
	 ***************sauvegarde score ********************************************************** 
	 ***************************************************************************************** 
	 */
	public void sauvegardeScore()
	{
		SharedPreferences.Editor editorPref = preference.edit();
		// getInt falls back to 0, so the first positive score becomes the best; "score" is written
		// every time.
		if(scoreTotal > preference.getInt("bestScore", 0))
		{
			editorPref.putInt("bestScore",scoreTotal);
		}
		editorPref.putInt("score",scoreTotal);
		editorPref.commit();
	}
	
	  
	/*
	 ***************************************************************************************** 
	 ***************demarrage vbo ou changement screen rotation ******************************* 
	 *****************************************************************************************
	 */
	public void demarrageGl()
	{
		// Unpausing here is what lets onDrawFrame, count and the other entry points advance the
		// game.
		modePauseActif = false;
		handler.sendEmptyMessage(23);
	}
	 
	/*
	 ***************************************************************************************** 
	 *******************************DEBUT COMPTE GLOBAL*************************************** 
	 *****************************************************************************************
	 */
	//*****************************************************************************************
	public void count()
	{
	
		//--------------------------------------------
		// Si fin Partie - Affichaeg ecran PLAY AGAIN
		//--------------------------------------------
		if(finPartie)
		{
			// Sent on every call while the game is over, not just once.
			handler.sendEmptyMessage(21);
			
		}	
				
		//--------------------------------------------------------
		// MODE INTRO PLAY / PAS encore modePause
		//--------------------------------------------------------
		if((!modePauseActif)&&(modeIntro))
		{
			// Bouton skip affiche
			if(compteurIntro == 4){handler.sendEmptyMessage(2);}
			
			// The test for 4 runs before the increment, so the skip message goes out on the call
			// after the counter reaches 4.
			if(compteurIntro < 10){compteurIntro++;}
	    		if(compteurIntro == 10)
	    		{
	    			compteurIntro = 10+1;
	    			handler.sendEmptyMessage(3);
	    			
	    			// Jeep Init
	    			objSceneJeep.posInit.x = -0.5f;
	    			// Jeep starts at x -0.5 and the raptor at -0.8, both moving right at 0.9, so
	    			// the raptor chases behind.
	    			objSceneJeep.vitesseInit.x = 0.9f;
	    			objSceneJeep.applyMove = true;
	    			objSceneJeep.dt=0;
	    			
	    			// Raptor Init
	    			objSceneBoss.posInit.x = -0.8f;
	    			objSceneBoss.vitesseInit.x = 0.9f;
	    			objSceneBoss.dt=0;
	    			objSceneBoss.applyMove = true;
	    		}
	    		
	    		// Raptor shoot Jeep!
	    		if((objSceneJeep.pos.x > 0.2f)&&(objSceneBoss.vitesseInit.x > 0))
	    		{
	    			// Once the jeep passes x 0.2 the raptor fires the intro shot and turns back
	    			// left; turning back makes vitesseInit.x negative, so this runs once.
	    			objSceneShootIntro.posInit.load(objSceneBoss.pos);
	    			objSceneShootIntro.vitesseInit.x = 1.5f;
	    			objSceneShootIntro.dt=0;
	    			objSceneShootIntro.applyMove = true;
	    			
	    			objSceneBoss.vitesseInit.x = -0.5f;
	    			objSceneBoss.posInit.load(objSceneBoss.pos);
	    			objSceneBoss.dt=0;
	    			mSoundManager.playSound(3);
	    		}
	    		
	    		// Jeep a l'arret - worm tombe du jeep
	    		if((objSceneJeep.pos.x > 0.5f)&&(objSceneJeep.vitesseInit.x > 0))
	    		{
	    			// Past x 0.5 the jeep reverses and the worms drop off at x 0.2, 0.22 and 0.21,
	    			// walking left at -0.8.
	    			objSceneJeep.vitesseInit.x = -0.4f;
	    			objSceneJeep.posInit.load(objSceneJeep.pos);
	    			objSceneJeep.dt=0;
	    			objSceneWorm1.posInit.x = 0.2f;
	    			objSceneWorm1.pos.x = 0.2f;
	    			objSceneWorm1.vitesseInit.x = -0.8f;
	    			objSceneWorm1.dt=0;
	    			objSceneWorm2.posInit.x = 0.22f;
	    			objSceneWorm2.pos.x = 0.22f;
	    			objSceneWorm2.vitesseInit.x = -0.8f;
	    			objSceneWorm2.dt=0;
	    			objSceneWorm3.posInit.x = 0.21f;
	    			objSceneWorm3.pos.x = 0.21f;
	    			objSceneWorm3.vitesseInit.x = -0.8f;
	    			objSceneWorm3.dt=0;
	    			
	    			handler.sendEmptyMessage(4);
	    			mSoundManager.playSound(13);
	    		}
	    		
	    		// fin intro - demarrage partie
	    		if((objSceneWorm1.pos.x < -0.2f)&&(objSceneWorm1.vitesseInit.x < 0)&&(modeIntro))
	    		{
	    			// The intro ends when worm 1 has walked left past x -0.2.
	    			modeIntro = false;
	    			mSoundManager.stopMusic();
	    			demarrage();
	    		}
	    	}
			
	
		
		//-------------------------------------------------------------
		// MODE JEU PLAY / PAS encore modePause
		//-------------------------------------------------------------
		else if((!modePauseActif)&&(!finPartie)) 
	    	{
			// Compte les points
			if((compteurNiveau <= 100)&&(compteurNiveau > 75))
			{
				// Score per tick follows the level band: 76-100 gives +200, 51-75 gives +100,
				// 26-50 gives +50, 1-25 takes off 100 only while the score is above 100, and 0
				// changes nothing. A level of 60 adds 100.
				scoreTotal += 200;
			}
			else if((compteurNiveau <= 75)&&(compteurNiveau > 50))
			{
				scoreTotal += 100;
			}
			else if((compteurNiveau <= 50)&&(compteurNiveau > 25))
			{
				scoreTotal += 50;
			}
			else if((compteurNiveau <= 25)&&(compteurNiveau > 0))
			{
				if(scoreTotal > 100){scoreTotal -= 100;}
			}
			// Collision points collected on the worms are added and then cleared, so each award
			// counts once.
			scoreTotal += objSceneWorm1.pointCollision;
			scoreTotal += objSceneWorm2.pointCollision;
			scoreTotal += objSceneWorm3.pointCollision;
			objSceneWorm1.pointCollision = 0;
			objSceneWorm2.pointCollision = 0;
			objSceneWorm3.pointCollision = 0;
			
			handler.sendEmptyMessage(5);
 			
 			// TEMPS / fin du bonus vitesse
 			compteurTemps++;
 			// Speed bonus countdown, frozen in boss mode. When it reaches 0 the worm returns to
 			// speed 0.05 and restarts its motion from where it is.
 			if((objSceneWorm1.speedTemps > 0)&&(!modeBoss)){objSceneWorm1.speedTemps--;if(objSceneWorm1.speedTemps == 0){objSceneWorm1.vitesseInit.x = 0.05f;objSceneWorm1.posInit.x = objSceneWorm1.pos.x;objSceneWorm1.dt=0;}}
 			if((objSceneWorm2.speedTemps > 0)&&(!modeBoss)){objSceneWorm2.speedTemps--;if(objSceneWorm2.speedTemps == 0){objSceneWorm2.vitesseInit.x = 0.05f;objSceneWorm2.posInit.x = objSceneWorm2.pos.x;objSceneWorm2.dt=0;}}
 			if((objSceneWorm3.speedTemps > 0)&&(!modeBoss)){objSceneWorm3.speedTemps--;if(objSceneWorm3.speedTemps == 0){objSceneWorm3.vitesseInit.x = 0.05f;objSceneWorm3.posInit.x = objSceneWorm3.pos.x;objSceneWorm3.dt=0;}}
				
			// compteurs block coeur & niveau
 			if(!modeBoss){compteurVie++;compteurblocNiveau++;}
		    	
			// Mode Boss 1ere rencontre si worm atteint la fin ecran
			if((!bossUneFois)&&(!modeBoss)&&(!objSceneBoss.modeBossActif)&&((objSceneWorm1.pos.x > -0.08f)||(objSceneWorm2.pos.x > -0.08f)||(objSceneWorm3.pos.x > -0.08f)))
		    	{
		    		// The boss enters the first time any worm passes x -0.08, once per game. The
		    		// boss charges left at -1.5, the jeep moves right, the worms stop, and every
		    		// block slot is parked and cleared.
		    		bossUneFois = true;
		    		modeBoss = true;
		    		mSoundManager.playMusic(2); 		// musique
		    		
		    		objSceneBoss.forceConstante.init(); 		// RAZ gravité
		    		objSceneBoss.applyMove = true;
		    		objSceneBoss.posInit.load(objSceneBoss.pos);
		    		objSceneBoss.vitesseInit.x = -1.5f;
		    		objSceneBoss.dt = 0;
		    		objSceneBoss.bossCompteurVie = 100;
		    		objSceneBoss.bossTypeAnimation = 1;
		    		
		    		objSceneJeep.vitesseInit.x = 0.3f;   // Jeep
		    		objSceneJeep.posInit.load( objSceneJeep.pos);
		    		objSceneJeep.applyMove = true;
		    		objSceneJeep.dt = 0;
		    		
		    		objSceneWorm1.posInit.load(objSceneWorm1.pos); // worm worm1
		    		objSceneWorm1.vitesseInit.x = 0;
		    		objSceneWorm1.dt = 0;
		    		objSceneWorm1.speedTemps=0;
		    		
		    		objSceneWorm2.posInit.load(objSceneWorm2.pos); // worm worm2
		    		objSceneWorm2.vitesseInit.x = 0;
		    		objSceneWorm2.dt = 0;
		    		objSceneWorm2.speedTemps=0;
		    		
		    		objSceneWorm3.posInit.load(objSceneWorm3.pos); // worm worm3
		    		objSceneWorm3.vitesseInit.x = 0;
		    		objSceneWorm3.dt = 0;
		    		objSceneWorm3.speedTemps=0;
		    		
		    		// init block
				for(int i=6; i<16; i++)	// block
				{
					ObjectScene objScene = this.scene.ObjectAll.get(i);
					objScene.applyMove = false;
					objScene.posInit.y = 10f;
					objScene.pos.y = 10f;
					objScene.dt = 0f;
					objScene.modeChute = false;
					objScene.collisionActif = false;
					objScene.compteurAnimation = 0;
				}
				handler.sendEmptyMessage(6);  
		    	}
			// Boss sorti a gauche - revient vers la droite
			if((modeBoss)&&(objSceneBoss.pos.x < -0.3f)&&(objSceneBoss.vitesseInit.x < 0)&&(objSceneBoss.bossCompteurVie>0))
			{
				// While it has health, a boss that exits past x -0.3 going left re-enters from x
				// -0.5 at y -0.09, moving right at 1.5.
				objSceneBoss.posInit.initWithVector(-0.5f, -0.09f, 0.00002f);
				objSceneBoss.vitesseInit.x = 1.5f;
				objSceneBoss.dt = 0f;
			}
			if(modeBoss)
		    	{
		    		//TYPE ANIMATION
		    		if((objSceneBoss.modeBossActif)&&(objSceneBoss.bossCompteurVie < 100)&&(objSceneBoss.bossCompteurVie>0))
		    		{
					// Movement pattern by health: 75-99 stops at each floor (1), 50-74 moves
					// continuously (-1), 25-49 stops again, 0-24 moves continuously. bossFire
					// reads this value.
					if(objSceneBoss.bossCompteurVie >= 75){objSceneBoss.bossTypeAnimation = 1;}
					if ((objSceneBoss.bossCompteurVie >= 50)&&(objSceneBoss.bossCompteurVie < 75)) {objSceneBoss.bossTypeAnimation = -1;}
					if ((objSceneBoss.bossCompteurVie >= 25)&&(objSceneBoss.bossCompteurVie < 50)) {objSceneBoss.bossTypeAnimation = 1;}
					if ((objSceneBoss.bossCompteurVie >= 0)&&(objSceneBoss.bossCompteurVie < 25)) {objSceneBoss.bossTypeAnimation = -1;}
		    		}
		    		
		    		// plus de vie au boss - sort du mode boss
		    		if((objSceneBoss.modeBossActif)&&(objSceneBoss.bossCompteurVie < 1)&&(objSceneBoss.vitesseInit.x >= 0))
		    		{
		    			// Boss beaten: it stops fighting and leaves to the left, the jeep
		    			// reappears at x 0.3 moving left, and the player earns 7500 with a popup.
		    			objSceneBoss.modeBossActif = false;
		    			objSceneBoss.forceConstante.init(); 								// RAZ gravité
		    			objSceneBoss.applyMove = true;
		    			objSceneBoss.posInit.load(objSceneBoss.pos);
		    			objSceneBoss.vitesseInit.x = -1.0f;
		    			objSceneBoss.vitesseInit.y = 0f;
		    			objSceneBoss.dt = 0;
		    			
		    			objSceneJeep.vitesseInit.x = -0.3f;   // Jeep
		    			objSceneJeep.pos.x = 0.3f;
		    			objSceneJeep.posInit.x = 0.3f;
		    			objSceneJeep.dt=0;
		    			
		    			handler.sendEmptyMessage(7);  
		    			scoreTotal += 7500;
		    			
		    			// anim point si dispo
		    			for(int i=18; i<23; i++)	// point
		    			{
		    				ObjectScene objScene = this.scene.ObjectAll.get(i);
		    				// Takes the first popup slot whose counter has passed 15, which
		    				// onDrawFrame's popup handling means it has finished. Setting i to 23
		    				// stops the search after one slot; if none is free, the points are
		    				// still added.
		    				if(objScene.compteurAnimation > 15)
		    				{
		    					objScene.applyMove = true;
		    					objScene.compteurAnimation = 0;
		    					objScene.speedAffichage = 0;
		    					objScene.posInit.load(objSceneBoss.pos);
		    					objScene.posInit.x -=0.03f;
		    					objScene.vitesseInit.y = 0.3f;
		    					objScene.dt = 0f;
		    					objScene.pointCollision = 7500;
		    					i=23;
		    				}
		    			}
		    			mSoundManager.playSound(13);
		    		}
		    		
		    		// si boss kill
		    		if((!objSceneBoss.modeBossActif)&&(objSceneBoss.pos.x < -0.3f)&&(objSceneBoss.vitesseInit.x < 0)&&(objSceneBoss.bossCompteurVie<1))
		    		{
		    			// After the beaten boss has left past x -0.3, the boss phase ends. The
		    			// boss waits at y 0.08 with full health, the worms walk again at 0.05, and
		    			// scrolling doubles, for example from 0.0005 to 0.001.
		    			modeBoss = false;
		    			objSceneBoss.posInit.load(objSceneBoss.pos);
		    			objSceneBoss.vitesseInit.x = 0.5f;
		    			objSceneBoss.pos.y = 0.08f;
		    			objSceneBoss.posInit.y = 0.08f;
		    			objSceneBoss.dt = 0f;
		    			objSceneBoss.bossCompteurVie = 100;
		    			objSceneWorm1.posInit.load(objSceneWorm1.pos);
		    			objSceneWorm1.vitesseInit.x = 0.05f;
		    			objSceneWorm1.dt=0;
		    			objSceneWorm2.posInit.load(objSceneWorm2.pos);
		    			objSceneWorm2.vitesseInit.x = 0.05f;
		    			objSceneWorm2.dt=0;
		    			objSceneWorm3.posInit.load(objSceneWorm3.pos);
		    			objSceneWorm3.vitesseInit.x = 0.05f;
		    			objSceneWorm3.dt=0;
		    			scrollSpeed = 2*scrollSpeed;
		    			mSoundManager.stopMusic();
		    			mSoundManager.playMusic(1);
		    		}
		    	}

		 	
			
			// The level drops once every 3 ticks, so from 100 with no bonuses it reaches 0 after
			// 300 ticks.
			compteurNiveauTemps++;
			
			// baisse le niveau
			if((compteurNiveauTemps == 3)&&(compteurNiveau>0))
			{
				compteurNiveau--;
				compteurNiveauTemps = 0;
				handler.sendEmptyMessage(8);
			}
		    	
	    		// Test Fin si Perdus / mode play again sinon jeep
	    		if((!finPartie)&&((compteurNiveau == 0)||(objSceneWorm1.vie == 0)||(objSceneWorm2.vie == 0)||(objSceneWorm3.vie == 0)))
	    		{
	    			// PERDUS !
	    			finPartie = true;
	    			mSoundManager.stopMusic();
	    			mSoundManager.playMusic(3); 	// Musique Game Over
	    			
	    			objSceneBoss.forceConstante.init(); 								// RAZ gravité boss
	    			objSceneBoss.applyMove = true;
	    			objSceneBoss.posInit.load(objSceneBoss.pos);
	    			objSceneBoss.vitesseInit.x = -1.0f;
	    			objSceneBoss.vitesseInit.y = 0f;
	    			objSceneBoss.dt = 0;
	    			handler.sendEmptyMessage(9);
	    			
	    			if((!objSceneWorm1.onJeep)&&(objSceneWorm1.vie > 0)){objSceneWorm1.posInit.load(objSceneWorm1.pos);objSceneWorm1.vitesseInit.x = -0.5f;objSceneWorm1.dt=0;}
	    			if((!objSceneWorm2.onJeep)&&(objSceneWorm2.vie > 0)){objSceneWorm2.posInit.load(objSceneWorm2.pos);objSceneWorm2.vitesseInit.x = -0.5f;objSceneWorm2.dt=0;}
	    			if((!objSceneWorm3.onJeep)&&(objSceneWorm3.vie > 0)){objSceneWorm3.posInit.load(objSceneWorm3.pos);objSceneWorm3.vitesseInit.x = -0.5f;objSceneWorm3.dt=0;}		    			
	    			
	    			sauvegardeScore();
	    		}
	    		// GAGNÉ
	    		if((!finPartie)&&(objSceneWorm1.onJeep)&&(objSceneWorm2.onJeep)&&(objSceneWorm3.onJeep))
	    		{
	    			// Win when all three worms are on the jeep. The loss check runs first and sets
	    			// finPartie, so both cannot fire in the same call.
	    			finPartie = true;
	    			mSoundManager.stopMusic();
	    			mSoundManager.playMusic(4); 	// Musique gagner
	    			
	    			objSceneBoss.forceConstante.init(); 								// RAZ gravité boss
	    			objSceneBoss.applyMove = true;
	    			objSceneBoss.posInit.load(objSceneBoss.pos);
	    			objSceneBoss.vitesseInit.x = -1.0f;
	    			objSceneBoss.vitesseInit.y = 0f;
	    			objSceneBoss.dt = 0;
	    			pointComptageActif = true;
	    			handler.sendEmptyMessage(10);
	    			
	    			// si ramasse tous les worm fin partie -> point / niveau + point / vie
	    			sauvegardeScore();
	    		}
	    	}
		
		//------- ANIMATION Arbres -------
		if(!modePauseActif)
		{
			// Tree type steps through 0..4 every 21 unpaused calls, in every game state.
			compteurTypeTree++;
			if(compteurTypeTree > 20)
			{
				compteurTypeTree = 0;
				tree_type_courant++;
				if(tree_type_courant > 4){tree_type_courant = 0;}
			}
		}
		
	}  // Fin de la fonction
	
	/*
	 ****************************************************************************************** 
	 ***************Ajoute Block Tombant ******************************************************* 
	 ******************************************************************************************
	 */
	public void gestionBlock()
	{
		//-----------------------------------------------------------------
		// ajout block common  1 worm doit etre actif
		//-----------------------------------------------------------------
		if((!finPartie)&&(!modeIntro)&&(!modePauseActif)&&(!modeBoss)&&(!objSceneBoss.applyMove))
		{
			// Blocks spawn only during normal play, when the boss is not moving.
			int i,wormSelect1;
			activeBlock1 = 0;
			activeBlock2 = 0;
			activeBlock3 = 0;
			ObjectScene objScene;
			
			// Choisir worm cible du block random -> worm aleatoire actif deja en avance 
			int rnd = random.nextInt(3);
			wormSelect1 = rnd;
			
    			// Scans the ten block slots. A heart block, then a level block, takes the first
    			// free slot once its counter passes its threshold; each is thrown up and left from
    			// (0.15, -0.05) with gravity -10. The extra i++ after each means the next slot is
    			// not examined in this call.
    			for(i=6;i<16;i++)		// block
    			{
    			    objScene = this.scene.ObjectAll.get(i);
     			    
    			    // Block COEUR
				if((compteurVie > 13)&&(!objScene.applyMove))
    				{
					compteurVie = 0;
					objScene.masse = 0.5f;
					objScene.initObject();
					objScene.forceConstante.y = -10.0f; 		// gravity poid
					objScene.wormCible = wormSelect1+1;
					objScene.applyMove = true;
					objScene.posInit.initWithVector(0.15f, -0.05f, 0.00001f);
					objScene.vitesseInit.x = -0.5f;
					objScene.vitesseInit.y = 1.0f;
					objScene.dt = 0f;
					objScene.collisionActif = false;
					objScene.typeBloc = BlocCoeur;
					i++;
    				}
		    	    
			    	// Block LEVEL
			    	if((compteurblocNiveau > 6)&&(!objScene.applyMove))
			    	{
			    		compteurblocNiveau = 0;
			    		objScene.masse = 0.5f;
			    		objScene.initObject();
			    		objScene.forceConstante.y = -10.0f; // gravity poid
			    		objScene.wormCible = wormSelect1+1;
			    		objScene.applyMove = true;
			    		objScene.posInit.initWithVector(0.15f, -0.05f, 0.00001f);
			    		objScene.vitesseInit.x = -0.4f;
			    		objScene.vitesseInit.y = 1.0f;
			    		objScene.dt = 0f;
			    		objScene.collisionActif = false;
			    		objScene.typeBloc = BlocNiveau;
			    		i++;
			    	}
			
			
			    	// choisir block libre - ajout selon worm cible -> worm actif + en avance + inactif dans affichage 
			    	if((!objScene.applyMove) && (activeBlock1 == 0) && (wormSelect1 == 0) && (objSceneWorm1.applyMove) && (objSceneWorm1.pos.x < 0.06f))
			    	{
			    		activeBlock1 = 1;
			    		objScene.wormCible = 1;
			    		objScene.applyMove = true;
			    		objScene.forceConstante.init(); 	// pas gravity
			    		objScene.posInit.initWithVector(0.15f, 0.075f, 0.00001f);
			    		if(!bossUneFois)
			    		{
			    			objScene.vitesseInit.x = -0.3f;
		    				objScene.vitesseInit.y = -1.0f;
			    		}
			    		else
			    		{
			    			objScene.vitesseInit.x = -0.8f;
		    				objScene.vitesseInit.y = -1.5f;
			    		}
			    		objScene.dt = 0f;
			    		objScene.compteurAnimation = 0;
			    		objScene.modeChute = true;
			    		objScene.collisionActif = false;
			    		int rndBlock=random.nextInt(3);
			    		if(rndBlock == 0){objScene.typeBloc = BlocNormal;}
			    		else if(rndBlock == 1){objScene.typeBloc = BlocPiquet;}
			    		else if(rndBlock == 2){objScene.typeBloc = BlocSpeed;}
			    		mSoundManager.playSound(3);
			    	}
			    	
			    	// Same spawn for worm 2; only the branch matching wormSelect1 can run, so at
			    	// most one falling block spawns per call.
			    	if((!objScene.applyMove) && (activeBlock2 == 0) && (wormSelect1 == 1) && (objSceneWorm2.applyMove) && (objSceneWorm2.pos.x < 0.06f))
			    	{
			    		activeBlock2 = 1;
		    			objScene.wormCible = 2;
		    			objScene.applyMove = true;
		    			objScene.forceConstante.init(); 	// pas gravity
		    			objScene.posInit.initWithVector(0.15f, 0.075f, 0.00001f);
		    			if(!bossUneFois)
		    			{
		    				objScene.vitesseInit.x = -0.3f;
		    				objScene.vitesseInit.y = -1.0f;
		    			}
		    			else
		    			{
		    				objScene.vitesseInit.x = -0.8f;
		    				objScene.vitesseInit.y = -1.5f;
				    	}
		    			objScene.dt = 0f;
		    			objScene.compteurAnimation = 0;
		    			objScene.modeChute = true;
		    			objScene.collisionActif = false;
		    			int rndBlock=random.nextInt(3);
		    			if(rndBlock == 0){objScene.typeBloc = BlocNormal;}
				    	else if(rndBlock == 1){objScene.typeBloc = BlocPiquet;}
			    		else if(rndBlock == 2){objScene.typeBloc = BlocSpeed;}
		    			mSoundManager.playSound(3);
		    		}
			    	
			    	// Same spawn for worm 3.
			    	if((!objScene.applyMove) && (activeBlock3 == 0) && (wormSelect1 == 2) && (objSceneWorm3.applyMove) && (objSceneWorm3.pos.x < 0.06f))
			    	{
			    		activeBlock3 = 1;
				    	objScene.wormCible = 3;
				    	objScene.applyMove = true;
				    	objScene.forceConstante.init(); 	// pas gravity
				    	objScene.posInit.initWithVector(0.15f, 0.075f, 0.00001f);
				    	if(!bossUneFois)
				    	{
				    		objScene.vitesseInit.x = -0.3f;
				    		objScene.vitesseInit.y = -1.0f;
				    	}
				    	else
				    	{
				    		objScene.vitesseInit.x = -0.8f;
				    		objScene.vitesseInit.y = -1.5f;
				    	}
				    	objScene.dt = 0f;
				    	objScene.compteurAnimation = 0;
				    	objScene.modeChute = true;
				    	objScene.collisionActif = false;
				    	int rndBlock=random.nextInt(3);
				    	if(rndBlock == 0){objScene.typeBloc = BlocNormal;}
					    else if(rndBlock == 1){objScene.typeBloc = BlocPiquet;}
					    else if(rndBlock == 2){objScene.typeBloc = BlocSpeed;}
				    	mSoundManager.playSound(3);
			    	}
			
			} // choisir block
		
		} // fin si mode boss OFF
	}
	
	/*
	 ****************************************************************************************** 
	 ***************Tir Boss Raptor ************************************************************ 
	 ******************************************************************************************
	 */
	public void bossFire()
	{
		int i;
		// Runs only while the boss fight is active.
		if((!finPartie)&&(!modePauseActif)&&(modeBoss)&&(objSceneBoss.modeBossActif))
		{
			// Vertical bounce: above y -0.065 the boss heads down at 0.2, below -0.115 it heads
			// up; each reversal restarts the motion from the current y.
			if((objSceneBoss.pos.y > -0.065f)&&(objSceneBoss.bossCompteurVie>0)){objSceneBoss.posInit.y = objSceneBoss.pos.y;objSceneBoss.vitesseInit.y = -0.2f;objSceneBoss.dt = 0f;}
			if((objSceneBoss.pos.y < -0.115f)&&(objSceneBoss.bossCompteurVie>0)){objSceneBoss.posInit.y = objSceneBoss.pos.y;objSceneBoss.vitesseInit.y = 0.2f;objSceneBoss.dt = 0f;}
			
			// mouvement continu
			if(objSceneBoss.bossTypeAnimation == -1){objSceneBoss.applyMove = true;objSceneBoss.bossStaticCount = 0;}
			
			// arret a chaque etage
			if((objSceneBoss.bossTypeAnimation == 1)&&(objSceneBoss.bossCompteurVie>0))
		    	{
				// Type 1 stops the boss inside each floor band (around -0.07, -0.09 and -0.11,
				// each 0.01 wide) and releases it on the 4th call spent there. One counter serves
				// all three floors.
				if((objSceneBoss.pos.y > -0.075f)&&(objSceneBoss.pos.y < -0.065f))
				{
					objSceneBoss.applyMove = false;
					objSceneBoss.bossStaticCount++;
					if(objSceneBoss.bossStaticCount == 4){objSceneBoss.applyMove = true;objSceneBoss.bossStaticCount = 0;}
				}
				if((objSceneBoss.pos.y > -0.095000006f)&&(objSceneBoss.pos.y < -0.085f))
				{
					objSceneBoss.applyMove = false;
					objSceneBoss.bossStaticCount++;
					if(objSceneBoss.bossStaticCount == 4){objSceneBoss.applyMove = true;objSceneBoss.bossStaticCount = 0;}
				}
				if((objSceneBoss.pos.y > -0.115f)&&(objSceneBoss.pos.y < -0.105f))
				{
					objSceneBoss.applyMove = false;
					objSceneBoss.bossStaticCount++;
					if(objSceneBoss.bossStaticCount == 4){objSceneBoss.applyMove = true;objSceneBoss.bossStaticCount = 0;}
				}
			}
			
			
			//-------------------------------------
			// FIRE -  1 seul block actif a la fois
			//-------------------------------------
			if(((objSceneBoss.pos.y > -0.075f)&&(objSceneBoss.pos.y < -0.065f))||((objSceneBoss.pos.y > -0.095000006f)&&(objSceneBoss.pos.y < -0.085f))||((objSceneBoss.pos.y > -0.115f)&&(objSceneBoss.pos.y < -0.105f)))
			{
				// Fires while the boss is inside a floor band. The first free, non-colliding block
				// slot is launched 0.06 left of the boss at x speed -1.5 as a boss fire block, and
				// activeBlock1 limits this to one shot per call.
				ObjectScene objScene;
				activeBlock1 = 0;
				for(i=6; i<16; i++)	// block
				{
					objScene = this.scene.ObjectAll.get(i);
					if((!objScene.applyMove)&&(activeBlock1 == 0)&&(objSceneBoss.bossCompteurVie>0)&&(!objScene.collisionActif))
		    			{
						objScene.applyMove = true;
			    			objScene.forceConstante.init(); 			// pas gravity
			    			objScene.posInit.load(objSceneBoss.pos);
			    			objScene.posInit.x -= 0.06f;
			    			objScene.vitesseInit.x = -1.5f;
			    			objScene.vitesseInit.y = 0f;
			    			objScene.dt = 0f;
			    			objScene.typeBloc = BlocBossFire;
			    			activeBlock1 ++;
			    			objScene.compteurAnimation = 0;
			    			mSoundManager.playSound(3);
					}
				}
			}
			// Sent on every call during the fight.
			handler.sendEmptyMessage(11); 
		}
	}
	public void pointAnim()
	{
		//Animation point si gagné et tout worm sur le jeep
		if(!modePauseActif)
		{
			// After a win, each call converts one unit into score: 1000 per remaining level point
			// first, then 5000 per life, taking worm 1's lives before worm 2's and worm 3's. Level
			// 20 with lives 3, 2 and 1 takes 20 + 6 calls and adds 50000.
			if((pointComptageActif)&&(finPartie)&&((objSceneWorm1.vie > 0)||(objSceneWorm2.vie > 0)||(objSceneWorm3.vie > 0)||(compteurNiveau > 0)))
			{
				// si niveau restant +1000pts
				if(compteurNiveau > 0){scoreTotal+=1000;compteurNiveau--;}
				// si vie worm restante + 5000pts
				else if(objSceneWorm1.vie > 0){scoreTotal+=5000;objSceneWorm1.vie--;}
				else if(objSceneWorm2.vie > 0){scoreTotal+=5000;objSceneWorm2.vie--;}
				else if(objSceneWorm3.vie > 0){scoreTotal+=5000;objSceneWorm3.vie--;}
				
				handler.sendEmptyMessage(5);
	    			handler.sendEmptyMessage(8);
	    			
	    			// Saved at every step, so the stored best score follows the count as it goes.
	    			sauvegardeScore();
	    			mSoundManager.playSound(14);
	    		}
		}
	}
	 
	/*
	 ****************************************************************************************** 
	 *******************************DEBUT GESTION MUSIQUE************************************** 
	 ******************************************************************************************
	 */
	public void musicLoad()
	{
		// Picks the track for the current state in priority order: win, loss, intro, boss, normal
		// play; used when the surface is created.
		if((objSceneWorm1.onJeep)&&(objSceneWorm2.onJeep)&&(objSceneWorm3.onJeep)){mSoundManager.playMusic(4);}
		else if((compteurNiveau == 0)||(objSceneWorm1.vie == 0)||(objSceneWorm2.vie == 0)||(objSceneWorm3.vie == 0)){mSoundManager.playMusic(3);}
		else if(modeIntro){mSoundManager.playMusic(5);}
		else if(modeBoss){mSoundManager.playMusic(2);}
		else{mSoundManager.playMusic(1);}
	}
	
	 
	/*
	 ****************************************************************************************** 
	 *******************************DEBUT GESTION PARTIE*************************************** 
	 ******************************************************************************************
	 */
	public void freeVBO()
	{
		// Releases the model buffers once; later calls do nothing.
		if(!vbo_free){objectLoad.freeHardwareBuffers();vbo_free = true;}
	}
	public void actionButtonSendScore(){}
}
