/*
 * Runs the timed rest before the day's third exercise, then replaces itself with M3 in
 * content_main. The rest length in seconds comes from Dia05.timePause, and the exercise texts come
 * from Dia05's 03 fields. A countdown starts when the view is built. Pause, info, back, next and
 * onPause halt it only through the shared isPaused and isCanceled flags, checked on every tick.
 * Resume begins a new countdown from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.pause;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.w.M3;

/**
 * Rest screen shown before the third exercise of the day: a countdown that then opens
 * M3, with pause, resume, info and back/next controls.
 */
public class ExercisePause3Fragment extends Fragment {

	/**
	 * Rest length in seconds and the progress divisor base: 20 seconds gives 20000/200 = 100 at
	 * the start, 50 halfway and 0 at the end.
	 */
	private int duration;
	private SharedPreferences sharedPref;
	private ProgressBar progressBar;
	private TextView textView;
	private TTSManager ttsManager = null;
	private GifImageView gifImageView;
	/**
	 * Checked by every tick of a running timer, which cancels itself when this is set, so a stop
	 * lands within about 100 ms.
	 */
	private boolean isPaused = false;
	/**
	 * Raised only by back and next together with isPaused; resume lowers both.
	 */
	private boolean isCanceled = false;
	/**
	 * Last remaining time a tick recorded; resume counts down from it, and it is 0 before any
	 * tick.
	 */
	private long timeRemaining = 0;
	String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
				container, false);
		// The name of exercise 02 is kept for the back button, which returns to M2.
		ejercicio0Name = Dia05.ejercicio02;
		ejercicioName = Dia05.ejercicio03;

		ejercicioDesc = Dia05.desc03;
		ejercicioGif = Dia05.gif03;
		ejercicioVideo = Dia05.video03;

		// Final copies the info handler sends to DetailActCls.
		final String titu = ejercicioName;
		final String des = ejercicioDesc;
		final String g = ejercicioGif;
		final String v = ejercicioVideo;

		TextView textViewTitulo = (TextView) (view).findViewById(R.id.titulo);
		textViewTitulo.setText(ejercicioName);

		gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
		Glide.with(this).load(ejercicioGif).into(gifImageView);

		ImageView imageView = (ImageView) view.findViewById(R.id.ejer3);
		imageView.setImageResource(R.drawable.ic_ejercicios);
		imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
		// Height is in pixels, as layout params are.
		imageView.getLayoutParams().height = 100;

		(view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view2) {
				gifImageView.stopAnimation();
				// Leaving for details pauses the countdown, which stays stopped until resume.
				isPaused = true;
				Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", titu);
				intent.putExtra("desc", des);
				intent.putExtra("gif", g);
				intent.putExtra("video", v);
				startActivity(intent);
			}
		});

		TextView textViewTextPausa = (TextView) (view).findViewById(R.id.textPausa);
		textViewTextPausa.setText(R.string.preparate);

		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

		// A non-integer timePause throws NumberFormatException here.
		duration = Integer.parseInt(Dia05.timePause);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		// Turned half a turn so the bar drains from the other end.
		progressBar.setRotation(180);

		textView = (TextView) view.findViewById(R.id.timer);

		// Initialised before any initQueue; every spoken line is skipped when voz, default true,
		// is false.
		ttsManager = new TTSManager();
		ttsManager.init(getContext());

		final long total = duration * 1000;

		(view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				gifImageView.stopAnimation();
				isPaused = true;
				if (sharedPref.getBoolean("voz", true)) {
					String sn = getResources().getString(R.string.sn_pause);
					ttsManager.initQueue(sn);
				}
			}
		});

		(view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Setting both flags makes the running timer cancel at its next tick rather than
				// later opening M3 itself.
				isPaused = true;
				isCanceled = true;
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicio0Name);
				}
				loadFragment(new M2());
			}
		});

		(view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicioName);
				}
				loadFragment(new M3());
			}
		});

		(view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (sharedPref.getBoolean("voz", true)) {
					String sn = getResources().getString(R.string.sn_weiter);
					ttsManager.initQueue(sn);

				}
				gifImageView.startAnimation();
				isPaused = false;
				isCanceled = false;
				// The fresh timer shares the flags with the first, so pause stops it the same way.
				long time = timeRemaining;

				new CountDownTimer(time, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
						if (isPaused || isCanceled) {
							cancel();
						} else {
							// Whole seconds, truncated: 1500 ms left shows 1.
							textView.setText(String.valueOf(millisUntilFinished / 1000));
							int progress = (int) (millisUntilFinished / (duration * 10));
							progressBar.setProgress(progress);
							timeRemaining = millisUntilFinished;
						}
					}

					@Override
					public void onFinish() {
						// This finish opens M3 with no whistle or spoken name, unlike the first
						// timer's.
						loadFragment(new M3());
					}
				}.start();
			}
		});

		new CountDownTimer(total, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (isPaused || isCanceled){
					cancel();
				} else {

					textView.setText(String.valueOf(millisUntilFinished / 1000));
					// update progress bar
					int progress = (int) (millisUntilFinished / (duration * 10));
					progressBar.setProgress(progress);
					timeRemaining = millisUntilFinished;
				}
			}

			@Override
			public void onFinish() {

				// Whistle and announcement follow pito and voz, each defaulting to true.
				if (sharedPref.getBoolean("pito", true)) {
					SoundPool.playWhistle(getContext());
				}
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicioName);
				}

				progressBar.setProgress(0);

				loadFragment(new M3());
			}
		}.start();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only the GIF restarts; a paused countdown waits for resume.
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
		// Any trip out of the foreground pauses the countdown so it does not run on unseen.
		isPaused = true;
	}


	/**
	 * Puts the given fragment in content_main; getActivity() is unchecked, so the fragment must
	 * still be attached.
	 */
	public void loadFragment(Fragment fragment) {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.content_main, fragment);
		fragmentTransaction.commit();
	}
}
