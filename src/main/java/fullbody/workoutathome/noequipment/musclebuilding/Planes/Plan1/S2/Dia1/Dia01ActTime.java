/*
 * Builds a screen listing fifteen exercises, each with a title, an image loaded through Glide and
 * a time, and runs a ten-second countdown that opens ActivityFrags when it ends. onCreate fills
 * public static fields with the day, texts, exercise resources and level-dependent times. The
 * layout and the nested DialogInfo read those fields, so they hold whatever the last onCreate
 * wrote. start() drives the countdown and is called by the continue button and by onStart.
 * isPaused and isCanceled are the stop signals that pause, detail, settings, info, back and onStop
 * set and that each tick checks; timeRemaining keeps the milliseconds left so a stopped countdown
 * resumes where it stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.Plan1Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan4.Plan4Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan7.Plan7Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia01ActTime extends AppCompatActivity {

	/**
	 * Default preferences, assigned in onCreate. "voz" enables spoken cues and "pito" the whistle;
	 * both are read with a default of true, so they are on until set otherwise.
	 */
	private SharedPreferences sharedPref;

	/**
	 * Created and initialised in onCreate; start(), onFinish and the pause button queue text on
	 * it, so it must exist before the countdown runs.
	 */
	private TTSManager ttsManager = null;
	/**
	 * Progress is set to the milliseconds left divided by 100, so a ten-second run goes from 100
	 * down to 0.
	 */
	private ProgressBar progressBar;
	/**
	 * Shows whole seconds left, from integer division of the tick value by 1000.
	 */
	private TextView textView;
	/**
	 * Shows the start label until the first running tick clears it.
	 */
	private TextView textView2;
	/**
	 * Set by pause, detail, settings, info and onStop. While it is true, the running timer cancels
	 * itself on its next tick; start() clears it.
	 */
	private boolean isPaused = false;
	/**
	 * Set by the exercise detail clicks and by back. It stops the countdown the same way isPaused
	 * does, and it also keeps onStop from scheduling a resume.
	 */
	private boolean isCanceled = false;
	/**
	 * Null until start() first runs; onStop checks for null before cancelling it.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Set by onStop only when a countdown was actually running, and consumed by onStart to restart
	 * it once.
	 */
	private boolean resumeOnStart = false;
	/**
	 * Overwritten on each running tick, so a later start() continues from what was left instead of
	 * the full ten seconds.
	 */
	private long timeRemaining = 10000; //10 segundos de cuenta atrás antes de empezar

	//sharedPreferences de los niveles para estara atentos a cualquier cambio
	SharedPreferences planPrefs;

	/**
	 * Exercise titles read from string resources in onCreate; slot 01 is also spoken when the
	 * countdown ends.
	 */
	public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10;
	public static String ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
	/**
	 * Exercise descriptions, paired by number with the titles and passed to the detail screen.
	 */
	public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12;
	public static String desc13, desc14, desc15;
	/**
	 * timeSerie and timePause are seconds as text, chosen by level; nDia is the day label shown on
	 * this screen and in DialogInfo.
	 */
	public static String timeSerie, timePause, nDia;
	/**
	 * Image and video references copied from Gifs and Videos; the images feed Glide, and both are
	 * passed to the detail screen as extras.
	 */
	public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
	public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
	/**
	 * Resource ids stored as ints, so setText and setImageResource resolve them when the views are
	 * filled.
	 */
	public static int textDia, textRutina, textPlanes, textCoach, textDesc, imagenFondo;

	//Información del plan que se ve al pulsar el boton info de la clase
	public class DialogInfo {

		/**
		 * Builds and shows the dialog as soon as it is constructed, so callers only write new
		 * DialogInfo(context). It reads the static day, plan, routine, description and time
		 * fields, so it shows whatever onCreate last assigned.
		 */
		DialogInfo(final Context context) {

			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			// The transparent window background lets the layout's own background show instead of
			// the default dialog frame.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_info_planes_rutina);
			// Applied after setContentView: full screen width, with height sized to the content.
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

			//Abrir Dialog
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			// Together with the full-width layout, this anchors the sheet to the bottom edge of
			// the screen.
			dialog.getWindow().setGravity(Gravity.BOTTOM);

			TextView textdia = dialog.findViewById(R.id.textDia);
			// nDia is a String, so it is shown exactly as stored.
			textdia.setText(nDia);

			TextView textplan = dialog.findViewById(R.id.textPlanes);
			// textPlanes, textRutina and textDesc are ints, so setText treats them as string
			// resource ids.
			textplan.setText(textPlanes);

			TextView textRutin = dialog.findViewById(R.id.textRutina);
			textRutin.setText(textRutina);

			TextView textDesc2 = dialog.findViewById(R.id.textDesc);
			textDesc2.setText(textDesc);

			TextView textS = dialog.findViewById(R.id.textTimeEx);
			// The times are bare numbers of seconds; if no level flag was true in onCreate, they
			// keep an earlier value, or null on a fresh process.
			textS.setText(timeSerie);

			TextView textD = dialog.findViewById(R.id.textTimeRest);
			textD.setText(timePause);

			Button ok = dialog.findViewById(R.id.buttonOk);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only this button or a tap outside closes the dialog; neither restarts the
					// countdown that the info button paused.
					dialog.dismiss();
				}
			});

			dialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locks portrait, so turning the device does not switch the layout.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_clase_planes);

		//Día
		nDia = "1";
		textDia = R.string.dia1;

		//Rutina del día
		textRutina = R.string.Full_Body;

		//Descripción de la rutina del día
		textCoach = R.string.planes_02_coach;
		textDesc = R.string.Desc_efective;
		textPlanes = R.string.planes_02;

		//Imagen fondo por cada rutina
		imagenFondo = R.drawable.hiit_03;

		ImageView imagenHecha = findViewById(R.id.image);
		imagenHecha.setImageResource(imagenFondo);

		TextView title = findViewById(R.id.titulo);
		title.setText(textRutina);

		TextView desc = findViewById(R.id.desc);
		desc.setText(textDesc);

		TextView textDia2 = findViewById(R.id.textDia);
		textDia2.setText(nDia);

		//Comprobamos que plan está elegido para coger el tiempo adecuado y los niveles elegidos para esta rutina
		planPrefs = getSharedPreferences("Plan1", Context.MODE_PRIVATE);
		boolean level1 = planPrefs.getBoolean("level1", true);
		boolean level2 = planPrefs.getBoolean("level2", false);
		boolean level3 = planPrefs.getBoolean("level3", false);

		// Only the first true flag counts; for example, level1 and level3 both true give 40 and
		// 80. If all three are false, neither field is assigned here.
		if (level1) {
			timeSerie = "40";
			timePause = "80";
		} else if (level2) {
			timeSerie = "50";
			timePause = "70";
		} else if (level3) {
			timeSerie = "60";
			timePause = "60";
		}

		//Aqui pondremos tantos ejercicios como tengan cada una de las rutinas, en este caso serán 15.
		//Recuerda que el string de cada ejercicio debes buscarlo en la classe R, por eso está así: R.string.
		ejercicio01 = getResources().getString(R.string.z11);
		desc01 = getResources().getString(R.string.Desc_z11);
		// Gifs and Videos are read by the same key as the string resources, which keeps one slot's
		// title, description, image and video together.
		gif01 = Gifs.z11;
		video01 = Videos.z11;

		ejercicio02 = getResources().getString(R.string.z15);
		desc02 = getResources().getString(R.string.Desc_z15);
		gif02 = Gifs.z15;
		video02 = Videos.z15;

		ejercicio03 = getResources().getString(R.string.z32);
		desc03 = getResources().getString(R.string.Desc_z32);
		gif03 = Gifs.z32;
		video03 = Videos.z32;

		ejercicio04 = getResources().getString(R.string.z38);
		desc04 = getResources().getString(R.string.Desc_z38);
		gif04 = Gifs.z38;
		video04 = Videos.z38;

		ejercicio05 = getResources().getString(R.string.z39);
		desc05 = getResources().getString(R.string.Desc_z39);
		gif05 = Gifs.z39;
		video05 = Videos.z39;

		ejercicio06 = getResources().getString(R.string.z43);
		desc06 = getResources().getString(R.string.Desc_z43);
		gif06 = Gifs.z43;
		video06 = Videos.z43;

		ejercicio07 = getResources().getString(R.string.z49);
		desc07 = getResources().getString(R.string.Desc_z49);
		gif07 = Gifs.z49;
		video07 = Videos.z49;

		ejercicio08 = getResources().getString(R.string.z74);
		desc08 = getResources().getString(R.string.Desc_z74);
		gif08 = Gifs.z74;
		video08 = Videos.z74;

		ejercicio09 = getResources().getString(R.string.z75);
		desc09 = getResources().getString(R.string.Desc_z75);
		gif09 = Gifs.z75;
		video09 = Videos.z75;

		ejercicio10 = getResources().getString(R.string.z99);
		desc10 = getResources().getString(R.string.Desc_z99);
		gif10 = Gifs.z99;
		video10 = Videos.z99;

		ejercicio11 = getResources().getString(R.string.z46);
		desc11 = getResources().getString(R.string.Desc_z46);
		gif11 = Gifs.z46;
		video11 = Videos.z46;

		ejercicio12 = getResources().getString(R.string.z47);
		desc12 = getResources().getString(R.string.Desc_z47);
		gif12 = Gifs.z47;
		video12 = Videos.z47;

		// Slot 13 takes the same resources as slot 07, so both rows show and open the same
		// exercise.
		ejercicio13 = getResources().getString(R.string.z49);
		desc13 = getResources().getString(R.string.Desc_z49);
		gif13 = Gifs.z49;
		video13 = Videos.z49;

		ejercicio14 = getResources().getString(R.string.z94);
		desc14 = getResources().getString(R.string.Desc_z94);
		gif14 = Gifs.z94;
		video14 = Videos.z94;

		ejercicio15 = getResources().getString(R.string.z95);
		desc15 = getResources().getString(R.string.Desc_z95);
		gif15 = Gifs.z95;
		video15 = Videos.z95;


		//Esto añade los titulos de cada ejercicio
		TextView exer01 = findViewById(R.id.text01);
		exer01.setText(ejercicio01);
		TextView exer02 = findViewById(R.id.text02);
		exer02.setText(ejercicio02);
		TextView exer03 = findViewById(R.id.text03);
		exer03.setText(ejercicio03);
		TextView exer04 = findViewById(R.id.text04);
		exer04.setText(ejercicio04);
		TextView exer05 = findViewById(R.id.text05);
		exer05.setText(ejercicio05);
		TextView exer06 = findViewById(R.id.text06);
		exer06.setText(ejercicio06);
		TextView exer07 = findViewById(R.id.text07);
		exer07.setText(ejercicio07);
		TextView exer08 = findViewById(R.id.text08);
		exer08.setText(ejercicio08);
		TextView exer09 = findViewById(R.id.text09);
		exer09.setText(ejercicio09);
		TextView exer10 = findViewById(R.id.text10);
		exer10.setText(ejercicio10);
		TextView exer11 = findViewById(R.id.text11);
		exer11.setText(ejercicio11);
		TextView exer12 = findViewById(R.id.text12);
		exer12.setText(ejercicio12);
		TextView exer13 = findViewById(R.id.text13);
		exer13.setText(ejercicio13);
		TextView exer14 = findViewById(R.id.text14);
		exer14.setText(ejercicio14);
		TextView exer15 = findViewById(R.id.text15);
		exer15.setText(ejercicio15);

		//Esto añade los gif de cada ejercicio utilizando la librería Glide
		GifImageView gifview01 = findViewById(R.id.gif01);
		// Glide loads each reference asynchronously into its view, tied to this activity's
		// lifecycle.
		Glide.with(this).load(gif01).into(gifview01);
		GifImageView gifview02 = findViewById(R.id.gif02);
		Glide.with(this).load(gif02).into(gifview02);
		GifImageView gifview03 = findViewById(R.id.gif03);
		Glide.with(this).load(gif03).into(gifview03);
		GifImageView gifview04 = findViewById(R.id.gif04);
		Glide.with(this).load(gif04).into(gifview04);
		GifImageView gifview05 = findViewById(R.id.gif05);
		Glide.with(this).load(gif05).into(gifview05);
		GifImageView gifview06 = findViewById(R.id.gif06);
		Glide.with(this).load(gif06).into(gifview06);
		GifImageView gifview07 = findViewById(R.id.gif07);
		Glide.with(this).load(gif07).into(gifview07);
		GifImageView gifview08 = findViewById(R.id.gif08);
		Glide.with(this).load(gif08).into(gifview08);
		GifImageView gifview09 = findViewById(R.id.gif09);
		Glide.with(this).load(gif09).into(gifview09);
		GifImageView gifview10 = findViewById(R.id.gif10);
		Glide.with(this).load(gif10).into(gifview10);
		GifImageView gifview11 = findViewById(R.id.gif11);
		Glide.with(this).load(gif11).into(gifview11);
		GifImageView gifview12 = findViewById(R.id.gif12);
		Glide.with(this).load(gif12).into(gifview12);
		GifImageView gifview13 = findViewById(R.id.gif13);
		Glide.with(this).load(gif13).into(gifview13);
		GifImageView gifview14 = findViewById(R.id.gif14);
		Glide.with(this).load(gif14).into(gifview14);
		GifImageView gifview15 = findViewById(R.id.gif15);
		Glide.with(this).load(gif15).into(gifview15);


		//Esto añade los segundos a cada ejercicio dependiendo del nivel que se ha elegido anteriormente
		TextView time01 = findViewById(R.id.secs01);
		// Every row shows the same timeSerie value; the rest time appears only in DialogInfo.
		time01.setText(timeSerie);
		TextView time02 = findViewById(R.id.secs02);
		time02.setText(timeSerie);
		TextView time03 = findViewById(R.id.secs03);
		time03.setText(timeSerie);
		TextView time04 = findViewById(R.id.secs04);
		time04.setText(timeSerie);
		TextView time05 = findViewById(R.id.secs05);
		time05.setText(timeSerie);
		TextView time06 = findViewById(R.id.secs06);
		time06.setText(timeSerie);
		TextView time07 = findViewById(R.id.secs07);
		time07.setText(timeSerie);
		TextView time08 = findViewById(R.id.secs08);
		time08.setText(timeSerie);
		TextView time09 = findViewById(R.id.secs09);
		time09.setText(timeSerie);
		TextView time10 = findViewById(R.id.secs10);
		time10.setText(timeSerie);
		TextView time11 = findViewById(R.id.secs11);
		time11.setText(timeSerie);
		TextView time12 = findViewById(R.id.secs12);
		time12.setText(timeSerie);
		TextView time13 = findViewById(R.id.secs13);
		time13.setText(timeSerie);
		TextView time14 = findViewById(R.id.secs14);
		time14.setText(timeSerie);
		TextView time15 = findViewById(R.id.secs15);
		time15.setText(timeSerie);


		//Cada uno de estos layout hace referencia a una activity con los detalles del ejercicio.
		LinearLayout layoutEjercicio01 = findViewById(R.id.layoutEjer01);
		LinearLayout layoutEjercicio02 = findViewById(R.id.layoutEjer02);
		LinearLayout layoutEjercicio03 = findViewById(R.id.layoutEjer03);
		LinearLayout layoutEjercicio04 = findViewById(R.id.layoutEjer04);
		LinearLayout layoutEjercicio05 = findViewById(R.id.layoutEjer05);
		LinearLayout layoutEjercicio06 = findViewById(R.id.layoutEjer06);
		LinearLayout layoutEjercicio07 = findViewById(R.id.layoutEjer07);
		LinearLayout layoutEjercicio08 = findViewById(R.id.layoutEjer08);
		LinearLayout layoutEjercicio09 = findViewById(R.id.layoutEjer09);
		LinearLayout layoutEjercicio10 = findViewById(R.id.layoutEjer10);
		LinearLayout layoutEjercicio11 = findViewById(R.id.layoutEjer11);
		LinearLayout layoutEjercicio12 = findViewById(R.id.layoutEjer12);
		LinearLayout layoutEjercicio13 = findViewById(R.id.layoutEjer13);
		LinearLayout layoutEjercicio14 = findViewById(R.id.layoutEjer14);
		LinearLayout layoutEjercicio15 = findViewById(R.id.layoutEjer15);

		layoutEjercicio01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting both flags makes a running countdown cancel on its next tick and stops
				// onStop from scheduling a resume. After returning from the detail screen, the
				// countdown stays stopped until continue is pressed.
				isPaused = true;
				isCanceled = true;
				Intent i = new Intent(Dia01ActTime.this, DetailActCls.class);
				i.putExtra("titulo", ejercicio01);
				i.putExtra("desc", desc01);
				i.putExtra("gif", gif01);
				i.putExtra("video", video01);
				startActivity(i);
			}
		});

		// Each later slot repeats slot 01's handler with its own numbered fields.
		layoutEjercicio02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;
				Intent i = new Intent(Dia01ActTime.this, DetailActCls.class);
				i.putExtra("titulo", ejercicio02);
				i.putExtra("desc", desc02);
				i.putExtra("gif", gif02);
				i.putExtra("video", video02);
				startActivity(i);
			}
		});

		layoutEjercicio03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;
				Intent i = new Intent(Dia01ActTime.this, DetailActCls.class);
				i.putExtra("titulo", ejercicio03);
				i.putExtra("desc", desc03);
				i.putExtra("gif", gif03);
				i.putExtra("video", video03);
				startActivity(i);
			}
		});

		layoutEjercicio04.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;
				Intent i = new Intent(Dia01ActTime.this, DetailActCls.class);
				i.putExtra("titulo", ejercicio04);
				i.putExtra("desc", desc04);
				i.putExtra("gif", gif04);
				i.putExtra("video", video04);
				startActivity(i);
			}
		});

		layoutEjercicio05.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;
				Intent i = new Intent(Dia01ActTime.this, DetailActCls.class);
				i.putExtra("titulo", ejercicio05);
				i.putExtra("desc", desc05);
				i.putExtra("gif", gif05);
				i.putExtra("video", video05);
				startActivity(i);
			}
		});

		layoutEjercicio06.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;
				Intent i = new Intent(Dia01ActTime.this, DetailActCls.class);
				i.putExtra("titulo", ejercicio06);
				i.putExtra("desc", desc06);
				i.putExtra("gif", gif06);
				i.putExtra("video", video06);
				startActivity(i);
			}
		});


		layoutEjercicio07.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;
				Intent i = new Intent(Dia01ActTime.this, DetailActCls.class);
				i.putExtra("titulo", ejercicio07);
				i.putExtra("desc", desc07);
				i.putExtra("gif", gif07);
				i.putExtra("video", video07);
				startActivity(i);
			}
		});

		layoutEjercicio08.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;
				Intent i = new Intent(Dia01ActTime.this, DetailActCls.class);
				i.putExtra("titulo", ejercicio08);
				i.putExtra("desc", desc08);
				i.putExtra("gif", gif08);
				i.putExtra("video", video08);
				startActivity(i);
			}
		});

		layoutEjercicio09.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;
				Intent i = new Intent(Dia01ActTime.this, DetailActCls.class);
				i.putExtra("titulo", ejercicio09);
				i.putExtra("desc", desc09);
				i.putExtra("gif", gif09);
				i.putExtra("video", video09);
				startActivity(i);
			}
		});

		layoutEjercicio10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;
				Intent i = new Intent(Dia01ActTime.this, DetailActCls.class);
				i.putExtra("titulo", ejercicio10);
				i.putExtra("desc", desc10);
				i.putExtra("gif", gif10);
				i.putExtra("video", video10);
				startActivity(i);
			}
		});

		layoutEjercicio11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;
				Intent i = new Intent(Dia01ActTime.this, DetailActCls.class);
				i.putExtra("titulo", ejercicio11);
				i.putExtra("desc", desc11);
				i.putExtra("gif", gif11);
				i.putExtra("video", video11);
				startActivity(i);
			}
		});

		layoutEjercicio12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;
				Intent i = new Intent(Dia01ActTime.this, DetailActCls.class);
				i.putExtra("titulo", ejercicio12);
				i.putExtra("desc", desc12);
				i.putExtra("gif", gif12);
				i.putExtra("video", video12);
				startActivity(i);
			}
		});

		layoutEjercicio13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;
				Intent i = new Intent(Dia01ActTime.this, DetailActCls.class);
				i.putExtra("titulo", ejercicio13);
				i.putExtra("desc", desc13);
				i.putExtra("gif", gif13);
				i.putExtra("video", video13);
				startActivity(i);
			}
		});

		layoutEjercicio14.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;
				Intent i = new Intent(Dia01ActTime.this, DetailActCls.class);
				i.putExtra("titulo", ejercicio14);
				i.putExtra("desc", desc14);
				i.putExtra("gif", gif14);
				i.putExtra("video", video14);
				startActivity(i);
			}
		});

		layoutEjercicio15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;
				Intent i = new Intent(Dia01ActTime.this, DetailActCls.class);
				i.putExtra("titulo", ejercicio15);
				i.putExtra("desc", desc15);
				i.putExtra("gif", gif15);
				i.putExtra("video", video15);
				startActivity(i);
			}
		});

		//ojo, para que empiece a contar desde el 0 girameos la barra de 100 a 0 con esta linea;
		progressBar = findViewById(R.id.progressBar);
		// With the bar rotated, it shrinks toward the far side as progress drops from 100 to 0.
		progressBar.setRotation(180);

		textView = findViewById(R.id.timer);
		textView2 = findViewById(R.id.timer2);
		// A resource id, replaced by an empty string on the first running tick.
		textView2.setText(R.string.start);

		ttsManager = new TTSManager();
		// Initialised with this activity as context before any initQueue call can happen.
		ttsManager.init(this);

		ImageView buttonClose = findViewById(R.id.buttonClose);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the overridden onBackPressed, so the close icon also cancels the
				// countdown and opens the level's plan screen.
				onBackPressed();
			}
		});

		ImageView menu = findViewById(R.id.buttonMenu);
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu dialog sets no flags, so a running countdown keeps going behind it.
				new DialogMenu(Dia01ActTime.this);
			}
		});

		ImageView settings = findViewById(R.id.buttonEditar);
		settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only isPaused is set, but that is enough for onStop to schedule no resume, so
				// the countdown stays stopped after returning from settings.
				isPaused = true;
				Intent i = new Intent(getApplication(), UserSettingsActivity.class);
				startActivity(i);
			}
		});

		// Assigned before the continue and pause listeners are registered, since start(), onFinish
		// and the pause handler all read it.
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

		ImageView info = findViewById(R.id.buttonInfo);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				// The dialog only pauses; dismissing it leaves the countdown stopped until
				// continue is pressed.
				new DialogInfo(Dia01ActTime.this);
			}
		});

		ImageView cont = findViewById(R.id.continuar);
		cont.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resumes from timeRemaining; for example, paused with 6300 ms left, the new timer
				// runs 6300 ms.
				start();
			}
		});

		ImageView Pause = findViewById(R.id.pausa);
		Pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cue is queued before the flag is set. The timer itself stops on its next
				// tick, up to 100 ms later, leaving timeRemaining at the last value shown.
				if (sharedPref.getBoolean("voz", true)) {
					String textE = getResources().getString(R.string.sn_pause);
					ttsManager.initQueue(textE);
				}

				isPaused = true;
			}
		});
		//Procesamos el intent con el que se abrió la activity
		onNewIntent(getIntent());

	}


	/**
	 * Clears both stop flags, builds a new timer from timeRemaining with 100 ms ticks and queues
	 * the spoken start cue. It is called by the continue button, and by onStart after onStop
	 * interrupted a running countdown.
	 */
	private void start() {
		isPaused = false;
		isCanceled = false;
		// The helper CountDownTimer from the imports, given the milliseconds left and a 100 ms
		// tick interval.
		countDownTimer = new CountDownTimer(timeRemaining, 100) {

			@Override
			public void onTick(long l) {
				//Este if se asegura de parar el handler del CountDownTimer
				if (isPaused || isCanceled) {
					// The stop happens here rather than at the tap, so timeRemaining keeps the
					// last value shown before the flag was seen.
					cancel();
				} else {
					//cada vez que se dispara un tick del handler descontaremos del tiempo inicial el intervalo del
					//método y se lo asignaremmos a una variable global para mostarlo así hasta que se pause.
					//Convertir de milisegundos a segundos
					textView.setText(String.valueOf(l / 1000));
					textView2.setText("");
					// For example, with 7500 ms left the label reads 7 and the progress is 75, on
					// the same scale as the 10000 ms start giving 100.
					progressBar.setProgress((int) (l / 100));
					timeRemaining = l;
				}
			}

			@Override
			public void onFinish() {

				// Both sound cues follow the user preferences and default to on.
				if (sharedPref.getBoolean("pito", true)) {
					SoundPool.playWhistle(getApplicationContext());
				}

				if (sharedPref.getBoolean("voz", true)) {
					// Announces the first slot's title as the coming exercise.
					String textE = ejercicio01;
					ttsManager.initQueue(textE);
				}

				// Zeroes the bar, since the last tick can leave it above 0; for example, a final
				// tick at 80 ms sets it to 0 only by truncation, while one at 150 ms leaves 1.
				progressBar.setProgress(0);

				Intent i = new Intent(Dia01ActTime.this, ActivityFrags.class);
				startActivity(i);
				// Zero animation ids remove the transition between the two screens.
				Dia01ActTime.this.overridePendingTransition(0, 0);
				// Closes this activity and those below it in the task with the same affinity, so
				// going back from the workout does not return to this screen.
				finishAffinity();
			}
		};
		countDownTimer.start();
		// Queued after the timer starts, so the start cue plays during the first ticks.
		if (sharedPref.getBoolean("voz", true)) {
			String textE = getResources().getString(R.string.start2);
			ttsManager.initQueue(textE);
		}

	}

	//Al volver se abre el plan que corresponde al nivel elegido.
	@Override
	protected void onStart() {
		super.onStart();
		// Coming back resumes a countdown that leaving the screen paused.
		if (resumeOnStart) {
			// Cleared before start() so the countdown restarts only once per interruption; a later
			// onStart with nothing pending does nothing.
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
			// Records that a countdown was live, so onStart can restart it from timeRemaining.
			resumeOnStart = true;
		}
		// Set unconditionally so any tick still delivered cancels; the direct cancel below stops
		// the timer without waiting for that tick.
		isPaused = true;
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		// Stops a running countdown at its next tick, so it does not open the workout later.
		isCanceled = true;
		// The superclass back handling is not called. finish() closes this screen and the level's
		// plan screen is started in its place; if no flag is true, only finish runs.
		finish();

		// Re-read at back time, so the flags stored now pick the target screen.
		planPrefs = getSharedPreferences("Plan1", Context.MODE_PRIVATE);
		boolean level1 = planPrefs.getBoolean("level1", true);
		boolean level2 = planPrefs.getBoolean("level2", false);
		boolean level3 = planPrefs.getBoolean("level3", false);

		// level1 opens Plan1Act, level2 Plan4Act and level3 Plan7Act; the first true flag wins, as
		// in onCreate.
		if (level1) {
			Intent i = new Intent(this, Plan1Act.class);
			startActivity(i);
		} else if (level2) {
			Intent i = new Intent(this, Plan4Act.class);
			startActivity(i);
		} else if (level3) {
			Intent i = new Intent(this, Plan7Act.class);
			startActivity(i);
		}
	}

}
