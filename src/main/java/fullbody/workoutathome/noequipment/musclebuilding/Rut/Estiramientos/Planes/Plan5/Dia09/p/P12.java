/*
 * Shows a rest countdown before exercise 13 of the Dia09 list, with that exercise's name and
 * animated image, then swaps itself out for M12 when the count ends. onCreateView reads the
 * exercise data from static Dia09 fields and starts one countdown of Dia09.timePause seconds. It
 * also wires buttons that share the isPaused, isCanceled and timeRemaining fields with every
 * running countdown. Pause, info and onPause only raise isPaused, and the countdown cancels itself
 * on its next tick; continue starts a new countdown from timeRemaining. The arrows stop the
 * countdown and jump back to M11 or ahead to M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.w.M12;

public class P12 extends Fragment {

	private GifImageView gifImageView;
	private ProgressBar progressBar;
	private TextView textView;
	private SharedPreferences sharedPref;
	/**
	 * Rest length in whole seconds, also used as the divisor that turns remaining milliseconds
	 * into a percentage.
	 */
	private int duration;
	private TTSManager ttsManager = null;
	/**
	 * ejercicio0Name is the previous exercise's name, spoken when going back; the other four
	 * describe the upcoming exercise.
	 */
	String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo;

	/**
	 * Checked on every tick: either flag makes the running countdown cancel itself, so raising a
	 * flag is how the buttons and onPause stop it.
	 */
	private boolean isPaused = false;
	private boolean isCanceled = false;
	/**
	 * Last remaining milliseconds seen by a tick; continue restarts from here, and it stays 0
	 * until the first tick stores a value.
	 */
	private long timeRemaining = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
		ejercicio0Name = Dia09.ejercicio11;
		ejercicioName = Dia09.ejercicio12;
		ejercicioDesc = Dia09.desc12;
		ejercicioGif = Dia09.gif12;
		ejercicioVideo = Dia09.video12;

		TextView titulo = view.findViewById(R.id.titulo);
		titulo.setText(ejercicioName);
		gifImageView = view.findViewById(R.id.gifImageView);
		// Glide loads the image from the location held in Dia09.gif12.
		Glide.with(this).load(ejercicioGif).into(gifImageView);
		ImageView ejer = view.findViewById(R.id.ejer12);
		ejer.setImageResource(R.drawable.ic_ejercicios);
		// Tints the exercise-13 marker red; the height assigned next is in pixels, not dp.
		ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
		ejer.getLayoutParams().height = 100;

		// Final copies so the anonymous click listener can capture them.
		final String titu = ejercicioName;
		final String des = ejercicioDesc;
		final String g = ejercicioGif;
		final String v = ejercicioVideo;
		LinearLayout info = view.findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opening the detail screen halts the image and raises isPaused, so the countdown
				// stops at its next tick and waits for continue.
				gifImageView.stopAnimation();
				isPaused = true;
				Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", titu);
				intent.putExtra("desc", des);
				intent.putExtra("gif", g);
				intent.putExtra("video", v);
				startActivity(intent);
			}
		});

		TextView textPausa = view.findViewById(R.id.textPausa);
		textPausa.setText(R.string.preparate);

		// Instantiating the SharedPreferences
		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		// medidas
		duration = Integer.parseInt(Dia09.timePause);
		progressBar = view.findViewById(R.id.progressBar);
		// Turned 180 degrees, so the bar is drawn from the opposite end as it empties.
		progressBar.setRotation(180);
		textView = view.findViewById(R.id.timer);
		//sonido
		ttsManager = new TTSManager();
		ttsManager.init(getContext());

		// duration came from Integer.parseInt, which throws NumberFormatException if
		// Dia09.timePause is not an integer; "15" gives 15000 ms here.
		long time = duration * 1000;

		ImageView pausa = view.findViewById(R.id.pausa);
		pausa.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Only raises isPaused; the countdown cancels on its next tick and
					// timeRemaining keeps the value continue resumes from.
					gifImageView.stopAnimation();
					isPaused = true;
					// Both "voz" and "pito" default to true when the preference has never been
					// stored.
					if (sharedPref.getBoolean("voz", true)) {
						String string = getResources().getString(R.string.sn_pause);
						ttsManager.initQueue(string);
					}
				}
			}
		);

		ImageView left = view.findViewById(R.id.left);
		left.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Both flags are raised before the fragment is replaced, so the running
					// countdown cancels on its next tick instead of updating this fragment's
					// views.
					isPaused = true;
					isCanceled = true;
					if (sharedPref.getBoolean("voz", true)) {
						String string = ejercicio0Name;
						ttsManager.initQueue(string);
					}
					// Back goes to M11 and announces the previous exercise's name.
					loadFragment(new M11());
				}
			}
		);

		ImageView right = view.findViewById(R.id.right);
		right.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					isPaused = true;
					isCanceled = true;
					if (sharedPref.getBoolean("voz", true)) {
						String string = ejercicioName;
						ttsManager.initQueue(string);
					}
					// Forward skips the rest and announces the upcoming exercise.
					loadFragment(new M12());
				}
			}
		);

		//si pauseTimer tiene corre time = timeRemaining
		ImageView continuar = view.findViewById(R.id.continuar);
		continuar.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (sharedPref.getBoolean("voz", true)) {
						String string = getResources().getString(R.string.sn_weiter);
						ttsManager.initQueue(string);
					}
					// Clears both flags first, since the new countdown checks them on its first
					// tick and would cancel at once otherwise.
					gifImageView.startAnimation();
					isPaused = false;
					isCanceled = false;
					// Resumes from the last remaining time with a 100 ms interval; the tick body
					// matches the first countdown.
					new CountDownTimer(timeRemaining, 100) {
						@Override
						public void onTick(long l) {
							if (isPaused || isCanceled) {
								cancel();
							} else {
								// Whole seconds, truncated: 4900 ms shows "4".
								textView.setText(String.valueOf(l / 1000));
								// Remaining share of the rest as a percentage: with duration 15, l
								// = 7500 gives 7500 / 150 = 50.
								int progress = (int) (l / (duration * 10));
								progressBar.setProgress(progress);
								//para continuar desde time
								timeRemaining = l;
							}
						}

						@Override
						public void onFinish() {
							// Unlike the first countdown, finishing here plays no whistle or
							// announcement and leaves the bar as last drawn.
							loadFragment(new M12());
						}
					}.start();
				}
			}
		);

		// Starts as soon as the view is created, counting down time ms in 100 ms steps.
		new CountDownTimer(time, 100) {
			@Override
			public void onTick(long l) {
				if(isPaused || isCanceled) {
					cancel();
				} else {
					textView.setText(String.valueOf(l / 1000));
					int progress = (int) (l / (duration * 10));
					progressBar.setProgress(progress);
					//para continuar desde time
					timeRemaining = l;
				}
			}

			@Override
			public void onFinish() {
				// Whistle first, then the spoken name of the exercise about to start.
				if (sharedPref.getBoolean("pito", true)) {
					SoundPool.playWhistle(getContext());
				}
				if (sharedPref.getBoolean("voz", true)) {
					String string = ejercicioName;
					ttsManager.initQueue(string);
				}

				// Empties the bar, since the last tick can leave a small value.
				progressBar.setProgress(0);
				loadFragment(new M12());
			}
		}.start();

		return view;
	}

	//cuando aparece la app
	@Override
	public void onStart() {
		super.onStart();
		// Restarts the image when the fragment becomes visible again; the countdown is not resumed
		// here.
		gifImageView.startAnimation();
	}
	//cuando no aparece la app
	@Override
	public void onStop() {
		super.onStop();
		gifImageView.stopAnimation();
	}
	//cuando se pausa la app
	@Override
	public void onPause() {
		super.onPause();
		gifImageView.stopAnimation();
		// Leaving the screen also pauses the countdown, which only restarts through continue.
		isPaused = true;
	}

	public void loadFragment(Fragment fragment) {
		// getActivity() needs the fragment to be attached; the given fragment replaces whatever
		// occupies content_main.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_main, fragment);
		transaction.commit();
	}

}
