/*
 * Runs the timed screen for the ninth exercise. It takes the name, description, GIF and video from
 * M3_1Activity's static fields and counts down M3_1Activity.timeSerie seconds. Timer ticks update
 * the label, the progress bar and timeRemaining until isPaused or isCanceled makes the timer
 * cancel itself. Pause, the info panel and onPause only raise isPaused, and continue builds a new
 * timer from timeRemaining. When the count finishes or an arrow is pressed, the fragment may
 * whistle and announce, then puts P9 or P10 in its place in R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.exercise;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.M3_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.p.P9;

public class M9 extends Fragment {

	private ProgressBar progressBar;
	private TextView textView;
	/**
	 * Seconds per series from M3_1Activity.timeSerie; used as duration * 1000 ms for the first
	 * timer and as duration * 10 in the progress formula.
	 */
	private int duration;
	String ejercicio;
	String desc;
	String gif;
	String video;
	String ejercicioNext;

	private GifImageView gifImageView;
	private SharedPreferences sharedPref;
	private TTSManager ttsManager = null;

	/**
	 * Tick callbacks poll this flag, and the first tick that sees it true cancels its timer,
	 * roughly within 100 ms.
	 */
	private boolean isPaused = false; // Agregar una variable booleana para controlar el estado de pausa
	private boolean isCanceled = false; // Agregar una variable booleana para controlar el estado de cancelación

	/**
	 * Updated only by ticks that run while not paused or canceled, and used as the starting length
	 * of the timer that continue creates.
	 */
	private long timeRemaining = 0; // Tiempo restante en milisegundos


	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

		ejercicio = M3_1Activity.ejercicio09;
		desc = M3_1Activity.desc09;
		gif = M3_1Activity.gif09;
		video = M3_1Activity.video09;
		ejercicioNext = M3_1Activity.ejercicio10;

		TextView txtTitulo = (TextView) root.findViewById(R.id.titulo);
		txtTitulo.setText(ejercicio);

		gifImageView = root.findViewById(R.id.gifImageView);
		Glide.with(this)
				.load(gif)
				.into(gifImageView);

		ImageView equip = (ImageView) root.findViewById(R.id.ejer9);
		equip.setImageResource(R.drawable.ic_tool_8);

		// Raw pixels, not dp, so the icon's real height changes with screen density.
		int desiredHeightInPixels = 100;
		ViewGroup.LayoutParams layoutParams = equip.getLayoutParams();
		layoutParams.height = desiredHeightInPixels;

