/*
 * Runs the pause before the exercise stored in Dia13's "05" fields, showing its title and GIF,
 * then replaces content_main with M5 when the countdown ends. A single set of flags (isPaused,
 * isCanceled) and timeRemaining ties the first timer to the buttons and to onPause. Whichever
 * control sets a flag makes the active timer cancel on its next tick. Pressing continue builds a
 * new timer from the remaining milliseconds. The arrows leave early for M4 or M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.w.M5;

public class P5 extends Fragment {
	/**
	 * Seconds of pause from Dia13.timePause, also used as the progress divisor.
	 */
	private int duration;
	private SharedPreferences sharedPref;
	private ProgressBar progressBar;
	private TextView textView;
	private TTSManager ttsManager = null;
	private boolean isPaused = false;
	/**
	 * Raised only by the arrow buttons to stop the timer before navigating; continue resets it.
	 */
	private boolean isCanceled = false;
	/**
	 * Updated on every unpaused tick, so after a pause it holds the time continue resumes from; it
	 * is 0 before the first tick.
	 */
	private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


		// Name of the previous exercise, announced when the left arrow returns to M4.
		ejercicio0Name = Dia13.ejercicio04;
		ejercicioName = Dia13.ejercicio05;
		ejercicioDesc = Dia13.desc05;
		ejercicioGif = Dia13.gif05;
		ejercicioVideo = Dia13.video05;


		TextView tituloo = view.findViewById(R.id.titulo);
		tituloo.setText(ejercicioName);

		gifImageView = view.findViewById(R.id.gifImageView);
		Glide.with(this)
			 .load(ejercicioGif)
			 .into(gifImageView);


		//icono en info
        ImageView io = view.findViewById(R.id.ejer5);
        io.setImageResource(R.drawable.ic_ejercicios);
        io.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Height is set in raw pixels, not density-independent units.
        io.getLayoutParams().height = 100;

		//info
		String titu = ejercicioName;
		// These locals are captured by the info listener's anonymous class.
		String des = ejercicioDesc;
		String gif = ejercicioGif; 
		String video = ejercicioVideo;
		LinearLayout info = view.findViewById(R.id.info);	
		info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gifImageView.stopAnimation();
					// Pausing here means the countdown does not resume when the detail activity
					// returns; continue must be pressed.
					isPaused = true;
					Intent intent = new Intent(getContext(), DetailActCls.class);
					intent.putExtra("titulo", titu);
					intent.putExtra("desc", des);
					intent.putExtra("gif", gif);
					intent.putExtra("video", video);
					startActivity(intent);
				}
			});


		// READY 
		TextView ready = view.findViewById(R.id.textPausa);
		ready.setText(R.string.preparate);


		//INIT
		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Fails with NumberFormatException for a non-numeric timePause.
		duration = Integer.parseInt(Dia13.timePause);
		progressBar = view.findViewById(R.id.progressBar);
		// The 180-degree rotation makes the bar empty toward the opposite end.
		progressBar.setRotation(180);
		textView = view.findViewById(R.id.timer);
		ttsManager = new TTSManager();
		ttsManager.init(getContext());
		// For example, 20 seconds becomes 20000 ms.
		long millisInFuture = duration * 1000;


		// PAUSA
		ImageView ib = view.findViewById(R.id.pausa);
		ib.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gifImageView.stopAnimation();
					// The countdown stops on its next tick, when it sees the flag.
					isPaused = true;
					if (sharedPref.getBoolean("voz", true)) {
						String sn_pausa = getResources().getString(R.string.sn_pause);
						ttsManager.initQueue(sn_pausa);
					}
				}
			});


		//left
		ImageView ileft = view.findViewById(R.id.left);
		ileft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isPaused = true;
					// Stops the countdown so it cannot finish and load M5 after this navigation.
					isCanceled = true;
					if (sharedPref.getBoolean("voz", true)) {
						// nombre del ejercicio anterior
						String nomEjer = ejercicio0Name;
						// Hablar con TTS
						ttsManager.initQueue(nomEjer);
					}
					// Returns to M4 rather than completing the pause.
					loadFragment(new M4());
				}
			});

		//right
		ImageView iright = view.findViewById(R.id.right);
		iright.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isPaused = true;
					isCanceled = true;
					if (sharedPref.getBoolean("voz", true)) {
						//ejercicio siguiente
						String nomEjer = ejercicioName; 
						// Hablar con TTS
						ttsManager.initQueue(nomEjer);
					}
					loadFragment(new M5());
				}
			});


		// CONTINUAR
		ImageView cont = view.findViewById(R.id.continuar);
		cont.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sharedPref.getBoolean("voz", true)) {
						String sn_pausa = getResources().getString(R.string.sn_weiter);
						ttsManager.initQueue(sn_pausa);
					}
					gifImageView.startAnimation();
					isPaused = false;
					isCanceled = false;

					// Resumes from timeRemaining with a new timer, since the old one was
					// cancelled. Clearing the flags beforehand keeps this timer running.
					new CountDownTimer(timeRemaining, 100) {

						@Override
						public void onTick(long millisUntilFinished) {
							// check paused and canceled
							if (!isPaused && !isCanceled) {
								long seconds = millisUntilFinished / 1000;
								textView.setText(String.valueOf(seconds));
								// For example, with duration 20 and 10000 ms left, 10000/200 = 50;
								// the value runs from 100 to 0.
								int progress = (int) (millisUntilFinished / (duration * 10));
								progressBar.setProgress(progress);
								timeRemaining = millisUntilFinished;
							} else {
								cancel(); // Stop the timer if paused or canceled
							}
						}


						@Override
						public void onFinish() {

							// This finish only navigates; no whistle, no spoken name, no bar
							// reset.
							loadFragment(new M5());

						}

					}.start();
				}

			});


		new CountDownTimer(millisInFuture, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (!isPaused && !isCanceled) {
					// Truncating division, so 4999 ms shows 4.
					long seconds = millisUntilFinished / 1000;
					textView.setText(String.valueOf(seconds));
					int progress = (int) (millisUntilFinished / (duration * 10));
					progressBar.setProgress(progress);
					timeRemaining = millisUntilFinished;

				} else {
					cancel();
				}
			}


			@Override
			public void onFinish() {

				// Each sound is on by default; only a stored false for "pito" or "voz" silences
				// it.
				if (sharedPref.getBoolean("pito", true)) {
					SoundPool.playWhistle(getContext());
				}

				if (sharedPref.getBoolean("voz", true)) {
					//ejercicio siguiente
					String nomEjer = ejercicioName; 

					// Hablar con TTS
					ttsManager.initQueue(nomEjer);
				}

				// The final tick may leave the bar slightly above zero.
				progressBar.setProgress(0);

				loadFragment(new M5());

			}

		}.start();




		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
        // Only the animation restarts here; the timer needs continue.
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
        // Stops the countdown whenever the fragment is paused.
        isPaused = true;

		
	}


	/**
	 * Swaps the given fragment into content_main. getActivity() must be non-null, and the
	 * transaction is committed asynchronously.
	 */
	public void loadFragment(Fragment fragment) {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_main, fragment);
		transaction.commit();
	}
}
