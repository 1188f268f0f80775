/*
 * Runs one timed exercise step: it takes the tenth exercise's title, description, gif and video
 * from static fields of Dia06, shows the title and gif, and counts down Dia06.timeSerie seconds. A
 * CountDownTimer ticks every 100 ms, updates the seconds label and progress bar, and saves the
 * remaining time in timeRemaining. The pause, info, previous and next buttons and onPause do not
 * stop the timer directly; they set isPaused or isCanceled, and the next tick sees the flag and
 * cancels the timer. The continue button starts a fresh timer from timeRemaining. When a countdown
 * runs out, onCountdownFinish plays the whistle and voice cues and puts P11 into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.exercise;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.p.P11;

public class ExerciseFragment10 extends Fragment {

	private SharedPreferences sharedPref; // Lee aqui el estado del pito y las voz (Enable|Disable)
	private GifImageView gifImageView;
	private TTSManager ttsManager = null;
	private ProgressBar progressBar;
	private TextView textView;
	/**
	 * Set by the pause, info, previous and next buttons and by onPause. Any running timer checks
	 * it on every tick and cancels itself, so a pause takes effect within about one 100 ms tick.
	 */
	private boolean isPaused = false;
	/**
	 * Set only by the previous and next buttons. Like isPaused, it makes the next tick cancel the
	 * timer, and continue clears it again.
	 */
	private boolean isCanceled = false;
	/**
	 * Milliseconds still left, stored on each live tick; continue resumes from this value, not
	 * from the full duration.
	 */
	private long timeRemaining = 0;
	/**
	 * Exercise length in seconds, parsed from Dia06.timeSerie; it also scales the progress value
	 * in onTick.
	 */
	private int duration;

	String ejercicio, ejercicioNext;
	String desc, gif, video;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

		// These static fields fix which exercise this fragment shows; ejercicioNext names the
		// following exercise, used in the spoken cues.
		ejercicio = Dia06.ejercicio10;
		desc = Dia06.desc10;
		gif = Dia06.gif10;
		video = Dia06.video10;

		ejercicioNext = Dia06.ejercicio11;
		TextView titulo = view.findViewById(R.id.titulo);
		titulo.setText(ejercicio);

//		DIALOG PARA LAS ESPECIFICACIONES DEL EJERCICIO

		gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

		// Glide loads the gif reference into the view; the animation itself is started and stopped
		// separately through startAnimation and stopAnimation.
		Glide.with(this).load(gif).into(gifImageView);

		// Final copies so the anonymous info listener can capture them.
		final String msjTitulo = ejercicio;

		final String msjDesc = desc;

		final String msjGif = gif;

		final String msjVideo = video;

		ImageView fotoHeader = (ImageView) view.findViewById(R.id.ejer10);

		fotoHeader.setImageResource(R.drawable.ic_tool_8);
		// Layout-param heights are in pixels, so the header is 100 px tall whatever the screen
		// density.
		fotoHeader.getLayoutParams().height = 100;

		LinearLayout layoutInfo = (LinearLayout) view.findViewById(R.id.info);
		layoutInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				gifImageView.stopAnimation();

				//Detener el timer
				isPaused = true;

				// Pausing first lets the countdown cancel itself on its next tick while the detail
				// screen is open; the user resumes with continue. The four extras carry this
				// exercise's data to DetailActCls.
				Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", msjTitulo);
				intent.putExtra("desc", msjDesc);
				intent.putExtra("gif", msjGif);
				intent.putExtra("video", msjVideo);
				startActivity(intent);
			}
		});

//		END DIALOG PARA LAS ESPECIFICACIONES DEL EJERCICIO

		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

		// Throws NumberFormatException unless timeSerie is an integer string; duration must also
		// be positive, because onTick divides by duration * 10.
		duration = Integer.parseInt(Dia06.timeSerie);

		ImageView continuar = view.findViewById(R.id.continuar);
		continuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gifImageView.startAnimation();
				isPaused = false;
				isCanceled = false;

				// Resumes from the last live tick. For example, pausing a 30 s exercise with
				// 12,400 ms left starts a new 12.4 s countdown here.
				long totalMillils = timeRemaining;
				new CountDownTimer(totalMillils, 100) {

					@Override
					public void onTick(long millisUntilFinished) {
						if (!isPaused && !isCanceled) {
							textView.setText(String.valueOf(millisUntilFinished / 1000));
							// duration * 10 is the total milliseconds divided by 100, so this maps
							// the remaining time onto 0 to 100. For 30 s: 15,000 / 300 = 50.
							int progress = (int) (millisUntilFinished / (duration * 10));
							progressBar.setProgress(progress);
							timeRemaining = millisUntilFinished;
						} else {
							// A set flag ends this timer here; its remaining time was already
							// stored on the previous tick.
							cancel();
						}
					}

					@Override
					public void onFinish() {
						// Termin el contador
						onCountdownFinish();
					}
				}.start();

				// Voice prompts are on unless the "voz" preference is stored as false.
				if (sharedPref.getBoolean("voz", true)) {
					String texto = getResources().getString(R.string.sn_weiter);
					ttsManager.initQueue(texto);
				}
			}
		});


		ImageView detener = view.findViewById(R.id.pausa);
		detener.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gifImageView.stopAnimation();

				if (sharedPref.getBoolean("voz", true)) {
					String texto = getResources().getString(R.string.sn_pause);
					ttsManager.initQueue(texto);
				}

				// The flag, not a direct cancel, stops the timer at its next tick.
				isPaused = true;
			}
		});

