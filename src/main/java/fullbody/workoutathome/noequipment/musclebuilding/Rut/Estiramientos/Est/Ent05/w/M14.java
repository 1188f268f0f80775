/*
 * Drives the fourteenth exercise of the stretch series on a timed screen. On view creation it
 * loads the exercise's name, description, GIF and video from WEnt05's static fields, then counts
 * down WEnt05.timeSerie seconds. The timer callbacks, click handlers and onPause coordinate
 * through isPaused, isCanceled and timeRemaining: handlers set flags, and the timer stops itself
 * at its next tick. Finishing or pressing the right arrow moves to P15, the left arrow goes to
 * P14, and each move can whistle and speak.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.WEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.p.P15;

public class M14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Whole seconds for one series, parsed from WEnt05.timeSerie. Progress is also computed
     * against it.
     */
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private SharedPreferences sharedPref;


    /**
     * Every running timer reads this flag each tick and cancels itself when it is set; pause,
     * info, the arrows and onPause set it.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set this, so a timer is still stopped after the fragment has been replaced;
     * continuar resets it.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused millisecond count. Resuming starts from it, and it is 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // ejercicioNext is exercise 15's name, used in the forward spoken cue.
        ejercicio = WEnt05.ejercicio14;
        desc = WEnt05.desc14;
        gif = WEnt05.gif14;
        video = WEnt05.video14;
        ejercicioNext = WEnt05.ejercicio15;

        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(M14.this)
                .load(gif)
                .into(gifImageView);

        // Captured by the info listener and passed on as extras to the detail activity.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        // The 100-pixel height is set before the view is attached, so no relayout request is
        // needed.
        ImageView imageViewEjercicio = view.findViewById(R.id.ejer14);
        imageViewEjercicio.setImageResource(R.drawable.ic_tool_8);
        imageViewEjercicio.getLayoutParams().height = 100;

        final LinearLayout layoutInfo = view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The countdown stays paused after returning from the detail screen; only the GIF
                // is restarted, by onStart.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // "voz" toggles speech and "pito" the whistle; a missing key counts as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A value that is not a plain integer makes parseInt throw and aborts onCreateView.
        duration = Integer.parseInt(WEnt05.timeSerie);


        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous timer cancelled itself on its first paused tick, so a fresh one
                // runs from timeRemaining.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining; // Reanuda desde el tiempo restante guardado

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share as a percent: for a 45-second series the divisor is
                            // 450, so 9000 ms left gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            // At most 100 ms after a flag is raised the timer ends here, and
                            // timeRemaining keeps the last good value.
                            cancel();

                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken only when "voz" is enabled. ttsManager was assigned in onCreateView
                // before any button could be clicked.
                if (sharedPref.getBoolean("voz", true)) {
                    String stringweiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringweiter);
                }

            }
        });

        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so continuar can resume from the stored remainder.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String stringPausar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringPausar);
                }
                isPaused = true;
            }
        });


        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags keeps this screen's timer from reaching onCountdownFinish
                // after it has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stringPausa = getResources().getString(R.string.pausa);
                    // The backward cue names the current exercise after the pausa text.
                    ttsManager.initQueue(stringPausa+ejercicio);
                }
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });


        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stringPausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(stringPausa+ejercicioNext);
                }
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the fill drains from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the timer: 45 seconds become 45000, counted down in 100 ms ticks.
        long newduration = duration * 1000;
        new CountDownTimer(newduration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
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
        // Runs on every return to the foreground and restarts only the animation.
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
        // Going to the background pauses the countdown the same way the pause button does.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Resets the bar, plays the whistle under "pito", speaks exercise 15's name under "voz",
        // and replaces this screen with P15.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String stringPausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(stringPausa+ejercicioNext);
        }
        Fragment fragment = new P15();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment for getActivity(). Without a back-stack entry, Back skips
        // this exercise.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
