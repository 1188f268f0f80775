/*
 * Shows a rest countdown before the exercise held in CoolEnt06.ejercicio14, with its title and
 * GIF, and a link to a detail screen. onCreateView reads the exercise data and
 * CoolEnt06.timePause, wires the buttons, and starts a countdown that drives the timer text and
 * progress bar. When the countdown finishes, it can whistle and speak the exercise name, then it
 * swaps in M14. Pausing works through the shared isPaused and isCanceled flags. A running
 * countdown cancels itself on its next tick when either is set, and timeRemaining keeps its last
 * value so the continue button can start a fresh countdown from it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.CoolEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.w.M14;

public class P14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;


    String ejercicioName;
    /**
     * Name of the preceding exercise (CoolEnt06.ejercicio13), spoken by the left button before
     * going back to M13.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Rest length in whole seconds from CoolEnt06.timePause; a non-numeric string makes
     * Integer.parseInt throw NumberFormatException while the view is built.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and navigation buttons and by onPause, and cleared only by the
     * continue button; each countdown tick checks it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which also leave this fragment, so a running
     * countdown stops on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, which is where the continue button resumes;
     * it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        ejercicio0Name = CoolEnt06.ejercicio13;
        ejercicioName = CoolEnt06.ejercicio14;
        ejercicioDesc = CoolEnt06.desc14;
        ejercicioGif = CoolEnt06.gif14;
        ejercicioVideo = CoolEnt06.video14;

        final TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints this step's own icon, ejer14, with color_rojo_dark and sets its layout height to
        // 100 pixels.
        final ImageView ejer = v.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;
        // Final copies so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;


        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Freezes the GIF and the countdown while the detail screen is open; onStart
                // restarts the GIF on return, but the countdown resumes only through the continue
                // button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });


        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(CoolEnt06.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains from the opposite side as the progress falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total rest in milliseconds; for example, a timePause of "10" gives a duration of 10 and
        // pAUSE = 10000.
        final long pAUSE = duration * 1000;


        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only stops the GIF and sets the flag; the countdown cancels itself at its next
                // tick, and timeRemaining keeps the value from the tick before.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });


        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting both flags stops the running countdown on its next tick, so it does not
                // keep updating views after the replacement.
                isPaused = true;
                isCanceled = true;

                // Spoken only when the "voz" preference is on, which is also the result when the
                // key is unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M13();
                loadFragment(fragment);

            }
        });

        final ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Skips the rest of the pause; the name spoken is that of the exercise this rest
                // leads into.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        });


        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from timeRemaining rather than the full pause; on finish it goes
                // straight to M14, without the whistle or spoken name of the first countdown.
                new CountDownTimer(timeRemaining,100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percentage of rest left: with duration 10, 7500 ms gives 7500 / (10
                            // * 10) = 75.
                            int mProgress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(mProgress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        Fragment fragment = new M14();
                        loadFragment(fragment);

                    }

                }.start();
            }
        });

        // First countdown over the full pause, started as soon as the view is built.
        new CountDownTimer(pAUSE,100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 7500 ms shows 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int mProgress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(mProgress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // The whistle and the spoken name each depend on their own key, "pito" and "voz",
                // and both default to on.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M14();
                loadFragment(fragment);

            }

        }.start();



        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, but does not restart the
        // countdown.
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
        // Leaving the screen also pauses the countdown, so the user must resume it with the
        // continue button.
        isPaused = true;
    }

    /**
     * Replaces whatever fills the host activity's content_main container; getActivity() must
     * return an attached activity when this is called.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
