/*
 * Runs the fourth exercise of the M5_2Activity routine as a timed set built from M5_2Activity's
 * static fields for that exercise. A countdown of timeSerie seconds updates a seconds label and a
 * progress bar every 100 ms. The countdown is shared with the pause, continue, info and arrow
 * buttons through isPaused, isCanceled and timeRemaining: setting a flag cancels the active timer
 * on its next tick, and continue starts another timer from timeRemaining. The countdown's end and
 * the right arrow load P5, and the left arrow loads P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.M5_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.p.P5;

public class M4 extends Fragment {

    String ejercicio, desc, gif, video,ejercicioNext;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Every active timer checks this on each tick and cancels itself when it is set. Continue is
     * the only handler that clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last unpaused remaining time in milliseconds. If the set is paused at 21.7 s, continue
     * creates a 21700 ms timer.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M5_2Activity.ejercicio04;
        desc = M5_2Activity.desc04;
        gif = M5_2Activity.gif04;
        video = M5_2Activity.video04;
        ejercicioNext = M5_2Activity.ejercicio05;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The intent extras for the detail screen are taken from these copies.
        final String title = ejercicio;
        final String description = desc;
        final String gif2 = gif;
        final String video2 = video;

        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_tool_8);
        // The ejer4 view receives the ic_tool_8 icon and a fixed layout height of 100 pixels. This
        // is the only view of that kind changed by this fragment.
        ejer4.getLayoutParams().height = 100;


        LinearLayout info=view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the set and the GIF. The countdown stays stopped until
                // continue is pressed again.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // tiempo de duracion de la serie, en segundos
        duration = Integer.parseInt(M5_2Activity.timeSerie);

        ImageView continuar =view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new timer is built from timeRemaining after both flags are cleared, because
                // the cancelled one is not restarted.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long tiempoRestante = timeRemaining;
                new CountDownTimer(tiempoRestante, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining time in hundredths of the set. With duration 60,
                            // 60000 ms gives 60000 / 600 = 100, and 30000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The spoken cue depends on "voz", which counts as on when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nombre);
                }
            }
        });

        // Configuración del botón de pausa
        ImageView additionButton = view.findViewById(R.id.pausa);
        additionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nombre);
                }
                // The countdown stops at its next tick. timeRemaining then holds the value that
                // continue resumes from.
                isPaused = true;
            }
        });

        ImageView left =view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are raised before the fragment is replaced so the active timer cancels
                // on its next tick instead of counting on in the background.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = getResources().getString(R.string.pausa);
                    String ejercicio4= ejercicio;
                    // The current exercise's name is appended directly to the pausa text.
                    ttsManager.initQueue(nombre+ejercicio4);
                }
                Fragment fragment = new P4();
                loadFragment(fragment);
            }
        });

        ImageView right =view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like left, but it speaks the next exercise's name and loads P5, matching what
                // happens when the countdown ends.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = getResources().getString(R.string.pausa);
                    String ejercicio5= ejercicioNext;
                    ttsManager.initQueue(nombre+ejercicio5);
                }
                Fragment fragment = new P5();
                loadFragment(fragment);
            }
        });


        progressBar =view.findViewById(R.id.progressBar);
        // With the 180-degree rotation, the bar empties toward the opposite end as the progress
        // value drops.
        progressBar.setRotation(180);
        textView =view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisTotalSeg = duration * 1000;

        // Started after textView and progressBar are set, since its ticks update them. duration *
        // 1000 uses int math, so 60 s gives 60000 ms, and the label shows 59 for 59800 ms.
        new CountDownTimer(millisTotalSeg, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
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
        // Reanuda la animación al volver a ver la pantalla
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausa la animación al salir de la pantalla
        gifImageView.stopAnimation();
    }
    /**
     * isPaused stops the countdown once the screen is left. onStart only restarts the animation,
     * leaving the timer to continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Reached from the onFinish of both timers. It clears the bar, whistles if "pito" is on and
     * announces the next exercise if "voz" is on, then shows P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String nombre = getResources().getString(R.string.pausa);
            String ejercicio5= ejercicioNext;
            ttsManager.initQueue(nombre+ejercicio5);
        }
        Fragment fragment = new P5();
        loadFragment(fragment);
    }

    /**
     * Replaces the content of content_main and needs the fragment attached, because getActivity()
     * is null otherwise. commit() only schedules the change, and without a back stack entry Back
     * will not return here.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }




}
