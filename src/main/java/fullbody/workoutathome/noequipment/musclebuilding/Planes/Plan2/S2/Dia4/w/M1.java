/*
 * Runs the first timed exercise of the day's sequence. It fills the screen from slot 01 of
 * Dia04ActTime's static fields and counts Dia04ActTime.timeSerie seconds down in 100 ms ticks. At
 * zero, or on the right arrow, it puts P2 in its place. Buttons and timers share isPaused,
 * isCanceled and timeRemaining: a button sets a flag, the next tick cancels its own timer, and
 * resume starts a new timer from the last remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M1 extends Fragment {

	/**
	 * Set by pause, info and onPause; a running timer checks it on each tick and cancels itself
	 * when true.
	 */
	private boolean isPaused = false;
	/**
	 * Set when leaving for P2, so a timer that ticks after the swap stops instead of updating
	 * views.
	 */
	private boolean isCanceled = false;
	/**
	 * Milliseconds left at the last live tick; resume restarts from this value, so it is 0 until
	 * the first tick.
	 */
	private long timeRemaining = 0;
	private GifImageView gifImageView;
	private ProgressBar progressBar;
	private TextView textView;
	private int duration;
	private SharedPreferences sharedPref;
	private TTSManager ttsManager = null;
	String ejercicio;
	String gif;
	String desc;
	String ejercicioNext;
	String video;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
		// Slot 01 is this screen's exercise and slot 02 is the one announced when it ends, so
		// these static fields must be filled before the fragment is created.
		ejercicio = Dia04ActTime.ejercicio01;
		desc = Dia04ActTime.desc01;
		gif = Dia04ActTime.gif01;
		video = Dia04ActTime.video01;
		ejercicioNext = Dia04ActTime.ejercicio02;

		TextView titleView = (TextView) view.findViewById(R.id.titulo);
		titleView.setText(ejercicio);
		gifImageView = view.findViewById(R.id.gifImageView);
		Glide.with(this).load(gif).into(gifImageView);

		final String title = ejercicio;
		final String description = desc;
		final String gifUrl=  gif;
		final String videoUrl = video;



		ImageView imageView1 = view.findViewById(R.id.ejer1);
		imageView1.setImageResource(R.drawable.ic_tool_8);
		ViewGroup.LayoutParams layoutParams = imageView1.getLayoutParams();
		layoutParams.height = 100;

		LinearLayout ejer1Complete = view.findViewById(R.id.info);
		ejer1Complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gifImageView.stopAnimation();
				isPaused = true;

				// Opening details pauses the countdown; onStart restarts only the GIF, so the
				// timer stays paused until resume is tapped.
				Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo",title);
				intent.putExtra("desc", description);
				intent.putExtra("gif", gifUrl);
				intent.putExtra("video", videoUrl);
				startActivity(intent);
			}
		});



		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

		// Integer.parseInt throws if timeSerie is not a whole number; for example, "30" gives 30
		// seconds.
		duration = Integer.parseInt(Dia04ActTime.timeSerie);



		ImageView buttonResume = view.findViewById(R.id.continuar);
		buttonResume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gifImageView.startAnimation();
				isPaused = false;
				isCanceled = false;
				// This local hides the field, so the progress divisor below names M1.this.duration
				// to reach the seconds value.
				long duration = timeRemaining;

				new CountDownTimer(duration, 100) {
					public void onTick(long millisUntilFinished) {
						if (!isPaused && !isCanceled) {
							textView.setText(String.valueOf(millisUntilFinished / 1000));
							// For a 30 s set with 15000 ms left, 15000 / 300 = 50, so progress
							// runs from 100 down to 0.
							int progress = (int) ((millisUntilFinished) / (M1.this.duration * 10));

							progressBar.setProgress(progress);

							timeRemaining = millisUntilFinished;
						} else {
							cancel();
						}
					}
					public void onFinish() {
						onCountdownFinish();
					}

				}.start();

				if (sharedPref.getBoolean("voz", true)) {
					String textToSpeak = getResources().getString(R.string.sn_weiter);
					ttsManager.initQueue(textToSpeak);
				}
			}
		});

		ImageView pausa = view.findViewById(R.id.pausa);
		pausa.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				if (sharedPref.getBoolean("voz", true)) {
					String textToSpeak =  getResources().getString(R.string.sn_pause);
					ttsManager.initQueue(textToSpeak);
				}
				isPaused = true;

			}
		});

		ImageView buttonPause = view.findViewById(R.id.left);
		buttonPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gifImageView.stopAnimation();
				if (sharedPref.getBoolean("voz", true)) {
					String textToSpeak =  getResources().getString(R.string.sn_pause);
					ttsManager.initQueue(textToSpeak);
				}
				isPaused = true;

			}
		});

		ImageView rigth = view.findViewById(R.id.right);
		rigth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both flags are set so the current timer cancels on its next tick rather than
				// finishing after the swap.
				isPaused = true;
				isCanceled = true;
				if (sharedPref.getBoolean("voz", true)){
					String textToSpeak =   getResources().getString(R.string.pausa);
					textToSpeak = textToSpeak + ejercicioNext;
					ttsManager.initQueue(textToSpeak);
				}

				Fragment fragmentTime = new P2();
				loadFragment(fragmentTime);

			}

		});

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		// The 180 degree turn makes the bar empty from the opposite end as time runs out.
		progressBar.setRotation(180);
		textView = (TextView) view.findViewById(R.id.timer);

		ttsManager = new TTSManager();
		ttsManager.init(getContext());

		// Seconds become milliseconds, so 30 becomes 30000; duration / 1000 * 10 below then equals
		// this.duration * 10.
		long duration = this.duration *1000;
		new CountDownTimer(duration, 100) {
			public void onTick(long millisUntilFinished) {
				if (!isPaused && !isCanceled) {
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					int progress = (int) ((millisUntilFinished) / (duration / 1000 * 10));

					progressBar.setProgress(progress);

					timeRemaining = millisUntilFinished;
				} else {
					cancel();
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
		// Leaving the foreground pauses the countdown, and returning does not resume it.
		isPaused = true;
	}

	/**
	 * Called by whichever timer reaches zero. It empties the bar, plays the whistle and the spoken
	 * next-exercise text when the "pito" and "voz" preferences allow (both default to on), then
	 * swaps in P2.
	 */
	private void onCountdownFinish() {
		progressBar.setProgress(0);


		if (sharedPref.getBoolean("pito", true)) {
			SoundPool.playWhistle(getContext());
		}
		if (sharedPref.getBoolean("voz", true)){
			String textToSpeak =  getResources().getString(R.string.pausa);
			textToSpeak = textToSpeak + ejercicioNext;
			ttsManager.initQueue(textToSpeak);
		}

		Fragment fragmentTime = new P2();
		loadFragment(fragmentTime);


	}

	public void loadFragment(Fragment fragment) {
		// getActivity() must be non-null, so this only works while the fragment is attached.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_main, fragment);


		transaction.commit();
	}


}
