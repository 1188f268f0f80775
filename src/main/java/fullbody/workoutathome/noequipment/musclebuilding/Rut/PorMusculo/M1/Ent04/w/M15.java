/*
 * Runs the last timed exercise, number 15, whose name, description, GIF and video come from static
 * fields of M1_4Activity, and counts down M1_4Activity.timeSerie seconds. The shared isPaused and
 * isCanceled flags stop any running timer on its next tick, and continue starts a new one from
 * timeRemaining. With no next exercise, the right button is hidden. When the count runs out, the
 * screen shows the end text, whistles and speaks if "pito" and "voz" allow, and swaps in MFinal;
 * the left button reloads P15.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.p.P15;

public class M15 extends Fragment {

    /**
     * No next-exercise name is kept, since this screen ends the sequence.
     */
    String ejercicio, desc, gif;
    String video;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last tick that updated the views; continue resumes from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View viewLyric = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //SET VARIABLES

        ejercicio = M1_4Activity.ejercicio15;
        desc = M1_4Activity.desc15;
        gif = M1_4Activity.gif15;
        video = M1_4Activity.video15;

        //SET VIEWS

        ((TextView) viewLyric.findViewById(R.id.titulo)).setText(ejercicio);

        //LOAD GIF

        gifImageView = viewLyric.findViewById(R.id.gifImageView);
        // The gif field still holds M1_4Activity.gif15 here, because the local copy is declared
        // below.
        Glide.with(this).load(gif).into(gifImageView);

        //INFO

        String tituloInfo = ejercicio;
        String descInfo = desc;
        String gif = this.gif;
        // These locals are what the info listener captures, and they shadow the fields for the
        // rest of the method.
        String video = this.video;

        // Marks slot ejer15 with the alternate icon at a height of 100 px, set before the view's
        // first layout.
        ImageView mediaPause = viewLyric.findViewById(R.id.ejer15);
        mediaPause.setImageResource(R.drawable.ic_tool_8);
        mediaPause.getLayoutParams().height = 100;

        LinearLayout myDroidName = viewLyric.findViewById(R.id.info);
        // Pauses the count before opening the details screen; it stays paused after returning
        // until continue is pressed.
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
        // Clears both flags and resumes from timeRemaining: with duration 20, a pause at 7,500 ms
        // left resumes showing 7, with the bar at 37.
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
                            // Duration 20 makes the divisor 200, which maps 20,000 ms to 100 and
                            // 10,000 ms to 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer ends itself here once either flag is set, since no field
                            // refers to it.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Handle the timer finished action
                        onCountdownFinish();
                    }
                }.start();

                Boolean chkBox = sharedPref.getBoolean("voz", true);
                if (chkBox) {
                    String textContinue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textContinue);
                }
            }
        });

        //PAUSAR

        ImageView mediaPause1 = viewLyric.findViewById(R.id.pausa);
        mediaPause1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();
                Boolean chkBox = sharedPref.getBoolean("voz", true);
                if (chkBox) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);

                }
                // Only the flag is raised; the running timer stops on its next tick and keeps the
                // time shown in timeRemaining.
                isPaused = true;
            }
        });

        //REPETIR

        ImageView mediaPlay1 = viewLyric.findViewById(R.id.left);
        mediaPlay1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts exercise 15 over through P15, after flagging the current timer to stop
                // and speaking the exercise's name.
                isPaused = true;
                isCanceled = true;

                Boolean chkBox = sharedPref.getBoolean("voz", true);
                if (chkBox) {
                    String text = getResources().getString(R.string.pausa);
                    String textPause1 = ejercicio;
                    ttsManager.initQueue(text + textPause1);
                }

                loadFragment(new P15());
            }
        });

        //FINAL

        ImageView mediaRepitir = viewLyric.findViewById(R.id.right);
        // GONE also frees the button's space in the layout; the last exercise has no next screen
        // to skip to.
        mediaRepitir.setVisibility(View.GONE);

        // The first timer below writes to these views in onTick, so they are looked up before it
        // starts.
        progressBar = viewLyric.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = viewLyric.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        //START TIMER

        long durationMillis = duration * 1000; // Convert duration to milliseconds
        // Duration 20 gives a first run of 20,000 ms.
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
        // Setting the flag stops a running timer on its next tick once the screen leaves the
        // foreground.
        isPaused = true;
    }

    /**
     * Shows the end text in the timer view and stops the GIF, then whistles and speaks the end
     * string if the preferences allow, and loads MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        // Perform actions when the countdown timer finishes

        Boolean chkBox = sharedPref.getBoolean("pito", true);
        if(chkBox)
            SoundPool.playWhistle(this.getContext());

        Boolean chkBoxB = sharedPref.getBoolean("voz", true);
        if (chkBoxB) {
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);

        }
        loadFragment(new MFinal());
    }

    /**
     * Puts the given fragment into content_main without a back-stack entry; commit schedules the
     * swap to run later.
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
