/*
 * Shows a fifteen-exercise routine screen and runs a short start countdown that hands off to
 * ActivityFrags. onCreate fills public static fields with each exercise's name, description, gif
 * and video, picks series and rest seconds from the "Workout" level flags, binds the fifteen rows
 * and wires the buttons. Tapping continue calls start(), which counts down from timeRemaining.
 * When the count ends it plays a whistle and speaks the first exercise name, each only if its
 * preference allows, then opens ActivityFrags and calls finishAffinity(). The isPaused and
 * isCanceled flags are shared by the listeners, the timer and the lifecycle methods, and any of
 * them can stop the count; the count keeps its place in timeRemaining for the next start().
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Lists fifteen exercises, each row opening a detail screen, and drives one start countdown whose
 * state lives in the instance fields below.
 */
public class Ent15Activity extends AppCompatActivity {
	
	/**
	 * Rotated 180 degrees in onCreate and fed timeleft/100 on each tick, so from the starting
	 * 10000 ms it begins near 100 and falls toward 0 as time runs out.
	 */
	private ProgressBar progressBar;
	/**
	 * textView shows the whole seconds left; textView2 shows the start label until the first
	 * running tick clears it.
	 */
	private TextView textView, textView2;
	/**
	 * Speech helper created and initialised in onCreate; every spoken line in this class is gated
	 * by the "voz" preference.
	 */
	private TTSManager ttsManager = null;
	/**
	 * Both flags are checked on every tick and either one cancels the timer; start() clears both.
	 * The row listeners and back set both, while pause, info and settings set only isPaused.
	 */
	private boolean isPaused = false, isCanceled = false;
	/**
	 * Null until the first start(); onStop tests it before deciding whether to resume and before
	 * cancelling.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Set by onStop only when a live, unpaused count was interrupted, and consumed once by
	 * onStart.
	 */
	private boolean resumeOnStart = false;

	/**
	 * Private "Workout" preferences holding the level1, level2 and level3 flags, read once in
	 * onCreate.
	 */
	SharedPreferences workoutPref;
	
	/**
	 * Resource ids for the header image and texts; static, so DialogInfo reads the same values
	 * later.
	 */
	public static int imagenFondo, textTitulo, textDesc, textCoach;
	/**
	 * These static groups are reassigned on every onCreate and keep the last values loaded; slot n
	 * holds the name, description, gif and video shown in row n.
	 */
	public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05;
	public static String desc01, desc02, desc03, desc04, desc05;
	public static String gif01, gif02, gif03, gif04, gif05;
	/**
	 * Seconds, as text, for each series and each rest; assigned only when one of the level flags
	 * is true, otherwise they keep their earlier values, which start out null.
	 */
	public static String timeSerie, timePause;
	public static String video01, video02, video03, video04, video05;
	public static String ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10;
	public static String desc06, desc07, desc08, desc09, desc10;
	public static String gif06, gif07, gif08, gif09, gif10;
	public static String video06, video07, video08, video09, video10;
	public static String ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
	public static String desc11, desc12, desc13, desc14, desc15;
	public static String gif11, gif12, gif13, gif14, gif15;
	public static String video11, video12, video13, video14, video15;

