/*
 * Runs the rest countdown shown before the fourth exercise of Dia27. It displays that exercise's
 * title and animated gif, counts down Dia27.timePause seconds, and at zero plays the whistle and
 * speaks the exercise name before swapping in M4; each cue plays only if enabled in the default
 * shared preferences. The countdown callbacks and the button listeners share the isPaused,
 * isCanceled and timeRemaining fields. The pause button, the info button and onPause set a flag
 * that makes the running timer cancel itself on its next tick, and Continuar starts a fresh timer
 * from the last recorded remaining time. The left and right arrows abandon the rest and jump to M3
 * or M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.w.M4;

public class P4 extends Fragment {


    /**
     * Name of the exercise before this rest (ejercicio03); it is spoken only when the left arrow
     * goes back to M3.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set by the pause, info, left and right buttons and by onPause, and cleared only by
     * Continuar. Every countdown checks it on each tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right arrows, so a countdown still running after navigation stops
     * itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Rest length in whole seconds, parsed once from Dia27.timePause. It scales both the
     * millisecond total and the progress formula.
     */
    private int duration;
    /**
     * Milliseconds left as of the last tick that ran unpaused, and the value Continuar restarts
     * from. It stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio03 names the previous exercise and is used by the left arrow; the 04 values
        // describe the exercise this rest leads into.
        ejercicio0Name = Dia27.ejercicio03;
        ejercicioName = Dia27.ejercicio04;
        ejercicioDesc = Dia27.desc04;
        ejercicioGif = Dia27.gif04;
        ejercicioVideo = Dia27.video04;
        // Copied into final locals so the anonymous listeners below can capture them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        TextView timer = rootView.findViewById(R.id.titulo);
        timer.setText(title);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Marks the fourth step marker in the shared pause layout as the current one.
        ImageView icon = rootView.findViewById(R.id.ejer4);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // agregar el color deseado
        icon.getLayoutParams().height = 100; // agregar el tamaño deseado en px


        // Opening the details pauses the countdown just as the pause button does. After returning,
        // onStart restarts the gif but isPaused stays true, so the timer resumes only through
        // Continuar.
        LinearLayout button = rootView.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // STOP GIF
                gifImageView.stopAnimation();
                // Paused timer
                isPaused = true;

                // IR A DETALLE DE EJERCICIO
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls receives the title, description, gif and video of the upcoming
                // exercise under these keys.
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                // Start the DetailActCls activity
                startActivity(intent);
            }
        });

        TextView textoPausa = rootView.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        // iniciales
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain decimal
        // integer, so that value must hold whole seconds such as "30".
        duration = Integer.parseInt(Dia27.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn flipped as it empties.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds in int arithmetic and then widens: 30 becomes 30000.
        long temporizador = duration * 1000;

        // Pausa
        ImageView action = rootView.findViewById(R.id.pausa);
        // Pausing only raises the flag; the timer stops on its next tick, and timeRemaining keeps
        // the last value for Continuar.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // STOP GIF
                gifImageView.stopAnimation();
                // Paused timer
                isPaused = true;

                // allow voice
                if (sharedPref.getBoolean("voz", true)) {
                    // "voz" defaults to true, so speech stays on until that preference is stored
                    // as false.
                    String textToRead = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToRead);
                }

            }
        });

        // Left
        ImageView left = rootView.findViewById(R.id.left);
        // Setting both flags stops the current countdown before moving back to M3, and the
        // previous exercise is announced by name.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // isPaused
                isPaused = true;
                isCanceled = true;

                // allow voice
                if (sharedPref.getBoolean("voz", true)) {
                    String iandName = ejercicio0Name;
                    ttsManager.initQueue(iandName);
                }

                // Load Fragment
                loadFragment(new M3());
            }
        });

        // Right
        ImageView right = rootView.findViewById(R.id.right);
        // Ends the rest early: the countdown is stopped and M4 is loaded at once, with the
        // upcoming exercise's name spoken.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // isPaused
                isPaused = true;
                isCanceled = true;

                // allow voice
                if (sharedPref.getBoolean("voz", true)) {
                    String iandName = ejercicioName;
                    ttsManager.initQueue(iandName);
                }

                loadFragment(new M4());
            }
        });

        // Continuar: reanudar el temporizador
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Creates a new countdown from timeRemaining rather than resuming the old one. Its finish
        // only loads M4, without the whistle and spoken name that the first countdown gives.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // allow voice
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToRead);
                }

                // START GIF
                gifImageView.startAnimation();

                // Go continuar
                isPaused = false;
                // Both flags must be cleared, otherwise the new timer would cancel itself on its
                // first tick.
                isCanceled = false;

                // Temporizador restante
                long timer = timeRemaining;

                new CountDownTimer(timer, 100) {
                    public void onTick(long millisUntilFinished) {

                        // The first tick after a pause or navigation cancels this timer.
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador si se ha pausado o cancelado
                        } else {
                            // Update countdown timer
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar ProgressBar
                            int progreso = (int) ((millisUntilFinished / (duration * 10)));
                            // Uses the same formula as the first countdown with the full rest
                            // length as duration, so the bar continues from where it stopped.
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M4());
                    }

                }.start();

            }
        });

        // Temporizador actual
        new CountDownTimer(temporizador, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador si se ha pausado o cancelado
                } else {
                    // Actualizar countdown timer
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar ProgressBar
                    int progreso = (int) ((millisUntilFinished / (duration * 10)));
                    // Gives the remaining share of the rest as a percentage, because
                    // millisUntilFinished / (duration * 10) equals remaining ms over total ms
                    // times 100. With duration 30 and 15000 ms left it is 15000 / 300 = 50;
                    // integer division drops any fraction.
                    progressBar.setProgress(progreso);
                    // Recorded only on unpaused ticks, so after a pause it holds the time of the
                    // last visible update.
                    timeRemaining = millisUntilFinished;
                }
            }
            // Runs when the full rest elapses: whistle if "pito" is on, spoken exercise name if
            // "voz" is on, then the bar is cleared and M4 loaded.
            public void onFinish() {


                // allow pito
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // allow voice
                if (sharedPref.getBoolean("voz", true)) {
                    String iandName = ejercicioName;
                    ttsManager.initQueue(iandName);
                }

                progressBar.setProgress(0); // Update ProgressBar

                loadFragment(new M4());
            }
        }.start();

        return rootView;
    }

    // Resume do gif
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible again, including after returning
        // from DetailActCls; the countdown is not restarted here.
        gifImageView.startAnimation();
    }

    // Stop do gif
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Stop do gif
    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen also pauses the countdown, so coming back needs Continuar to go on.
        gifImageView.stopAnimation();

        // Paused timer
        isPaused = true;

    }

    /**
     * Replaces whatever fragment occupies R.id.content_main in the host activity. getActivity()
     * must be non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
