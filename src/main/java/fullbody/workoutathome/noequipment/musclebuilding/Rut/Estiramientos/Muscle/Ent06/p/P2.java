/*
 * Runs the rest countdown shown before the second exercise of this routine. It reads that
 * exercise's name, description, GIF and video, and the pause length, from static fields of M06Act
 * when the view is built. A CountDownTimer ticking every 100 ms updates the seconds label and
 * progress bar and saves the time left in timeRemaining. The pause button, the info panel and
 * onPause stop it by setting isPaused, and the continue button starts a fresh timer from
 * timeRemaining. When a timer runs out, or the user taps left or right, loadFragment swaps the
 * main container to M1 or M2.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.fragments.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.w.M2;

public class P2 extends Fragment {

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Checked on every tick; once true, the running timer cancels itself at its next tick, so a
     * pause takes effect within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the pause, saved on each tick so continue can resume from it; it stays
     * 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Pause length in whole seconds, used both for the timer length and as the progress divisor.
     */
    private int duration;

    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when the user goes back.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public View onCreateView(LayoutInflater inflater, final ViewGroup group, Bundle bundle) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, group, false);

        // The statics are copied once here, so later changes to M06Act's fields do not reach this
        // screen.
        ejercicio0Name = M06Act.ejercicio01;
        ejercicioName = M06Act.ejercicio02;
        ejercicioDesc = M06Act.desc02;
        ejercicioGif = M06Act.gif02;
        ejercicioVideo = M06Act.video02;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //ejercicios actual
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the second step icon red to mark this exercise's place in the routine.
        ImageView ejer = v.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // LayoutParams heights are in pixels, so this is 100 px on every screen density; it is set
        // before the view is first laid out.
        layoutParams.height =  100;

        // Final copies so the anonymous listener below can capture them.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, vid = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // Opening the detail screen pauses the countdown, and nothing resumes it on
                // return; the user must tap continue.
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

        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(M06Act.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated so the bar is drawn mirrored as it drains.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 30 s pause gives 30000 ms.
        final long timerDuration = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts are on by default when the voz preference was never saved.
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
                // Both flags are set so the running timer cancels itself on its next tick instead
                // of ticking on after this fragment is replaced.
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {

                    // Going back announces the previous exercise before M1 is shown.
                    String textToShow = ejercicio0Name;
                    ttsManager.initQueue(textToShow);
                }

                loadFragment(new M1());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {

                    // Skipping ahead announces the exercise that is about to start.
                    String textToShow = ejercicioName;
                    ttsManager.initQueue(textToShow);
                }

                loadFragment(new M2());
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

                // Resumes from the saved timeRemaining so the label and bar pick up where they
                // stopped; unlike the first timer, its onFinish plays no whistle or voice and goes
                // straight to M2.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the pause still left: with duration 30, 15000 ms left
                            // gives 15000 / 300 = 50, and the full 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {

                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created, with no user action.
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

                // The whistle, like the voice, is on by default when the pito preference is unset.
                if(sharedPref.getBoolean("pito",true)) {

                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)) {

                    String textToShow = ejercicioName;
                    ttsManager.initQueue(textToShow);
                }

                progressBar.setProgress(0);

                loadFragment(new M2());
            }

        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible and restarts only the GIF; the countdown
        // stays paused.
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
        // Leaving the foreground stops the countdown at its next tick, and coming back does not
        // restart it.
        isPaused = true;
    }

    /**
     * Replaces whatever is in R.id.content_main with the given fragment; the fragment must still
     * be attached, because this goes through getActivity().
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
