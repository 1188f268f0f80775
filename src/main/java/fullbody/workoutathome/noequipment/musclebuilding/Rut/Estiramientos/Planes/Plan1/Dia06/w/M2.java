/*
 * Runs one timed exercise screen for Dia06. It takes the second exercise's name, description,
 * animation and video from static fields of Dia06, plays the animation and counts down
 * Dia06.timeSerie seconds. Each tick updates a seconds label and a progress bar. When the count
 * ends it plays a whistle, speaks the next exercise's name and replaces itself with P3. Timers
 * stop themselves by polling the shared isPaused and isCanceled flags, and the continue button
 * starts a new timer from the saved timeRemaining. The "voz" and "pito" preferences, both true
 * when unset, switch speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.p.P3;

public class M2 extends Fragment {

    /**
     * Stays null until near the end of onCreateView; every use is in a click listener or a timer
     * callback, and those only run after onCreateView has returned.
     */
    private TTSManager ttsManager = null;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Both flags are polled on every tick of whichever timer is running; setting either one makes
     * that timer cancel itself on its next tick, so no timer reference has to be kept.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a tick, in milliseconds (the label divides it by 1000); the
     * continue button starts its new timer from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 02 describes this screen, and slot 03's name is used only for the spoken
        // announcement of what follows.
        ejercicio = Dia06.ejercicio02;
        desc = Dia06.desc02;
        gif = Dia06.gif02;
        video = Dia06.video02;
        ejercicioNext = Dia06.ejercicio03;

        // Final copies captured by the info listener below, holding the values read here.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        TextView text = (TextView) view.findViewById(R.id.titulo);
        text.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Marks this exercise's position (ejer2) with the ic_tool_8 drawable; the height of 100 is
        // in pixels and is set on the existing LayoutParams before the first layout.
        ImageView iconsimg = (ImageView) view.findViewById(R.id.ejer2);
        iconsimg.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams2 = iconsimg.getLayoutParams();
        layoutParams2.height = 100;

        LinearLayout in = (LinearLayout) view.findViewById(R.id.info);
        // Stops the animation and sets isPaused so the countdown halts, then opens DetailActCls
        // with extras keyed "titulo", "desc", "gif" and "video"; the countdown resumes only
        // through the continue button.
        in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // Countdown length in seconds; Integer.parseInt throws NumberFormatException if timeSerie
        // is not a decimal integer, and the view is then never built.
        duration = Integer.parseInt(Dia06.timeSerie);

        final ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Clears both flags and starts a fresh timer from timeRemaining, so the countdown
        // continues from the last tick seen before the pause.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long remainingTime) {
                        // On pause or cancel, timeRemaining keeps its last value for a later
                        // resume.
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(remainingTime / 1000));
                            // Remaining time as a percentage of the full duration
                            int progressMax = (duration * 10);
                            // Worked example: with duration 30, progressMax is 300, so 30000 ms
                            // left gives 100 and 15000 ms left gives 50.
                            int progress = (int) (remainingTime / progressMax);
                            progressBar.setProgress(progress);
                            timeRemaining = remainingTime;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // getBoolean returns true when "voz" was never stored, so speech is on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String continu = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continu);
                }
            }
        });

        final ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        // The running timer sees isPaused on its next tick and cancels itself; the sn_pause
        // message is spoken first when "voz" is on.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        final ImageView izquierda = (ImageView) view.findViewById(R.id.left);
        // Sets both flags so the current timer stops, announces "pausa" plus this screen's own
        // exercise name, then replaces the fragment with P2.
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    ttsManager.initQueue(pausa + next);
                }

                loadFragment(new P2());
            }
        });

        final ImageView derecha = (ImageView) view.findViewById(R.id.right);
        // Same as the left button, but announces ejercicioNext and loads P3, the destination the
        // natural finish also uses.
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(pausa + next);
                }

                loadFragment(new P3());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar fill from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Must be initialised before any initQueue call; the listeners and onCountdownFinish all
        // depend on it.
        ttsManager.init(getContext());

        // The multiplication is done in int and then widened to long; for example, 30 seconds
        // gives 30000 ms.
        long miliDuration = duration * 1000;
        // The first countdown starts as soon as the view is built and ticks every 100 ms; it
        // shares its tick logic with the resume timer above.
        new CountDownTimer(miliDuration, 100) {
            @Override
            public void onTick(long remainingTime) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(remainingTime / 1000));
                    // Remaining time as a percentage of the full duration
                    int progressMax = (duration * 10);
                    int progress = (int) (remainingTime / progressMax);
                    progressBar.setProgress(progress);
                    timeRemaining = remainingTime;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a timer stopped by onPause stays stopped until continue is
        // pressed.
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
        // Setting isPaused here makes the countdown halt on its next tick whenever the screen
        // loses focus.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Shared end point for both the first timer and any resumed timer: it empties the bar,
     * whistles if "pito" is set (true when unset), speaks "pausa" plus the next name, and moves on
     * to P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(pausa + next);
        }

        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to still be attached, because getActivity() is called here; it
        // replaces whatever occupies content_main and commits the transaction.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
