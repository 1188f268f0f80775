/*
 * Runs the rest countdown before the exercise held in WaEnt05's 07 fields, with its length in
 * seconds from WaEnt05.timePause. onCreateView fills the screen, starts a 100 ms countdown that
 * drives a timer label and an upside-down progress bar, and attaches the info, pause, continue,
 * back and skip listeners. Those listeners steer the countdown only through the shared flags
 * isPaused and isCanceled and through timeRemaining, which every active tick refreshes. Continue
 * builds a new countdown from timeRemaining. A finished countdown or skip loads a new M7 into
 * content_main, and back loads a new M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.WaEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.w.M7;

public class P7 extends Fragment {

    /**
     * Built and initialised during onCreateView; all spoken prompts here are queued on this
     * object.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds of rest from WaEnt05.timePause, used both for the countdown length and to
     * scale the progress bar.
     */
    private int duration;
    /**
     * Raised by info, pause, back, skip and onPause; the next tick of a running countdown then
     * skips the view update and calls cancel.
     */
    private boolean isPaused = false;
    /**
     * Raised only by back and skip, alongside isPaused, when this fragment is being replaced;
     * continue lowers both flags.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last tick that updated the views, which may be up to
     * one 100 ms interval behind the real time when a pause is seen.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicioName;
    /**
     * Previous exercise's name (WaEnt05.ejercicio06), announced by the back button.
     */
    String ejercicio0Name;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull  LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container, false);

        // Values are read from WaEnt05's static fields whenever the view is created, not passed as
        // fragment arguments.
        ejercicio0Name = WaEnt05.ejercicio06;
        ejercicioName = WaEnt05.ejercicio07;
        ejercicioDesc = WaEnt05.desc07;
        ejercicioGif = WaEnt05.gif07;
        ejercicioVideo = WaEnt05.video07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView prog = view.findViewById(R.id.ejer7);
        int imageResource = R.drawable.ic_ejercicios;
        prog.setImageResource(imageResource);
        // SRC_IN tints only the icon's drawn pixels dark red, highlighting the ejer7 icon.
        prog.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Obtener los parámetros de diseño actuales de la imagen
        ViewGroup.LayoutParams layoutParams = prog.getLayoutParams();
        // Establecer el nuevo alto en píxeles
        layoutParams.height = 100; // Alto en píxeles

        // Locals captured by the info listener, holding the values read at view creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launching the detail activity stops the countdown via isPaused; when the user
                // returns, only the GIF restarts in onStart, and continue must be pressed to
                // resume counting.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        // Whistle and voice cues follow the "pito" and "voz" preferences, each defaulting to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a plain integer string makes Integer.parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(WaEnt05.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the far side as the progress decreases.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // A timePause of "20" gives 20000 ms, with ticks every 100 ms.
        final long millisInFuture = duration * 1000;
        final long intervalMillis = 100;
        final CountDownTimer timer = new CountDownTimer(millisInFuture, intervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 19950 ms shows "19".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The remaining time as a 0 to 100 share of the pause: for 20 s, 20000/200 =
                    // 100 at the start and 10000/200 = 50 halfway.
                    final int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guarda el tiempo restante por si se pausa
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si está en pausa o cancelado, se detiene este temporizador
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // The whistle and the spoken name come only from this first countdown's finish;
                // the countdown made by continue just loads M7.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };

        ImageView imgPause = view.findViewById(R.id.pausa);
        imgPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is not cancelled here directly; its next tick sees isPaused and
                // cancels, leaving timeRemaining for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String textoHablar  = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoHablar);
                }
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so that the running countdown cancels on its next tick
                // instead of updating these views.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise before leaving.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }
        });

        ImageView skip = view.findViewById(R.id.right);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same early exit as back, but this one speaks the current exercise and goes
                // forward to M7.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });

        ImageView conti = view.findViewById(R.id.continuar);
        conti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)) {
                    String textoHablar  = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoHablar);
                }
                // isPaused and isCanceled are reset before the new countdown starts, since a tick
                // with either flag set cancels it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resuming with 8600 ms left shows "8", and the progress stays on the same scale
                // because duration is unchanged: 8600/200 = 43 for a 20 s pause.
                new CountDownTimer(timeRemaining, intervalMillis) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            final int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guarda el tiempo restante por si se pausa
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si está en pausa o cancelado, se detiene este temporizador
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();

            }
        });

        // Counting starts as soon as the view exists, before it is attached.
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each return to the screen restarts only the GIF animation; the countdown waits for
        // continue.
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
        // Pausing the fragment also stops the countdown on its next tick through isPaused.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Relies on the fragment still being attached to its activity; whatever fragment sits in
        // content_main is replaced.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
