/*
 * Runs the rest countdown shown before exercise 11, with the gif, title and details taken from
 * EstMusc02's entries for 11. A timer counts down EstMusc02.timePause seconds, updating a label
 * and a progress bar and recording the milliseconds left. When it finishes, the screen whistles
 * and speaks the next exercise name, then swaps to M11. The pause, info, left and right buttons
 * set the shared isPaused and isCanceled flags, and the timer cancels itself on its next tick
 * after either is set. The continue button clears both flags and starts a new timer from the
 * recorded remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.EstMusc02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.w.M11;

public class P11 extends Fragment {
	private GifImageView gifImageView;
	private TextView textView;
	private SharedPreferences sharedPref;
	/**
	 * Rest length in seconds. It also serves as a divisor in the progress formula, so it must not
	 * be zero.
	 */
	private int duration;
	private ProgressBar progressBar;
	private TTSManager ttsManager = null;
	/**
	 * The flags are shared between the listeners and whichever timer is running. Any tick that
	 * sees either flag set cancels its timer.
	 */
	private boolean isPaused = false;
	private boolean isCanceled = false;
	/**
	 * Updated on every unpaused tick. The continue timer starts from this value, which is 0 before
	 * any tick.
	 */
	private long timeRemaining = 0;

	String ejercicio0Name;
	String ejercicioName;
	String ejercicioDesc;
	String ejercicioGif;
	String ejercicioVideo;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

		// The name of exercise 10 is kept for the voice prompt when going back. The other fields
		// describe exercise 11.
		ejercicio0Name = EstMusc02.ejercicio10;
		ejercicioName = EstMusc02.ejercicio11;
		ejercicioDesc = EstMusc02.desc11;
		ejercicioGif = EstMusc02.gif11;
		ejercicioVideo = EstMusc02.video11;

		TextView titulo = (TextView) view.findViewById(R.id.titulo);
		titulo.setText(ejercicioName);

		gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
		Glide.with(this).load(ejercicioGif).into(gifImageView);

		ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer11);
		ejercicio.setImageResource(R.drawable.ic_ejercicios);
		ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
		// The 100 is in pixels. It is assigned before layout, so it applies on the first pass.
		ejercicio.getLayoutParams().height = 100;

		// These are final locals so the anonymous info listener can capture them.
		final String titu = ejercicioName;
		final String des = ejercicioDesc;
		final String g = ejercicioGif;
		final String v = ejercicioVideo;

		LinearLayout linearLayout2 = (LinearLayout) view.findViewById(R.id.info);
		linearLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				// Setting isPaused here leaves the countdown stopped after the detail activity
				// closes, until continue is pressed.
				isPaused = true;
				final Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", titu);
				intent.putExtra("desc", des);
				intent.putExtra("gif", g);
				intent.putExtra("video", v);
				startActivity(intent);
			}
		});


		//Text Pause
		TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
		textPausa.setText(R.string.preparate);

		//Call Preferences voz and pito
		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

		//Set a counter or timer in seconds
		duration = Integer.parseInt(EstMusc02.timePause);

		//Progress Bar
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		// The rotation makes the draining bar shrink toward the opposite side.
		progressBar.setRotation(180f);

		//Time counter
		textView = (TextView) view.findViewById(R.id.timer);

		//Voice TTS
		ttsManager = new TTSManager();
		ttsManager.init(getContext());
		// The multiplication is done in int before widening. For example, 20 seconds gives 20000
		// ms.
		long duration2 = duration * 1000;

		ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
		pausa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				// The countdown stops at the next tick, and timeRemaining keeps its last shown
				// value.
				isPaused = true;

				if(sharedPref.getBoolean("voz", true)){
					String pause = getResources().getString(R.string.sn_pause);
					ttsManager.initQueue(pause);
				}
			}
		});

		ImageView left = (ImageView) view.findViewById(R.id.left);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused = true;
				// Canceling before the swap stops the old timer from later calling onFinish and
				// loading M11 over the new screen.
				isCanceled = true;
				if(sharedPref.getBoolean("voz", true)){
					String left = ejercicio0Name;
					ttsManager.initQueue(left);
				}
				loadFragment(new M10());
			}
		});

		ImageView right = (ImageView) view.findViewById(R.id.right);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				if(sharedPref.getBoolean("voz", true)){
					String right = ejercicioName;
					ttsManager.initQueue(right);
				}
				// The next-exercise name is queued for speech before the swap.
				loadFragment(new M11());
			}
		});

		ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
		continuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(sharedPref.getBoolean("voz", true)){
					String resume = getResources().getString(R.string.sn_weiter);
					ttsManager.initQueue(resume);
				}
				gifImageView.startAnimation();
				isPaused = false;
				// Both flags must be false before start, or the new timer's first tick would
				// cancel it.
				isCanceled = false;

				// This resumes from the saved remaining milliseconds, so the label and bar carry
				// on from where they paused.
				new CountDownTimer(timeRemaining, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
						if (!isPaused && !isCanceled) {
							textView.setText(String.valueOf(millisUntilFinished / 1000));
							int a = (int) (millisUntilFinished / (duration * 10));
							progressBar.setProgress(a);
							timeRemaining = millisUntilFinished;
						}else {
							this.cancel();
						}
					}

					@Override
					public void onFinish() {
						//Fragment Set
						loadFragment(new M11());
					}
				}.start();

			}
		});

		//Start Timer
		new CountDownTimer(duration2, 100) {
			// Ticks come every 100 ms. The label uses truncating division, so 9500 ms shows "9".
			public void onTick(long millisUntilFinished) {
				if (!isPaused && !isCanceled) {
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					// This maps the time left onto 100 to 0. For example, with duration 10, 4000 /
					// 100 = 40.
					int a = (int) (millisUntilFinished/(duration*10));
					progressBar.setProgress(a);
					timeRemaining = millisUntilFinished;
				}else{
					this.cancel();
				}
			}

			public void onFinish() {
				// Both preferences default to true, so the whistle and voice play unless turned
				// off.
				if(sharedPref.getBoolean("pito", true)){
					SoundPool.playWhistle(getContext());
				}

				if(sharedPref.getBoolean("voz", true)){
					String right = ejercicioName;
					ttsManager.initQueue(right);
				}

				// The bar is zeroed because the final tick can leave a small remainder.
				progressBar.setProgress(0);
				loadFragment(new M11());
			}
		}.start();

		return view;
	}
	@Override
	public void onStart() {
		super.onStart();
		// Only the gif restarts here. The timer still needs continue to resume.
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
		// The shared flag makes the running timer cancel itself while the screen is not in front.
		isPaused = true;

	}

	/**
	 * This calls getActivity, so the fragment must still be attached when a button or timer finish
	 * calls it.
	 */
	public void loadFragment(Fragment fragment) {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_main, fragment);
		transaction.commit();
	}
}
