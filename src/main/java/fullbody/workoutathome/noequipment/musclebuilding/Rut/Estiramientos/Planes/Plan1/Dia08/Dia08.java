/*
 * Shows day 8 of a stretching plan: a header, fifteen exercise rows, and a ten-second countdown
 * that opens ActivityFrags and closes this task when it runs out. onCreate fills public static
 * fields with the day's text, GIF and video references, binds them into the layout and wires the
 * buttons; tapping a row opens DetailActCls with that exercise's extras. start() runs the
 * countdown from timeRemaining. Every other handler stops it through the shared isPaused and
 * isCanceled flags, which the timer checks on each tick before cancelling itself. onStop and
 * onStart use resumeOnStart to pause a running countdown when the screen is left and restart it
 * from the saved time on return, while spoken cues and the whistle depend on the "voz" and "pito"
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.screens.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia08 extends AppCompatActivity {
	/**
	 * Created and initialised in onCreate, then used for the spoken start, pause and
	 * first-exercise cues.
	 */
	private TTSManager ttsManager = null;
	private TextView textView, textView2;

	private SharedPreferences sharedPref;
	private ProgressBar progressBar;
	/**
	 * Set by the pause, info and edit buttons, by row taps and by onStop; while it is true, the
	 * running timer cancels itself on its next tick and leaves timeRemaining as it was, so start()
	 * can carry on from there.
	 */
	private boolean isPaused = false;
	/**
	 * Has the same stopping effect on a ticking timer as isPaused; row taps and back navigation
	 * set it, and only start() clears it.
	 */
	private boolean isCanceled = false;
	/**
	 * Null until start() first runs, which is why onStop checks it before cancelling.
	 */
	private CountDownTimer timer;
	/**
	 * Remembers, from onStop to the next onStart, that a countdown was running when the screen was
	 * left.
	 */
	private boolean resumeOnStart = false;
	/**
	 * Milliseconds left on the countdown, starting at 10000 (ten seconds); each tick overwrites
	 * it, so a paused countdown restarts from the last reported value rather than from ten
	 * seconds.
	 */
	private long timeRemaining = 10000;

	/**
	 * Being static, these belong to the class rather than this instance, and onCreate overwrites
	 * them each time the screen is created; DialogInfo reads them. timeSerie and timePause hold
	 * seconds as text.
	 */
	public static String nDia, timeSerie, timePause;

	/**
	 * These hold resource ids, not text; setText and setImageResource resolve them to the actual
	 * string or drawable.
	 */
	public static int imagenFondo, textDia, textRutina, textCoach, textDesc, textPlanes;

	//EjercicioPlanado
	public static String ejercicio01, desc01, gif01, video01;
	/**
	 * Like the 01 group above, each numbered group holds one exercise's name, description, GIF
	 * reference and video reference, filled in onCreate and sent as extras when that row is
	 * tapped.
	 */
	public static String ejercicio02, desc02, gif02, video02;
	public static String ejercicio03, desc03, gif03, video03;
	public static String ejercicio04, desc04, gif04, video04;
	public static String ejercicio05, desc05, gif05, video05;
	public static String ejercicio06, desc06, gif06, video06;
	public static String ejercicio07, desc07, gif07, video07;
	public static String ejercicio08, desc08, gif08, video08;
	public static String ejercicio09, desc09, gif09, video09;
	public static String ejercicio10, desc10, gif10, video10;
	public static String ejercicio11, desc11, gif11, video11;
	public static String ejercicio12, desc12, gif12, video12;
	public static String ejercicio13, desc13, gif13, video13;
	public static String ejercicio14, desc14, gif14, video14;
	public static String ejercicio15, desc15, gif15, video15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Locks the screen to portrait before the layout is inflated.
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_clase_est_planes);

		// The day number is kept as text because it is passed straight to setText here and in
		// DialogInfo.
		nDia = ("8");
		textDia = R.string.dia8;
		textRutina = R.string.musculo_7;
		textCoach = R.string.est_flexibility;
		textDesc = R.string.Desc_estiramientoa;
		textPlanes = R.string.est_plans_01;
		imagenFondo = R.drawable.est_plans_01;

		ImageView img = findViewById(R.id.image);
		img.setImageResource(imagenFondo);

		TextView  texto = findViewById(R.id.titulo);
		texto.setText(textRutina);

		TextView  textDescrip = findViewById(R.id.desc);
		textDescrip.setText(textDesc);

		TextView  textDdia = findViewById(R.id.textDia);
		textDdia.setText(nDia);

		// These two values are only displayed, in the row labels and in the info dialog; the
		// countdown length comes from timeRemaining instead.
		timeSerie = ("30");
		timePause = ("15");

		// Names and descriptions come from string resources, while the GIF and video references
		// come from constants in Gifs and Videos.
		ejercicio01 = getResources().getString(R.string.est_06);
		desc01 = getResources().getString(R.string.Desc_est_06);
		gif01 = Gifs.est_06;
		video01 = Videos.est_06;

		ejercicio02 = getResources().getString(R.string.est_26);
		desc02 = getResources().getString(R.string.Desc_est_26);
		gif02 = Gifs.est_26;
		video02 = Videos.est_26;

		ejercicio03 = getResources().getString(R.string.est_27);
		desc03 = getResources().getString(R.string.Desc_est_27);
		gif03 = Gifs.est_27;
		video03 = Videos.est_27;

		ejercicio04 = getResources().getString(R.string.est_31);
		desc04 = getResources().getString(R.string.Desc_est_31);
		gif04 = Gifs.est_31;
		video04 = Videos.est_31;

		ejercicio05 = getResources().getString(R.string.est_32);
		desc05 = getResources().getString(R.string.Desc_est_32);
		gif05 = Gifs.est_32;
		video05 = Videos.est_32;

		ejercicio06 = getResources().getString(R.string.est_39);
		desc06 = getResources().getString(R.string.Desc_est_39);
		gif06 = Gifs.est_39;
		video06 = Videos.est_39;

		ejercicio07 = getResources().getString(R.string.est_45);
		desc07 = getResources().getString(R.string.Desc_est_45);
		gif07 = Gifs.est_45;
		video07 = Videos.est_45;

		ejercicio08 = getResources().getString(R.string.est_46);
		desc08 = getResources().getString(R.string.Desc_est_46);
		gif08 = Gifs.est_46;
		video08 = Videos.est_46;

		ejercicio09 = getResources().getString(R.string.est_58);
		desc09 = getResources().getString(R.string.Desc_est_58);
		gif09 = Gifs.est_58;
		video09 = Videos.est_58;

		ejercicio10 = getResources().getString(R.string.est_64);
		desc10 = getResources().getString(R.string.Desc_est_64);
		gif10 = Gifs.est_64;
		video10 = Videos.est_64;

		// Slots 11 to 15 reuse the resources of slots 1 to 5 (est_06, est_26, est_27, est_31,
		// est_32), so the list shows those five exercises a second time.
		ejercicio11 = getResources().getString(R.string.est_06);
		desc11 = getResources().getString(R.string.Desc_est_06);
		gif11 = Gifs.est_06;
		video11 = Videos.est_06;

		ejercicio12 = getResources().getString(R.string.est_26);
		desc12 = getResources().getString(R.string.Desc_est_26);
		gif12 = Gifs.est_26;
		video12 = Videos.est_26;

		ejercicio13 = getResources().getString(R.string.est_27);
		desc13 = getResources().getString(R.string.Desc_est_27);
		gif13 = Gifs.est_27;
		video13 = Videos.est_27;

		ejercicio14 = getResources().getString(R.string.est_31);
		desc14 = getResources().getString(R.string.Desc_est_31);
		gif14 = Gifs.est_31;
		video14 = Videos.est_31;

		ejercicio15 = getResources().getString(R.string.est_32);
		desc15 = getResources().getString(R.string.Desc_est_32);
		gif15 = Gifs.est_32;
		video15 = Videos.est_32;

		TextView text01 = findViewById(R.id.text01);
		text01.setText(ejercicio01);

		TextView text02 = findViewById(R.id.text02);
		text02.setText(ejercicio02);

		TextView text03 = findViewById(R.id.text03);
		text03.setText(ejercicio03);

		TextView text04 = findViewById(R.id.text04);
		text04.setText(ejercicio04);

		TextView text05 = findViewById(R.id.text05);
		text05.setText(ejercicio05);

		TextView text06 = findViewById(R.id.text06);
		text06.setText(ejercicio06);

		TextView text07 = findViewById(R.id.text07);
		text07.setText(ejercicio07);

		TextView text08 = findViewById(R.id.text08);
		text08.setText(ejercicio08);

		TextView text09 = findViewById(R.id.text09);
		text09.setText(ejercicio09);

		TextView text10 = findViewById(R.id.text10);
		text10.setText(ejercicio10);

		TextView text11 = findViewById(R.id.text11);
		text11.setText(ejercicio11);

		TextView text12 = findViewById(R.id.text12);
		text12.setText(ejercicio12);

		TextView text13 = findViewById(R.id.text13);
		text13.setText(ejercicio13);

		TextView text14 = findViewById(R.id.text14);
		text14.setText(ejercicio14);

		TextView text15 = findViewById(R.id.text15);
		text15.setText(ejercicio15);

		// The local GifImageView variables shadow the static gif fields of the same names, so the
		// static references must be read as Dia08.gifNN; Glide then loads each one into its view.
		GifImageView gif01 = findViewById(R.id.gif01);
		Glide.with(this).load(Dia08.gif01).into(gif01);

		GifImageView gif02 = findViewById(R.id.gif02);
		Glide.with(this).load(Dia08.gif02).into(gif02);

		GifImageView gif03 = findViewById(R.id.gif03);
		Glide.with(this).load(Dia08.gif03).into(gif03);

		GifImageView gif04 = findViewById(R.id.gif04);
		Glide.with(this).load(Dia08.gif04).into(gif04);

		GifImageView gif05 = findViewById(R.id.gif05);
		Glide.with(this).load(Dia08.gif05).into(gif05);

		GifImageView gif06 = findViewById(R.id.gif06);
		Glide.with(this).load(Dia08.gif06).into(gif06);

		GifImageView gif07 = findViewById(R.id.gif07);
		Glide.with(this).load(Dia08.gif07).into(gif07);

		GifImageView gif08 = findViewById(R.id.gif08);
		Glide.with(this).load(Dia08.gif08).into(gif08);

		GifImageView gif09 = findViewById(R.id.gif09);
		Glide.with(this).load(Dia08.gif09).into(gif09);

		GifImageView gif10 = findViewById(R.id.gif10);
		Glide.with(this).load(Dia08.gif10).into(gif10);

		GifImageView gif11 = findViewById(R.id.gif11);
		Glide.with(this).load(Dia08.gif11).into(gif11);

		GifImageView gif12 = findViewById(R.id.gif12);
		Glide.with(this).load(Dia08.gif12).into(gif12);

		GifImageView gif13 = findViewById(R.id.gif13);
		Glide.with(this).load(Dia08.gif13).into(gif13);

		GifImageView gif14 = findViewById(R.id.gif14);
		Glide.with(this).load(Dia08.gif14).into(gif14);

		GifImageView gif15 = findViewById(R.id.gif15);
		Glide.with(this).load(Dia08.gif15).into(gif15);

		// Every row shows the same work time, timeSerie ("30").
		TextView secs01 = findViewById(R.id.secs01);
		secs01.setText(timeSerie);

		TextView secs02 = findViewById(R.id.secs02);
		secs02.setText(timeSerie);

		TextView secs03 = findViewById(R.id.secs03);
		secs03.setText(timeSerie);

		TextView secs04 = findViewById(R.id.secs04);
		secs04.setText(timeSerie);

		TextView secs05 = findViewById(R.id.secs05);
		secs05.setText(timeSerie);

		TextView secs06 = findViewById(R.id.secs06);
		secs06.setText(timeSerie);

		TextView secs07 = findViewById(R.id.secs07);
		secs07.setText(timeSerie);

		TextView secs08 = findViewById(R.id.secs08);
		secs08.setText(timeSerie);

		TextView secs09 = findViewById(R.id.secs09);
		secs09.setText(timeSerie);

		TextView secs10 = findViewById(R.id.secs10);
		secs10.setText(timeSerie);

		TextView secs11 = findViewById(R.id.secs11);
		secs11.setText(timeSerie);

		TextView secs12 = findViewById(R.id.secs12);
		secs12.setText(timeSerie);

		TextView secs13 = findViewById(R.id.secs13);
		secs13.setText(timeSerie);

		TextView secs14 = findViewById(R.id.secs14);
		secs14.setText(timeSerie);

		TextView secs15 = findViewById(R.id.secs15);
		secs15.setText(timeSerie);

		// These LinearLayout locals shadow the static ejercicioNN strings for the rest of
		// onCreate, which is why the listeners below read the names as Dia08.ejercicioNN. The
		// unqualified desc01 in the first listener still reaches the static field, because no
		// local variable shares that name.
		LinearLayout ejercicio01 = findViewById(R.id.layoutEjer01);
		LinearLayout ejercicio02 = findViewById(R.id.layoutEjer02);
		LinearLayout ejercicio03 = findViewById(R.id.layoutEjer03);
		LinearLayout ejercicio04 = findViewById(R.id.layoutEjer04);
		LinearLayout ejercicio05 = findViewById(R.id.layoutEjer05);
		LinearLayout ejercicio06 = findViewById(R.id.layoutEjer06);
		LinearLayout ejercicio07 = findViewById(R.id.layoutEjer07);
		LinearLayout ejercicio08 = findViewById(R.id.layoutEjer08);
		LinearLayout ejercicio09 = findViewById(R.id.layoutEjer09);
		LinearLayout ejercicio10 = findViewById(R.id.layoutEjer10);
		LinearLayout ejercicio11 = findViewById(R.id.layoutEjer11);
		LinearLayout ejercicio12 = findViewById(R.id.layoutEjer12);
		LinearLayout ejercicio13 = findViewById(R.id.layoutEjer13);
		LinearLayout ejercicio14 = findViewById(R.id.layoutEjer14);
		LinearLayout ejercicio15 = findViewById(R.id.layoutEjer15);

		// Each row listener sets both flags, so a running countdown stops on its next tick.
		// Because isPaused is already true by the time onStop runs, resumeOnStart stays false, and
		// after returning from DetailActCls the countdown stays stopped until the start button is
		// pressed.
		ejercicio01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", Dia08.ejercicio01);
				intent.putExtra("desc", desc01);
				intent.putExtra("gif", Dia08.gif01);
				intent.putExtra("video", Dia08.video01);
				startActivity(intent); }; });

		ejercicio02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", Dia08.ejercicio02);
				intent.putExtra("desc", Dia08.desc02);
				intent.putExtra("gif", Dia08.gif02);
				intent.putExtra("video", Dia08.video02);
				startActivity(intent); }; });

		ejercicio03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", Dia08.ejercicio03);
				intent.putExtra("desc", Dia08.desc03);
				intent.putExtra("gif", Dia08.gif03);
				intent.putExtra("video", Dia08.video03);
				startActivity(intent); }; });

		ejercicio04.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", Dia08.ejercicio04);
				intent.putExtra("desc", Dia08.desc04);
				intent.putExtra("gif", Dia08.gif04);
				intent.putExtra("video", Dia08.video04);
				startActivity(intent); }; });

		ejercicio05.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", Dia08.ejercicio05);
				intent.putExtra("desc", Dia08.desc05);
				intent.putExtra("gif", Dia08.gif05);
				intent.putExtra("video", Dia08.video05);
				startActivity(intent); }; });

		ejercicio06.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", Dia08.ejercicio06);
				intent.putExtra("desc", Dia08.desc06);
				intent.putExtra("gif",Dia08.gif06);
				intent.putExtra("video", Dia08.video06);
				startActivity(intent); }; });

		ejercicio07.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", Dia08.ejercicio07);
				intent.putExtra("desc",Dia08.desc07);
				intent.putExtra("gif", Dia08.gif07);
				intent.putExtra("video", Dia08.video07);
				startActivity(intent); }; });

		ejercicio08.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", Dia08.ejercicio08);
				intent.putExtra("desc", Dia08.desc08);
				intent.putExtra("gif",Dia08.gif08);
				intent.putExtra("video", Dia08.video08);
				startActivity(intent); }; });

		ejercicio09.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", Dia08.ejercicio09);
				intent.putExtra("desc", Dia08.desc09);
				intent.putExtra("gif",Dia08.gif09);
				intent.putExtra("video", Dia08.video09);
				startActivity(intent); }; });

		ejercicio10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", Dia08.ejercicio10);
				intent.putExtra("desc", Dia08.desc10);
				intent.putExtra("gif", Dia08.gif10);
				intent.putExtra("video", Dia08.video10);
				startActivity(intent); }; });

		ejercicio11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", Dia08.ejercicio11);
				intent.putExtra("desc", Dia08.desc11);
				intent.putExtra("gif", Dia08.gif11);
				intent.putExtra("video", Dia08.video11);
				startActivity(intent); }; });

		ejercicio12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", Dia08.ejercicio12);
				intent.putExtra("desc", Dia08.desc12);
				intent.putExtra("gif",Dia08.gif12);
				intent.putExtra("video", Dia08.video12);
				startActivity(intent); }; });

		ejercicio13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", Dia08.ejercicio13);
				intent.putExtra("desc", Dia08.desc13);
				intent.putExtra("gif", Dia08.gif13);
				intent.putExtra("video", Dia08.video13);
				startActivity(intent); }; });

		ejercicio14.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", Dia08.ejercicio14);
				intent.putExtra("desc", Dia08.desc14);
				intent.putExtra("gif", Dia08.gif14);
				intent.putExtra("video", Dia08.video14);
				startActivity(intent); }; });

		ejercicio15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", Dia08.ejercicio15);
				intent.putExtra("desc", Dia08.desc15);
				intent.putExtra("gif", Dia08.gif15);
				intent.putExtra("video", Dia08.video15);
				startActivity(intent); }; });

		progressBar = findViewById(R.id.progressBar);
		// Turning the bar by 180 degrees flips the direction in which it visibly fills and drains.
		progressBar.setRotation(180);
		textView = findViewById(R.id.timer);
		textView2 = findViewById(R.id.timer2);
		// The start prompt stays in the second label until the first tick clears it.
		textView2.setText(R.string.start);

		// Initialised with this activity before any initQueue call can happen.
		ttsManager = new TTSManager();
		ttsManager.init(this);

		ImageView buttonClose = findViewById(R.id.buttonClose);
		buttonClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed(); }; });

		ImageView buttonMenu = findViewById(R.id.buttonMenu);
		buttonMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new DialogMenu(Dia08.this); }; });

		ImageView buttonEdit = findViewById(R.id.buttonEditar);
		buttonEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only isPaused is set here. The timer stops on its next tick, and onStop then
				// sees isPaused and does not schedule a resume.
				isPaused = true;

				Intent myIntent = new Intent(getApplication(), UserSettingsActivity.class);
				startActivity(myIntent); }; });

		// The "voz" and "pito" keys below are read with a default of true, so voice and whistle
		// are on until the user turns them off.
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

		ImageView buttonInfo = findViewById(R.id.buttonInfo);
		buttonInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				// The DialogInfo constructor builds and shows the dialog itself, so creating the
				// object is enough.
				new DialogInfo(Dia08.this); }; });

		ImageView next = findViewById(R.id.continuar);
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Continues from timeRemaining, so after a pause the countdown picks up from the
				// last tick instead of starting over.
				start(); }; });

		ImageView pause = findViewById(R.id.pausa);
		pause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spoken cue is queued first; the timer then stops on its next tick, at most
				// one 100 ms interval later.
				if (sharedPref.getBoolean("voz", true)) {
					String text = getResources().getString(R.string.sn_pause);
					ttsManager.initQueue(text); }
				isPaused = true; }; });

		// Hands the launching intent to onNewIntent; this class does not override that method, so
		// the inherited handling applies.
		onNewIntent(getIntent());
	}

	private void start() {
		isPaused = false;
		isCanceled = false;
		// The length is whatever is left: 10000 on the first press, or for example 6200 after a
		// pause at 6.2 seconds.
		long totalTime = timeRemaining;
		long interval = 100;

		// Ticks arrive every 100 ms, fine enough for the progress bar to move in hundredths of the
		// ten seconds.
		timer = new CountDownTimer(totalTime, interval) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Cancelling from inside onTick is the only way a pause or cancel takes effect on
				// the timer, apart from onStop; timeRemaining keeps the value from the previous
				// tick.
				if (isPaused || isCanceled) {
					cancel();
				} else {
					// Integer division shows whole seconds rounded down: 6950 ms is displayed as
					// "6".
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					textView2.setText("");
					// Progress counts hundreds of milliseconds: 10000 gives 100 and 6950 gives 69,
					// so the bar falls from 100 toward 0 over ten seconds.
					int progress = (int) (millisUntilFinished / 100);
					progressBar.setProgress(progress);
					timeRemaining = millisUntilFinished;
				}
			}

			@Override
			public void onFinish() {
				// The whistle and the voice cue are independent, so either, both or neither may
				// play.
				if (sharedPref.getBoolean("pito", true)) {
					SoundPool.playWhistle(getApplicationContext());
				}
				if (sharedPref.getBoolean("voz", true)) {
					// Inside start(), ejercicio01 is the static name string, because the
					// LinearLayout local exists only inside onCreate; the first exercise is
					// announced as it begins.
					String text1 = ejercicio01;
					ttsManager.initQueue(text1);
				}
				progressBar.setProgress(0);
				Intent intent = new Intent(Dia08.this, ActivityFrags.class);
				Dia08.this.startActivity(intent);
				overridePendingTransition(0, 0);
				// Run after startActivity, this finishes this activity and those below it in the
				// same task, so backing out of ActivityFrags does not return here.
				finishAffinity();
			}
		};
		timer.start();
		// The start cue is queued on every press, including resumes after a pause.
		if (sharedPref.getBoolean("voz", true)) {
			String text2 = getResources().getString(R.string.start2);
			ttsManager.initQueue(text2); }
	}

	/**
	 * A bottom sheet-style dialog with the day's plan details, built and shown from its
	 * constructor.
	 */
	public class DialogInfo {
		DialogInfo(Context context) {
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			// A transparent window background leaves only the layout's own drawing visible; the
			// window fills the width, wraps its height, sits at the bottom and uses
			// DialogAnimation.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_info_planes_rutina);
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.getWindow().setGravity(Gravity.BOTTOM);

			// Filled from the static fields set in onCreate, so it shows whatever the last created
			// instance stored.
			TextView textDias = dialog.findViewById(R.id.textDia);
			textDias.setText(nDia);

			TextView textPlanes = dialog.findViewById(R.id.textPlanes);
			// Dia08.textPlanes and Dia08.textDesc are qualified because the local TextViews shadow
			// those static fields; textRutina and textCoach are not shadowed and need no prefix.
			textPlanes.setText(Dia08.textPlanes);

			TextView textDia = dialog.findViewById(R.id.textRutina);
			textDia.setText(textRutina);

			TextView textDesc = dialog.findViewById(R.id.textDesc);
			textDesc.setText(Dia08.textDesc);

			TextView textTime = dialog.findViewById(R.id.textTimeEx);
			textTime.setText(timeSerie);

			TextView textRest = dialog.findViewById(R.id.textTimeRest);
			textRest.setText(timePause);

			TextView textCoache = dialog.findViewById(R.id.textCoach);
			textCoache.setText(textCoach);

			Button buttonOk = dialog.findViewById(R.id.buttonOk);
			buttonOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss(); }; });
			dialog.show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Coming back resumes a countdown that leaving the screen paused.
		if (resumeOnStart) {
			// The flag is cleared before start() so that a later onStart, with no countdown left
			// to resume, does not restart it.
			resumeOnStart = false;
			start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
		// open the routine in the background.
		if (timer != null && !isPaused && !isCanceled) {
			// Only a countdown that was started and is neither paused nor cancelled gets flagged
			// for resume.
			resumeOnStart = true;
		}
		// The timer is cancelled directly here instead of waiting for the next tick, so nothing
		// more runs while the screen is hidden.
		isPaused = true;
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		// The flag stops a running timer on its next tick. This activity is then finished and
		// Plan1Est opened in its place, instead of using the default back behaviour.
		isCanceled = true;
		finish();
		startActivity(new Intent(Dia08.this, Plan1Est.class));
	}
}