//		PREVIEW

		ImageView ejercicioAnterior = (ImageView)view.findViewById(R.id.left);
		ejercicioAnterior.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Setting both flags makes the running timer cancel itself on its next tick,
				// before this fragment is replaced.
				isPaused = true;
				isCanceled = true;

				if (sharedPref.getBoolean("voz", true)) {
					String texto = getResources().getString(R.string.pausa);
					ttsManager.initQueue(texto + ejercicio);
				}

				// Replaces this fragment with P10 and speaks the pausa string followed by this
				// exercise's name.
				loadFragment(new P10());
			}
		});

//		ENDPREVIEW

//		NEXT
		ImageView ejercicioSiguiente = (ImageView)view.findViewById(R.id.right);
		ejercicioSiguiente.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {

				isPaused = true;
				isCanceled = true;

				if (sharedPref.getBoolean("voz", true)) {
					String texto = getResources().getString(R.string.pausa);
					ttsManager.initQueue(texto + ejercicioNext);
				}
				// Same stop as the previous button, but it moves on to P11 and announces the next
				// exercise.
				loadFragment(new P11());
			}
		});
//		ENDNEXT

		progressBar = view.findViewById(R.id.progressBar);
		// Rotated 180 degrees so the bar fills from the opposite end.
		progressBar.setRotation(180);
		textView = view.findViewById(R.id.timer);

//		individual timer exercise
		ttsManager = new TTSManager();
		// Created after the listeners are registered, but before any of them can run, because
		// clicks arrive only after the view is returned; the ticks and listeners all use it.
		ttsManager.init(getContext());

		// Converts seconds to milliseconds: a timeSerie of "30" gives 30,000 ms, ticked every 100
		// ms.
		long totalMilliseconds = duration * 1000;

		new CountDownTimer(totalMilliseconds, 100) {

			@Override
			public void onTick(long millisUntilFinished) {

				if (!isPaused && !isCanceled) {
					// Integer division floors the label: 29,950 ms shows 29.
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					int progress = (int) (millisUntilFinished / (duration * 10));
					progressBar.setProgress(progress);
					timeRemaining = millisUntilFinished;
				} else {
					cancel();
				}
			}

			@Override
			public void onFinish() {
				// Termin el contador
				onCountdownFinish();
			}
		}.start();
//		individual timer exercise
		return view;
	}
	@Override
	public void onStart(){
		super.onStart();
		// Only the gif restarts here. After onPause the countdown stays stopped until continue is
		// pressed.
		gifImageView.startAnimation();
	}

	@Override
	public void onStop() {
		super.onStop();
		gifImageView.stopAnimation();
	}
	@Override
	public void onPause(){
		super.onPause();
		gifImageView.stopAnimation();
		// Leaving the foreground sets isPaused, so the timer cancels itself on its next tick.
		isPaused = true;
	}

	private void onCountdownFinish() {
		progressBar.setProgress(0); // Reset the progress bar to 0

		// The whistle plays unless the "pito" preference is stored as false.
		if (sharedPref.getBoolean("pito", true)) {
			SoundPool.playWhistle(getContext());
		}

		if (sharedPref.getBoolean("voz", true)) {
			String texto = getResources().getString(R.string.pausa);
			ttsManager.initQueue(texto + ejercicioNext);
		}

		// The end of the countdown leads to P11, the same target as the next button.
		loadFragment(new P11());
	}

	public void loadFragment(Fragment fragment) {
		// Replaces whatever fills content_main in the host activity; the fragment must be attached
		// so that getActivity() is non-null, and the transaction is not added to the back stack.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_main, fragment);
		transaction.commit();
	}
}
