/*
 * Runs one timed exercise screen: it reads this exercise's title, description, animation and video
 * from static fields of Dia03ActTime, shows them, and counts down the series time taken from
 * Dia03ActTime.timeSerie. The timers and the buttons share the isPaused, isCanceled and
 * timeRemaining fields. Pausing only sets a flag, and the running timer calls cancel() on its next
 * tick. Continuing starts a new timer from the last stored remaining time. When a timer finishes,
 * onCountdownFinish gives the optional whistle and spoken cue and swaps in P14 through
 * loadFragment, while the left and right buttons swap in P13 or P14 directly.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M13 extends Fragment {
    
    private GifImageView gifImageView;
    /**
     * Series length in seconds, parsed from Dia03ActTime.timeSerie; the countdown runs duration *
     * 1000 ms and progress is divided by duration * 10.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause; a tick that sees it set calls cancel() instead
     * of updating, so a pause takes effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave the screen; continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished stored by a live tick; continuar restarts from this value, so it is
     * what a pause carries forward.
     */
    private long timeRemaining = 0;
    
    /**
     * Filled from Dia03ActTime in onCreateView; ejercicioNext is only spoken before moving on.
     */
    String desc,ejercicio,gif,video,ejercicioNext;
    
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
    
        // The 13 fields describe this screen, and ejercicio14 is read only for the cue spoken when
        // leaving it.
        ejercicio = Dia03ActTime.ejercicio13;
        desc =  Dia03ActTime.desc13;
        gif = Dia03ActTime.gif13;
        video = Dia03ActTime.video13;
        ejercicioNext = Dia03ActTime.ejercicio14;
    
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
    
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        
        // The info listener captures these final copies, so the detail screen receives the values
        // read just above.
        final String finalTitle = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;
    
        // Obtener referencia a la imagen predeterminada
        ImageView defaultImage = view.findViewById(R.id.ejer13);
        defaultImage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = defaultImage.getLayoutParams();
        // LayoutParams height is in pixels; the ejer13 marker gets the ic_tool_8 drawable at this
        // height.
        params.height = 100;
     
    
        LinearLayout infoo = view.findViewById(R.id.info);
        infoo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown: the next tick cancels the timer, and
                // the user resumes with continuar.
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
        // Integer.parseInt throws NumberFormatException if timeSerie is not a decimal integer, and
        // the view is then never returned.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);
        
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
		        gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // For example, pausing with 12400 ms left resumes here with a new 12400 ms
                // countdown.
                long timeRemainingLocal = timeRemaining; // Copiar el valor en una variable local
                new CountDownTimer(timeRemainingLocal, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full series: with duration 30 the total is 30000
                            // ms, and 15000 ms left gives 15000 / 300 = 50.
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
                
                // getBoolean returns true when "voz" was never stored, so voice cues are on by
                // default.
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
                // Only the flag stops counting; the timer cancels itself on its next tick.
                isPaused = true;
            }
        });
    
        ImageView left =  view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick instead of
                // updating a replaced view.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String textoASintetizar = pausa + ejercicio;
                    ttsManager.initQueue(textoASintetizar);
                }
                // Replaces this fragment with P13 in the content_main container.
                loadFragment(new P13());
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
                    // Announces the next exercise by name before switching to P14.
                    String textoASintetizar = pausa + ejercicioNext;
                    ttsManager.initQueue(textoASintetizar);
                }
                loadFragment(new P14());
            }
        });
        
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees draws it mirrored, so as progress falls it empties from the
        // opposite end.
        progressBar.setRotation(180);
        
        textView = view.findViewById(R.id.timer);
        
        // Created before the first timer starts, so onCountdownFinish and the button handlers can
        // queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        
        long totalDuration = duration * 1000; // Convertir a milisegundos
        
        // The first countdown starts as soon as the view is built; each 100 ms tick shows whole
        // seconds, so 29999 ms displays 29.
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
                // Reached when this timer finishes, and it leads on to P14.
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
	    // onStart only restarts the animation and leaves isPaused set, so after leaving the screen
	    // the countdown resumes only through continuar.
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
	        // The pausa string and the next exercise name are joined with no separator added here.
	        String finalText = textoASintetizar + nextExercise;
	        ttsManager.initQueue(finalText);
	    }
	    
	    // Advances to P14 when time runs out, the same target as the right button.
	    loadFragment(new P14());
    }
    
    public void loadFragment(Fragment fragment) {
	    // getActivity() must be non-null, so this works only while the fragment is attached;
	    // commit() schedules the replace rather than running it at once.
	    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
	    transaction.replace(R.id.content_main, fragment);
	    transaction.commit();
    }
    
}
