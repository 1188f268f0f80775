/*
 * Runs a rest countdown before exercise five, showing that exercise's title, animation and detail
 * link, then replaces itself in content_main with M5. The countdown built in onCreateView and any
 * timer started by the continue button share the isPaused and isCanceled flags, which each tick
 * reads before updating the text and progress bar. A tick that finds either flag set cancels its
 * own timer, and a live tick stores timeRemaining so continue can pick up where it stopped. Left
 * returns to Exercise4Fragment and right jumps straight to M5, each first cancelling the running
 * timer through the flags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.exercise.Exercise4Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.w.M5;

/**
 * Rest screen shown before the fifth exercise of this day. It counts down Dia15.timePause seconds,
 * then moves on to M5. Left goes back to Exercise4Fragment and right skips ahead to M5.
 */
public class P5 extends Fragment {

    /**
     * Set up in onCreateView; all spoken cues are queued through initQueue on it.
     */
    private TTSManager ttsManager  = null;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Seconds of rest parsed from Dia15.timePause, used for both the total time and the progress
     * divisor.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Raised by pause, info, left, right and onPause, and lowered only by continue.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons, which navigate away; continue lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved on every live tick and read only by continue; 0 until the first
     * tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds exercise four. It is spoken only when the left button returns to
        // Exercise4Fragment.
        ejercicio0Name = Dia15.ejercicio04;
        ejercicioName = Dia15.ejercicio05;
        ejercicioDesc = Dia15.desc05;
        ejercicioGif = Dia15.gif05;
        ejercicioVideo = Dia15.video05;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = rootView.findViewById(R.id.ejer5);

        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Pixel height set on the existing layout params before the first layout pass, so the
        // change applies without requestLayout.
        ejer.getLayoutParams().height = 100;

        // Final copies for the anonymous info listener, which can only capture final or
        // effectively final locals.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoButton = rootView.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping here keeps the countdown from running on while DetailActCls is open;
                // only continue restarts it.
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
        // A non-numeric timePause throws NumberFormatException here, before the timer and buttons
        // exist.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the shrinking progress value drains the bar from the other end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Rest time in milliseconds, e.g. duration 45 gives 45000.
        long first = 1000 * duration;

        ImageView pausar = rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not stopped directly; its next tick reads this flag, cancels, and
                // keeps the last saved timeRemaining.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Without isCanceled the running timer could still reach onFinish and load M5 on
                // top of Exercise4Fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new Exercise4Fragment());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks exercise five's name because the user is skipping straight to it.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // New timer from the saved remaining time, ticking every 100 ms like the first
                // one; its onFinish moves to M5 without playing the whistle or speaking the name.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisecondsUntilDone) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisecondsUntilDone / 1000));
                            // Remaining milliseconds divided by duration * 10 gives a value
                            // falling from 100 to 0: with duration 45, 45000 / 450 = 100 at the
                            // start and 22500 / 450 = 50 halfway.
                            int progress = (int) (millisecondsUntilDone / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisecondsUntilDone;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Starts right away in onCreateView, so the rest begins without any button press.
        new CountDownTimer(first, 100) {
            public void onTick(long millisecondsUntilDone) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisecondsUntilDone / 1000));
                    int progress = (int) (millisecondsUntilDone / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisecondsUntilDone;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // pito and voz both default to true when the preference has never been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar in case the final tick left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes on start; a countdown stopped by onPause stays stopped until
        // continue is pressed.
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
        // Setting isPaused makes the countdown cancel while the fragment is not in the foreground.
        isPaused = true;
    }

    /**
     * Reemplaza el contenido de content_main por el fragmento dado.
     */
    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, since getActivity() is dereferenced; with no back stack
        // entry, Back does not reopen this rest screen.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
