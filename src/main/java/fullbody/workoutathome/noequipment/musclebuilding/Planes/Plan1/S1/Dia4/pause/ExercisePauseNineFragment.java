/*
 * Runs the rest period before the ninth exercise of this day's plan: the ninth exercise's title
 * and animation are shown while the pause length from Dia04ActTime counts down, after which
 * ExerciseFragmentNine takes its place. A countdown timer, five click handlers and the lifecycle
 * callbacks coordinate only through isPaused, isCanceled and timeRemaining. Pausing leaves the
 * live timer to cancel itself on its next tick, and continuar builds a new timer from the saved
 * remainder. Left returns to ExerciseFragmentEight, right skips to ExerciseFragmentNine, each
 * optionally announced by text-to-speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.pause;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.exercise.ExerciseFragmentEight;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.exercise.ExerciseFragmentNine;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class ExercisePauseNineFragment extends Fragment {

	/**
	 * Name of the eighth exercise, spoken when the left button returns to it.
	 */
	String ejercicio0Name;
	String ejercicioName;
	String ejercicioDesc;
	String ejercicioGif;
	String ejercicioVideo;
	private int duration;
	private GifImageView gifImageView;
	private ProgressBar progressBar;
	private SharedPreferences sharedPref;
	private TextView textView;
	private TTSManager ttsManager= null;
	/**
	 * Any true value makes the current countdown cancel on its next tick. It is cleared only by
	 * continuar.
	 */
	private boolean isPaused = false;
	/**
	 * Raised together with isPaused by the navigation buttons, so the abandoned screen's timer
	 * stops updating its views.
	 */
	private boolean isCanceled = false;
	/**
	 * Last remaining time recorded by an unpaused tick, in milliseconds; it seeds the countdown
	 * that continuar starts.
	 */
	private long timeRemaining = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

		ejercicio0Name = Dia04ActTime.ejercicio08;
		ejercicioName = Dia04ActTime.ejercicio09;
		ejercicioDesc = Dia04ActTime.desc09;
		ejercicioGif = Dia04ActTime.gif09;
		ejercicioVideo = Dia04ActTime.video09;

		TextView ejercicio = (TextView) rootView.findViewById(R.id.titulo);
		ejercicio.setText(ejercicioName);

		gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
		Glide.with(this).load(ejercicioGif).into(gifImageView);

		ImageView listgif = (ImageView) rootView.findViewById(R.id.ejer9);
		listgif.setImageResource(R.drawable.ic_ejercicios);
		listgif.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
		// Tints the ninth list marker red and fixes its height at 100 pixels to show the upcoming
		// exercise.
		listgif.getLayoutParams().height = 100;

		// Captured by the info listener below, which needs final locals.
		final String titu = ejercicioName;
		final String des = ejercicioDesc;
		final String g = ejercicioGif;
		final String v = ejercicioVideo;
		LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.info);
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				// Viewing the exercise details halts the countdown until continuar is pressed.
				isPaused = true;
				Intent intent = new Intent(getContext(),DetailActCls.class);
				intent.putExtra("titulo",titu);
				intent.putExtra("desc",des);
				intent.putExtra("gif",g);
				intent.putExtra("video",v);
				startActivity(intent);
			}
		});

		TextView ejercicioPausa = (TextView) rootView.findViewById(R.id.textPausa);
		ejercicioPausa.setText(R.string.preparate);

		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Whole seconds of rest; parseInt throws if timePause is not a plain integer.
		duration = Integer.parseInt(Dia04ActTime.timePause);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		// Flipped 180 degrees so the bar empties from the other end as progress falls.
		progressBar.setRotation(180);
		textView = (TextView) rootView.findViewById(R.id.timer);
		ttsManager = new TTSManager();
		ttsManager.init(getContext());
		// For example, a timePause of "20" gives 20000 ms.
		long millisInFuture = duration*1000;

		ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
		pausa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				gifImageView.stopAnimation();
				isPaused = true;
				// The "voz" preference defaults to true, so prompts play until the user turns them
				// off.
				if (sharedPref.getBoolean("voz", true)) {
					String sn_pause = getResources().getString(R.string.sn_pause);
					ttsManager.initQueue(sn_pause);
				}
			}
		});

		ImageView leftb = (ImageView) rootView.findViewById(R.id.left);
		leftb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Flags are set before the transaction so the old timer cancels itself on its next
				// tick instead of updating the screen being replaced.
				isPaused = true;
				isCanceled = true;
				if (sharedPref.getBoolean("voz", true)) {
					// Announces the eighth exercise, the one being returned to.
					String nombre = ejercicio0Name;
					ttsManager.initQueue(nombre);
				}
				loadFragment(new ExerciseFragmentEight());
			}
		});

		ImageView rightb = (ImageView) rootView.findViewById(R.id.right);
		rightb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				if (sharedPref.getBoolean("voz", true)) {
					String nombre = ejercicioName;
					ttsManager.initQueue(nombre);
				}
				// Ends the rest early and opens the ninth exercise.
				loadFragment(new ExerciseFragmentNine());
			}
		});

		ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
		continuar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Continues from timeRemaining with a brand-new timer, because the previous one
				// cancelled itself as soon as it saw a flag.
				if (sharedPref.getBoolean("voz", true)) {
					String sn_weiter = getResources().getString(R.string.sn_weiter);
					ttsManager.initQueue(sn_weiter);
				}
				gifImageView.startAnimation();
				isPaused = false;
				isCanceled = false;
				// This local shadows the one used for the first timer; for example, pausing at
				// 8700 ms left resumes with an 8700 ms countdown.
				long millisInFuture = timeRemaining;
				new CountDownTimer(millisInFuture, 100) {

					public void onTick(long millisUntilFinished) {
						if (!isPaused && !isCanceled) {
							textView.setText(String.valueOf(millisUntilFinished / 1000));
							// Scales the remaining time to a value out of 100. With duration 20,
							// 10000 ms left gives 10000 / 200 = 50.
							int progress = (int) (millisUntilFinished / (duration * 10));

							progressBar.setProgress(progress);
							timeRemaining = millisUntilFinished;
						} else {
							cancel();
						}
					}

					public void onFinish() {
						// The resumed countdown goes straight to the exercise, with no whistle, no
						// voice prompt and no reset of the bar.
						loadFragment(new ExerciseFragmentNine());

					}
				}.start();
			}
		});

		// First countdown, started as soon as the view is created, running the full rest length.
		new CountDownTimer(millisInFuture, 100) {


			public void onTick(long millisUntilFinished) {
				if (!isPaused && !isCanceled) {
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					int progress = (int) (millisUntilFinished / (duration * 10));

					progressBar.setProgress(progress);
					timeRemaining = millisUntilFinished;
				}else {
					// A cancelled timer is never revived; resuming always creates a new one.
					cancel();
				}
			}

			public void onFinish() {

				//Reproduce pito
				if (sharedPref.getBoolean("pito", true)) {
					SoundPool.playWhistle(getContext());}
				if (sharedPref.getBoolean("voz", true)) {
					String nombre = ejercicioName;
					ttsManager.initQueue(nombre);
				}

				// Clears the bar before the exercise screen replaces this one.
				progressBar.setProgress(0);
				loadFragment(new ExerciseFragmentNine());
			}

		}.start();

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only the animation resumes here; the countdown waits for continuar.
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
		// Going to the background or into the detail activity pauses the countdown so its next
		// tick cancels it.
		isPaused = true;
	}
	/**
	 * Puts the given fragment in the content_main container in place of this one. getActivity() is
	 * used, so the call requires the fragment to still be attached.
	 */
	public void loadFragment(Fragment fragment) {
		// Cargar fragment
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_main, fragment);
		transaction.commit();
	}
}
