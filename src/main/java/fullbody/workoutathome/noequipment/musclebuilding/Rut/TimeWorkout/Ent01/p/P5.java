/*
 * Runs the pause countdown shown before the exercise in Time01Act's ejercicio05 slot, with that
 * exercise's title and GIF visible. The length is Time01Act.timePause seconds. Every 100 ms tick
 * updates a seconds label and a progress bar. When time runs out the fragment whistles and speaks
 * the exercise name, per the "pito" and "voz" preferences, then replaces itself with M5. The
 * buttons, timers and onPause communicate through the isPaused and isCanceled flags, and a tick
 * that finds either set cancels its timer. Continue restarts from timeRemaining, and the arrows
 * jump to M4 or M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.p;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.Time01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.w.M5;

public class P5 extends Fragment {

    /**
     * Name of the preceding exercise (ejercicio04), spoken only by the left arrow before it shows
     * M4.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    /**
     * GIF source loaded into the view by Glide and also sent to the detail screen.
     */
    String ejercicioGif;
    /**
     * Only forwarded to the detail screen as the "video" extra.
     */
    String ejercicioVideo;

    /**
     * Built and initialised in onCreateView; every prompt is queued through initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * "voz" gates all spoken prompts and "pito" the end whistle; both are treated as on when
     * unset.
     */
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continue. Each tick checks
     * it and cancels its timer, so a pause lands within 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows and cleared by continue, so the current timer cancels on its next
     * tick instead of also loading a fragment.
     */
    private boolean isCanceled = false; // Variable para controlar si se ha cancelado el temporizador
    /**
     * Starts at 0 and is updated only by live ticks; continue starts its timer from it, e.g. 8,400
     * ms left resumes an 8.4 s countdown.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante

    @SuppressLint("ResourceAsColor")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads Time01Act's static fields once per view creation; later changes to them do not
        // reach this view.
        ejercicio0Name = Time01Act.ejercicio04;
        ejercicioName = Time01Act.ejercicio05;
        ejercicioDesc = Time01Act.desc05;
        ejercicioGif = Time01Act.gif05;
        ejercicioVideo = Time01Act.video05;

        TextView tt = view.findViewById(R.id.titulo);
        tt.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF loads asynchronously; its animation is started by onStart and by continue.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer5 marker by showing the exercise icon tinted color_rojo_dark.
        ImageView img2Ejer = view.findViewById(R.id.ejer5);
        img2Ejer.setImageResource(R.drawable.ic_ejercicios);
        img2Ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams parametros = img2Ejer.getLayoutParams();
        // The height is set on the existing params object before the first layout, so the marker
        // is laid out 100 px tall.
        parametros.height = 100;

        // Final locals captured by the info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout btninfo = view.findViewById(R.id.info);
        btninfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and flags the pause so the countdown cancels while the detail
                // screen is open; continue resumes it afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                // Opens DetailActCls, passing the exercise data under "titulo", "desc", "gif" and
                // "video".
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });

        TextView tvPausa = view.findViewById(R.id.textPausa);
        tvPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException on a non-numeric timePause, and the value must not
        // be zero because progress divides by duration * 10.
        duration = Integer.parseInt(Time01Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Ready before any button or timer queues speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int before widening; e.g. 45 gives 45,000.
        final long millisInFuture = duration * 1000; // tiempo de pausa en milisegundos
        final long countDownInterval = 100; // 100 milisegundos por intervalo

        ImageView btnpausa = view.findViewById(R.id.pausa);
        btnpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause halts the GIF and sets isPaused so the timer cancels on its next tick,
                // keeping timeRemaining for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String instruccion = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(instruccion);
                }
            }
        });

        ImageView btnleft = view.findViewById(R.id.left);
        btnleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow sets both flags so the current timer cancels, announces the
                // previous exercise, and shows M4 without a whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String instruccion = ejercicio0Name;
                    ttsManager.initQueue(instruccion);
                }
                loadFragment(new M4());
            }
        });

        ImageView btnright = view.findViewById(R.id.right);
        btnright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The forward arrow ends the pause early and shows M5, speaking the name but
                // skipping the whistle and bar reset.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String instruccion = ejercicioName;
                    ttsManager.initQueue(instruccion);
                }
                loadFragment(new M5());
            }
        });

        ImageView btncontinuar = view.findViewById(R.id.continuar);
        btncontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue announces sn_weiter, restarts the GIF, clears both flags and starts a
                // fresh timer from timeRemaining.
                if (sharedPref.getBoolean("voz", true)) {
                    String instruccion = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(instruccion);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared first, or the new timer's first tick would cancel it.
                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining;

                // The progress is still scaled by the full duration, so the bar resumes at its old
                // level: with duration 45 and 9,000 ms left it shows 20.
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar la interfaz de usuario con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcular el progreso y actualizar el ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Almacenar el tiempo restante actualizado
                        } else {
                            cancel();
                        }
                    }

                    // A resumed countdown that expires goes directly to M5, with no whistle,
                    // speech or progress reset.
                    @Override
                    public void onFinish() {
                        // Acciones a realizar al finalizar el temporizador
                        loadFragment(new M5());
                    }
                };
                countDownTimer.start();
            }
        });

        // The initial full-length countdown starts as soon as the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // While neither flag is set, the label shows truncated seconds (4,700 ms shows 4)
                // and the bar gets millisUntilFinished / (duration * 10): with duration 45, 22,500
                // ms gives 50.
                if (!isPaused && !isCanceled) {
                    // Actualizar la interfaz de usuario con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcular el progreso y actualizar el ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Almacenar el tiempo restante actualizado
                } else {
                    // This instance is not restarted after cancelling; continue creates a new one.
                    cancel();
                }
            }


            @Override
            public void onFinish() {
                // Acciones a realizar al finalizar el temporizador
                if (sharedPref.getBoolean("pito", true)) {
                    // Runs only if no flag cancelled the timer: whistle if "pito", speak the name
                    // if "voz", empty the bar, then show M5.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String instruccion = ejercicioName;
                    ttsManager.initQueue(instruccion);
                }
                progressBar.setProgress(0); // Reinicia el progreso al finalizar
                loadFragment(new M5());
            }
        };
        countDownTimer.start();

        return view;
    }

    /**
     * Replaces the host activity's content_main content. It requires an attached fragment, since
     * getActivity() is used directly, and commit schedules the change rather than applying it
     * immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment is shown again; the countdown itself waits for
        // continue.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground flags a pause, so the timer cancels on its next tick until
        // continue is pressed.
        isPaused = true;
    }

    /**
     * Pause length in seconds, parsed once and used in both timers' progress maths.
     */
    private int duration;

    private ProgressBar progressBar;
    /**
     * Seconds label written by each live tick.
     */
    private TextView textView;
}
