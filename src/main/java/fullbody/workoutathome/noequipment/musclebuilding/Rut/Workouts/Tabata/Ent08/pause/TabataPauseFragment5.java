/*
 * Runs a rest countdown between exercises. It reads the next exercise's name, description, GIF and
 * video from static fields of Tabata08Act and shows them. It then counts down
 * Tabata08Act.timePause seconds before replacing itself with M5 in the activity's content_main
 * container. The timers and click handlers share isPaused, isCanceled and timeRemaining: pausing
 * makes the running timer cancel itself on its next tick, and continuing starts a fresh timer from
 * the last stored remaining time. The arrows jump straight to M4 or M5, and voice prompts and a
 * whistle depend on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.Tabata08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.w.M5;

public class TabataPauseFragment5 extends Fragment {

	private SharedPreferences sharedPref;
	private ProgressBar progressBar;
	private TextView textView;
	private GifImageView gifImageView;
	private int duration;
	private TTSManager ttsManager = null;

	/**
	 * Every timer and click handler shares these flags; a running countdown checks both on each
	 * tick and cancels itself when either is true.
	 */
	private boolean isPaused = false;
	private boolean isCanceled = false;
	/**
	 * Milliseconds left as of the last tick that updated the display; the continue button resumes
	 * from this value, which is still 0 if no tick has run yet.
	 */
	private long timeRemaining = 0;

	/**
	 * ejercicio0Name holds the previous exercise's name, spoken when going back; the other four
	 * describe the exercise that follows this pause.
	 */
	String ejercicio0Name;
	String ejercicioName;
	String ejercicioDesc;
	String ejercicioGif;
	String ejercicioVideo;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

		// These are read once from static fields of Tabata08Act, so they must already be set when
		// this view is created.
		ejercicio0Name = Tabata08Act.ejercicio04;
		ejercicioName = Tabata08Act.ejercicio05;
		ejercicioDesc = Tabata08Act.desc05;
		ejercicioGif = Tabata08Act.gif05;
		ejercicioVideo = Tabata08Act.video05;

		TextView title = root.findViewById(R.id.titulo);
		title.setText(ejercicioName);

		gifImageView = root.findViewById(R.id.gifImageView);
		Glide.with(this).load(ejercicioGif).into(gifImageView);

		ImageView ejercicios = root.findViewById(R.id.ejer5);
		ejercicios.setImageResource(R.drawable.ic_ejercicios);
		int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
		// SRC_IN keeps only the icon's shape and fills it with the solid color; the height of 100
		// is in pixels.
		ejercicios.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		ejercicios.getLayoutParams().height = 100;

		final String titu = ejercicioName;
		final String des = ejercicioDesc;
		final String gifUrl = ejercicioGif;
		final String videoUrl = ejercicioVideo;

		LinearLayout info = root.findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {
			public void onClick(View nextRut) {
				// Stops the countdown before the detail screen opens; nothing restarts it on
				// return until continue is pressed.
				gifImageView.stopAnimation();
				isPaused = true;

				Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", titu);
				intent.putExtra("desc", des);
				intent.putExtra("gif", gifUrl);
				intent.putExtra("video", videoUrl);
				startActivity(intent);
			}
		});

		TextView textPause = root.findViewById(R.id.textPausa);
		textPause.setText(R.string.preparate);

		final ImageView restart = root.findViewById(R.id.continuar);
		final ImageView pause = root.findViewById(R.id.pausa);
		final ImageView left = root.findViewById(R.id.left);
		final ImageView right = root.findViewById(R.id.right);

		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		// timePause is parsed as whole seconds; a non-numeric value makes parseInt throw a
		// NumberFormatException while the view is built.
		duration = Integer.parseInt(Tabata08Act.timePause);

		progressBar = root.findViewById(R.id.progressBar);
		// Rotating by 180 degrees makes the bar shrink from the other end as progress falls.
		progressBar.setRotation(180);

		textView = root.findViewById(R.id.timer);

		ttsManager = new TTSManager();
		ttsManager.init(getContext());

		long durationMillis = duration * 1000;

		pause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				gifImageView.stopAnimation();
				// Only sets the flag; the timer sees it on its next tick and cancels, so the shown
				// time freezes at the last stored value.
				isPaused = true;
				if (sharedPref.getBoolean("voz", true)) {
					String parraStr = getResources().getString(R.string.sn_pause);
					ttsManager.initQueue(parraStr);
				}
			}
		});

		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				isPaused = true;
				// Setting isCanceled as well makes the running timer cancel on its next tick,
				// before M4 replaces this fragment.
				isCanceled = true;
				if (sharedPref.getBoolean("voz", true)) {
					String parraStr = ejercicio0Name;
					ttsManager.initQueue(parraStr);
				}
				loadFragment(new M4());
			}
		});

		right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				isPaused = true;
				// Skips the rest of the pause, announcing the coming exercise instead of the
				// previous one.
				isCanceled = true;
				if (sharedPref.getBoolean("voz", true)) {
					String parraStr = ejercicioName;
					ttsManager.initQueue(parraStr);
				}
				loadFragment(new M5());
			}
		});

		restart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View nextRut) {
				if (sharedPref.getBoolean("voz", true)) {
					String parraStr = getResources().getString(R.string.sn_weiter);
					ttsManager.initQueue(parraStr);
				}
				gifImageView.startAnimation();
				// Both flags are cleared before starting, so the new timer's first tick does not
				// cancel it at once.
				isPaused = false;
				isCanceled = false;

				// Resumes from timeRemaining rather than the full duration; on finishing it goes
				// straight to M5, without the whistle or announcement the first timer plays.
				new CountDownTimer(timeRemaining, 100) {
					public void onTick(long millisUntilFinished) {
						if (isPaused || isCanceled) {
							cancel();
						} else {
							// Integer division truncates, so 4999 ms shows as 4.
							textView.setText(String.valueOf(millisUntilFinished / 1000));
							// remaining time as a percentage of the pause duration
							int progress = (int) (millisUntilFinished / (duration * 10));
							// With a 20-second pause the divisor is 200, so 15000 ms left gives a
							// progress of 75.
							progressBar.setProgress(progress);
							timeRemaining = millisUntilFinished;
						}
					}

					public void onFinish() {
						loadFragment(new M5());
					}

				}.start();
			}
		});

		// Starts as soon as the view is built, so the pause runs the moment the fragment appears.
		new CountDownTimer(durationMillis, 100) {
			public void onTick(long millisUntilFinished) {
				if (isPaused || isCanceled) {
					cancel();
				} else {
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					// remaining time as a percentage of the pause duration
					int progress = (int) (millisUntilFinished / (duration * 10));
					progressBar.setProgress(progress);
					timeRemaining = millisUntilFinished;
				}
			}

			public void onFinish() {
				// The whistle and the voice are each on unless their preference is stored as
				// false.
				if (sharedPref.getBoolean("pito", true)) {
					SoundPool.playWhistle(getContext());
				}
				if (sharedPref.getBoolean("voz", true)) {
					String parraStr = ejercicioName;
					ttsManager.initQueue(parraStr);
				}
				// The bar is zeroed here because the last tick may have left it above 0.
				progressBar.setProgress(0);
				loadFragment(new M5());
			}
		}.start();
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Resumes only the GIF; after onPause the countdown stays stopped until continue is
		// pressed.
		gifImageView.startAnimation();
	}

	public void onStop() {
		super.onStop();
		gifImageView.stopAnimation();
	}

	public void onPause() {
		super.onPause();
		gifImageView.stopAnimation();
		// Leaving the screen pauses the countdown, so it does not finish and swap fragments while
		// the fragment is not shown.
		isPaused = true;
	}

	public void loadFragment(Fragment ejer) {
		// Replaces whatever fragment is in content_main; getActivity() is used directly, so this
		// needs the fragment to be attached.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_main, ejer);
		transaction.commit();
	}
}
