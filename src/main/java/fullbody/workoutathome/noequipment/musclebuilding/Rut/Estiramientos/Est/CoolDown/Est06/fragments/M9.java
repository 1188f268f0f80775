/*
 * Runs one timed stretch of the cool-down sequence. It shows the exercise name and animated image
 * read from the static fields of CoolEnt06, counts down CoolEnt06.timeSerie seconds on a progress
 * bar and a seconds label, and at the end whistles, announces the next exercise by speech and
 * replaces itself with P10. The timer callbacks and the click listeners share isPaused, isCanceled
 * and timeRemaining: pausing only raises a flag that the running timer sees on its next tick, and
 * continuing starts a fresh timer from the last remembered time. The arrows leave early to P9 or
 * P10, and the info area opens DetailActCls.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.fragments;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.CoolEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.p.P9;

public class M9 extends Fragment {
    /**
     * Raised by pause, info, both arrows and onPause. Every timer tick checks it and cancels that
     * timer when it is true, so stopping takes effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows that leave this screen. Continue clears it along with isPaused,
     * and onTick treats both flags alike.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, which continue uses as its new timer's
     * length. It is 0 until the first tick stores a value.
     */
    private long timeRemaining = 0;

    /**
     * Assigned after all listeners are registered. The listeners only run on later clicks, when it
     * is already set.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds for this stretch. It gives the first timer's length and the base for the
     * progress percentage.
     */
    private int duration;

    String ejercicio, desc, gif, video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 09 of CoolEnt06 gives this screen's exercise, and slot 10 gives the name announced
        // next.
        ejercicio = CoolEnt06.ejercicio09;
        desc = CoolEnt06.desc09;
        gif = CoolEnt06.gif09;
        video = CoolEnt06.video09;
        ejercicioNext = CoolEnt06.ejercicio10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Declaración de variables para ser pasadas al DetailActCls
        String title = ejercicio;
        String descripcion = desc;
        String gifPath = gif;
        String videoPath = video;

        ImageView tooles = view.findViewById(R.id.ejer9);
        tooles.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = tooles.getLayoutParams();
        // The pixel height is set on the view's existing params object before layout, when the new
        // value is picked up.
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The details screen stops the animation and pauses the countdown. On return only
                // the animation restarts in onStart, so the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                // Crear un Intent para iniciar DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasando las variables como extras al Intent
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });

        // Obtiene una referencia a las preferencias compartidas:
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Integer.parseInt throws NumberFormatException for text that is not a plain integer. The
        // value must also be nonzero, since duration * 10 divides the remaining time on each tick.
        duration = Integer.parseInt(CoolEnt06.timeSerie);

        /* **Button_Continuar**
         * Al hacer clic en este botón, se reanuda el temporizador de cuenta regresiva con el
         * tiempo restante */
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer starts from timeRemaining rather than the full length and ticks
                // every 100 ms.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds by integer division; for example, 9500 ms displays 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full duration left. With duration 20 the divisor
                            // is 200, so 20000 ms gives 100, 5000 ms gives 25 and 150 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Stored only on unpaused ticks, so a later continue resumes from the
                            // value last shown.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Si la opción "Voz" está habilitada en las preferencias compartidas:
                if (sharedPref.getBoolean("voz", true)) {
                    // The "voz" preference counts as on when it was never saved.
                    String conint = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(conint);
                }
            }
        });

        /* **Pausa**
         Al hacer clic en este botón, se detiene la animación, se anuncia la pausa por voz si
         está habilitada y se pausa el temporizador. */
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Si la opción "Voz" está habilitada en las preferencias compartidas:
                if (sharedPref.getBoolean("voz", true)) {
                    String coninttxt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(coninttxt);
                }
                // Only isPaused is raised, so timeRemaining keeps its last value for continue
                // while the timer stops at its next tick.
                isPaused = true;
            }
        });

        //Volver a la pausa de este ejercicio
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised so the running timer cancels itself on its next tick
                // before this screen is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nextExercise = getResources().getString(R.string.pausa);
                    // The pausa string and the exercise name are concatenated directly, with no
                    // separator added here.
                    nextExercise += ejercicio;
                    ttsManager.initQueue(nextExercise);
                }

                // Goes back to P9 instead of restarting this stretch; this screen's remaining time
                // is dropped.
                P9 pause9Fragment = new P9();
                loadFragment(pause9Fragment);
            }
        });

        //Ir a siguiente ejercicio
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nextExercise = getResources().getString(R.string.pausa);
                    nextExercise += ejercicioNext;
                    ttsManager.initQueue(nextExercise);
                }

                // Skipping ahead gives the same announcement and target as onCountdownFinish,
                // without the whistle.
                P10 nextFragment = new P10();
                loadFragment(nextFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar, so it empties toward the opposite end as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicia aquí el contador de tiempo
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the image animation restarts here. A countdown stopped by onPause waits for the
        // continue button.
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
        // The shared flag pauses the countdown when the screen leaves the foreground, so time does
        // not run out unseen.
        isPaused = true;
    }
    /*
     * Este método se llama cuando el temporizador ha alcanzado su fin.
     * Se restablece el progreso de la ProgressBar a 0 y se muestra el fragmento.
     * */
    private void onCountdownFinish() {
        // Called from the onFinish of either timer. Both "pito" and "voz" count as on when they
        // were never saved.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Si la opción "Voz" está habilitada en las preferencias compartidas:
        if (sharedPref.getBoolean("voz", true)) {
            String nextExercise = getResources().getString(R.string.pausa);
            nextExercise += ejercicioNext;
            ttsManager.initQueue(nextExercise);
        }
        // Advances to P10 regardless of the sound settings.
        P10 nextFragment = new P10();
        loadFragment(nextFragment);
    }

    /*
     * Este método carga el fragmento especificado en el contenedor correspondiente.
     * */
    public void loadFragment(Fragment fragment) {
        // Needs a non-null getActivity(), so this works only while the fragment is attached. The
        // given fragment takes this one's place in content_main.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
