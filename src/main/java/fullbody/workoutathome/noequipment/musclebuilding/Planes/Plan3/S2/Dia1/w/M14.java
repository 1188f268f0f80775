/*
 * Shows the fourteenth step of the day's routine and counts down timeSerie seconds for it, with
 * the exercise data read from the ejercicio14, desc14, gif14 and video14 static fields of
 * Dia01ActTime. Each 100 ms tick checks the shared isPaused and isCanceled flags, then either
 * updates the seconds text, progress bar and timeRemaining or cancels its own timer. Pause and
 * info only set isPaused, and resume launches a new timer from timeRemaining. Left reloads P14,
 * while right and the end of the count load P15 in the host's content_main container.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M14 extends Fragment {

	private TTSManager ttsManager = null;
	String ejercicio, desc, gif, video;
	private ProgressBar progressBar;
	private TextView textView;
	private int duration;
	private boolean isPaused = false;
	private boolean isCanceled = false;
	/**
	 * Last remaining time reported by a live tick. The continuar button builds its new timer from
	 * this value, and it is 0 before any tick has run.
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

		ejercicio = Dia01ActTime.ejercicio14;
		desc = Dia01ActTime.desc14;
		gif = Dia01ActTime.gif14;
		video = Dia01ActTime.video14;
		// The following step's name, which is spoken whenever the fragment hands over to P15.
		ejercicioNext = Dia01ActTime.ejercicio15;
		TextView t = v.findViewById(R.id.titulo);
		t.setText(ejercicio);

		gifImageView = v.findViewById(R.id.gifImageView);
		Glide.with(this).load(gif).into(gifImageView);

		// Copies fixed at view creation for the info listener, which sends them to DetailActCls
		// under the titulo, desc, gif and video keys.
		String titu = ejercicio;
		String des = desc;
		String g = gif;
		String vi = video;
		ImageView her1 = v.findViewById(R.id.ejer14);
		her1.setImageResource(R.drawable.ic_tool_8);
		ViewGroup.LayoutParams params = her1.getLayoutParams();
		// Takes effect because the params are changed before the first layout pass, so no
		// setLayoutParams call is needed.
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
		// Integer.parseInt rejects anything that is not a whole number with NumberFormatException,
		// and timeSerie is read as seconds.
		duration = Integer.parseInt(Dia01ActTime.timeSerie);


		/** Animación **/
		ImageView resume = v.findViewById(R.id.continuar);
		resume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.startAnimation();
				isPaused = false;
				isCanceled = false;
				// Resuming never revives the cancelled timer. It starts another with timeRemaining
				// milliseconds, and that timer shares the same flags.
				new CountDownTimer(timeRemaining, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
						if (!isPaused && !isCanceled) {
							textView.setText(String.valueOf(millisUntilFinished / 1000));
							// Example: duration 45 gives a divisor of 450, so 45000 ms maps to
							// 100, 22500 ms maps to 50 and 0 ms maps to 0.
							int progress = (int) (millisUntilFinished / (duration * 10));
							progressBar.setProgress(progress);
							timeRemaining = millisUntilFinished;
						} else {
							// Reached on the first tick after pause, info, an arrow or onPause set
							// a flag, which ends this timer without calling onFinish.
							this.cancel();
						}
					}
					@Override
					public void onFinish() {
						onCountdownFinish();
					}
				}.start();
				// Only speaks if the "voz" preference is on, which is the default when it has not
				// been saved.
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
				// isCanceled is set as well as isPaused, so the running timer shuts down on its
				// next tick and never reaches onCountdownFinish after the arrow has moved on.
				isCanceled = true;

				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(
							getResources().getString(R.string.pausa) +
									ejercicio);
				}

				// Left loads P14, which comes from the p package and is not this fragment.
				Fragment fragment = new P14();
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
				Fragment fragment = new P15();
				loadFragment(fragment);
			}
		});


		/** Timer **/

		progressBar = v.findViewById(R.id.progressBar);
		// Flipped 180 degrees so the bar empties from the other end as progress falls to 0.
		progressBar.setRotation(180);

		textView = v.findViewById(R.id.timer);

		/** Sonido **/

		ttsManager = new TTSManager();
		ttsManager.init(getContext());
		// progressBar, textView and ttsManager are all set before this start because the tick and
		// finish callbacks use them.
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
		// Restarts only the animation; the countdown is not resumed here.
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
		// A fragment that goes to the background stays paused until the user presses continuar.
		isPaused = true;
	}

	/**
	 * Runs when either the first timer or a resumed one reaches zero. It clears the bar, plays the
	 * optional "pito" whistle, speaks the pausa text plus the next exercise name, and then loads
	 * P15.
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

		Fragment mFragment = new P15();
		loadFragment(mFragment);
	}

	/**
	 * getActivity() must be non-null, so this only works while the fragment is attached. The new
	 * fragment replaces whatever occupies content_main.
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
