package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * One timed exercise screen in the day's sequence. It shows exercise 9, runs a countdown of
 * Dia04ActTime.timeSerie seconds, and replaces itself with P9 (back) or P10 (forward or when time
 * runs out).
 */
public class M9 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * isPaused stops both kinds of timer. Pause, the info screen, onPause and navigation set it,
     * and only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * isCanceled is set by back and forward. The tick check treats it the same as a pause.
     */
    private boolean isCanceled = false;
    /**
     * Exercise length in seconds, parsed from Dia04ActTime.timeSerie.
     */
    private int duration;
    /**
     * Milliseconds left as of the last live tick. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // duration must not be 0 by the time a tick runs, or the progress division below throws
        // ArithmeticException.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Values are read from Dia04ActTime's static fields when the view is created, so they must
        // be set before this fragment is shown.
        ejercicio = Dia04ActTime.ejercicio09;
        desc = Dia04ActTime.desc09;
        gif = Dia04ActTime.gif09;
        video = Dia04ActTime.video09;
        ejercicioNext = Dia04ActTime.ejercicio10;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif asynchronously, so the first frame can appear after the view has
        // been returned.
        Glide.with(this).load(gif).into(gifImageView);

        // These copies are effectively final, so the anonymous click listener below can capture
        // them.
        String titu=ejercicio;
        String des=desc;
        String g=gif;
        String v=video;

        ImageView imageView = view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams heights are in raw pixels, not dp.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isPaused makes the running timer cancel itself on its next tick, within
                // about 100 ms, while the detail screen is open.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer. The
        // value is taken as seconds.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);

        ImageView btn_continuar = view.findViewById(R.id.continuar);
        btn_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming builds a new timer from timeRemaining, the last value stored by a live
                // tick. The old timer has already cancelled itself. If no tick has run yet,
                // timeRemaining is still 0 and the new timer finishes almost at once.
                gifImageView.startAnimation();
                // El usuario ha pulsado el botón de continuar
                isPaused = false;
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                isCanceled = false;
                // Iniciar el contador de tiempo
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Actualizar el texto del TextView con el tiempo restante
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto del TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar el valor de la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Only a live tick writes timeRemaining, so after a pause it keeps the
                            // last shown value for continue to resume from.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausar o cancelar el contador de tiempo
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();


                // Voice prompts are on unless the "voz" preference has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String lang = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView, which returns before
                    // any click can arrive, so it is not null here.
                    ttsManager.initQueue(lang);
                }


            }
        });


        ImageView btn_pausa = view.findViewById(R.id.pausa);
        btn_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only sets the flag. The timer stops itself on its next tick, and
                // timeRemaining keeps the value continue resumes from.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String lang = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(lang);
                }

                // El usuario ha detenido el contador de tiempo
                isPaused = true;
                // No se inicia el contador de tiempo
            }
        });


        ImageView btn_left = view.findViewById(R.id.left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // El usuario ha detenido el contador de tiempo actual y quiere volver al fragmento anterior
                isPaused = true;
                // isCanceled is set as well, so the running timer cancels itself on its next tick
                // rather than counting on to onCountdownFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String lang = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    // The prompt is the R.string.pausa text followed directly by the exercise
                    // name. No separator is added here.
                    ttsManager.initQueue(lang + ej);
                }
                // Back always goes to P9, whatever time remains.
                Fragment siguienteFragment = new P9();
                loadFragment(siguienteFragment);
            }
        });
        ImageView btn_right = view.findViewById(R.id.right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // El usuario quiere pasar al siguiente ejercicio
                // Cambiar al fragmento del siguiente ejercicio
                isPaused = true;
                // Both flags stop the running timer on its next tick, so it does not go on to
                // onCountdownFinish as well.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String lang = getResources().getString(R.string.pausa);
                    String ej_next = ejercicioNext;
                    ttsManager.initQueue(lang + ej_next);
                }
                // Forward always goes to P10, the same target as a finished countdown.
                Fragment siguienteFragment = new P10();
                loadFragment(siguienteFragment);
            }
        });


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar fill from the opposite end, so it visibly drains
        // as progress falls.
        progressBar.setRotation(180);
        // Inicializar el TextView
        textView = (TextView) view.findViewById(R.id.timer);
        // The TTS manager must exist before any button can be pressed. onCreateView returns before
        // clicks are delivered, so creating it here is early enough.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Inicializar el contador de tiempo
        long millisInFuture = duration*1000;
        long countDownInterval = 100;
        // This first timer starts with the view. Pause and resume replace it with a new timer;
        // they never restart it.
        CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                // Actualizar el texto del TextView con el tiempo restante
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto del TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el valor de la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Pausar o cancelar el contador de tiempo
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        // The GIF restarts on every return to view, but the countdown stays paused until continue
        // is pressed.
        super.onStart();
        // Este método se llama cada vez que el fragment se hace visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Este método se llama cuando el fragment ya no está visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Este método se llama cuando el fragment ya no está visible
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the tick check, so it never finishes in
        // the background.
        isPaused = true;
    }

    /**
     * Runs only when a timer reaches zero without being paused or cancelled. It plays the sounds
     * and moves on to P10.
     */
    private void onCountdownFinish() {
        // El temporizador ha finalizado, realizas las acciones necesarias
        // En este caso, se pone la barra de progreso a cero
        progressBar.setProgress(0);
        // The whistle plays unless the "pito" preference has been stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String lang = getResources().getString(R.string.pausa);
            String ej_next = ejercicioNext;
            ttsManager.initQueue(lang + ej_next);
        }
        // Cambiar al fragmento del siguiente ejercicio
        Fragment siguienteFragment = new P10();
        loadFragment(siguienteFragment);
    }

    /**
     * Replaces whatever occupies R.id.content_main. getActivity() must be non-null, so this is
     * only valid while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // commit() throws IllegalStateException if the activity has already saved its state.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment); // R.id.content_main es el id del contenedor de tu fragmento en tu actividad principal
        fragmentTransaction.commit();
    }
}
