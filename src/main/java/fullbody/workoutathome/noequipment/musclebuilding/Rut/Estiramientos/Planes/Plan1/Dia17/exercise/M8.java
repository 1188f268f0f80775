/*
 * Runs one timed exercise step of the day's routine. It shows the exercise name and animation,
 * counts down the series time, and then hands over to the next step. Every timer reads the shared
 * isPaused and isCanceled flags on each tick and cancels itself once either is set. timeRemaining
 * keeps the last tick's value, so the continue button can start a fresh timer from there. All
 * moves to another step go through loadFragment, which replaces the content of R.id.content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.p.P9;

public class M8 extends Fragment {





	/**
	 * Texts for this step, copied from Dia17 in onCreateView; ejercicioNext is spoken when moving
	 * forward.
	 */
	String ejercicio, desc, gif, video, ejercicioNext;

	private TTSManager ttsManager = null;
	private ProgressBar progressBar;
	private TextView textView;
	private int duration;
	private SharedPreferences sharedPref;
	/**
	 * isPaused halts the countdown but keeps timeRemaining for a resume; isCanceled is set along
	 * with it when leaving the step.
	 */
	private boolean isPaused = false;
	private boolean isCanceled = false;
	/**
	 * Milliseconds left at the last tick, read by the continue button; it stays 0 until the first
	 * tick has run.
	 */
	private long timeRemaining = 0;

	private GifImageView gifImageView;




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);





		ejercicio = Dia17.ejercicio08;
		desc =  Dia17.desc08;
		gif =  Dia17.gif08;
		video =  Dia17.video08;
		ejercicioNext = Dia17.ejercicio09;




		TextView titulo = view.findViewById(R.id.titulo);
		titulo.setText(ejercicio);
// Obtén una referencia al ImageView en tu vista
		gifImageView = view.findViewById(R.id.gifImageView);
// Utiliza Glide para cargar el GIF en el ImageView
		Glide.with(this).load(gif).into(gifImageView);

		//Mostrar imagen ejercicio Actual
		String titu = ejercicio;
		// The info listener captures these local copies, so the extras hold the values read when
		// the view was built.
		String des = desc;
		String g = gif;
		String v = video;
		ImageView ejerImage = view.findViewById(R.id.ejer8);
		ejerImage.setImageResource(R.drawable.ic_tool_8);


		// LayoutParams height is in pixels, so this is 100 px on every screen density.
		ejerImage.getLayoutParams().height = 100;




		LinearLayout info = view.findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				// Opening the detail screen also stops the countdown, which cancels itself on its
				// next tick.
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



		// timeSerie must be a positive whole number of seconds: parseInt throws
		// NumberFormatException on other text, and zero would make the progress divisor zero.
		duration = Integer.parseInt(Dia17.timeSerie);


		ImageView gowo = view.findViewById(R.id.continuar);
		gowo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.startAnimation();
				isPaused = false;
				isCanceled = false;

				// Resuming builds a new timer for the remaining length, because a cancelled timer
				// is not restarted here.
				long timeToContinue = timeRemaining;

				CountDownTimer timer = new CountDownTimer(timeToContinue, 100) {
					public void onTick(long millisUntilFinished) {
						if (isPaused || isCanceled) {
							cancel();
							return;
						}

						textView.setText(String.valueOf(millisUntilFinished / 1000));

						// Progress is the percentage of time left: with duration 30, 15000 ms left
						// gives 15000 / 300 = 50.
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
				isPaused = true;
			}
		});

// Button Izaquierdo
		ImageView left = view.findViewById(R.id.left);
		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				isPaused = true;
				// Setting both flags makes the running timer cancel on its next tick, so it cannot
				// fire onCountdownFinish after this step is replaced.
				isCanceled = true;
				if (sharedPref.getBoolean("voz", true)) {
					String texto = (getResources().getString(R.string.pausa));
					String ejer = ejercicio;
					ttsManager.initQueue(texto + ejer);
				}
				loadFragment(new P8());
			}
		});

// Button Derecho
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
				loadFragment(new P9());
			}
		});


		// The timers use progressBar, textView and ttsManager, so these are set up before the
		// first start. The listeners read the fields only when tapped, so assigning them after the
		// listeners is enough.
		progressBar = view.findViewById(R.id.progressBar);
		progressBar.setRotation(180);
		textView = view.findViewById(R.id.timer);
		ttsManager = new TTSManager();
		ttsManager.init(getContext());

		// duration * 1000 is computed as an int before it widens to long; 30 s gives 30000 ms.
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
		// Only the animation resumes here; the countdown stays halted until continue is pressed.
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
		// Pausing the fragment, for example while the detail activity is open, stops the timer on
		// its next tick.
		isPaused = true;
	}

	private void onCountdownFinish() {
		// El contador ha terminado
		progressBar.setProgress(0);
		// "pito" controls the whistle and "voz" the spoken announcement; both count as on when
		// never stored.
		if (sharedPref.getBoolean("pito", true)) {
			SoundPool.playWhistle(getContext());
		}

		if (sharedPref.getBoolean("voz", true)) {
			String texto = (getResources().getString(R.string.pausa));
			String ejer = ejercicioNext;
			ttsManager.initQueue(texto + ejer);
		}
		// Advances automatically to P9, the same target as the right button.
		loadFragment(new P9());
	}

	/**
	 * Needs the fragment to be attached, since getActivity() supplies the FragmentManager.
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
