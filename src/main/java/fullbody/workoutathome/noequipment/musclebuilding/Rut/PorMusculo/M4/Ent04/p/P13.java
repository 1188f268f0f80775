/*
 * Runs the rest countdown shown before the exercise held in M4_4Activity's ejercicio13 fields. It
 * displays that exercise's name and GIF and counts down M4_4Activity.timePause seconds on a label
 * and a progress bar, then whistles, speaks the name and swaps in an M13 fragment. Buttons and
 * timer callbacks communicate through isPaused and isCanceled, checked on every tick, and
 * timeRemaining, saved by each live tick so resume can start a new timer from there. The arrows
 * jump early to M12 or M13, and the info panel opens DetailActCls while pausing the countdown.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.M4_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.w.M13;

public class P13 extends Fragment {
    /**
     * ejercicio0Name holds the previous entry (ejercicio12), spoken by the left arrow; the
     * remaining fields describe the exercise that follows this rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif,ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause, info and arrow buttons and by onPause, lowered only by resume; while
     * true, ticks skip their display updates.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so a timer left running after this fragment is replaced stops
     * updating its views on the next tick; resume lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the screen; it is 0 before any such tick, so
     * an early resume passes 0 as the new timer's length.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once from M4_4Activity's static fields at view creation, so they must already be
        // set, and later changes do not reach this fragment.
        ejercicio0Name = M4_4Activity.ejercicio12;
        ejercicioName = M4_4Activity.ejercicio13;
        ejercicioDesc = M4_4Activity.desc13;
        ejercicioGif = M4_4Activity.gif13;
        ejercicioVideo = M4_4Activity.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide handles loading only; the animation is started and stopped by the lifecycle
        // methods and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Resaltar el icono del ejercicio actual
        ImageView imageViewIcon = view.findViewById(R.id.ejer13);
        // Highlights this step in the icon row: the ejer13 icon gets the exercise drawable, a
        // color_rojo_dark tint and a larger height.
        imageViewIcon.setImageResource(R.drawable.ic_ejercicios);
        int colorDark = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageViewIcon.setColorFilter(colorDark, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageViewIcon.getLayoutParams();
        // Editing the params object before the first layout pass is enough for the 100-pixel
        // height to take effect without setLayoutParams.
        params.height = 100;

        // Effectively final copies that the anonymous info listener can capture.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mostrar el detalle del ejercicio
                gifImageView.stopAnimation();
                // With the countdown paused, the user must press resume after coming back from
                // DetailActCls; onStart restarts just the GIF.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in seconds; parseInt throws NumberFormatException unless timePause is a
        // decimal integer string.
        duration = Integer.parseInt(M4_4Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Progress drops toward 0 as time runs out, and the half-turn rotation makes the bar empty
        // from its opposite edge.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // A new TTSManager is created and initialized for each view, and all spoken cues use its
        // initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "45" gives 45 * 1000 = 45000 ms as the timer's length.
        long duration2 = duration * 1000; // Convertir los segundos a milisegundos para el CountDownTimer

        ImageView pausaReproduccion = view.findViewById(R.id.pausa);
        // Pause just stops the GIF and raises the flag; the timer notices on its next tick, and
        // timeRemaining keeps the last shown value.
        pausaReproduccion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // With "voz" defaulting to true, spoken cues are on unless that preference has
                // been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView flechaIzquierda = view.findViewById(R.id.left);
        flechaIzquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el temporizador
                isPaused = true;
                // Both flags are raised so the running timer stops on its next tick rather than
                // continuing after M12 takes this fragment's place.
                isCanceled = true; // Indicador de cancelación
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                // Going back speaks the previous entry's name and shows M12.
                loadFragment(new M12());
            }
        });

        ImageView flechaDerecha = view.findViewById(R.id.right);
        flechaDerecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el temporizador
                isPaused = true;
                // Skipping ahead announces the upcoming exercise and loads M13 immediately, the
                // same place the timer would end up.
                isCanceled = true; // Indicador de cancelación
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M13());
            }
        });

        ImageView reanudarReproduccion = view.findViewById(R.id.continuar);
        // Resume lowers both flags and starts a new timer from timeRemaining at the same 100 ms
        // interval; the earlier timer is not restarted.
        reanudarReproduccion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Restablecer el indicador de cancelación

                // Calcular el tiempo restante en milisegundos
                long millisUntilFinished2 = timeRemaining;

                // Comienza a emitir eventos de intervalo de tiempo
                CountDownTimer countDownTimer2 = new CountDownTimer(millisUntilFinished2, 100) {
                    // Progress is still divided by the full duration, so the bar resumes where it
                    // paused: with duration 45 and 9000 ms left, 9000 / 450 = 20.
                    public void onTick(long millisUntilFinished2) {
                        // Verifica si la cuenta regresiva debe cancelarse
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualiza el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished2 / 1000));

                            // Actualiza el ProgressBar con el progreso actual
                            int progress = (int) (millisUntilFinished2 / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante
                            timeRemaining = millisUntilFinished2;
                        }
                    }

                    // This path goes to M13 directly, skipping the whistle, the spoken name and
                    // the bar reset done by the first timer's onFinish.
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                };

                countDownTimer2.start();
            }
        });


        CountDownTimer countDownTimer = new CountDownTimer(duration2, 100) {
            public void onTick(long millisUntilFinished) {
                // Verifica si la cuenta regresiva debe cancelarse
                if (isPaused || isCanceled) {
                    // Calls cancel() and skips the update, leaving timeRemaining at the last live
                    // tick's value for resume.
                    cancel();
                } else {
                    // Actualiza el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza el ProgressBar con el progreso actual
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Remaining ms over duration * 10 yields 100 at the start down to 0: with
                    // duration 45, 22500 / 450 = 50 halfway, and the label shows 22500 / 1000 =
                    // 22.
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            // The whistle depends on "pito" and the spoken name on "voz", both true by default;
            // the bar is set to 0 before M13 replaces this fragment.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                // Actualiza el ProgressBar a 0 cuando la cuenta regresiva haya terminado
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        };
        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF is restarted; counting down again needs the resume button.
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
        // Leaving the screen pauses the countdown through the shared flag, which the running timer
        // checks on its next tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the host activity's content_main; getActivity() must be
     * non-null, meaning the fragment is still attached, and commit() schedules the change instead
     * of applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
