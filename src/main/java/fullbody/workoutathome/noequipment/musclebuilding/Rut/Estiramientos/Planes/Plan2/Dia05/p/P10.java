/*
 * Rest countdown shown before exercise ten of day five. It fills the screen with that exercise's
 * title and animated GIF, counts down the rest time read from Dia05.timePause, and swaps in M10
 * when the count reaches zero. The shared flags isPaused and isCanceled are the only brake on a
 * running timer: each tick checks them and the timer cancels itself. timeRemaining keeps the last
 * ticked value so the continue button can start a fresh timer from there. The left and right
 * arrows leave early, to M9 or M10, and speak a name first when voice is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.exercise.M9;

public class P10 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds; it sets the first timer's length and is the divisor in every
     * progress calculation.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;

    private TTSManager ttsManager = null;

    String ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo, ejercicio0Name;

    /**
     * Set by the pause, info and arrow buttons and by onPause; a running timer only sees it on its
     * next tick, up to 100 ms later, and then cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrow buttons so a timer still alive after navigation stops on its next tick;
     * continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent active tick, used as the length of the timer that
     * continuar builds.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise's name, spoken when the left arrow goes back to
        // it; the other four describe the upcoming exercise.
        ejercicio0Name = Dia05.ejercicio09;
        ejercicioName = Dia05.ejercicio10;
        ejercicioDesc = Dia05.desc10;
        ejercicioGif = Dia05.gif10;
        ejercicioVideo = Dia05.video10;


        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer01Ima = root.findViewById(R.id.ejer10);
        ejer01Ima.setImageResource(R.drawable.ic_ejercicios);
        ejer01Ima.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, so the icon is fixed at 100 px tall.
        int numero = 100;
        ViewGroup.LayoutParams layoutParams = ejer01Ima.getLayoutParams();
        layoutParams.height = numero;


        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout layinfo = root.findViewById(R.id.info);
        // Opening the details screen pauses the GIF and the countdown; coming back does not resume
        // them, the user must press continuar.
        layinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        ((TextView) root.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // "voz" (spoken cues) and "pito" (whistle) are read with a default of true, so both are on
        // until turned off. Integer.parseInt below throws NumberFormatException if timePause is
        // not a plain integer.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Tiempo de pausa
        duration = Integer.parseInt(Dia05.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotate the progress bar by 180 degrees

        textView = root.findViewById(R.id.timer);

        //Voz figura
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int and then widened to long, e.g. a 20 s rest gives
        // 20000 ms.
        final long timer = duration * 1000;


        //todo: Boton Pausar
        ImageView pausar = root.findViewById(R.id.pausa);

        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Pausing only raises the flag; the timer stops itself on its next tick, and
                // timeRemaining keeps the value of the last tick before that.
                if (sharedPref.getBoolean("voz", true)) {
                    String strText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(strText);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String strText = ejercicio0Name;
                    ttsManager.initQueue(strText);
                }
                // Goes back to exercise nine without waiting for the countdown.
                loadFragment(new M9());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String strText = ejercicioName;
                    ttsManager.initQueue(strText);
                }
                // Skips the rest of the pause and opens exercise ten at once.
                loadFragment(new M10());
            }
        });

        //todo: REANUDAR
        ImageView continuar = root.findViewById(R.id.continuar);
        // Resuming starts a new timer from timeRemaining, because the earlier one has already
        // cancelled itself after seeing the pause flag.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String strText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(strText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                final long timer = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(timer, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate the remaining progress
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Update the progress bar
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // The resumed timer only loads M10 at zero; unlike the first timer it does not
                    // whistle, speak the name or reset the progress bar.
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                };
                countDownTimer.start();
            }
        });

        //Tiempo de cuenta Regresiva
        CountDownTimer countDownTimer = new CountDownTimer(timer, 100) {
            public void onTick(long millisUntilFinished) {
                // Progress is the percentage of rest still left, millisUntilFinished / (duration *
                // 10): with a 30 s rest, 30000 / 300 = 100 at the start and 15000 / 300 = 50
                // halfway.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 4900 ms shows as "4".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate the remaining progress
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Update the progress bar
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // At zero, the whistle and the spoken name of the next exercise each play only if
                // their preference is on.
                if(sharedPref.getBoolean("pito", true))SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    String strText = ejercicioName;
                    ttsManager.initQueue(strText);
                }
                progressBar.setProgress(0);

                loadFragment(new M10());
            }
        };
        countDownTimer.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; isPaused set by onPause stays true, so the countdown stays
        // stopped until continuar is pressed.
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
        // Raising the flag makes the running timer cancel itself whenever the fragment leaves the
        // foreground.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in content_main with the given fragment; getActivity() is used
     * directly, so this needs the fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
