/*
 * Runs the rest countdown before the sixth stretch of the Dia04 routine, then swaps M6 into the
 * activity's content_main container. onCreateView reads the exercise texts and media from static
 * fields of Dia04, wires the buttons, and starts a CountDownTimer that ticks every 100 ms. The
 * timers and the click handlers share the isPaused, isCanceled and timeRemaining fields. Pause,
 * info and onPause set isPaused, so the running timer cancels on its next tick, while
 * timeRemaining keeps the last value it showed. Continue then starts a fresh timer from that
 * value.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.w.M6;

/**
 * Pause screen shown before the sixth exercise of this day. It counts down Dia04.timePause
 * seconds, then replaces itself with M6. The arrows jump to the previous or next
 * exercise screen.
 */
public class StretchPauseFragment6 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicio0Name;
    String ejercicioName;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause. Each timer's onTick checks it and calls cancel()
     * once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, which also leave the screen. Continue clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Stays 0 until the first tick writes it. Continue uses it as the length of the resumed timer.
     */
    private long timeRemaining = 0; // Guardar el tiempo restante
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds. It sets the timer length and is the divisor for the progress
     * percentage.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Name of the previous exercise. Only the left arrow speaks it, before going back to M5.
        ejercicio0Name = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.Dia04.ejercicio05;
        ejercicioName = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.Dia04.ejercicio06;
        ejercicioDesc = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.Dia04.desc06;
        ejercicioGif = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.Dia04.gif06;
        ejercicioVideo = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.Dia04.video06;

        TextView txtTitulo = root.findViewById(R.id.titulo);
            txtTitulo.setText(ejercicioName);
            gifImageView = root.findViewById(R.id.gifImageView);
            Glide.with(this).load(ejercicioGif).into(gifImageView);
            // Marks the sixth step in the row of exercise indicators with the exercise icon, a
            // dark red tint and a height of 100 pixels.
            ImageView images = root.findViewById(R.id.ejer6);
                images.setImageResource(R.drawable.ic_ejercicios);
                images.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
                images.getLayoutParams().height = 100;

                // These are local copies that the info click handler captures, so the detail
                // screen gets the values read above.
                final String titu = ejercicioName; final String des = ejercicioDesc; final String g = ejercicioGif; final String v = ejercicioVideo;

                LinearLayout info = root.findViewById(R.id.info);
                info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opening the detail screen pauses the countdown but does not resume it on
                        // return; the user must press Continue.
                        gifImageView.stopAnimation();

                        isPaused = true;
                        Intent intent = new Intent(getContext(), fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls.class);
                        intent.putExtra("titulo", titu);
                        intent.putExtra("desc", des);
                        intent.putExtra("gif", g);
                        intent.putExtra("video", v);
                        startActivity(intent);
                    }
                });
            final TextView textPausa = root.findViewById(R.id.textPausa);
                textPausa.setText(R.string.preparate);
            sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
            // Throws NumberFormatException if Dia04.timePause is not a plain integer string.
            duration = Integer.parseInt(Dia04.timePause);

            progressBar = root.findViewById(R.id.progressBar);
            // Rotating by 180 degrees draws the bar mirrored, so it shrinks from the other end as
            // the progress value falls.
            progressBar.setRotation(180);
            textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int and then widened to long. For example, 30 seconds
        // gives 30000 ms.
        long finish = duration * 1000;

        final ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts default to on when the "voz" preference has never been saved.
                boolean vozVal = sharedPref.getBoolean("voz", true);
                if (vozVal) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        final ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick and cannot call
                // loadFragment a second time after M5 is shown.
                isCanceled = true;

                boolean vozVal = sharedPref.getBoolean("voz", true);
                if (vozVal) {
                    String t = ejercicio0Name;
                    ttsManager.initQueue(t);
                }
                loadFragment(new M5());
            }
        });
        final ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right arrow skips the rest of the pause and goes straight to M6, announcing
                // the sixth exercise.
                isPaused = true;
                isCanceled = true;

                boolean vozVal = sharedPref.getBoolean("voz", true);
                if (vozVal) {
                    String t = ejercicioName;
                    ttsManager.initQueue(t);
                }
                loadFragment(new M6());
            }
        });
        final ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean vozVal = sharedPref.getBoolean("voz", true);
                if (vozVal) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts. Otherwise its first tick
                // would fall into the else branch and cancel it.
                isPaused = false;
                isCanceled = false; // Reiniciar isCanceled si se reanuda el temporizador
                // This timer replaces the cancelled one and starts from the saved remaining time,
                // not from the full duration.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining time as a percentage of the full pause. With
                            // duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When resumed, the countdown ends by loading M6 only, without the whistle
                        // or the spoken name that the first timer plays.
                        loadFragment(new M6());
                    }
                };
                timer.start();
            }
        });

        // This is the first countdown, started as soon as the view is built. It runs for the full
        // duration.
        new CountDownTimer(finish, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle defaults to on when the "pito" preference has never been saved.
                boolean pitoVal = sharedPref.getBoolean("pito", true);
                if (pitoVal) {
                    SoundPool.playWhistle(getContext());
                }
                boolean vozVal = sharedPref.getBoolean("voz", true);
                if (vozVal) {
                    String t = ejercicioName;
                    ttsManager.initQueue(t);
                }
                // Clears the bar before the screen is replaced, since the last tick can leave a
                // small value showing.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start(); // Start the timer

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown stays stopped until Continue is pressed.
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
        // Leaving the foreground sets isPaused, so the timer cancels itself instead of changing
        // screens while the fragment is in the background.
        isPaused = true;
    }

    // Load Fragments
    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, since getActivity() supplies the fragment manager.
        // The replace removes this pause screen from content_main.
        FragmentTransaction ft= getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
