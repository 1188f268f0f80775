/*
 * Shows a rest countdown before an exercise, using the ejercicio06, desc06, gif06 and video06
 * values read from M6_2Activity's static fields, and then swaps the host's content_main container
 * to a new M6 fragment. onCreateView builds the view, wires the buttons and starts a countdown of
 * timePause seconds. The listeners and timer callbacks coordinate only through the isPaused and
 * isCanceled flags and timeRemaining. Pausing, opening the info screen or the fragment's own
 * onPause sets isPaused, so the running timer cancels itself on its next tick. The continue button
 * then starts a fresh timer from timeRemaining, and the left and right buttons set both flags and
 * load M5 or M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.M6_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.w.M6;

public class P6 extends Fragment {
    /**
     * Rest length in whole seconds, parsed from M6_2Activity.timePause; it is also the base of the
     * progress divisor, so a value of 0 makes every tick throw ArithmeticException.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Checked on each tick of whichever timer is running; when true the timer cancels itself, so a
     * pause takes effect at the next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons before leaving this fragment; continuar clears it
     * together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * ejercicio0Name is spoken only when going back with the left button; ejercicioName is the
     * shown title and the name spoken on going forward or when the rest ends.
     */
    String ejercicio0Name, ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Milliseconds left at the last tick that ran unpaused; continuar restarts from this value,
     * and it stays 0 if no such tick has happened, giving a zero-length timer.
     */
    private long timeRemaining = 0;

    public P6() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // inicializar     M6_2Activity.
        ejercicio0Name = M6_2Activity.ejercicio05;
        // M6_2Activity must have filled these static fields before this fragment is created; they
        // are read once here and never refreshed.
        ejercicioName = M6_2Activity.ejercicio06;
        ejercicioDesc = M6_2Activity.desc06;
        ejercicioGif = M6_2Activity.gif06;
        ejercicioVideo = M6_2Activity.video06;

        TextView ejercicioNameText = view.findViewById(R.id.titulo);
        ejercicioNameText.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView logo = view.findViewById(R.id.ejer6);
        logo.setImageResource(R.drawable.ic_ejercicios);
        logo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = logo.getLayoutParams();
        // The params object is changed in place and the view is not attached yet, so the first
        // layout pass already uses this height in pixels.
        layoutParams.height = 100;

        // Pasar los valores del ejercicio a la actividad DetailActCls
        final String titulo = ejercicioName;
        // Final locals captured by the info listener, holding the values read at creation.
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();      // Detener el gif
                // Opening the details pauses the countdown; it resumes only through continuar,
                // because onStart restarts the GIF but not the timer.
                isPaused = true;
                // Crear un intent para abrir la actividad DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasar el titulo y la descripcion como extras en el intent
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                // Iniciar la actividad DetailActCls
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timePause is a plain base-10 integer, for
        // example "30" gives 30.
        duration = Integer.parseInt(M6_2Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar fills from the opposite edge as it drains.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // One TTS helper shared by every handler; all speech goes through initQueue.
        ttsManager.init(getContext());

        // Iniciar el temporizador de la cuenta atrás al crear el fragmento
        long durationMillis = duration * 1000;

        //control de audio
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();      // Detener el gif
                // Only the flag is set here; the running timer sees it on its next tick and
                // cancels itself, leaving timeRemaining at the last unpaused value.
                isPaused = true;
                // "voz" defaults to true, so speech stays on unless the preference is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well makes the running timer's tick cancel it instead of
                // updating this fragment's views after the swap.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicio0Name;
                    ttsManager.initQueue(message);
                }
                // Goes back to M5 while announcing ejercicio0Name.
                Fragment newFragment = new M5();
                loadFragment(newFragment);
            }
        });

        ImageView  right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }
                // Leads to the same M6 destination as the end of the rest, but announces
                // ejercicioName without the whistle.
                Fragment newFragment = new M6();
                loadFragment(newFragment);
            }
        });

        ImageView  continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
                gifImageView.startAnimation();// Iniciar el gif nuevamente
                isPaused = false;              // Iniciar el temporizador
                isCanceled = false;           // Restablecer la bandera de cancelación

                // For example, with duration 30 and a pause at 12,340 ms left, the new timer
                // starts from 12340 and its first tick shows 12 and progress 41.
                long millisInFuture = timeRemaining;
                CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el contador del temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso del ProgressBar
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador si está en pausa o cancelado
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Acciones al finalizar el temporizador
                        Fragment newFragment = new M6();
                        loadFragment(newFragment);
                    }
                };
                timer.start();
            }
        });


        // Started at once when the view is created, with the full rest length and 100 passed as
        // the second argument.
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el contador del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso del ProgressBar
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si está en pausa o cancelado
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Acciones al finalizar el temporizador
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }
                // Empties the bar before the swap, since the last tick may have left it above 0.
                progressBar.setProgress(0);
                Fragment newFragment = new M6();
                loadFragment(newFragment);
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until continuar is pressed.
        gifImageView.startAnimation();      // Iniciar o reanudar el gif
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();      // Detener el gif
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();      // Detener el gif
        // Halts the countdown whenever the fragment pauses, such as when DetailActCls covers it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached, since getActivity() returns null otherwise; commit
        // schedules the replace rather than running it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
