/*
 * Runs a game app as one activity that swaps whole layouts (menu, audio, help, ranking, score
 * sending and the OpenGL game) with setContentView. A single Handler on the main thread reacts to
 * numbered messages from the game renderer, the worker thread, timers and network tasks, and these
 * messages are the only way they change views. Starting a game sets modeStart and runs this
 * activity as a Runnable on a worker thread, which builds the Affichage renderer and posts message
 * 0 to load the GL layout. A later message 1 starts five timers that call into the renderer.
 * Ranking and score requests go through AsyncTaskConnection, which posts 13 or 15 on success and
 * an error code otherwise. SharedPreferences hold the audio settings, coin count, best score, last
 * score and user name that these screens share.
 */
package com.MellaNo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.InputFilter;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * The activity is its own Runnable, so the thread built by initThread executes run() on this same
 * instance. run() picks its work from the modeStart and modeRanking flags, which must be set
 * before the thread starts.
 */
public class MellaNo extends Activity implements Runnable {
	
	/**
	 * Banner ad built once in onCreate and reused across games. It is attached to the game
	 * layout's ad container only when a restart is asked for with no coins left.
	 */
	private AdView adView;
	Affichage mAffichage;
	
	GLSurfaceView mGLSurfaceView;
	Context context;
	Activity activity;
	
	/**
	 * Created only by message 1. The exit and send-score buttons cancel them without null checks,
	 * so those buttons rely on message 1 having run first; onDestroy checks each one for null.
	 */
	Timer timerCount, timerGestionBloc, timerBossFire, timerPoint, timerDemarrageGl;
	SoundManager mSoundManager;
	
	AlertDialog.Builder builder;
	
	InputMethodManager inputMethodManager;
	InputStream inputStream = null;
	BufferedReader bufferedReader = null;
	Thread thread;
	
	SharedPreferences preference;
	/**
	 * Wake lock created in onCreate, acquired in onResume and released in onPause, so each release
	 * follows a matching acquire.
	 */
	static PowerManager.WakeLock wl;
	/**
	 * Volumes range from 0 to 1 and come from seek bar progress divided by 100. They are persisted
	 * under "musicVolume" and "soundVolume".
	 */
	float volumeMusic, volumeSound;
	int width, height;
	/**
	 * activeAd arms the coin reward: while true, the next ad open or app leave grants one coin and
	 * clears it; closing an ad re-arms it.
	 */
	boolean modeStart = false, modeRanking = false, modeEnvoiScore = false,
			checkBoxMusicChecked = true, checkBoxSoundChecked = true, activeAd = true;
	/**
	 * Both lists hold one string per server response line. Message 13 needs at least 201 ranking
	 * lines, where names and scores alternate from index 0 and index 200 holds a day count.
	 * Message 15 needs at least 10 score lines and reads indexes 6, 7 and 8 as name, score and
	 * rank.
	 */
	List<String> arrayListRanking, arrayListSendScore;
	ConnectionAccess connectionAccess;
	/**
	 * Set once in onCreate and kept static, so they can be read without an activity instance.
	 */
	static boolean isTablet;
	String bufStringTemp;
	static int rotNatural;
	
	LinearLayout linearLayoutViewAdCoin, linearLayoutAdView, linearLayoutSend;
	TextView textViewGameOver, textViewIntro, textViewScore, textViewCoinValue, textViewCompteurVie,
						textViewSocialNom, textViewSocialRank, textViewSocialScore,
						textViewScoreText, textViewBestScoreText, textViewBestScore,
						textViewTempsTitre, textViewTempsJours;
	EditText editTextSendScore; // name scorer
	Button buttonMenuStart, buttonMenuRanking, buttonMenuAudio, buttonMenuHelp,
					buttonExit, buttonPause, buttonShoot1, buttonShoot2, buttonShoot3,
					buttonMenuPlus, buttonSkipIntro, buttonRestart, buttonSendScore,
					scoreButtonCancel, scoreButtonSend, // save score data
					buttonHelpExit, buttonAudioExit, buttonRankingExit,
					buttonInvite, buttonSocialExit,buttonFacebook;
	ImageView imageViewBossNiveau, imageViewWormNiveau, imageViewBossNiveauImg, imageViewWormNiveauImg,
	   				  imageViewCompteurVie;
	CheckBox checkBoxMusic, checkBoxSound;
	SeekBar seekBarMusic, seekBarSound;
	ProgressBar progressBarLoading, progressBarSocial;
	FrameLayout frameLayoutSocial;
	
	File socialFile;
	String socialNom, socialScore, socialRank;
	/**
	 * The handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there. Worker threads, timer tasks and the renderer reach the views only by sending
	 * these codes.
	 */
	Handler handler = new Handler(){

		public void handleMessage(Message msg){
			
			// Message 0 ends the menu-loading thread and inflates the game layout. Every game
			// control starts hidden except the loading spinner, and message 12 reveals them once
			// the game begins.
			if(msg.what == 0){// stop menu, start GL programm
				
				stopThread();
				setContentView(R.layout.gl_view);
				
				linearLayoutViewAdCoin = (LinearLayout) findViewById(R.id.linearLayoutViewAdCoin);
				linearLayoutViewAdCoin.setVisibility(View.INVISIBLE);
				// Re-armed for each new game so the first ad interaction in this game can grant a
				// coin.
				activeAd = true;
				
				textViewCoinValue = (TextView)findViewById(R.id.textViewCoinValue);
				textViewCoinValue.setText("x " + preference.getInt("coin", 0));
		
				mGLSurfaceView = (GLSurfaceView)findViewById(R.id.glsurfaceview);
				mGLSurfaceView.setBackgroundColor(Color.argb(0, 0, 0, 0));
				
				textViewScore = (TextView)findViewById(R.id.textViewScore);
				textViewScore.setText("score : " + mAffichage.scoreTotal);
				
				// The layout is inflated again on each message 0, so every game gets a fresh
				// GLSurfaceView. setRenderer is called once on it with the renderer that run()
				// built.
				mGLSurfaceView.setRenderer(mAffichage);
				
				buttonPause = (Button)findViewById(R.id.buttonPause);
				buttonPause.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
					    mSoundManager.playSound(0);	
						// Pause toggles the renderer's modePauseActif flag and the music.
						// Unpausing restores the Game Over or completion label if the game had
						// already ended, so the end text does not stay hidden.
						if(!mAffichage.modePauseActif){
							mAffichage.modePauseActif = true;
							buttonPause.setBackgroundResource(R.drawable.button_start);
							
							textViewGameOver.setVisibility(View.VISIBLE);
							textViewGameOver.setText("Pause");
							
						    mSoundManager.pauseOnMusic();
						}else {
							mAffichage.modePauseActif = false;
							buttonPause.setBackgroundResource(R.drawable.button_pause);
							
							textViewGameOver.setVisibility(View.INVISIBLE);
							
							// Game over when the game has ended and either compteurNiveau reached
							// 0 or any of the three worms has vie 0.
							if(mAffichage.finPartie && (mAffichage.compteurNiveau == 0 ||
									mAffichage.objSceneWorm1.vie == 0 || mAffichage.objSceneWorm2.vie == 0 ||
									mAffichage.objSceneWorm3.vie == 0)){
								textViewGameOver.setVisibility(View.VISIBLE);
								textViewGameOver.setText("Game Over");
							}
							// Checked after the game-over test, so when all three worms are onJeep
							// at the end, the completion text replaces "Game Over".
							if(mAffichage.finPartie && (mAffichage.objSceneWorm1.onJeep && mAffichage.objSceneWorm2.onJeep &&
								mAffichage.objSceneWorm3.onJeep)){
								textViewGameOver.setVisibility(View.VISIBLE);
								textViewGameOver.setText(context.getString(R.string.gameComplete));
							}
							
							mSoundManager.pauseOffMusic();
						}
				}});
				
