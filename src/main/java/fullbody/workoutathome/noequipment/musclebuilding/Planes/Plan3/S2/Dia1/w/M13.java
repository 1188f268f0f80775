/*
 * Runs one timed step of a workout sequence as a fragment. It reads the step's title, description,
 * gif and video from static fields of Dia01ActTime, shows them, and counts down timeSerie seconds.
 * A CountDownTimer updates the countdown text and progress bar every 100 ms. The pause, info,
 * navigation and lifecycle paths set the shared isPaused and isCanceled flags, and the running
 * timer checks them on each tick and cancels itself once either is set. Resume starts a new timer
 * from timeRemaining, and the end of the count or an arrow press swaps the host's content_main
 * container to P13 or P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M13 extends Fragment {

	private TTSManager ttsManager = null;
	String ejercicio, desc, gif, video;
	private ProgressBar progressBar;
	private TextView textView;
	private int duration;
	/**
	 * Neither flag stops a timer directly; each running timer reads them on its next tick and
	 * cancels itself if either is true.
	 */
	private boolean isPaused = false;
	private boolean isCanceled = false;
	/**
	 * Holds the last millisUntilFinished written by a live tick, so resume continues from there
	 * and a pause loses at most the time since that tick. It stays 0 until the first tick has run.
	 */
	private long timeRemaining = 0;
	private SharedPreferences sharedPref;
	private GifImageView gifImageView;
	String ejercicioNext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

		/** Contenido **/

		ejercicio = Dia01ActTime.ejercicio13;
		desc = Dia01ActTime.desc13;
		gif = Dia01ActTime.gif13;
		video = Dia01ActTime.video13;
		// Name of the following step, spoken when the fragment moves on to P14, whether by the
		// right arrow or by the end of the count.
		ejercicioNext = Dia01ActTime.ejercicio14;

		TextView t = v.findViewById(R.id.titulo);
		t.setText(ejercicio);

		gifImageView = v.findViewById(R.id.gifImageView);
		Glide.with(this).load(gif).into(gifImageView);

		// Effectively final copies captured by the info click listener and passed on as
		// DetailActCls extras.
		String titu = ejercicio;
		String des = desc;
		String g = gif;
		String vi = video;


		ImageView her1 = v.findViewById(R.id.ejer13);
		her1.setImageResource(R.drawable.ic_tool_8);
		ViewGroup.LayoutParams params = her1.getLayoutParams();
		// The existing params object is changed before the view's first layout, so the 100 pixel
		// height is used without a setLayoutParams call.
		params.height = 100;





		/** Info **/

		LinearLayout l = v.findViewById(R.id.info);
		l.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				gifImageView.stopAnimation();
				// Pausing here keeps the countdown from running while DetailActCls is in front;
				// the user restarts it with the continuar button.
				isPaused = true;

				Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", titu);
				intent.putExtra("desc", des);
				intent.putExtra("gif", g);
				intent.putExtra("video", vi);
				startActivity(intent);
			}
		});

		/** Settings **/
		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		// timeSerie must hold a decimal integer or parseInt throws NumberFormatException; it is
		// the step length in seconds, as duration * 1000 below shows.
		duration = Integer.parseInt(Dia01ActTime.timeSerie);


		/** Animación **/
		ImageView resume = v.findViewById(R.id.continuar);
		resume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.startAnimation();
				isPaused = false;
				isCanceled = false;
				// Builds a fresh timer for the time left, since the old one cancelled itself once
				// isPaused was set. Because isPaused is false again, this timer keeps running.
				new CountDownTimer(timeRemaining, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
						if (!isPaused && !isCanceled) {
							textView.setText(String.valueOf(millisUntilFinished / 1000));
							// duration * 10 is one hundredth of the total milliseconds, so
							// progress falls from 100 to 0. With duration 30, 15000 ms left gives
							// 15000 / 300 = 50.
							int progress = (int) (millisUntilFinished / (duration * 10));
							progressBar.setProgress(progress);
							timeRemaining = millisUntilFinished;
						} else {
							this.cancel();
						}
					}
					@Override
					public void onFinish() {
						onCountdownFinish();
					}
				}.start();
				// The "voz" preference turns spoken prompts on and off, and it defaults to true
				// when unset.
				if (sharedPref.getBoolean("voz", true)) {
					String text = getResources().getString(R.string.sn_weiter);
					ttsManager.initQueue(text);
				}
			}
		});

		ImageView pause = v.findViewById(R.id.pausa);
		pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				if (sharedPref.getBoolean("voz", true)) {
					String text = getResources().getString(R.string.sn_pause);
					ttsManager.initQueue(text);
				}
				isPaused = true;
			}
		});

		ImageView left = v.findViewById(R.id.left);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isPaused = true;
				// Both flags are set so the running timer cancels itself on its next tick instead
				// of counting on after this fragment is replaced.
				isCanceled = true;

				if (sharedPref.getBoolean("voz", true)) {
					// The pausa string is joined directly to the exercise name, with no separator
					// added.
					ttsManager.initQueue(
							getResources().getString(R.string.pausa) +
									ejercicio);
				}

				// Left goes to P13, while right and the natural end both go to P14.
				Fragment fragment = new P13();
				loadFragment(fragment);

			}
		});

		ImageView right = v.findViewById(R.id.right);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isPaused = true;
				isCanceled = true;

				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(
							getResources().getString(R.string.pausa) +
									ejercicioNext);
				}
				//get your fragment instance
				Fragment fragment = new P14();
				loadFragment(fragment);
			}
		});


		/** Timer **/

		progressBar = v.findViewById(R.id.progressBar);
		// The bar is turned 180 degrees, so as its value shrinks toward 0 it drains from the
		// opposite side.
		progressBar.setRotation(180);

		textView = v.findViewById(R.id.timer);

		/** Sonido **/

		ttsManager = new TTSManager();
		ttsManager.init(getContext());
		// Starts as soon as the view is built. progressBar and textView are assigned above because
		// every tick writes to them.
		new CountDownTimer(duration * 1000, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (!isPaused && !isCanceled) {
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					int progress = (int) (millisUntilFinished / (duration * 10));
					progressBar.setProgress(progress);
					timeRemaining = millisUntilFinished;
				} else {
					this.cancel();
				}

			}
			@Override
			public void onFinish() {
				onCountdownFinish();
			}
		}.start();



		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only the gif restarts here. A countdown paused by onPause stays paused until continuar
		// is pressed.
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
		// Sets isPaused so the countdown stops while the fragment is not in the foreground.
		isPaused = true;
	}

	/**
	 * Shared end of the first timer and of any resumed one. It zeroes the bar, plays the whistle
	 * if "pito" is on (default true), speaks the next exercise if "voz" is on, and then replaces
	 * this fragment with P14.
	 */
	private void onCountdownFinish() {
		progressBar.setProgress(0);
		if (sharedPref.getBoolean("pito", true)) {
			SoundPool.playWhistle(getContext());
		}
		if (sharedPref.getBoolean("voz", true)) {
			String text = getResources().getString(R.string.pausa);
			ttsManager.initQueue(text + ejercicioNext );
		}

		Fragment mFragment = new P14();
		loadFragment(mFragment);
	}

	/**
	 * Needs the fragment to be attached, because getActivity() supplies the manager. replace
	 * removes this fragment from content_main, and commit schedules the change rather than running
	 * it at once.
	 */
	public void loadFragment(Fragment fragment) {
		// create a FragmentManager
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// create a FragmentTransaction to begin the transaction and replace the Fragment
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		// replace the main content with the new Fragment
		fragmentTransaction.replace(R.id.content_main, fragment);
		fragmentTransaction.commit(); // save the changes
	}
}
