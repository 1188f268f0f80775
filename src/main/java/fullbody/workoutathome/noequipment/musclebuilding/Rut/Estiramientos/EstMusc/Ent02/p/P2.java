/*
 * Runs a rest countdown before the exercise held in EstMusc02's ejercicio02, desc02, gif02 and
 * video02 fields, then replaces itself with the M2 fragment. onCreateView reads those static
 * fields, fills the shared pause layout and starts a countdown of EstMusc02.timePause seconds.
 * Every 100 ms the countdown refreshes the seconds label and the progress bar. The click listeners
 * and lifecycle callbacks share isPaused, isCanceled and timeRemaining: setting a flag makes the
 * running timer cancel itself on its next tick, and the continue button starts a fresh timer from
 * the last stored remaining time. The arrow buttons and each finished countdown leave through
 * loadFragment, going back to M1 or forward to M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.EstMusc02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.w.M2;

public class P2 extends Fragment {
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds; besides sizing the countdown it is the divisor in the
     * progress formula, so the bar's scale follows it.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false; // Para controlar si el temporizador está pausado
    private boolean isCanceled = false; // Para controlar si el temporizador está cancelado
    /**
     * Written only by ticks that pass the flag check, so after a pause it holds the value from the
     * last running tick, which continuar resumes from.
     */
    private long timeRemaining = 0; // Para almacenar el tiempo restante del temporizador


    /**
     * ejercicio0Name is the exercise before this one (ejercicio01), spoken when the left arrow
     * goes back; the other four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif,  ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields are read once per view creation, so EstMusc02 must already hold the
        // routine's values when this fragment is shown.
        ejercicio0Name = EstMusc02.ejercicio01;
        ejercicioName = EstMusc02.ejercicio02;
        ejercicioDesc = EstMusc02.desc02;
        ejercicioGif = EstMusc02.gif02;
        ejercicioVideo= EstMusc02.video02;


        TextView textviewTitle = view.findViewById(R.id.titulo);
        textviewTitle.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Only the ejer2 icon is tinted red, which is how this pause screen marks its position in
        // the row; P3 marks ejer3 the same way.
        ImageView ejer2ImageView = view.findViewById(R.id.ejer2);
        ejer2ImageView.setImageResource(R.drawable.ic_ejercicios);
        ejer2ImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);


        int maxHeight = 100; // Ajusta la altura máxima como desees
        ViewGroup.LayoutParams layoutParams = ejer2ImageView.getLayoutParams();
        // Changes the existing params in place with a raw pixel value; no requestLayout call is
        // needed because the view has not been laid out yet while onCreateView runs.
        layoutParams.height = maxHeight;


        // Final copies let the anonymous listener capture the values as they were when the view
        // was built.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and sets isPaused so the countdown cancels at its next tick while
                // the detail screen is open; nothing resumes it on return, so the user must press
                // continuar.
                gifImageView.stopAnimation();
                isPaused = true; // Detener el temporizador
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView textviewTitlePause = view.findViewById(R.id.textPausa);
        textviewTitlePause.setText(R.string.preparate);

        // Both preference keys used below, voz for spoken prompts and pito for the whistle,
        // default to true when unset.
        sharedPref =  PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a decimal integer
        // string, which would abort view creation.
        duration = Integer.parseInt(EstMusc02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotar 180 grados
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The engine is set up here, before any listener or timer can call initQueue on it.
        ttsManager.init(getContext());

        // Converts to the millisecond unit the timer takes; for example, 30 seconds gives 30000.
        int durationInMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausing sets only isPaused; the running timer cancels itself on its next tick,
                // and timeRemaining keeps the value it had then.
                gifImageView.stopAnimation();
                isPaused = true; // Detener el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String timePause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(timePause);
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replacement so the old timer, which still belongs
                // to this fragment, cancels itself at its next tick instead of updating the view.
                isPaused = true; // Pausar el temporizador
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise's name, not the current one.
                    String timePause = ejercicio0Name;
                    ttsManager.initQueue(timePause);
                }

                loadFragment(new M1());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead announces the upcoming exercise, the same name a finished
                    // countdown would speak.
                    String timePause = ejercicioName;
                    ttsManager.initQueue(timePause);
                }

                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String timePause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(timePause);
                }

                gifImageView.startAnimation();
                // The flags must be cleared before the new timer starts; otherwise its first tick
                // would see them and cancel it.
                isPaused = false; // Reanudar el temporizador
                isCanceled = false;

                // A new timer is built on every press, starting from timeRemaining; when it
                // finishes it goes straight to M2 without the whistle or spoken name that the
                // first timer gives.
                CountDownTimer timer = new CountDownTimer(
                        timeRemaining,
                        100
                ) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Comprobar si el temporizador no ha sido pausado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining milliseconds divided by duration*10, a
                            // value that starts at 100 and falls toward 0: with a 30 s pause,
                            // 30000 / 300 = 100 at the start and 15000 / 300 = 50 halfway.
                            int currentProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(currentProgress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // Stopping works through the flags: they are only checked here, so the
                            // timer stops on the first tick after one is set.
                            cancel(); // Cancelar el temporizador si ha sido pausado
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                };

                timer.start();
            }
        });


        // The first countdown starts as soon as the view is created and runs for the full pause
        // length.
        CountDownTimer timer = new CountDownTimer(
                durationInMillis,
                100
        ) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Comprobar si el temporizador no ha sido pausado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int currentProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(currentProgress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si ha sido pausado
                }
            }

            @Override
            public void onFinish() {
                // Only this countdown, on running out, gives the whistle and the spoken exercise
                // name, each gated by its own preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String tituloEjercicio = ejercicioName;
                    ttsManager.initQueue(tituloEjercicio);
                }

                // Reiniciar la progressBar
                progressBar.setProgress(0);

                loadFragment(new M2());
            }
        };
// Lanzar la cuenta atras
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped after onPause until continuar is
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
        // Setting isPaused whenever the fragment pauses makes the countdown halt at its next tick
        // once the user leaves the screen.
        isPaused = true;
    }

    public void loadFragment(Fragment frag) {
        // Replaces whatever fragment sits in content_main with frag; it goes through
        // getActivity(), so the fragment must still be attached to its activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, frag);
        transaction.commit();
    }
}
