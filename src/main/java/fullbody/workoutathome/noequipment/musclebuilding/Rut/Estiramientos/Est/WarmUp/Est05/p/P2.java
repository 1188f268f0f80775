/*
 * Runs the rest countdown shown before an exercise of the WaEnt05 set. The upcoming exercise's
 * title, GIF and tinted icon come from WaEnt05 static fields. A CountDownTimer ticking every 100
 * ms counts WaEnt05.timePause seconds down on a text view and a reversed progress bar. The pause,
 * back, forward and continue buttons and onPause steer the timer through the shared isPaused,
 * isCanceled and timeRemaining fields, and each timer cancels itself on the first tick that sees
 * either flag set. The end of the countdown and the forward button load M2, and the back button
 * loads M1; spoken cues and the whistle follow the voz and pito preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.WaEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.w.M2;

public class P2 extends Fragment {
	private GifImageView gifImageView;
	private TextView textView;
	private int duration;
	private ProgressBar progressBar;
	private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
	/**
	 * ejercicio0Name holds the previous exercise's name, which is spoken when the user steps back
	 * to M1.
	 */
	String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are copied once from WaEnt05 when the view is built, so later changes to
        // those static fields do not reach this screen.
        ejercicio0Name = WaEnt05.ejercicio01;
        ejercicioName = WaEnt05.ejercicio02;
        ejercicioDesc = WaEnt05.desc02;
        ejercicioGif = WaEnt05.gif02;
        ejercicioVideo = WaEnt05.video02;

		TextView textViewtitulo = v.findViewById(R.id.titulo);

		textViewtitulo.setText(ejercicioName);

		gifImageView = v.findViewById(R.id.gifImageView);

		// Glide ties the load to this fragment's lifecycle through with(this).
		Glide.with(this).load(ejercicioGif).into(gifImageView);

		// Cargar ícono
		ImageView imageView = v.findViewById(R.id.ejer2);
		imageView.setImageResource(R.drawable.ic_ejercicios);
		imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

		int height = 100; // Alto deseado en píxeles

		// Ajustar el tamaño de la imagen
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		// The existing params object is changed in place before the view is first laid out, so no
		// setLayoutParams call follows.
		params.height = height;

		// Final copies are taken for the anonymous listener, which puts them in the intent under
		// the keys titulo, desc, gif and video.
		final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
		final String v2 = ejercicioVideo;

		LinearLayout linearLayout = v.findViewById(R.id.info);
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				// Setting isPaused makes the running countdown cancel on its next tick, so it
				// cannot run out while the detail screen is open; the user resumes with the
				// continue button.
				isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
				intent.putExtra("video", v2);
                startActivity(intent);
			}
		});

		TextView textViewPau = v.findViewById(R.id.textPausa);
		textViewPau.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(WaEnt05.timePause); // Duración en segundos

		progressBar = v.findViewById(R.id.progressBar);
		// The bar is rotated 180 degrees so it drains from the opposite side as progress falls.
		progressBar.setRotation(180);

		textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

		// Seconds are converted to milliseconds in int arithmetic and then widened to long; for
		// example, 30 becomes 30000.
		long durationMillis = duration * 1000; // Duración en milisegundos

		// Botones atras adelante y play
		ImageView pausa = v.findViewById(R.id.pausa);
		pausa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the timer notices it on its next tick and stops,
                // which leaves timeRemaining at the last value it recorded.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
		ImageView atras = v.findViewById(R.id.left);
		atras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                isPaused = true;
                // Both flags are raised so the running timer cancels itself on its next tick
                // instead of keeping this screen's countdown alive.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

				Fragment fragment = new M1();
				loadFragment(fragment);
			}
		});
		ImageView adelante = v.findViewById(R.id.right);
		adelante.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The forward button announces the upcoming exercise and skips the rest of the
                    // pause.
                    ttsManager.initQueue(ejercicioName);
                }

				Fragment fragment = new M2();
				loadFragment(fragment);
			}
		});
        ImageView cont = v.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks run; the old timer has already
                // cancelled itself on an earlier tick.
                isPaused = false;
                isCanceled = false;

				// The new timer resumes from timeRemaining; for example, a pause with 12340 ms
				// left gives a 12.3-second countdown. Its onFinish goes straight to M2 with no
				// whistle or spoken name.
				CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
						if (!isPaused && !isCanceled) {
						textView.setText(String.valueOf(millisUntilFinished / 1000));
						// duration * 10 is the number of milliseconds per percent point; with
						// duration 20, 15000 ms left gives 15000 / 200 = 75.
						int progress = (int) ((millisUntilFinished) / (duration * 10));
						progressBar.setProgress(progress);

                        // This is recorded on each live tick so the continue button can resume
                        // from here.
                        timeRemaining = millisUntilFinished;

						} else {
							cancel();
						}
					}

					@Override
					public void onFinish() {
						Fragment fragment = new M2();
						loadFragment(fragment);
					}
				};
				countDownTimer.start();
            }
        });

		// Actualizar el progreso del ProgressBar cada 100ms

		CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Flags are read only at each tick, so a pause takes effect up to 100 ms later.
				if (!isPaused && !isCanceled) {
				// Actualizar texto del TextView con los segundos restantes
				textView.setText(String.valueOf(millisUntilFinished / 1000));

				// Calcular y actualizar el progreso del ProgressBar
				int progress = (int) ((millisUntilFinished) / (duration * 10));
				progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished;

				} else {
					cancel();
				}
			}

			@Override
			public void onFinish() {
                // Both preferences default to true when they were never saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // This clears whatever value the last tick drew before the screen is replaced.
                progressBar.setProgress(0);
				Fragment fragment = new M2();
				loadFragment(fragment);
			}
		};
		countDownTimer.start();

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The GIF restarts whenever the fragment becomes visible, but the countdown does not; only
		// the continue button restarts it.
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
		// Leaving the foreground, for example to open DetailActCls, pauses the countdown through
		// the same flag the pause button uses.
		isPaused = true;
	}

	/**
	 * These fields are shared by every listener and timer on this screen; timeRemaining stays 0
	 * until the first live tick writes it.
	 */
	private boolean isPaused = false;
	private boolean isCanceled = false;
    private long timeRemaining = 0;

	/**
	 * This replaces the content of R.id.content_main in the host activity without adding to the
	 * back stack, so it needs the fragment to still be attached for getActivity().
	 */
	public void loadFragment(Fragment fragment) {
		//create a FragmentManager
		FragmentManager fm = getActivity().getSupportFragmentManager();
		//create a FragmentTransaction to begin the transaction and replace the Fragment
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		//replace the container's content with new Fragment
		fragmentTransaction.replace(R.id.content_main, fragment);
		fragmentTransaction.commit(); //save the changes
	}
}
