/*
 * Counts down the rest before exercise 9 and then swaps itself for M9 in the activity's
 * content_main container. During the rest it shows the exercise's title, GIF, remaining seconds
 * and a progress bar. All content and the rest length come from static fields of Dia01ActTime in
 * onCreateView, which starts the first timer right away. The flags isPaused and isCanceled are
 * written by the buttons and onPause and read by every timer tick, which calls cancel() once
 * either is set. timeRemaining carries the countdown position from a stopped timer to the new one
 * that Continuar creates.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.p;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P9 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Seconds of rest from Dia01ActTime.timePause; the timer total and the progress scale both
     * derive from it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Written by every button except Continuar and by onPause; a tick that reads true stops its
     * timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last displayed remaining time in ms; after a pause at 8300 ms, Continuar counts down 8300
     * ms.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is exercise 08's name, announced by the back arrow; the rest describe
     * exercise 09.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia01ActTime.ejercicio08;
        ejercicioName = Dia01ActTime.ejercicio09;
        ejercicioDesc = Dia01ActTime.desc09;
        ejercicioGif = Dia01ActTime.gif09;
        ejercicioVideo = Dia01ActTime.video09;

        final TextView txvEjercicioName = root.findViewById(R.id.titulo);
        txvEjercicioName.setText(ejercicioName);

        // Cargar gif usando Glide
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide puts the GIF from Dia01ActTime.gif09 into gifImageView; the lifecycle methods and
        // buttons then control its animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // The ejer9 marker shows the exercise icon recoloured to color_rojo_dark through SRC_IN,
        // with its height set to 100 px.
        ImageView imgEjer = root.findViewById(R.id.ejer9);
        imgEjer.setImageResource(R.drawable.ic_ejercicios);
        imgEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imgEjer.getLayoutParams();
        params.height = 100; // Set the new height

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout layout = root.findViewById(R.id.info);
        // The info tap stops the GIF and countdown and launches DetailActCls, passing titulo,
        // desc, gif and video; coming back, onStart resumes only the GIF, so the count waits for
        // Continuar.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent next = new Intent(getContext(), DetailActCls.class);
                next.putExtra("titulo", titu);
                next.putExtra("desc", des);
                next.putExtra("gif", gif);
                next.putExtra("video", video);
                startActivity(next);
            }
        });

        TextView txvPausa = root.findViewById(R.id.textPausa);
        txvPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException before the layout is
        // returned.
        duration = Integer.parseInt(Dia01ActTime.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the opposite end.
        progressBar.setRotation(180f);
        textView = (TextView) root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // An int product widened to long: 45 s of rest gives 45000 ms.
        long totalTime = duration * 1000;

        // Pausa
        ImageView imgPausa = root.findViewById(R.id.pausa);
        // The pause button freezes the GIF and sets isPaused, so within a tick the timer cancels
        // with timeRemaining intact; if "voz" is on (default true), sn_pause is announced.
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Left
        ImageView imgLeft = root.findViewById(R.id.left);
        // Going back flags the timer to stop, announces exercise 08 if voice is on, and shows M8.
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M8());
            }
        });

        // Right
        ImageView imgRight = root.findViewById(R.id.right);
        // Skipping forward stops the timer the same way, announces this exercise and jumps to M9
        // without the whistle.
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M9());
            }
        });

        // Continuar
        ImageView imgCont = root.findViewById(R.id.continuar);
        // Continuar announces sn_weiter when voice is on, resumes the GIF, clears both flags and
        // starts a new 100 ms timer from timeRemaining.
        imgCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Iniciar el CountDownTimer con el tiempo restante
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            String sec = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(sec);

                            // Remaining ms divided by duration*10 gives a 0 to 100 value: with a
                            // 45 s rest, 9000 ms left gives 9000/450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Detener el CountDownTimer si está en pausa o cancelado
                        }
                    }

                    // The resumed timer ends by loading M9 directly, skipping the whistle, voice
                    // and bar reset done by the first timer.
                    public void onFinish() {
                        loadFragment(new M9());

                    }
                };
                timer.start();
            }
        });

        // Iniciar el CountDownTimer
        CountDownTimer timer = new CountDownTimer(totalTime, 100) {
            // Every 100 ms, an unflagged tick shows whole seconds by integer division (9999 ms
            // shows 9) and saves the time in timeRemaining.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    String sec = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(sec);

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Detener el CountDownTimer si está en pausa o cancelado
                }
            }

            // At the end of the full rest the whistle sounds if "pito" is on (default true),
            // exercise 09 is announced if "voz" is on, the bar drops to 0 and M9 is shown.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };
        timer.start();

        return root;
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
        // Resuming the fragment leaves the count stopped; only Continuar builds a new timer.
        isPaused = true; // Asegúrate de que el temporizador se detenga cuando el fragmento se pausa
    }

    /**
     * Swaps the given fragment into content_main and commits; it relies on getActivity() being
     * non-null, which holds only while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
