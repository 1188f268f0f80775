/*
 * Runs the timed rest screen that precedes the seventh exercise of the M4_1Activity routine,
 * taking the sixth exercise's name and the seventh exercise's name, description, GIF and video
 * from that activity's static fields. A CountDownTimer built in onCreateView ticks every 100 ms to
 * refresh the seconds label and the progress bar. At the end it whistles, speaks the name and
 * replaces itself with M7. Buttons signal the running timer only through isPaused and isCanceled,
 * which each tick checks before cancelling itself. Continuar restarts from timeRemaining, and left
 * or right open M6 or M7 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.M4_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.w.M7;

public class P7 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds taken from M4_1Activity.timePause. It also scales the remaining
     * milliseconds into a 0 to 100 progress value.
     */
    private int duration;
    private TextView  textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Raised by pause, info and onPause. Each onTick checks it and cancels its timer while it or
     * isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Raised by the left and right buttons before leaving, so a still-running timer stops itself;
     * continuar resets it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent tick, used by continuar as the new starting point; it
     * stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = M4_1Activity.ejercicio06;
        ejercicioName = M4_1Activity.ejercicio07;
        ejercicioDesc = M4_1Activity.desc07;
        ejercicioGif = M4_1Activity.gif07;
        ejercicioVideo = M4_1Activity.video07;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the seventh step of the progress strip as current with a red tint and a
        // height of 100 pixels.
        ImageView ejer =  view.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        // Effectively final copies captured by the anonymous info listener.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        view.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Viewing details also pauses the countdown, which ends itself on the next tick;
                // continuar is the only way to resume it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);
        // Obtener una referencia a las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = M4_1Activity.timePause;
        // A non-numeric timePause makes Integer.parseInt throw NumberFormatException; there is no
        // fallback length.
        duration = Integer.parseInt(timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the opposite side as progress falls toward
        // 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        this.ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Multiplied in int before widening, e.g. 20 seconds gives 20000 ms.
        long timeInMillis = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar la animación
                gifImageView.stopAnimation();

                // Pausar el timer
                isPaused = true;

                // "voz" defaults to true, so spoken cues play unless turned off.
                boolean voz = sharedPref.getBoolean("voz",true);
                if (voz) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }

            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Pausar el timer
                isPaused = true;
                // Setting either flag makes the running timer cancel itself on its next tick
                // rather than keep touching views after the fragment is replaced.
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz",true);
                if (voz) {
                    // Stepping back speaks the previous exercise, ejercicio06, before loading M6.
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }

                loadFragment(new M6());
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el timer
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz",true);
                if (voz) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                loadFragment(new M7());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean voz = sharedPref.getBoolean("voz",true);
                if (voz) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                // Continuar la animación
                gifImageView.startAnimation();
                // Both flags are cleared first, since a set flag would make the new timer's first
                // tick cancel it.
                isPaused = false;
                isCanceled = false;

                // Continuar el timer
                new CountDownTimer(timeRemaining, 100) {
                    // Mirrors the first timer's tick so timeRemaining stays current and pausing
                    // works again. On finishing it only loads M7, with no whistle or spoken name.
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // The share of the rest still left, in percent: with duration 20 and
                            // 5000 ms remaining, 5000 / 200 = 25.
                            int progressStatus = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressStatus);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Cargar el fragmento del ejercicio
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Crea un objeto CountDownTimer para manejar el temporizador de cuenta regresiva
        new CountDownTimer(timeInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Actualiza el progreso de la barra y el texto del temporizador
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds, floored, so 19999 ms shows 19 and the final second shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progressStatus = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressStatus);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // "pito" defaults to true and gates the whistle when the rest ends.
                boolean pito = sharedPref.getBoolean("pito",true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                boolean voz = sharedPref.getBoolean("voz",true);
                if (voz) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                // Establece el progreso final a 0
                progressBar.setProgress(0);

                // Cargar el fragmento del ejercicio
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reanudar la animación
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pausar la animación
        gifImageView.stopAnimation();
    }

    /**
     * The flag stops the countdown when the screen is left, yet onStart resumes only the
     * animation, so the timer waits for continuar after returning.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Pausar la animación
        gifImageView.stopAnimation();

        // Pausar el timer
        isPaused = true;

    }
    /**
     * Swaps the given fragment into content_main. Because getActivity() is used without a check,
     * this needs the fragment to still be attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
