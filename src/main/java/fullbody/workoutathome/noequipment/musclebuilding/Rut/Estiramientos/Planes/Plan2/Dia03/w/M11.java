/*
 * Runs one timed exercise of a day's routine. It takes the title, description, animation and video
 * from Dia03's static fields, and the length in seconds from Dia03.timeSerie. onCreateView wires
 * the buttons and starts a countdown. Every countdown shares the isPaused, isCanceled and
 * timeRemaining fields, and each tick cancels its own timer once either flag is set. When a
 * countdown ends, or on left/right, the fragment replaces itself in content_main with P11 or P12.
 * It may also whistle or speak through TTSManager, as the "pito" and "voz" preferences allow.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.p.P12;

public class M11 extends Fragment {

	/**
	 * Filled from Dia03 in onCreateView; ejercicioNext is the title spoken when moving on to P12.
	 */
	String ejercicio, desc, gif, video, ejercicioNext;
	private GifImageView gifImageView;
	private ProgressBar progressBar;
	private TextView textView;
	private TTSManager ttsManager = null;
	/**
	 * Exercise length in whole seconds; it also scales the progress value in each tick.
	 */
	private int duration;
	/**
	 * Set by pause, info, left, right and onPause. No timer is kept in a field, so this flag,
	 * checked on each tick, is what stops a running countdown.
	 */
	private boolean isPaused = false;
	/**
	 * Set together with isPaused when leaving for another fragment; continuar clears both before
	 * starting a new timer.
	 */
	private boolean isCanceled = false;
	/**
	 * Milliseconds left as of the last tick that was not cancelled; continuar restarts from this
	 * value.
	 */
	private long timeRemaining = 0;
	private SharedPreferences sharedPref;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

		// Read from Dia03's static fields each time the view is created, so they must be set
		// before this fragment is shown.
		ejercicio = Dia03.ejercicio11;
		desc = Dia03.desc11;
		gif = Dia03.gif11;
		video = Dia03.video11;
		ejercicioNext = Dia03.ejercicio12;

		TextView tituloView = (TextView) view.findViewById(R.id.titulo);
		tituloView.setText(ejercicio);

		gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
		// Glide loads the gif location into the view; onStart and onStop start and stop its
		// animation.
		Glide.with(this).load(gif).into(gifImageView);

		// Final copies so the anonymous info listener can capture them.
		final String title = ejercicio;
		final String description = desc;
		final String gifUrl = gif;
		final String videoUrl = video;

		ImageView ejer11 = (ImageView) view.findViewById(R.id.ejer11);
		ejer11.setImageResource(R.drawable.ic_tool_8);
		// Layout params heights are in pixels, so this is 100 px whatever the screen density.
		ejer11.getLayoutParams().height = 100;

		LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.info);
		infoLayout.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Stops the animation and the countdown before opening the detail screen; on
				// return, onStart restarts only the animation, and the timer waits for continuar.
				gifImageView.stopAnimation();
				isPaused = true;
				final Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", title);
				intent.putExtra("desc", description);
				intent.putExtra("gif", gifUrl);
				intent.putExtra("video", videoUrl);
				startActivity(intent);
			}
		});

		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer
		// string.
		duration = Integer.parseInt(Dia03.timeSerie);

		ImageView timeButton = (ImageView) view.findViewById(R.id.continuar);
		timeButton.setOnClickListener(new View.OnClickListener() {   // resume the countdown from the remaining time
			@Override
			public void onClick(View view) {
				gifImageView.startAnimation();
				isPaused = false;
				isCanceled = false;
				long time = timeRemaining;
				// Ticks every 100 ms; the timer runs until a flag is set or it reaches onFinish.
				new CountDownTimer(time, 100) {
					public void onTick(long millisUntilFinished) {
						if(isPaused || isCanceled) {
							cancel();
						} else {
							// Whole seconds left, truncated: 29999 ms shows 29.
							textView.setText(String.valueOf(millisUntilFinished / 1000));
							// With duration 30 the divisor is 300, so 30000 ms gives 100, 15000
							// gives 50 and 299 gives 0; the bar falls in proportion to time left.
							int progress = (int)(millisUntilFinished / (duration * 10));
							progressBar.setProgress(progress);
							timeRemaining = millisUntilFinished;
						}
					}

					public void onFinish() {
						onCountdownFinish();
					}
				}.start();

				// "voz" defaults to true, so speech is on unless the preference is stored as
				// false.
				if (sharedPref.getBoolean("voz", true)){
					String strMsg = getResources().getString(R.string.sn_weiter);
					ttsManager.initQueue(strMsg);
				}


			}
		});

		ImageView pauseButton = (ImageView) view.findViewById(R.id.pausa);
		pauseButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				gifImageView.stopAnimation();

				if (sharedPref.getBoolean("voz", true)){
					String strMsg = getResources().getString(R.string.sn_pause);
					ttsManager.initQueue(strMsg);
				}

				// The running countdown sees this flag and cancels itself on its next tick.
				isPaused = true;
			}
		});

		ImageView left = (ImageView) view.findViewById(R.id.left);
		left.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				isPaused = true;
				// Both flags make the running timer cancel at its next tick rather than go on to
				// onCountdownFinish after this fragment is replaced.
				isCanceled = true;
				if (sharedPref.getBoolean("voz", true)){
					String strMsg = getResources().getString(R.string.pausa);
					// Speaks the current exercise's title appended to the pausa string.
					strMsg = strMsg + ejercicio;
					ttsManager.initQueue(strMsg);
				}
				loadFragment(new P11());
			}
		});

		ImageView right = (ImageView) view.findViewById(R.id.right);
		right.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				isPaused = true;
				isCanceled = true;
				if (sharedPref.getBoolean("voz", true)){
					String strMsg = getResources().getString(R.string.pausa);
					// Same message onCountdownFinish speaks, naming the next exercise.
					strMsg = strMsg + ejercicioNext;
					ttsManager.initQueue(strMsg);
				}
				loadFragment(new P12());
			}
		});

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		// Draws the bar rotated half a turn, so it empties toward the opposite side.
		progressBar.setRotation(180);
		textView = (TextView) view.findViewById(R.id.timer);

		// Must exist before any click or timer end, because the listeners and onCountdownFinish
		// call initQueue on it.
		ttsManager = new TTSManager();
		ttsManager.init(getContext());

		// Full length in milliseconds: duration 30 gives 30000.
		long time = duration * 1000;
		new CountDownTimer(time, 100) {
			public void onTick(long millisUntilFinished) {
				if(isPaused || isCanceled) {
					cancel();
				} else {
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					int progress = (int)(millisUntilFinished / (duration * 10));
					progressBar.setProgress(progress);
					timeRemaining = millisUntilFinished;
				}
			}

			public void onFinish() {
				onCountdownFinish();
			}
		}.start();




		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs each time the fragment becomes visible again, for example after the detail screen
		// closes; the countdown is not resumed here.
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
		// Stops the countdown when the fragment leaves the foreground; the user resumes it with
		// continuar.
		gifImageView.stopAnimation();
		isPaused = true;
	}

	/**
	 * Called when a countdown runs out. It empties the bar, whistles if "pito" (default true) and
	 * speaks the next title if "voz", then moves to P12, the same target as the right button.
	 */
	private void onCountdownFinish(){
		progressBar.setProgress(0);
		if (sharedPref.getBoolean("pito", true)){
			SoundPool.playWhistle(getContext());
		}
		if (sharedPref.getBoolean("voz", true)){
			String strMsg = getResources().getString(R.string.pausa);
			strMsg = strMsg + ejercicioNext;
			ttsManager.initQueue(strMsg);
		}
		loadFragment(new P12());
	}

	public void loadFragment(Fragment fragment) {
		// Needs the fragment to be attached, since getActivity() supplies the fragment manager;
		// replace swaps whatever is in content_main for the given fragment, and commit schedules
		// it.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_main, fragment);
		transaction.commit();
	}
}
