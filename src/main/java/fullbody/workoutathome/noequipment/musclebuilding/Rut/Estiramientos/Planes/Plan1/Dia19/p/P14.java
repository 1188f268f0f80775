/*
 * Runs the rest countdown that leads into the exercise whose data Dia19 holds in ejercicio14,
 * desc14, gif14 and video14, then replaces itself with M14. onCreateView reads that data, wires
 * the buttons and starts a timer of Dia19.timePause seconds; when it ends, it may play a whistle
 * and speak the exercise name before loading M14. Pause, info, the arrows and onPause only set the
 * shared isPaused and isCanceled flags, and a running timer cancels itself on its next tick when
 * it sees either one. Continue clears the flags and starts a fresh timer from timeRemaining, the
 * last value a tick stored. Speech depends on the "voz" preference and the whistle on "pito", and
 * both are on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.w.M14;

public class P14 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Dia19.timePause. It sets both the timer length and
     * the divisor of the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause. A timer that sees it true on a tick cancels
     * itself, so the countdown stops at its next 100 ms tick, not at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which also navigate away. It stops ticking the same way
     * isPaused does, and continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick. Continue starts its new timer from this value,
     * so it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is spoken when the left arrow goes back to M13. The other four describe the
     * exercise this rest leads into.
     */
    String ejercicio0Name, ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static Dia19 fields are read once here, so later changes to them do not reach a
        // screen already built.
        ejercicio0Name = Dia19.ejercicio13;
        ejercicioName = Dia19.ejercicio14;
        ejercicioDesc= Dia19.desc14;
        ejercicioGif = Dia19.gif14;
        ejercicioVideo = Dia19.video14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view asynchronously. onStart, onStop, onPause and the listeners then
        // start and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100; // Ajusta el tamaño del recurso de imagen

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing before opening the detail screen stops the countdown on its next tick.
                // Returning from that screen does not resume the countdown; only continue does.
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

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar fills from the opposite end and shrinks toward it as time
        // runs down.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        TextView togglePausa = view.findViewById(R.id.textPausa);
        togglePausa.setText(R.string.preparate);
        // Integer.parseInt throws NumberFormatException unless timePause is a plain decimal
        // integer. For example, "30" gives a 30 second rest and a totalSeg of 30000 ms.
        duration = Integer.parseInt(Dia19.timePause);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        int totalSeg =duration*1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        // Only pauses. It announces the pause by voice, but nothing here resumes the countdown;
        // continue does that.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el GIF
                gifImageView.stopAnimation();

                // Activar variables de pausa
                isPaused = true;

                // Activar TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating so that the running timer cancels on its
                // next tick instead of reaching its own onFinish and loading M14.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0N = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0N);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause and goes straight to M14, speaking the name of the
                // exercise ahead.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String eN = ejercicioName;
                    ttsManager.initQueue(eN);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Activar TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
                // Iniciar el GIF
                gifImageView.startAnimation();

                // Clearing both flags lets the new timer tick. The earlier timer is not restarted,
                // because it stopped itself on a tick that saw a flag set.
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo temporizador con el tiempo restante
                CountDownTimer newCountDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // No reference to this timer is kept, so this per-tick check of the flags
                        // is the only way pause or an arrow can stop it.
                        if (!isPaused && !isCanceled) {
                            int seconds = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(seconds));

                            // Uses the same percent formula as the first timer, so the bar carries
                            // on from where the pause left it.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                };
                newCountDownTimer.start();
            }
        });

        // The first countdown starts as soon as the view is built, before onStart runs.
        CountDownTimer countDownTimer = new CountDownTimer(totalSeg, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated, so 2999 ms left shows as 2.
                    int seconds = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(seconds));

                    // Remaining share of the rest in percent. With a duration of 30, 15000 ms left
                    // gives 15000 / 300 = 50, and the full 30000 ms gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Stored on every active tick so that a later continue resumes from this
                    // point.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Only this first timer gives the whistle and the spoken exercise name when the
                // rest ends.
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir sonido de "pito"
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }

                // Empties the bar before the fragment is replaced.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, including after the detail
        // screen closes, while the countdown stays paused until continue.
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
        // Marking the fragment paused here stops the countdown whenever it leaves the foreground,
        // for example when DetailActCls opens.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in content_main with the given one, and commits at once.
     * Each caller here sets the flags or finishes its timer first, so the old countdown stops
     * ticking.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
