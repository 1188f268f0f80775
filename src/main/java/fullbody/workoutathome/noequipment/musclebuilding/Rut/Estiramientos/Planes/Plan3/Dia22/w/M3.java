/*
 * Drives the timed screen for the third Dia22 exercise. It takes the name, description, gif and
 * video of exercise 03, plus the name of exercise 04, from Dia22's static fields, then counts down
 * Dia22.timeSerie seconds on a timer label and a flipped progress bar. Buttons and lifecycle
 * callbacks only set isPaused or isCanceled, and the live timer cancels itself when it sees them
 * on a tick. Continue then starts a fresh timer from timeRemaining. When the countdown ends, or
 * right is pressed, P4 replaces this screen; left loads P3. Spoken cues depend on "voz" and the
 * whistle on "pito", both true by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.p.P4;

/* ===============================
  =============    D22    =============
  ================================*/
public class M3 extends Fragment {




    /**
     * Exercise animation, running while the screen is visible and unpaused.
     */
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per countdown, taken from Dia22.timeSerie; onTick divides by duration*10, so it must
     * be above zero.
     */
    private int duration;
    /**
     * Set from Dia22's 03 fields; ejercicioNext is exercise 04's name, which is announced before
     * P4 loads.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private SharedPreferences sharedPref;

    /**
     * Created after every listener is registered; listeners fire only after onCreateView returns,
     * when it is already set.
     */
    private TTSManager ttsManager = null;

    /**
     * Any timer alive checks this each tick and cancels itself once it is true.
     */
    private boolean isPaused = false;

    /**
     * Only left and right set this; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last unpaused tick; continue resumes from it, and it
     * reads 0 before any tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        //para cargar datos de los ejercicios:
        ejercicio = Dia22.ejercicio03;
        desc = Dia22.desc03;
        gif = Dia22.gif03;
        video = Dia22.video03;
        // Exercise 04's name pairs with P4, the fragment loaded by right and by onCountdownFinish.
        ejercicioNext = Dia22.ejercicio04;


        //ejer name
        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Reference the GifImageView using findViewById
        gifImageView = view.findViewById(R.id.gifImageView);
        // Use Glide to load the GIF into the GifImageView
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        //pa el cambio de activ
        final String titu = ejercicio;
        // The info lambda captures these final snapshots of the exercise fields.
        final String des = desc;
        final String g = gif;
        final String v = video;
        //descripcio img
        final ImageView ejer = view.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // The height is in raw pixels, so the ejer3 slot is 100 px on every density.
        ejer.getLayoutParams().height = 100;

        //info
        LinearLayout info = view.findViewById(R.id.info);
        // Info halts the gif and timer before opening details; continue restarts them afterwards.
        info.setOnClickListener(v1 -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            //agregar datos:
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            // The extras use the keys "titulo", "desc", "gif" and "video".
            intent.putExtra("video", v);

            startActivity(intent);
        });

        // Obtenemos una referencia a las preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //---------------------------------------------
        String num_rep = Dia22.timeSerie; //argument to CDT
        // A value such as "45" gives a 45 s countdown; a non-integer string makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(num_rep);
        //---------------------------------------

        // Obtienes una referencia a ImageView
        ImageView continuar = view.findViewById(R.id.continuar);
        // Continue makes a new timer of timeRemaining ms, e.g. 8,300 ms if paused there, and
        // clears both flags so it runs.
        continuar.setOnClickListener(v1 -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // Its tick body mirrors the first timer below; keep them matching.
            CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long l) {
                    if (!isPaused && !isCanceled) {
                        //timeCountDown
                        textView.setText(String.valueOf(l / 1000));
                        // Calculate the progress
                        int progress = (int)(l / (duration * 10));
                        // l/(duration*10) scales remaining time to 100..0: duration 45 at 45000 ms
                        // gives 100, and at 9000 ms gives 20.
                        progressBar.setProgress(progress);
                        timeRemaining = l;
                    } else {
                        // The timer has been canceled
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    // A resumed run ends through the same method as the first run, so it also
                    // leads to P4.
                    onCountdownFinish();
                }
            };

            // Start the timer and progress bar
            countDownTimer.start();

            // The spoken cue is skipped only if "voz" is stored as false.
            if (sharedPref.getBoolean("voz", true)) {
                String greeting = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(greeting);
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        // Only the gif is stopped here; the timer cancels itself on its next tick after isPaused
        // is set.
        pausa.setOnClickListener(v1 -> {
            //pause gfi
            gifImageView.stopAnimation();

            if (sharedPref.getBoolean("voz", true)) {
                String greeting = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(greeting);
            }
            isPaused = true;
        });

        //btn_left
        ImageView left = view.findViewById(R.id.left);
        // Left cancels the timer, speaks this exercise's name and loads P3.
        left.setOnClickListener(v12 -> {
            isPaused = true;
            isCanceled = true;
            // para voz
            if (sharedPref.getBoolean("voz", true)) {
                String greeting = getResources().getString(R.string.pausa);

                String ex_name = ejercicio;
                // The name is appended directly after the pausa string.
                ttsManager.initQueue(greeting + ex_name);
            }
            //cur ejer
            loadFragment(new P3());
        });

        //btn_right
        ImageView right = view.findViewById(R.id.right);
        // Right cancels the timer, speaks exercise 04's name and loads P4, the same place a
        // finished countdown goes.
        right.setOnClickListener(v13 -> {
            isPaused = true;
            isCanceled = true;
            // para voz
            if (sharedPref.getBoolean("voz", true)) {
                String greeting = getResources().getString(R.string.pausa);

                String ex_name = ejercicioNext;
                ttsManager.initQueue(greeting + ex_name);
            }
            //next ejer
            loadFragment(new P4());
        });

        //counter
        progressBar = view.findViewById(R.id.progressBar);
        // Rotar la progreesBar de lado y lado
        progressBar.setRotation(180);
        // The progress bar was flipped 180 degrees just above, so it empties toward the opposite
        // side.
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, 45 s becomes 45000 ms.
        long durationMillis = duration * 1000;
        // The first run begins as soon as the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    //timeCountDown
                    textView.setText(String.valueOf(l / 1000));
                    // Calculate the progress
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    // Paused ticks never reach this line, so the saved value is the last count
                    // shown.
                    timeRemaining = l;
                } else {
                    // The timer has been canceled
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Start the timer and progress bar
        countDownTimer.start();


        return view;
    }




    @Override
    public void onStart() {
        // The gif resumes on becoming visible, while the timer waits for continue.
        super.onStart();
        // Start the GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the GIF animation
        gifImageView.stopAnimation();
        // Going into the background stops the timer on its next tick; only continue restarts it.
        isPaused = true;
    }

    /**
     * The end of either timer lands here: it resets the bar, optionally whistles and announces
     * exercise 04, then loads P4.
     */
    private void onCountdownFinish() {
        // Reset the progress bar
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // The whistle plays unless "pito" is stored as false.
            SoundPool.playWhistle(getContext());
        }
        // para voz
        if (sharedPref.getBoolean("voz", true)) {
            String greeting = getResources().getString(R.string.pausa);

            String ex_name = ejercicioNext;
            ttsManager.initQueue(greeting + ex_name);
        }
        //f_finish
        loadFragment(new P4());
    }



    //loadFragment
    public void loadFragment(Fragment fragment) {
        // getActivity() is null if the fragment is detached, so call this only while attached.
        FragmentManager fr = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fr.beginTransaction();
        // The replacement is not added to the back stack.
        ft.replace(R.id.content_main, fragment);
        // The commit runs later, not during this call.
        ft.commit();
    }



}
