/*
 * Runs a timed "get ready" pause before exercise 15 of the M2_4Activity routine, showing its name
 * and animated GIF and offering an info link to DetailActCls. onCreateView takes the exercise data
 * and pause length from static fields of M2_4Activity, sets up the buttons and starts a countdown
 * that refreshes the timer text and progress bar every 100 ms. Pause, skip and lifecycle code
 * share the flags isPaused and isCanceled, which each tick checks before cancelling its own timer;
 * timeRemaining holds the last tick's value so continue can start a new timer from it. At the end
 * of a countdown, or on left or right, loadFragment puts M14 or M15 into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.M2_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.w.M15;

public class P15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * ejercicio0Name is the previous exercise's name, used only for the left button's voice cue;
     * the rest describe exercise 15.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last tick's remaining milliseconds while running; 0 before any tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The upcoming exercise 15 is what this screen shows; ejercicio14 only feeds the back
        // button's spoken message.
        ejercicio0Name = M2_4Activity.ejercicio14;
        ejercicioName = M2_4Activity.ejercicio15;
        ejercicioDesc = M2_4Activity.desc15;
        ejercicioGif = M2_4Activity.gif15;
        ejercicioVideo = M2_4Activity.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Cambiar el src del ImageView y agregar el color del icono
        ImageView icono = view.findViewById(R.id.ejer15);
        icono.setImageResource(R.drawable.ic_ejercicios);
        // With SRC_IN the drawable keeps its outline but is filled solid with color_rojo_dark.
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Raw pixels rather than dp; changing params before the view is first laid out is enough
        // to apply it.
        icono.getLayoutParams().height = 100;

        // Datos que se pasan al detalle del ejercicio al pulsar el icono info
        final String titulo0 = ejercicioName;
        // Final copies let the anonymous listener send the values read at view creation.
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout iconoInfo = view.findViewById(R.id.info);
        iconoInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The GIF stops and isPaused makes the countdown cancel itself on its next tick
                // while details are shown; only continue restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo0);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds as a decimal string; anything else makes parseInt throw NumberFormatException
        // before the view is returned.
        duration = Integer.parseInt(M2_4Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the falling bar empties toward the opposite end from its default
        // direction.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        // Crear una instancia del TTSManager
        ttsManager = new TTSManager();
        // Created per view; every spoken cue below uses initQueue and depends on the "voz"
        // preference, true by default.
        ttsManager.init(getContext());

        // Obtener el tiempo en milisegundos
        long timeInMilliseconds = duration * 1000;

        // Inicializa tu botón de pausa
        ImageView buttonPausa = view.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here; it notices the flag on its next tick, and
                // timeRemaining keeps that tick's value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
            }
        });

        // Inicializa tu botón de izquierda
        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // With both flags set, the running timer stops on its next tick rather than
                // reaching onFinish and loading M15 after this navigation.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Pronunciar el nombre del ejercicio
                    String message = ejercicio0Name;
                    ttsManager.initQueue(message);
                }

                Fragment fragment = new M14();
                // Swaps in M14 at once; the countdown's progress is dropped.
                loadFragment(fragment);
            }
        });

        // Inicializa tu botón de derecha
        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Pronunciar el nombre del ejercicio
                    String message = ejercicioName;
                    // Announces exercise 15 by name, then skips directly to M15.
                    ttsManager.initQueue(message);
                }

                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        });

        ImageView buttoncontinuar = view.findViewById(R.id.continuar);
        buttoncontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On resume: voice cue, GIF restart, both flags cleared, then a new timer for what
                // was left.
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // The old timer has cancelled itself, so a fresh one starts; paused at 8700 ms
                // left, it resumes at 8700 ms with the same flag checks.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        // Truncating division, so 999 ms left shows "0".
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Fraction of the whole pause still left: duration 20 gives 10000 / (20 *
                        // 10) = 50 and 20000 / 200 = 100 at the start. Dividing by the full
                        // duration keeps a resumed bar in step.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    // A resumed countdown ends by loading M15 with no whistle or spoken name,
                    // unlike the first timer.
                    public void onFinish() {
                        Fragment fragment = new M15();
                        // Carga el fragmento
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Lasts duration * 1000 ms, e.g. timePause "20" gives 20000 ms, ticking every 100 ms.
        new CountDownTimer(timeInMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                // Both cues default to on: "pito" for the whistle, "voz" for the spoken name.
                if (sharedPref.getBoolean("pito", true)) {
                    // para reproducir un sonido
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // para pronunciar el nombre del ejercicio
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }

                // Forced to 0 because the last tick may leave the bar slightly above empty.
                progressBar.setProgress(0);
                Fragment fragment = new M15();
                // Carga el fragmento
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; a countdown stopped by onPause waits for the continue
        // button.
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
        // Going to the background pauses the countdown with the same flag as the pause button.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main without a back stack entry, so Back does not reopen
     * this pause screen.
     */
    public void loadFragment(Fragment fragment) {
        // Obtén la referencia del FragmentManager
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Reemplaza el fragmento actual por el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);

        // Confirma los cambios
        transaction.commit();
    }
}
