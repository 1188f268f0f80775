/*
 * Shows the final timed step of the day's routine, exercise 15, and counts down timeSerie seconds
 * for it, using data from static fields of Dia01ActTime. The shared isPaused and isCanceled flags
 * are set by the pause, info, left and lifecycle paths, and each 100 ms tick of the timer reads
 * them to decide whether to update the view or cancel itself. Resume starts a new timer from
 * timeRemaining. There is no next exercise, so the right arrow is hidden, and the end of the count
 * shows and speaks the end text before loading MFinal.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.exercisesteps.MFinal;

public class M15 extends Fragment {

	private TTSManager ttsManager = null;
	String ejercicio, desc, gif, video;
	private ProgressBar progressBar;
	private TextView textView;
	private int duration;
	private boolean isPaused = false;
	private boolean isCanceled = false;
	/**
	 * Remaining milliseconds at the last live tick, used as the starting length of any timer the
	 * continuar button creates. It is 0 until a tick has run.
	 */
	private long timeRemaining = 0;
	private SharedPreferences sharedPref;
	private GifImageView gifImageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

		/** Contenido **/

		ejercicio = Dia01ActTime.ejercicio15;
		desc = Dia01ActTime.desc15;
		gif = Dia01ActTime.gif15;
		// This step keeps no next-exercise name, since no prompt here announces one.
		video = Dia01ActTime.video15;

		TextView t = v.findViewById(R.id.titulo);
		t.setText(ejercicio);

		gifImageView = v.findViewById(R.id.gifImageView);
		Glide.with(this).load(gif).into(gifImageView);

		// Fixed copies for the info listener, handed to DetailActCls as its four string extras.
		String titu = ejercicio;
		String des = desc;
		String g = gif;
		String vi = video;
		ImageView her1 = v.findViewById(R.id.ejer15);
		her1.setImageResource(R.drawable.ic_tool_8);
		ViewGroup.LayoutParams params = her1.getLayoutParams();
		// Works without setLayoutParams because the view has not been laid out yet when its params
		// are changed.
		params.height = 100;





		/** Info **/

		LinearLayout l = v.findViewById(R.id.info);
		l.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				gifImageView.stopAnimation();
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
		// Parsed as whole seconds. A value that is not an integer makes parseInt throw
		// NumberFormatException.
		duration = Integer.parseInt(Dia01ActTime.timeSerie);


		/** Animación **/
		ImageView resume = v.findViewById(R.id.continuar);
		resume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.startAnimation();
				isPaused = false;
				isCanceled = false;
				// A new timer covers only the time that was left; the paused one has already
				// cancelled itself on a tick.
				new CountDownTimer(timeRemaining, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
						if (!isPaused && !isCanceled) {
							textView.setText(String.valueOf(millisUntilFinished / 1000));
							// Progress is a share of the full length in hundredths. For duration
							// 20 the divisor is 200, so 5000 ms left gives 25.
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
				// Both flags are set so the running countdown stops on its next tick instead of
				// finishing after P15 has replaced this fragment.
				isCanceled = true;

				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(
							getResources().getString(R.string.pausa) +
									ejercicio);
				}

				Fragment fragment = new P15();
				loadFragment(fragment);

			}
		});

		ImageView right = v.findViewById(R.id.right);
		// Hidden because this is the last step and no later fragment exists to move to.
		right.setVisibility(View.GONE);


		/** Timer **/

		progressBar = v.findViewById(R.id.progressBar);
		// Rotated so the shrinking value empties the bar from the opposite side.
		progressBar.setRotation(180);

		textView = v.findViewById(R.id.timer);

		/** Sonido **/

		ttsManager = new TTSManager();
		ttsManager.init(getContext());
		// Starts at once when the view is created. The views it writes to and ttsManager are
		// assigned first.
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
		// Restarts the gif only; a countdown stopped by onPause waits for continuar.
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
		// Marks the countdown as paused so it stops while the fragment is off screen.
		isPaused = true;
	}

	/**
	 * Ends the routine rather than moving to another step. It zeroes the bar, shows the end string
	 * in the timer text and stops the gif, then plays the optional whistle and speaks the end text
	 * before loading MFinal.
	 */
	private void onCountdownFinish() {
		progressBar.setProgress(0);
		textView.setText(R.string.end);
		gifImageView.stopAnimation();
		if (sharedPref.getBoolean("pito", true)) {
			SoundPool.playWhistle(getContext());
		}
		if (sharedPref.getBoolean("voz", true)) {
			String text = getResources().getString(R.string.end);
			ttsManager.initQueue(text);
		}
		Fragment fragment = new MFinal();
		loadFragment(fragment);
	}

	/**
	 * Requires an attached fragment, because getActivity() provides the manager. The transaction
	 * replaces the content of content_main and is committed to run asynchronously.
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
