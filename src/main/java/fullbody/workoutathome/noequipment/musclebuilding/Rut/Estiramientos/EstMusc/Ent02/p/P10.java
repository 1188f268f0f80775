/*
 * Runs the rest countdown shown before exercise 10, displaying that exercise's name and animated
 * gif while a timer counts down the seconds read from EstMusc02.timePause. Each timer tick updates
 * a seconds label and a progress bar and records the remaining milliseconds. When the countdown
 * ends, the screen whistles and speaks the exercise name, then replaces itself with M10. The
 * buttons share the isPaused and isCanceled flags with the running timer. The timer checks those
 * flags on every tick and cancels itself once either is set. The continue button starts a fresh
 * timer from the stored remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.EstMusc02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.exercise.M9;

public class P10 extends Fragment {
	private GifImageView gifImageView;
	private TextView textView;
	private SharedPreferences sharedPref;
	/**
	 * Pause length in whole seconds. It also divides the tick value when computing progress, so it
	 * must be above zero.
	 */
	private int duration;
	private ProgressBar progressBar;
	private TTSManager ttsManager = null;
	/**
	 * The running timer reads both flags on each tick. Setting either one makes that timer cancel
	 * itself at its next tick, within about 100 ms.
	 */
	private boolean isPaused = false;
	private boolean isCanceled = false;

	/**
	 * Milliseconds left as of the last live tick, and the starting length for the timer that the
	 * continue button creates. It stays 0 until the first tick runs.
	 */
	private long timeRemaining = 0;

	String ejercicio0Name;
	String ejercicioName;
	String ejercicioDesc;
	String ejercicioGif;
	String ejercicioVideo;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

		// Holds the name of exercise 09, which is spoken when going back. The other four fields
		// describe exercise 10, which follows this pause.
		ejercicio0Name = EstMusc02.ejercicio09;
		ejercicioName = EstMusc02.ejercicio10;
		ejercicioDesc = EstMusc02.desc10;
		ejercicioGif = EstMusc02.gif10;
		ejercicioVideo = EstMusc02.video10;


		TextView titulo = (TextView) view.findViewById(R.id.titulo);
		titulo.setText(ejercicioName);

		gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
		Glide.with(this).load(ejercicioGif).into(gifImageView);

		ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer10);
		ejercicio.setImageResource(R.drawable.ic_ejercicios);
		ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
		// The height is a raw pixel value. It is set on the layout params before the first layout
		// pass, so it takes effect without a further layout request.
		ejercicio.getLayoutParams().height = 100;

		// These final copies let the anonymous info listener capture the exercise details as they
		// were when the view was created.
		final String titu = ejercicioName;
		final String des = ejercicioDesc;
		final String g = ejercicioGif;
		final String v = ejercicioVideo;

		LinearLayout linearLayout2 = (LinearLayout) view.findViewById(R.id.info);
		linearLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				// Opening the detail screen halts the countdown, and it stays halted on return
				// until continue is pressed.
				isPaused = true;
				final Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", titu);
				intent.putExtra("desc", des);
				intent.putExtra("gif", g);
				intent.putExtra("video", v);
				startActivity(intent);
			}
		});


		//Text Pause
		TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
		textPausa.setText(R.string.preparate);

		//Call Preferences voz and pito
		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

		//Set a counter or timer in seconds
		duration = Integer.parseInt(EstMusc02.timePause);

		//Progress Bar
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		// Turning the bar 180 degrees makes it shrink from the opposite side as the progress value
		// falls.
		progressBar.setRotation(180f);

		//Time counter
		textView = (TextView) view.findViewById(R.id.timer);

		//Voice TTS
		ttsManager = new TTSManager();
		ttsManager.init(getContext());
		// The product is computed in int and then widened. For example, 30 becomes 30000 ms, and
		// the result is exact only while duration stays below about 2.1 million.
		long duration2 = duration * 1000;

		ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
		pausa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				// The timer stops at its next tick, so timeRemaining keeps the last value that was
				// shown.
				isPaused = true;

				if(sharedPref.getBoolean("voz", true)){
					String pause = getResources().getString(R.string.sn_pause);
					ttsManager.initQueue(pause);
				}
			}
		});

		ImageView left = (ImageView) view.findViewById(R.id.left);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused = true;
				// Both flags are set before navigating, so this fragment's timer cancels itself
				// instead of firing onFinish after it has been replaced.
				isCanceled = true;
				if(sharedPref.getBoolean("voz", true)){
					String left = ejercicio0Name;
					ttsManager.initQueue(left);
				}
				// Spoken text goes to the TTS queue before the fragment swap.
				loadFragment(new M9());
			}
		});

		ImageView right = (ImageView) view.findViewById(R.id.right);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				if(sharedPref.getBoolean("voz", true)){
					String right = ejercicioName;
					ttsManager.initQueue(right);
				}
				loadFragment(new M10());
			}
		});

		ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
		continuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(sharedPref.getBoolean("voz", true)){
					String resume = getResources().getString(R.string.sn_weiter);
					ttsManager.initQueue(resume);
				}
				gifImageView.startAnimation();
				// Both flags are cleared before the new timer starts. Otherwise its first tick
				// would cancel it immediately.
				isPaused = false;
				isCanceled = false;

				// The timer resumes from timeRemaining rather than from the full duration2, so the
				// bar and label continue from where they stopped.
				new CountDownTimer(timeRemaining, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
						if (!isPaused && !isCanceled) {
							textView.setText(String.valueOf(millisUntilFinished / 1000));
							int a = (int) (millisUntilFinished / (duration * 10));
							progressBar.setProgress(a);
							timeRemaining = millisUntilFinished;
						}else {
							this.cancel();
						}
					}

					// The resumed timer moves to M10 without the whistle or spoken name that the
					// first timer's onFinish produces.
					@Override
					public void onFinish() {
						//Fragment Set
						loadFragment(new M10());
					}
				}.start();

			}
		});

		//Start Timer
		new CountDownTimer(duration2, 100) {
			// This tick fires every 100 ms. Integer division truncates the label, so 29999 ms
			// shows "29".
			public void onTick(long millisUntilFinished) {
				if (!isPaused && !isCanceled) {
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					// This maps the remaining time to 100 down to 0. For example, with duration
					// 30, 15000 / 300 = 50, so the bar is half full at the midpoint.
					int a = (int) (millisUntilFinished/(duration*10));
					progressBar.setProgress(a);
					timeRemaining = millisUntilFinished;
				}else{
					this.cancel();
				}
			}

			//Finish pause, load the next exercise
			public void onFinish() {
				// The "pito" and "voz" preferences both default to true when unset, so the whistle
				// and voice play unless turned off.
				if(sharedPref.getBoolean("pito", true)){
					SoundPool.playWhistle(getContext());
				}

				if(sharedPref.getBoolean("voz", true)){
					String right = ejercicioName;
					ttsManager.initQueue(right);
				}
				// The bar is cleared explicitly because the last tick can leave a small nonzero
				// value.
				progressBar.setProgress(0);
				loadFragment(new M10());
			}
		}.start();

		return view;
	}
	@Override
	public void onStart() {
		super.onStart();
		// This restarts only the gif. The countdown stays paused until continue is pressed.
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
		// Leaving the screen freezes the countdown through the shared flag.
		isPaused = true;

	}

	/**
	 * This needs the fragment to still be attached, because getActivity supplies the manager that
	 * swaps content_main.
	 */
	public void loadFragment(Fragment fragment) {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_main, fragment);
		transaction.commit();
	}
}
