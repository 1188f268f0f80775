/*
 * Runs the ninth timed exercise of the Dia24 stretching day, with exercise 10 as the one that
 * follows. It loads the title, description, GIF and video for slot 09 from static Dia24 fields and
 * counts down Dia24.timeSerie seconds. Each timer cancels itself on a tick once isPaused or
 * isCanceled is set, leaving the last remaining time in timeRemaining for the continue button to
 * restart from. Voice and whistle cues depend on the "voz" and "pito" preferences, and navigation
 * replaces this fragment in R.id.content_main with P9 going back or P10 going forward.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.exercise;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.p.P9;

public class M9 extends Fragment {

    /**
     * Set up at the end of onCreateView; all voice cues in the listeners and in onCountdownFinish
     * go through it.
     */
    private TTSManager ttsManager = null;

    /**
     * Set length in seconds from Dia24.timeSerie, used for the starting timer and for scaling the
     * progress bar.
     */
    private int duration;
    /**
     * Any timer still running checks this on every tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, which leave the screen; continue resets it to false.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved on each live tick and used as the start value of the timer
     * built by continue; it is 0 before any tick.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;
    String gif;
    String desc;
    String ejercicio;
    String video;
    String ejercicioNext;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Slot 09 is this screen's exercise, and slot 10 gives the name spoken when advancing.
        ejercicio = Dia24.ejercicio09;
        desc = Dia24.desc09;
        gif = Dia24.gif09;
        video = Dia24.video09;
        ejercicioNext = Dia24.ejercicio10;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        //para abrir otro activity con concepto de instruccionsas
        final String titu = ejercicio;
        // Final locals so the info click listener can capture them for the DetailActCls extras.
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imge = view.findViewById(R.id.ejer9);
        imge.setImageResource(R.drawable.ic_tool_8);
        // Sets the icon height to 100 raw pixels rather than density-independent units.
        imge.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Stops the GIF and pauses the countdown before the details activity opens;
                // continue is needed to resume.
                gifImageView.stopAnimation();
                isPaused = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }});
        //fin ir Info

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed once here, before both timers use it; a non-numeric timeSerie throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia24.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer from the saved remaining time, since the paused one cancelled
                // itself on the first tick that saw the pause flag.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration * 10 turns remaining milliseconds into a
                            // 100-to-0 value: with duration 20, 5000 ms left gives 5000 / 200 =
                            // 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Only live ticks update the saved time, so a paused display and the
                            // resume point agree.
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
                timer.start();

                // The "voz" preference is treated as on when it is absent.
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }

                isPaused = true;
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags stops any running timer on its next tick before the screen is
                // swapped.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.pausa);
                    String ejerciciox = ejercicio;
                    // Speaks this exercise's name, since the left arrow leads back to P9, the same
                    // screen that M8's forward path opens.
                    ttsManager.initQueue(voz + ejerciciox);
                }

                loadFragment(new P9());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.pausa);
                    String ejerciciox = ejercicioNext;
                    // Speaks exercise 10's name to match the P10 screen that follows.
                    ttsManager.initQueue(voz + ejerciciox);
                }

                loadFragment(new P10());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Flipping the bar 180 degrees reverses the end it drains toward as the progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before the view is returned, so any later click finds it initialised.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts at duration * 1000 ms, e.g. 30000 for 30 s, with a 100 ms tick; progressBar and
        // textView must already be found because onTick writes to them.
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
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
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the screen becomes visible, for example on return from
        // DetailActCls, while the countdown itself stays paused.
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
        // Pausing the fragment also pauses the countdown; the user must press continue.
        isPaused = true;
    }

    // CuandoTMINANO
    private void onCountdownFinish() {
        // Forces the bar to empty, because the final tick may have left it slightly above 0.
        progressBar.setProgress(0);

            //para el pito
            if (sharedPref.getBoolean("pito", true)) {
                SoundPool.playWhistle(getContext());
            }

            //para la voz
            if (sharedPref.getBoolean("voz", true)) {
                String voz = getResources().getString(R.string.pausa);
                String ejerciciox = ejercicioNext;
                ttsManager.initQueue(voz + ejerciciox);
            }

            // The end of the set leads to the same P10 screen as the right arrow.
            loadFragment(new P10());

    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached activity, as getActivity() is null after detach.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Without a back-stack entry, pressing back does not return here.
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }
}
