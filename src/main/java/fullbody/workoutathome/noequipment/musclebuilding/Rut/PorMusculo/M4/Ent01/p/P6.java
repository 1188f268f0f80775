/*
 * Runs the timed rest screen that precedes the sixth exercise of the M4_1Activity routine, reading
 * the previous exercise name and the next exercise's name, description, GIF and video from that
 * activity's static fields. A CountDownTimer started in onCreateView ticks every 100 ms to update
 * the seconds text and the progress bar. When it finishes it plays the whistle, speaks the
 * exercise name and swaps in M6. The buttons never cancel a timer directly: they set isPaused or
 * isCanceled, and the next tick sees the flag and cancels itself. Continuar starts a fresh timer
 * from timeRemaining, and left or right jump straight to M5 or M6.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.w.M6;

public class P6 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from M4_1Activity.timePause. It is also the scale that turns
     * the remaining milliseconds into a progress value from 0 to 100.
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
     * Set by the pause and info buttons and by onPause, and read by every onTick, which cancels
     * its own timer when this flag or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Set by the left and right buttons just before navigating away, so a timer still ticking
     * stops itself; continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the latest tick, so continuar can restart the countdown
     * near where it stopped; it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = M4_1Activity.ejercicio05;
        ejercicioName = M4_1Activity.ejercicio06;
        ejercicioDesc = M4_1Activity.desc06;
        ejercicioGif = M4_1Activity.gif06;
        ejercicioVideo = M4_1Activity.video06;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the sixth step of the progress strip as the current one by tinting its icon red
        // and setting its height to 100 pixels.
        ImageView ejer =  view.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        // Effectively final locals so the anonymous info listener can capture the values as they
        // are now.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        view.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Opening the detail screen also pauses the countdown, which cancels itself on its
                // next tick; only continuar starts it again.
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
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number, so no
        // default rest length is used.
        duration = Integer.parseInt(timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar drain from the other side as progress falls from
        // 100 toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        this.ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Computed in int and then widened to long, e.g. 30 seconds becomes 30000 ms.
        long timeInMillis = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar la animación
                gifImageView.stopAnimation();

                // Pausar el timer
                isPaused = true;

                // The "voz" preference defaults to true, so the spoken cue plays unless voice has
                // been switched off.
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
                // Either flag is enough to make the running timer cancel itself on its next tick
                // instead of updating views after the fragment is replaced.
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz",true);
                if (voz) {
                    // Going back announces the previous exercise, ejercicio05, before loading M5.
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }

               loadFragment(new M5());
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

                loadFragment(new M6());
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
                // Both flags must be false before the new timer starts, otherwise its first tick
                // would cancel it immediately.
                isPaused = false;
                isCanceled = false;

                // Continuar el timer
                new CountDownTimer(timeRemaining, 100) {
                    // Same tick logic as the first timer, so it keeps saving timeRemaining and can
                    // be paused again. Its onFinish only loads M6, without the whistle or the
                    // spoken name.
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining ms divided by duration*10 gives a percentage of the full
                            // rest: with duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progressStatus = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressStatus);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Cargar el fragmento del ejercicio
                        loadFragment(new M6());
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
                    // Integer division floors, so 29999 ms shows 29 and the display reads 0 during
                    // the last second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progressStatus = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressStatus);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // The "pito" preference defaults to true and controls the whistle at the end of
                // the rest.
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
                loadFragment(new M6());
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
     * Leaving the screen stops the countdown through the flag, but onStart restarts only the
     * animation, so after returning the timer stays stopped until continuar is pressed.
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
     * Replaces whatever is in content_main with the given fragment. getActivity() is dereferenced
     * directly, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