// Agrega un OnClickListener al LinearLayout equip
		LinearLayout linearLayoutEquip = root.findViewById(R.id.info);

		// Captured by the listener as final values, so the detail intent carries what was read
		// here.
		final String titu = ejercicio;
		final String des = desc;
		final String g = gif;
		final String v = video;

		linearLayoutEquip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				isPaused = true; // Pausar el temporizador

				// Crea el Intent para iniciar DetailActCls cuando se hace clic en el LinearLayout
				Intent detailIntent = new Intent(getContext(), DetailActCls.class);
				// Extras are keyed titulo, desc, gif and video, and the receiving activity has to
				// use the same keys.
				detailIntent.putExtra("titulo", titu);
				detailIntent.putExtra("desc",des);
				detailIntent.putExtra("gif",g);
				detailIntent.putExtra("video",v);

				startActivity(detailIntent);
			}
		});

		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Recuperar el valor de timeSerie desde M3_1Activity
		String serie = M3_1Activity.timeSerie;
		// parseInt throws NumberFormatException if timeSerie is not a plain decimal integer; for
		// example, "45" gives 45 seconds.
		duration = Integer.parseInt(serie);

		ImageView continuar = root.findViewById(R.id.continuar);
		continuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.startAnimation();
				isPaused = false;
				isCanceled = false;

				// Crear un nuevo temporizador con el tiempo restante
				CountDownTimer newCountDownTimer = new CountDownTimer(timeRemaining, 100) {

					@Override
					public void onTick(long l) {
						if (!isPaused && !isCanceled) {
							// Actualizar el tiempo restante
							timeRemaining = l;
							textView.setText(String.valueOf(l / 1000));
							// Percent of time left: with duration 45, the first tick near 45,000
							// gives 45,000 / 450 = 100, and 9,000 gives 20.
							int progresoSimulado = (int) (l / (duration * 10));
							progressBar.setProgress(progresoSimulado);
						} else {
							// Cancelar el countdown si se ha pausado o cancelado
							cancel();
						}
					}

					@Override
					public void onFinish() {
						onCountdownFinish();
					}
				};

				// Iniciar el nuevo temporizador
				newCountDownTimer.start();

				if (sharedPref.getBoolean("voz", true)) {
					String weiter = getResources().getString(R.string.sn_weiter);
					// The resume phrase is spoken only if voz is on, which defaults to true.
					ttsManager.initQueue(weiter);
				}


			}
		});

		ImageView pausa = root.findViewById(R.id.pausa);
		pausa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				if (sharedPref.getBoolean("voz", true)) {
					String pause = getResources().getString(R.string.sn_pause);
					ttsManager.initQueue(pause);
				}
				// Only the flag changes; the timer stops on its next tick, and timeRemaining holds
				// the resume point.
				isPaused = true;
			}
		});

		ImageView prev = root.findViewById(R.id.left);
		prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused = true;
				// Both flags are raised so this fragment's timer stops after P9 takes its place.
				isCanceled = true;
				if (sharedPref.getBoolean("voz", true)) {
					String pausa = getResources().getString(R.string.pausa);
					ttsManager.initQueue(pausa + ejercicio);
				}
				// Going back loads P9 and announces the pausa phrase with the current exercise
				// name.
				loadFragment(new P9());
			}
		});

		ImageView next = root.findViewById(R.id.right);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				if (sharedPref.getBoolean("voz", true)) {
					String pausa = getResources().getString(R.string.pausa);
					ttsManager.initQueue(pausa + ejercicioNext);
				}
				// Matches the end of the countdown: announces the next exercise and loads P10.
				loadFragment(new P10());
			}
		});

		progressBar = root.findViewById(R.id.progressBar);
		// Flipped half a turn, so the bar shrinks the other way as progress drops from 100 to 0.
		progressBar.setRotation(180);


		textView = (TextView) root.findViewById(R.id.timer);

		// Created before any click handler can use it, since clicks only arrive after this view
		// has been returned and shown.
		ttsManager = new TTSManager();
		ttsManager.init(getContext());

		// Started after textView and progressBar are assigned, because each tick writes to both of
		// them.
		new CountDownTimer(duration * 1000, 100) {

			@Override
			public void onTick(long l) {
				if (!isPaused && !isCanceled) { // Verificar si no está pausado ni cancelado
					// Actualizar el tiempo restante
					timeRemaining = l;
					// Whole seconds, truncated: 4,999 ms shows 4.
					textView.setText(String.valueOf(l / 1000));
					int progresoSimulado = (int) (l / (duration * 10));
					progressBar.setProgress(progresoSimulado);
				} else {
					// Cancelar el countdown si se ha pausado o cancelado
					cancel();
				}
			}

			@Override
			public void onFinish() {
				onCountdownFinish();
			}

		}.start();

		return root;

	}

	@Override
	public void onStart() {
		super.onStart();
		// Restarts the GIF only; the timer stays stopped until continue is pressed.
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
		// This flag is not cleared when the fragment returns, so continue is the only way to
		// resume the count.
		isPaused = true; // Pausar el temporizador cuando se oculta el fragmento
	}

	/**
	 * On timer end, resets the bar to 0, whistles if pito is on (default true), speaks pausa plus
	 * the next exercise if voz is on (default true), then loads P10.
	 */
	private void onCountdownFinish() {
		progressBar.setProgress(0);

		if (sharedPref.getBoolean("pito", true)) {
			SoundPool.playWhistle(getContext());
		}

		if (sharedPref.getBoolean("voz", true)) {
			String pause = getResources().getString(R.string.pausa);
			ttsManager.initQueue(pause + ejercicioNext);
		}

		// Cargar el siguiente fragmento
		loadFragment(new P10());
	}

	/**
	 * Swaps the fragment in R.id.content_main and commits. getActivity() is dereferenced, so the
	 * fragment must be attached.
	 */
	public void loadFragment(Fragment fragment) {
		FragmentTransaction transaction =
				getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_main, fragment);
		transaction.commit();
	}

}
