/*
 * Runs the timed first exercise of the session: it shows the exercise title and animated image
 * from `Dia27`'s `01` fields and counts down `Dia27.timeSerie` seconds, updating a number and a
 * progress bar about every 100 ms. Pause, left and info set `isPaused`; the running timer checks
 * that flag on its next tick and cancels itself, while `timeRemaining` keeps the last ticked
 * value. Continue starts a new timer from `timeRemaining`. Finishing, or pressing right, can play
 * a whistle (on finish only) and speak "pause" plus the next exercise name, depending on
 * preferences, then replaces this fragment with `P2` in the activity's `content_main`.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.screens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.p.P2;

public class M1 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in seconds, parsed from `Dia27.timeSerie`; used both for the start time and as
     * the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Read by every timer's `onTick`. Setting either flag stops the active timer on its next tick
     * rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Variable para rastrear si se canceló el temporizador principal
    /**
     * Milliseconds left as of the last tick. It stays 0 until a tick has run, so continue pressed
     * before that starts a zero-length timer.
     */
    private long timeRemaining = 0; // Declaración de la variable miembro

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el layout para este fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Fixed to the first exercise; `ejercicioNext` names the second one for the spoken
        // announcement.
        ejercicio = Dia27.ejercicio01;
        desc = Dia27.desc01;
        gif = Dia27.gif01;
        video = Dia27.video01;
        ejercicioNext = Dia27.ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Inicializa el GifImageView y carga el GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the anonymous click listener can capture them.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        int resourceId = R.drawable.ic_tool_8;
        ejer1.setImageResource(resourceId);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown too. Returning does not resume it;
        // continue must be pressed.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausa la animación del GIF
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

        //Preferencias de usuario
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Tiempo en segundos
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes by building a new timer from `timeRemaining`. A previous timer that has
                // not yet ticked since the pause would see both flags cleared here and keep
                // running alongside the new one.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restaura el temporizador principal con el tiempo restante
                long durationInMillis = timeRemaining;

                // Inicia un nuevo temporizador con el tiempo restante
                CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The first tick after a pause or skip cancels this timer. That tick does
                        // not update `timeRemaining`, so the stored value is the one from before
                        // the pause.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the series left: with a 30 s series the divisor is 300,
                            // so 15000 ms left gives 50 and 3000 ms gives 10.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza timeRemaining
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs only if the timer was never cancelled, i.e. the full time elapsed
                        // with no pause or skip.
                        onCountdownFinish();
                    }
                };

                timer.start();

                //Si la voz esta activada hablará
                if (sharedPref.getBoolean("voz", true)) {
                    // The "voz" preference defaults to on when it has never been saved.
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausa la animación del GIF
                gifImageView.stopAnimation();
                //Si la voz esta activada hablará
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
                // Only the flag is set; the countdown stops at its next tick, within about 100 ms.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausa la animación del GIF
                gifImageView.stopAnimation();
                //Si la voz esta activada hablará
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
                // The left button behaves exactly like pause, with no move to another exercise.
                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting `isCanceled` as well stops the running timer, so `onFinish` cannot fire
                // later and load the next fragment a second time.
                isCanceled = true; // Actualiza el indicador de cancelación
                //Si la voz esta activada hablará
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String nextEx = ejercicioNext;
                    String sn = pausa + nextEx;
                    ttsManager.initQueue(sn);
                }
                // Skips the rest of the series without the whistle that `onCountdownFinish` plays.
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the falling progress value shrinks the bar from the opposite
        // side.
        progressBar.setRotation(180);

        // Encuentra el TextView para mostrar el tiempo del contador regresivo
        textView = view.findViewById(R.id.timer);

        // Inicializa la clase TTSManager
        ttsManager = new TTSManager();
        // Created before any timer starts, but listeners that speak must not run before this line;
        // they are only triggered after the view is shown.
        ttsManager.init(getContext());

        // Convierte el tiempo de segundos a milisegundos
        long durationInMillis = duration * 1000;

        // Inicia el temporizador con el tiempo inicial
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza timeRemaining
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // The countdown starts from the full duration each time the view is created, independent
        // of `onStart`.
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the animation here and in `onPause` pairs with the `startAnimation` in
        // `onStart`, so the image pauses whenever the fragment leaves the foreground.
        gifImageView.stopAnimation();
    }

    // Este método se llama cuando el fragmento se pausa (por ejemplo, cuando la actividad se pausa).
    @Override
    public void onPause() {
        super.onPause();
        // Pausa la animación del GIF
        gifImageView.stopAnimation();
        // The countdown also stops when the activity pauses, and nothing resumes it automatically
        // afterwards.
        isPaused = true;

    }

    /**
     * Shared end step for a completed series: it zeroes the bar, optionally whistles and announces
     * the next exercise, then moves on to `P2`.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // "pito" controls the whistle separately from "voz"; both default to on.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        //Si la voz esta activada hablará
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String nextEx = ejercicioNext;
            String sn = pausa + nextEx;
            ttsManager.initQueue(sn);
        }
        loadFragment(new P2());
    }

    /**
     * Uses `getActivity()`, so it must be called while the fragment is still attached; it replaces
     * the content of the same container the host activity uses.
     */
    public void loadFragment(Fragment fragment){
        // Crear una transacción de fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Reemplazar el fragmento actual con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);
        // Confirmar la transacción
        transaction.commit();
    }
}
