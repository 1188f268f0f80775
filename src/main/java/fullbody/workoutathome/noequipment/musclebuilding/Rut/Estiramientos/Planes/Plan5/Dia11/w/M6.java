/*
 * Runs the timed screen for exercise 06 of Dia11. It counts down Dia11.timeSerie seconds on a
 * progress bar and a seconds label while the exercise GIF plays, then whistles, announces exercise
 * 07 and loads P7. The timers never stop from outside: the pause, info, back and next handlers and
 * onPause set isPaused or isCanceled, and each timer cancels itself on its next tick after
 * checking them. timeRemaining is shared between the first timer and every timer started by
 * continue, so a resumed countdown carries on from the last unpaused tick. Voice and whistle
 * follow the "voz" and "pito" preferences, both on unless set to false.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.p.P7;

public class M6 extends Fragment {
    /**
     * Seconds per exercise. It is the first timer's length and the divisor in the progress
     * formula.
     */
    private int duration;
    String ejercicio,desc,gif,video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Checked by every timer on each tick; once it is true, the timer cancels itself.
     */
    private boolean isPaused=false;
    /**
     * Set only when leaving through back or next, so no leftover timer of this screen can reach
     * onFinish afterwards.
     */
    private boolean isCanceled=false;
    /**
     * Remaining milliseconds recorded by the last unpaused tick; continue resumes from here.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Reads slot 06 of the static Dia11 data, plus the name from slot 07 for the announcement
        // made when leaving forward.
        ejercicio = Dia11.ejercicio06;
        desc = Dia11.desc06;
        gif = Dia11.gif06;
        video = Dia11.video06;
        ejercicioNext = Dia11.ejercicio07;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies that the info listener captures, fixed at view creation.
        final String title= ejercicio;
        final String description= desc;
        final String gifUrl= gif;
        final String videoUrl= video;


        final ImageView ejer_img= v.findViewById(R.id.ejer6);
        ejer_img.setImageResource(R.drawable.ic_tool_8);
        // The height is set in raw pixels (100 px) through LayoutParams.
        ejer_img.getLayoutParams().height = 100;


        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The countdown pauses while the detail activity is shown and needs continue to
                // resume.
                isPaused=true;
                Intent detalle = new Intent(getContext(), DetailActCls.class);
                detalle.putExtra("titulo",title );
                detalle.putExtra("desc",description);
                detalle.putExtra("gif",gifUrl );
                detalle.putExtra("video", videoUrl);
                startActivity(detalle);
            }});

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timeSerie that is not an integer string throws NumberFormatException, and the view is
        // never returned.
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
                // The new timer's length is timeRemaining, so for example 12400 ms left at the
                // pause resumes as a 12400 ms countdown.
                new CountDownTimer(countdownDuration,countdownInterval){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused&&!isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: duration 20 gives a divisor of 200, so 20000 ms left shows
                            // 100, 10000 ms shows 50, and 150 ms shows 0 after integer division.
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

                // The resume cue is spoken only when "voz" is true, and that is the default.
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
                // The flag is set after the cue is queued, and the timer stops at its next tick,
                // about 100 ms later at most.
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
                    // The spoken text is the "pausa" string followed directly by this exercise's
                    // name.
                    ttsManager.initQueue(pausa+ejercicio);
                }
                // Back returns to P6, while next and the finish go to P7.
                loadFragment(new P6());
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
                loadFragment(new P7());
            }
        });

        //PROGRESS BAR COUNTDOWN
        progressBar = v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar's fill direction.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialized before the user can tap anything, because the listeners run only after
        // onCreateView returns.
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, so a duration of 20 gives 20000 ms with 100 ms ticks.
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
        // Only the animation resumes here; a countdown halted by onPause waits for continue.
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
        // Pauses the countdown whenever the fragment leaves the foreground.
        isPaused=true;
        }

    private void onCountdownFinish() {
        // Clears whatever value the last tick left on the bar.
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito",true)){
            // The whistle plays only if the "pito" preference is true, and that is the default.
            SoundPool.playWhistle(getContext());}
        if(sharedPref.getBoolean("voz",true)){
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa+ejercicioNext);
        }
        // The end of the countdown leads where next does, to P7.
        loadFragment(new P7());
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in the host activity's content_main container; commit() schedules the
        // change.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
