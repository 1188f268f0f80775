/*
 * Runs one timed exercise of the day's series, using the third set of Dia06ActTime static fields
 * for title, description, GIF and video, and the fourth title for the next-exercise announcement.
 * onCreateView builds the view, attaches the info, resume, pause, previous and next handlers, and
 * starts a countdown of timeSerie seconds. Handlers and timers communicate only through isPaused,
 * isCanceled and timeRemaining: a set flag makes the running timer cancel itself on its next tick,
 * and resume starts a new timer from timeRemaining. When a countdown ends, onCountdownFinish gives
 * the optional whistle and spoken cue and swaps in P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per series, from Dia06ActTime.timeSerie. It sets the first timer length and is the
     * divisor of the progress formula, so a value of 0 would make onTick throw
     * ArithmeticException.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * ejercicio, from ejercicio03, is announced by the previous button; ejercicioNext, from
     * ejercicio04, is announced by the next button and on finish.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked by each timer on every tick: true in either flag makes that timer cancel itself, so
     * stopping is deferred to the next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last unpaused tick, used as the start of the timer
     * created by resume. It is 0 until a tick has run.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia06ActTime.ejercicio03;
        desc = Dia06ActTime.desc03;
        gif = Dia06ActTime.gif03;
        video = Dia06ActTime.video03;
        ejercicioNext = Dia06ActTime.ejercicio04;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The GIF is loaded here, while animation is controlled separately by onStart, onStop and
        // the buttons.
        Glide.with(this).load(gif).into(gifImageView);
        // Effectively final locals, so the anonymous info listener can capture them.
        String titu= ejercicio;
        String des= desc;
        String g= gif;
        String v= video;

        // Highlights slot ejer3 of the shared layout with ic_tool_8, at a height of 100 pixels set
        // before layout.
        ImageView ejer3 = (ImageView) view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);
        ejer3.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Pauses the GIF and timer before showing DetailActCls. After returning, onStart
                // animates the GIF again, but the countdown stays paused until resume is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        // Holds the voz (speech) and pito (whistle) switches, each defaulting to on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia06ActTime.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Clears the flags and creates a new timer from timeRemaining. The paused timer
                // has already cancelled itself on its first tick after the pause.
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of time left: with duration 40 and 10000 ms
                            // remaining, 10000/400 = 25, with integer division truncating.
                            int progress = (int)(millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Speaks the resume cue only with voz on; ttsManager is already set because
                // handlers can run only after onCreateView returns.
                if (sharedPref.getBoolean("voz", true)) {
                    String msg_voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg_voz);
                }

            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String msg_voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg_voz);
                }
                // The pause is only a flag. The timer cancels itself on its next tick and keeps
                // timeRemaining at the last written value, which resume then uses.
                isPaused = true;
            }
        });


        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both flags stop the running timer at its next tick, so it does not reach
                // onFinish after the fragment is swapped out.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg_voz = getResources().getString(R.string.pausa);
                    // The announcement is the pausa string followed directly by this exercise's
                    // own name, after which P3 is shown.
                    String ejer_next = ejercicio;
                    ttsManager.initQueue(msg_voz + ejer_next);
                }
                loadFragment(new P3());
            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg_voz = getResources().getString(R.string.pausa);
                    // Announces the upcoming exercise and opens P4, matching the finish path.
                    String ejer_next = ejercicioNext;
                    ttsManager.initQueue(msg_voz + ejer_next);
                }
                loadFragment(new P4());
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A half-turn rotation mirrors the bar as its value drops from 100 to 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initial countdown of duration*1000 ms, for example 40000 ms for a 40-second series,
        // running until onFinish unless a flag stops it.
        new CountDownTimer(duration*1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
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
        // Treats leaving the screen as a pause, so the countdown continues only after the resume
        // button is pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Sets the bar to 0 explicitly instead of depending on a final tick.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle plays when pito is on or unset.
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String msg_voz = getResources().getString(R.string.pausa);
            String ejer_next = ejercicioNext;
            ttsManager.initQueue(msg_voz + ejer_next);
        }
        loadFragment(new P4());
    }

    public void loadFragment(Fragment fragment) {
        // Works only while attached, since getActivity() returns null otherwise. The new fragment
        // replaces whatever occupies content_main, including this one.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
