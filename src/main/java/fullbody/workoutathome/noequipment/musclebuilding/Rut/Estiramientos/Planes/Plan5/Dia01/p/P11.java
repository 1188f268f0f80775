/*
 * Shows the rest countdown before the twelfth-slot exercise of this day, whose name, description,
 * animation and video come from Dia01's static fields, with the rest length in seconds taken from
 * Dia01.timePause. A CountDownTimer ticking every 100 ms updates the timer text and the progress
 * bar. The click handlers and onPause stop the timer by setting the shared isPaused or isCanceled
 * flags, which the next tick reads before the timer cancels itself. The time left is kept in
 * timeRemaining so that continuar can start a fresh timer from that point. Every exit replaces
 * this fragment in content_main through loadFragment, going back to M10 or forward to M11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w.M11;

public class P11 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds; it also scales the progress value, which is milliseconds left
     * divided by duration times 10.
     */
    private int duration;
    private TextView textView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Set by the pause, info and navigation handlers and by onPause; every tick of either timer
     * checks it and cancels the timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons, always together with isPaused; continuar clears
     * both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; it starts at 0 and is the start
     * value of the timer that continuar creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Name of the preceding exercise, spoken only when the previous button is used.
        ejercicio0Name = Dia01.ejercicio10;
        ejercicioName = Dia01.ejercicio11;
        ejercicioDesc = Dia01.desc11;
        ejercicioGif = Dia01.gif11;
        ejercicioVideo = Dia01.video11;
        TextView tituloTV = view.findViewById(R.id.titulo);
        tituloTV.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this exercise's slot in the layout's strip of exercise icons with a red-tinted
        // icon; the height of 100 is in pixels, as layout params are.
        ImageView imageViewEjer = view.findViewById(R.id.ejer11);
        imageViewEjer.setImageResource(R.drawable.ic_ejercicios);
        imageViewEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageViewEjer.getLayoutParams().height = 100;

        // Local copies let the anonymous listener capture these values as they were when the view
        // was created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the countdown just as the pause button does, so
                // the time left is kept while the user reads.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause holds a whole number.
        duration = Integer.parseInt(Dia01.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned by 180 degrees so that, as progress falls from 100 toward 0, the bar empties from
        // the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Calcula la duración total en milisegundos
        long totalDuration = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only sets the flag; the running timer sees it on its next tick, at most
                // about 100 ms later, and cancels itself.
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference counts as true when it has never been saved, and it gates
                // every spoken cue in this fragment.
                if (sharedPref.getBoolean("voz", true)) {
                    String speakPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speakPause);
                }

            }
        });

        ImageView previousButton = view.findViewById(R.id.left);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the transaction, so this fragment's timer cancels
                // itself instead of reaching onFinish and loading M11 over the fragment the user
                // chose.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speakName0 = ejercicio0Name;
                    ttsManager.initQueue(speakName0);
                }
                loadFragment(new M10());

            }
        });

        ImageView nextButton = view.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This skips the rest of the countdown. The next exercise's name is spoken as on a
                // normal finish, but the whistle does not play.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speakName = ejercicioName;
                    ttsManager.initQueue(speakName);
                }
                loadFragment(new M11());

            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String speakResume = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speakResume);
                }

                // Both flags are cleared before the new timer starts, so its first tick is not
                // taken for a pause.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved time. For example, with duration 30 and a pause at 12400
                // ms, this counts down from 12400, showing 12 and a progress of 12400 / 300 = 41.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Ajustar el progreso al rango inverso de 0 a 100
                            progressBar.setProgress(progress);
                            // Actualiza el tiempo restante cuando el temporizador está en funcionamiento
                            timeRemaining = millisUntilFinished;

                        } else {
                            // Si está pausado o cancelado, cancela el temporizador, pero conserva el tiempo restante
                            cancel();

                        }
                    }

                    // Unlike the first timer's onFinish, this one plays no whistle and speaks no
                    // name before it moves on.
                    public void onFinish() {
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, before the fragment is shown.
        new CountDownTimer(totalDuration, 100) {

            public void onTick(long millisUntilFinished) {

                // With duration 30 the divisor is 300, so 30000 ms gives 100, 15000 gives 50 and
                // anything under 300 ms gives 0; the text shows whole seconds, rounded down.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Ajustar el progreso al rango inverso de 0 a 100
                    progressBar.setProgress(progress);
                    // Actualiza el tiempo restante cuando el temporizador está en funcionamiento
                    timeRemaining = millisUntilFinished;

                } else {
                    // Si está pausado o cancelado, cancela el temporizador, pero conserva el tiempo restante
                    cancel();
                }
            }

            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String speakName = ejercicioName;
                    ttsManager.initQueue(speakName);
                }

                // Cleared here because the last tick's value need not have been 0.
                progressBar.setProgress(0);
                loadFragment(new M11());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts whenever the fragment becomes visible again, but the countdown
        // does not: isPaused, set in onPause, stays true until continuar is pressed.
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
        // Leaving the foreground, including by opening DetailActCls, stops the countdown on its
        // next tick, and timeRemaining keeps the time left.
        isPaused = true;

    }

    //Cargar fragment
    public void loadFragment(Fragment fragment) {
        // getActivity() is non-null only while the fragment is attached. commit schedules the
        // replacement rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
