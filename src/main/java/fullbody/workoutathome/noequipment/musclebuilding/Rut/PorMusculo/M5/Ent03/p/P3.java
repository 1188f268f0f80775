/*
 * Shows a timed rest before the exercise stored in the 03 fields of M5_3Activity, displaying its
 * title and a GIF loaded with Glide while a text view and progress bar count down timePause
 * seconds. Every click handler and both countdown timers share the isPaused and isCanceled flags;
 * a timer that ticks while either is set cancels itself. timeRemaining records the last unpaused
 * tick so the continue button can build a new timer that picks up from there. The end of a
 * countdown or a press on an arrow button calls loadFragment to replace this fragment with M2 or
 * M3, with voice and whistle cues depending on the voz and pito preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.M5_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.w.M3;

public class P3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds taken from M5_3Activity.timePause; the first timer's
     * milliseconds and the progress divisor both come from it.
     */
    private int duration;
    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause button, the info panel, the arrow buttons and onPause, and lowered only
     * by the continue button; ticks cancel their timer while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons right before they replace this fragment, so a timer still
     * running cancels itself rather than loading a fragment of its own.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the most recent unpaused tick; the continue button starts counting
     * again from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener los datos del ejercicio desde la actividad
        ejercicio0Name = M5_3Activity.ejercicio02;
        // The current exercise is read from the 03 fields, and ejercicio0Name holds the 02 name,
        // which is spoken when the left button is pressed.
        ejercicioName = M5_3Activity.ejercicio03;
        ejercicioDesc = M5_3Activity.desc03;
        ejercicioGif = M5_3Activity.gif03;
        ejercicioVideo = M5_3Activity.video03;

        // Agregar el título
        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Cargar el GIF desde la URL con Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicioImageView = view.findViewById(R.id.ejer3);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios); // Establece el ícono directamente

        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Establece el tamaño del ícono
        ViewGroup.LayoutParams params = ejercicioImageView.getLayoutParams();
        // LayoutParams sizes are pixels, so the icon becomes 100 px tall regardless of screen
        // density.
        params.height = 100;

        // debes definir final variables para uso en clase OnClickListener
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // Añade un OnClickListener al LinearLayout
        LinearLayout linearLayout = view.findViewById(R.id.info);
        // The countdown is paused before the detail screen opens, so the rest does not expire
        // meanwhile; only the continue button clears the pause.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Crear un Intent para abrir la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasar la información del ejercicio a la nueva actividad
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });

        // Agregar el texto
        TextView textPauseView = view.findViewById(R.id.textPausa);
        textPauseView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause value that is not a plain integer makes Integer.parseInt throw
        // NumberFormatException before any timer exists.
        duration = Integer.parseInt(M5_3Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar drain from the other end as its progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts the rest to milliseconds, e.g. 45 s becomes 45000 ms.
        long milisegundos = duration * 1000;

        ImageView pausaImageView = view.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // When voz has never been saved, getBoolean falls back to true and the cue is
                // spoken.
                if (sharedPref.getBoolean("voz", true)) {
                    String val1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(val1);
                }
            }
        });

        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags first makes the running timer cancel itself on its next tick
                // instead of later finishing and loading M3.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String val1 = ejercicio0Name;
                    ttsManager.initQueue(val1);
                }
                loadFragment(new M2());
            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips what is left of the rest: the flags stop the running timer, the current
                // exercise name is announced and M3 is shown immediately.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String val1 = ejercicioName;
                    ttsManager.initQueue(val1);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuarImageView = view.findViewById(R.id.continuar);
        // Resumes after a pause by clearing both flags and starting a new timer from
        // timeRemaining, because the earlier timer cancelled itself once it saw the flags.
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String val1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(val1);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by one percent of the rest gives the percentage left: with
                            // a 45 s rest, 9000 / 450 gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A resumed countdown that ends loads M3 directly, with no whistle or
                        // spoken name, unlike the first timer.
                        loadFragment(new M3());
                    }
                };
                countDownTimer.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms; the
        // seconds shown are truncated, so 2999 ms reads 2.
        CountDownTimer countDownTimer = new CountDownTimer(milisegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A paused or cancelled tick stops its own timer, leaving timeRemaining at the
                    // last unpaused tick.
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // The pito and voz preferences independently control the whistle and the spoken
                // exercise name, each on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String val1 = ejercicioName;
                    ttsManager.initQueue(val1);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        };
        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until continue
        // is pressed.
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
        // Pausing the countdown when the fragment leaves the foreground keeps it from finishing
        // and switching fragments while hidden.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the host activity; no addToBackStack call is
     * made, so back does not return to this rest screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
