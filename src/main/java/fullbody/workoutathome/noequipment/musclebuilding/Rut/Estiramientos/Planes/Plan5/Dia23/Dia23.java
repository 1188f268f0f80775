/*
 * Shows one day of a stretching plan: a header, fifteen exercise rows and a short countdown before
 * the routine starts. onCreate fills the public static fields with the day's texts and with each
 * exercise's name, description, gif and video references, then binds them to views and wires every
 * row and button. The countdown runs through start(), which saves timeRemaining on each tick so
 * that pausing and starting again continues where it stopped. When the countdown ends it opens
 * ActivityFrags and finishes this activity and those below it with the same affinity. isPaused and
 * isCanceled are the shared stop flags: clicks that leave or pause the screen set them, the tick
 * callback cancels the timer when it sees either one, and onStop and onStart use them to decide
 * whether to resume.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23;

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
import android.view.Window;
import android.view.WindowManager;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Plan5Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The instance holds only timer and view state; everything describing the day lives in the static
 * fields below.
 */
public class Dia23 extends AppCompatActivity  {

	/**
	 * Day label for the header and the info dialog. It is static like the other day fields, so the
	 * value outlives this instance and is replaced by the next onCreate.
	 */
	public static String nDia;
	/**
	 * Exercise and rest times held as display text, "20" and "15" after onCreate; the countdown
	 * does not read them and uses timeRemaining instead.
	 */
	public static String timeSerie;
	public static String timePause;

	/**
	 * Created and initialised in onCreate. Every spoken cue goes through initQueue, and each one
	 * is guarded by the "voz" preference.
	 */
	private TTSManager ttsManager = null;
	private SharedPreferences sharedPref;

	/**
	 * Stop flags read by the tick callback: if either is true, the next tick cancels the timer.
	 * The pause and edit buttons set only isPaused, row taps and back also set isCanceled, and
	 * start() clears both.
	 */
	private boolean isPaused = false;
	private boolean isCanceled = false;
	/**
	 * Most recent timer. start() replaces the reference on every call, and onStop cancels
	 * whichever timer it holds.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Set by onStop only when a timer was running and not stopped, and consumed once by onStart.
	 */
	private boolean resumeOnStart = false;

	private TextView textView;
	private TextView textView2;

	/**
	 * Milliseconds left in the countdown, 10 s at first. Each drawn tick overwrites it, so after a
	 * pause start() continues from the last tick: stopped at 6300 ms, it builds a new 6300 ms
	 * timer.
	 */
	private long timeRemaining = 10000;
	private ProgressBar progressBar;

	/**
	 * Four values per exercise slot, 01 to 15: the localised name, its description, and the gif
	 * and video references that go to Glide and DetailActCls.
	 */
	public static String ejercicio01;
	public static String desc01;
	public static String gif01;
	public static String video01;
	public static String ejercicio02;
	public static String desc02;
	public static String gif02;
	public static String video02;
	public static String ejercicio03;
	public static String desc03;
	public static String gif03;
	public static String video03;
	public static String ejercicio04;
	public static String desc04;
	public static String gif04;
	public static String video04;
	public static String ejercicio05;
	public static String desc05;
	public static String gif05;
	public static String video05;
	public static String ejercicio06;
	public static String desc06;
	public static String gif06;
	public static String video06;
	public static String ejercicio07;
	public static String desc07;
	public static String gif07;
	public static String video07;
	public static String ejercicio08;
	public static String desc08;
	public static String gif08;
	public static String video08;
	public static String ejercicio09;
	public static String desc09;
	public static String gif09;
	public static String video09;
	public static String ejercicio10;
	public static String desc10;
	public static String gif10;
	public static String video10;
	public static String ejercicio11;
	public static String desc11;
	public static String gif11;
	public static String video11;
	public static String ejercicio12;
	public static String desc12;
	public static String gif12;
	public static String video12;
	public static String ejercicio13;
	public static String desc13;
	public static String gif13;
	public static String video13;
	public static String ejercicio14;
	public static String desc14;
	public static String gif14;
	public static String video14;
	public static String ejercicio15;
	public static String desc15;
	public static String gif15;
	public static String video15;
	/**
	 * These hold resource ids, not text; the views resolve them when setText or setImageResource
	 * receives them.
	 */
	public static int textRutina;
	public static int textCoach;
	public static int textDesc;
	public static int imagenFondo;