				buttonExit = (Button)findViewById(R.id.buttonExit);
				buttonExit.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
					
					// All five timers are cancelled before freeVBO, so no timer task fires again
					// once the buffers are freed. purge drops the cancelled tasks from each
					// timer's queue.
					mSoundManager.stopAllSound();
					mSoundManager.playSound(1);
					
					timerCount.cancel();
					timerCount.purge();
					timerGestionBloc.cancel();
					timerGestionBloc.purge();
					timerBossFire.cancel();
					timerBossFire.purge();
					timerPoint.cancel();
					timerPoint.purge();
					timerDemarrageGl.cancel();
					timerDemarrageGl.purge();
					
					mAffichage.freeVBO();
					// The score is saved before branching. A positive score sends the player to
					// the score screen and then zeroes scoreTotal; a zero score restarts menu
					// music and returns to the menu.
					mAffichage.sauvegardeScore();

					if(mAffichage.scoreTotal > 0){
						mAffichage.finPartie = true;
						viewSendScore();
						mAffichage.scoreTotal =0;
					} else {
						mSoundManager.playMusic(0);
						viewMenuLoad();
					}
				}});
				
				buttonShoot1 = (Button)findViewById(R.id.buttonShoot1);
				buttonShoot1.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
					mAffichage.actionButtonGlShoot1();
				}});
				
				buttonShoot2 = (Button)findViewById(R.id.buttonShoot2);
				buttonShoot2.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
					mAffichage.actionButtonGlShoot2();
				}});
				
				buttonShoot3 = (Button)findViewById(R.id.buttonShoot3);
				buttonShoot3.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
					mAffichage.actionButtonGlShoot3();
				}});
				
				
				buttonSkipIntro = (Button)findViewById(R.id.buttonSkipIntro);
				buttonSkipIntro.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
					mSoundManager.playSound(0);
					mAffichage.actionButtonSkipIntro();
					buttonSkipIntro.setVisibility(View.INVISIBLE);
				}});
				
				buttonRestart = (Button)findViewById(R.id.buttonRestart);
				buttonRestart.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
					mSoundManager.playSound(0);
					// An Android view can have only one parent, so the shared adView is removed
					// from the previous container before it can be added again below.
					if(linearLayoutAdView != null) linearLayoutAdView.removeAllViews();
						
						int coin = preference.getInt("coin", 0);
						
						// With coins, restart spends one (2 becomes 1), commits it and restarts
						// the renderer. With none, an ad is loaded if internet is reachable and
						// activeAd holds. Opening the ad or leaving the app through it credits a
						// coin, and the player presses restart again to spend it.
						if(coin > 0){
							coin--;
							textViewCoinValue.setText("x " + coin);
							
							SharedPreferences.Editor edit = preference.edit();
							edit.putInt("coin", coin);
							edit.commit();
							
							linearLayoutViewAdCoin.setVisibility(View.INVISIBLE);
							
							mAffichage.modePauseActif = false;
							progressBarLoading.setVisibility(View.INVISIBLE); 
							imageViewBossNiveau.setVisibility(View.INVISIBLE);
							textViewGameOver.setVisibility(View.INVISIBLE);
							buttonInvite.setVisibility(View.INVISIBLE);
							
							mAffichage.actionButtonRestart();
							
						} else {
							connectionAccess = new ConnectionAccess(context, handler);
							if(connectionAccess.accessInternet() && activeAd){
							
							progressBarLoading.setVisibility(View.VISIBLE);
							textViewGameOver.setVisibility(View.INVISIBLE);
							linearLayoutAdView = (LinearLayout)findViewById(R.id.linearLayoutAdView);
							linearLayoutAdView.addView(adView);
							AdRequest adReq = new AdRequest.Builder()
							.addTestDevice("015d1244cd141010")
							.addTestDevice("NZBMU8UWZTPZS4BQ")
							.build();
							adView.loadAd(adReq);
							
							// onAdOpened and onAdLeftApplication both add a coin only while
							// activeAd is true, and both clear it. A single ad interaction that
							// fires both callbacks therefore grants at most one coin, until
							// onAdClosed re-arms it.
							adView.setAdListener(new AdListener() {

								@Override
								public void onAdClosed() {
									activeAd = true;
								}

								@Override
								public void onAdFailedToLoad(int errorCode) {
								}

								@Override
								public void onAdLeftApplication() {
									if(activeAd){
									int coin = preference.getInt("coin", 0);
									coin++;
									textViewCoinValue.setText("x " + coin);
									
									SharedPreferences.Editor edit = preference.edit();
									edit.putInt("coin", coin);
									edit.commit();
									}
									activeAd = false;
								}

								@Override
								public void onAdLoaded() {
									
										// Once loaded, the ad container and coin strip are shown,
										// the spinner is hidden and the invite button appears.
										if(activeAd){
											linearLayoutViewAdCoin.setVisibility(View.VISIBLE);
											linearLayoutAdView.setVisibility(View.VISIBLE);
											progressBarLoading.setVisibility(View.INVISIBLE);
										}
									
										linearLayoutViewAdCoin.setVisibility(View.VISIBLE);
										linearLayoutAdView.setVisibility(View.VISIBLE);
										progressBarLoading.setVisibility(View.INVISIBLE);
										buttonInvite.setVisibility(View.VISIBLE);
								}

								@Override
								public void onAdOpened() {
									
									if(activeAd){
									int coin = preference.getInt("coin", 0);
									coin++;
									textViewCoinValue.setText("x " + coin);
									
									SharedPreferences.Editor edit = preference.edit();
									edit.putInt("coin", coin);
									edit.commit();
									}
									activeAd = false;
								}

								});
							}
						}
				}});
				
				// buttonInvite is looked up here because the restart path and later callbacks
				// toggle its visibility.
				buttonSendScore = (Button)findViewById(R.id.buttonSendScore);
				buttonInvite = (Button)findViewById(R.id.buttonInvite);
				// Sending stops all five timers before leaving the game layout. The score sent
				// later is read from the "score" preference, not from scoreTotal.
				buttonSendScore.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
					mSoundManager.playSound(0);
					timerCount.cancel();timerCount.purge();
					timerGestionBloc.cancel();timerGestionBloc.purge();
					timerBossFire.cancel();timerBossFire.purge();
					timerPoint.cancel();timerPoint.purge();
					timerDemarrageGl.cancel();timerDemarrageGl.purge();
					viewSendScore();
				}});
				

				// Every game control starts hidden; message 12 shows the play controls and
				// messages 9 and 10 show restart and send.
				buttonExit.setVisibility(View.INVISIBLE);
				buttonPause.setVisibility(View.INVISIBLE);
				buttonRestart.setVisibility(View.INVISIBLE);
				buttonSendScore.setVisibility(View.INVISIBLE);
				buttonSkipIntro.setVisibility(View.INVISIBLE);
				
				textViewGameOver = (TextView)findViewById(R.id.textViewGameOver);
				textViewGameOver.setVisibility(View.INVISIBLE);
				
				imageViewBossNiveau = (ImageView)findViewById(R.id.imageViewBossNiveau);
				imageViewBossNiveau.setVisibility(View.INVISIBLE);
				imageViewWormNiveau = (ImageView)findViewById(R.id.imageViewWormNiveau);
				imageViewWormNiveau.setVisibility(View.INVISIBLE);
				
				imageViewBossNiveauImg = (ImageView)findViewById(R.id.imageViewBossNiveauImg);
				imageViewBossNiveauImg.setVisibility(View.INVISIBLE);
				imageViewWormNiveauImg = (ImageView)findViewById(R.id.imageViewWormNiveauImg);
				imageViewWormNiveauImg.setVisibility(View.INVISIBLE);
				
				textViewIntro = (TextView)findViewById(R.id.textViewIntro);
				textViewIntro.setVisibility(View.INVISIBLE);
				
				textViewScore.setVisibility(View.INVISIBLE);
				buttonShoot1.setVisibility(View.INVISIBLE);
				buttonShoot2.setVisibility(View.INVISIBLE);
				buttonShoot3.setVisibility(View.INVISIBLE);

				progressBarLoading = (ProgressBar) findViewById(R.id.progressBarLoading);
				progressBarLoading.setVisibility(View.VISIBLE);
				
				textViewScoreText = (TextView)findViewById(R.id.textViewScoreText);
				textViewScoreText.setVisibility(View.INVISIBLE);
				textViewBestScoreText = (TextView)findViewById(R.id.textViewBestScoreText);
				textViewBestScoreText.setVisibility(View.INVISIBLE);
				
				textViewBestScore = (TextView)findViewById(R.id.textViewBestScore);
				textViewBestScore.setVisibility(View.INVISIBLE);
				// Best score comes from the "bestScore" preference, and message 5 refreshes it
				// during play.
				textViewBestScore.setText("" + preference.getInt("bestScore", 0));
				
				textViewCompteurVie = (TextView)findViewById(R.id.textViewCompteurVie);
				textViewCompteurVie.setVisibility(View.INVISIBLE);
				
				imageViewCompteurVie = (ImageView)findViewById(R.id.imageViewCompteurVie);
				imageViewCompteurVie.setVisibility(View.INVISIBLE);
				 
			} else if(msg.what == 1){// start timer
				
				
				// Message 1 schedules renderer callbacks that start immediately: count and
				// gestionBloc every 1000 ms, bossFire every 500 ms and pointAnim every 100 ms.
				// demarrageGl runs once after 8 ms. Each java.util.Timer has its own background
				// thread, so these tasks run off the UI thread.
				timerCount = new Timer();
				timerCount.schedule(new count(), 0, 1000);
				
				timerGestionBloc = new Timer();
				timerGestionBloc.schedule(new gestionBloc(), 0, 1000);
				
				timerBossFire = new Timer();
				timerBossFire.schedule(new bossFire(), 0, 500);
				
				timerPoint = new Timer();
				timerPoint.schedule(new pointAnim(), 0, 100);
				
				timerDemarrageGl = new Timer();
				timerDemarrageGl.schedule(new demarrageGl(), 8);
				
			} else if(msg.what == 2){
	
				// Messages 2 to 4 drive the intro: 2 shows the text and skip button, 3 hides both,
				// and 4 shows the second intro string.
				textViewIntro.setVisibility(View.VISIBLE);
				buttonSkipIntro.setVisibility(View.VISIBLE); 

			} else if(msg.what == 3){
				
				textViewIntro.setVisibility(View.INVISIBLE);
				buttonSkipIntro.setVisibility(View.INVISIBLE);
				
			} else if(msg.what == 4){
				
				textViewIntro.setVisibility(View.VISIBLE);
				textViewIntro.setText(context.getString(R.string.labelIntro2));
				
			}else if(msg.what == 5){
				
				// Message 5 refreshes the score labels. While pointComptageActif holds, the life
				// counter shows the sum of the three worms' vie, for example 2+1+3 gives " x 6".
				textViewScore.setText("" + mAffichage.scoreTotal);
				textViewBestScore.setText("" + preference.getInt("bestScore", 0));
				
				if(mAffichage.pointComptageActif){
					int coin = mAffichage.objSceneWorm1.vie + mAffichage.objSceneWorm2.vie + mAffichage.objSceneWorm3.vie;
		    		textViewCompteurVie.setText(" x " + coin);
				}
				
			} else if(msg.what == 6){
				
				// Message 6 shows the boss bar full at 100, message 11 redraws it from
				// bossCompteurVie, and message 7 hides it.
				imageViewBossNiveauImg.setVisibility(View.VISIBLE);
				imageViewBossNiveau.setVisibility(View.VISIBLE);
				drawEnergie(100, imageViewBossNiveau);
				
			} else if(msg.what == 7){
				
				imageViewBossNiveauImg.setVisibility(View.INVISIBLE);
				imageViewBossNiveau.setVisibility(View.INVISIBLE);
				
			} else if(msg.what == 8){
				
				// Message 8 redraws the worm bar, using compteurNiveau as a percentage.
				drawEnergie(mAffichage.compteurNiveau, imageViewWormNiveau);
				
			} else if(msg.what == 9){
				
				// Messages 9 (game over) and 10 (complete) both offer restart and score sending;
				// only 10 also shows the life counter.
				textViewGameOver.setVisibility(View.VISIBLE);
				textViewGameOver.setText("Game Over");
				buttonRestart.setVisibility(View.VISIBLE);
				buttonSendScore.setVisibility(View.VISIBLE);
				
			} else if(msg.what == 10){// game complete
				
				textViewGameOver.setVisibility(View.VISIBLE);
				textViewGameOver.setText(context.getString(R.string.gameComplete));
				buttonRestart.setVisibility(View.VISIBLE);
				buttonSendScore.setVisibility(View.VISIBLE);

				textViewCompteurVie.setVisibility(View.VISIBLE);
				imageViewCompteurVie.setVisibility(View.VISIBLE);
				
			}
			else if(msg.what == 11){
				
				drawEnergie(mAffichage.objSceneBoss.bossCompteurVie, imageViewBossNiveau);
				
			} else if(msg.what == 12){//start label and button
				
				// Message 12 switches to the in-play layout. Clearing pointComptageActif stops
				// message 5 from updating the life counter until the renderer sets it again.
				buttonExit.setVisibility(View.VISIBLE);
				buttonPause.setVisibility(View.VISIBLE);
				buttonRestart.setVisibility(View.INVISIBLE);
				buttonSendScore.setVisibility(View.INVISIBLE);
				buttonSkipIntro.setVisibility(View.INVISIBLE);
				
				buttonShoot1.setVisibility(View.VISIBLE);
				buttonShoot2.setVisibility(View.VISIBLE);
				buttonShoot3.setVisibility(View.VISIBLE);
				
				textViewIntro.setVisibility(View.INVISIBLE);
				
				textViewScore.setVisibility(View.VISIBLE);
				
				textViewBestScore.setVisibility(View.VISIBLE);
				textViewScoreText.setVisibility(View.VISIBLE);
				textViewBestScoreText.setVisibility(View.VISIBLE);
				
				imageViewWormNiveau.setVisibility(View.VISIBLE);
				imageViewBossNiveau.setVisibility(View.INVISIBLE);
				
				imageViewWormNiveauImg.setVisibility(View.VISIBLE);
				imageViewBossNiveauImg.setVisibility(View.INVISIBLE);
				
				mAffichage.pointComptageActif = false;
				
				drawEnergie(mAffichage.compteurNiveau, imageViewWormNiveau);			
				
				textViewCompteurVie.setVisibility(View.INVISIBLE);
				imageViewCompteurVie.setVisibility(View.INVISIBLE);
				
			}else if(msg.what == 13){
				
				// Message 13 builds the ranking screen from arrayListRanking: indexes 0 to 5 fill
				// the podium, 6 to 199 the table, and 200 the day count. Fewer than 201 lines is
				// treated as a download error.
				setContentView(R.layout.ranking);
				
				buttonRankingExit = (Button)findViewById(R.id.buttonRankingExit);
				buttonRankingExit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mSoundManager.playSound(1);
						viewMenuLoad();
				}});
				
				textViewTempsTitre = (TextView)findViewById(R.id.textViewTempsTitre);
				textViewTempsJours = (TextView)findViewById(R.id.textViewTempsJours);
				
				progressBarLoading = (ProgressBar) findViewById(R.id.progressBarLoading);
				progressBarLoading.setVisibility(View.INVISIBLE);
				
				if(arrayListRanking.size() >= 201){
					
					// build table Ranking
					TableLayout tableLayout = (TableLayout)findViewById(R.id.tableLayoutRanking); 

					((TextView)findViewById(R.id.textViewPodium1Name)).setText(arrayListRanking.get(0));
					((TextView)findViewById(R.id.textViewPodium1Score)).setText(arrayListRanking.get(1));
					
					((TextView)findViewById(R.id.textViewPodium2Name)).setText(arrayListRanking.get(2));
					((TextView)findViewById(R.id.textViewPodium2Score)).setText(arrayListRanking.get(3));
		
					((TextView)findViewById(R.id.textViewPodium3Name)).setText(arrayListRanking.get(4));
					((TextView)findViewById(R.id.textViewPodium3Score)).setText(arrayListRanking.get(5));
					
					// k starts at 4 because the podium shows ranks 1 to 3. j runs from 6 to 198 in
					// steps of 2, which makes 97 rows ranked 4 to 100. Each row reads the name at
					// j and the score at j+1, so the last row reads index 199.
					int k = 4;
					Typeface bold = Typeface.create(Typeface.SERIF, Typeface.BOLD);
					
					// name and score alternate in the list, one row per pair
					for(int j = 6; j <= 198; j += 2, k++){

						TableRow tableRow = new TableRow(context);
						tableRow.setOrientation(LinearLayout.HORIZONTAL);
						tableRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
						tableRow.setBackgroundResource(R.drawable.rank_suivant);
						tableRow.setGravity(Gravity.CENTER);
						
				        TextView view1  = new TextView(context);
				        view1.setGravity(Gravity.LEFT);
				        view1.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				        view1.setText("  " + k + ". " + arrayListRanking.get(j));
				        view1.setTextSize(14);
				        view1.setTextColor(Color.rgb(150, 50, 0));
				        view1.setTypeface(bold);
					    
				        TextView view2  = new TextView(context);
				        view2.setGravity(Gravity.RIGHT);
				        view2.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				        view2.setText(arrayListRanking.get(j+1) + " ");
				        view2.setTextSize(14);
				        view2.setTextColor(Color.rgb(150, 50, 0));
				        view2.setTypeface(bold);
						
					    tableRow.addView(view1);
					    tableRow.addView(view2);
					    tableLayout.addView(tableRow);
					}
					
					// Index 200 is parsed as an int. A value of 0 shows the record label; any
					// other value, such as 3, shows "3 " followed by the day string.
					if(Integer.parseInt(arrayListRanking.get(200)) == 0){
						textViewTempsTitre.setText(context.getString(R.string.socialRecord));
						textViewTempsJours.setText("Record");
					}
					else{
						textViewTempsTitre.setText(context.getString(R.string.socialSince));
						textViewTempsJours.setText(arrayListRanking.get(200) + " " + context.getString(R.string.socialDay));
					}
					
				} else{// no data complete list ranking
					
					// An incomplete list goes through message 14, which shows the download dialog
					// and returns to the menu.
					handler.sendEmptyMessage(14);
				}

			} else if(msg.what == 14){// error Access download
				
				// One AlertDialog.Builder is shared by every dialog, so each use sets its message,
				// title and buttons again before create.
				builder.setMessage(R.string.Telechargement)
				       .setCancelable(false)
				       .setTitle("Internet")
				       .setNegativeButton(null, null)
				       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				           public void onClick(final DialogInterface dialog, final int id) {
				                dialog.cancel();
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
				// The menu reloads right after show, not from the OK handler, so the dialog
				// appears over the menu.
				viewMenuLoad();
		
			} else if(msg.what == 15){// data sship save score finished
				 
				if(arrayListSendScore.size() >= 10){
				 
				socialNom = arrayListSendScore.get(6);
				textViewSocialNom.setText(socialNom);
				
				socialScore = arrayListSendScore.get(7);
				textViewSocialScore.setText("Score : " + socialScore);
				
				socialRank = arrayListSendScore.get(8);
				textViewSocialRank.setText(getString(R.string.socialRank) + " : " + socialRank);
				
				linearLayoutSend.setVisibility(View.GONE);
				frameLayoutSocial.setVisibility(View.VISIBLE);

				} else handler.sendEmptyMessage(16);
				
			} else if(msg.what == 16){// data ship incomplet
				
				// Message 16 shows the download error and reloads the send screen so the user can
				// try again.
				builder.setMessage(R.string.Telechargement)
						       .setCancelable(false)
						       .setTitle("Internet")
						       .setNegativeButton(null, null)
						       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
						           public void onClick(final DialogInterface dialog, final int id) {
						                dialog.cancel();
						           }
						       });
				AlertDialog alert = builder.create();
				alert.show();
				viewSendScore();
				
			} else if(msg.what == 17){// error Internet

				// For message 17 the menu reloads only when OK is pressed.
				builder.setMessage(R.string.Internet)
					       .setCancelable(false)
					       .setTitle("Internet")
					       .setNegativeButton(null, null)
					       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
					           public void onClick(final DialogInterface dialog, final int id) {
					        	    viewMenuLoad();
					                dialog.cancel();
					           }
					       });
				    AlertDialog alert = builder.create();
				    alert.show();

			} else if(msg.what == 18){// error nom vide
				
				// Message 18 (empty name) stops any worker thread and returns to the send form
				// once OK is pressed.
				stopThread();
				builder.setMessage(R.string.scoreNomVide)
				       .setCancelable(false)
				       .setTitle("Score")
				       .setNegativeButton(null, null)
				       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				           public void onClick(final DialogInterface dialog, final int id) {
				        	    viewSendScore();
				                dialog.cancel();
				           }
				       });
				    AlertDialog alert = builder.create();
				    alert.show();

			} else if(msg.what == 21){
				
				// Message 21 refreshes the coin label from preferences; message 23 hides the
				// loading spinner.
				int coin = preference.getInt("coin", 0);
				textViewCoinValue.setText("x " + coin);
				
			} else if(msg.what == 23){
				progressBarLoading.setVisibility(View.INVISIBLE);
			}
		}
	};
	
	/**
	 * Preferences, the sound manager and the dialog builder are set up before viewMenuLoad, which
	 * uses all three and may show the first-run dialog.
	 */
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		Display display =  getWindowManager().getDefaultDisplay();
        // Screen size is read once and passed to the Affichage constructor in run().
        width = display.getWidth();  // deprecated
        height = display.getHeight();  // deprecated
        
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
      	wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
      	
      	preference = getSharedPreferences("pref", 0);
		context = this;
		activity = this;
      	mSoundManager = new SoundManager(context);
      	// These defaults match the values viewMenuLoad writes on first run.
      	volumeMusic = preference.getFloat("musicVolume", 1f);
      	volumeSound = preference.getFloat("soundVolume", 0.5f);
      	checkBoxMusicChecked = preference.getBoolean("musicSwitch", true);
      	checkBoxSoundChecked = preference.getBoolean("soundSwitch", true);
      	mSoundManager.setMusicVolume(volumeMusic);
      	mSoundManager.setSoundVolume(volumeSound);
      	mSoundManager.setMusicSwitch(checkBoxMusicChecked);
      	mSoundManager.setSoundSwitch(checkBoxSoundChecked);
      	builder = new AlertDialog.Builder(this);
		adView = new AdView(activity);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.BANNER);
	
		// Menu music starts only when the stored music switch is on.
		if(preference.getBoolean("musicSwitch", true)) mSoundManager.playMusic(0);
		
		isTablet = isTablet(this);
		
		// The display rotation at startup is stored statically.
		rotNatural = getWindowManager().getDefaultDisplay().getRotation();
		
		viewMenuLoad();
    }
	
	 /**
	  * Masks the screen-layout size bits and compares them with LARGE. The size constants rise
	  * from small to xlarge, so large and xlarge screens count as tablets.
	  */
	 public static boolean isTablet(Context context) {
		    return (context.getResources().getConfiguration().screenLayout
		            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Released on pause so the screen can turn off, and acquired again in onResume; music
		// pauses and resumes with it.
		wl.release();
		if(mSoundManager != null)mSoundManager.pauseOnMusic();
	}

    @Override
    public void onResume() {
        super.onResume();
        wl.acquire();
        if(mSoundManager !=null)mSoundManager.pauseOffMusic();
    }
    
    @Override
    protected void onStart(){
    	super.onStart();
    }
    
    @Override
    protected void onStop(){
    	super.onStop();
    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		
		// Persists the current audio fields on destroy. The audio screen's exit button also writes
		// them when it is left.
		SharedPreferences.Editor edit =preference.edit();
		edit.putFloat("musicVolume", volumeMusic);
		edit.putFloat("soundVolume", volumeSound);
		edit.putBoolean("musicSwitch", checkBoxMusicChecked);
		edit.putBoolean("soundSwitch", checkBoxSoundChecked);
		edit.commit();
		
		if(mSoundManager.mp != null){
			mSoundManager.mp.release();
			mSoundManager.mp = null;
		}
		
		// vbo_free guards against freeing the renderer buffers twice, for example after the exit
		// button already freed them.
		if(mAffichage != null)
		if(!mAffichage.vbo_free)mAffichage.freeVBO();

		if(timerCount != null){
			timerCount.cancel();timerCount.purge();
		}
		if(timerGestionBloc != null){
			timerGestionBloc.cancel();timerGestionBloc.purge();
		}
		if(timerBossFire != null){
			timerBossFire.cancel();timerBossFire.purge();
		}
		if(timerPoint != null){
			timerPoint.cancel();timerPoint.purge();
		}
		if(timerDemarrageGl != null){
			timerDemarrageGl.cancel();timerDemarrageGl.purge();
		}
		
		// Clears and interrupts any worker thread still loading.
		stopThread();
		
		// Destroy the AdView.
		if(adView != null) adView.destroy();
		
		//remove background image
		if(linearLayoutSend != null){
			// Recycles the send-screen background bitmap so its pixel memory is released.
			BitmapDrawable background = (BitmapDrawable) linearLayoutSend.getBackground();
			if(background != null){
				Bitmap bitmap = background.getBitmap();
				if(bitmap != null) bitmap.recycle();
			}
			
		}
	}

	////////////////////////////  MENU ////////////////////////////////////////////////////////////////////
	
	public void viewMenuLoad(){
		// The first launch has no "InitFirst" key. It writes the default volumes and switches,
		// grants 2 coins and shows a welcome dialog once.
		if(!preference.getBoolean("InitFirst", false)){

			SharedPreferences.Editor edit =preference.edit();
			edit.putFloat("musicVolume", 1f);
			edit.putFloat("soundVolume", 0.5f);
			edit.putBoolean("musicSwitch", true);
			edit.putBoolean("soundSwitch", true);
			edit.putBoolean("InitFirst", true);
			edit.putInt("coin", 2);
			edit.commit();
			
			mSoundManager.setMusicVolume(1f);
			mSoundManager.setSoundVolume(0.5f);
			
			builder.setMessage(R.string.comments)
		       .setCancelable(false)
		       .setTitle("Mister Worm")
		       .setNegativeButton(null, null)
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(final DialogInterface dialog, final int id) {
		                dialog.cancel();
		           }
		       });
		    AlertDialog alert = builder.create();
		    alert.show();
		}
		
		// Each return to the menu inflates the layout again, so every listener is attached again.
		setContentView(R.layout.menu);

		buttonMenuStart = (Button)findViewById(R.id.buttonMenuStart);
		buttonMenuStart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    mSoundManager.playSound(0);
				viewStartLoad();
			}
		});
		
		buttonMenuRanking = (Button)findViewById(R.id.buttonMenuRank);
		buttonMenuRanking.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSoundManager.playSound(0);
				viewRankingLoad();
			}
		});
		
		buttonMenuAudio = (Button)findViewById(R.id.buttonMenuAudio);
		buttonMenuAudio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSoundManager.playSound(0);
				viewAudioLoad();
			}
		});
		
		buttonMenuHelp = (Button)findViewById(R.id.buttonMenuHelp);
		buttonMenuHelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSoundManager.playSound(0);
				viewHelpLoad();
			}
		});

		buttonMenuPlus = (Button)findViewById(R.id.buttonMenuPlus);
		buttonMenuPlus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSoundManager.playSound(0);

				// The plus button opens the website in a browser only when internet is reachable;
				// otherwise message 17 shows an error.
				connectionAccess = new ConnectionAccess(context, handler);
				if (connectionAccess.accessInternet()){

					Intent actionIntent = new Intent("android.intent.action.VIEW");
					actionIntent.setData(Uri.parse("http://www.gamestudio.example"));
					startActivity(actionIntent);
					
				} else handler.sendEmptyMessage(17);// error Internet
			}
		});	
		
		progressBarLoading = (ProgressBar) findViewById(R.id.progressBarLoading);
		progressBarLoading.setVisibility(View.INVISIBLE);
	}
		
	 public void viewStartLoad(){    
		 
		// Disabling the menu buttons stops a second start or ranking request while the worker
		// thread builds the renderer; message 0 later replaces this layout.
		buttonMenuStart.setClickable(false);
		buttonMenuRanking.setClickable(false);
		buttonMenuAudio.setClickable(false);
		buttonMenuPlus.setClickable(false);

		progressBarLoading = (ProgressBar) findViewById(R.id.progressBarLoading);
		progressBarLoading.setVisibility(View.VISIBLE); 
		
		modeStart = true;

		// setDaemon must come before start, or Thread throws IllegalThreadStateException. As a
		// daemon, the thread does not keep the process alive.
		initThread(); // start Thread
	    thread.setDaemon(true);
	    thread.start();
	 }
	 
	 public void viewAudioLoad(){
		setContentView(R.layout.audio);

		checkBoxSound = (CheckBox) findViewById(R.id.checkBoxSound);
		checkBoxMusic = (CheckBox) findViewById(R.id.checkBoxMusic);

		seekBarSound = (SeekBar) findViewById(R.id.seekBarSound);
		seekBarMusic = (SeekBar) findViewById(R.id.seekBarMusic);
		
		buttonAudioExit = (Button) findViewById(R.id.buttonAudioExit);

		seekBarSound.setMax(100);
		// Stored volumes are scaled to the 0 to 100 range, so 0.5 becomes 50. These calls run
		// before the listeners below are attached, so they play no preview sound.
		seekBarSound.setProgress((int) (preference.getFloat("soundVolume", 0.5f)*100));
		seekBarMusic.setMax(100);
		seekBarMusic.setProgress((int) (preference.getFloat("musicVolume", 1f)*100));
		
		checkBoxSound.setChecked(preference.getBoolean("soundSwitch", true));
		checkBoxMusic.setChecked(preference.getBoolean("musicSwitch", true));
		
		buttonAudioExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				mSoundManager.playSound(1);
				SharedPreferences.Editor edit =preference.edit();
				// The volume fields change only when a seek bar moves. Otherwise they still hold
				// the values loaded in onCreate, so leaving without a change writes back the same
				// values.
				edit.putFloat("musicVolume", volumeMusic);
				edit.putFloat("soundVolume", volumeSound);
				edit.putBoolean("musicSwitch", checkBoxMusic.isChecked());
				edit.putBoolean("soundSwitch", checkBoxSound.isChecked());
				edit.commit();
				viewMenuLoad();
			}
		});
		
		checkBoxSound.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mSoundManager.setSoundSwitch(isChecked);
				checkBoxSoundChecked = isChecked;
            }
        });

		checkBoxMusic.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mSoundManager.setMusicSwitch(isChecked);
				checkBoxMusicChecked = isChecked;
            }
        });
		
		seekBarSound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress 37 gives 0.37. Sound 0 plays at the new level so the user hears each
				// change.
				volumeSound = (float)progress/100;
				mSoundManager.setSoundVolume(volumeSound);
				mSoundManager.playSound(0);
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		
		seekBarMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				volumeMusic = (float)progress/100;
				mSoundManager.setMusicVolume(volumeMusic);
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	 }
		 
	 public void viewRankingLoad(){

		// Blocks the menu buttons and shows the spinner while AsyncTaskConnection fetches the
		// ranking. Success posts 13 and failure posts 14.
		buttonMenuStart.setClickable(false);
		buttonMenuRanking.setClickable(false);
		buttonMenuAudio.setClickable(false);
		buttonMenuPlus.setClickable(false);
		
		progressBarLoading = (ProgressBar) findViewById(R.id.progressBarLoading);
		progressBarLoading.setVisibility(View.VISIBLE);

		String[] stringReq = {"rank", "", ""};
		new AsyncTaskConnection().execute(stringReq); 
	 }
	 
	 public void viewSendScore(){

		setContentView(R.layout.sendscore);
		
		linearLayoutSend = (LinearLayout) findViewById(R.id.linearLayoutSend);
		editTextSendScore = (EditText)findViewById(R.id.editTextScore);
		InputFilter[] filterArray = new InputFilter[1];
		// Names are limited to 13 characters.
		filterArray[0] = new InputFilter.LengthFilter(13);
		editTextSendScore.setFilters(filterArray);

		// Pre-fills the name saved after the last successful submission.
		String bufString = preference.getString("UserName", "");
		if (!bufString.equals("")) editTextSendScore.setText(preference.getString("UserName", ""));

		scoreButtonCancel = (Button)findViewById(R.id.buttonScoreCancel);
		scoreButtonSend = (Button)findViewById(R.id.buttonScoreSend);
		progressBarLoading = (ProgressBar) findViewById(R.id.progressBarLoading);
		progressBarLoading.setVisibility(View.INVISIBLE);

		editTextSendScore.setOnEditorActionListener(new TextView.OnEditorActionListener() {

		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(editTextSendScore.getWindowToken(), 0);
				// Any editor action hides the keyboard; returning true consumes the action.
				editTextSendScore.setTextColor(Color.BLACK);
		        return true;
		    }
		});
		
		scoreButtonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				   
				inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(editTextSendScore.getWindowToken(), 0);
				mSoundManager.playSound(1);
				mSoundManager.playMusic(0);
				viewMenuLoad();
			}
		});
		
		scoreButtonSend.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(editTextSendScore.getWindowToken(), 0);
				mSoundManager.playSound(0);
				progressBarLoading.setVisibility(View.VISIBLE);
				
				String bufStringName = editTextSendScore.getText().toString();
				// The submitted score comes from the "score" preference. An empty name posts
				// message 18 instead of sending a request.
				String[] stringReq = {"score", bufStringName, String.valueOf(preference.getInt("score", 0))};
				if(bufStringName.equals("")) handler.sendEmptyMessage(18);// error nom vide
				else new AsyncTaskConnection().execute(stringReq);
			}
		});	
         
		frameLayoutSocial = (FrameLayout) findViewById(R.id.frameLayoutSocial);
		progressBarSocial = (ProgressBar) findViewById(R.id.progressBarSocial);
		progressBarSocial.setVisibility(View.INVISIBLE);
		buttonSocialExit = (Button) findViewById(R.id.buttonSocialExit);
		
		textViewSocialNom = (TextView) findViewById(R.id.textViewSocialNom);
		textViewSocialRank = (TextView) findViewById(R.id.textViewSocialRank);
		textViewSocialScore = (TextView) findViewById(R.id.textViewSocialScore);
		
		buttonSocialExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
		    	
				inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(editTextSendScore.getWindowToken(), 0);
				mSoundManager.playSound(1);
				mSoundManager.playMusic(0);
				viewMenuLoad();
			}
		});

		// The form is shown and the result panel hidden until message 15 swaps them.
		linearLayoutSend.setVisibility(View.VISIBLE);
		frameLayoutSocial.setVisibility(View.GONE);
	}
	 
	 public void viewHelpLoad(){
		setContentView(R.layout.help);
		buttonHelpExit = (Button) findViewById(R.id.buttonHelpExit);
		buttonHelpExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				mSoundManager.playSound(1);
				viewMenuLoad();
			}
		});
	 }
	 
		
	///////////////////////////////   Others   ///////////////////////////////////////////////////////////////
	 
	public void drawEnergie(int parLifePercent, ImageView imageView){

		// Recycles the previous bar bitmap before drawing a new one. Bitmap.createBitmap throws on
		// a zero width or height, so the view must already be laid out.
		BitmapDrawable background = (BitmapDrawable) imageView.getDrawable();
		if(background != null){
			Bitmap bitmap = background.getBitmap();
			if(bitmap != null) bitmap.recycle();
		}
		float xRect = 0, yRect = imageView.getHeight();
		int green=0, red=0;
		
		// Colour fades from green to red. At 75, red is 25*255/50 = 127 and green is 255. At 20,
		// red is 255 and green is 20*255/50 = 102.
		if(parLifePercent >= 50){
        	red = (100-parLifePercent) * 255;
        	red = red / 50;
            green = 255;
        }else if(parLifePercent < 50){
        	red = 255;
            green = parLifePercent * 255;
            green = green / 50;
        }
		// Multiplying before dividing keeps the fraction: 40 percent of a 200-pixel view gives
		// 8000/100 = 80 pixels of filled width.
		int s = parLifePercent * imageView.getWidth();
		float st = (float)s / 100;
		
        //start drawBitmap
		Bitmap bufBitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas bufCanvas = new Canvas(bufBitmap);
		Paint paint = new Paint();
		paint.setARGB(255, red, green, 0);
		bufCanvas.drawRect(xRect, xRect, st, yRect, paint);
		
		Bitmap picturePuce = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.energie_glow);
		Bitmap glyph = Bitmap.createScaledBitmap(picturePuce, imageView.getWidth(), imageView.getHeight(), false);
		// Each source bitmap is recycled as soon as it is copied: the decoded image after scaling,
		// and the scaled glow after it is drawn into bufBitmap.
		picturePuce.recycle();
		bufCanvas.drawBitmap(glyph, 0, 0, paint);
		glyph.recycle();
		
		imageView.setImageBitmap(bufBitmap);
		imageView.setScaleType(ScaleType.FIT_XY);
		
	  }
	
	/////////////////////////////////////////Server data////////////////////////////////////////////

	class demarrageGl extends TimerTask{public void run(){
		// Each timer task runs on its timer's own thread and simply forwards to the matching
		// renderer method.
		mAffichage.demarrageGl();
	}}

	class pointAnim extends TimerTask{public void run(){
		mAffichage.pointAnim();
	}}
	
	
	class bossFire extends TimerTask{public void run(){
		mAffichage.bossFire();
	}}
	
	class gestionBloc extends TimerTask{public void run(){
		mAffichage.gestionBlock();
	}}
	
	class count extends TimerTask{public void run(){
		mAffichage.count();
	}}
	
	/**
	 * doInBackground runs off the UI thread and picks the success code from the command.
	 * onPostExecute runs on the UI thread and posts that code only if finishTask was set, so a
	 * failed request posts only the error code from its catch block.
	 */
	public class AsyncTaskConnection extends AsyncTask<String, Void, Void> {
        
		boolean finishTask = false;
		int message = 0;
		
		@Override
        protected Void doInBackground(String... parMessage) {
			if(parMessage[0].equals("rank")){
				message = 13;
				postRank();
			}else if(parMessage[0].equals("score")){
				message = 15;
				postScore(parMessage[1], parMessage[2]);
			}
            return null;
        }

		/**
		 * Posts the form fields command=rank and OS=AND to the "server" preference plus the fixed
		 * path. Every response line goes into a new ranking list.
		 */
		public void postRank(){
			
			try{
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(preference.getString("server", "http://www.gamestudio.example") + "/MellaNoServer/MellaNoServer");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("command", "rank"));
				nameValuePairs.add(new BasicNameValuePair("OS", "AND"));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				
				HttpResponse response = httpClient.execute(httpPost);
		  	    HttpEntity entity = response.getEntity();
		  	  
				InputStream inputStream = entity.getContent();
				
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				
				String bufStringTemp = bufferedReader.readLine();
								
				arrayListRanking = new ArrayList<String>();
				
				while(bufStringTemp != null){
					arrayListRanking.add(bufStringTemp);
					bufStringTemp = bufferedReader.readLine();
				}
				bufferedReader.close();
				// The connection manager is shut down once the whole body is read.
				httpClient.getConnectionManager().shutdown();
								
				finishTask = true;
				
			}catch(Exception e){
				handler.sendEmptyMessage(14);// error Download
			}				
		}
		
		/**
		 * Sends the name and score with command=score. The response lines replace
		 * arrayListSendScore, and the name typed in the form is saved for next time only after the
		 * full response is read.
		 */
		public void postScore(String parDataUser, String parDataScore){
			
			try{
				
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(preference.getString("server", "http://www.gamestudio.example") + "/MellaNoServer/MellaNoServer");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("command", "score"));
				nameValuePairs.add(new BasicNameValuePair("nom", parDataUser));
				nameValuePairs.add(new BasicNameValuePair("score", parDataScore));
				nameValuePairs.add(new BasicNameValuePair("OS", "AND"));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				
				HttpResponse response = httpClient.execute(httpPost);
		  	    HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				
				String bufStringTemp = bufferedReader.readLine();
								
				arrayListSendScore = new ArrayList<String>();
				
				while(bufStringTemp != null){
					arrayListSendScore.add(bufStringTemp);
					bufStringTemp = bufferedReader.readLine(); 
				}
				bufferedReader.close();
				httpClient.getConnectionManager().shutdown();
				finishTask = true;
				
				SharedPreferences.Editor edit = preference.edit();
				edit.putString("UserName", editTextSendScore.getText().toString());
				edit.commit();
					
			}catch(Exception e){
				handler.sendEmptyMessage(16);// data ship incomplet
			}				
		}
		
        @Override
        protected void onPostExecute(Void result) {
            // Success codes 13 and 15 reach the handler only here, on the UI thread, after the
            // background work is done.
            if(finishTask)handler.sendEmptyMessage(message);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
	}

	/////////////////  Thread  ///////////////////////////////
		
	    public synchronized void initThread(){
	        // Synchronized with stopThread so the thread field is never replaced while another
	        // thread is clearing it.
	        thread = new Thread(this);
	    }
	    
	/**
	 * Clears the field before interrupting, so run() sees null after building the renderer and
	 * skips sending message 0.
	 */
	public synchronized void stopThread(){
		if (thread != null) {
			Thread dummyThread = thread;
			thread = null;
			dummyThread.interrupt();
		}
	}

	@Override
	public void run() {

		// Building the renderer happens on the worker thread. If stopThread ran meanwhile, the GL
		// layout is not loaded.
		if(modeStart){

	    	mAffichage = new Affichage(this, width, height, preference, handler, mSoundManager);
	    	
	    	if(thread == null) return;

			handler.sendEmptyMessage(0);
			
	    	modeStart = false; 
	    	
		} else if(modeRanking){ //web server for get ranking data
			
			// The flag is cleared at once. When accessComplet succeeds, the response stream is
			// kept in the inputStream and bufferedReader fields and message 13 is posted; any
			// exception posts 14.
			modeRanking = false;

			connectionAccess = new ConnectionAccess(this, handler);
			if(connectionAccess.accessComplet()){
				try{
					
					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(preference.getString("server", "http://www.gamestudio.example") + "/MellaNoServer/MellaNoServer");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("command", "rank"));
					nameValuePairs.add(new BasicNameValuePair("OS", "AND"));
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					
					HttpResponse response = httpClient.execute(httpPost);
					HttpEntity entity = response.getEntity();
					inputStream = entity.getContent();
					bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
					
					handler.sendEmptyMessage(13);// is Ok
					
				}catch(Exception e){
					handler.sendEmptyMessage(14);}// error Access denied
				}
		} 
	}
}
