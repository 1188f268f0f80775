/*
 * Shows the rest countdown that comes before the eighth exercise of this day, with that exercise's
 * name and animation on screen while a timer counts down from Dia06ActTime.timePause seconds.
 * onCreateView reads the exercise data from static fields of Dia06ActTime, wires the buttons and
 * starts the first timer. The click handlers and lifecycle callbacks share isPaused, isCanceled
 * and timeRemaining with the timer, which checks the flags on every tick. Pausing keeps the
 * remaining milliseconds and continuing starts a fresh timer from them. Finishing, skipping or
 * going back swaps this fragment out of R.id.content_main through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P8 extends Fragment {

    /**
     * The animated view the gif is loaded into; it is started in onStart and stopped on pause, on
     * stop, by the pause button and by the info panel.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Dia06ActTime.timePause; it is also the divisor that
     * scales milliseconds to the progress value.
     */
    private int duration;
    /**
     * Name of the exercise before this rest, spoken when the user goes back.
     */
    String ejercicio0Name;
    /**
     * Name of the exercise after this rest, shown as the title and spoken on skip or when the
     * countdown finishes.
     */
    String ejercicioName;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause button, the info panel and onPause; the next timer tick sees it and cancels
     * that timer.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving by back or skip, so a running timer cancels on its next tick instead of
     * updating this fragment's views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the views; the continue button restarts
     * from this value.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entries 07 and 08 are read together so that back can announce the previous exercise and
        // skip or finish can announce the next one.
        ejercicio0Name = Dia06ActTime.ejercicio07;
        ejercicioName = Dia06ActTime.ejercicio08;
        ejercicioDesc = Dia06ActTime.desc08;
        ejercicioGif = Dia06ActTime.gif08;
        ejercicioVideo = Dia06ActTime.video08;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this exercise's step indicator with a dark red tinted icon and sets its layout
        // height to 100 pixels.
        final ImageView image = rootView.findViewById(R.id.ejer8);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;

        // Copied into locals so the anonymous listener below can capture them.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout layout = rootView.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the detail screen stops the countdown as well as the animation. On
                // return, onStart restarts the animation, but the countdown stays stopped until
                // continue is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detalleIntent = new Intent(getContext(), DetailActCls.class);
                detalleIntent.putExtra("titulo", title);
                detalleIntent.putExtra("desc", desc);
                detalleIntent.putExtra("gif", gif);
                detalleIntent.putExtra("video", video);
                startActivity(detalleIntent);
            }
        });

        TextView pausa = rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Default preferences hold the "voz" speech switch and the "pito" whistle switch; both are
        // read with true as the default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must parse to a positive whole number of seconds, because parseInt throws on
        // other text and the progress calculation divides by duration * 10.
        duration = Integer.parseInt(Dia06ActTime.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotar la barra de progreso 180 grados
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The speech helper is created per fragment and initialised with the current context
        // before any initQueue call below.
        ttsManager.init(getContext());

        // Countdown length in milliseconds; for example, a timePause of 30 gives 30000.
        long time = duration * (1000);

        ((ImageView) rootView.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            // Only sets the flag, so the running timer cancels on its next tick and timeRemaining
            // keeps the last value it stored.
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                boolean vozpref = sharedPref.getBoolean("voz", true);
                if (vozpref) {
                    String detener = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(detener);
                }
            }
        });

        ImageView iconoAtras = rootView.findViewById(R.id.left);
        iconoAtras.setOnClickListener(new View.OnClickListener() {
            // Both flags are set before the swap so the running timer stops; the previous exercise
            // is then announced and M7 is shown.
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                boolean vozpref = sharedPref.getBoolean("voz", true);
                if (vozpref) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M7());
            }
        });

        ImageView iconoSaltar = rootView.findViewById(R.id.right);
        iconoSaltar.setOnClickListener(new View.OnClickListener() {
            // Stops the running timer the same way, announces the upcoming exercise and moves
            // straight on to M8.
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                boolean vozpref = sharedPref.getBoolean("voz", true);
                if (vozpref) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M8());
            }
        });

        ImageView iconoContinuar = rootView.findViewById(R.id.continuar);
        iconoContinuar.setOnClickListener(new View.OnClickListener() {
            // Clears both flags and starts a new timer from timeRemaining rather than from the
            // full duration.
            public void onClick(View view) {
                boolean vozpref = sharedPref.getBoolean("voz", true);
                if (vozpref) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long tiempoRestante = timeRemaining;

                // Crea y ejecuta una nueva cuenta regresiva con el tiempo restante
                new CountDownTimer(tiempoRestante, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Si el fragmento está en pausa o cancelado, detén la cuenta regresiva.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales milliseconds to hundredths of the full rest. With duration
                            // 30, 30000 / 300 = 100 at the start, 15000 / 300 = 50 halfway, and
                            // the value falls toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer's finish, this one moves on to M8 without the whistle
                    // or the spoken name.
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built; it ticks every 100 ms until it
        // finishes or is cancelled by a flag.
        new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                // Si el fragmento está en pausa o cancelado, detén la cuenta regresiva.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percentage scaling as in the resumed timer.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            // Plays the whistle and speaks the next exercise name if their preferences are on,
            // empties the bar, then shows M8.
            public void onFinish() {
                boolean sonido = sharedPref.getBoolean("pito", true);
                if (sonido) {
                    SoundPool.playWhistle(getContext());
                }
                boolean vozpref = sharedPref.getBoolean("voz", true);
                if (vozpref) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView and again each time the fragment becomes visible, so the
        // animation resumes while the countdown may still be stopped.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene la animación cuando el fragmento se detiene
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene la animación cuando el fragmento (actividad) está en pausa
        // Also halts the countdown when the host leaves the foreground; it only resumes through
        // the continue button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in the host activity's R.id.content_main with the given fragment;
        // the fragment must still be attached, because getActivity() is used directly.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }
}
