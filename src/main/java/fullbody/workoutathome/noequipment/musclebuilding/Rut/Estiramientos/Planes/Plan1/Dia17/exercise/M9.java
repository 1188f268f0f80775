/*
 * Runs the ninth timed step of the day's routine. It loads this step's texts and GIF from Dia17,
 * then starts a countdown of timeSerie seconds. When the countdown runs out, it whistles and
 * announces the next exercise, then moves on. The pause, continue, previous and next buttons share
 * the isPaused, isCanceled and timeRemaining fields with the timer callbacks. A timer stops by
 * cancelling itself on a tick where a flag is set. A resume starts a new timer from the last
 * remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.p.P9;

public class M9 extends Fragment {
	/**
	 * Filled from Dia17's entries for steps 09 and 10 when the view is created.
	 */
	String ejercicio, desc, gif, video, ejercicioNext;

	private TTSManager ttsManager = null;
	private ProgressBar progressBar;
	private TextView textView;
	private int duration;
	private SharedPreferences sharedPref;
	private boolean isPaused = false;
	/**
	 * Set only by the left and right buttons, together with isPaused, so the old timer dies before
	 * the screen is swapped.
	 */
	private boolean isCanceled = false;
	/**
	 * Holds the millisecond count of the latest tick; the continue button's timer starts from it.
	 */
	private long timeRemaining = 0;

	private GifImageView gifImageView;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


		ejercicio = Dia17.ejercicio09;
		desc = Dia17.desc09;
		gif = Dia17.gif09;
		video = Dia17.video09;
		ejercicioNext = Dia17.ejercicio10;


		TextView titulo = view.findViewById(R.id.titulo);
		titulo.setText(ejercicio);
// Obtén una referencia al ImageView en tu vista
		gifImageView = view.findViewById(R.id.gifImageView);
// Utiliza Glide para cargar el GIF en el ImageView
		Glide.with(this).load(gif).into(gifImageView);

		//Mostrar imagen ejercicio Actual
		String titu = ejercicio;
		// The info listener captures these copies, so the detail screen receives the values
		// present at view creation.
		String des = desc;
		String g = gif;
		String v = video;
		ImageView ejerImage = view.findViewById(R.id.ejer9);
		ejerImage.setImageResource(R.drawable.ic_tool_8);


		// Height is set in raw pixels through the layout params.
		ejerImage.getLayoutParams().height = 100;


		LinearLayout info = view.findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				// The detail activity covers this screen, so the countdown is paused here as well
				// as in onPause.
				isPaused = true;

				// Iniciar la nueva Activity y pasar los datos como extras
				Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", titu);
				intent.putExtra("desc", des);
				intent.putExtra("gif", g);
				intent.putExtra("video", v);
				startActivity(intent);

			}
		});


		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


		// parseInt fails on any non-numeric timeSerie; a value of 0 would make the divisor
		// duration * 10 zero in every tick.
		duration = Integer.parseInt(Dia17.timeSerie);


		ImageView gowo = view.findViewById(R.id.continuar);
		gowo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.startAnimation();
				isPaused = false;
				isCanceled = false;

				// A cancelled timer is discarded; resuming creates a fresh one sized to what was
				// left.
				long timeToContinue = timeRemaining;

				CountDownTimer timer = new CountDownTimer(timeToContinue, 100) {
					public void onTick(long millisUntilFinished) {
						if (isPaused || isCanceled) {
							cancel();
							return;
						}

						textView.setText(String.valueOf(millisUntilFinished / 1000));

						// millisUntilFinished / (duration * 10) gives percent remaining: with
						// duration 20, 5000 ms left yields 5000 / 200 = 25.
						int progress = (int) (millisUntilFinished / (duration * 10));
						progressBar.setProgress(progress);

						timeRemaining = millisUntilFinished;
					}

					public void onFinish() {
						// Acción a realizar cuando se termina el contador
						onCountdownFinish();
					}
				};

				timer.start();

				if (sharedPref.getBoolean("voz", true)) {
					String texto = getResources().getString(R.string.sn_weiter);
					ttsManager.initQueue(texto);
				}
			}
		});

		ImageView stop = view.findViewById(R.id.pausa);
		stop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				gifImageView.stopAnimation();
				if (sharedPref.getBoolean("voz", true)) {
					String texto = (getResources().getString(R.string.sn_pause));
					ttsManager.initQueue(texto);
				}
				// The flag takes effect on the next tick, when the running timer cancels itself.
				isPaused = true;
			}
		});

