/*
 * Runs the rest countdown shown before exercise 5 of the Time06Act routine, reading that
 * exercise's name, description, GIF and video from static fields of Time06Act and the rest length
 * in seconds from Time06Act.timePause. A timer started in onCreateView ticks every 100 ms,
 * updating the seconds label and progress bar and storing the milliseconds left in timeRemaining.
 * The pause, info and arrow controls and onPause stop it only by setting isPaused or isCanceled,
 * which each tick checks before cancelling itself. The play control then starts a fresh timer from
 * timeRemaining. When a timer finishes, or the right arrow is pressed, M5 replaces this fragment;
 * the left arrow loads M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.Time06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.w.M5;

public class Ex5PauseFragment extends Fragment {
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;
    /**
     * These flags are shared by every timer and click handler: a tick that finds either one true
     * cancels its own timer, so setting a flag is the only way a timer is stopped here.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the play control starts its new
     * timer from this value, and it is 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);
        // ejercicio0Name holds the previous exercise's name, spoken when the left arrow returns to
        // M4; the other fields describe exercise 5.
        ejercicio0Name = Time06Act.ejercicio04;
        ejercicioName = Time06Act.ejercicio05;  // Ejercicio actual
        ejercicioDesc = Time06Act.desc05;
        ejercicioGif = Time06Act.gif05;
        ejercicioVideo = Time06Act.video05;
        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string in Time06Act.gif05; onStart, onStop and the controls
        // then start and stop its animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the exercise 5 indicator: the generic exercise icon, tinted with
        // color_rojo_dark through SRC_IN, with its layout height set to 100 pixels.
        ImageView ejer05 = rootView.findViewById(R.id.ejer5);
        ejer05.setImageResource(R.drawable.ic_ejercicios);
        ejer05.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        ejer05.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen first pauses the countdown, and it stays paused after
                // returning until play is pressed.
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
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in whole seconds; parseInt throws NumberFormatException if timePause is not
        // a decimal integer.
        duration = Integer.parseInt(Time06Act.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn reversed as its value falls.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        // One TTS helper per view, used by every spoken prompt below; each prompt first checks the
        // "voz" preference, which defaults to true.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example a timePause of "20" gives 20000 ms.
        long durationInMillis = duration * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets the flag: the running timer cancels itself on its next tick, leaving
                // timeRemaining at the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
            }
        });
        ImageView changeLeft = (ImageView) rootView.findViewById(R.id.left);
        changeLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so whichever timer is running cancels on its next tick
                // instead of updating the views of a fragment that is being replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    // Speaks the previous exercise's name, because the left arrow goes back to M4.
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new M4());
            }
        });
        ImageView changeRight = (ImageView) rootView.findViewById(R.id.right);
        changeRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    // Skipping the rest announces the current exercise before M5 takes over, as
                    // the natural finish does.
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new M5());
            }
        });
        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
                // Reanuda el conteo regresivo con el tiempo restante al presionar play
                gifImageView.startAnimation();
                isPaused = false; // Reinicia el estado de pausa
                isCanceled = false; // Reinicia el estado de cancelado
                // Each press builds a new timer from timeRemaining; its ticks follow the same
                // rules as the first timer, but its onFinish goes straight to M5 without the
                // whistle, the spoken name or the progress reset.
                CountDownTimer non = new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long stringCustomTimer) {
                        if (isPaused || isCanceled) {  // Verifica si se ha pausado o cancelado el timer
                            cancel();  // Detiene el CountDownTimer
                        } else {
                            textView.setText(String.valueOf(stringCustomTimer / 1000));
                            // Dividing by duration * 10 turns remaining milliseconds into a
                            // percent of the whole rest: with duration 20 and 15000 ms left, 15000
                            // / 200 = 75.
                            int progress = (int) (stringCustomTimer / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = stringCustomTimer; // Actualiza el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                };
                non.start();
            }
        });
        //Temporizador
        CountDownTimer pauBuch = new CountDownTimer(durationInMillis,100) {
            @Override
            public void onTick(long stringCustomTimer) {
                if (isPaused || isCanceled) {  // Verifica si se ha pausado o cancelado el timer
                    cancel();  // Detiene el CountDownTimer
                } else {
                    // Integer division shows whole seconds, so 15999 ms displays as 15.
                    textView.setText(String.valueOf(stringCustomTimer / 1000));
                    int progress = (int) (stringCustomTimer / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = stringCustomTimer; // Actualiza el tiempo restante
                }
            }
            @Override
            public void onFinish() {
                // Natural end of the rest: whistle if "pito" is on (default true), speak the
                // exercise name if "voz" is on, empty the bar, then swap in M5.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };
        // Starts as soon as the view is created, so the rest counts down without any tap.
        pauBuch.start();
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; an isPaused set earlier by onPause stays true, so the countdown
        // waits for the play control.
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
        // Leaving the foreground pauses the countdown through the flag, and the timer is not
        // restarted automatically.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the host activity's content_main container; getActivity() must be
     * non-null, so the fragment has to be attached, and both the controls and the timer callbacks
     * call this.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }
}
