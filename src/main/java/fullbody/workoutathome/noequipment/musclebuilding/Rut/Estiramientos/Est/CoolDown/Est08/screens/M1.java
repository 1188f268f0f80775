/*
 * Runs the first exercise of a timed cool-down stretch sequence. It shows the exercise title and
 * GIF, counts down a number of seconds read from CoolEnt08.timeSerie, and then replaces itself
 * with the P2 fragment. Two flags, isPaused and isCanceled, are shared by every button handler and
 * lifecycle callback. A running countdown checks them on each 100 ms tick and cancels itself when
 * either is set, while timeRemaining keeps the last ticked value so the continue button can start
 * a fresh countdown from there. Spoken cues and a whistle depend on the "voz" and "pito"
 * preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.screens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.CoolEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.p.P2;

public class M1 extends Fragment {
    private TextView textView;

    String ejercicio;
    String ejercicioNext;

    String desc;
    String gif;

    String video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last tick that updated the views, zero until one has run; the
     * continue handler builds its new countdown from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //EJERCICIO 1

        ejercicio = CoolEnt08.ejercicio01;
        desc = CoolEnt08.desc01;
        gif = CoolEnt08.gif01;
        video = CoolEnt08.video01;

        ejercicioNext = CoolEnt08.ejercicio02;

        TextView textViewTitle = view.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies are what the info listener captures and sends, holding the values read when
        // the view was created.
        String titulo01 = ejercicio;
        String desc01 = desc;
        String gif01 = gif;
        String video01 = video;

        /* ========== IMAGEN ===========*/
        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        /* ========== IMAGEN ===========*/

        LinearLayout info = view.findViewById(R.id.info);
        // Setting isPaused makes the running countdown cancel on its next tick while the detail
        // screen is open; the user resumes with the continue button on return.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.stopAnimation();
                isPaused = true;

                Intent infoEjercicio01 = new Intent(getContext(), DetailActCls.class);
                infoEjercicio01.putExtra("titulo", titulo01);
                infoEjercicio01.putExtra("desc", desc01);
                infoEjercicio01.putExtra("gif", gif01);
                infoEjercicio01.putExtra("video", video01);
                startActivity(infoEjercicio01);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The value is a whole number of seconds; parseInt throws NumberFormatException if
        // timeSerie is not an integer string.
        duration = Integer.parseInt(CoolEnt08.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resuming starts a new countdown from timeRemaining rather than restarting a
                // stopped one, because a paused countdown has already cancelled itself.
                CountDownTimer countDown = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a percentage: with a duration of 30 s and 15000 ms left, 15000
                            // / (30 * 10) = 50. The bar therefore falls from 100 at the start
                            // toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };


                countDown.start();

                // Speech is skipped only when "voz" has been stored as false; a missing key counts
                // as on.
                if (sharedPref.getBoolean("voz", true)) {


                    String say = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(say);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {


                    String say = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(say);
                }
                isPaused = true;


            }
        });

        // The left button does exactly what the pause button does.
        ImageView pauseForwardButton = view.findViewById(R.id.left);
        pauseForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {


                    String say = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(say);
                }
                isPaused = true;
            }
        });

        ImageView skipForwardButton = view.findViewById(R.id.right);
        skipForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the old countdown cancels on its next tick instead of
                // writing to views of a fragment being replaced.
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {

                    String say = getResources().getString(R.string.pausa);
                    String nextExe = ejercicioNext;
                    ttsManager.initQueue(say + nextExe);
                }

                // Skipping goes straight to P2 without the whistle that a natural finish plays.
                loadFragment(new P2());

            }
        });

        // These lookups and the TTS setup come before the first countdown starts, since onTick
        // writes to textView and progressBar. The click handlers only run later, so ttsManager is
        // set by the time they speak.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The multiplication is done in int before widening to long, so 30 seconds gives 30000 ms.
        long millisInFuture = duration * 1000;



        // A duplicate of the resume timer's logic, started at the full duration when the view is
        // created.
        CountDownTimer countDown = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }
            }


            public void onFinish() {
                onCountdownFinish();
            }
        };


        countDown.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();

    }

    /**
     * Leaving the foreground pauses the countdown through the shared flag, so it does not resume
     * by itself when the fragment returns.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;

    }

    /**
     * The bar is set to 0 explicitly because the last tick, up to 100 ms before the end, can leave
     * it at a small nonzero value.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            // The announcement joins the pause phrase and the next exercise's name with no
            // separator.
            String say = getResources().getString(R.string.pausa);
            String nextExe = ejercicioNext;

            ttsManager.initQueue(say + nextExe);

        }

        loadFragment(new P2());

    }


    /**
     * Replaces whatever occupies the activity's content_main container; it needs the fragment to
     * be attached, since getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
