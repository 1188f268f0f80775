/*
 * Runs one timed exercise screen: it reads this exercise's title, description, animation and video
 * from the 14 fields of Dia03ActTime, shows them, and counts down the series time from
 * Dia03ActTime.timeSerie. The timers and the buttons coordinate through the isPaused, isCanceled
 * and timeRemaining fields. A pause sets a flag that makes the running timer cancel itself on its
 * next tick, and continuar starts a new timer from the stored remaining time. When a timer
 * finishes, onCountdownFinish plays the optional whistle and cue and loads P15, while left and
 * right load P14 or P15 directly.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M14 extends Fragment {
    
    private GifImageView gifImageView;
    /**
     * Seconds per series from Dia03ActTime.timeSerie; drives both the total of duration * 1000 ms
     * and the progress divisor duration * 10.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Any tick that finds this or isCanceled set calls cancel() instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Raised only when left or right leaves the screen and lowered by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Only the last value written by an active tick survives a pause; continuar resumes from it.
     */
    private long timeRemaining = 0;
    
    /**
     * Copied from Dia03ActTime in onCreateView; ejercicioNext feeds the spoken cue when leaving.
     */
    String desc,ejercicio,gif,video,ejercicioNext;
    
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
    
        ejercicio = Dia03ActTime.ejercicio14;
        desc = Dia03ActTime.desc14;
        gif = Dia03ActTime.gif14;
        video = Dia03ActTime.video14;
        // ejercicio15 is used only for the cue spoken before P15 is shown.
        ejercicioNext = Dia03ActTime.ejercicio15;
    
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
    
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        
        // Final locals are captured by the info listener, fixing the values sent to the detail
        // screen.
        final String finalTitle = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;
    
        // Obtener referencia a la imagen predeterminada
        ImageView defaultImage = view.findViewById(R.id.ejer14);
        defaultImage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = defaultImage.getLayoutParams();
        // Height is in pixels; the ejer14 marker gets the ic_tool_8 drawable at this size.
        params.height = 100;
     
    
        LinearLayout infoo = view.findViewById(R.id.info);
        infoo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown pauses while the detail activity is open and needs continuar to
                // restart.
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
        // A non-numeric timeSerie makes parseInt throw NumberFormatException here, before any
        // timer starts.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);
        
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
		        gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Pausing at 8300 ms left, for instance, makes this a new 8300 ms countdown.
                long timeRemainingLocal = timeRemaining; // Copiar el valor en una variable local
                new CountDownTimer(timeRemainingLocal, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45 the divisor is 450, so 45000 ms left gives 100 and
                            // 9000 ms left gives 20.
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
                
                // "voz" defaults to true when absent, so the resume cue is spoken unless turned
                // off.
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
                // The running timer stops on its next tick after this flag is seen.
                isPaused = true;
            }
        });
    
        ImageView left =  view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the old timer cancel on its next tick rather than touch
                // a replaced view.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String textoASintetizar = pausa + ejercicio;
                    ttsManager.initQueue(textoASintetizar);
                }
                // Replaces this fragment with P14 in content_main.
                loadFragment(new P14());
            }
        });
    
        ImageView right =  view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Names the next exercise before switching to P15.
                    String textoASintetizar = pausa + ejercicioNext;
                    ttsManager.initQueue(textoASintetizar);
                }
                loadFragment(new P15());
            }
        });
        
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar so it drains from the opposite end as progress
        // drops.
        progressBar.setRotation(180);
        
        textView = view.findViewById(R.id.timer);
        
        // Must exist before the first timer can finish, since onCountdownFinish queues speech
        // through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        
        long totalDuration = duration * 1000; // Convertir a milisegundos
        
        // Starts counting as soon as the view is built; ticks every 100 ms show whole seconds, so
        // 44999 ms displays 44.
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
                // The end of the initial countdown leads on to P15.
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
	    // onStart restarts only the animation; the countdown stays stopped until continuar is
	    // pressed.
	    isPaused = true;
    }
    
    @SuppressLint("SetTextI18n")
    private void onCountdownFinish() {
	    progressBar.setProgress(0);
	    // The whistle plays unless "pito" is stored as false.
	    if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}
	    
	    if (sharedPref.getBoolean("voz", true)) {
	        String textoASintetizar = getResources().getString(R.string.pausa);
	        String nextExercise = ejercicioNext;
	        // The pausa string is joined straight to the next exercise name.
	        String finalText = textoASintetizar + nextExercise;
	        ttsManager.initQueue(finalText);
	    }
	    
	    // Moves on to P15 when time runs out, the same target as the right button.
	    loadFragment(new P15());
    }
    
    public void loadFragment(Fragment fragment) {
	    // Requires the fragment to be attached, since getActivity() is null otherwise; commit()
	    // schedules the replace.
	    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
	    transaction.replace(R.id.content_main, fragment);
	    transaction.commit();
    }
    
}
