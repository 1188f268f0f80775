/*
 * Lays out the exercise-07 countdown screen and wires its controls to a set of self-cancelling
 * timers that share this fragment's state. duration is parsed once and used both for the timer
 * length and for scaling progress. isPaused and isCanceled are only read inside onTick, so every
 * stop takes effect on the next 100 ms tick. timeRemaining carries the count across a pause, so
 * continue can restart from it. Spoken cues need the "voz" preference and the whistle needs
 * "pito"; each defaults to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.pause.ExercisePauseFragment8;

/**
 * Timed exercise screen for exercise 07 of Dia11. It counts down Dia11.timeSerie seconds, then
 * moves on to ExercisePauseFragment8. Back returns to P7 and next jumps to ExercisePauseFragment8.
 */
public class M7 extends Fragment {
    /**
     * Seconds per exercise, from Dia11.timeSerie. It is also the divisor that maps remaining
     * milliseconds to progress.
     */
    private int duration;
    String ejercicio,desc,gif,video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Raised by pause, info, back, next and onPause. Each timer reads it on every tick and cancels
     * itself once it is true.
     */
    private boolean isPaused=false;
    /**
     * Raised by back and next so a timer of this screen stops instead of running to onFinish;
     * continue lowers it again.
     */
    private boolean isCanceled=false;
    /**
     * The last unpaused tick's remaining milliseconds, which continue uses as its new timer's
     * length. It starts at 0.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise 07 data from the static Dia11 fields, with the 08 name used for the forward
        // announcement.
        ejercicio = Dia11.ejercicio07;
        desc = Dia11.desc07;
        gif = Dia11.gif07;
        video = Dia11.video07;
        ejercicioNext = Dia11.ejercicio08;


        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals that the info listener captures, fixed when the view is built.
        final String title= ejercicio;
        final String description= desc;
        final String gifUrl= gif;
        final String videoUrl= video;


        final ImageView ejer_img= v.findViewById(R.id.ejer7);
        ejer_img.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams heights are in pixels, so the icon is set to 100 px tall.
        ejer_img.getLayoutParams().height = 100;


        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The detail activity leaves the countdown paused; continue is needed on return.
                isPaused=true;
                Intent detalle = new Intent(getContext(), DetailActCls.class);
                detalle.putExtra("titulo",title );
                detalle.putExtra("desc",description);
                detalle.putExtra("gif",gifUrl );
                detalle.putExtra("video", videoUrl);
                startActivity(detalle);
            }});

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not an integer string.
        duration=Integer.parseInt(Dia11.timeSerie);
        ImageView cont = v.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;

                // resume from the time left when paused
                long countdownDuration =timeRemaining;
                long countdownInterval = 100;
                // Each continue press starts another timer with the same tick rules, beginning at
                // timeRemaining.
                new CountDownTimer(countdownDuration,countdownInterval){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused&&!isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For duration 45 the divisor is 450, so 45000 ms left gives 100,
                            // 22500 ms gives 50, and under 450 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{cancel();}
                    }


                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "weiter" cue is queued only when the "voz" preference is true, and that is
                // the default.
                if(sharedPref.getBoolean("voz",true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)){
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);

                }
                // The running timer notices this within one tick and cancels itself, so
                // timeRemaining keeps the value it had at that moment.
                isPaused=true;
            }
        });

        ImageView back = v.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                if(sharedPref.getBoolean("voz",true)){
                    String pausa = getResources().getString(R.string.pausa);
                    // Announces the "pausa" string joined directly to this exercise's own name.
                    ttsManager.initQueue(pausa+ejercicio);
                }
                // Back returns to P7.
                loadFragment(new P7());
            }
        });

        ImageView next = v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                if(sharedPref.getBoolean("voz",true)){
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa+ejercicioNext);
                }
                // Next skips the remaining countdown and goes to the pause fragment, as the
                // natural finish does.
                loadFragment(new ExercisePauseFragment8());
            }
        });

        //PROGRESS BAR COUNTDOWN
        progressBar = v.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties in the mirrored direction.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created after the listeners are set, yet before any of them can run, because clicks and
        // ticks come only after onCreateView returns.
        ttsManager.init(getContext());

        // Seconds become milliseconds, so 45 becomes 45000, with a tick every 100 ms.
        long countdownDuration = duration*1000;
        long countdownInterval = 100;
        new CountDownTimer(countdownDuration,countdownInterval){
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused&&!isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{cancel();}
            }


            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown paused in onPause stays paused.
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
        // The timer stops on its next tick and the remaining time stays in timeRemaining.
        isPaused=true;
        }

    private void onCountdownFinish() {
        // Forces the bar to 0, since the last tick rarely lands exactly on zero.
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());}
        if(sharedPref.getBoolean("voz",true)){
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa+ejercicioNext);
        }
        // Reached only through a timer's onFinish; it ends at the same pause fragment as the next
        // button.
        loadFragment(new ExercisePauseFragment8());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main in the host activity; commit() schedules the swap.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
