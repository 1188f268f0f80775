/*
 * Runs the rest countdown shown before exercise 10: it reads the exercise texts, gif URL, video
 * and pause length from static Dia03 fields, shows the title and animated gif, and ticks a
 * countdown every 100 ms that updates a seconds label and a progress bar. When the countdown ends
 * it can whistle and speak the exercise name, then replaces itself with M10 in R.id.content_main.
 * The pause, info, back and next controls never stop the timer directly. They set the shared
 * isPaused and isCanceled flags, which the timer checks on its next tick. Continue starts a new
 * timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.exercise.M9;

public class P10 extends Fragment {
	private TextView textView;
	private ProgressBar progressBar;
	/**
	 * The rest length in seconds, parsed from Dia03.timePause; each tick divides by duration * 10
	 * to scale the progress bar.
	 */
	private int duration;
	private TTSManager ttsManager = null;
	private SharedPreferences sharedPref;

	/**
	 * Shared by every listener and both timers: a timer does not stop when a button is pressed,
	 * but sees isPaused or isCanceled on its next 100 ms tick and cancels itself there.
	 */
	private boolean isPaused = false;
	private boolean isCanceled = false;
	/**
	 * The last millisUntilFinished written by a running tick; the continue button starts its new
	 * timer from this value, and it stays 0 if no tick has run yet.
	 */
	private long timeRemaining = 0;
	String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo,ejercicio0Name;
	private GifImageView gifImageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
				container, false);
		// ejercicio0Name takes the previous entry (ejercicio09) so the back button can speak it;
		// the other four values describe exercise 10 and feed the title, gif and details screen.
		ejercicio0Name = Dia03.ejercicio09;
		ejercicioName = Dia03.ejercicio10;
		ejercicioDesc = Dia03.desc10;
		ejercicioGif = Dia03.gif10;
		ejercicioVideo = Dia03.video10;

		TextView titulo = view.findViewById(R.id.titulo);
		titulo.setText(ejercicioName);


		// Configurar el GifImageView
		gifImageView = view.findViewById(R.id.gifImageView);

		// Cargar la URL del GIF usando Glide
		Glide.with(this)
				.load(ejercicioGif)
				.into(gifImageView);

		ImageView ejerImage = view.findViewById(R.id.ejer10);
		ejerImage.setImageResource(R.drawable.ic_ejercicios);
		int colorRojoDark = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
		// SRC_IN keeps only the icon's opaque shape and paints it in the dark red color.
		ejerImage.setColorFilter(colorRojoDark, PorterDuff.Mode.SRC_IN);
		// Layout params height is in pixels, so the icon is 100 px tall whatever the screen
		// density.
		ejerImage.getLayoutParams().height = 100;

		String titu = ejercicioName;
		String des = ejercicioDesc;
		String gif = ejercicioGif;
		String video = ejercicioVideo;

		LinearLayout info = view.findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				// Pauses the countdown so time does not run while the details screen is open;
				// coming back does not restart it, only the continue button does.
				isPaused = true;
				Intent galleryIntent = new Intent(getContext(), DetailActCls.class);
				// Agregar datos al Intent
				galleryIntent.putExtra("titulo", titu);
				galleryIntent.putExtra("desc", des);
				galleryIntent.putExtra("gif", gif);
				galleryIntent.putExtra("video", video);

				// Iniciar la nueva actividad
				startActivity(galleryIntent);
			}
		});

		TextView textPausa = view.findViewById(R.id.textPausa);
		textPausa.setText(R.string.preparate);

		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

		// Integer.parseInt throws NumberFormatException if the stored pause time is not a plain
		// integer string.
		duration = Integer.parseInt(Dia03.timePause);

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		// Rotated 180 degrees, the bar is drawn flipped, so as progress falls it empties toward
		// the opposite end.
		progressBar.setRotation(180);
		textView = (TextView) view.findViewById(R.id.timer);

		ttsManager = new TTSManager();
		ttsManager.init(getContext());

		// Duración en milisegundos
		final long countdownDuration = duration * 1000;  // En milisegundos

		// Intervalo de actualización en milisegundos (100ms)
		final long countdownInterval = 100;

		// Configurar el botón de pausa
		ImageView btnPauseResume = view.findViewById(R.id.pausa);
		btnPauseResume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gifImageView.stopAnimation();
				isPaused = true;
				if (sharedPref.getBoolean("voz", true)) {
					String speech = getResources().getString(R.string.sn_pause);
					ttsManager.initQueue(speech);
				}
			}
		});

		// Configurar el botón de atrás
		ImageView icAtras = view.findViewById(R.id.left);
		icAtras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Manejo de la navegación
				isPaused = true;
				// Setting isCanceled as well as isPaused makes the running timer cancel on its
				// next tick, so its onFinish cannot fire a second navigation after this one.
				isCanceled = true;
				if (sharedPref.getBoolean("voz", true)) {
					String speech = ejercicio0Name;
					ttsManager.initQueue(speech);
				}
				// Going back speaks the previous exercise's name and shows M9.
				loadFragment(new M9());
			}
		});

		// Configurar el botón de siguiente
		ImageView icNext = view.findViewById(R.id.right);
		icNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Manejo de la navegación
				isPaused = true;
				isCanceled = true;
				if (sharedPref.getBoolean("voz", true)) {
					String speech = ejercicioName;
					ttsManager.initQueue(speech);
				}
				// Skipping ahead speaks this exercise's name and shows M10 at once, without
				// waiting for the countdown.
				loadFragment(new M10());

			}
		});

		// Configurar el botón de continuar
		ImageView btnCont = view.findViewById(R.id.continuar);
		btnCont.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (sharedPref.getBoolean("voz", true)) {
					String speech = getResources().getString(R.string.sn_weiter);
					ttsManager.initQueue(speech);
				}
				gifImageView.startAnimation();
				isPaused = false;
				// Both flags must be cleared before the new timer starts, or its first tick would
				// cancel it at once.
				isCanceled = false;  // Permitir la continuación del temporizador
				// Resumir el temporizador desde el tiempo restante
				long countdownDuration2 = timeRemaining;
				new CountDownTimer(countdownDuration2, countdownInterval) {

					@Override
					public void onTick(long millisUntilFinished) {
						if (isCanceled || isPaused) {
							// Si canceled o pausado, detener el temporizador
							cancel();
						} else {
							int sec = (int)(millisUntilFinished / 1000);
							textView.setText(String.valueOf(sec));
							// With duration 30 the divisor is 300, so 30000 ms gives progress 100,
							// 15000 ms gives 50, and the bar counts from 100 down toward 0.
							int progress = (int) (millisUntilFinished / (duration * 10));
							progressBar.setProgress(progress);
							timeRemaining = millisUntilFinished;  // Actualizar el tiempo restante
						}
					}

					@Override
					public void onFinish() {
						// Unlike the first timer, a resumed countdown that finishes moves on with
						// no whistle or speech.
						loadFragment(new M10());
					}
				}.start();
			}
		});

		// The initial countdown starts as soon as the view is created and runs for duration
		// seconds.
		new CountDownTimer(countdownDuration, countdownInterval) {

			@Override
			public void onTick(long millisUntilFinished) {
				if (isCanceled || isPaused) {
					// Si canceled o pausado, detener el temporizador
					cancel();
				} else {
					// Integer division truncates, so 2950 ms shows 2 and the final second shows 0.
					int sec = (int)(millisUntilFinished / 1000);
					textView.setText(String.valueOf(sec));
					int progress = (int) (millisUntilFinished / (duration * 10));
					progressBar.setProgress(progress);
					timeRemaining = millisUntilFinished;  // Actualizar el tiempo restante
				}
			}

			@Override
			public void onFinish() {
				// The whistle and the speech are each gated by their own preference, and both
				// count as on when the key is unset.
				if (sharedPref.getBoolean("pito", true)) {
					SoundPool.playWhistle(getContext());
				}
				if (sharedPref.getBoolean("voz", true)) {
					String speech = ejercicioName;
					ttsManager.initQueue(speech);
				}
				progressBar.setProgress(0);
				loadFragment(new M10());
			}
		}.start();


		return view;
	}


	@Override
	public void onStart() {
		super.onStart();
		// Only the gif restarts here; a countdown stopped by onPause stays stopped until continue
		// is pressed.
		gifImageView.startAnimation();

	}

	@Override
	public void onStop() {
		super.onStop();
		gifImageView.stopAnimation();
	}

	@Override
	public void onPause() {
		super.onPause();
		gifImageView.stopAnimation();
		// Leaving the screen pauses the countdown the same way the pause button does.
		isPaused = true;
	}

	/**
	 * Swaps whatever is in R.id.content_main for the given fragment; getActivity() must not be
	 * null, so the fragment must still be attached, and commit applies the change asynchronously.
	 */
	public void loadFragment(Fragment fragment ) {
		// Reemplazar el fragmento actual con el nuevo fragmento
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.content_main, fragment);
		fragmentTransaction.commit();
	}

}
