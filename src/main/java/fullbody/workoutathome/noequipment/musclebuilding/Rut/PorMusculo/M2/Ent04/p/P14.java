/*
 * Shows a timed "get ready" pause before exercise 14 of the M2_4Activity routine, with that
 * exercise's name, animated GIF and an info link to DetailActCls. onCreateView reads the exercise
 * data and the pause length from static fields of M2_4Activity, wires the buttons and starts a
 * countdown that updates the timer text and progress bar every 100 ms. Pausing works through the
 * shared flags isPaused and isCanceled: each tick checks them and cancels its own timer, while
 * timeRemaining keeps the last tick's value so the continue button can start a fresh timer from
 * there. When a countdown ends, or left or right is pressed, loadFragment swaps M13 or M14 into
 * the activity's content_main container.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.w.M14;

public class P14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken only by the left button; the other
     * four describe exercise 14.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused; it stays 0 until the first
     * tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The screen shows the upcoming exercise 14, while ejercicio13 is kept only for the left
        // button's voice cue.
        ejercicio0Name = M2_4Activity.ejercicio13;
        ejercicioName = M2_4Activity.ejercicio14;
        ejercicioDesc = M2_4Activity.desc14;
        ejercicioGif = M2_4Activity.gif14;
        ejercicioVideo = M2_4Activity.video14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Cambiar el src del ImageView y agregar el color del icono
        ImageView icono = view.findViewById(R.id.ejer14);
        icono.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the drawable's shape but paints it entirely in color_rojo_dark.
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // The height is in raw pixels, not dp, and setting the params before the first layout pass
        // is enough for it to apply.
        icono.getLayoutParams().height = 100;

        // Datos que se pasan al detalle del ejercicio al pulsar el icono info
        final String titulo0 = ejercicioName;
        // Copied into finals so the anonymous listener sends the values read when the view was
        // created.
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout iconoInfo = view.findViewById(R.id.info);
        iconoInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stopping the GIF and setting isPaused makes the countdown cancel itself on its
                // next tick while the detail screen is open; it only restarts through the continue
                // button.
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
        // timePause must be a decimal integer string of seconds, otherwise parseInt throws
        // NumberFormatException and the view is never returned.
        duration = Integer.parseInt(M2_4Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar, which counts down from full, shrinks toward the opposite
        // end from its default direction.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        // Crear una instancia del TTSManager
        ttsManager = new TTSManager();
        // One TTSManager per view creation; every spoken message below goes through initQueue and
        // only when the "voz" preference is on, which defaults to true.
        ttsManager.init(getContext());

        // Obtener el tiempo en milisegundos
        long timeInMilliseconds = duration * 1000;

        // Inicializa tu botón de pausa
        ImageView buttonPausa = view.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag does not cancel the timer directly; the running timer cancels at its
                // next tick and timeRemaining keeps that tick's value.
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
                // Setting both flags makes whichever timer is running stop on its next tick
                // instead of reaching onFinish and loading M14 after this navigation.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Pronunciar el nombre del ejercicio
                    String message = ejercicio0Name;
                    ttsManager.initQueue(message);
                }

                Fragment fragment = new M13();
                // Replaces this pause with M13 right away; no countdown value is kept.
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
                    // Speaks the name of exercise 14 before skipping straight to M14.
                    ttsManager.initQueue(message);
                }

                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        });

        ImageView buttoncontinuar = view.findViewById(R.id.continuar);
        buttoncontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume path: voice cue, restart the GIF, clear both flags, then start a new
                // timer for the milliseconds left.
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // A new timer is needed because the old one cancelled itself; paused with 12400 ms
                // left, this resumes from 12400 ms under the same flag checks.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        // Integer division truncates, so 2999 ms left shows "2".
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Share of the full pause left: with duration 30, 15000 / (30 * 10) = 50,
                        // and at the start 30000 / 300 = 100. It divides by the full duration, so
                        // a resumed bar continues from where it stopped.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    // Unlike the first timer, finishing after a resume loads M14 without the
                    // whistle or spoken name.
                    public void onFinish() {
                        Fragment fragment = new M14();
                        // Carga el fragmento
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Runs for duration * 1000 ms, so timePause "30" gives 30000 ms, ticking every 100 ms.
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
                // The whistle ("pito") and spoken name ("voz") both default to on when the
                // preference was never set.
                if (sharedPref.getBoolean("pito", true)) {
                    // para reproducir un sonido
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // para pronunciar el nombre del ejercicio
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }

                // Empties the bar explicitly since the last tick may leave it above 0.
                progressBar.setProgress(0);
                Fragment fragment = new M14();
                // Carga el fragmento
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown paused by onPause stays paused until continue is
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
        // Leaving the foreground pauses the countdown through the same flag the pause button uses.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main without adding to the back stack, so Back does not
     * return to this pause screen.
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
