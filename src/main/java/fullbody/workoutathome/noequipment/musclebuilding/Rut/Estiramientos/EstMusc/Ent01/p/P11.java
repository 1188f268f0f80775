/*
 * Counts down a rest shown before the next exercise. It displays the title and gif from
 * EstMusc01.ejercicio11 and gif11 and takes the length in seconds from EstMusc01.timePause. A
 * CountDownTimer ticks every 100 ms to update the seconds label and the progress bar. When it
 * ends, it whistles, speaks the name and replaces this fragment with M11. Pausing works through
 * the shared isPaused and isCanceled flags: a running timer cancels itself on its next tick once
 * either flag is set, timeRemaining keeps the last ticked value, and the continue button starts a
 * new timer from it. The arrows jump to M10 or M11 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.EstMusc01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.screens.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.screens.M11;

public class P11 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;// time in seconds
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, the arrows and onPause; only the continue button
     * clears it. Timers read this flag on every tick rather than being cancelled directly.
     */
    private boolean isPaused = false;
    /**
     * Set by both arrows, so the old timer stops on its next tick instead of counting on after
     * this fragment has been replaced.
     */
    private boolean isCanceled = false; // Variable para rastrear la cancelación
    /**
     * Updated only while a timer is running. It stays 0 if no tick has run yet, in which case the
     * continue button starts a timer of zero length.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante en milisegundos
    /**
     * Name read from ejercicio10, spoken when the left arrow replaces this screen with M10.
     */
    String ejercicio0Name;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = EstMusc01.ejercicio10;

        ejercicioName = EstMusc01.ejercicio11;
        ejercicioDesc = EstMusc01.desc11;
        ejercicioGif = EstMusc01.gif11;
        ejercicioVideo = EstMusc01.video11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        /*gif*/
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        /*icono ejercicio*/
        ImageView icoEjer = view.findViewById(R.id.ejer11);
        icoEjer.setImageResource(R.drawable.ic_ejercicios);
        icoEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels and is set before the first layout pass, so the new value takes
        // effect without requesting a new layout.
        icoEjer.getLayoutParams().height = 100;

        /*Detail Activity*/
        String titu = ejercicioName;
        // Copied into effectively final locals so the anonymous listener below can capture them.
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout detail = view.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación al hacer clic en el botón
                gifImageView.stopAnimation();
                // Pausing before opening DetailActCls means the countdown stays stopped after the
                // user returns, until continue is tapped. The extras use the keys titulo, desc,
                // gif and video.
                isPaused = true;

                Intent startIntent = new Intent(getContext(), DetailActCls.class);
                startIntent.putExtra("titulo", titu);
                startIntent.putExtra("desc", des);
                startIntent.putExtra("gif", g);
                startIntent.putExtra("video", v);

                startActivity(startIntent);
            }
        });


        /*textview de pausa*/
        TextView text = (TextView)view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        // get values from sharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Get duration for pause time in seconds
        duration = Integer.parseInt(EstMusc01.timePause) ;
        // Set up progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // logica de progressum fill progresum empty
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Set up tts manager for text-to-speech
        ttsManager = new TTSManager();
        // Initialized here, before any listener or timer callback can call initQueue.
        ttsManager.init(getContext());

        // duration comes from Integer.parseInt of timePause, which throws NumberFormatException on
        // a string that is not an integer. The product is computed as an int and then widened: 30
        // gives 30000 ms.
        long millis = duration*1000; // Convertir segundos a milisegundos


        // pause
        ImageView pausar = (ImageView)view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Detener la animación al hacer clic en el botón
                gifImageView.stopAnimation();
                // Only sets the flag: the running timer sees it on its next tick, cancels itself
                // and leaves timeRemaining at the last value shown.
                isPaused = true;

                // voz defaults to true, so speech stays on unless the preference was stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // atras
        ImageView atras = (ImageView)view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are set so the running timer cancels itself instead of later reaching
                // onFinish and loading M11.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = null;
                fragment = new M10();
                loadFragment(fragment);
            }
        });

        // adelante
        ImageView adelante = (ImageView)view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Announces this fragment's exercise, because the arrow skips the rest and goes
                // straight to M11.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = null;
                fragment = new M11();
                loadFragment(fragment);
            }
        });

        ImageView continuar = (ImageView)view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Continuar la animación al hacer clic en el botón
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, since otherwise its first
                // tick would cancel it.
                isPaused = false;
                isCanceled = false;

                // Si el temporizador ya ha pausado, continuar con el tiempo restante
                long newTimeRemaining = timeRemaining;


                // Resumes from timeRemaining: a pause at 12400 ms left starts a 12400 ms timer.
                // Progress is still divided by the full duration, so the bar continues from where
                // it stopped.
                new CountDownTimer(newTimeRemaining, 100) { // ms interval
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verificar si la pausa está activa y no se ha cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30, a remaining 12400 ms gives 12400 / 300 = 41.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si se ha pausado o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        // logica e siguiente item
                        Fragment fragment = null;
                        // Unlike the first timer, finishing here plays no whistle and speaks
                        // nothing before loading M11.
                        fragment = new M11();

                        loadFragment(fragment);
                    }
                }.start();

            }

        });

        // Started last in onCreateView, after every view and helper its callbacks touch has been
        // assigned.
        new CountDownTimer(millis, 100) { // ms interval
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verificar si la pausa está activa y no se ha cancelado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the share of the full pause left as 0 to 100. With duration 30, 30000
                    // ms gives 100, 15000 gives 50, and 250 gives 0 through integer division.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Records the value just shown, so continue resumes from what the user last
                    // saw.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si se ha pausado o cancelado
                }
            }

            @Override
            public void onFinish() {
                // pito defaults to true, like voz, so the whistle plays unless it is switched off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Forces the bar empty, because integer division on the last tick can leave it a
                // step above 0.
                progressBar.setProgress(0);

                // logica e siguiente item
                Fragment fragment = null;
                fragment = new M11();

                loadFragment(fragment);
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown stays paused until continue is tapped.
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
        // Detener la animación cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // The timer cancels itself on its next tick after this flag is set. Coming back does not
        // restart it; only the continue button does.
        isPaused = true; // Pausar el temporizador

    }
    /**
     * Replaces whatever occupies content_main in the host activity. The fragment must still be
     * attached, since getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
