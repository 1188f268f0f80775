/*
 * Runs the rest period before the sixth exercise of the Ent07 routine, taking that exercise's
 * name, description, GIF and video from static fields on Ent07Activity and counting down for
 * Ent07Activity.timePause seconds. The countdown and the buttons talk only through the isPaused
 * and isCanceled flags: handlers set a flag and the running timer cancels itself on its next tick.
 * timeRemaining records the last tick so continue can start a new timer from that point. A
 * finished countdown or the right button loads M6 through loadFragment, and the left button loads
 * M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.pause;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.Ent07Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.w.M6;

/**
 * Pause screen shown before exercise 6. It counts down the rest time, then replaces itself with
 * M6. Left goes back to M5 and right skips ahead to
 * M6.
 */
public class ExercisePauseFragment6 extends Fragment {

    /**
     * ejercicio0Name is the name of exercise 5, spoken when the user steps back; the rest describe
     * exercise 6.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Any handler that sets this stops the countdown; only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, alongside isPaused.
     */
    private boolean isCanceled = false;
    private int duration;
    /**
     * Updated on each unpaused tick and used by continue as the new timer's length; stays 0 until
     * the first tick.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //EJERCICIOS E INFORMACION
        ejercicio0Name = Ent07Activity.ejercicio05;
        // Read once from Ent07Activity's statics, which must already be set.
        ejercicioName = Ent07Activity.ejercicio06;
        ejercicioDesc = Ent07Activity.desc06;
        ejercicioGif = Ent07Activity.gif06;
        ejercicioVideo = Ent07Activity.video06;

        //NOMBRE DEL EJERCICIO ACTUALIZADO
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        //CAMBIAR GIF DEL EJERCICIO ACTUALIZADO
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //NUMERO DEL EJERCICIO ACTUALIZADO
        ImageView ejercicio = view.findViewById(R.id.ejer6);
        // Highlights the ejer6 slot with the ic_ejercicios icon in dark red.
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        // Height in pixels, set on the params object in place before the view is attached.
        params.height = 100;

        //DETALLES DEL EJERCICIO ACTUALIZADO
        String titu = ejercicioName;
        // Locals for the anonymous detail listener to capture.
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout detalles = view.findViewById(R.id.info);
        detalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening the detail screen also halts the countdown, which resumes only through
                // continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //TEXTOS
        TextView prep = view.findViewById(R.id.textPausa);
        prep.setText(R.string.preparate);

        //DURACION
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timePause makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Ent07Activity.timePause);

        //BARRITA DURACION
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink from the opposite end.
        progressBar.setRotation(180);

        //TEXTO DE LA PAUSA
        textView = view.findViewById(R.id.timer);

        //VOZ
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //COMENZAR TIMER
        long milisegundos = duration * 1000;
        // A timePause of "20" gives 20000 ms, checked every 100 ms.
        new CountDownTimer(milisegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent left: with duration 20, 10000 ms gives 10000 / 200 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante en cada tick
                } else {
                    // Self-cancel once a flag is seen; timeRemaining is not updated on this tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle and voice both default to on when the preference was never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer sees this flag on its next tick and stops.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags stops the running timer on its next tick before M5 replaces
                // this screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Same stop as left, but moves ahead to M6 and speaks exercise 6's name.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        ImageView mas = view.findViewById(R.id.continuar);
        mas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer of timeRemaining ms; its progress still divides by the full
                // duration, so a bar stopped at 50 resumes at 50.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante en cada tick
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish loads M6 without the whistle or spoken name that the first
                        // timer plays.
                        loadFragment(new M6());
                    }
                }.start();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown does not.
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
        // Leaving the screen pauses the countdown until continue is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the content_main container's fragment with no back stack entry.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
