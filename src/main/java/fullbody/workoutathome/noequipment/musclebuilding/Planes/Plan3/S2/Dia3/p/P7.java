/*
 * Runs the rest countdown that precedes the next exercise: it shows that exercise's title and GIF,
 * counts down a pause read from Dia03ActTime, and then swaps itself for a new M7 fragment. All
 * countdowns created here share the isPaused and isCanceled flags. A tick that finds either flag
 * set cancels its own timer, and timeRemaining records the last remaining milliseconds so the
 * continue button can begin a new timer from that point. The pause, info and lifecycle handlers
 * merely raise flags, while the left and right buttons raise both and load M6 or M7 straight away.
 * Voice cues use TTSManager and the whistle uses SoundPool, each gated by a saved preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p;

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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P7 extends Fragment {
    /**
     * ejercicio0Name holds the exercise of the preceding slot (ejercicio06) and is spoken only
     * when going back; the remaining four describe the upcoming exercise in slot 07.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Raised by the pause, info, left and right handlers and by onPause; only the continue handler
     * lowers it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Variable para rastrear si el temporizador ha sido cancelado
    /**
     * Begins at 0 and is written only by a running tick, so it keeps the last remaining time
     * reported before a timer stopped.
     */
    private long timeRemaining = 0;
    /**
     * Pause length in seconds, used for the first timer's length and as the divisor of the
     * progress value.
     */
    private int duration;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //CONSIGO LA VISTA
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //CONSIGO EL NAME, DESCRIPCION AND IMAGEN
        ejercicio0Name = Dia03ActTime.ejercicio06;
        ejercicioName = Dia03ActTime.ejercicio07;
        ejercicioDesc = Dia03ActTime.desc07;
        ejercicioGif = Dia03ActTime.gif07;
        ejercicioVideo = Dia03ActTime.video07;
        //BUSCO EL TEXTO Y LE PONGO EN TEXTO
        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicioName);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imagen1 = view.findViewById(R.id.ejer7);
        imagen1.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's outline filled with dark red; the height of 100 is in
        // pixels rather than dp.
        imagen1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imagen1.getLayoutParams().height = 100;

        // Takes a snapshot of the exercise data when the view is built for the detail-screen
        // handler below.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;
        LinearLayout imagen = view.findViewById(R.id.info);
        imagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going to the detail screen stops the GIF and raises isPaused, so the countdown
                // cancels on its next tick and its remaining time waits in timeRemaining for
                // continue.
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

        //BUSCO EL TEXTO PREPARATE
        TextView tvProgress = view.findViewById(R.id.textPausa);
        tvProgress.setText(R.string.preparate);

        //TEMPORIZADOR - TIMEPAUSE
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia03ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar empty from the opposite side as the value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // VOICE
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds: a timePause of "45" gives 45000.
        long millisInFuture = duration * 1000;

        ImageView control = view.findViewById(R.id.pausa);
        control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing just raises the flag and the timer cancels itself at its next tick; the
                // sn_pause prompt is spoken if "voz" is on (true when unset).
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stringId = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringId);
                }
            }
        });

        ImageView control1 = view.findViewById(R.id.left);
        control1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With isCanceled also raised, the running timer cancels on its next tick; the
                // previous slot's name is spoken and M6 takes this fragment's place.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String x = ejercicio0Name;
                    ttsManager.initQueue(x);
                }
                loadFragment(new M6());
            }
        });

        ImageView control2 = view.findViewById(R.id.right);
        control2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cuts the pause short: the running timer is flagged to cancel, the upcoming
                // exercise's name is spoken, and M7 loads immediately.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String x = ejercicioName;
                    ttsManager.initQueue(x);
                }
                loadFragment(new M7());
            }
        });

        ImageView control3 = view.findViewById(R.id.continuar);
        control3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String stringId = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringId);
                }

                // Both flags must be lowered before the new timer exists; otherwise its first
                // onTick would find them set and cancel.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reanudar el temporizador en lugar de cancelarlo

                // The replacement timer starts from timeRemaining, the last value a tick saved,
                // rather than from the full pause.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verificar si el temporizador ha sido cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms over duration×10 maps the pause onto 0–100: with
                            // duration 20, 20000 ms gives 100 and 5000 ms gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // calcular el valor correcto
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // guardar el tiempo restante
                        } else {
                            cancel(); // cancelar el temporizador si fue pausado o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This path goes to M7 without the whistle, the spoken name or the bar
                        // reset that the first timer's onFinish does.
                        loadFragment(new M7());
                    }
                };
                countDownTimer.start();
            }
        });

        // The first countdown uses the full millisInFuture and is built last, so every view,
        // preference and TTS object its callbacks touch already exists.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verificar si el temporizador ha sido cancelado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // calcular el valor correcto
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // guardar el tiempo restante
                } else {
                    cancel(); // cancelar el temporizador si fue pausado o cancelado
                }
            }

            @Override
            public void onFinish() {
                // "pito" decides the whistle and "voz" the spoken name; each is treated as on when
                // no value is stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String x = ejercicioName;
                    ttsManager.initQueue(x);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays stopped, since isPaused remains set
        // until continue is pressed.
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
        // When the fragment leaves the foreground, isPaused makes the active timer cancel on its
        // next tick, and continue is needed to go on.
        isPaused = true;
    }

    /**
     * Swaps the fragment in R.id.content_main of the host activity; getActivity() is null unless
     * the fragment is attached, and commit() queues the change instead of applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
