/*
 * Runs the rest countdown shown before exercise 15 of this routine, then replaces itself with the
 * exercise fragment M15. onCreateView takes the exercise texts and media from static fields of
 * M4_2Activity, builds the view and starts a timer lasting M4_2Activity.timePause seconds. The
 * timer callbacks, the buttons and onPause communicate through isPaused, isCanceled and
 * timeRemaining: an interruption sets a flag, the running timer cancels itself at its next tick,
 * and the continue button launches a new timer from the remaining time. All fragment switches go
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.M4_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.w.M15;

public class P15 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the previous exercise's name, used only when the left button goes back;
     * the rest belong to the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds; every timer divides by duration * 10 to get its percentage.
     */
    private int duration;
    /**
     * Checked by each tick along with isCanceled; either being true makes the current timer cancel
     * itself.
     */
    private boolean isPaused = false;
    private SharedPreferences sharedPref;
    private boolean isCanceled = false;
    /**
     * Last remaining time, in milliseconds, that a live tick recorded; the resumed timer counts
     * down from here.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise is 14 and the upcoming one is 15, read once from static fields of
        // M4_2Activity.
        ejercicio0Name = M4_2Activity.ejercicio14;
        ejercicioName = M4_2Activity.ejercicio15;
        ejercicioDesc = M4_2Activity.desc15;
        ejercicioGif = M4_2Activity.gif15;
        ejercicioVideo = M4_2Activity.video15;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks this step's icon, ejer15, with the dark red tint and a 100 pixel height.
        ImageView imageView = root.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final copies for the info listener, holding the values read at view creation.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout layoutInfo = root.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing the details pauses the rest: the preview stops and the countdown cancels
                // at its next tick until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // "voz" controls every spoken cue and "pito" the whistle, both true by default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Requires a non-zero integer string: parseInt throws on anything else, and zero would
        // make the progress divisor zero.
        duration = Integer.parseInt(M4_2Activity.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Flipped so the bar is drawn from the opposite end while its value drops.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // e.g. a timePause of "45" gives 45000 ms.
        long duracion = duration * 1000;

        ImageView pauseImg = root.findViewById(R.id.pausa);
        pauseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is raised; the countdown cancels at its next tick and
                // timeRemaining keeps its last displayed value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToRead);
                }
            }
        });

        ImageView leftButton = root.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the flags first makes the running timer cancel on its next tick rather
                // than carry on toward its onFinish after M14 is shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The previous exercise's name is announced before its fragment M14 is shown.
                    String textToRead = ejercicio0Name;
                    ttsManager.initQueue(textToRead);
                }
                Fragment nuevoFragmento = new M14();
                loadFragment(nuevoFragmento);
            }
        });
        ImageView rightButton = root.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ahead stops the countdown the same way and announces the upcoming
                // exercise before M15 appears at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = ejercicioName;
                    ttsManager.initQueue(textToRead);
                }
                Fragment nuevoFragmento = new M15();
                loadFragment(nuevoFragmento);
            }
        });
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToRead);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks update the screen.
                isPaused = false;
                isCanceled = false;

                // Counts down only timeRemaining, e.g. 8300 ms if paused there; since progress
                // still divides by the full duration, the bar resumes at the same level.
                new CountDownTimer(timeRemaining, 100) { // 100 unidades de tiempo (milisegundos)
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For duration 45 the divisor is 450: 45000 ms left gives 100 and
                            // 22500 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular el progreso (0-100)
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    // This finish skips the whistle and announcement and just shows M15.
                    public void onFinish() {
                        // Acciones a realizar cuando el temporizador ha terminado
                        Fragment nuevoFragmento = new M15();
                        loadFragment(nuevoFragmento);
                    }
                }.start();
            }
        });

        // Configurar el temporizador
        new CountDownTimer(duracion, 100) { // 100 unidades de tiempo (milisegundos)
            // Ticks of the first countdown, which begins as soon as the view is built.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated: 4950 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular el progreso (0-100)
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    // Because the timer is cancelled, not just muted, a stopped rest can only
                    // continue through the continue button.
                    cancel();
                }
            }

            // An undisturbed rest ends with the optional whistle and the upcoming exercise's name,
            // then M15 replaces this fragment.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = ejercicioName;
                    ttsManager.initQueue(textToRead);
                }
                // Acciones a realizar cuando el temporizador ha terminado
                progressBar.setProgress(0);
                Fragment nuevoFragmento = new M15();
                loadFragment(nuevoFragmento);
            }
        }.start();

        return root;
    }

    /**
     * Animation follows visibility: started here and stopped in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen sets isPaused, which stops the countdown at its next tick; returning does
     * not clear it, so continue must be pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main with no back stack entry; the fragment must be attached,
     * as getActivity() provides the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
