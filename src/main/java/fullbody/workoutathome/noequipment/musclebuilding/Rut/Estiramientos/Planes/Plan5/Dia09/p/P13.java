/*
 * Shows a rest countdown before exercise 14 of the Dia09 list, with that exercise's name and
 * animated image, then swaps itself out for M13 when the count ends. onCreateView pulls the
 * exercise data from static Dia09 fields and starts a countdown of Dia09.timePause seconds. It
 * also wires buttons that share the isPaused, isCanceled and timeRemaining fields with every
 * running countdown. Pause, info and onPause only raise isPaused, and the countdown cancels itself
 * on its next tick; continue starts a fresh countdown from timeRemaining. The arrows stop the
 * countdown and go back to M12 or ahead to M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.w.M13;

public class P13 extends Fragment {

	private GifImageView gifImageView;
	private ProgressBar progressBar;
	private TextView textView;
	private SharedPreferences sharedPref;
	/**
	 * Rest length in whole seconds; also the divisor that maps remaining milliseconds onto a
	 * percentage.
	 */
	private int duration;
	private TTSManager ttsManager = null;
	//nextClass ejercicioName, ejercicioGif y prevClass ejercicio0Name
	String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo;

	/**
	 * Read on every tick; raising either flag makes the running countdown cancel itself, which is
	 * how the buttons and onPause stop it.
	 */
	private boolean isPaused = false;
	private boolean isCanceled = false;
	/**
	 * Last remaining milliseconds stored by a tick; continue resumes from it, and it is 0 until
	 * the first tick runs.
	 */
	private long timeRemaining = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
		ejercicio0Name = Dia09.ejercicio12;
		ejercicioName = Dia09.ejercicio13;
		ejercicioDesc = Dia09.desc13;
		ejercicioGif = Dia09.gif13;
		ejercicioVideo = Dia09.video13;

		TextView titulo = view.findViewById(R.id.titulo);
		titulo.setText(ejercicioName);
		gifImageView = view.findViewById(R.id.gifImageView);
		// Glide loads the image from the location held in Dia09.gif13.
		Glide.with(this).load(ejercicioGif).into(gifImageView);
		ImageView ejer = view.findViewById(R.id.ejer13);
		ejer.setImageResource(R.drawable.ic_ejercicios);
		// Tints the exercise-14 marker red; the next line sets its height in pixels, not dp.
		ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
		ejer.getLayoutParams().height = 100;

		// Final copies so the anonymous info listener can capture them.
		final String titu = ejercicioName;
		final String des = ejercicioDesc;
		final String g = ejercicioGif;
		final String v = ejercicioVideo;
		LinearLayout info = view.findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opening the detail screen halts the image and raises isPaused, so the countdown
				// stops on its next tick until continue is tapped.
				gifImageView.stopAnimation();
				isPaused = true;
				Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", titu);
				intent.putExtra("desc", des);
				intent.putExtra("gif", g);
				intent.putExtra("video", v);
				startActivity(intent);
			}
		});

		TextView textPausa = view.findViewById(R.id.textPausa);
		textPausa.setText(R.string.preparate);

		// Instantiating the SharedPreferences
		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		// medidas
		duration = Integer.parseInt(Dia09.timePause);
		progressBar = view.findViewById(R.id.progressBar);
		// Rotated 180 degrees, so the fill is drawn from the opposite end as it drains.
		progressBar.setRotation(180);
		textView = view.findViewById(R.id.timer);
		//sonido
		ttsManager = new TTSManager();
		ttsManager.init(getContext());

		// duration was parsed with Integer.parseInt, which throws NumberFormatException for
		// non-integer text in Dia09.timePause; a value of 20 gives 20000 ms.
		long time = duration * 1000;

		ImageView pausa = view.findViewById(R.id.pausa);
		pausa.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Raises isPaused only; the countdown cancels itself on its next tick, and
					// timeRemaining holds the point continue resumes from.
					gifImageView.stopAnimation();
					isPaused = true;
					// The "voz" preference defaults to true, so speech is on unless it was turned
					// off.
					if (sharedPref.getBoolean("voz", true)) {
						String string = getResources().getString(R.string.sn_pause);
						ttsManager.initQueue(string);
					}
				}
			}
		);

		ImageView left = view.findViewById(R.id.left);
		left.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Raising both flags before the replace makes the running countdown cancel on
					// its next tick instead of updating views of this fragment.
					isPaused = true;
					isCanceled = true;
					if (sharedPref.getBoolean("voz", true)) {
						String string = ejercicio0Name;
						ttsManager.initQueue(string);
					}
					// Back returns to M12 and speaks the previous exercise's name.
					loadFragment(new M12());
				}
			}
		);

		ImageView right = view.findViewById(R.id.right);
		right.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					isPaused = true;
					isCanceled = true;
					if (sharedPref.getBoolean("voz", true)) {
						String string = ejercicioName;
						ttsManager.initQueue(string);
					}
					// Forward skips the remaining rest and speaks the upcoming exercise's name.
					loadFragment(new M13());
				}
			}
		);

		//si pauseTimer tiene corre time = timeRemaining
		ImageView continuar = view.findViewById(R.id.continuar);
		continuar.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (sharedPref.getBoolean("voz", true)) {
						String string = getResources().getString(R.string.sn_weiter);
						ttsManager.initQueue(string);
					}
					// Both flags must be cleared first, because the new countdown checks them on
					// its first tick and would otherwise cancel at once.
					gifImageView.startAnimation();
					isPaused = false;
					isCanceled = false;
					// Continues from timeRemaining with a 100 ms interval, using the same tick
					// logic as the first countdown.
					new CountDownTimer(timeRemaining, 100) {
						@Override
						public void onTick(long l) {
							if (isPaused || isCanceled) {
								cancel();
							} else {
								// Shown as whole seconds, truncated: 2999 ms displays "2".
								textView.setText(String.valueOf(l / 1000));
								// Remaining share of the rest as a percentage: with duration 20, l
								// = 5000 gives 5000 / 200 = 25.
								int progress = (int) (l / (duration * 10));
								progressBar.setProgress(progress);
								//para continuar desde time
								timeRemaining = l;
							}
						}

						@Override
						public void onFinish() {
							// Unlike the first countdown, no whistle or spoken name here, and the
							// bar is left as last drawn.
							loadFragment(new M13());
						}
					}.start();
				}
			}
		);

		// Starts right away when the view is created, counting down time ms in 100 ms steps.
		new CountDownTimer(time, 100) {
			@Override
			public void onTick(long l) {
				// A raised flag stops this countdown for good; resuming always goes through a new
				// countdown created by continue.
				if(isPaused || isCanceled) {
					cancel();
				} else {
					textView.setText(String.valueOf(l / 1000));
					int progress = (int) (l / (duration * 10));
					progressBar.setProgress(progress);
					//para continuar desde time
					timeRemaining = l;
				}
			}

			@Override
			public void onFinish() {
				// "pito" defaults to true, so the whistle plays unless it was switched off; the
				// spoken name follows it.
				if (sharedPref.getBoolean("pito", true)) {
					SoundPool.playWhistle(getContext());
				}
				if (sharedPref.getBoolean("voz", true)) {
					String string = ejercicioName;
					ttsManager.initQueue(string);
				}

				// Clears the bar, since the final tick can leave a small nonzero value.
				progressBar.setProgress(0);
				// Moves on to M13 in content_main once the rest is over.
				loadFragment(new M13());
			}
		}.start();

		return view;
	}

	//cuando aparece la app
	@Override
	public void onStart() {
		super.onStart();
		// Restarts the image animation when the fragment is shown again; the countdown stays
		// paused.
		gifImageView.startAnimation();
	}
	//cuando no aparece la app
	@Override
	public void onStop() {
		super.onStop();
		// Stops the image while the fragment is not visible.
		gifImageView.stopAnimation();
	}
	//cuando se pausa la app
	@Override
	public void onPause() {
		super.onPause();
		gifImageView.stopAnimation();
		// Going to the background pauses the countdown as well; only continue starts it again.
		isPaused = true;
	}

	public void loadFragment(Fragment fragment) {
		// Relies on getActivity(), so the fragment must still be attached; the new fragment
		// replaces the content of content_main.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_main, fragment);
		transaction.commit();
	}

}
