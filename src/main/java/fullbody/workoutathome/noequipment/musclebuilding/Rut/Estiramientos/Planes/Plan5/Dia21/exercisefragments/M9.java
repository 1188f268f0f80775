/*
 * Drives the timed screen for the ninth exercise of the day. Its title, gif, description and video
 * come from Dia21's static fields, and ejercicioNext holds the tenth exercise's name. A countdown
 * of Dia21.timeSerie seconds starts in onCreateView, and each tick writes the seconds left, the
 * bar and timeRemaining. Pausing, opening the info screen or leaving only raise isPaused, so the
 * live timer cancels itself on its next tick, and continuing starts a new timer from
 * timeRemaining. The finish and the right arrow load P10, and the left arrow loads P9, each
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.exercisefragments;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.p.P9;

public class M9 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    String ejercicio;
    String  desc;
    String  gif;
    String  video;
    String ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read by every tick of every timer this fragment creates. Only the continue button sets it
     * back to false.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrows as they leave this screen, so that a timer still ticking stops instead
     * of writing to views.
     */
    private boolean isCanceled = false;
    /**
     * The remaining time, in ms, from the last unpaused tick. It is the start value for the timer
     * that the continue button creates, and it is 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads the ninth exercise's fields from Dia21, so those fields must already hold values
        // when this fragment is created.
        ejercicio = Dia21.ejercicio09;
        desc = Dia21.desc09;
        gif = Dia21.gif09;
        video = Dia21.video09;
        ejercicioNext = Dia21.ejercicio10;
        TextView tTitulo = (TextView) view.findViewById(R.id.titulo);
        tTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide puts the gif into the view. Its animation is started in onStart and by continue,
        // and stopped by pause, the info panel and onStop.
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener below captures these copies.
        String titulo = ejercicio;
        String descripcion = desc;
        String gifUrl = gif;
        String videoUrl = video;
        ImageView ejer09 = view.findViewById(R.id.ejer9);
        ejer09.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer09.getLayoutParams();
        // Sets the height on the LayoutParams that ejer9 already has to 100 px. Its picture is
        // ic_tool_8.
        layoutParams.height = 100;

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen opens with the countdown paused, which freezes it at
                // timeRemaining until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // "voz" switches spoken cues on and "pito" switches the end whistle on. A missing key
        // counts as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds per exercise, parsed from the string Dia21.timeSerie. A value that is not a
        // plain integer makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia21.timeSerie);

        ImageView button1 = view.findViewById(R.id.continuar);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh timer is needed because the paused one cancelled itself when it saw
                // isPaused on a tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long newMillis = timeRemaining; // tiempo inicial
                long interval = 100; // intervalo de actualización

                CountDownTimer countDownTimer = new CountDownTimer(newMillis, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left: the full time is duration*1000 ms, so
                            // dividing by duration*10 yields 0-100. For duration 20, 20000/200 =
                            // 100 at the start and 5000/200 = 25 with five seconds left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // While paused or left, the tick skips the views and cancels this
                            // timer, so timeRemaining keeps its last unpaused value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // The resume cue is queued only when "voz" is on. ttsManager is built later in
                // onCreateView, so it is present before any click can arrive.
                if (sharedPref.getBoolean("voz", true)) {
                    String c = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(c);
                }
            }
        });

        ImageView button2 = view.findViewById(R.id.pausa);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String c = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(c);
                }
                // The live timer sees this on its next tick, within about 100 ms, and stops there.
                isPaused = true;
            }
        });

        ImageView button3 = view.findViewById(R.id.left);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so that this fragment's countdown cancels itself on its
                // next tick once the screen is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String campanaBreak = getResources().getString(R.string.pausa);
                    // The left arrow speaks the pausa text together with the name of this
                    // exercise.
                    String text = ejercicio;
                    ttsManager.initQueue(campanaBreak + text);
                }

                // Replaces this screen with a new P9.
                Fragment fragment = new P9();
                loadFragment(fragment);
            }
        });

        ImageView button4 = view.findViewById(R.id.right);
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shuts down like the left arrow, then announces ejercicioNext and shows P10, as
                // the end of the countdown also does.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String campanaBreak = getResources().getString(R.string.pausa);
                    String text = ejercicioNext;
                    ttsManager.initQueue(campanaBreak + text);
                }
                Fragment fragment = new P10();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees, so the bar is drawn from the opposite end as its value falls toward
        // 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are wired but still inside onCreateView, so no click can
        // reach a null ttsManager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The full length in ms; 20 seconds gives 20000. The bar and the timer text are looked up
        // above because the first tick writes to them.
        long millis = duration * 1000;
        long interval = 100; // intervalo de actualización

        CountDownTimer countDownTimer = new CountDownTimer(millis, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled ) {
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

        countDownTimer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif. A paused countdown waits for the continue button.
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
        // Leaving the screen, for example for DetailActCls, pauses the countdown the same way the
        // pause button does.
        isPaused = true;
    }
    /**
     * Ends the exercise. The bar is set to 0 because the last tick may leave it above 0. The
     * whistle plays if "pito" is on, the pausa text and the next exercise's name are spoken if
     * "voz" is on, and a new P10 replaces this screen.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String campanaBreak = getResources().getString(R.string.pausa);
            String text = ejercicioNext;
            ttsManager.initQueue(campanaBreak + text);
        }

        Fragment fragment = new P10();
        loadFragment(fragment);
    }
    /**
     * Puts the given fragment into content_main of the host activity with replace and adds no back
     * stack entry. getActivity() must be non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
