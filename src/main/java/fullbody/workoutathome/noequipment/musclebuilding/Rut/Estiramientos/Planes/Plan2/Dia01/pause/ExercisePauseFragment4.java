/*
 * Counts down a rest period on the shared pause layout before the fourth exercise, with the name,
 * description, GIF and video read from static fields of Dia01 and the length from Dia01.timePause
 * in seconds. One CountDownTimer starts when the view is built, and each Continue press creates
 * another from timeRemaining. All of them share the isPaused and isCanceled flags and cancel
 * themselves on a tick that finds either flag set. Finishing the countdown or pressing right leads
 * to M4, pressing left leads back to M3, and each swap goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.pause;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.w.M4;

/**
 * Rest screen shown before the fourth exercise of this day; it counts down the pause from Dia01
 * and then moves on to M4 unless the user navigates first.
 */
public class ExercisePauseFragment4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds from timePause; it sets the timer length and scales remaining milliseconds
     * into a 0-100 progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * The previous exercise's name, announced when the left arrow goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;

    /**
     * Read on every tick of every timer here: either flag being true makes that tick call cancel()
     * instead of updating the display.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the display; it is 0 before any tick and
     * is the starting length for a resumed countdown.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The 03 fields describe the exercise before this pause and the 04 fields the one that
        // follows.
        ejercicio0Name = Dia01.ejercicio03;
        ejercicioName = Dia01.ejercicio04;
        ejercicioDesc = Dia01.desc04;
        ejercicioGif = Dia01.gif04;
        ejercicioVideo = Dia01.video04;

        TextView textView2 = view.findViewById(R.id.titulo);
        textView2.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Ejercicio Gif
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView iconoEjer = view.findViewById(R.id.ejer4);
        iconoEjer.setImageResource(R.drawable.ic_ejercicios);
        // Highlights this exercise's slot in the icon row and fixes its height at 100 raw pixels.
        iconoEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        iconoEjer.getLayoutParams().height = 100;

        // These final locals capture the values used by the detail-screen listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Showing the details stops the GIF and pauses the countdown until Continue is
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent (getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });


        final TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // Speech uses the "voz" key and the whistle uses the "pito" key, both true when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause throws NumberFormatException here, and zero would make the
        // progress division by duration * 10 divide by zero.
        duration = Integer.parseInt(Dia01.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the direction in which the bar fills and empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A pause of 20 seconds becomes 20000 ms, the length of the timer started at the end of
        // this method.
        long totalTime = duration * 1000;

        // Pausar
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown is not stopped directly; its next tick, within 100 ms, sees the
                // flag and cancels.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        // left
        ImageView botonleft = view.findViewById(R.id.left);
        botonleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer stop on its next tick after the
                // screen switches back to M3.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voice_left = ejercicio0Name;
                    ttsManager.initQueue(voice_left);
                }
                loadFragment(new M3());
            }
        });

        // right
        ImageView botonright = view.findViewById(R.id.right);
        botonright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Jumps straight to M4 without waiting for the pause to end.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voice_left = ejercicioName;
                    ttsManager.initQueue(voice_left);
                }
                loadFragment(new M4());
            }
        });

        // Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_continue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_continue);
                }
                // The flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the value saved at the last tick, e.g. 7300 ms left gives a new
                // 7300 ms countdown that keeps saving progress for later pauses.
                long continueTime = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(continueTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Remaining time divided by one percent of the pause: with a duration
                            // of 20, 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown finishes by opening M4 with no whistle or spoken
                        // name.
                        loadFragment(new M4());
                    }

                    ;
                }.start();
            }
        });

        // Crear reloj
        CountDownTimer countDownTimer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction, so 4999 ms shows as 4.
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                    // The whistle and the voice announcement are switched separately by their
                    // preferences.
                    if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext());
                    }
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceStatus = ejercicioName;
                    ttsManager.initQueue(voiceStatus);
                }
                // Clears any small value the final tick left before the next screen loads.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment is shown again; a paused countdown still needs
        // Continue.
        gifImageView.startAnimation();
    }

    @Override
    public void  onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void  onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The countdown is paused whenever the fragment leaves the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main through the host activity's manager, so this fragment
        // must still be attached; commit schedules the change rather than applying it immediately.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
