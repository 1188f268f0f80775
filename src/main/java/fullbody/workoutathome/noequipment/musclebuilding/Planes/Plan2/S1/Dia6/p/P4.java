/*
 * Runs the timed "get ready" countdown shown before the fourth exercise of this day, then moves on
 * to the M4 screen. onCreateView copies the exercise data from static fields of Dia06ActTime,
 * wires the buttons and starts a CountDownTimer of timePause seconds that ticks every 100 ms. The
 * fields isPaused, isCanceled and timeRemaining are shared between the timers and the click
 * handlers. Handlers set the flags, the next tick cancels its timer, and continuar starts a fresh
 * timer from the last recorded timeRemaining. Spoken cues go through TTSManager only while the
 * "voz" preference is on, and the whistle plays only while "pito" is on.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P4 extends Fragment {

    /**
     * Name of the previous exercise, spoken when the left button goes back to M3.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, left, right and onPause; every running timer checks it on each tick and
     * cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right when leaving this screen, so the countdown stops on its next
     * tick; continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continuar restarts from this value,
     * so it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once here; entry 03 is the previous exercise and 04 the one being prepared, and
        // later changes to these statics are not seen by this screen.
        ejercicio0Name = Dia06ActTime.ejercicio03;
        ejercicioName = Dia06ActTime.ejercicio04;
        ejercicioDesc = Dia06ActTime.desc04;
        ejercicioGif = Dia06ActTime.gif04;
        ejercicioVideo = Dia06ActTime.video04;

        TextView tvEjercicio = root.findViewById(R.id.titulo);
        tvEjercicio.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide fills the GIF view from gif04; playback is then started and stopped through the
        // GifImageView calls in the handlers and lifecycle methods.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerciciosImage = root.findViewById(R.id.ejer4);
        ejerciciosImage.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the ejer4 marker with the dark red tint; the height of 100 is in pixels and
        // is set before the view is attached, so the first layout uses it.
        ejerciciosImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerciciosImage.getLayoutParams().height = 100;

        // Local copies so the anonymous listener can capture them for the detail screen.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout layoutButtom = (LinearLayout) root.findViewById(R.id.info);
        layoutButtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                // Pauses the countdown before DetailActCls opens, so the rest time does not run
                // out while the description or video is shown; continuar resumes it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView tvLabel = root.findViewById(R.id.textPausa);
        tvLabel.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // timePause must be a decimal integer string, or parseInt throws NumberFormatException; it
        // must also be nonzero, since every tick divides by duration * 10.
        duration = Integer.parseInt(Dia06ActTime.timePause);
        progressBar = root.findViewById(R.id.progressBar);

        // Mirrors the bar so its fill direction is reversed as progress falls.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts whole seconds to milliseconds, e.g. a timePause of "20" gives 20000.
        long durationInMillis = duration * 1000;

        ImageView pausar = root.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only flags the pause; the timer itself cancels on its next tick, at most 100 ms
                // later, leaving timeRemaining for continuar.
                isPaused = true;

                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer cancels itself on its next tick rather
                // than keep updating this screen after it is replaced.
                isCanceled = true;

                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Announces the previous exercise, matching the move back to M3.
                    String nombreEjercicio = ejercicio0Name;
                    ttsManager.initQueue(nombreEjercicio);
                }

                Fragment fragment;
                fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Skips the rest of the countdown and announces the exercise that M4 shows.
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }

                Fragment fragment;
                fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String wether = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(wether);
                }

                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restablecer el tiempo restante y reanudar el contador
                long durationInMillis = timeRemaining;
                new CountDownTimer(durationInMillis, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long finishedSeconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(finishedSeconds));
                            // Scales the remainder so the full duration maps to 100: with duration
                            // 20 the divisor is 200, so 20000 ms gives 100 and 15000 ms gives 75.
                            int total = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(total);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment;
                        fragment = new M4();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        new CountDownTimer(durationInMillis, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division floors the shown seconds, so 14,900 ms left displays 14.
                    long finishedSeconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(finishedSeconds));
                    int total = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(total);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle and exercise name are each gated by their own preference, both on by
                // default.
                Boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }
                // Empties the bar, since the last tick can leave it just above zero.
                progressBar.setProgress(0);
                Fragment fragment;
                fragment = new M4();
                loadFragment(fragment);
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF al iniciar el fragmento
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF al detener el fragmento
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF al pausar el fragmento
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown; it does not resume by itself on return,
        // only through continuar.
        isPaused = true;
    }

    /**
     * Swaps the fragment inside content_main of the host activity; getActivity() must be non-null,
     * so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
