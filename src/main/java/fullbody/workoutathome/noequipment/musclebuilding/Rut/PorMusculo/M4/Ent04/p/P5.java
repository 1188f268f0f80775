/*
 * Runs the rest countdown shown before exercise 5, showing its title, looping GIF and a seconds
 * counter, then replacing itself with the M5 fragment when time runs out. Exercise data and the
 * pause length come from static fields of M4_4Activity, read once when the view is built. No timer
 * is kept in a field; each tick checks the shared isPaused and isCanceled flags, so pause,
 * navigation and lifecycle callbacks stop the countdown by setting a flag. Go starts a new timer
 * from the last remaining time a tick stored. The "voz" and "pito" preferences, both on by
 * default, gate voice cues and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.M4_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.w.M5;

public class P5 extends Fragment {
    /**
     * Name of the preceding exercise (exercise 4), spoken when the user goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Pause length in seconds parsed from M4_4Activity.timePause; it also scales the progress
     * value.
     */
    private int duration;
    /**
     * Once this or isCanceled is true, any running timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; Go resumes from here, and it stays 0 if no tick
     * has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The activity's exercise 4 and 5 fields must be set before this view is created.
        ejercicio0Name = M4_4Activity.ejercicio04;
        ejercicioName = M4_4Activity.ejercicio05;
        ejercicioDesc = M4_4Activity.desc05;
        ejercicioGif = M4_4Activity.gif05;
        ejercicioVideo = M4_4Activity.video05;

        /*****  Title  *****/
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        /*****  GIF  *****/
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Loading gif
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        /*****  ICONO  *****/
        ImageView iconEjer = view.findViewById(R.id.ejer5);
        iconEjer.setImageResource(R.drawable.ic_ejercicios);
        // Colorear icono
        iconEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Raw pixel height, not dp, for the highlighted step icon.
        iconEjer.getLayoutParams().height = 100;
        /*****  INFO  *****/
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout infoTeo5 = view.findViewById(R.id.info);
        infoTeo5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; Go must be pressed to continue
                // after returning.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        /*****  TextView de pausa  *****/
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause has to be a plain integer, or parseInt throws NumberFormatException.
        duration = Integer.parseInt(M4_4Activity.timePause); //obtengo duración desde la actividad
        // Inicializar y obtener referencia de la barra de progreso y el TextView de cuenta regresiva
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties in the opposite direction from its default fill.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Hablar
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Tiempo restante pausa
        long millisecondsTotal = duration * 1000;
        /*****  Push button Pausa  *****/
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" only controls the spoken cue; the flag set above halts the timer
                // regardless.
                if (sharedPref.getBoolean("voz", true)) {
                    String textSound = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textSound);
                }
            }
        });
        /*****  Push button Prev exercise   *****/
        ImageView prev = (ImageView) view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the running timer cancel on its next tick rather than
                // reaching onFinish after the fragment is swapped.
                isCanceled = true;  //cancelar timer
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Back returns to the exercise 4 screen and announces exercise 4's name.
                loadFragment(new M4()); // Lanza el fragmento de ejercicio 4
            }
        });
        /*****  Push button Next Exercise  *****/
        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;  //cancelar timer
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Next cuts the pause short and opens exercise 5 directly.
                loadFragment(new M5()); // Lanza el fragmento de ejercicio 5
            }
        });
        /*****  Push button Go    *****/
        ImageView go = (ImageView) view.findViewById(R.id.continuar);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textSound = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textSound);
                }
                // The flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador restante
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long timeRemaining2) {
                        // Verificar si se está pausando o cancelando
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador
                        } else {
                            // Actualizar el tiempo restante y la barra de progreso
                            timeRemaining = timeRemaining2; // guardamos el tiempo restante del countdown en la variable correspondiente
                            textView.setText(String.valueOf(timeRemaining2 / 1000));
                            // Progress is the percentage of the pause left: with duration 20, 5000
                            // ms left gives 5000 / 200 = 25.
                            int progress = (int) (timeRemaining2 / (duration * 10));
                            progressBar.setProgress(progress);
                        }
                    }
                    // This resumed timer's finish only loads M5: no whistle, no spoken name and no
                    // bar reset, unlike the first timer.
                    public void onFinish() {
                        loadFragment(new M5()); // Lanza el fragmento de ejercicio 5
                    }
                };
                timer.start(); // Iniciar el temporizador
            }
        });
        // Crear y comenzar el temporizador
        CountDownTimer timer = new CountDownTimer(millisecondsTotal, 100) {
            // Tick callback of the project's CountDownTimer, started with a 100 ms interval; the
            // label drops fractions, so 4999 ms shows 4.
            @Override
            public void onTick(long timeRemaining2) {
                // Verificar si se está pausando o cancelando
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador
                } else {
                    // Actualizar el tiempo restante y la barra de progreso
                    timeRemaining = timeRemaining2; // guardamos el tiempo restante del countdown en la variable correspondiente
                    textView.setText(String.valueOf(timeRemaining2 / 1000));
                    int progress = (int) (timeRemaining2 / (duration * 10));
                    progressBar.setProgress(progress);
                }
            }
            // Reached only if neither flag cancelled the countdown first.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext()); //WHISTLE
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Cleared explicitly since the last tick may leave a small value, e.g. 250 ms left
                // at duration 20 gives 1.
                progressBar.setProgress(0);
                loadFragment(new M5()); // Lanza el fragmento de ejercicio 5
            }
        };
        timer.start(); // Iniciar el temporizador
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes when the fragment is visible again; the countdown waits for Go.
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
        // Going to the background, for instance to the detail screen, stops the countdown on its
        // next tick.
        isPaused = true;
    }

    /**
     * Puts the given fragment in content_main in place of the current one; needs an attached
     * fragment, since getActivity() must be non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        // commit queues the transaction to run later on the main thread instead of immediately.
        ft.commit();
    }
}
