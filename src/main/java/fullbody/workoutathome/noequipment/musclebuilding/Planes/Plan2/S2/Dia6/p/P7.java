/*
 * Shows a timed rest before the exercise held in Dia06ActTime's "07" fields. It displays that
 * exercise's title and GIF, counts down Dia06ActTime.timePause seconds, and then swaps itself for
 * M7 in content_main. Click handlers and timers communicate through isPaused, isCanceled and
 * timeRemaining. A set flag makes the running timer cancel itself on its next tick, and continuar
 * later starts a new timer from the stored remaining milliseconds. The left and right buttons
 * leave early for M6 or M7, and onPause freezes the count whenever the screen is left.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P7 extends Fragment {
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Raised by pause, the info row, both arrows and onPause; only continuar lowers it, and every
     * timer tick checks it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons that leave this screen, and reset by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds, rewritten on each tick; continuar's timer starts from it, so it is 0
     * until the first tick runs.
     */
    private long timeRemaining = 0;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is spoken when the left button returns to M6; the remaining fields
        // describe the exercise about to start.
        ejercicio0Name = Dia06ActTime.ejercicio06;
        ejercicioName = Dia06ActTime.ejercicio07;
        ejercicioDesc = Dia06ActTime.desc07;
        ejercicioGif = Dia06ActTime.gif07;
        ejercicioVideo = Dia06ActTime.video07;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads asynchronously, so the GIF may show up after onCreateView has returned.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // The ejer7 marker is given the exercise icon, tinted with color_rojo_dark; SRC_IN keeps
        // only the icon's shape in that colour.
        ImageView progressImageView = view.findViewById(R.id.ejer7);
        progressImageView.setImageResource(R.drawable.ic_ejercicios);
        int colorId = R.color.color_rojo_dark;
        int color = ContextCompat.getColor(getContext(), colorId);
        progressImageView.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = progressImageView.getLayoutParams();
        // Height in pixels, as LayoutParams always uses, so 100 px on any density.
        params.height = 100;

        // Captured by the anonymous listener, so DetailActCls receives the details exactly as read
        // above.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details also freezes the countdown, and continuar is needed afterwards
                // to resume it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textViewCalentamiento = view.findViewById(R.id.textPausa);
        textViewCalentamiento.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a decimal integer, so
        // that value must be whole seconds as text.
        duration = Integer.parseInt(Dia06ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The half turn makes the bar fill from the other end, so it visibly empties as progress
        // drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Each created view gets its own TTSManager; all spoken prompts below are queued through
        // it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds, not seconds: a 45 second rest gives 45000.
        final long seconds = duration * 1000;

        final ImageView pause = view.findViewById(R.id.pausa);
        final ImageView left = view.findViewById(R.id.left);
        final ImageView right = view.findViewById(R.id.right);
        final ImageView continuar = view.findViewById(R.id.continuar);

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer notices isPaused on its next tick, up to about 100 ms later, and keeps
                // the timeRemaining it last saved.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the rest and returns to M6, announcing ejercicio0Name if "voz" is true
                // (its default).
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips ahead to M7, announcing the upcoming exercise but without the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M7());
            }
        });

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creates a new timer from timeRemaining, since the first one has cancelled
                // itself; both flags are cleared before start, or its first tick would cancel it
                // again.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;

                isCanceled = false;

                long countDownInterval = 100;

                CountDownTimer timer = new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms over duration*10 is percent left: with a 45 s rest and
                            // 9000 ms left, 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si se ha pausado o cancelado, detener el CountDownTimer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed rest ends by moving to M7 directly, without the whistle or
                        // spoken name.
                        loadFragment(new M7());
                    }
                };

                // Iniciar el CountDownTimer desde el tiempo restante
                timer.start();
            }
        });


        // The original countdown over the full rest, started as soon as the view is built, ticking
        // every 100 ms.
        CountDownTimer timer = new CountDownTimer(seconds, 100) {
            public void onTick(long millisUntilFinished) {
                // Verificar si se ha presionado el botón de pausa o si se ha cancelado
                if (!isPaused && !isCanceled) {
                    // Actualizar el CountDownTimer normalmente
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 45 the first tick, near 45000 ms, gives 45000 / 450 = 100,
                    // falling toward 0 at the end.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si se ha pausado o cancelado, detener el CountDownTimer
                    cancel();
                }
            }

            public void onFinish() {
                // Both preferences default to true, so the whistle and the spoken name play unless
                // disabled.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Forces the bar empty, since a late tick can leave a small value, such as 9 at 90
                // ms when duration is 1.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; the countdown waits for continuar if onPause froze it.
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
        // A running timer sees this on its next tick and cancels itself, so returning to the
        // screen does not resume the count on its own.
        isPaused = true; // Establecer isPaused como verdadero
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null when the fragment is detached, so this only works while it is
        // attached; the given fragment replaces the contents of content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
