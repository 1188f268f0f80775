/*
 * Shows day 2 of the second stretching plan as a list of fifteen exercises and runs a short
 * countdown before the routine begins. onCreate fills the public static exercise fields from
 * string resources and the Gifs and Videos classes, puts them on screen, and wires each row to
 * open DetailActCls for that exercise. The countdown is steered by the flags isPaused and
 * isCanceled: start() clears them, click handlers and onStop set them, and each tick cancels the
 * timer once either is true. The remaining time is kept in timeRemaining, so the next start()
 * continues from there. When the countdown ends it opens ActivityFrags and closes this screen with
 * finishAffinity, while the back path goes to Plan2Est instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02;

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
import android.view.ViewGroup;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.exercises.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Plan2Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The activity owns the countdown and its flags. The inner DialogInfo reads the static day and
 * plan fields directly, so it only shows correct values after onCreate has assigned them.
 */
public class Dia02 extends AppCompatActivity {
	
	/**
	 * Static, so they belong to the class rather than to one screen instance: every onCreate
	 * overwrites them, and any class can read them without a reference to this activity. Each slot
	 * NN keeps four matched values (name, description, gif and video), and the row handler for
	 * slot NN sends all four together.
	 */
	public static String nDia, timeSerie, timePause,
			ejercicio01, desc01, gif01, video01,
			ejercicio02, desc02, gif02, video02,
			ejercicio03, desc03, gif03, video03,
			ejercicio04, desc04, gif04, video04,
			ejercicio05, desc05, gif05, video05,
			ejercicio06, desc06, gif06, video06,
			ejercicio07, desc07, gif07, video07,
			ejercicio08, desc08, gif08, video08,
			ejercicio09, desc09, gif09, video09,
			ejercicio10, desc10, gif10, video10,
			ejercicio11, desc11, gif11, video11,
			ejercicio12, desc12, gif12, video12,
			ejercicio13, desc13, gif13, video13,
			ejercicio14, desc14, gif14, video14,
			ejercicio15, desc15, gif15, video15;
	/**
	 * Resource ids, not text. They are passed to setText and setImageResource, which resolve them
	 * against the current resources and locale.
	 */
	public static int textCoach, textDesc, textDia, textRutina, imagenFondo,textPlanes;
	private ProgressBar progressBar;
	private TextView textView, textView2;
	/**
	 * Created and initialised in onCreate. Every spoken cue in this class goes through its
	 * initQueue.
	 */
	private TTSManager ttsManager = null;
	/**
	 * The countdown's stop signals. A tick that sees either one true cancels the timer, so setting
	 * a flag stops the countdown at the next 100 ms tick rather than at once. onStop marks the
	 * countdown for resuming only when neither is set, so any user action that sets one keeps it
	 * stopped on return.
	 */
	private boolean isPaused = false, isCanceled = false;
	private CountDownTimer countDownTimer;
	/**
	 * Set only by onStop when a countdown was still running, and consumed by the next onStart.
	 */
	private boolean resumeOnStart = false;
	/**
	 * Milliseconds left in the countdown, starting at ten seconds. Each tick stores its value
	 * here, so a new start() continues from the last tick rather than from the beginning.
	 */
	private long timeRemaining = 10000;
	/**
	 * Assigned in onCreate before any handler or timer callback can read it. It holds the "voz"
	 * and "pito" switches, and both count as on when they have never been set.
	 */
	private SharedPreferences sharedPref;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locked to portrait, so turning the device does not recreate the screen mid-countdown.
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_clase_est_planes);
		
		// The day label is plain text. The remaining values are resource ids that DialogInfo also
		// reads.
		nDia = "2";
		textDia = R.string.dia2;
		textRutina = R.string.HeightIncrease;
		textCoach = R.string.est_plans_02_desc;
		textDesc = R.string.Desc_estiramientoa;
		textPlanes = R.string.est_plans_02;
		imagenFondo = R.drawable.est_plans_02;
		
		((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
		((TextView) findViewById(R.id.titulo)).setText(textRutina);
		((TextView) findViewById(R.id.desc)).setText(textDesc);
		((TextView) findViewById(R.id.textDia)).setText(nDia);
		
		//LISTA
		timeSerie = "30";
		// Both are display text only. timeSerie fills every row's seconds label and the info
		// dialog, and timePause appears only in the info dialog. Neither sets the countdown, which
		// runs from timeRemaining.
		timePause = "15";
		
		//Ejercicios
		// ----------------------------------------------------------------------
		ejercicio01 = getResources().getString(R.string.est_65);
		// Slot numbers are list positions, not resource numbers. Slot 01 uses est_65 and slot 03
		// uses est_02; from slot 03 to 13 each slot uses the resource one lower than its own
		// number, and slots 14 and 15 use est_14 and est_15. Changing an exercise means changing
		// all four lines of its block together.
		desc01 = getResources().getString(R.string.Desc_est_65);
		gif01 = Gifs.est_65;
		video01 = Videos.est_65;
		
		// ----------------------------------------------------------------------
		ejercicio02 = getResources().getString(R.string.est_66);
		desc02 = getResources().getString(R.string.Desc_est_66);
		gif02 = Gifs.est_66;
		video02 = Videos.est_66;
		
		// ----------------------------------------------------------------------
		ejercicio03 = getResources().getString(R.string.est_02);
		desc03 = getResources().getString(R.string.Desc_est_02);
		gif03 = Gifs.est_02;
		video03 = Videos.est_02;
		
		// ----------------------------------------------------------------------
		ejercicio04 = getResources().getString(R.string.est_03);
		desc04 = getResources().getString(R.string.Desc_est_03);
		gif04 = Gifs.est_03;
		video04 = Videos.est_03;
		
		// ----------------------------------------------------------------------
		ejercicio05 = getResources().getString(R.string.est_04);
		desc05 = getResources().getString(R.string.Desc_est_04);
		gif05 = Gifs.est_04;
		video05 = Videos.est_04;
		
		// ----------------------------------------------------------------------
		ejercicio06 = getResources().getString(R.string.est_05);
		desc06 = getResources().getString(R.string.Desc_est_05);
		gif06 = Gifs.est_05;
		video06 = Videos.est_05;
		
		// ----------------------------------------------------------------------
		ejercicio07 = getResources().getString(R.string.est_06);
		desc07 = getResources().getString(R.string.Desc_est_06);
		gif07 = Gifs.est_06;
		video07 = Videos.est_06;
		
		// ----------------------------------------------------------------------
		ejercicio08 = getResources().getString(R.string.est_07);
		desc08 = getResources().getString(R.string.Desc_est_07);
		gif08 = Gifs.est_07;
		video08 = Videos.est_07;
		
		// ----------------------------------------------------------------------
		ejercicio09 = getResources().getString(R.string.est_08);
		desc09 = getResources().getString(R.string.Desc_est_08);
		gif09 = Gifs.est_08;
		video09 = Videos.est_08;
		
		// ----------------------------------------------------------------------
		ejercicio10 = getResources().getString(R.string.est_09);
		desc10 = getResources().getString(R.string.Desc_est_09);
		gif10 = Gifs.est_09;
		video10 = Videos.est_09;
		
		// ----------------------------------------------------------------------
		ejercicio11 = getResources().getString(R.string.est_10);
		desc11 = getResources().getString(R.string.Desc_est_10);
		gif11 = Gifs.est_10;
		video11 = Videos.est_10;
		
		// ----------------------------------------------------------------------
		ejercicio12 = getResources().getString(R.string.est_11);
		desc12 = getResources().getString(R.string.Desc_est_11);
		gif12 = Gifs.est_11;
		video12 = Videos.est_11;
		
		// ----------------------------------------------------------------------
		ejercicio13 = getResources().getString(R.string.est_12);
		desc13 = getResources().getString(R.string.Desc_est_12);
		gif13 = Gifs.est_12;
		video13 = Videos.est_12;
		
		// ----------------------------------------------------------------------
		ejercicio14 = getResources().getString(R.string.est_14);
		desc14 = getResources().getString(R.string.Desc_est_14);
		gif14 = Gifs.est_14;
		video14 = Videos.est_14;
		
		// ----------------------------------------------------------------------
		ejercicio15 = getResources().getString(R.string.est_15);
		desc15 = getResources().getString(R.string.Desc_est_15);
		gif15 = Gifs.est_15;
		video15 = Videos.est_15;
		
		// DATOS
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
		
		// Each gif value is handed to Glide, which loads it into the view with the matching slot
		// number. The loads happen after onCreate returns, so the list can appear before its
		// animations.
		GifImageView gifView01 = findViewById(R.id.gif01);
		Glide.with(this).load(gif01).into(gifView01);
		GifImageView gifView02 = findViewById(R.id.gif02);
		Glide.with(this).load(gif02).into(gifView02);
		GifImageView gifView03 = findViewById(R.id.gif03);
		Glide.with(this).load(gif03).into(gifView03);
		GifImageView gifView04 = findViewById(R.id.gif04);
		Glide.with(this).load(gif04).into(gifView04);
		GifImageView gifView05 = findViewById(R.id.gif05);
		Glide.with(this).load(gif05).into(gifView05);
		GifImageView gifView06 = findViewById(R.id.gif06);
		Glide.with(this).load(gif06).into(gifView06);
		GifImageView gifView07 = findViewById(R.id.gif07);
		Glide.with(this).load(gif07).into(gifView07);
		GifImageView gifView08 = findViewById(R.id.gif08);
		Glide.with(this).load(gif08).into(gifView08);
		GifImageView gifView09 = findViewById(R.id.gif09);
		Glide.with(this).load(gif09).into(gifView09);
		GifImageView gifView10 = findViewById(R.id.gif10);
		Glide.with(this).load(gif10).into(gifView10);
		GifImageView gifView11 = findViewById(R.id.gif11);
		Glide.with(this).load(gif11).into(gifView11);
		GifImageView gifView12 = findViewById(R.id.gif12);
		Glide.with(this).load(gif12).into(gifView12);
		GifImageView gifView13 = findViewById(R.id.gif13);
		Glide.with(this).load(gif13).into(gifView13);
		GifImageView gifView14 = findViewById(R.id.gif14);
		Glide.with(this).load(gif14).into(gifView14);
		GifImageView gifView15 = findViewById(R.id.gif15);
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
		
		// ATTACH A CLICK LISTENER TO EACH BAR
		LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
		LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
		LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
		LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
		LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
		LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
		LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
		LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
		LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
		LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
		LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
		LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
		LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
		LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
		LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);
		
		// PAUSA TIMER Y MANDA EL CODIGO DEL EJERCICIO
		layoutEjer01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// Both flags are set before leaving. The next tick therefore cancels the timer,
				// and onStop sees the countdown as stopped, so returning from the detail screen
				// does not restart it until continue is pressed.
				isPaused = true;
				isCanceled = true;
				
				// DetailActCls receives the slot's four values under the keys titulo, desc, gif
				// and video. All fifteen handlers use these same keys and differ only in the slot
				// they read.
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio01);
				intent.putExtra("desc", desc01);
				intent.putExtra("gif", gif01);
				intent.putExtra("video", video01);
				startActivity(intent);
			}
		});
		layoutEjer02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio02);
				intent.putExtra("desc", desc02);
				intent.putExtra("gif", gif02);
				intent.putExtra("video", video02);
				startActivity(intent);
			}
		});
		layoutEjer03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio03);
				intent.putExtra("desc", desc03);
				intent.putExtra("gif", gif03);
				intent.putExtra("video", video03);
				startActivity(intent);
			}
		});
		layoutEjer04.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio04);
				intent.putExtra("desc", desc04);
				intent.putExtra("gif", gif04);
				intent.putExtra("video", video04);
				startActivity(intent);
			}
		});
		layoutEjer05.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio05);
				intent.putExtra("desc", desc05);
				intent.putExtra("gif", gif05);
				intent.putExtra("video", video05);
				startActivity(intent);
			}
		});
		layoutEjer06.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio06);
				intent.putExtra("desc", desc06);
				intent.putExtra("gif", gif06);
				intent.putExtra("video", video06);
				startActivity(intent);
			}
		});
		layoutEjer07.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio07);
				intent.putExtra("desc", desc07);
				intent.putExtra("gif", gif07);
				intent.putExtra("video", video07);
				startActivity(intent);
			}
		});
		layoutEjer08.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio08);
				intent.putExtra("desc", desc08);
				intent.putExtra("gif", gif08);
				intent.putExtra("video", video08);
				startActivity(intent);
			}
		});
		layoutEjer09.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio09);
				intent.putExtra("desc", desc09);
				intent.putExtra("gif", gif09);
				intent.putExtra("video", video09);
				startActivity(intent);
			}
		});
		layoutEjer10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio10);
				intent.putExtra("desc", desc10);
				intent.putExtra("gif", gif10);
				intent.putExtra("video", video10);
				startActivity(intent);
			}
		});
		layoutEjer11.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio11);
				intent.putExtra("desc", desc11);
				intent.putExtra("gif", gif11);
				intent.putExtra("video", video11);
				startActivity(intent);
			}
		});
		layoutEjer12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio12);
				intent.putExtra("desc", desc12);
				intent.putExtra("gif", gif12);
				intent.putExtra("video", video12);
				startActivity(intent);
			}
		});
		layoutEjer13.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio13);
				intent.putExtra("desc", desc13);
				intent.putExtra("gif", gif13);
				intent.putExtra("video", video13);
				startActivity(intent);
			}
		});
		layoutEjer14.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio14);
				intent.putExtra("desc", desc14);
				intent.putExtra("gif", gif14);
				intent.putExtra("video", video14);
				startActivity(intent);
			}
		});
		layoutEjer15.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				isPaused = true;
				isCanceled = true;
				
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio15);
				intent.putExtra("desc", desc15);
				intent.putExtra("gif", gif15);
				intent.putExtra("video", video15);
				startActivity(intent);
			}
		});
		
		progressBar = findViewById(R.id.progressBar);
		// Rotating the bar by 180 degrees puts its filled part at the opposite end, so the bar
		// drains that way as progress falls toward zero.
		progressBar.setRotation(180.0f);
		textView = findViewById(R.id.timer);
		textView2 = findViewById(R.id.timer2);
		// Shows the start prompt until the first tick clears this line.
		textView2.setText(R.string.start);
		ttsManager = new TTSManager();
		// Initialised here, before any button can queue speech.
		ttsManager.init(this);
		
		((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing takes the same path as the system back button, so it also cancels the
				// countdown and opens Plan2Est.
				onBackPressed();
			}
		});
		
		((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only constructed with this activity as its context. No flag is set, so a running
				// countdown keeps going.
				DialogMenu dialogMenu = new DialogMenu(Dia02.this);
			}
		});
		
		((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Only isPaused is set. The timer stops at its next tick, and because a flag is
				// already set when onStop runs, returning from settings leaves the countdown
				// stopped.
				isPaused = true;
				
				Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
				startActivity(intent);
			}
		});
		
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		
		((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A dialog does not stop the activity, so onStop does not run. The pause comes
				// from the flag alone and lasts after the dialog closes, until continue is
				// pressed.
				isPaused = true;
				DialogInfo dialogInfo = new DialogInfo(Dia02.this);
			}
		});
		
		((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Continue builds a new timer from timeRemaining and clears both flags. The same
				// button therefore starts the first countdown and resumes after any pause.
				start();
			}
		});
		
		((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The spoken cue plays only when the voz switch is on or has never been set.
				if (sharedPref.getBoolean("voz", true)) {
					String text = getResources().getString(R.string.sn_pause);
					ttsManager.initQueue(text);
				}
				// The timer is not cancelled here. The next tick sees the flag and cancels it, and
				// timeRemaining keeps the value from the last tick that ran.
				isPaused = true;
			}
		});
		
		// Hands the launching intent to onNewIntent, the same entry used when an intent arrives
		// for an instance that is already running.
		onNewIntent(getIntent());
	}
	
	/**
	 * Both flags are cleared before the timer is created; otherwise the first tick would see a
	 * flag left from an earlier stop and cancel at once. Example: a pause after a tick at 6,250 ms
	 * leaves timeRemaining at 6250, so the new timer counts down from 6.25 s and the label resumes
	 * at 6.
	 */
	private void start() {
		
		isPaused = false;
		isCanceled = false;
		
		// Ticks every 100 ms, the same unit the progress value uses, so each tick lowers the bar
		// by about one step.
		countDownTimer = new CountDownTimer(timeRemaining, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				
				// Every stop path takes effect through this cancel. The cancelling tick leaves the
				// views and timeRemaining unchanged.
				if (isPaused || isCanceled) {
					cancel();
				} else {
					// Shows whole seconds, truncated: 9,950 ms shows 9 and 999 ms shows 0, so the
					// label reads 0 during the final second.
					textView.setText((String.valueOf( millisUntilFinished / 1000)));
					textView2.setText("");
					// Progress counts tenths of a second left: 10,000 ms gives 100 and 4,380 ms
					// gives 43.
					progressBar.setProgress((int) (millisUntilFinished / 100));
					// Saved only on ticks that ran. This is what lets a later start() resume where
					// the countdown stopped.
					timeRemaining = millisUntilFinished;
				}
			}
			
			@Override
			public void onFinish() {
				
				// Whistle and voice are separate switches, and each is on by default.
				if (sharedPref.getBoolean("pito", true)) {
					SoundPool.playWhistle(getApplicationContext());
				}
				
				if (sharedPref.getBoolean("voz", true)) {
					// Announces the name in slot 01 just before ActivityFrags opens.
					String text = ejercicio01;
					ttsManager.initQueue(text);
				}
				
				progressBar.setProgress(0);
				Intent intent = new Intent(Dia02.this, ActivityFrags.class);
				startActivity(intent);
				// Zero animations, so the next screen replaces this one with no visible
				// transition.
				overridePendingTransition(0, 0);
				// finishAffinity closes this activity along with those below it in the task that
				// share its affinity, so going back from ActivityFrags does not return to this
				// list.
				finishAffinity();
			}
		};
		countDownTimer.start();
		
		// Spoken on every call, so each resume announces the start again.
		if (sharedPref.getBoolean("voz", true)) {
			String text = getResources().getString(R.string.start2);
			ttsManager.initQueue(text);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Coming back resumes a countdown that leaving the screen paused.
		if (resumeOnStart) {
			// Cleared before start(), so a later onStart without a new onStop does not start a
			// second timer.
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
			// Recorded only when the countdown was actually running: a timer exists and no user
			// action has set a flag.
			resumeOnStart = true;
		}
		// Set in every case, so any tick delivered after this point cancels instead of updating
		// the views.
		isPaused = true;
		// countDownTimer is null until the first start(), hence the check.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// The flag makes the next tick cancel the timer. Because it is set before onStop runs,
		// onStop does not mark the countdown for resuming.
		isCanceled = true;
		finish();
		// Back always leads to Plan2Est by starting it here, whatever screen opened this one.
		startActivity(new Intent(this, Plan2Est.class));
	}
	
	/**
	 * Builds and shows the dialog inside its constructor. The object keeps no state, so
	 * constructing it is all a caller needs to do.
	 */
	public class DialogInfo {
		
		DialogInfo(Context context) {
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			// A transparent window background lets the layout's own background give the dialog its
			// shape.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_info_planes_rutina);
			// Full width and only as tall as its content. It is anchored to the bottom of the
			// screen and animated with the DialogAnimation style.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			
			((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
			((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
			((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
			((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
			((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
			((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
			((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);
			
			((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing does not restart the countdown. The pause set by the info button
					// stays until continue is pressed.
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
}