	public static int textDia;
	public static int textPlanes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locked to portrait, so rotation never recreates the activity while the countdown runs.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_clase_est_planes);
		
		// The day number is stored as literal text rather than a resource id, so the header shows
		// "23" as it stands in every language.
		nDia = "23";
		textDia = R.string.dia23;
		textRutina = R.string.est_warm_09;
		textCoach = R.string.est_plans_05_desc;
		textDesc = R.string.Desc_estiramientob;
		textPlanes = R.string.est_plans_05;
		imagenFondo = R.drawable.est_plans_05;

		ImageView image = findViewById(R.id.image);
		image.setImageResource(imagenFondo);
		TextView textoRutina = findViewById(R.id.titulo);
		textoRutina.setText(textRutina);
		TextView text_desc = findViewById(R.id.desc);
		text_desc.setText(textDesc);
		TextView textoDia = findViewById(R.id.textDia);
		textoDia.setText(nDia);

		// Written only into the per-row seconds labels and the info dialog.
		timeSerie = "20";
		timePause = "15";
		
		// Slots are filled in the order the rows appear. Some exercises repeat: slots 12 and 13
		// reuse the exercises of slots 9 and 10, and slot 15 reuses slot 1.
		ejercicio01 = getResources().getString(R.string.est_69);
		desc01 = getResources().getString(R.string.Desc_est_69);
		gif01 = Gifs.est_69;
		video01 = Videos.est_69;
		ejercicio02 = getResources().getString(R.string.est_63);
		desc02 = getResources().getString(R.string.Desc_est_63);
		gif02 = Gifs.est_63;
		video02 = Videos.est_63;
		ejercicio03 = getResources().getString(R.string.est_75);
		desc03 = getResources().getString(R.string.Desc_est_75);
		gif03 = Gifs.est_75;
		video03 = Videos.est_75;
		ejercicio04 = getResources().getString(R.string.est_76);
		desc04 = getResources().getString(R.string.Desc_est_76);
		gif04 = Gifs.est_76;
		video04 = Videos.est_76;
		ejercicio05 = getResources().getString(R.string.est_19);
		desc05 = getResources().getString(R.string.Desc_est_19);
		gif05 = Gifs.est_19;
		video05 = Videos.est_19;
		ejercicio06 = getResources().getString(R.string.est_20);
		desc06 = getResources().getString(R.string.Desc_est_20);
		gif06 = Gifs.est_20;
		video06 = Videos.est_20;
		ejercicio07 = getResources().getString(R.string.est_10);
		desc07 = getResources().getString(R.string.Desc_est_10);
		gif07 = Gifs.est_10;
		video07 = Videos.est_10;
		ejercicio08 = getResources().getString(R.string.est_11);
		desc08 = getResources().getString(R.string.Desc_est_11);
		gif08 = Gifs.est_11;
		video08 = Videos.est_11;
		ejercicio09 = getResources().getString(R.string.est_26);
		desc09 = getResources().getString(R.string.Desc_est_26);
		gif09 = Gifs.est_26;
		video09 = Videos.est_26;
		ejercicio10 = getResources().getString(R.string.est_27);
		desc10 = getResources().getString(R.string.Desc_est_27);
		gif10 = Gifs.est_27;
		video10 = Videos.est_27;
		ejercicio11 = getResources().getString(R.string.est_02);
		desc11 = getResources().getString(R.string.Desc_est_02);
		gif11 = Gifs.est_02;
		video11 = Videos.est_02;
		ejercicio12 = getResources().getString(R.string.est_26);
		desc12 = getResources().getString(R.string.Desc_est_26);
		gif12 = Gifs.est_26;
		video12 = Videos.est_26;
		ejercicio13 = getResources().getString(R.string.est_27);
		desc13 = getResources().getString(R.string.Desc_est_27);
		gif13 = Gifs.est_27;
		video13 = Videos.est_27;
		ejercicio14 = getResources().getString(R.string.est_14);
		desc14 = getResources().getString(R.string.Desc_est_14);
		gif14 = Gifs.est_14;
		video14 = Videos.est_14;
		ejercicio15 = getResources().getString(R.string.est_69);
		desc15 = getResources().getString(R.string.Desc_est_69);
		gif15 = Gifs.est_69;
		video15 = Videos.est_69;

		// Each name label, text01 to text15, matches the slot with the same number.
		TextView t01 = findViewById(R.id.text01);
		t01.setText(ejercicio01);
		TextView t02 = findViewById(R.id.text02);
		t02.setText(ejercicio02);
		TextView t03 = findViewById(R.id.text03);
		t03.setText(ejercicio03);
		TextView t04 = findViewById(R.id.text04);
		t04.setText(ejercicio04);
		TextView t05 = findViewById(R.id.text05);
		t05.setText(ejercicio05);
		TextView t06 = findViewById(R.id.text06);
		t06.setText(ejercicio06);
		TextView t07 = findViewById(R.id.text07);
		t07.setText(ejercicio07);
		TextView t08 = findViewById(R.id.text08);
		t08.setText(ejercicio08);
		TextView t09 = findViewById(R.id.text09);
		t09.setText(ejercicio09);
		TextView t10 = findViewById(R.id.text10);
		t10.setText(ejercicio10);
		TextView t11 = findViewById(R.id.text11);
		t11.setText(ejercicio11);
		TextView t12 = findViewById(R.id.text12);
		t12.setText(ejercicio12);
		TextView t13 = findViewById(R.id.text13);
		t13.setText(ejercicio13);
		TextView t14 = findViewById(R.id.text14);
		t14.setText(ejercicio14);
		TextView t15 = findViewById(R.id.text15);
		t15.setText(ejercicio15);


		// Glide loads each gif reference into its row's image view, and Glide.with(this) ties each
		// request to this activity's lifecycle.
		GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
		Glide.with(this).load(gif01).into(gifImageView01);
		GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
		Glide.with(this).load(gif02).into(gifImageView02);
		GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
		Glide.with(this).load(gif03).into(gifImageView03);
		GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
		Glide.with(this).load(gif04).into(gifImageView04);
		GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
		Glide.with(this).load(gif05).into(gifImageView05);
		GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
		Glide.with(this).load(gif06).into(gifImageView06);
		GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
		Glide.with(this).load(gif07).into(gifImageView07);
		GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
		Glide.with(this).load(gif08).into(gifImageView08);
		GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
		Glide.with(this).load(gif09).into(gifImageView09);
		GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
		Glide.with(this).load(gif10).into(gifImageView10);
		GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
		Glide.with(this).load(gif11).into(gifImageView11);
		GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
		Glide.with(this).load(gif12).into(gifImageView12);
		GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
		Glide.with(this).load(gif13).into(gifImageView13);
		GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
		Glide.with(this).load(gif14).into(gifImageView14);
		GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
		Glide.with(this).load(gif15).into(gifImageView15);

		// Every row shows the same exercise time, timeSerie.
		TextView s01 = findViewById(R.id.secs01);
		s01.setText(timeSerie);
		TextView s02 = findViewById(R.id.secs02);
		s02.setText(timeSerie);
		TextView s03 = findViewById(R.id.secs03);
		s03.setText(timeSerie);
		TextView s04 = findViewById(R.id.secs04);
		s04.setText(timeSerie);
		TextView s05 = findViewById(R.id.secs05);
		s05.setText(timeSerie);
		TextView s06 = findViewById(R.id.secs06);
		s06.setText(timeSerie);
		TextView s07 = findViewById(R.id.secs07);
		s07.setText(timeSerie);
		TextView s08 = findViewById(R.id.secs08);
		s08.setText(timeSerie);
		TextView s09 = findViewById(R.id.secs09);
		s09.setText(timeSerie);
		TextView s10 = findViewById(R.id.secs10);
		s10.setText(timeSerie);
		TextView s11 = findViewById(R.id.secs11);
		s11.setText(timeSerie);
		TextView s12 = findViewById(R.id.secs12);
		s12.setText(timeSerie);
		TextView s13 = findViewById(R.id.secs13);
		s13.setText(timeSerie);
		TextView s14 = findViewById(R.id.secs14);
		s14.setText(timeSerie);
		TextView s15 = findViewById(R.id.secs15);
		s15.setText(timeSerie);

		// Row containers; each one receives a click listener for its own slot below.
		LinearLayout layout01 = findViewById(R.id.layoutEjer01);
		LinearLayout layout02 = findViewById(R.id.layoutEjer02);
		LinearLayout layout03 = findViewById(R.id.layoutEjer03);
		LinearLayout layout04 = findViewById(R.id.layoutEjer04);
		LinearLayout layout05 = findViewById(R.id.layoutEjer05);
		LinearLayout layout06 = findViewById(R.id.layoutEjer06);
		LinearLayout layout07 = findViewById(R.id.layoutEjer07);
		LinearLayout layout08 = findViewById(R.id.layoutEjer08);
		LinearLayout layout09 = findViewById(R.id.layoutEjer09);
		LinearLayout layout10 = findViewById(R.id.layoutEjer10);
		LinearLayout layout11 = findViewById(R.id.layoutEjer11);
		LinearLayout layout12 = findViewById(R.id.layoutEjer12);
		LinearLayout layout13 = findViewById(R.id.layoutEjer13);
		LinearLayout layout14 = findViewById(R.id.layoutEjer14);
		LinearLayout layout15 = findViewById(R.id.layoutEjer15);

		// Tapping a row stops any running countdown and opens the detail screen for that slot,
		// passing its name, description, gif and video under the keys titulo, desc, gif and video.
		// isPaused is already true when onStop runs, so onStop does not set resumeOnStart, and on
		// return the countdown stays stopped at its last value.
		layout01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio01);
				intent.putExtra("desc", desc01);
				intent.putExtra("gif", gif01);
				intent.putExtra("video", video01);
				startActivity(intent);
			}
		});
		// Rows 02 to 15 repeat the row 01 pattern, each one with its own slot's fields.
		layout02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		layout03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		layout04.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		layout05.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		layout06.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		layout07.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		layout08.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		layout09.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		layout10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		layout11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		layout12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		layout13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		layout14.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		layout15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

		
		// Rotated half a turn, so the bar drains in the opposite direction to its layout default.
		progressBar = findViewById(R.id.progressBar);
		progressBar.setRotation(180);
		textView = findViewById(R.id.timer);
		textView2 = findViewById(R.id.timer2);
		// Shows the start prompt until the first drawn tick clears it.
		textView2.setText(R.string.start);

		// Initialised here, before any click handler or timer callback can call initQueue.
		ttsManager = new TTSManager();
		ttsManager.init(this);

		ImageView clickClose = findViewById(R.id.buttonClose);
		clickClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close reuses the back handling, so it cancels the countdown and returns to the
				// plan screen the same way.
				onBackPressed();
			}
		});

		ImageView clickMenu = findViewById(R.id.buttonMenu);
		clickMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The constructor is called only for its effect; the reference is not kept.
				DialogMenu dialogo = new DialogMenu(Dia23.this);
			}
		});

		ImageView clickEditar = findViewById(R.id.buttonEditar);
		clickEditar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pauses without cancelling, then opens settings. isPaused is set before onStop
				// runs, so resumeOnStart stays false and the countdown does not restart on return.
				isPaused = true;
				startActivity(new Intent(getApplication(), UserSettingsActivity.class));
			}
		});

		// Only click handlers and timer callbacks read this field, and they all run after onCreate
		// returns, so assigning it after those listeners are set is early enough.
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

		ImageView clickInfo = findViewById(R.id.buttonInfo);
		clickInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog shows over this activity, so onStop does not run. Setting isPaused
				// stops the countdown on its next tick, and it stays stopped until continue is
				// pressed.
				isPaused = true;
				Dia23.DialogInfo dialogo = new Dia23.DialogInfo(Dia23.this);
			}
		});

		ImageView clickContinuar = findViewById(R.id.continuar);
		clickContinuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the countdown, or resumes it from the saved timeRemaining.
				start();
			}
		});

		ImageView clickPausa = findViewById(R.id.pausa);
		clickPausa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Speaks the pause cue only if voice is on, which is the default; the timer itself
				// stops on its next tick.
				if (sharedPref.getBoolean("voz", true)) {
					String textoSalida = getResources().getString(R.string.sn_pause);
					ttsManager.initQueue(textoSalida);
				}
				isPaused = true;
			}
		});

		// Hands the launching intent to onNewIntent, which this class does not override.
		onNewIntent(getIntent());
	}

	/**
	 * Clears both flags and builds a new timer for whatever timeRemaining holds, ticking every 100
	 * ms, then speaks the start cue if voice is on. No earlier timer is reused; resuming works
	 * only because the last drawn tick saved timeRemaining.
	 */
	private void start() {
		this.isPaused = false;
		this.isCanceled = false;
		long timeRemainingw = this.timeRemaining;
		countDownTimer = new CountDownTimer(timeRemainingw, 100) {

			@Override
			public void onTick(long millisUntilFinished) {

				// A tick that arrives while a stop flag is set is not drawn. The timer cancels
				// itself instead, leaving timeRemaining at the last drawn tick.
				if ((!isPaused) && (!isCanceled)){
					// Shows whole seconds, rounded down by integer division: 9950 ms shows 9, and
					// 999 ms shows 0.
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					textView2.setText("");
					// Progreso según el tiempo restante
					int progress = (int) ((millisUntilFinished / 100));
					// One unit per 100 ms left: 10000 ms gives 100, and 4500 ms gives 45.
					progressBar.setProgress(progress);

					// Actualiza el tiempo restante
					timeRemaining = millisUntilFinished;
				} else {
					cancel();
				}
			}

			@Override
			public void onFinish() {
				// Whistle and voice are separate preferences, and both default to on.
				if (sharedPref.getBoolean("pito", true)){
					SoundPool.playWhistle(getApplicationContext());

				}
				if (sharedPref.getBoolean("voz", true)) {
					// The cue names the first exercise, slot 01.
					String textoSalida = ejercicio01;
					ttsManager.initQueue(textoSalida);
				}
				progressBar.setProgress(0);
				Intent intent = new Intent(Dia23.this, ActivityFrags.class);
				startActivity(intent);
				// Switches to the routine with no transition animation.
				overridePendingTransition(0,0);
				// Finishes this activity and those below it in the task with the same affinity, so
				// pressing back from the routine does not return here.
				finishAffinity();
			}
		}.start();
		// Spoken right after the timer starts, and again on every resume after a pause.
		if (sharedPref.getBoolean("voz", true)) {
			String textoSalida = getResources().getString(R.string.start2);
			ttsManager.initQueue(textoSalida);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Coming back resumes a countdown that leaving the screen paused.
		if (resumeOnStart) {
			resumeOnStart = false;
			// start() clears the flags that onStop left set and continues from timeRemaining.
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
		// Set in every case, so the countdown cannot continue until start() clears the flag.
		isPaused = true;
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		// Flagged as canceled so no further tick is drawn, then the plan screen opens in place of
		// this one; onStop cancels the timer itself.
		this.isCanceled = true;
		finish();
		startActivity(new Intent(this, Plan5Est.class));
	}


	// ************************************ Dialog de ayuda *******************************************

	public class DialogInfo {
		/**
		 * The constructor builds and shows the day's info sheet, so the caller does not need to
		 * keep the object. The sheet is anchored to the bottom at full width, uses a transparent
		 * window background, and can be cancelled with back as well as closed with OK.
		 */
		DialogInfo(Context context) {
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_info_planes_rutina);
			
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			
			TextView textoDia = dialog.findViewById(R.id.textDia);
			// Reads the outer activity's static day fields, so it shows whatever the last onCreate
			// stored.
			textoDia.setText(nDia);
			TextView rutinaDia = dialog.findViewById(R.id.textPlanes);
			rutinaDia.setText(textPlanes);
			TextView textRut = dialog.findViewById(R.id.textRutina);
			textRut.setText(textRutina);
			TextView textDes = dialog.findViewById(R.id.textDesc);
			textDes.setText(textDesc);
			TextView timeEx = dialog.findViewById(R.id.textTimeEx);
			// Exercise and rest times are shown as plain text, "20" and "15".
			timeEx.setText(timeSerie);
			TextView timeRest = dialog.findViewById(R.id.textTimeRest);
			timeRest.setText(timePause);
			TextView textoCoach = dialog.findViewById(R.id.textCoach);
			textoCoach.setText(textCoach);

			Button clickOk = dialog.findViewById(R.id.buttonOk);
			clickOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing only closes the sheet. The countdown stays paused until continue
					// is pressed, because opening the sheet set isPaused.
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
}
