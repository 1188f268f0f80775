/*
 * Runs the get-ready countdown shown before the exercise stored in the Dia16 fields numbered 13,
 * while Dia16 field 12 supplies the name of the exercise before it. onCreateView reads the texts,
 * links and pause length, wires the buttons and starts a countdown. When the countdown ends it
 * whistles, speaks the exercise name and swaps in M12 through loadFragment. The click handlers,
 * lifecycle callbacks and timers share isPaused, isCanceled and timeRemaining. Setting either flag
 * makes a running timer cancel itself on its next tick. The continue button then starts a new
 * timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.w.M12;

public class P12 extends Fragment {
	//***********************INICIO VARIABLES TTS
	//TTS
	private TTSManager ttsManager = null;
	//***********************FIN VARIABLES TTS
	private SharedPreferences sharedPref;
	private ProgressBar progressBar;
	private TextView textView;
	private int duration;
	private GifImageView gifImageView;
	/**
	 * ejercicio0Name holds the name from Dia16.ejercicio11, which is spoken when the user steps
	 * back to M11. The other four describe the upcoming exercise.
	 */
	String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
		//**************************INICIO VARIABLE
		//nombres
		ejercicio0Name = Dia16.ejercicio11;
		ejercicioName = Dia16.ejercicio12;
		ejercicioDesc = Dia16.desc12;
		ejercicioGif = Dia16.gif12;
		ejercicioVideo = Dia16.video12;
		//*************************FIN VARIABLE
		//**************************INICIO TITULO
		TextView titulo = root.findViewById(R.id.titulo);
		titulo.setText(ejercicioName);
		//**************************FIN TITULO
		//**************************INICIO GIF
		gifImageView = root.findViewById(R.id.gifImageView);
		// Glide loads the animation from the ejercicioGif value. Playback is then started and
		// stopped through GifImageView calls in the lifecycle methods and click handlers.
		Glide.with(this).load(ejercicioGif).into(gifImageView);
		//**************************FIN GIF
		//**************************INICIO IMAGEN
		ImageView ivCenter = root.findViewById(R.id.ejer12);
		ivCenter.setImageResource(R.drawable.ic_ejercicios);
		// SRC_IN paints the dark red colour only where the icon is drawn, so the icon keeps its
		// shape.
		ivCenter.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
		ViewGroup.LayoutParams layoutParams = ivCenter.getLayoutParams();
		layoutParams.height = 100;
		//**************************FIN IMAGEN
		//**************************INICIO DETALLE
		final String titu = ejercicioName;
		final String des = ejercicioDesc;
		final String gifUrl = ejercicioGif;
		final String videoUrl = ejercicioVideo;
		LinearLayout layoutD = root.findViewById(R.id.info);
		layoutD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops the animation and sets isPaused before opening the detail screen, so the
				// countdown cancels on its next tick and is resumed later with the continue
				// button.
				gifImageView.stopAnimation();
				isPaused = true;
				Intent i = new Intent(getContext(), DetailActCls.class);
				i.putExtra("titulo", titu);
				i.putExtra("desc", des);
				i.putExtra("gif", gifUrl);
				i.putExtra("video", videoUrl);
				startActivity(i);
			}
		});
		//**************************FIN DETALLE
		//**************************INICIO TEXTO DE DESCANSO
		TextView textPausa = root.findViewById(R.id.textPausa);
		textPausa.setText(R.string.preparate);
		//**************************FIN TEXTO DE DESCANSO
		//******************INICIO VOZ
		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		//******************FIN VOZ
		// Duración del descanso en segundos
		duration = Integer.parseInt(Dia16.timePause);
		//******************INICIO BARRA DE PROGRESO
		progressBar = root.findViewById(R.id.progressBar);
		// The bar is turned 180 degrees, so as the progress value falls it empties from the
		// opposite end.
		progressBar.setRotation(180);
		textView = root.findViewById(R.id.timer);
		//******************FIN BARRA DE PROGRESO
		//TTS
		ttsManager = new TTSManager();
		ttsManager.init(getContext());
		// Dia16.timePause is parsed as whole seconds, so a value of "30" gives 30000 ms.
		long startDuration = duration*1000;

		//Pausa
		ImageView pausa = root.findViewById(R.id.pausa);
		pausa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				gifImageView.stopAnimation();
				isPaused = true;
				// The "voz" preference, true when unset, gates every spoken cue in this class.
				// Here it queues the pause prompt.
				if(sharedPref.getBoolean("voz",true)) {
					String texto = getResources().getString(R.string.sn_pause);
					ttsManager.initQueue(texto);
				}
			}
		});
		//left
		ImageView left = root.findViewById(R.id.left);
		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// With both flags set, the running timer's tick handler stops updating the views
				// and cancels the timer instead of carrying on after the fragment is replaced.
				isPaused = true;
				isCanceled = true;
				if(sharedPref.getBoolean("voz",true)) {
					// Stepping back speaks the previous exercise's name and loads M11.
					String texto = ejercicio0Name;
					ttsManager.initQueue(texto);
				}
				//cerrar fragment
				loadFragment(new M11());
			}
		});
		//right
		ImageView right = root.findViewById(R.id.right);
		right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				if(sharedPref.getBoolean("voz",true)) {
					// Skipping forward speaks this exercise's name and loads M12, the same
					// fragment the countdown reaches when it finishes.
					String texto = ejercicioName;
					ttsManager.initQueue(texto);
				}
				//cerrar fragment
				loadFragment(new M12());
			}
		});
		//Continuar
		ImageView continuar = root.findViewById(R.id.continuar);
		continuar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(sharedPref.getBoolean("voz",true)) {
					String texto = getResources().getString(R.string.sn_weiter);
					ttsManager.initQueue(texto);
				}
				// Clears both flags and starts a new timer from timeRemaining, the last value a
				// tick recorded. This timer ends by loading M12 without the whistle or the spoken
				// name.
				gifImageView.startAnimation();
				isPaused = false;
				isCanceled = false;
				// Inicia un temporizador con la duración restante
				new CountDownTimer(timeRemaining, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
						if (!isPaused && !isCanceled) {
							textView.setText(String.valueOf(millisUntilFinished / 1000));
							// Progress is the percentage of the rest still left: millis /
							// (duration*10) equals millis*100 / (duration*1000). For example, with
							// duration 20 and 15000 ms left it is 15000 / 200 = 75.
							int progress = (int) (millisUntilFinished / (duration * 10));
							progressBar.setProgress(progress);
							timeRemaining = millisUntilFinished;
						} else {
							// The timer is cancelled from inside its own tick, so a pause or
							// navigation takes effect at the next 100 ms tick.
							cancel();
						}
					}

					@Override
					public void onFinish() {
						loadFragment(new M12());
					}
				}.start();
			}
		});

		//********************INICIO CONTADOR PARA LA SOLTITUD
		new CountDownTimer(startDuration, 100) {
			// Ticks every 100 ms from startDuration. While neither flag is set it shows whole
			// seconds (14999 ms shows 14), sets the percentage and stores the remaining time for
			// the continue button.
			public void onTick(long millisUntilFinished) {
				if(!isCanceled && !isPaused) {
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					int progress = (int) (millisUntilFinished / (duration * 10));
					progressBar.setProgress(progress);
					// Actualiza el valor de tiempo restante cada vez que el temporizador se actualiza
					timeRemaining = millisUntilFinished;
				}else {
					// Cancela el temporizador si se cancela o se pausa el fragmento
					cancel();
				}
			}

			public void onFinish() {
				// The "pito" preference, true when unset, controls the whistle. After it, the
				// exercise name is spoken, the bar is emptied and M12 replaces this fragment.
				if (sharedPref.getBoolean("pito", true)) {
					SoundPool.playWhistle(getContext());
				}
				if(sharedPref.getBoolean("voz",true)) {
					String texto = ejercicioName;
					ttsManager.initQueue(texto);
				}
				progressBar.setProgress(0);
				//cerrar fragment
				loadFragment(new M12());
			}
		}.start();
		//******************FIN CONTADOR PARA LA SOLTITUD
		return root;

	}
	//**********************************INICIO GIF**********************************
	@Override
	public void onStart() {
		super.onStart();
		// Only the animation restarts here. isPaused keeps its value, so a countdown stopped by
		// onPause stays stopped until continue is pressed.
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
		// Setting isPaused when the fragment pauses makes the countdown cancel itself on its next
		// tick instead of running in the background.
		isPaused = true;
	}
	//**********************************FIN GIF**********************************
	private boolean isPaused = false;
	private boolean isCanceled = false;
	/**
	 * timeRemaining is shared by the handlers and both timers. It stays 0 until the first tick, so
	 * pressing continue before then starts a timer of 0 ms.
	 */
	private long timeRemaining = 0;


	/**
	 * Replaces the content of the activity's content_main container with the given fragment. It
	 * relies on getActivity(), so it needs this fragment to still be attached.
	 */
	public void loadFragment(Fragment fragment) {
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.content_main, fragment);
		fragmentTransaction.commit();
	}
}