	/**
	 * Milliseconds still to count; starts at 10000 and is overwritten on every running tick, so a
	 * paused count resumes from its last tick rather than from 10000.
	 */
	private long timeRemaining = 10000;
	/**
	 * Default app preferences: "voz" gates speech and "pito" gates the whistle, both read with
	 * true as the default when unset.
	 */
	private SharedPreferences sharedPref;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_clase);

		// Header resources for this routine; DialogInfo reads textTitulo and textDesc, so they
		// must be set before the info button can be tapped.
		imagenFondo = R.drawable.clases_15;
		textTitulo = R.string.clases_15;
		textDesc = R.string.Desc_workouts;
		textCoach = R.string.coach_workout;

		((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
		((TextView) findViewById(R.id.titulo)).setText(textTitulo);
		((TextView) findViewById(R.id.desc)).setText(textDesc);

		// Level flags are tested in order 1, 2, 3, so the first true one wins: with level1 and
		// level3 both true the times are 35 and 65. With none true, timeSerie and timePause are
		// left unchanged.
		workoutPref = getSharedPreferences("Workout", MODE_PRIVATE);
		boolean[] level1EnabledArray = new boolean[1];
		level1EnabledArray[0] = workoutPref.getBoolean("level1", false);
		boolean[] level2EnabledArray = new boolean[1];
		level2EnabledArray[0] = workoutPref.getBoolean("level2", false);
		boolean[] level3EnabledArray = new boolean[1];
		level3EnabledArray[0] = workoutPref.getBoolean("level3", false);
		if (level1EnabledArray[0]) {
			timeSerie = "35";
			timePause = "65";
		} else if (level2EnabledArray[0]){
			timeSerie = "40";
			timePause = "60";
		} else if (level3EnabledArray[0]){
			timeSerie = "50";
			timePause = "50";
		}
		// Each slot takes its name and description from string resources and its gif and video
		// from the matching constants in Gifs and Videos; the on-screen order follows slot order,
		// not the resource numbering.
		ejercicio01 = getResources().getString(R.string.z08);
		desc01 = getResources().getString(R.string.Desc_z08);
		gif01 = Gifs.z08;
		video01 = Videos.z08;
		ejercicio02 = getResources().getString(R.string.z09);
		desc02 = getResources().getString(R.string.Desc_z09);
		gif02 = Gifs.z09;
		video02 = Videos.z09;
		ejercicio03 = getResources().getString(R.string.z10);
		desc03 = getResources().getString(R.string.Desc_z10);
		gif03 = Gifs.z10;
		video03 = Videos.z10;
		ejercicio04 = getResources().getString(R.string.z12);
		desc04 = getResources().getString(R.string.Desc_z12);
		gif04 = Gifs.z12;
		video04 = Videos.z12;
		ejercicio05 = getResources().getString(R.string.z13);
		desc05 = getResources().getString(R.string.Desc_z13);
		gif05 = Gifs.z13;
		video05 = Videos.z13;
		ejercicio06 = getResources().getString(R.string.z14);
		desc06 = getResources().getString(R.string.Desc_z14);
		gif06 = Gifs.z14;
		video06 = Videos.z14;
		ejercicio07 = getResources().getString(R.string.z16);
		desc07 = getResources().getString(R.string.Desc_z16);
		gif07 = Gifs.z16;
		video07 = Videos.z16;
		ejercicio08 = getResources().getString(R.string.z20);
		desc08 = getResources().getString(R.string.Desc_z20);
		gif08 = Gifs.z20;
		video08 = Videos.z20;
		ejercicio09 = getResources().getString(R.string.z24);
		desc09 = getResources().getString(R.string.Desc_z24);
		gif09 = Gifs.z24;
		video09 = Videos.z24;
		ejercicio10 = getResources().getString(R.string.z25);
		desc10 = getResources().getString(R.string.Desc_z25);
		gif10 = Gifs.z25;
		video10 = Videos.z25;
		ejercicio11 = getResources().getString(R.string.z26);
		desc11 = getResources().getString(R.string.Desc_z26);
		gif11 = Gifs.z26;
		video11 = Videos.z26;
		ejercicio12 = getResources().getString(R.string.z27);
		desc12 = getResources().getString(R.string.Desc_z27);
		gif12 = Gifs.z27;
		video12 = Videos.z27;
		ejercicio13 = getResources().getString(R.string.z29);
		desc13 = getResources().getString(R.string.Desc_z29);
		gif13 = Gifs.z29;
		video13 = Videos.z29;
		ejercicio14 = getResources().getString(R.string.z30);
		desc14 = getResources().getString(R.string.Desc_z30);
		gif14 = Gifs.z30;
		video14 = Videos.z30;
		ejercicio15 = getResources().getString(R.string.z31);
		desc15 = getResources().getString(R.string.Desc_z31);
		gif15 = Gifs.z31;
		video15 = Videos.z31;

		((TextView) findViewById(R.id.text01)).setText(ejercicio01);
		((TextView) findViewById(R.id.text02)).setText(ejercicio02);
		((TextView) findViewById(R.id.text03)).setText(ejercicio03);
		((TextView) findViewById(R.id.text04)).setText(ejercicio04);
		((TextView) findViewById(R.id.text05)).setText(ejercicio05);
		((TextView) findViewById(R.id.text06)).setText(ejercicio06);
		((TextView) findViewById(R.id.text07)).setText(ejercicio07);
		((TextView) findViewById(R.id.text08)).setText(ejercicio08);
		((TextView) findViewById(R.id.text09)).setText(ejercicio09);
		((TextView) findViewById(R.id.text10)).setText(ejercicio10);
		((TextView) findViewById(R.id.text11)).setText(ejercicio11);
		((TextView) findViewById(R.id.text12)).setText(ejercicio12);
		((TextView) findViewById(R.id.text13)).setText(ejercicio13);
		((TextView) findViewById(R.id.text14)).setText(ejercicio14);
		((TextView) findViewById(R.id.text15)).setText(ejercicio15);

		// Glide loads each gif string into its GifImageView, with the request tied to this
		// activity's lifecycle.
		GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
		Glide.with(this).load(gif01).into(gifView01);
		GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
		Glide.with(this).load(gif02).into(gifView02);
		GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
		Glide.with(this).load(gif03).into(gifView03);
		GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
		Glide.with(this).load(gif04).into(gifView04);
		GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
		Glide.with(this).load(gif05).into(gifView05);
		GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
		Glide.with(this).load(gif06).into(gifView06);
		GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
		Glide.with(this).load(gif07).into(gifView07);
		GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
		Glide.with(this).load(gif08).into(gifView08);
		GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
		Glide.with(this).load(gif09).into(gifView09);
		GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
		Glide.with(this).load(gif10).into(gifView10);
		GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
		Glide.with(this).load(gif11).into(gifView11);
		GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
		Glide.with(this).load(gif12).into(gifView12);
		GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
		Glide.with(this).load(gif13).into(gifView13);
		GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
		Glide.with(this).load(gif14).into(gifView14);
		GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
		Glide.with(this).load(gif15).into(gifView15);

		((TextView) findViewById(R.id.secs01)).setText(timeSerie);
		((TextView) findViewById(R.id.secs02)).setText(timeSerie);
		((TextView) findViewById(R.id.secs03)).setText(timeSerie);
		((TextView) findViewById(R.id.secs04)).setText(timeSerie);
		((TextView) findViewById(R.id.secs05)).setText(timeSerie);
		((TextView) findViewById(R.id.secs06)).setText(timeSerie);
		((TextView) findViewById(R.id.secs07)).setText(timeSerie);
		((TextView) findViewById(R.id.secs08)).setText(timeSerie);
		((TextView) findViewById(R.id.secs09)).setText(timeSerie);
		((TextView) findViewById(R.id.secs10)).setText(timeSerie);
		((TextView) findViewById(R.id.secs11)).setText(timeSerie);
		((TextView) findViewById(R.id.secs12)).setText(timeSerie);
		((TextView) findViewById(R.id.secs13)).setText(timeSerie);
		((TextView) findViewById(R.id.secs14)).setText(timeSerie);
		((TextView) findViewById(R.id.secs15)).setText(timeSerie);

		// Each row layout is the tap target for its whole exercise entry; every row's seconds
		// label above shows the same timeSerie.
		LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
		LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
		LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
		LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
		LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
		LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
		LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
		LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
		LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
		LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
		LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
		LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
		LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
		LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
		LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);
		
		// Every row listener does the same thing: raise both flags so a running count cancels on
		// its next tick and onStop schedules no resume, then open DetailActCls with the slot's
		// titulo, desc, gif and video extras.
		layoutEjer01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Raised before startActivity, so the flags are already set when onStop runs for
				// this screen; after returning, the user must tap continue to restart the count.
				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(Ent15Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio01);
				intent.putExtra("desc", desc01);
				intent.putExtra("gif", gif01);
				intent.putExtra("video", video01);
				startActivity(intent);

			}

		});

		// Rows 2 to 15 differ from row 1 only in the slot whose fields they send.
		layoutEjer02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(Ent15Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio02);
				intent.putExtra("desc", desc02);
				intent.putExtra("gif", gif02);
				intent.putExtra("video", video02);
				startActivity(intent);
			}

		});

		layoutEjer03.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(Ent15Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio03);
				intent.putExtra("desc", desc03);
				intent.putExtra("gif", gif03);
				intent.putExtra("video", video03);
				startActivity(intent);
			}

		});

		layoutEjer04.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(Ent15Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio04);
				intent.putExtra("desc", desc04);
				intent.putExtra("gif", gif04);
				intent.putExtra("video", video04);
				startActivity(intent);
			}

		});

		layoutEjer05.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(Ent15Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio05);
				intent.putExtra("desc", desc05);
				intent.putExtra("gif", gif05);
				intent.putExtra("video", video05);
				startActivity(intent);
			}

		});

		layoutEjer06.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(Ent15Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio06);
				intent.putExtra("desc", desc06);
				intent.putExtra("gif", gif06);
				intent.putExtra("video", video06);
				startActivity(intent);
			}

		});

		layoutEjer07.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(Ent15Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio07);
				intent.putExtra("desc", desc07);
				intent.putExtra("gif", gif07);
				intent.putExtra("video", video07);
				startActivity(intent);
			}

		});

		layoutEjer08.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(Ent15Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio08);
				intent.putExtra("desc", desc08);
				intent.putExtra("gif", gif08);
				intent.putExtra("video", video08);
				startActivity(intent);
			}

		});

		layoutEjer09.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(Ent15Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio09);
				intent.putExtra("desc", desc09);
				intent.putExtra("gif", gif09);
				intent.putExtra("video", video09);
				startActivity(intent);
			}

		});

		layoutEjer10.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(Ent15Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio10);
				intent.putExtra("desc", desc10);
				intent.putExtra("gif", gif10);
				intent.putExtra("video", video10);
				startActivity(intent);
			}

		});

		layoutEjer11.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(Ent15Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio11);
				intent.putExtra("desc", desc11);
				intent.putExtra("gif", gif11);
				intent.putExtra("video", video11);
				startActivity(intent);
			}

		});

		layoutEjer12.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(Ent15Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio12);
				intent.putExtra("desc", desc12);
				intent.putExtra("gif", gif12);
				intent.putExtra("video", video12);
				startActivity(intent);
			}

		});

		layoutEjer13.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(Ent15Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio13);
				intent.putExtra("desc", desc13);
				intent.putExtra("gif", gif13);
				intent.putExtra("video", video13);
				startActivity(intent);
			}

		});

		layoutEjer14.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(Ent15Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio14);
				intent.putExtra("desc", desc14);
				intent.putExtra("gif", gif14);
				intent.putExtra("video", video14);
				startActivity(intent);
			}

		});

		layoutEjer15.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(Ent15Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio15);
				intent.putExtra("desc", desc15);
				intent.putExtra("gif", gif15);
				intent.putExtra("video", video15);
				startActivity(intent);
			}

		});
		
		//Contador
				progressBar = (ProgressBar) findViewById(R.id.progressBar);
				// The rotation flips the bar, so its filled part shrinks from the opposite side as
				// progress drops.
				progressBar.setRotation(180);
				textView = (TextView) findViewById(R.id.timer);
				textView2 = (TextView) findViewById(R.id.timer2);
				// This label stays until the first running tick replaces it with an empty string.
				textView2.setText(R.string.start);
				
				// Created once per activity instance; every speech call below goes through
				// initQueue on this object.
				ttsManager = new TTSManager();
				ttsManager.init(this);
				
				ImageView bt_close = (ImageView) findViewById(R.id.buttonClose);
				bt_close.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// Close reuses the back handling, so both paths cancel the count and open
						// the workouts list.
						onBackPressed();
					}
				});
				
				ImageView button_Menu = (ImageView) findViewById(R.id.buttonMenu);
				button_Menu.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// The menu dialog leaves both flags alone, so a running count keeps going
						// behind it.
						new DialogMenu(Ent15Activity.this);
					}
				});
				
				ImageView button_Info = (ImageView) findViewById(R.id.buttonInfo);
				button_Info.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// Only isPaused is raised, so a running count stops on its next tick;
						// closing the dialog does not restart it, the user must tap continue.
						isPaused = true;
						new DialogInfo(Ent15Activity.this);
					}
				});
				
				ImageView bt_editar = (ImageView) findViewById(R.id.buttonEditar);
				bt_editar.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// Pausing first means onStop sees isPaused and schedules no resume on
						// return from settings.
						isPaused = true;
						startActivity(new Intent(getApplication(), UserSettingsActivity.class));
					}
				});
				
				//Sounds
				sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
				
				//Botones
				ImageView button_Continue = (ImageView) findViewById(R.id.continuar);
				button_Continue.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// Each tap builds a new timer from timeRemaining and clears both flags.
						start();
					}
				});
				
				ImageView button_Pause = (ImageView) findViewById(R.id.pausa);
				button_Pause.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// The pause cue is queued before isPaused is raised; the timer stops on
						// its next tick and timeRemaining keeps the last ticked value.
						if (sharedPref.getBoolean("voz", true)) {
							
							String voz_text = getResources().getString(R.string.sn_pause);
							ttsManager.initQueue(voz_text);
							}
						
						isPaused = true;
					}
				});
				
				// Passes the launch intent to onNewIntent; this class does not override that
				// method, so the inherited handling runs.
				Intent intent = getIntent();
		        onNewIntent(intent);
	}

	/**
	 * Starts or resumes the countdown. The "start2" voice cue is queued after the timer is
	 * started, and only when "voz" is on.
	 */
	private void start() {
		
		//Reactiva variables
				isPaused = false;
				isCanceled = false;

				// After a pause this holds the last ticked value, for example 6250 ms, so the new
				// count picks up near 6 seconds instead of 10.
				long totalTimeCountInMilliseconds = timeRemaining ; 
				// Ticks every 100 ms, matching the milliseconds/100 scale used for progress.
				countDownTimer = new CountDownTimer(totalTimeCountInMilliseconds, 100) { 

				    //Esto se repite mientras el contador no pare
					public void onTick(long timeleftInMilliseconds) {
						
						
						// Listeners only raise flags; the stop happens here on the next tick.
						// onStop also cancels directly.
						if (isPaused || isCanceled) {
							cancel();
				        } else {
								// Integer division shows whole seconds rounded down: 9750 ms shows
								// 9 and sets progress 97.
								textView.setText(String.valueOf(timeleftInMilliseconds / 1000));
								textView2.setText("");
								progressBar.setProgress((int) (timeleftInMilliseconds / 100)); // Update Progress
								// Saved on each running tick, so a later start() resumes from this
								// point.
								timeRemaining = timeleftInMilliseconds;
							}
					}

					//Esto se ejecuta cuando el contador termina
					public void onFinish() {
						
						// Whistle and voice are separate preferences, each on by default.
						if (sharedPref.getBoolean("pito",true)) {
							SoundPool.playWhistle(getApplicationContext());
						}
						
						if (sharedPref.getBoolean("voz", true)) {
							
							// Announces the slot-1 exercise name.
							String voz_text = ejercicio01;
							ttsManager.initQueue(voz_text);
							}
						
								progressBar.setProgress(0);

							// ActivityFrags opens with no transition animation, and finishAffinity
							// then finishes this activity and those below it in the task that
							// share its affinity, so back cannot return here.
							Intent intent = new Intent(Ent15Activity.this, ActivityFrags.class);
							startActivity(intent);
							overridePendingTransition(0,0);
							finishAffinity();

					}
				}.start();
				
				if (sharedPref.getBoolean("voz", true)) {
					
					String voz_text = getResources().getString(R.string.start2);
					ttsManager.initQueue(voz_text);
					}
	}
	
	/**
	 * Inner class, so it reads the activity's static texts and timeSerie/timePause; building an
	 * instance shows the dialog at once and keeps nothing afterwards.
	 */
	public class DialogInfo {

		DialogInfo(Context context) {

			// Set up as a cancelable, untitled, full-width dialog pinned to the bottom, with a
			// transparent window background and the DialogAnimation style.
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_info);
			dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.getWindow().setGravity(Gravity.BOTTOM);

			TextView text_titulo = (TextView) dialog.findViewById(R.id.textRutina);
			text_titulo.setText(textTitulo);
			TextView text_desc = (TextView) dialog.findViewById(R.id.textDesc);
			text_desc.setText(textDesc);
			TextView text_timeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
			// Shows the same seconds as the rows; both stay null when no level flag was true.
			text_timeEx.setText(timeSerie);
			TextView text_timePause = (TextView) dialog.findViewById(R.id.textTimeRest);
			text_timePause.setText(timePause);
			
			// OK only dismisses; a count paused by the info button stays paused until continue is
			// tapped.
			Button btn_cancel = (Button) dialog.findViewById(R.id.buttonOk);
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override 
				public void onClick(View view) {
					
					
					dialog.dismiss();
				}
			});

			dialog.show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Coming back resumes a countdown that leaving the screen paused.
		if (resumeOnStart) {
			// Cleared before start(), so a later onStart with no new interrupted count does not
			// restart again.
			resumeOnStart = false;
			start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
		// open the routine in the background.
		if (countDownTimer != null && !isPaused && !isCanceled) {
			resumeOnStart = true;
		}
		// Raised after resumeOnStart has been decided from the old value, so any tick that still
		// arrives stops the timer.
		isPaused = true;
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		
		isCanceled = true;
		finish();
		startActivity(new Intent(this, WokoutsActivity.class));
	}

 }
