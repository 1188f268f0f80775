/*
 * Runs the rest countdown for the exercise stored in Dia05ActTime.ejercicio12, showing its title
 * and GIF while a timer counts down Dia05ActTime.timePause seconds. onCreateView reads the
 * exercise data from static fields of Dia05ActTime, wires the info, pause, previous, next and
 * continue controls, and starts the first CountDownTimer. The timers and listeners share isPaused,
 * isCanceled and timeRemaining: a tick that sees either flag set cancels its own timer, and
 * continue starts a new timer from the last saved timeRemaining. Each way out of the screen goes
 * through loadFragment, back to M11 or forward to M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P12 extends Fragment {


	private GifImageView gifImageView;

	private ProgressBar progressBar;
	private TextView textView;
	private TTSManager ttsManager = null;
	private SharedPreferences sharedPref;
	String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
	/**
	 * Set by pause, info, previous, next and onPause; each running timer checks it on every tick
	 * and cancels itself when true. Only the continue button clears it.
	 */
	private boolean isPaused = false;
	/**
	 * Set only when leaving through previous or next, and cleared again by continue.
	 */
	private boolean isCanceled = false;
	/**
	 * Milliseconds left as of the last unpaused tick; continue restarts from this value, and it
	 * stays 0 until the first tick runs.
	 */
	private long timeRemaining = 0;
	/**
	 * Rest length in seconds; it is also the base of the progress calculation in both timers.
	 */
	private int duration;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


		// ejercicio0Name holds the preceding exercise's name, which is spoken when the user goes
		// back.
		ejercicio0Name = Dia05ActTime.ejercicio11;
		ejercicioName = Dia05ActTime.ejercicio12;
		ejercicioDesc = Dia05ActTime.desc12;
		ejercicioGif = Dia05ActTime.gif12;
		ejercicioVideo = Dia05ActTime.video12;

		TextView textViewEje = view.findViewById(R.id.titulo);
		textViewEje.setText(ejercicioName);

		gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

		Glide.with(this)
				.load(ejercicioGif)
				.into(gifImageView);

		// Marks this exercise's slot in the layout by tinting its icon dark red and setting it to
		// 100 px high.
		ImageView imageView = view.findViewById(R.id.ejer12);
		imageView.setImageResource(R.drawable.ic_ejercicios);
		imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
		imageView.getLayoutParams().height = 100;

		// Local copies captured by the info listener, so the detail screen receives the values
		// read above.
		final String titleText = ejercicioName;
		final String descText = ejercicioDesc;
		final String gifUrl = ejercicioGif;
		final String videoUrl = ejercicioVideo;

		LinearLayout layout = view.findViewById(R.id.info);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {


				gifImageView.stopAnimation();
				// Stops the countdown while the detail screen is open; it resumes only through the
				// continue button.
				isPaused = true;
				Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", titleText);
				intent.putExtra("desc", descText);
				intent.putExtra("gif", gifUrl);
				intent.putExtra("video", videoUrl);
				startActivity(intent);
			}
		});

		TextView textViewWeiter = view.findViewById(R.id.textPausa);
		textViewWeiter.setText(R.string.preparate);


		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

		// Integer.parseInt throws NumberFormatException if timePause is not a plain integer
		// string.
		duration = Integer.parseInt(Dia05ActTime.timePause);


		progressBar = view.findViewById(R.id.progressBar);
		// Rotated 180 degrees so the bar fills from the opposite end as it drains.
		progressBar.setRotation(180);

		textView = view.findViewById(R.id.timer);


		ttsManager = new TTSManager();
		ttsManager.init(getContext());


		// For example 30 seconds gives 30000 ms for the first timer.
		long totalTimeMillis = duration * 1000;



		ImageView pausar = view.findViewById(R.id.pausa);
		pausar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				gifImageView.stopAnimation();
				isPaused = true;

				// Spoken cues play unless the "voz" preference is false; the same check guards
				// every announcement below.
				if (sharedPref.getBoolean("voz", true)) {
					String textToSpeech = getResources().getString(R.string.sn_pause);
					ttsManager.initQueue(textToSpeech);
				}
			}
		});



		ImageView left = view.findViewById(R.id.left);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Setting both flags makes the running timer cancel itself on its next tick
				// instead of carrying on after this screen is replaced.
				isPaused = true;
				isCanceled = true;

				if (sharedPref.getBoolean("voz", true)) {
					// Going back announces the previous exercise's name.
					String textToSpeech = ejercicio0Name;
					ttsManager.initQueue(textToSpeech);
				}

				loadFragment(new M11());
			}
		});

		ImageView right = view.findViewById(R.id.right);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				isPaused = true;
				isCanceled = true;

				if (sharedPref.getBoolean("voz", true)) {
					// Going forward announces the exercise this rest leads into.
					String textToSpeech = ejercicioName;
					ttsManager.initQueue(textToSpeech);
				}

				loadFragment(new M12());
			}
		});



		ImageView continuar = view.findViewById(R.id.continuar);
		continuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (sharedPref.getBoolean("voz", true)) {
					String textToSpeech = getResources().getString(R.string.sn_weiter);
					ttsManager.initQueue(textToSpeech);
				}

				gifImageView.startAnimation();


				// Both flags must be cleared before the new timer starts, or its first tick would
				// cancel it.
				isPaused = false;
				isCanceled = false;

				long remainingTimeMillis = timeRemaining;
				new CountDownTimer(remainingTimeMillis, 100) {
					public void onTick(long millisUntilFinished) {

						if (!isPaused && !isCanceled) {
							textView.setText(String.valueOf((millisUntilFinished / 1000)));
							// Remaining time as a share of the total: with duration 30, 15000 ms
							// gives 15000 / (30 * 10) = 50, and the full 30000 ms gives 100.
							int progress = (int) (millisUntilFinished / (duration * 10));
							progressBar.setProgress(progress);
							timeRemaining = millisUntilFinished;
						} else {
							cancel();
						}
					}

					public void onFinish() {
						// This timer's finish goes straight to M12, without the whistle or spoken
						// name of the first timer.
						loadFragment(new M12());
					}
				}.start();
			}
		});



		// Starts counting as soon as the view is created, ticking every 100 ms.
		new CountDownTimer(totalTimeMillis, 100) {
			public void onTick(long millisUntilFinished) {

				if (!isPaused && !isCanceled) {
					textView.setText(String.valueOf((millisUntilFinished / 1000)));
					int progress = (int) (millisUntilFinished / (duration * 10));
					progressBar.setProgress(progress);
					timeRemaining = millisUntilFinished;

				} else {
					cancel();
				}
			}

			public void onFinish() {


				// The whistle plays unless the "pito" preference is false.
				if (sharedPref.getBoolean("pito", true)) {
					SoundPool.playWhistle(getContext());
				}


				if (sharedPref.getBoolean("voz", true)) {
					String textToSpeech = ejercicioName;
					ttsManager.initQueue(textToSpeech);
				}

				// Leaves the bar empty.
				progressBar.setProgress(0);



				loadFragment(new M12());

			}
		}.start();


		return view;
	}




	@Override
	public void onStart() {
		super.onStart();
		// onStart restarts only the GIF; it does not clear isPaused, so a countdown stopped by
		// onPause resumes only through continue.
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
		// Marks the countdown paused when the fragment leaves the foreground, so the running timer
		// cancels on its next tick.
		isPaused = true;
	}


	public void loadFragment(Fragment fragment) {
		// Needs the fragment to be attached, since getActivity() returns null otherwise.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// create a FragmentTransaction to begin the transaction and replace the Fragment
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		// Replaces the fragment in content_main and adds no back-stack entry, so this screen is
		// discarded rather than stacked.
		fragmentTransaction.replace(R.id.content_main, fragment);
		fragmentTransaction.commit(); // save the changes
	}


}
