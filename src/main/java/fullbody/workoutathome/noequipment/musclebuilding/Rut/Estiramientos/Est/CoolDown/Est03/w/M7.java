/*
 * Runs the seventh timed cool-down step: it displays CoolEnt03's slot-07 exercise and counts down
 * CoolEnt03.timeSerie seconds on a mirrored progress bar and a seconds label. The listeners and
 * the tick callback coordinate through isPaused, isCanceled and timeRemaining. A raised flag
 * cancels the running timer at its next tick, and continue builds a new timer from the saved
 * remainder. At the end of the countdown, or on the right arrow, it can whistle and announce slot
 * 08, then swaps in a new P8. The left arrow swaps in a P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.CoolEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.p.P8;

public class M7 extends Fragment {

    String ejercicio, ejercicioNext;
    String desc, video, gif;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per series taken from CoolEnt03.timeSerie; the tick code divides by duration * 10 to
     * get progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause, and cleared only by continue; checked on
     * every tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining ms recorded by the latest tick; 0 before any tick.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 07 feeds this screen and slot 08 the next-exercise announcement; CoolEnt03 must
        // already hold them.
        ejercicio = CoolEnt03.ejercicio07;
        desc = CoolEnt03.desc07;
        gif = CoolEnt03.gif07;
        video = CoolEnt03.video07;
        ejercicioNext = CoolEnt03.ejercicio08;


        //Nombre Ejercicio
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //Gif ejercicio
        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the gif value into the view asynchronously.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies hand the info listener the data as read here.
        final String titulo_ej = ejercicio;
        final String desc_ej = desc;
        final String gif_ej = gif;
        final String video_ej = video;

        //Imagen Ejercicio 7
        ImageView ej1 = (ImageView) v.findViewById(R.id.ejer7);
        ej1.setImageResource(R.drawable.ic_tool_8);
        // changes the height to the specified *pixels*
        ej1.getLayoutParams().height = 100;


        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer cancels on its next tick; after the detail screen closes, only
                // continue restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                // Abrir nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_ej);
                intent.putExtra("desc", desc_ej);
                intent.putExtra("gif", gif_ej);
                intent.putExtra("video", video_ej);
                startActivity(intent);
            }
        });



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException is thrown here if timeSerie is not a plain integer.
        duration = Integer.parseInt(CoolEnt03.timeSerie);

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Start a new timer with the remaining time
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // At duration 40 the divisor is 400: 40000 ms gives 100 and 10000 ms
                            // gives 25.
                            int i = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // The spoken cue depends on "voz", which is true unless saved otherwise.
                if (sharedPref.getBoolean("voz", true)) {
                    String tex = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tex);
                }
            }
        });

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String tex = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tex);
                }

                // The timer reads this flag and cancels at its next tick.
                isPaused = true;

            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Raising both flags ensures the old timer cancels rather than updating a view
                // that is being replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tex = getResources().getString(R.string.pausa);
                    // Speaks the pausa text and this exercise's name, then goes back to P7.
                    tex = tex + ejercicio;
                    ttsManager.initQueue(tex);
                }
                loadFragment(new P7());
            }
        });


        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tex = getResources().getString(R.string.pausa);
                    // Mirrors onCountdownFinish, so skipping ahead and finishing behave the same.
                    tex = tex + ejercicioNext;
                    ttsManager.initQueue(tex);
                }
                loadFragment(new P8());
            }
        });


        // Get reference to the progress bar and text view, and rotate the progress bar
        progressBar = v.findViewById(R.id.progressBar);
        // Rotation makes the fill drain from the opposite side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // Built after the listeners, which is fine because they call it only on click.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Create a new countdown timer
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarting the GIF does not resume a paused countdown.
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
        // A paused fragment keeps its countdown paused until continue is pressed.
        isPaused = true;
    }

    // Method called when the countdown timer finishes
    private void onCountdownFinish() {

        // A final tick can leave e.g. 1 (400 ms left at duration 40), so the bar is cleared here.
        progressBar.setProgress(0);

        // The whistle plays unless "pito" is saved as false.
        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());

        if (sharedPref.getBoolean("voz", true)) {
            String tex = getResources().getString(R.string.pausa);
            tex = tex + ejercicioNext;
            ttsManager.initQueue(tex);
        }


        // Load the next pause fragment
        loadFragment(new P8());
    }

    /**
     * Replaces content_main's fragment without a back-stack entry, so Back does not return here.
     * It needs an attached fragment because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
