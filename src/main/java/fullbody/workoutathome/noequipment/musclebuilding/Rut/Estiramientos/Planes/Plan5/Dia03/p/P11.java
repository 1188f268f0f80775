/*
 * Runs the rest countdown shown before exercise 11: it reads the exercise texts, gif URL, video
 * and pause length from static Dia03 fields, shows the title and animated gif, and ticks every 100
 * ms to update a seconds label and a progress bar. On finishing it can whistle and speak the
 * exercise name, then replaces itself with M11 in R.id.content_main. Pause, info, back and next
 * only set the shared isPaused and isCanceled flags, and the timer cancels itself when it sees
 * them on its next tick. Continue starts a fresh timer from timeRemaining.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.w.M11;

public class P11 extends Fragment {
	private TextView textView;
	private ProgressBar progressBar;
	/**
	 * Pause length in seconds from Dia03.timePause; it sets both the initial countdown length and
	 * the progress divisor duration * 10.
	 */
	private int duration;
	private TTSManager ttsManager = null;
	private SharedPreferences sharedPref;

	/**
	 * Read by both timers on every tick and written by every button and by onPause; a set flag
	 * stops a timer only at its next tick, up to 100 ms later.
	 */
	private boolean isPaused = false;
	private boolean isCanceled = false;
	/**
	 * Updated on each tick that is not cancelled; continue resumes from it, and it stays 0 if no
	 * tick has run yet.
	 */
	private long timeRemaining = 0;
	String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo,ejercicio0Name;
	private GifImageView gifImageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
				container, false);
		// ejercicio0Name holds the previous entry (ejercicio10), spoken by the back button; the
		// rest describe exercise 11.
		ejercicio0Name = Dia03.ejercicio10;
		ejercicioName = Dia03.ejercicio11;
		ejercicioDesc = Dia03.desc11;
		ejercicioGif = Dia03.gif11;
		ejercicioVideo = Dia03.video11;

		TextView titulo = view.findViewById(R.id.titulo);
		titulo.setText(ejercicioName);


		// Configurar el GifImageView
		gifImageView = view.findViewById(R.id.gifImageView);

		// Cargar la URL del GIF usando Glide
		Glide.with(this)
				.load(ejercicioGif)
				.into(gifImageView);

		ImageView ejerImage = view.findViewById(R.id.ejer11);
		ejerImage.setImageResource(R.drawable.ic_ejercicios);
		int colorRojoDark = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
		// SRC_IN tints only the icon's opaque pixels with the dark red color.
		ejerImage.setColorFilter(colorRojoDark, PorterDuff.Mode.SRC_IN);
		// This height is in raw pixels, not density-independent units.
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
				// The countdown halts while the details screen is shown and is not restarted on
				// return; the user must press continue.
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

		// Throws NumberFormatException when the stored pause time is not an integer string.
		duration = Integer.parseInt(Dia03.timePause);

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		// The 180 degree rotation flips the bar, so it drains toward the opposite end.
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
				// isCanceled is set with isPaused so the old timer cancels instead of later
				// calling loadFragment a second time.
				isCanceled = true;
				if (sharedPref.getBoolean("voz", true)) {
					String speech = ejercicio0Name;
					ttsManager.initQueue(speech);
				}
				// Back speaks the previous exercise's name and shows M10.
				loadFragment(new M10());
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
				// Next speaks this exercise's name and shows M11 right away.
				loadFragment(new M11());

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
				// The flags are cleared first, since a tick that still saw either flag would
				// cancel the new timer immediately.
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
							// With duration 20 the divisor is 200: 20000 ms gives 100 and 5000 ms
							// gives 25, so the value falls from 100 toward 0.
							int progress = (int) (millisUntilFinished / (duration * 10));
							progressBar.setProgress(progress);
							timeRemaining = millisUntilFinished;  // Actualizar el tiempo restante
						}
					}

					@Override
					public void onFinish() {
						// A resumed countdown moves on silently, without the whistle or speech of
						// the first timer.
						loadFragment(new M11());
					}
				}.start();
			}
		});

		// The first countdown starts during view creation, so it runs even before onStart starts
		// the gif.
		new CountDownTimer(countdownDuration, countdownInterval) {

			@Override
			public void onTick(long millisUntilFinished) {
				if (isCanceled || isPaused) {
					// Si canceled o pausado, detener el temporizador
					cancel();
				} else {
					// Seconds are truncated, so 1999 ms shows 1.
					int sec = (int)(millisUntilFinished / 1000);
					textView.setText(String.valueOf(sec));
					int progress = (int) (millisUntilFinished / (duration * 10));
					progressBar.setProgress(progress);
					timeRemaining = millisUntilFinished;  // Actualizar el tiempo restante
				}
			}

			@Override
			public void onFinish() {
				// Both the "pito" and "voz" preferences default to true when never set.
				if (sharedPref.getBoolean("pito", true)) {
					SoundPool.playWhistle(getContext());
				}
				if (sharedPref.getBoolean("voz", true)) {
					String speech = ejercicioName;
					ttsManager.initQueue(speech);
				}
				progressBar.setProgress(0);
				loadFragment(new M11());
			}
		}.start();


		return view;
	}


	@Override
	public void onStart() {
		super.onStart();
		// Only the gif restarts; a countdown stopped by onPause stays stopped until continue.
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
		// Going to the background pauses the countdown like the pause button, via its next tick.
		isPaused = true;
	}

	/**
	 * Replaces the fragment in R.id.content_main; this needs the fragment attached so
	 * getActivity() is not null, and the commit runs asynchronously.
	 */
	public void loadFragment(Fragment fragment ) {
		// Reemplazar el fragmento actual con el nuevo fragmento
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.content_main, fragment);
		fragmentTransaction.commit();
	}

}
