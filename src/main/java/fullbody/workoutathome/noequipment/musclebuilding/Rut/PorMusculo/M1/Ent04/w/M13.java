/*
 * Runs one timed exercise screen: it takes exercise 13's name, description, GIF and video, plus
 * exercise 14's name, from static fields of M1_4Activity, shows them, and counts down
 * M1_4Activity.timeSerie seconds. Every timer it starts reads the shared isPaused and isCanceled
 * flags, and cancels itself on a tick that finds either one set. The continue button then starts a
 * new timer from timeRemaining. When the count ends, or the right button is pressed, P14 replaces
 * this fragment in content_main; the left button loads P13 instead. Voice cues and the whistle
 * follow the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.M1_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.p.P14;

public class M13 extends Fragment {

    String ejercicio, desc, gif, ejercicioNext;
    String video;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Shared by every timer this fragment starts: a tick that finds it true cancels that timer
     * instead of updating the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the views; continue restarts from here, so
     * it is still 0 if no such tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View viewLyric = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //SET VARIABLES

        ejercicio = M1_4Activity.ejercicio13;
        desc = M1_4Activity.desc13;
        gif = M1_4Activity.gif13;
        video = M1_4Activity.video13;
        // Only the next exercise's name is kept, for the cue spoken when this screen hands over to
        // P14.
        ejercicioNext = M1_4Activity.ejercicio14;

        //SET VIEWS

        ((TextView) viewLyric.findViewById(R.id.titulo)).setText(ejercicio);

        //LOAD GIF

        gifImageView = viewLyric.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        //INFO

        String tituloInfo = ejercicio;
        String descInfo = desc;
        // The info listener captures these locals; the local gif and video shadow the fields for
        // the rest of this method.
        String gif = this.gif;
        String video = this.video;

        // Marks this exercise's slot, ejer13, in the shared layout; the 100 px height is set
        // before the view is first laid out, so that layout uses it.
        ImageView mediaPause = viewLyric.findViewById(R.id.ejer13);
        mediaPause.setImageResource(R.drawable.ic_tool_8);
        mediaPause.getLayoutParams().height = 100;

        LinearLayout myDroidName = viewLyric.findViewById(R.id.info);
        // Leaving for the details screen pauses the set: the running timer cancels on its next
        // tick, and timeRemaining keeps the point to resume from.
        myDroidName.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", tituloInfo);
                i.putExtra("desc", descInfo);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        //SETTINGS

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        //SET PROGRESSBAR

        duration = Integer.parseInt(M1_4Activity.timeSerie);

        //CONTINUAR

        ImageView mediaPlay = viewLyric.findViewById(R.id.continuar);
        // Clears both flags and starts a fresh timer from timeRemaining; with duration 30, a pause
        // at 12,345 ms left resumes with the display at 12 and the bar at 41.
        mediaPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.startAnimation();

                // Reset the isPaused flag
                isPaused = false;
                isCanceled = false;
                // Resume the countdown timer
                long timeRemainingResume = timeRemaining;
                new CountDownTimer(timeRemainingResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms over duration*10 gives a percentage of the set: with
                            // duration 30 the divisor is 300, so 30,000 ms gives 100, 15,000 gives
                            // 50, and anything under 300 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // No timer is kept in a field, so each one stops itself here once a
                            // flag is set.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Handle the timer finished action
                        onCountdownFinish();
                    }
                }.start();

                // An unset "voz" preference reads as true, so cues play unless the user turns them
                // off.
                Boolean chkBox = sharedPref.getBoolean("voz", true);
                if (chkBox) {
                    String textContinue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textContinue);
                }
            }
        });

        //PAUSAR

        ImageView mediaPause1 = viewLyric.findViewById(R.id.pausa);
        // Only raises the flag; the running timer stops on its next tick, and timeRemaining keeps
        // the last time shown.
        mediaPause1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();
                Boolean chkBox = sharedPref.getBoolean("voz", true);
                if (chkBox) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);

                }
                isPaused = true;
            }
        });

        //REPETIR

        ImageView mediaPlay1 = viewLyric.findViewById(R.id.left);
        // Both flags are set so the running timer cancels itself once P13 replaces this screen;
        // the cue names the current exercise.
        mediaPlay1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Boolean chkBox = sharedPref.getBoolean("voz", true);
                if (chkBox) {
                    String text = getResources().getString(R.string.pausa);
                    String textPause1 = ejercicio;
                    ttsManager.initQueue(text + textPause1);
                }

                loadFragment(new P13());
            }
        });

        //SIGUIENTE

        ImageView mediaRepitir = viewLyric.findViewById(R.id.right);
        // Same hand-off as the end of the count, but without the whistle.
        mediaRepitir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Boolean chkBox = sharedPref.getBoolean("voz", true);
                if (chkBox) {
                    String text = getResources().getString(R.string.pausa);
                    String textPause1 = ejercicioNext;
                    ttsManager.initQueue(text + textPause1);
                }

                loadFragment(new P14());
            }
        });

        // The first timer below uses these views in onTick, so they are found before it starts.
        progressBar = viewLyric.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar shrinks toward the opposite end as the value falls.
        progressBar.setRotation(180);
        textView = viewLyric.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        //START TIMER

        long durationMillis = duration * 1000; // Convert duration to milliseconds
        new CountDownTimer(durationMillis, 100) { // Update UI every 100ms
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
                // Handle the timer finished action
                onCountdownFinish();
            }
        }.start();

        return viewLyric;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a timer stopped by onPause stays stopped until continue is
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
        gifImageView.stopAnimation();
        // Setting the flag makes a running timer cancel on its next tick when the screen leaves
        // the foreground.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Perform actions when the countdown timer finishes

        Boolean chkBox = sharedPref.getBoolean("pito", true);
        // The whistle plays unless "pito" is set to false; it defaults to true.
        if(chkBox)
            SoundPool.playWhistle(this.getContext());

        Boolean chkBoxB = sharedPref.getBoolean("voz", true);
        if (chkBoxB) {
            String text = getResources().getString(R.string.pausa);
            String textPause1 = ejercicioNext;
            ttsManager.initQueue(text + textPause1);

        }
        loadFragment(new P14());
    }

    /**
     * Swaps the given fragment into content_main without adding the transaction to the back stack;
     * commit schedules the change rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        // Get the FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Replace the current fragment with the new fragment
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Commit the transaction
        fragmentTransaction.commit();
    }
}
