/*
 * Runs the rest countdown shown before the third exercise of this routine. It reads that
 * exercise's name, description, GIF and video, and the pause length, from static fields of M06Act
 * when the view is built. A CountDownTimer ticking every 100 ms updates the seconds label and
 * progress bar and stores the time left in timeRemaining. The pause button, the info panel and
 * onPause stop it through isPaused, and the continue button starts a new timer from timeRemaining.
 * When a timer runs out, or the user taps left or right, loadFragment moves the main container to
 * M2 or M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.M06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.w.M3;

public class P3 extends Fragment {

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Read on every tick; once set, the active timer cancels itself on its next tick, so a pause
     * lands within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the pause, written on each tick so continue can resume from it; it is 0
     * until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Pause length in whole seconds, used for the timer length and as the progress divisor.
     */
    private int duration;

    /**
     * ejercicio0Name is the second exercise's name, spoken when the user steps back.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public View onCreateView(LayoutInflater inflater, final ViewGroup group, Bundle bundle) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, group, false);

        // Copied once at view creation, so later changes to M06Act's statics are not seen here.
        ejercicio0Name = M06Act.ejercicio02;
        ejercicioName = M06Act.ejercicio03;
        ejercicioDesc = M06Act.desc03;
        ejercicioGif = M06Act.gif03;
        ejercicioVideo = M06Act.video03;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //ejercicios actual
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the third step icon red to mark where the user is in the routine.
        ImageView ejer = v.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // This height is in pixels, so it is 100 px on any density; it is applied before the first
        // layout pass.
        layoutParams.height =  100;

        // Final copies for capture by the anonymous listener.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, vid = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // Viewing details pauses the countdown, and returning does not resume it; continue
                // must be tapped.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timePause is a plain integer string.
        duration = Integer.parseInt(M06Act.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated so the bar drains in mirrored form.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 20 s pause gives 20000 ms.
        final long timerDuration = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts stay on when the voz preference has never been saved.
                if(sharedPref.getBoolean("voz",true)) {

                    String textToShow = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToShow);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                isPaused = true;
                // Both flags make the active timer cancel itself at its next tick rather than run
                // on after the fragment is swapped out.
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {

                    // Stepping back announces the second exercise before M2 loads.
                    String textToShow = ejercicio0Name;
                    ttsManager.initQueue(textToShow);
                }

                loadFragment(new M2());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {

                    // Skipping forward announces the exercise about to begin.
                    String textToShow = ejercicioName;
                    ttsManager.initQueue(textToShow);
                }

                loadFragment(new M3());
            }
        });

        ImageView la = v.findViewById(R.id.continuar);
        la.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                if(sharedPref.getBoolean("voz",true)) {

                    String textToShow = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToShow);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from the stored timeRemaining, so the label and bar continue where they
                // stopped; its onFinish goes straight to M3 without the whistle or voice of the
                // first timer.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the pause left: with duration 20, 10000 ms left gives
                            // 10000 / 200 = 50, and the full 20000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {

                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // The first countdown begins as soon as the view is built.
        new CountDownTimer(timerDuration, 100) {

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

                // The whistle is also on by default when pito is unset.
                if(sharedPref.getBoolean("pito",true)) {

                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)) {

                    String textToShow = ejercicioName;
                    ttsManager.initQueue(textToShow);
                }

                progressBar.setProgress(0);

                loadFragment(new M3());
            }

        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs whenever the fragment becomes visible and restarts only the GIF, never the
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
        // Leaving the foreground halts the countdown at its next tick; coming back leaves it
        // halted.
        isPaused = true;
    }

    /**
     * Puts the given fragment into R.id.content_main in place of the current one; the fragment
     * must still be attached, since this relies on getActivity().
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the main content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
