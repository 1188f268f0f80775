/*
 * Runs the rest countdown before the exercise held in Hiit05Act's ejercicio08, desc08, gif08 and
 * video08 fields, showing that exercise's title and animation. A timer of Hiit05Act.timePause
 * seconds ticks every 100 ms. While isPaused and isCanceled are both false, each tick updates the
 * seconds text, the progress bar and timeRemaining. When it ends it may whistle and speak the name
 * before putting M8 in content_main. Pause, info and onPause raise isPaused so the timer cancels
 * itself. Continue starts a fresh timer from timeRemaining, and the arrows load M7 or M8 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.Hiit05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.w.M8;

public class P8 extends Fragment {
	
	/**
	 * Created and initialised in onCreateView; every spoken cue in this screen is queued through
	 * it.
	 */
	private TTSManager ttsManager = null;
    /**
     * Raised by the pause, info and arrow clicks and by onPause; checked by every timer tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, which also replace this screen; continue lowers it again.
     */
    private boolean isCanceled = false;
	/**
	 * Milliseconds left when the last unpaused tick ran; 0 until the first tick, and the start
	 * point for continue.
	 */
	private long timeRemaining = 0;
	
	private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds of rest; multiplied by 1000 for the timer and by 10 for the progress divisor.
     */
    private int duration;
	private SharedPreferences sharedPref;
	private GifImageView gifImageView;

	/**
	 * Name spoken by the left arrow before M7 is loaded.
	 */
	String ejercicio0Name;
	String ejercicioName;
	String ejercicioDesc;
	String ejercicioGif;
	String ejercicioVideo;		
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

		// Read once from Hiit05Act's static fields when the view is created; later reassignments
		// there do not reach this screen.
		ejercicio0Name = Hiit05Act.ejercicio07;
		ejercicioName = Hiit05Act.ejercicio08;
        ejercicioDesc = Hiit05Act.desc08;
        ejercicioGif = Hiit05Act.gif08;
        ejercicioVideo = Hiit05Act.video08;		

		TextView titulo = view.findViewById(R.id.titulo);
		titulo.setText(ejercicioName);
            
        gifImageView = view.findViewById(R.id.gifImageView);
		// Glide loads ejercicioGif asynchronously; starting and stopping its animation is left to
		// onStart and the click handlers.
		Glide.with(this).load(ejercicioGif).into(gifImageView);
		
		// Marks ejer8 with the dark red tinted exercise icon; the 100 height is pixels, not dp.
		ImageView imageViewColor = view.findViewById(R.id.ejer8);
		imageViewColor.setImageResource(R.drawable.ic_ejercicios);
		int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
		imageViewColor.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		imageViewColor.getLayoutParams().height = 100;
		
		// Final locals so the info listener can capture the exercise data.
		final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Viewing details pauses the countdown; only the continue button can clear
				// isPaused afterwards.
				gifImageView.stopAnimation();
				isPaused = true;
				final Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", titu);
				intent.putExtra("desc", des);
				intent.putExtra("gif", g);
				intent.putExtra("video", v);
				startActivity(intent);
			}
		});

		TextView textoPausa = view.findViewById(R.id.textPausa);
		textoPausa.setText(R.string.preparate);
		
		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		// NumberFormatException unless timePause holds a plain integer such as "20", which gives
		// 20.
		duration = Integer.parseInt(Hiit05Act.timePause);
		progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the fill from the bar's opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
		ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Milliseconds for the first timer: duration 20 gives 20000.
        final long duracion = (duration * 1000);

		ImageView pausa = view.findViewById(R.id.pausa);
		pausa.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// No cancel call here; the running timer notices isPaused on its next tick and
				// stops itself.
				gifImageView.stopAnimation();
				isPaused = true;

				// Spoken cues are on unless the "voz" preference was saved as false.
				if (sharedPref.getBoolean("voz",true)) {
					final String pasarText = getResources().getString(R.string.sn_pause);
					ttsManager.initQueue(pasarText);
				}
			}
		});
		
		ImageView izquierda = view.findViewById(R.id.left);
		izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags keeps the old timer from updating views after the screen is
                // replaced.
                isPaused = true;
				isCanceled = true;

				if (sharedPref.getBoolean("voz",true)) {
					// Speaks ejercicio0Name, the name paired with M7 here.
					final String ejChange = ejercicio0Name;
					ttsManager.initQueue(ejChange);
				}
                M7 nextFragment = new M7();
                loadFragment(nextFragment);
            }
        });
		
		ImageView derecha = view.findViewById(R.id.right);
		derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
				isCanceled = true;

				if (sharedPref.getBoolean("voz",true)) {
					// Skips the rest: the upcoming name is spoken and M8 loads immediately.
					final String ejChange = ejercicioName;
					ttsManager.initQueue(ejChange);
				}
                M8 nextFragment = new M8();
                loadFragment(nextFragment);
            }
        });
		
		ImageView continuar = view.findViewById(R.id.continuar);
		continuar.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Continue always builds a new timer; the cancelled one is never restarted.
				if (sharedPref.getBoolean("voz",true)) {
					final String pasarText = getResources().getString(R.string.sn_weiter);
					ttsManager.initQueue(pasarText);
				}

				gifImageView.startAnimation();
				isPaused = false;
				isCanceled = false;
				// For example, pausing with 8300 ms left makes the new countdown 8300 ms long.
				final long remainingTime = timeRemaining;

				new CountDownTimer(remainingTime, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
						if (!isPaused && !isCanceled) {
							textView.setText(String.valueOf(millisUntilFinished / 1000));
							// remaining time as a percentage of the whole pause
							int progress = (int) (millisUntilFinished / (duration * 10));
							progressBar.setProgress(progress);
							timeRemaining = millisUntilFinished;
						} else {
							cancel();
						}
					}

					@Override
					public void onFinish() {
						// A resumed countdown finishes silently, with no whistle, spoken name or
						// bar reset.
						M8 nextFragment = new M8();
						loadFragment(nextFragment);
					}
				}.start();
			}
		});
		
		// Starts during onCreateView, so the countdown begins before onStart.
		new CountDownTimer(duracion, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (!isPaused && !isCanceled) {
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					// remaining time as a percentage of the whole pause
					int progress = (int) (millisUntilFinished / (duration * 10));
					progressBar.setProgress(progress);
					timeRemaining = millisUntilFinished;
				} else {
					// Cancelling leaves timeRemaining at the last unpaused value for continue.
					cancel();
				}
			}

			@Override
			public void onFinish() {
				// The whistle plays unless the "pito" preference was saved as false.
				if (sharedPref.getBoolean("pito",true)) {
					SoundPool.playWhistle(getContext());
				}

				if (sharedPref.getBoolean("voz",true)) {
					final String ejChange = ejercicioName;
					ttsManager.initQueue(ejChange);
				}
				
				// Empties the bar, which the final tick normally leaves just above zero.
				progressBar.setProgress(0);
				M8 nextFragment = new M8();
				loadFragment(nextFragment);
			}
		}.start();

		return view;
	}
	
	@Override
    public void onStart() {
        super.onStart();
        // Resumes only the gif when the fragment is shown again; the countdown stays as it was.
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
        // A paused fragment stops counting, and returning to it still needs a press on continue.
        isPaused = true;
    }

	/**
	 * Swaps the given fragment into content_main; needs an attached fragment, because
	 * getActivity() must be non-null.
	 */
	public void loadFragment(Fragment fragment) {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_main, fragment);
		transaction.commit();
	}
}
