/*
 * Runs exercise 06 of Dia13 as a timed step. Its title, description, GIF, video and the title of
 * exercise 07 are read from Dia13's static fields, and a countdown of Dia13.timeSerie seconds
 * starts at once. Two things share isPaused, isCanceled and timeRemaining: the running timers,
 * which read them on every tick, and the buttons and onPause, which set them. That sharing is how
 * pausing and resuming work. When the count reaches zero, or the right arrow is pressed,
 * ExercisePauseStepSevenFragment replaces this one; the left arrow loads
 * ExercisePauseStepSixFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.pause.ExercisePauseStepSixFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.pause.ExercisePauseStepSevenFragment;

/**
 * One exercise screen of the Dia13 sequence; it shows exercise 06, counts down Dia13.timeSerie
 * seconds, then replaces itself with ExercisePauseStepSevenFragment.
 */
public class M6 extends Fragment {

    /**
     * Copied from Dia13 in onCreateView; ejercicioNext is used only in the forward announcement.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    /**
     * Seconds per set; it sets the timer length and is the divisor base for progress.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * A timer ends its own run when either flag is true at a tick; only continuar clears both
     * flags.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Updated only while ticks run, so it freezes at the moment of pause and seeds the resume
     * timer; it is 0 if no tick has happened yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once per view creation, not on every resume.
        ejercicio = Dia13.ejercicio06;
        desc = Dia13.desc06;
        gif = Dia13.gif06;
        video = Dia13.video06;
        ejercicioNext = Dia13.ejercicio07;

	   	TextView ejer = view.findViewById(R.id.titulo);
	   	ejer.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // muestra el GIF
        GifActivity((gif));

	   	// Captured by the info listener below.
	   	final String titulo = ejercicio;
	   	final String descripcion = desc;
	   	final String gif1 = gif;
	   	final String video1 = video;
	   	
   		ImageView ejer6 = view.findViewById(R.id.ejer6);
   		ejer6.setImageResource( R.drawable.ic_tool_8 );
	   	
	   	// A height of 100 pixels, set on the existing LayoutParams object.
	   	ViewGroup.LayoutParams params=ejer6.getLayoutParams();
	   	params.height=100;
   		
		LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) { 
        		// Detener las acciones del GIF
        		gifImageView.stopAnimation(); isPaused = true;
        		
        		Intent mainIntent = new Intent(getContext(), DetailActCls.class);
    	        mainIntent.putExtra("titulo",titulo);
    	        mainIntent.putExtra("desc",descripcion);
    	        mainIntent.putExtra("gif",gif1);
    	        mainIntent.putExtra("video",video1);
            	startActivity(mainIntent);
    	    	    	          
            }
        });
        
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException for non-numeric timeSerie.
        duration = Integer.parseInt(Dia13.timeSerie);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains visually as the value falls from 100.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is int arithmetic; "45" gives 45000 ms, ticking every 100 ms.
        CountDownTimer initialTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the set left. With 45 s and 9000 ms remaining, 9000 / 450 = 20.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcula el progreso
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    // The pause takes effect at the first tick after a flag is set, not at the
                    // button press itself.
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        initialTimer.start();

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) { 
        		// Reanudar el GIF
        		gifImageView.startAnimation(); isPaused = false;
			 	// Resetear el estado de cancelación
			 	isCanceled = false;
			 	
			 	// Reanudar el temporizador desde el tiempo restante
		        long timeToResume = timeRemaining;
            	// Resumes from timeRemaining but keeps the full duration as the progress base, so
            	// the bar continues from its paused level.
            	CountDownTimer resumeTimer = new CountDownTimer(timeToResume, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calcula el progreso
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
            	resumeTimer.start();
            	
			 	// VOICE COMMAND
				if (sharedPref.getBoolean("voz", true)) {
					String TextToSpeach = getResources().getString(R.string.sn_weiter);
					ttsManager.initQueue(TextToSpeach);
	        	}
			 	
            }
        });
        
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) { 
        		// Detener las acciones del GIF
        		gifImageView.stopAnimation();
        		// VOICE COMMAND
				if (sharedPref.getBoolean("voz", true)) {
					String TextToSpeach = getResources().getString(R.string.sn_pause);
					ttsManager.initQueue(TextToSpeach);
	        	}
				// Only the flag is set here; the live timer notices it on its next tick.
				isPaused = true;
            }
        });
        
		ImageView left = view.findViewById(R.id.left);
	    left.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// Both flags are set so the live timer cancels on its next tick instead of
	        	// counting on after the swap.
	        	isPaused = true; isCanceled = true;
	        	// VOICE COMMAND
	    		if (sharedPref.getBoolean("voz", true)) {
	    			String textToSpeak = getResources().getString(R.string.pausa) + ejercicio;
	    			ttsManager.initQueue(textToSpeak);
	    		}
	    		// Cargar fragmento pausa
	    		Fragment fragment;
			 	// The left arrow speaks the current exercise's title and loads
			 	// ExercisePauseStepSixFragment.
			 	fragment = new ExercisePauseStepSixFragment();
			 	loadFragment(fragment);
			 	
	        }
	    });
	    
		ImageView right = view.findViewById(R.id.right);
	    right.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	isPaused = true; isCanceled = true;
	        	// VOICE COMMAND
	    		if (sharedPref.getBoolean("voz", true)) {
	    			String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
	    			ttsManager.initQueue(textToSpeak);
	    		}
	    		// Cargar fragmento pausa
	    		Fragment fragment;
			 	// The right arrow does what a finished countdown does, but without the whistle or
			 	// the progress reset.
			 	fragment = new ExercisePauseStepSevenFragment();
			 	loadFragment(fragment);
	        }
	    });

        return view;
    
	}

    // start a gif
    private void GifActivity(String url) {
        Glide.with(this)
            .load(url)
            .into(gifImageView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts on every start; the timer does not restart with it.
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
        // Backgrounding the screen pauses the countdown, and only continuar restarts it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar to empty whatever the last tick left.
        progressBar.setProgress(0);
        // SIGNAL COMMAND
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // VOICE COMMAND
        if (sharedPref.getBoolean("voz", true)) {
            // The pausa string and exercise 07's title are concatenated directly.
            String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }
        // Cargar fragmento pausa
    	Fragment fragment;
    	fragment = new ExercisePauseStepSevenFragment();
    	loadFragment(fragment);
    }
    
	// ESTA FUNCION ME AYUDA A LLAMAR LOS FRAGMENTOS
	public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Needs an attached fragment, because getActivity() must be non-null. Without
        // addToBackStack, Back does not return to this step.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
