/*
 * Runs the timed screen for the eleventh exercise of Dia02. It reads the exercise's texts and
 * media from static Dia02 fields, shows them, and counts down Dia02.timeSerie seconds while
 * updating a seconds label and a progress bar. Both timers and all buttons share the isPaused and
 * isCanceled flags. A timer cancels itself on the first tick that sees either flag, and
 * timeRemaining keeps where it stopped so continue can start a new timer from there. Back leads to
 * P11, while next or the end of the count lead to P12, each through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.p.P12;

public class M11 extends Fragment {
    /**
     * Filled from Dia02 in onCreateView; ejercicioNext is the twelfth exercise's name, which is
     * only used in spoken cues.
     */
    String ejercicio, desc, gif, ejercicioNext, video;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds in one series. It sets the first timer's length and scales the progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * isPaused comes from pause, info and onPause; isCanceled is added when leaving by back or
     * next. Continue resets both, and any tick that finds one set cancels its timer.
     */
    private boolean isPaused=false,isCanceled=false;
    private TTSManager ttsManager;
    /**
     * Remaining milliseconds from the last accepted tick, which continue resumes from. It is 0
     * until a tick has run.
     */
    private long timeRemaining = 0l;

    /**
     * No-argument constructor required for the fragment manager to recreate the fragment.
     */
    public M11() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia02.ejercicio11;
        desc = Dia02.desc11;
        gif = Dia02.gif11;
        video = Dia02.video11;
        ejercicioNext = Dia02.ejercicio12;
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Locals for the info listener, holding the values read when the view was created.
        String titulos = ejercicio;
        String descs = desc;
        String gifs = gif;
        String videos = video;
        ImageView imageView = root.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Layout params take pixels, so the height becomes 100 px.
        imageView.getLayoutParams().height = 100;
        LinearLayout infoButton = root.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing details pauses the countdown, which does not resume on return until
                // continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulos);
                intent.putExtra("desc",descs);
                intent.putExtra("gif",gifs);
                intent.putExtra("video", videos);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException on a non-integer string. A value of 0
        // would make the progress division duration * 10 throw ArithmeticException on the first
        // tick.
        duration = Integer.parseInt(Dia02.timeSerie);
        ImageView continueButton = root.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Both flags are reset before the new timer starts, otherwise its first tick would
                // cancel it.
                isPaused = false;
                isCanceled=false;
                // Resume the countdown from where it was paused
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(! isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to 0..100. With duration 20, 10000 ms
                            // gives 10000 / 200 = 50.
                            int x = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(x);
                            timeRemaining = millisUntilFinished;
                        }
                        else{cancel();}
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The "voz" preference defaults to true.
                if (sharedPref.getBoolean("voz", true)){
                    String str = "";
                    str = getResources().getString(R.string.sn_weiter) ;
                    ttsManager.initQueue(str);}
            }
        });
        ImageView pauseButon = root.findViewById(R.id.pausa);
        pauseButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String str = "";
                    str = getResources().getString(R.string.sn_pause) ;
                    ttsManager.initQueue(str);}
                // The timer is not stopped directly; it cancels on its next tick, and
                // timeRemaining keeps the last stored value.
                isPaused=true;
            }
        });
        ImageView back = root.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are set before navigating, so the still-running timer stops on its
                // next tick after this fragment is replaced.
                isPaused=true;isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = "";
                    // Going back speaks this exercise's own name, not the next one.
                    str = getResources().getString(R.string.pausa ) + ejercicio;
                    ttsManager.initQueue(str);
                }
                P11 previousPause = new P11();
                loadFragment(previousPause);
            }
        });
        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This uses the same target as onCountdownFinish, P12.
                isPaused = true;isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(str);
                }
                P12 nextPause = new P12();
                loadFragment(nextPause);
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar, starting at 100, empty toward the opposite end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);


        // Built before the first timer; every cue on this screen goes through this instance.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        long x = duration;
        // The initial run spans the full series in milliseconds, with a tick requested every 100
        // ms.
        new CountDownTimer(x*1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A paused or cancelled state skips the display update and keeps timeRemaining
                // unchanged while the timer cancels itself.
                if(! isPaused && !isCanceled) {
                    // Shows truncated seconds: 9999 ms shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int x = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(x);
                    timeRemaining = millisUntilFinished;
                }else{cancel();}
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return root;
    }

    @Override
    public void onStart(){
        super.onStart();
        // The animation plays whenever the fragment starts, even if the countdown stays paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing the fragment halts the countdown; only the continue button restarts it.
        isPaused = true;
    }


    /**
     * Runs on a timer's finish. It zeroes the bar, plays the whistle when "pito" is on (default
     * true), announces the next exercise when "voz" is on, and shows P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(this.getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String str = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(str);
        }

        P12 nextPause = new P12();
        loadFragment(nextPause);
    }


    /**
     * Replaces the content of R.id.content_main with no back-stack entry. It needs an attached
     * fragment, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
