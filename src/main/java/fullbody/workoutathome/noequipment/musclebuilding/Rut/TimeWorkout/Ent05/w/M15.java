/*
 * Runs the timed screen for the fifteenth exercise, which ends this workout, reading its data and
 * the seconds per exercise from Time05Act statics. It sets up the view and the countdown like the
 * other exercise screens, and the shared pause and cancel flags stop a running timer at its next
 * tick. Resume restarts from timeRemaining. The forward button is hidden and the back button
 * returns to P15. A completed countdown shows and speaks the end message, stops the GIF and loads
 * MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.Time05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.p.P15;

public class M15 extends Fragment {
	/**
	 * No next-exercise name is kept, since nothing follows this exercise here.
	 */
	String ejercicio, desc, gif, video;
    private ProgressBar progressBar;
	private TextView textView;
	private GifImageView gifImageView;
	private TTSManager ttsManager = null;
	private int duration;
	private SharedPreferences sharedPref;
	private boolean isPaused = false;
	private boolean isCanceled = false;
	/**
	 * Remainder in milliseconds from the last tick, which the resume button counts down from.
	 */
	private long timeRemaining = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

		// Reads the fifteenth slot of the activity's static exercise data at view creation.
		ejercicio = Time05Act.ejercicio15;
		desc = Time05Act.desc15;
		gif = Time05Act.gif15;
		video = Time05Act.video15;

		TextView titu = view.findViewById(R.id.titulo);
		titu.setText(ejercicio);

		gifImageView = view.findViewById(R.id.gifImageView);
		Glide.with(this).load(gif).into(gifImageView);

		// Copies captured by the info listener for the detail screen's extras.
		String titulo = ejercicio;
		String descripcion = desc;
		String img = gif;
		String vide = video;

		//marca el ejercicio actual
		ImageView ej = view.findViewById(R.id.ejer15);
		// Marks step 15. The height is set in pixels before layout, so it applies on the first
		// pass.
		ej.setImageResource(R.drawable.ic_tool_8);
		ViewGroup.LayoutParams params = ej.getLayoutParams();
		params.height = 100;

		LinearLayout lin = view.findViewById(R.id.info);
		lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				// Pausing before opening the details stops the countdown at its next tick. Only
				// the resume button clears the flag again.
				isPaused = true;
				Intent DetailActCls = new Intent(getContext(), DetailActCls.class);
				DetailActCls.putExtra("titulo", titulo);
				DetailActCls.putExtra("desc", descripcion);
				DetailActCls.putExtra("gif", img);
				DetailActCls.putExtra("video", vide);
				startActivity(DetailActCls);
			}
		});

		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Seconds per exercise, parsed from the activity's string. A non-numeric value throws
		// NumberFormatException.
		duration = Integer.parseInt(Time05Act.timeSerie);

		ImageView pl = view.findViewById(R.id.continuar);
		pl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.startAnimation();
				isPaused = false;
				isCanceled = false;
				// Flags are cleared before the new timer starts so its first tick does not cancel
				// it immediately.
				new CountDownTimer(timeRemaining, 100) {
					public void onTick(long millisUntilFinished) {
						if (isPaused || isCanceled) {
							cancel();
						} else {
							textView.setText(String.valueOf(millisUntilFinished / 1000));
							// For example, with duration 20 the divisor is 200, so 8000 ms left
							// gives progress 40.
							int progress = (int) (millisUntilFinished / (duration * 10));
							progressBar.setProgress(progress);
							timeRemaining = millisUntilFinished;
						}
					}

					public void onFinish() {
						onCountdownFinish();
					}
				}.start();

				boolean voz = sharedPref.getBoolean("voz", true);
				if (voz) {
					String dire = getResources().getString(R.string.sn_weiter);
					ttsManager.initQueue(dire);
				}
			}
		});

		ImageView pau01 = view.findViewById(R.id.pausa);
		pau01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				boolean voz = sharedPref.getBoolean("voz", true);
				if (voz) {
					String dire = getResources().getString(R.string.sn_pause);
					ttsManager.initQueue(dire);
				}
				// Only the flag changes, and the timer cancels itself when it next ticks.
				isPaused = true;
			}
		});

		ImageView pause01 = view.findViewById(R.id.left);
		pause01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Canceling stops the live timer so it cannot finish later and load MFinal over
				// P15.
				isPaused = true;
				isCanceled = true;
				boolean voz = sharedPref.getBoolean("voz", true);
				if (voz) {
					String pausa = getResources().getString(R.string.pausa);
					// This exercise's own name, not a following one, is spoken after the rest
					// prompt.
					String next = ejercicio;
					ttsManager.initQueue(pausa + next);
				}
				loadFragment(new P15());
			}
		});

		ImageView pauo = view.findViewById(R.id.right);
		// Hidden because this exercise has no following screen to skip to.
		pauo.setVisibility(View.GONE);

		progressBar = view.findViewById(R.id.progressBar);
		// Rotated 180 degrees so the emptying bar runs the other way.
		progressBar.setRotation(180f);
		textView = view.findViewById(R.id.timer);

		ttsManager = new TTSManager();
		ttsManager.init(getContext());

		// Views used by the ticks are assigned above before the first timer starts. Duration 45
		// gives 45000 ms.
		int d = 1000*duration;
		new CountDownTimer(d, 100) {
			public void onTick(long millisUntilFinished) {
				if (isPaused || isCanceled) {
					cancel();
				} else {
					// Seconds shown by integer division, so 999 ms displays 0.
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					int progress = (int) (millisUntilFinished / (duration * 10));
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
		// Going to the background pauses the countdown. Returning restarts only the GIF, through
		// onStart.
		isPaused = true;
	}

	private void onCountdownFinish() {
		// Unlike the earlier screens, the end text replaces the timer digits and the GIF is
		// stopped, because no rest screen follows.
		progressBar.setProgress(0);
		textView.setText(R.string.end);
		gifImageView.stopAnimation();
		boolean pito01 = sharedPref.getBoolean("pito", true);
		if (pito01) {
			SoundPool.playWhistle(getContext());
		}
		boolean voz = sharedPref.getBoolean("voz", true);
		if (voz) {
			// Speaks only the end message, with no exercise name.
			String pausa = getResources().getString(R.string.end);
			ttsManager.initQueue(pausa);
		}

		loadFragment(new MFinal());
	}

	public void loadFragment(Fragment fragment) {
		// Requires an attached fragment, since getActivity() is used to reach the fragment
		// manager.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_main, fragment);
		transaction.commit();
	}

}
