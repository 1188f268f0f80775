package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.exercises;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.pause.StretchPauseExercise2Fragment;

/**
 * First exercise of the day: runs a countdown of Dia10.timeSerie seconds, then plays the cues and
 * replaces itself with StretchPauseExercise2Fragment.
 */
public class ExerciseFragment extends Fragment {

	private TextView textView;
	String ejercicio, desc, gif, video, ejercicioNext;

	private ProgressBar progressBar;
	private int duration;

	private SharedPreferences sharedPref;

	/**
	 * Stays null until the end of onCreateView. Every voice cue goes through it.
	 */
	private TTSManager ttsManager = null;

	private GifImageView gifImageView;

	private boolean isPaused = false;

	private boolean isCanceled = false;

	/**
	 * Milliseconds left when the timer last ticked; "continuar" resumes from this value instead of
	 * the full duration.
	 */
	private long timeRemaining = 0;

	/**
	 * Reads exercise 01 data from the Dia10 statics, wires the controls and starts the first timer
	 * as soon as the view is created, with no press on continuar.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

		TextView titulo;
		ImageView ejer1;
		ejercicio = Dia10.ejercicio01;
		desc = Dia10.desc01;
		gif = Dia10.gif01;
		video = Dia10.video01;
		ejercicioNext = Dia10.ejercicio02;
		titulo = (TextView)view.findViewById(R.id.titulo);
		titulo.setText(ejercicio);


		gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
		Glide.with(this)
				.load(gif)
				.into(gifImageView);

		// These copies are taken once, at view creation. The detail screen always gets exercise 01
		// even if the fields change later.
		final String titulo02 = ejercicio;
		final String descripcion02 = desc;
		final String gif02 = gif;
		final String video02 = video;

		ejer1 = (ImageView)view.findViewById(R.id.ejer1);
		ejer1.setImageResource(R.drawable.ic_tool_8);
		// Height is in pixels, not dp, so the icon's size depends on screen density.
		ejer1.getLayoutParams().height = 100;
		ejer1.getLayoutParams().height = 100;


		LinearLayout infoButton = (LinearLayout) view.findViewById(R.id.info);
		infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gifImageView.stopAnimation();
				// Opening the detail screen pauses the timer. The user has to press continuar on
				// return.
				isPaused = true;
				Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", titulo02);
				intent.putExtra("desc", descripcion02);
				intent.putExtra("gif", gif02);
				intent.putExtra("video", video02);
				startActivity(intent);
			}
		});


		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

		// The duration in seconds must be a plain integer string, or parseInt throws while the
		// view is being created.
		duration = Integer.parseInt(Dia10.timeSerie);

		ImageView btnContinuar = (ImageView) view.findViewById(R.id.continuar);
		btnContinuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				gifImageView.startAnimation();

				isPaused = false;
				isCanceled = false;


				// If pressed before the first tick this is 0, so the new timer finishes at once
				// and moves straight to StretchPauseExercise2Fragment.
				long durationInMillis = timeRemaining;
				new CountDownTimer(durationInMillis,100) {

					@Override
					public void onTick(long millisUntilFinished) {

						// Paused or cancelled timers stop themselves on their next tick; nothing
						// else keeps a handle to them.
						if(isPaused || isCanceled) {
							cancel();
						}

						else  {
							// Actualizar el tiempo en el TextView
							textView.setText(String.valueOf(millisUntilFinished / 1000));

							// Actualizar el estado de la barra de progreso
							int progress = (int) (millisUntilFinished / (duration * 10));
							// Example: duration 30 with 15000 ms left gives 15000 / 300 = 50, and
							// a full timer gives 100. A duration of 0 would divide by zero here.
							progressBar.setProgress(progress);
							// Only updated on live ticks. A resume starts from the value of the
							// last displayed tick.
							timeRemaining = millisUntilFinished;
						}
					}

					@Override
					public void onFinish() {
						onCountdownFinish();
					}
				}.start();

				// Voice cues are on unless "voz" is stored as false.
				if (sharedPref.getBoolean("voz", true)) {

					String text = getResources().getString(R.string.sn_weiter);
					ttsManager.initQueue(text);
				}


			}
		});

		ImageView btnPausa = (ImageView) view.findViewById(R.id.pausa);
		btnPausa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gifImageView.stopAnimation();
				if (sharedPref.getBoolean("voz", true)) {

					String text = getResources().getString(R.string.sn_pause);
					ttsManager.initQueue(text);
				}

				isPaused = true;
			}
		});

		//// boton left
		ImageView btnLeft = (ImageView) view.findViewById(R.id.left);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gifImageView.stopAnimation();
				if (sharedPref.getBoolean("voz", true)) {

					String text = getResources().getString(R.string.sn_pause);
					ttsManager.initQueue(text);
				}

				isPaused = true;
			}
		});

		/////boton right
		ImageView btnRight = (ImageView) view.findViewById(R.id.right);
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Both flags are set so the running timer cancels itself on its next tick instead
				// of firing onFinish and loading StretchPauseExercise2Fragment a second time.
				isPaused = true;

				isCanceled = true;

				if (sharedPref.getBoolean("voz", true)) {
					String text = getResources().getString(R.string.pausa);
					// The pause string is followed directly by the next exercise name, so any
					// space between them must come from the string resource.
					ttsManager.initQueue(text + ejercicioNext);
				}

				Fragment fragment = new StretchPauseExercise2Fragment();
				loadFragment(fragment);

			}
		});

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		// Rotating by 180 makes the bar drain from the opposite side as progress counts down to 0.
		progressBar.setRotation(180);

		textView = (TextView) view.findViewById(R.id.timer);

		// Created after the buttons are wired but before any can be tapped; the button handlers
		// assume it is not null.
		ttsManager = new TTSManager();
		ttsManager.init(getContext());

		// Example: timeSerie "30" gives 30000 ms, ticking every 100 ms.
		long durationInMillis = duration * 1000;
		// duration * 1000 is computed as an int before widening. It overflows for more than
		// 2147483 seconds.
		new CountDownTimer(durationInMillis,100) {
			@Override
			public void onTick(long millisUntilFinished) {

				if(isPaused || isCanceled) {
					cancel();
				}

				else {
					// Actualizar el tiempo en el TextView
					textView.setText(String.valueOf(millisUntilFinished / 1000));

					// Actualizar el estado de la barra de progreso
					int progress = (int) (millisUntilFinished / (duration * 10));
					progressBar.setProgress(progress);
					timeRemaining = millisUntilFinished;
				}
			}

			@Override
			public void onFinish() {
				onCountdownFinish();
			}
		}.start();

		return view;
	}


	public void onStart(){
		super.onStart();
		// Only the GIF restarts here. The timer stays paused since onPause set isPaused.
		gifImageView.startAnimation();
	}


	public void onStop(){
		super.onStop();
		gifImageView.stopAnimation();
	}

	public void onPause(){
		super.onPause();
		gifImageView.stopAnimation();
		// Leaving the screen pauses the timer. It only resumes when the user presses "continuar".
		isPaused = true;
	}

	/**
	 * Runs when a timer finishes without being paused or cancelled. The whistle and voice are each
	 * on by default unless their preference is false.
	 */
	private void onCountdownFinish() {
		// Forces the bar empty, because the last tick can leave a small nonzero value.
		progressBar.setProgress(0);
		if (sharedPref.getBoolean("pito", true)) {
			SoundPool.playWhistle(getContext());
		}

		if (sharedPref.getBoolean("voz", true)) {
			String text = getResources().getString(R.string.pausa);
			ttsManager.initQueue(text + ejercicioNext);
		}

		// Cargar el siguiente fragmento.
		Fragment nextFragment = new StretchPauseExercise2Fragment();
		// This always goes to StretchPauseExercise2Fragment, the same target as the right button.
		loadFragment(nextFragment);
	}


	/**
	 * Uses the host activity's manager so StretchPauseExercise2Fragment replaces this fragment in the
	 * same container;
	 * getActivity() must not be null here.
	 */
	public void loadFragment(Fragment fragment) {
		// create a FragmentManager
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// create a FragmentTransaction to begin the transaction and replace the Fragment
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		// replace the FrameLayout with new Fragment
		fragmentTransaction.replace(R.id.content_main, fragment);
		// save the changes
		fragmentTransaction.commit();
	}


}
