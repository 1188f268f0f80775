/*
 * Counts down a pause of Dia13.timePause seconds before the exercise held in Dia13's "05"-less
 * "04" fields, showing its name and GIF, then swaps the M4 fragment into content_main. The first
 * CountDownTimer, the pause, continue, info and arrow buttons, and onPause all share isPaused,
 * isCanceled and timeRemaining. Setting either flag makes the running timer cancel itself on its
 * next 100 ms tick. Continue then starts a fresh timer from the last saved timeRemaining. The left
 * and right arrows abandon the pause and jump to M3 or M4, optionally announcing a name by
 * text-to-speech.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.w.M4;

public class P4 extends Fragment {
	/**
	 * Pause length in seconds, parsed from Dia13.timePause; it also scales the progress
	 * calculation.
	 */
	private int duration;
	private SharedPreferences sharedPref;
	private ProgressBar progressBar;
	private TextView textView;
	private TTSManager ttsManager = null;
	private boolean isPaused = false;
	/**
	 * Set only by the arrow buttons; like isPaused it stops the timer, and only continue clears
	 * it.
	 */
	private boolean isCanceled = false;
	/**
	 * Milliseconds left at the last tick that ran unpaused; continue resumes from here. It stays 0
	 * if no tick has run yet, so continue would then start a zero-length timer.
	 */
	private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


		// The preceding exercise's name, spoken when the left arrow goes back to M3.
		ejercicio0Name = Dia13.ejercicio03;
		ejercicioName = Dia13.ejercicio04;
		ejercicioDesc = Dia13.desc04;
		ejercicioGif = Dia13.gif04;
		ejercicioVideo = Dia13.video04;


		TextView tituloo = view.findViewById(R.id.titulo);
		tituloo.setText(ejercicioName);

		gifImageView = view.findViewById(R.id.gifImageView);
		Glide.with(this)
			 .load(ejercicioGif)
			 .into(gifImageView);


		//icono en info
        ImageView io = view.findViewById(R.id.ejer4);
        io.setImageResource(R.drawable.ic_ejercicios);
        io.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, so this icon is 100 px tall at any screen density.
        io.getLayoutParams().height = 100;

		//info
		String titu = ejercicioName;
		// Copied into locals so the anonymous listener below can capture them.
		String des = ejercicioDesc;
		String gif = ejercicioGif; 
		String video = ejercicioVideo;
		LinearLayout info = view.findViewById(R.id.info);	
		info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opening the detail screen also pauses the countdown; it only resumes when
					// continue is pressed.
					gifImageView.stopAnimation();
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
		// Integer.parseInt throws NumberFormatException if timePause is not an integer string.
		duration = Integer.parseInt(Dia13.timePause);
		progressBar = view.findViewById(R.id.progressBar);
		// Rotating by 180 degrees mirrors the bar, so it drains from the opposite side as progress
		// falls.
		progressBar.setRotation(180);
		textView = view.findViewById(R.id.timer);
		ttsManager = new TTSManager();
		ttsManager.init(getContext());
		// For example, 30 seconds gives 30000 ms.
		long millisInFuture = duration * 1000;


		// PAUSA
		ImageView ib = view.findViewById(R.id.pausa);
		ib.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gifImageView.stopAnimation();
					// This only sets the flag. The timer sees it on its next tick and cancels, so
					// timeRemaining keeps the last tick's value.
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
					// isCanceled stops the running timer before the fragment is replaced.
					isCanceled = true;

					if (sharedPref.getBoolean("voz", true)) {
						// nombre del ejercicio anterior
						String nomEjer = ejercicio0Name;
						// Hablar con TTS
						ttsManager.initQueue(nomEjer);
					}
					// Goes back to M3 instead of finishing the pause.
					loadFragment(new M3());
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
					loadFragment(new M4());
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

					// A new timer is needed because the paused one cancelled itself. Both flags
					// are cleared above so that its first tick is not cancelled.
					new CountDownTimer(timeRemaining, 100) {

						@Override
						public void onTick(long millisUntilFinished) {
							// check paused and canceled
							if (!isPaused && !isCanceled) {
								long seconds = millisUntilFinished / 1000;
								textView.setText(String.valueOf(seconds));
								// duration*10 is the milliseconds per percent. For example, with
								// duration 30 and 15000 ms left, 15000/300 = 50, falling from 100
								// at the start to 0 at the end.
								int progress = (int) (millisUntilFinished / (duration * 10));
								progressBar.setProgress(progress);
								timeRemaining = millisUntilFinished;
							} else {
								cancel(); // Stop the timer if paused or canceled
							}
						}


						@Override
						public void onFinish() {

							// Unlike the first timer's onFinish, this path skips the whistle, the
							// spoken name and the progress reset.
							loadFragment(new M4());

						}

					}.start();
				}

			});


		new CountDownTimer(millisInFuture, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (!isPaused && !isCanceled) {
					// Integer division floors, so 9999 ms displays as 9.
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

				// The whistle and the voice each play unless their preference ("pito", "voz") has
				// been stored as false.
				if (sharedPref.getBoolean("pito", true)) {
					SoundPool.playWhistle(getContext());
				}

				if (sharedPref.getBoolean("voz", true)) {
					//ejercicio siguiente
					String nomEjer = ejercicioName; 

					// Hablar con TTS
					ttsManager.initQueue(nomEjer);
				}

				// Clears the bar, because the last tick can leave a small nonzero value.
				progressBar.setProgress(0);

				loadFragment(new M4());

			}

		}.start();



		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
        // pressed.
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
        // Leaving the foreground pauses the countdown through the shared flag.
        isPaused = true;

		
	}


	/**
	 * Replaces whatever fragment occupies content_main. It needs the fragment to be attached,
	 * since it uses getActivity(), and commit applies the change asynchronously.
	 */
	public void loadFragment(Fragment fragment) {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_main, fragment);
		transaction.commit();
	}
}
