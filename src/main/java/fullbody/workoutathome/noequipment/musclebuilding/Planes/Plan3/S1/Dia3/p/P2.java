package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.workout.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before exercise 02 of this day; it counts down the pause and then opens M2.
 */
public class P2 extends Fragment {
	private TextView textView;
	private ProgressBar progressBar;
	private int duration;
	private TTSManager ttsManager = null;
	private SharedPreferences sharedPref;
	private boolean isPaused = false;
	private boolean isCanceled = false;
	private long timeRemaining = 0;
	private GifImageView gifImageView;

	String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
		
		ejercicio0Name = Dia03ActTime.ejercicio01;
		ejercicioName = Dia03ActTime.ejercicio02;
		ejercicioDesc = Dia03ActTime.desc02;
		ejercicioGif = Dia03ActTime.gif02;
		ejercicioVideo = Dia03ActTime.video02;
		
		
		TextView toolbarTitle = view.findViewById(R.id.titulo);
		toolbarTitle.setText(ejercicioName);
		
		gifImageView = view.findViewById(R.id.gifImageView);
		Glide.with(this).load(ejercicioGif).into(gifImageView);
		
		ImageView ejericio = view.findViewById(R.id.ejer2);
		ejericio.setImageResource(R.drawable.ic_ejercicios);
		ejericio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
		// The height is set in pixels. It marks the exercise 02 step indicator.
		ejericio.getLayoutParams().height = 100;
		
		// These final locals are captured by the detail click listener below.
		String title = ejercicioName;
		String desc = ejercicioDesc;
		String gif = ejercicioGif;
		String video = ejercicioVideo;
		
		LinearLayout detail = view.findViewById(R.id.info);
		detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				isPaused = true;
				
				// Lanza la nueva actividad y pasa los datos como extras
				Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", title); // titulo es una variable que contiene el titulo del ejercicio
				intent.putExtra("desc", desc); // desc es una variable que contiene la descripción del ejercicio
				intent.putExtra("gif", gif); // gif es una variable que contiene el GIF del ejercicio
				intent.putExtra("video", video); // video es una variable que contiene el video del ejercicio
				startActivity(intent);
			}
		});
		
		TextView textPausa = view.findViewById(R.id.textPausa);
		textPausa.setText(R.string.preparate);
		
		// Obtener SharedPreferences
		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		
		// Obtener duración de pausa
		duration = Integer.parseInt(Dia03ActTime.timePause);
		
		// Obtener ProgressBar y TextView
		progressBar = view.findViewById(R.id.progressBar);
		// Rotating the bar 180 degrees makes it drain in the opposite direction as progress falls.
		progressBar.setRotation(180);
		
		textView = view.findViewById(R.id.timer);
		
		// Inicializar TTSManager
		ttsManager = new TTSManager();
		ttsManager.init(getContext());
		
		// Iniciar timer
		long durationInMillis = duration * 1000;
		// Botón de pausa
		ImageView pausa = view.findViewById(R.id.pausa);
		pausa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				isPaused = true;
				// Anunciar la pausa por voz
				if (sharedPref.getBoolean("voz", true)) {
					String text = getResources().getString(R.string.sn_pause);
					ttsManager.initQueue(text);
				}
			}
		});
		
		// Botón de izquierda
		ImageView left = view.findViewById(R.id.left);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancelar timer actual
				isPaused = true;
				// isCanceled makes this fragment's timer stop itself on its next tick, because it
				// can still be ticking after the replace.
				isCanceled = true;
				if (sharedPref.getBoolean("voz", true)) {
					// ejercicio0Name holds the previous exercise (01), so its name is spoken
					// before going back to ExerciseFragment.
					String text = ejercicio0Name;
					ttsManager.initQueue(text);
				}
				// Reemplazar el fragmento actual por el ejercicio anterior
				loadFragment(new ExerciseFragment());
			}
		});
		
		// Botón de derecha
		ImageView right = view.findViewById(R.id.right);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancelar timer actual
				isPaused = true;
				isCanceled = true;
				if (sharedPref.getBoolean("voz", true)) {
					String text = ejercicioName;
					ttsManager.initQueue(text);
				}
				// Reemplazar el fragmento actual por el siguiente ejercicio
				loadFragment(new M2());
			}
		});
		
		// Botón de continuar
		ImageView continuar = view.findViewById(R.id.continuar);
		continuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Anunciar la continuación por voz
				if (sharedPref.getBoolean("voz", true)) {
					String text = getResources().getString(R.string.sn_weiter);
					ttsManager.initQueue(text);
				}
				// Cambiar estado de pausa y cancelación del timer
				gifImageView.startAnimation();
				isPaused = false;
				isCanceled = false;
				// Reiniciar timer con el tiempo restante
				CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
						if (!isPaused && !isCanceled) {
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
						// When a resumed timer ends, it loads the next fragment without the
						// whistle or voice cue that the first timer's onFinish plays.
						loadFragment(new M2());
					}
				};
				timer.start();
			}
		});
		
		// Iniciar timer el tiempo completo
		CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				// A pause or cancel does not stop this timer at once. The next tick, within 100
				// ms, calls cancel(). Only running ticks update timeRemaining, which is what
				// continuar resumes from.
				if (!isPaused && !isCanceled) {
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					// Progress is the percentage of the pause still left, from 100 down to 0. For
					// duration 30, 30000 / (30 * 10) = 100 at the start and 15000 / 300 = 50
					// halfway.
					int progress = (int) (millisUntilFinished / (duration * 10));
					progressBar.setProgress(progress);
					timeRemaining = millisUntilFinished;
				} else {
					cancel();
				}
			}
			
			@Override
			public void onFinish() {
				// "pito" and "voz" both default to true when the setting has never been saved.
				if (sharedPref.getBoolean("pito", true)) {
					SoundPool.playWhistle(P2.this.getContext());
				}
				if (sharedPref.getBoolean("voz", true)) {
					String text = ejercicioName;
					ttsManager.initQueue(text);
				}
				progressBar.setProgress(0);
				loadFragment(new M2());
			}
		};
		countDownTimer.start();
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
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
		gifImageView.stopAnimation(); // Detener la animación al pausar el fragmento
		// Nothing here resumes the countdown when the fragment returns; only the continuar button
		// restarts it.
		isPaused = true; // Indicar que se ha pausado el temporizador
	}

	public void loadFragment(Fragment fragment) {
		// This needs the fragment to still be attached; it swaps whatever is in content_main.
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.content_main, fragment);
		fragmentTransaction.commit();
	}
	
}
