/*
 * Shows a timed pause before the exercise stored in Dia04's ...15 fields, then swaps itself for
 * M15 in content_main. onCreateView reads the exercise data, wires the buttons and starts a
 * countdown of Dia04.timePause seconds. The buttons and onPause set isPaused or isCanceled, and
 * each timer tick checks both and cancels its own timer once either is set. timeRemaining keeps
 * the milliseconds left at the last tick, so Continuar can start a fresh timer from there. Voice
 * cues follow the "voz" preference and the end whistle follows "pito", both true when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.w.M15;

public class P15 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from Dia04.timePause; it is also the divisor that
     * scales remaining milliseconds to the progress bar.
     */
    private int duration;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, the arrows and onPause; only Continuar clears it, and a running timer
     * cancels itself on the next tick while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving for another fragment, so a timer still ticking stops instead of updating
     * views that are being replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent tick of whichever timer ran; stays 0 until the first
     * tick.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the exercise before this one, spoken when the left arrow is pressed.
        ejercicio0Name = Dia04.ejercicio14;
        ejercicioName = Dia04.ejercicio15;
        ejercicioDesc = Dia04.desc15;
        ejercicioGif = Dia04.gif15;
        ejercicioVideo = Dia04.video15;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this exercise's slot in the layout's row of markers by tinting it and making it
        // taller.
        ImageView cuerpo15 = (ImageView) view.findViewById(R.id.ejer15);
        cuerpo15.setImageResource(R.drawable.ic_ejercicios);
        cuerpo15.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params15 = cuerpo15.getLayoutParams();
        // LayoutParams heights are in pixels, so this is 100 px on any density; the view is not
        // attached yet, so the first layout pass uses it.
        params15.height = 100;

        // Copied into locals so the info listener below can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the countdown, and it does not resume on return
                // until Continuar is pressed.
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

        TextView selTime = (TextView) view.findViewById(R.id.textPausa);
        selTime.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia04.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total countdown in milliseconds, e.g. 30 seconds gives 30000.
        long tiempo = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the running timer sees it on its next tick and cancels
        // itself, leaving timeRemaining at the last shown value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        // Both flags are set before the switch so the running timer cancels itself on its next
        // tick.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicio0Name;
                    ttsManager.initQueue(ejer);
                }
                // Moves to M14 after announcing the name read from Dia04.ejercicio14.
                loadFragment(new M14());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Skips the rest of the countdown: announces this exercise's name and moves to M15 at
        // once.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                loadFragment(new M15());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Resumes by starting a new timer from timeRemaining rather than restarting the paused
        // one; the flags are cleared first so its first tick is not cancelled.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // If the pause came before any tick, this is still 0.
                long newTiempo = timeRemaining;
                new CountDownTimer(newTiempo, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same per-tick logic as the main timer, so a later pause stops this timer
                        // the same way.
                        if (!isPaused && !isCanceled) {
                            // Actualizar la interfaz de usuario con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int prog = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(prog);

                            // Almacenar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si se ha pausado o cancelado, detener el temporizador y no hacer nada más
                            cancel();
                        }
                    }

                    // Unlike the main timer's finish, no whistle or voice cue plays and the
                    // progress bar is not cleared before M15 loads.
                    @Override
                    public void onFinish() {
                        // Acciones a realizar cuando el temporizador ha finalizado
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // Main countdown, started once when the view is created, running for the full pause
        // length.
        CountDownTimer countDownTimer = new CountDownTimer(tiempo, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds rounded down, so 2999 ms displays 2.
                if (!isPaused && !isCanceled) {
                    // Actualizar la interfaz de usuario con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales remaining time to 0–100: with duration 30, 30000 ms gives 30000 / 300
                    // = 100 and 15000 ms gives 50.
                    int prog = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(prog);

                    // Almacenar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si se ha pausado o cancelado, detener el temporizador y no hacer nada más
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name of this exercise mark the end of the pause, each
                // gated by its own preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                // The last tick can leave a small value, e.g. 100 ms with duration 5 gives 100 /
                // 50 = 2, so the bar is cleared here.
                progressBar.setProgress(0);

                // Acciones a realizar cuando el temporizador ha finalizado
                loadFragment(new M15());
            }
        };
        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause the countdown stays paused until Continuar is
        // pressed.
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
        // Sets the pause flag so the running timer cancels itself on its next tick while the
        // fragment is out of the foreground.
        isPaused = true;// Detener la animación del GIF cuando el fragmento se pausa
    }

    /**
     * Puts the given fragment in content_main in place of this one; used by the arrows and by both
     * timers' finish.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
