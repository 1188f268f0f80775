/*
 * Runs the rest period before the ninth exercise of this day's plan. It shows that exercise's
 * title and animation, counts down the pause length read from Dia04ActTime, and then replaces
 * itself with ExerciseFragmentNine. The countdowns, the buttons and the lifecycle callbacks all
 * share isPaused, isCanceled and timeRemaining: pausing makes the live timer cancel itself on its
 * next tick, and continuar starts a fresh timer from the last remaining time. The left and right
 * buttons abandon the rest and load M7 or the exercise itself, announcing a name by text-to-speech
 * when the "voz" preference is on.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.exercise.ExerciseFragmentEight;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class ExercisePauseEightFragment extends Fragment {

	/**
	 * Name of the preceding exercise (ejercicio07), spoken when the left button goes back.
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
	 * Set by pausa, info, the navigation buttons and onPause. A running countdown that sees it
	 * true cancels itself on its next tick instead of updating the views.
	 */
	private boolean isPaused = false;
	/**
	 * Set only by the left and right buttons, so the countdown of the screen being left stops
	 * touching its views. Continuar clears it again.
	 */
	private boolean isCanceled = false;
	/**
	 * Milliseconds left as of the last unpaused tick; continuar restarts the countdown from this
	 * value.
	 */
	private long timeRemaining = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

		ejercicio0Name = Dia04ActTime.ejercicio07;
		ejercicioName = Dia04ActTime.ejercicio08;
		ejercicioDesc = Dia04ActTime.desc08;
		ejercicioGif = Dia04ActTime.gif08;
		ejercicioVideo = Dia04ActTime.video08;

		TextView ejercicio = (TextView) rootView.findViewById(R.id.titulo);
		ejercicio.setText(ejercicioName);

		gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
		Glide.with(this).load(ejercicioGif).into(gifImageView);

		ImageView listgif = (ImageView) rootView.findViewById(R.id.ejer8);
		listgif.setImageResource(R.drawable.ic_ejercicios);
		listgif.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
		// Highlights the eighth marker in the exercise list in red and sets its height to 100
		// pixels, marking which exercise comes next.
		listgif.getLayoutParams().height = 100;

		// Final copies so the anonymous click listener can capture them.
		final String titu = ejercicioName;
		final String des = ejercicioDesc;
		final String g = ejercicioGif;
		final String v = ejercicioVideo;
		LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.info);
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opening the detail screen also pauses the rest countdown; the user resumes it
				// with continuar after returning.
				gifImageView.stopAnimation();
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
		// Rest length in whole seconds. A non-numeric timePause throws NumberFormatException here,
		// and the view is never returned.
		duration = Integer.parseInt(Dia04ActTime.timePause);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		// Rotated so the bar drains from the opposite side as the progress value falls.
		progressBar.setRotation(180);
		textView = (TextView) rootView.findViewById(R.id.timer);
		ttsManager = new TTSManager();
		ttsManager.init(getContext());
		// Total rest in milliseconds; for example, a timePause of "30" gives 30000.
		long millisInFuture = duration*1000;

		ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
		pausa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				gifImageView.stopAnimation();
				isPaused = true;
				// Voice prompts default to on when the "voz" preference has never been set.
				if (sharedPref.getBoolean("voz", true)) {
					String sn_pause = getResources().getString(R.string.sn_pause);
					ttsManager.initQueue(sn_pause);
				}
			}
		});

		ImageView leftb = (ImageView) rootView.findViewById(R.id.left);
		leftb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Both flags go up before the fragment is replaced, so the running countdown
				// cancels on its next tick and stops writing to this screen's views.
				isPaused = true;
				isCanceled = true;
				if (sharedPref.getBoolean("voz", true)) {
					String nombre = ejercicio0Name;
					ttsManager.initQueue(nombre);
				}
				// Going back announces the previous exercise's name, not the upcoming one.
				loadFragment(new M7());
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
				// Skips the remainder of the pause and goes straight to the eighth exercise.
				loadFragment(new ExerciseFragmentEight());
			}
		});

		ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
		continuar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Resume path: it starts a new countdown from timeRemaining rather than the full
				// rest, since the old timer cancelled itself once it saw isPaused.
				if (sharedPref.getBoolean("voz", true)) {
					String sn_weiter = getResources().getString(R.string.sn_weiter);
					ttsManager.initQueue(sn_weiter);
				}
				gifImageView.startAnimation();
				isPaused = false;
				isCanceled = false;
				// Shadows the outer millisInFuture. For example, pausing at 12400 ms left resumes
				// with a 12400 ms countdown.
				long millisInFuture = timeRemaining;
				new CountDownTimer(millisInFuture, 100) {

					public void onTick(long millisUntilFinished) {
						if (!isPaused && !isCanceled) {
							textView.setText(String.valueOf(millisUntilFinished / 1000));
							// Remaining share out of 100 of the full rest. With duration 30, 15000
							// ms left gives 15000 / 300 = 50, and about 30000 ms left gives 100.
							int progress = (int) (millisUntilFinished / (duration * 10));

							progressBar.setProgress(progress);
							timeRemaining = millisUntilFinished;
						} else {
							cancel();
						}
					}

					public void onFinish() {
						// Unlike the first countdown's onFinish, a resumed countdown moves on with
						// no whistle, no voice prompt and no progress reset.
						loadFragment(new ExerciseFragmentEight());

					}
				}.start();
			}
		});

		// Initial countdown, started as soon as the view is built, using the same tick logic as
		// the resumed one.
		new CountDownTimer(millisInFuture, 100) {


			public void onTick(long millisUntilFinished) {
				if (!isPaused && !isCanceled) {
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					int progress = (int) (millisUntilFinished / (duration * 10));

					progressBar.setProgress(progress);
					timeRemaining = millisUntilFinished;
				}else {
					// Once paused or cancelled, this timer is done for good; only continuar
					// creates a new one.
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

				// Empties the bar before handing over to the exercise screen.
				progressBar.setProgress(0);
				loadFragment(new ExerciseFragmentEight());

			}
		}.start();

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Restarts only the animation; the countdown stays stopped until continuar is pressed.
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
		// Leaving the screen, including opening the detail activity, pauses the countdown so its
		// next tick cancels it.
		isPaused = true;
	}
	/**
	 * Puts the given fragment in place of whatever sits in the activity's content_main container.
	 * It goes through getActivity(), so the fragment must still be attached when a click or timer
	 * callback calls it.
	 */
	public void loadFragment(Fragment fragment) {
		// Cargar fragment
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_main, fragment);
		transaction.commit();
	}
}