// Configura el OnClickListener para el botón "left"
		ImageView left = view.findViewById(R.id.left);
		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				isPaused = true;
				// Cancelling before the swap keeps this step's timer from reaching
				// onCountdownFinish and loading P10 over the new screen.
				isCanceled = true;
				if (sharedPref.getBoolean("voz", true)) {
					String texto = (getResources().getString(R.string.pausa));
					String ejer = ejercicio;
					ttsManager.initQueue(texto + ejer);
				}
				// Returns to the step shown by P9 and announces this step's own name.
				loadFragment(new P9());
			}
		});

// Configura el OnClickListener para el botón "right"
		ImageView right = view.findViewById(R.id.right);
		right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				if (sharedPref.getBoolean("voz", true)) {
					String texto = (getResources().getString(R.string.pausa));
					String ejerNext = ejercicioNext;
					ttsManager.initQueue(texto + ejerNext);
				}
				// Moves ahead to P10 and announces the next exercise.
				loadFragment(new P10());
			}
		});



		progressBar = view.findViewById(R.id.progressBar);
		// Flipped 180 degrees so the bar empties from the opposite side as the percentage falls.
		progressBar.setRotation(180);
		textView = view.findViewById(R.id.timer);
		ttsManager = new TTSManager();
		// Created before the first timer starts, because onFinish and the buttons speak through
		// it.
		ttsManager.init(getContext());

		// Computed as an int, then widened; 45 seconds becomes 45000 ms, ticking every 100 ms.
		long millisInFuture = duration * 1000; // Duración total en milisegundos
		long interval = 100; // Intervalo de actualización en milisegundos

		CountDownTimer timer = new CountDownTimer(millisInFuture, interval) {
			public void onTick(long millisUntilFinished) {
				if (isPaused || isCanceled) {
					cancel();
					return;
				}

				textView.setText(String.valueOf(millisUntilFinished / 1000));
				int progress = (int) (millisUntilFinished / (duration * 10));
				progressBar.setProgress(progress);

				timeRemaining = millisUntilFinished;
			}

			public void onFinish() {
				// Acción a realizar cuando se termina el contador
				onCountdownFinish();
			}
		};

		timer.start();

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Restarts only the GIF; the timer waits for the continue button.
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
		// Leaving the foreground marks the step paused, so the countdown stops instead of
		// finishing unseen.
		isPaused = true;
	}

	private void onCountdownFinish() {
		// El contador ha terminado
		progressBar.setProgress(0);

		// Both sound settings default to on when the keys have never been written.
		if (sharedPref.getBoolean("pito", true)) {
			SoundPool.playWhistle(getContext());
		}
		if (sharedPref.getBoolean("voz", true)) {
			String texto = (getResources().getString(R.string.pausa));
			String ejer = ejercicioNext;
			ttsManager.initQueue(texto + ejer);
		}
		// Same destination as the right button, so finishing and skipping lead to the same step.
		loadFragment(new P10());
	}

	/**
	 * getActivity() must be non-null here, so this works only while the fragment is attached.
	 */
	public void loadFragment(Fragment fragment) {
		// Obtén el FragmentManager
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

		// Crea una nueva transacción de Fragment
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		// Reemplaza el fragmento existente por el nuevo fragmento
		fragmentTransaction.replace(R.id.content_main, fragment);

		// Confirma la transacción
		fragmentTransaction.commit();
	}
}
