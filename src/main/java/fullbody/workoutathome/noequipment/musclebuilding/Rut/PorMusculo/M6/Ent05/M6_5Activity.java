/*
 * Shows one routine's list of fifteen exercises with a short countdown before it starts, then
 * opens the exercise screen when the countdown ends. onCreate picks the work and rest seconds from
 * level flags in the "Workout" preferences, fills static per-exercise fields from resources, and
 * binds every row, button and timer view. start() builds a countdown whose ticks check the shared
 * isPaused and isCanceled flags; pause, row taps, editing, info and back set those flags, the next
 * tick cancels the timer, and timeRemaining keeps the point where it stopped. onStop and onStart
 * use resumeOnStart to halt a running countdown while the screen is hidden and restart it on
 * return. When the countdown finishes it can whistle and announce the first exercise, then opens
 * ActivityFrags and finishes this activity together with those below it sharing its affinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.M6HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class M6_5Activity extends AppCompatActivity { 
		
	/**
	 * Turned 180 degrees in onCreate and set to millisUntilFinished / 100 on each running tick.
	 */
	private ProgressBar progressBar;
	private TextView textView;
	/**
	 * Shows the start label until the first running tick clears it.
	 */
	private TextView textView2;
	private TTSManager ttsManager = null;

	/**
	 * Default preferences, read for the "voz" (voice) and "pito" (whistle) switches, both
	 * defaulting to true when unset.
	 */
	private SharedPreferences sharedPref;
	/**
	 * Separate "Workout" preferences file that holds only the level flags read in onCreate.
	 */
	SharedPreferences sp;

	/**
	 * Set by pause, row taps, edit, info and onStop; the next tick of a running countdown then
	 * cancels it.
	 */
	private boolean isPaused = false;
	/**
	 * Set by row taps and back; it also stops the countdown at its next tick, and start() clears
	 * it again.
	 */
	private boolean isCanceled = false;
	private CountDownTimer countDownTimer;
	private boolean resumeOnStart = false;
	/**
	 * Milliseconds left on the countdown, starting at 10000 (10 s); each running tick stores its
	 * value here, so a later start() resumes from where a pause left off.
	 */
	private long timeRemaining = 10000;

	/**
	 * Static resource ids set on every onCreate and read again by DialogInfo for its title and
	 * description.
	 */
	public static int textTitulo, textDesc, imagenFondo;

	/**
	 * Work and rest seconds as text; they are assigned only by the level branch in onCreate and
	 * are shown both in the rows and in DialogInfo.
	 */
	public static String timeSerie, timePause;

	/**
	 * Slot N here and in the three lines below feeds row N of the layout (textN, gifN, secsN,
	 * layoutEjerN) and the extras of that row's detail screen.
	 */
	public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
	public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
	public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
	public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_clase);
    
		// The statics are set before the views are filled because DialogInfo reads the same values
		// later.
		imagenFondo = R.drawable.clases_02;
		textTitulo =  R.string.musculo_7;
		textDesc = R.string.Desc_PorMusculo_40;
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView)findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView)findViewById(R.id.desc)).setText(textDesc);

		//SHARED PREFERENCES
		sp = getSharedPreferences("Workout", MODE_PRIVATE);
		// Each flag is read into a one-element array, and only element 0 is ever used.
		boolean[] level1Set = {sp.getBoolean("level1", false)}; //Set default value to false
		boolean[] level2Set = {sp.getBoolean("level2", false)}; //Set default value to false
		boolean[] level3Set = {sp.getBoolean("level3", false)}; //Set default value to false

		// The first true flag wins: with level1 and level3 both true the rows show 55 and the info
		// dialog rest 100. With none true, timeSerie and timePause keep whatever they last held,
		// which is null on the very first run.
		if (level1Set[0] == true){timeSerie = "55"; timePause = "100";}
		else if (level2Set[0] == true){timeSerie = "65"; timePause = "90";}
		else if (level3Set[0] == true){timeSerie = "75"; timePause = "80";}


		// Each slot takes its name and description from string resources and its gif and video
		// from the Gifs and Videos constants with the same key.
		ejercicio01 = getResources().getString(R.string.z02);
		desc01 = getResources().getString(R.string.Desc_z02);
		gif01 = Gifs.z02;
		video01 = Videos.z02;

		ejercicio02 = getResources().getString(R.string.z03);;
		desc02 = getResources().getString(R.string.Desc_z03);
		gif02 = Gifs.z03;
		video02 = Videos.z03;


		ejercicio03 = getResources().getString(R.string.z34);;
		desc03 = getResources().getString(R.string.Desc_z34);
		gif03 = Gifs.z34;
		video03 = Videos.z34;


		ejercicio04 = getResources().getString(R.string.z55);;
		desc04 = getResources().getString(R.string.Desc_z55);
		gif04 = Gifs.z55;
		video04 = Videos.z55;


		ejercicio05 = getResources().getString(R.string.z56);;
		desc05 = getResources().getString(R.string.Desc_z56);
		gif05 = Gifs.z56;
		video05 = Videos.z56;


		ejercicio06 = getResources().getString(R.string.z89);;
		desc06 = getResources().getString(R.string.Desc_z89);
		gif06 = Gifs.z89;
		video06 = Videos.z89;


		ejercicio07 = getResources().getString(R.string.z91);;
		desc07 = getResources().getString(R.string.Desc_z91);
		gif07 = Gifs.z91;
		video07 = Videos.z91;


		// Slots 8 to 12 reuse the keys of slots 3 to 7, and slots 13 to 15 reuse those of slots 3
		// to 5, so those rows show the same names, gifs and videos.
		ejercicio08 = getResources().getString(R.string.z34);;
		desc08 = getResources().getString(R.string.Desc_z34);
		gif08 = Gifs.z34;
		video08 = Videos.z34;


		ejercicio09 = getResources().getString(R.string.z55);;
		desc09 = getResources().getString(R.string.Desc_z55);
		gif09 = Gifs.z55;
		video09 = Videos.z55;


		ejercicio10 = getResources().getString(R.string.z56);;
		desc10 = getResources().getString(R.string.Desc_z56);
		gif10 = Gifs.z56;
		video10 = Videos.z56;


		ejercicio11 = getResources().getString(R.string.z89);;
		desc11 = getResources().getString(R.string.Desc_z89);
		gif11 = Gifs.z89;
		video11 = Videos.z89;


		ejercicio12 = getResources().getString(R.string.z91);;
		desc12 = getResources().getString(R.string.Desc_z91);
		gif12 = Gifs.z91;
		video12 = Videos.z91;


		ejercicio13 = getResources().getString(R.string.z34);;
		desc13 = getResources().getString(R.string.Desc_z34);
		gif13 = Gifs.z34;
		video13 = Videos.z34;


		ejercicio14 = getResources().getString(R.string.z55);;
		desc14 = getResources().getString(R.string.Desc_z55);
		gif14 = Gifs.z55;
		video14 = Videos.z55;


		ejercicio15 = getResources().getString(R.string.z56);;
		desc15 = getResources().getString(R.string.Desc_z56);
		gif15 = Gifs.z56;
		video15 = Videos.z56;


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


		// Glide loads each gif string into its view asynchronously, so onCreate does not wait for
		// the images.
		GifImageView gifView01 = (GifImageView)findViewById(R.id.gif01);
		Glide.with(this).load(gif01).into(gifView01);
		GifImageView gifView02 = (GifImageView)findViewById(R.id.gif02);
		Glide.with(this).load(gif02).into(gifView02);
		GifImageView gifView03 = (GifImageView)findViewById(R.id.gif03);
		Glide.with(this).load(gif03).into(gifView03);
		GifImageView gifView04 = (GifImageView)findViewById(R.id.gif04);
		Glide.with(this).load(gif04).into(gifView04);
		GifImageView gifView05 = (GifImageView)findViewById(R.id.gif05);
		Glide.with(this).load(gif05).into(gifView05);
		GifImageView gifView06 = (GifImageView)findViewById(R.id.gif06);
		Glide.with(this).load(gif06).into(gifView06);
		GifImageView gifView07 = (GifImageView)findViewById(R.id.gif07);
		Glide.with(this).load(gif07).into(gifView07);
		GifImageView gifView08 = (GifImageView)findViewById(R.id.gif08);
		Glide.with(this).load(gif08).into(gifView08);
		GifImageView gifView09 = (GifImageView)findViewById(R.id.gif09);
		Glide.with(this).load(gif09).into(gifView09);
		GifImageView gifView10 = (GifImageView)findViewById(R.id.gif10);
		Glide.with(this).load(gif10).into(gifView10);
		GifImageView gifView11 = (GifImageView)findViewById(R.id.gif11);
		Glide.with(this).load(gif11).into(gifView11);
		GifImageView gifView12 = (GifImageView)findViewById(R.id.gif12);
		Glide.with(this).load(gif12).into(gifView12);
		GifImageView gifView13 = (GifImageView)findViewById(R.id.gif13);
		Glide.with(this).load(gif13).into(gifView13);
		GifImageView gifView14 = (GifImageView)findViewById(R.id.gif14);
		Glide.with(this).load(gif14).into(gifView14);
		GifImageView gifView15 = (GifImageView)findViewById(R.id.gif15);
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


		// The whole row layout, not just its text, is the tap target that opens the exercise
		// detail.
		LinearLayout layoutEjer01 = (LinearLayout)findViewById(R.id.layoutEjer01);
		LinearLayout layoutEjer02 = (LinearLayout)findViewById(R.id.layoutEjer02);
		LinearLayout layoutEjer03 = (LinearLayout)findViewById(R.id.layoutEjer03);
		LinearLayout layoutEjer04 = (LinearLayout)findViewById(R.id.layoutEjer04);
		LinearLayout layoutEjer05 = (LinearLayout)findViewById(R.id.layoutEjer05);
		LinearLayout layoutEjer06 = (LinearLayout)findViewById(R.id.layoutEjer06);
		LinearLayout layoutEjer07 = (LinearLayout)findViewById(R.id.layoutEjer07);
		LinearLayout layoutEjer08 = (LinearLayout)findViewById(R.id.layoutEjer08);
		LinearLayout layoutEjer09 = (LinearLayout)findViewById(R.id.layoutEjer09);
		LinearLayout layoutEjer10 = (LinearLayout)findViewById(R.id.layoutEjer10);
		LinearLayout layoutEjer11 = (LinearLayout)findViewById(R.id.layoutEjer11);
		LinearLayout layoutEjer12 = (LinearLayout)findViewById(R.id.layoutEjer12);
		LinearLayout layoutEjer13 = (LinearLayout)findViewById(R.id.layoutEjer13);
		LinearLayout layoutEjer14 = (LinearLayout)findViewById(R.id.layoutEjer14);
		LinearLayout layoutEjer15 = (LinearLayout)findViewById(R.id.layoutEjer15);


		//EJERCICIO 01
		layoutEjer01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both flags are set before leaving, so a running countdown stops at its next
				// tick, and the onStop that follows does not mark it for resume on return.
				isPaused = true;
				isCanceled = true;

				// DialogInfo-independent detail screen; it receives the slot's name, description,
				// gif and video under the keys "titulo", "desc", "gif" and "video".
				Intent intent = new Intent(M6_5Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio01);
				intent.putExtra("desc", desc01);
				intent.putExtra("gif", gif01);
				intent.putExtra("video", video01);

				startActivity(intent);
			}
		});


		//EJERCICIO 02
		layoutEjer02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(M6_5Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio02);
				intent.putExtra("desc", desc02);
				intent.putExtra("gif", gif02);
				intent.putExtra("video", video02);

				startActivity(intent);
			}
		});


		//EJERCICIO 03
		layoutEjer03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(M6_5Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio03);
				intent.putExtra("desc", desc03);
				intent.putExtra("gif", gif03);
				intent.putExtra("video", video03);

				startActivity(intent);
			}
		});


		//EJERCICIO 04
		layoutEjer04.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(M6_5Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio04);
				intent.putExtra("desc", desc04);
				intent.putExtra("gif", gif04);
				intent.putExtra("video", video04);

				startActivity(intent);
			}
		});


		//EJERCICIO 05
		layoutEjer05.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(M6_5Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio05);
				intent.putExtra("desc", desc05);
				intent.putExtra("gif", gif05);
				intent.putExtra("video", video05);

				startActivity(intent);
			}
		});


		//EJERCICIO 06
		layoutEjer06.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(M6_5Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio06);
				intent.putExtra("desc", desc06);
				intent.putExtra("gif", gif06);
				intent.putExtra("video", video06);

				startActivity(intent);
			}
		});


		//EJERCICIO 07
		layoutEjer07.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(M6_5Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio07);
				intent.putExtra("desc", desc07);
				intent.putExtra("gif", gif07);
				intent.putExtra("video", video07);

				startActivity(intent);
			}
		});


		//EJERCICIO 08
		layoutEjer08.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(M6_5Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio08);
				intent.putExtra("desc", desc08);
				intent.putExtra("gif", gif08);
				intent.putExtra("video", video08);

				startActivity(intent);
			}
		});


		//EJERCICIO 09
		layoutEjer09.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(M6_5Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio09);
				intent.putExtra("desc", desc09);
				intent.putExtra("gif", gif09);
				intent.putExtra("video", video09);

				startActivity(intent);
			}
		});


		//EJERCICIO 10
		layoutEjer10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(M6_5Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio10);
				intent.putExtra("desc", desc10);
				intent.putExtra("gif", gif10);
				intent.putExtra("video", video10);

				startActivity(intent);
			}
		});


		//EJERCICIO 11
		layoutEjer11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(M6_5Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio11);
				intent.putExtra("desc", desc11);
				intent.putExtra("gif", gif11);
				intent.putExtra("video", video11);

				startActivity(intent);
			}
		});


		//EJERCICIO 12
		layoutEjer12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(M6_5Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio12);
				intent.putExtra("desc", desc12);
				intent.putExtra("gif", gif12);
				intent.putExtra("video", video12);

				startActivity(intent);
			}
		});


		//EJERCICIO 13
		layoutEjer13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(M6_5Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio13);
				intent.putExtra("desc", desc13);
				intent.putExtra("gif", gif13);
				intent.putExtra("video", video13);

				startActivity(intent);
			}
		});


		//EJERCICIO 14
		layoutEjer14.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(M6_5Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio14);
				intent.putExtra("desc", desc14);
				intent.putExtra("gif", gif14);
				intent.putExtra("video", video14);

				startActivity(intent);
			}
		});


		//EJERCICIO 15
		layoutEjer15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(M6_5Activity.this, DetailActCls.class);
				intent.putExtra("titulo", ejercicio15);
				intent.putExtra("desc", desc15);
				intent.putExtra("gif", gif15);
				intent.putExtra("video", video15);

				startActivity(intent);
			}
		});


		//TEMPORIZADOR
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Rotating by 180 degrees reverses the bar's fill direction, so a falling progress value
		// shrinks it from the other side.
		progressBar.setRotation(180);
		textView = (TextView) findViewById(R.id.timer);
		textView2 = (TextView) findViewById(R.id.timer2);
		// Before the first tick the big timer text is left as in the layout and this line shows
		// the start label.
		textView2.setText(R.string.start);


		// Must exist before any button or timer callback calls initQueue, since pause, start() and
		// onFinish all use it.
		ttsManager = new TTSManager();
		ttsManager.init(this);


		//BOTON CERRAR
		ImageView buttonCerrar = (ImageView)findViewById(R.id.buttonClose);
		buttonCerrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close behaves exactly like the back key: cancel the countdown, finish, and open
				// the muscle-group home.
				onBackPressed();
			}
		});


		//BOTON MENU
		ImageView buttonMenu = (ImageView)findViewById(R.id.buttonMenu);
		buttonMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the menu changes neither flag, so a running countdown keeps going
				// underneath it.
				new DialogMenu(M6_5Activity.this);
			}
		});


		//BOTON EDITAR
		ImageView buttonEditar = (ImageView)findViewById(R.id.buttonEditar);
		buttonEditar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only isPaused is set; because it is true when onStop runs, the countdown is not
				// restarted automatically on return and waits for the continue button.
				isPaused = true;
				startActivity(new Intent(getApplication(), UserSettingsActivity.class));
			}
		});


		//BOTON VOZ y SONIDO
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);


		//BOTON INFO
		ImageView buttonInfo = (ImageView)findViewById(R.id.buttonInfo);
		buttonInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				// The dialog does not stop the activity, so the countdown stays paused after it
				// closes until continue is pressed.
				new DialogInfo(M6_5Activity.this);
			}
		});


		//BOTON CONTINUAR
		ImageView buttonContinual = (ImageView)findViewById(R.id.continuar);
		buttonContinual.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Continue starts a new countdown from timeRemaining: 10000 ms on the first press,
				// or the last tick's value after a pause.
				start();
			}
		});


		//BOTON PAUSA
		ImageView buttonPausa = (ImageView) findViewById(R.id.pausa);
		buttonPausa.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			// The pause phrase is queued only when the "voz" setting is on; the pause itself
			// happens regardless.
			if (sharedPref.getBoolean("voz", true)) {
				String value = getResources().getString(R.string.sn_pause);
				ttsManager.initQueue(value);
			}

			// The timer is not cancelled here; the next onTick sees the flag and cancels it,
			// keeping timeRemaining at that tick's value.
			isPaused = true;
		}
		});

		// Hands the launching intent to onNewIntent, which this class does not override.
		onNewIntent(getIntent());
	}


	private void start() {
			// Both flags are cleared before the timer is built, otherwise its first tick would
			// cancel it at once.
			isPaused = false;
			isCanceled = false;
		
			// Built from the remaining milliseconds and a 100 ms step, so each run picks up where
			// the previous one stopped.
			countDownTimer = new CountDownTimer(timeRemaining, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Pausing works by self-cancel on the next tick; timeRemaining is not updated on
				// that tick.
				if (isPaused || isCanceled) {
					cancel();
				} else {
					// Whole seconds are shown by integer division, e.g. 5300 ms shows "5";
					// clearing textView2 hides the start label.
					textView.setText("" + millisUntilFinished / 1000);
					textView2.setText("");
					// Tenths of a second become the progress value, e.g. 10000 ms gives 100 and
					// 5300 ms gives 53.
					int progress = (int) (millisUntilFinished / 100);
					progressBar.setProgress(progress);
					// Saving the tick value here is what lets a later start() resume instead of
					// restarting from 10 s.
					timeRemaining = millisUntilFinished;
				}
			}
		
			@Override
			public void onFinish() {
				// Whistle on by default; it is skipped only when "pito" is stored as false.
				if (sharedPref.getBoolean("pito", true)) {
					SoundPool.playWhistle(getApplicationContext());
				}
				if (sharedPref.getBoolean("voz", true)) {
					// The announced name is always slot 1's, since that is the exercise that comes
					// next.
					String value = ejercicio01;
					ttsManager.initQueue(value);
				}
				// The bar is emptied explicitly, as the last tick may have left a non-zero value.
				progressBar.setProgress(0);
		
				// The exercise flow opens with no transition animation, and finishAffinity then
				// closes this activity and those below it in the task that share its affinity, so
				// back does not return here.
				Intent activity = new Intent(M6_5Activity.this, ActivityFrags.class);
				startActivity(activity);
				overridePendingTransition(0, 0);
				finishAffinity();
				}
			};
			countDownTimer.start();
	

			// The start phrase is queued after the timer has begun, on every start(), including
			// the automatic restart from onStart.
			if (sharedPref.getBoolean("voz", true)) {
			String value = getResources().getString(R.string.start2);
			ttsManager.initQueue(value);
			}
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Coming back resumes a countdown that leaving the screen paused.
		if (resumeOnStart) {
			// The flag is cleared before start() so that one return restarts the countdown once.
			resumeOnStart = false;
			start();
		}
	}

	@Override
	protected void onStop() {
		// The base class must run first, as Android requires for onStop overrides.
		super.onStop();
		// Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
		// open the routine in the background.
		if (countDownTimer != null && !isPaused && !isCanceled) {
			// Only a countdown that exists and is actually running is marked; one paused by the
			// user or cancelled stays stopped on return.
			resumeOnStart = true;
		}
		// Set after the check above, so the resume decision reflects the state before leaving.
		isPaused = true;
		if (countDownTimer != null) {
			// Cancelling here stops the timer at once instead of waiting for its next tick to see
			// isPaused.
			countDownTimer.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		// Setting isCanceled means the onStop that follows finish() does not mark the countdown
		// for resume.
		isCanceled = true;
		finish();
		// The home screen is started after finish(), replacing this screen rather than returning
		// to whatever launched it.
		startActivity(new Intent(this, M6HomeActivity.class));
	}


	//DIALOG
	public class DialogInfo{
		/**
		 * Builds and shows the routine summary at once; the instance itself is not kept, the
		 * dialog lives until dismissed.
		 */
		DialogInfo(Context context) {
			Dialog dialog;
			dialog = new Dialog(context);
			// The title bar must be removed before setContentView, as Dialog requires window
			// features to be requested first.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			// A transparent window background lets the layout's own shape show instead of the
			// default dialog frame.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_info);
			// Full screen width and content height, anchored to the bottom by the gravity set
			// below.
			dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			// The animation style is applied through the window attributes before show(), so it
			// takes effect on opening.
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.getWindow().setGravity(Gravity.BOTTOM);

			((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
			((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
			((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
			((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
			((TextView) dialog.findViewById(R.id.textCoach)).setText(R.string.espacio);

	        // The OK button only dismisses the dialog; it does not resume the countdown, which
	        // still waits for continue.
	        Button buttonOk = (Button)dialog.findViewById(R.id.buttonOk);
	        buttonOk.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                dialog.dismiss();
	            }
	        });

	        dialog.show();
		}
	}


}
