/*
 * Runs one timed exercise screen: it reads this exercise's title, description, GIF and video from
 * static fields of M3_4Activity, plays the GIF and counts down M3_4Activity.timeSerie seconds on a
 * text view and a progress bar. The click handlers and each timer's onTick share the flags
 * isPaused and isCanceled, and a tick that sees either flag set cancels its own timer.
 * timeRemaining keeps the last unpaused tick so the continue button can start a fresh timer from
 * that point. At the end of the countdown, or on an arrow press, it can whistle and speak, then
 * swaps in P13 or P14 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.M3_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p.P14;

public class M13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private int duration; // Duración en segundos
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the continue button restarts from this value,
     * and it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = M3_4Activity. ejercicio13;
        desc = M3_4Activity. desc13;
        gif = M3_4Activity. gif13;
        video = M3_4Activity. video13;

        // The following exercise's name, spoken when moving forward by the right arrow or when the
        // countdown ends.
        ejercicioNext= M3_4Activity.ejercicio14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // Final locals captured by the info lambda, so the details screen gets the values read
        // just above.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        ImageView ejer = view.findViewById(R.id.ejer13);
        // Sets an icon and a height of 100 on the ejer13 view; LayoutParams heights are in pixels.
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(v1 -> {

            gifImageView.stopAnimation();
            isPaused = true;

            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);

            startActivity(intent);

        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Series length in whole seconds; a text that is not an integer makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(M3_4Activity. timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(v1 -> {

            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // Resumes from the saved value, e.g. 12400 ms left starts a new 12400 ms timer whose
            // first tick shows 12.
            long millisInFuture = timeRemaining;
            new CountDownTimer(millisInFuture, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Maps time left onto 100 down to 0: with duration 30, 30000 ms gives
                        // 30000 / 300 = 100 and 15000 ms gives 50, truncated by integer division.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        // Setting a flag does not stop the timer at once; this next tick cancels
                        // it and skips updating the views and timeRemaining.
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

            if (sharedPref.getBoolean("voz", true)) {
                String s = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(s);
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(view1 -> {
            gifImageView.stopAnimation();

            if (sharedPref.getBoolean("voz", true)) {
                String s = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(s);
            }
            isPaused = true;
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(view1 -> {
                    isPaused = true;
                    // isCanceled is set too, so the old timer cannot reach onFinish and load P14
                    // over the fragment chosen here.
                    isCanceled = true;
                    if (sharedPref.getBoolean("voz", true)) {
                        String s = getResources().getString(R.string.pausa);
                        String e = ejercicio;
                        ttsManager.initQueue(s + e);
                    }
                    loadFragment(new P13());
                }
        );


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(view1 -> {
                    isPaused = true;
                    isCanceled = true;
                    if (sharedPref.getBoolean("voz", true)) {
                        String s = getResources().getString(R.string.pausa);
                        String e = ejercicioNext;
                        ttsManager.initQueue(s + e);
                    }
                    loadFragment(new P14());
                }
        );


        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the fill visibly shrinks from the other side as the value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are registered; they read the field only when clicked, by
        // which time it is set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long millisInFuture = duration * 1000; // Convertir segundos a milisegundos
        new CountDownTimer(millisInFuture, 100) { // Actualizar cada 100 milisegundos

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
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
        // Only the animation restarts when the fragment is visible again; the countdown stays
        // paused until continue is pressed.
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
        isPaused = true;
    }


    /**
     * Reached from onFinish of either timer: empties the bar, whistles if "pito" is on and
     * announces the next exercise if "voz" is on (both default to true), then moves to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String s = getResources().getString(R.string.pausa);
            String e = ejercicioNext;
            ttsManager.initQueue(s + e);
        }
        loadFragment(new P14());

    }


    /**
     * Replaces the content of the host activity's content_main container; getActivity() must be
     * non-null, so call this only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
