/*
 * Shows the timed rest screen that comes before the fourteenth exercise of this day and then moves
 * on to that exercise's screen. It reads the exercise's name, description, gif and video, plus the
 * rest length, from static values on Dia04ActTime. A countdown ticks every 100 ms and updates the
 * seconds label and the progress bar. The pause button, info button, arrows and onPause stop it
 * through the shared isPaused and isCanceled flags, and the continue button starts a fresh
 * countdown from the last remaining time. Finishing, or the right arrow, loads M14, and the left
 * arrow goes back to M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P14 extends Fragment {
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Dia04ActTime.timePause; it is also the divisor that
     * scales the progress bar.
     */
    private int duration;
    /**
     * Last millisecond value recorded by a tick that was not cancelled; the continue button starts
     * its new countdown from this value.
     */
    private long timeRemaining;
    private TTSManager ttsManager = null;
    /**
     * Both flags are checked on every tick of either countdown, and either one being true makes
     * that tick call cancel().
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * ejercicio0Name holds the previous exercise (number 13) and is spoken when going back;
     * ejercicioName holds the upcoming one (number 14).
     */
    String ejercicioName, ejercicio0Name, ejercicioGif, ejercicioVideo, ejercicioDesc;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia04ActTime.ejercicio13;
        ejercicioName = Dia04ActTime.ejercicio14;
        ejercicioDesc = Dia04ActTime.desc14;
        ejercicioGif = Dia04ActTime.gif14;
        ejercicioVideo = Dia04ActTime.video14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks position 14 in the layout's exercise icons with the exercise drawable, a red tint
        // and a layout height of 100 pixels.
        ImageView iconExercise = view.findViewById(R.id.ejer14);
        // Cambiar el dibujo
        iconExercise.setImageResource(R.drawable.ic_ejercicios);
        // Cambiar el color
        iconExercise.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Cambiar la altura
        ViewGroup.LayoutParams layoutParamsEjer14 = iconExercise.getLayoutParams();
        layoutParamsEjer14.height = 100;

        // Copies the fields into locals so the info listener below sends the values read when the
        // view was built.
        String title = this.ejercicioName;
        String description = this.ejercicioDesc;
        String gif = this.ejercicioGif;
        String video = this.ejercicioVideo;

        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Pausar la animación del GIF
                isPaused = true;  // Pausar el fragmento

                // The countdown stays stopped after the detail screen opens, and only the continue
                // button restarts it.
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);

            }
        });

        TextView tituloPausa = view.findViewById(R.id.textPausa);
        tituloPausa.setText(R.string.preparate);

        // The "voz" (voice) and "pito" (whistle) settings are read with a default of true, so both
        // are on until the user turns them off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la pausa en segundos
        duration = Integer.parseInt(Dia04ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotate by 180 degrees

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int arithmetic and then widened; for example, 30 seconds becomes 30000 ms.
        long durationInMs = duration * 1000;

        ImageView btnPausa = view.findViewById(R.id.pausa);

        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Pausar la animación del GIF
                // Only the flag changes here, so the countdown stops on its next tick, within
                // about 100 ms.
                isPaused = true;  // Pausar el fragmento

                if (sharedPref.getBoolean("voz", true)) {
                    String textVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textVoz);
                }

            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;  // Pausar el fragmento
                // Setting isCanceled together with isPaused makes the still-running countdown
                // cancel on its next tick before the screen is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textVoz = ejercicio0Name;
                    ttsManager.initQueue(textVoz);
                }

                // Goes back to the previous exercise and announces its name rather than this one.
                loadFragment(new M13());

            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;  // Pausar el fragmento
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textVoz = ejercicioName;
                    ttsManager.initQueue(textVoz);
                }

                // Skips the rest of the pause and goes straight to exercise 14.
                loadFragment(new M14());

            }
        });


        ImageView btnRestart = view.findViewById(R.id.continuar);
        btnRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String textVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textVoz);
                }

                // Iniciar el temporizador desde el tiempo restante cuando se pause el CountDownTimer
                gifImageView.startAnimation(); // Continuar con el GIF
                // Both flags must be cleared before the new countdown starts, otherwise its first
                // tick would cancel it at once.
                isPaused = false;  // Reanudar el fragmento
                isCanceled = false;

                // Starts a new countdown from timeRemaining; the old one has already cancelled
                // itself. When this one finishes it only loads M14, without the whistle or the
                // spoken name.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Pausar el temporizador
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Maps the remaining time to 0 to 100; for example, with a duration of
                            // 30, 15000 ms gives 15000 / 300 = 50.
                            int currentProgress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(currentProgress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                }.start();


            }
        });


        // The first countdown starts as soon as the view is created and covers the full rest
        // length.
        new CountDownTimer(durationInMs, 100) {

            public void onTick(long tiempo) {
                if (isPaused || isCanceled) {
                    cancel(); // Pausar el temporizador
                } else {
                    // Integer division rounds down, so 29950 ms shows as 29.
                    textView.setText(String.valueOf(tiempo / 1000));

                    int currentProgress = (int) (tiempo / (duration * 10));

                    progressBar.setProgress(currentProgress);

                    timeRemaining = tiempo;
                }
            }

            // Runs only when this first countdown was not cancelled. It plays the whistle, speaks
            // the upcoming exercise, clears the bar and opens M14.
            public void onFinish() {
                // Reproducir el sonido del silbato si se reprodujo completamente
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textVoz = ejercicioName;
                    ttsManager.initQueue(textVoz);
                }

                progressBar.setProgress(0);

                loadFragment(new M14());

            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; isPaused stays set, so after returning from another screen the
        // number stays frozen until continue is pressed.
        gifImageView.startAnimation(); // Reanudar la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Pausar la animación del GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Pausar la animación del GIF
        // Leaving the screen halts the countdown through the flag, and nothing clears it again
        // except the continue button.
        isPaused = true;  // Pausar el fragmento
    }

    /**
     * Swaps the given fragment into the host activity's content_main container; getActivity() is
     * null once the fragment is detached, so the fragment must still be attached when this is
     * called.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
