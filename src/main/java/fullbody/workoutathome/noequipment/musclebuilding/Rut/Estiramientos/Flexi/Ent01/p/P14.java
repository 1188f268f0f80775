/*
 * Runs the rest countdown that precedes exercise 14 of the FlexEnt01 set, taking its title,
 * description, GIF and video from FlexEnt01's static fields. A timer of FlexEnt01.timePause
 * seconds updates a label and progress bar every 100 ms. isPaused, isCanceled and timeRemaining
 * link that timer to the pause, info, arrow and continue buttons: setting a flag makes the current
 * timer cancel on its next tick, and continue starts a new one from the saved remainder. Finishing
 * the countdown, or tapping an arrow, calls loadFragment to put M13 or M14 into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.FlexEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.w.M14;

public class P14 extends Fragment  {

    /**
     * ejercicio0Name is the previous exercise's name, read only by the back arrow. The rest
     * describe exercise 14 and are passed to the detail screen.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Whole seconds of rest, parsed once. Every tick divides by duration * 10, so it must not be
     * zero.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Read on every tick. Either flag being true makes the running timer cancel on its next tick,
     * not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Remainder in milliseconds from the last unpaused tick, used by continue. It is 0 before any
     * such tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 13's name, spoken when the user steps back to it.
        ejercicio0Name = FlexEnt01.ejercicio13;
        ejercicioName = FlexEnt01.ejercicio14;
        ejercicioDesc = FlexEnt01.desc14;
        ejercicioGif = FlexEnt01.gif14;
        ejercicioVideo = FlexEnt01.video14;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF comes from the string in FlexEnt01.gif14. Its animation is toggled by onStart,
        // onStop and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImageView = view.findViewById(R.id.ejer14);
        // Highlights exercise 14 in the progress row: red tint, height fixed at 100 pixels.
        ejerImageView.setImageResource(R.drawable.ic_ejercicios);
        ejerImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerImageView.getLayoutParams().height = 100;

        // Final locals so the anonymous listener below can capture them.
        final String titu1 = ejercicioName;
        final String des1 = ejercicioDesc;
        final String g1 = ejercicioGif;
        final String v1 = ejercicioVideo;

        LinearLayout cv2 = view.findViewById(R.id.info);
        cv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail activity stops the countdown. The GIF restarts in onStart
                // when the user returns, but counting waits for continue.
                isPaused = true;
                Intent inicio = new Intent(getContext(), DetailActCls.class);
                inicio.putExtra("titulo", titu1);
                inicio.putExtra("desc", des1);
                inicio.putExtra("gif", g1);
                inicio.putExtra("video", v1);

                startActivity(inicio);
            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Needs a decimal integer string in FlexEnt01.timePause; anything else throws
        // NumberFormatException before the view is returned.
        duration = Integer.parseInt(FlexEnt01.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned by 180 degrees, so the fill is drawn mirrored.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "20" becomes 20 * 1000 = 20000 ms.
        long durationInMillis = duration * 1000; // Convertir a milisegundos

        // Encontrar las vistas de pausa, izquierda, derecha y continuar
        ImageView pausaImageView = view.findViewById(R.id.pausa);

        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acciones al hacer clic en la imagen pausa
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true when the preference was never saved.
                boolean sonidoActivado = sharedPref.getBoolean("voz", true);
                if (sonidoActivado) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }

            }
        });

        ImageView leftImageView = view.findViewById(R.id.left);

        // Agregar un OnClickListener a la vista
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acciones al hacer clic en la imagen izquierda

                isPaused = true;
                // Setting both flags keeps the current timer from reaching its own onFinish, which
                // would load M14 over the fragment opened here.
                isCanceled = true;

                boolean sonidoActivado = sharedPref.getBoolean("voz", true);
                if (sonidoActivado) {
                    // Stepping back speaks exercise 13's name and shows M13.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());

            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acciones al hacer clic en la imagen derecha

                isPaused = true;
                isCanceled = true;

                boolean sonidoActivado = sharedPref.getBoolean("voz", true);
                if (sonidoActivado) {
                    // Skipping speaks this exercise's name and opens M14, where the countdown
                    // would also lead.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());

            }
        });

        ImageView continuarImageView = view.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acciones al hacer clic en la imagen continuar

                boolean sonidoActivado = sharedPref.getBoolean("voz", true);
                if (sonidoActivado) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The previous timer cancelled itself, so a new one is started from the saved
                // remainder. Progress is still scaled against the full duration.
                long startTime = timeRemaining;

                new CountDownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps milliseconds left to a 0–100 share of the full rest: with
                            // duration 20, 10000 / (20 * 10) = 50.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // No whistle, voice or bar reset here, unlike the first timer's finish; it
                        // goes straight to M14.
                        loadFragment(new M14());
                    }
                }.start();

            }
        });



        // Started as soon as the view exists, ticking every 100 ms. The seconds label truncates,
        // so 19999 ms reads 19.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Paused or cancelled ticks stop the timer and leave timeRemaining at the previous
                // tick's value.
                if (!isPaused  && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el timer
                    cancel();
                }

            }

            @Override
            public void onFinish() {

                // Whistle and voice are controlled separately by "pito" and "voz", each on by
                // default.
                boolean pitoActivado = sharedPref.getBoolean("pito", true);
                if (pitoActivado) {
                    SoundPool.playWhistle(getContext());
                }

                boolean sonidoActivado = sharedPref.getBoolean("voz", true);
                if (sonidoActivado) {
                    ttsManager.initQueue(ejercicioName);
                }
                // A final tick can leave a nonzero value (duration 1 and 250 ms left gives 25), so
                // the bar is zeroed before M14 loads.
                progressBar.setProgress(0);
                loadFragment(new M14());

            }
        }.start();

        return view;

    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible, including after the detail screen. It
        // restarts only the GIF, not the timer.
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
        // isPaused makes the active timer stop on its next tick once the fragment leaves the
        // foreground; continue is the only way to resume.
        isPaused = true;
    }


    /**
     * Swaps the fragment in the activity's content_main container and commits. getActivity() is
     * null unless this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
