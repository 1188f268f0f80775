/*
 * Runs the last timed exercise screen: it reads this exercise's title, description, animation and
 * video from the 15 fields of Dia03ActTime, shows them, and counts down the series time from
 * Dia03ActTime.timeSerie. The timers and the buttons coordinate through the isPaused, isCanceled
 * and timeRemaining fields. Pausing sets a flag the running timer checks on each tick, and
 * continuar starts a new timer from the stored remaining time. There is no following exercise, so
 * the right button is hidden, and when a timer finishes onCountdownFinish shows and speaks the end
 * text and loads MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.w;

import android.annotation.SuppressLint;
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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.workout.MFinal;

public class M15 extends Fragment {
    
    private GifImageView gifImageView;
    /**
     * Seconds per series; the countdown is duration * 1000 ms and progress divides by duration *
     * 10.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick; when it or isCanceled is set, the tick calls cancel() instead of
     * updating.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left button and cleared by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time stored by an active tick, used as the length of the timer continuar
     * starts.
     */
    private long timeRemaining = 0;
    
    /**
     * No ejercicioNext here, since no exercise follows this one.
     */
    String desc,ejercicio,gif,video;
    
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
    
        ejercicio = Dia03ActTime.ejercicio15;
        desc = Dia03ActTime.desc15;
        gif = Dia03ActTime.gif15;
        video = Dia03ActTime.video15;
    
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
    
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        
        // The info listener captures these final copies of the values read above.
        final String finalTitle = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;
    
        // Obtener referencia a la imagen predeterminada
        ImageView defaultImage = view.findViewById(R.id.ejer15);
        defaultImage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = defaultImage.getLayoutParams();
        // Height is in pixels; the ejer15 marker gets the ic_tool_8 drawable at this size.
        params.height = 100;
     
    
        LinearLayout infoo = view.findViewById(R.id.info);
        infoo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
        	    // The countdown stays paused after the detail activity closes until continuar is
        	    // pressed.
        	    isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",finalTitle);
                i.putExtra("desc",finalDesc);
                i.putExtra("gif",finalGif);
                i.putExtra("video",finalVideo);
                startActivity(i);
            }
        });
    
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw NumberFormatException before any timer
        // starts.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);
        
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
		        gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Pausing at 5600 ms left, for example, resumes with a new 5600 ms countdown.
                long timeRemainingLocal = timeRemaining; // Copiar el valor en una variable local
                new CountDownTimer(timeRemainingLocal, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 10000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Almacenar el valor de tiempo actualizado
                        } else {
                            cancel();
                        }
                    }
                    
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                
                // "voz" is read with default true, so the resume cue is on unless stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoASintetizar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoASintetizar);
                }
            }
        });
    
        ImageView pausa =  view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textoASintetizar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoASintetizar);
                }
                isPaused = true;
            }
        });
    
        ImageView left =  view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags stop the running timer on its next tick before the fragment is
                // replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String textoASintetizar = pausa + ejercicio;
                    ttsManager.initQueue(textoASintetizar);
                }
                // Replaces this fragment with P15 in content_main.
                loadFragment(new P15());
            }
        });
    
        ImageView fin =  view.findViewById(R.id.right);
        // GONE removes the right button from the layout, since no exercise follows this one.
        fin.setVisibility(View.GONE);
        
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar so it empties from the opposite end.
        progressBar.setRotation(180);
        
        textView = view.findViewById(R.id.timer);
        
        // Created before the first timer starts, so onCountdownFinish and the handlers can queue
        // speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        
        long totalDuration = duration * 1000; // Convertir a milisegundos
        
        // Starts as soon as the view is built; 100 ms ticks show whole seconds, so 19999 ms
        // displays 19.
        new CountDownTimer(totalDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Almacenar el valor de tiempo restante
                } else {
                    cancel();
                }
            }
            
            public void onFinish() {
                // The end of this timer ends the workout through onCountdownFinish.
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
	    // onStart restarts only the animation, so the countdown waits for continuar.
	    isPaused = true;
    }
    
    @SuppressLint("SetTextI18n")
    private void onCountdownFinish() {
	    progressBar.setProgress(0);
	    // The label is set to the end string in place of the seconds.
	    textView.setText(R.string.end);
	    gifImageView.stopAnimation();
	    // The whistle plays unless "pito" is stored as false.
	    if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}
	    if (sharedPref.getBoolean("voz", true)) {
		    String textoASintetizar = getResources().getString(R.string.end);
		    ttsManager.initQueue(textoASintetizar);
	    }
	    // Replaces this screen with MFinal once the last series is done.
	    loadFragment(new MFinal());
    }
    
    public void loadFragment(Fragment fragment) {
	    // getActivity() is null once detached, so this needs an attached fragment; commit()
	    // schedules the replace.
	    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
	    transaction.replace(R.id.content_main, fragment);
	    transaction.commit();
    }
    
}
