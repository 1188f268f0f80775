/*
 * Presents the Dia06 slot 04 exercise: it shows the name and GIF, offers a details activity, and
 * runs a countdown lasting Dia06.timeSerie seconds. Countdowns are anonymous CountDownTimer
 * instances that never stop themselves by reference. Instead, pause, info, left, right and onPause
 * write isPaused or isCanceled, and the next tick of the live timer cancels it. Play starts a
 * replacement timer from timeRemaining, the millisecond value recorded by the last unpaused tick.
 * A timer that runs out calls onCountdownFinish, and every screen change goes through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.pause.ExercisePauseFourFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.pause.ExercisePauseFiveFragment;

/**
 * Timed screen for the fourth exercise of this day. Left returns to ExercisePauseFourFragment, and
 * right or timeout
 * advances to ExercisePauseFiveFragment.
 */
public class M4 extends Fragment {


    /**
     * Updated each unpaused tick to millisUntilFinished / (10·duration), running from about 100
     * toward 0.
     */
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Default shared preferences, read for "voz" and "pito" with true as the fallback.
     */
    private SharedPreferences sharedPref;

    /**
     * Set from Dia06 slots 04 and 05 when the view is created. The info listener captures final
     * copies of the first four.
     */
    String ejercicio, ejercicioNext, video, desc, gif;

    /**
     * Exercise length in whole seconds. It is used both to build the initial timer and to scale
     * progress, so it must be non-zero.
     */
    private int duration;

    /**
     * Assigned after the listeners exist but before any timer starts. Every use happens in a
     * handler or tick that runs later.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Pause request shared by all handlers. Ticks check it and cancel their timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set by left and right only, and reset by play. It stops a timer the same way isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest unpaused tick, and the starting length for play's new
     * timer. It is 0 before the first tick.
     */
    private long timeRemaining = 0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Slot 04 supplies this exercise, and slot 05 supplies the next name.
        ejercicio = Dia06.ejercicio04;
        desc = Dia06.desc04;
        gif = Dia06.gif04;
        video = Dia06.video04;
        ejercicioNext = Dia06.ejercicio05;



        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously. Starting and stopping the animation is left to the
        // handlers and lifecycle methods.
        Glide.with(this).load(gif).into(gifImageView);

        //_____________________________________TITULO________________________________________________

        final String titu = ejercicio;
        // Final locals so the anonymous listener below can capture them.
        final String des  = desc;
        final String g    = gif;
        final String v    = video;

        ImageView ejer2 = view.findViewById(R.id.ejer4);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        // The variable named ejer2 holds the R.id.ejer4 view. It receives ic_tool_8 and a 100 px
        // height.
        ejer2.getLayoutParams().height = 100;

        //_____________________________________INTENT________________________________________________

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Info pauses the GIF and the countdown, then opens DetailActCls with the titulo,
                // desc, gif and video extras. Coming back restarts the GIF only.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

//        _________________________________________________TIME DURACION_________________________________________________

        String timeS = Dia06.timeSerie;
        // Throws NumberFormatException if timeSerie is null or not an integer string. For "20",
        // duration is 20.
        this.duration = Integer.parseInt(timeS);

        //_____________________________________CONTINUAR------------------


        ImageView play = view.findViewById(R.id.continuar);
        // Play clears both flags and builds a new timer from timeRemaining, since earlier timers
        // end by cancelling themselves.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Shadows the field; M4.this.duration below refers back to the seconds value.
                long duration = timeRemaining;
                new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {


                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // With duration 20 the divisor is 200: 20000 ms gives 100, and 5000 ms
                            // gives 25.
                            int progress = (int) (millisUntilFinished / (10 * M4.this.duration));

                            progressBar.setProgress(progress);

                            // Recorded only while running, so a paused screen keeps the last
                            // displayed time.
                            timeRemaining = millisUntilFinished;

                        } else {

                            // The only place a timer is cancelled. The flags take effect here on
                            // the next tick.
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                boolean voz2 = sharedPref.getBoolean("voz", true);
                if (voz2) {
                    String mensaje = getResources().getString(R.string.sn_weiter);

                    // The resume message is queued after the timer starts.
                    ttsManager.initQueue(mensaje);
                }
            }
        });
//_____________________________________PAUSA------------------
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The GIF stops at once. The countdown stops at its next tick, after isPaused is
                // set below.
                gifImageView.stopAnimation();

                boolean voz2 = sharedPref.getBoolean("voz", true);
                if (voz2) {
                    String mensaje = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(mensaje);

                }
                isPaused = true;

            }
        });

        //_____________________________________LEFT------------------
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Flags are raised before the transaction, so the old timer cancels itself instead
                // of reaching onCountdownFinish.
                isCanceled = true;

                boolean voz2 = sharedPref.getBoolean("voz", true);
                if (voz2) {
                    String leftEjercicio = getResources().getString(R.string.pausa);

                    String next = ejercicio;
                    // Going back announces the current exercise's name, ejercicio.
                    ttsManager.initQueue(leftEjercicio + next);

                }

                // The previous exercise screen is ExercisePauseFourFragment.
                loadFragment(new ExercisePauseFourFragment());

            }
        });

        //_____________________________________RIGHT------------------
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Same flag pair as left, set before navigating forward.
                isCanceled = true;
                boolean voz2 = sharedPref.getBoolean("voz", true);
                if (voz2) {
                    String leftEjercicio = getResources().getString(R.string.pausa);

                    String next = ejercicioNext;
                    // Forward navigation speaks ejercicioNext, the slot 05 name.
                    ttsManager.initQueue(leftEjercicio + next);
                }

                // Same target as an expired countdown.
                loadFragment(new ExercisePauseFiveFragment());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation reverses the bar's drawing direction.
        progressBar.setRotation(180);
        // Bound before cTimer starts, because its ticks write the seconds text here.
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For 20 seconds this is 20000 ms. The product is an int that is then widened to long.
        long timeInMilli = duration *1000;

        // The first timer. duration here is the field, because no local of that name is in scope.
        CountDownTimer cTimer = new CountDownTimer(timeInMilli, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (10 * duration));

                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {

                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // The countdown begins as soon as the view exists.
        cTimer.start();
        return view;
    }


    //______________________________________REPRODUCIR GIF AL INICIAR APP_____________________________________

    @Override
    public void onStart() {
        super.onStart();

        // On every start, including return from DetailActCls, only the GIF animation resumes.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();

        // The animation halts whenever the fragment leaves view.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // The shared flag pauses the countdown when the fragment pauses; play resumes it.
        isPaused = true;

    }

    /**
     * Runs at zero while unpaused. It gives optional whistle and voice feedback, then advances to
     * ExercisePauseFiveFragment.
     */
    private void onCountdownFinish() {

        // Ensures the bar shows empty, since the last tick may not have reached 0.
        progressBar.setProgress(0);

        boolean pito2 = sharedPref.getBoolean("pito", true);
        if (pito2) {

            SoundPool.playWhistle(getContext());
        }


        boolean voz2 = sharedPref.getBoolean("voz", true);
        if (voz2) {
            String leftEjercicio = getResources().getString(R.string.pausa);

            String next = ejercicioNext;
            // The spoken text is the R.string.pausa text immediately followed by the slot 05 name.
            ttsManager.initQueue(leftEjercicio + next);

        }

        loadFragment(new ExercisePauseFiveFragment());

    }


    /**
     * Replaces the content of R.id.content_main and adds no back-stack entry, so Back does not
     * return here. getActivity() must be non-null when this runs.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement rather than performing it synchronously.
        transaction.commit();
    }
}
