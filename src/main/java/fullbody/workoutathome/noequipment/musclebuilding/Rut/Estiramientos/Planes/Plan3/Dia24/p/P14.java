/*
 * Runs the countdown rest screen shown before one exercise of a routine. It shows that exercise's
 * title and animated GIF and counts Dia24.timePause seconds down on a text view and a reversed
 * progress bar. When the count ends it can whistle and speak the exercise name, then replaces
 * itself with a new M14. Exercise data comes from static fields of Dia24, and the whistle and
 * voice depend on the "pito" and "voz" preferences. The isPaused and isCanceled flags are shared
 * by every click handler and both timers: setting either makes a running timer cancel on its next
 * tick, and the continue button clears both and starts a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.w.M14;

public class P14 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the name of the exercise before this one and is only read by the left
     * button's announcement.
     */
    String ejercicioName,ejercicioDesc, ejercicioGif,ejercicioVideo,ejercicio0Name;
    /**
     * Rest length in whole seconds, parsed from Dia24.timePause and also used as the divisor base
     * for progress.
     */
    private int duration;
    /**
     * Set by the pause button, the info button and onPause; a ticking timer that sees it true
     * cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so a timer still ticking after navigation stops
     * instead of updating views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent accepted tick; the continue button starts its new timer
     * from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 13 is the previous exercise; indices 14 describe the exercise this screen
        // prepares.
        ejercicio0Name = Dia24.ejercicio13;
        ejercicioName = Dia24.ejercicio14;
        ejercicioDesc = Dia24.desc14;
        ejercicioGif = Dia24.gif14;
        ejercicioVideo = Dia24.video14;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = (ImageView) rootView.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and fills it with the dark red colour, marking this
        // step's icon with id ejer14 in the layout.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, so this is 100 px regardless of screen density.
        ejer.getLayoutParams().height = 100;

        // Final copies let the anonymous info listener read the values this screen was built with.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;

        LinearLayout btnInfo = rootView.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and raises isPaused, so the countdown
                // halts until the continue button is pressed.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView talTitulo = rootView.findViewById(R.id.textPausa);
        talTitulo.setText(R.string.preparate);

        // Inicializar SharedPreferences y obtener la duración configurada
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain decimal
        // integer.
        duration = Integer.parseInt(Dia24.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating 180 degrees flips the bar so it drains from the opposite end as the count
        // falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The speech helper is initialised here, before any click or timer can queue text on it.
        ttsManager.init(getContext());

        // Temporizador
        long durationInMillis = duration * 1000;

        ImageView btnSkip = rootView.findViewById(R.id.pausa);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused=true;
                // "voz" defaults to true, so speech is on unless the preference has been stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                // Both flags are raised before leaving so the running timer stops on its next
                // tick; the previous exercise's name is spoken and M13 replaces this screen.
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                // Skips the rest of the countdown: announces this exercise and moves to M14 at
                // once.
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M14());
            }
        });

        ImageView start = rootView.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes where the last accepted tick left off, e.g. paused with 12400 ms left,
                // the new timer runs from 12400.
                long timeRemainingInMillis = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemainingInMillis, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 turns the remaining time into a share of
                            // 100, e.g. duration 30 with 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer, a resumed countdown moves on without the whistle,
                    // speech or progress reset.
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                };

                countDownTimer.start();
            }
        });

        // Iniciar temporizador
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {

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

            public void onFinish() {
                // Verificar si está habilitado el pitido en el inicio
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Verificar si está habilitado hablar título del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                // The last tick can leave the bar above zero, so it is cleared before leaving.
                progressBar.setProgress(0);
                // Llevar al siguiente fragmento
                loadFragment(new M14());
            }
        };
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible again, while the countdown stays
        // stopped until continue is pressed.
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
        // Leaving the screen raises isPaused; nothing in onStart clears it, so only the continue
        // button resumes counting.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached activity, since getActivity() is dereferenced; the new fragment
        // replaces whatever is in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
