/*
 * Runs the final timed exercise screen. onCreateView reads entry 15's name, description, gif and
 * video from static Dia11 fields and counts down Dia11.timeSerie seconds. The info, pause,
 * continue and left-arrow handlers, onPause and the running timer share isPaused, isCanceled and
 * timeRemaining. A timer cancels itself at its next tick once a flag is raised, and continue
 * starts a new timer from the remainder. There is no next exercise: the right arrow is hidden, and
 * reaching zero shows and speaks the end text, then loads a new MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.exercises.MFinal;

public class M15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;

    /**
     * Raised by pause, info, the left arrow and onPause. Only continue lowers it, so the count
     * does not restart on its own.
     */
    private boolean isPaused = false;
    /**
     * Seconds from Dia11.timeSerie. It sets the timer length and is the divisor for progress.
     */
    private int duration;

    private SharedPreferences sharedPref;
    /**
     * Raised only by the left arrow, so the timer stops rather than writing to views of a replaced
     * fragment. Continue lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Written on each live tick. Continue restarts from it.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    /**
     * Copied from Dia11 in onCreateView. Unlike the earlier screens, no next exercise name is
     * kept.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Suffix 15 selects this exercise's entries.
        ejercicio = Dia11.ejercicio15;
        desc = Dia11.desc15;
        gif = Dia11.gif15;
        video = Dia11.video15;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif. onStart, onStop, onPause, the buttons and onCountdownFinish start
        // or stop its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final copies the info listener can capture.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer = rootView.findViewById(R.id.ejer15);
        int id = R.drawable.ic_tool_8;
        ejer.setImageResource(id);
        // LayoutParams height is in pixels, so the icon is 100 px tall regardless of density.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the gif and raises isPaused before the detail screen opens, so the timer
                // cancels at its next tick with timeRemaining preserved.
                gifImageView.stopAnimation();

                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        // Holds the "voz" and "pito" flags, both treated as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // parseInt throws NumberFormatException when timeSerie is not a plain integer.
        duration = Integer.parseInt(Dia11.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false; // reset variable
                isCanceled = false; // reset variable

                // Read before starting, since the new timer overwrites timeRemaining on each tick.
                long timeRemainingCopy = timeRemaining;

                // The previous timer is not resumed. A new one counts down the saved remainder at
                // a 100 ms step.
                new CountDownTimer(timeRemainingCopy, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused&&!isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // A 0 to 100 share of time left. With duration 30, 6000 ms left yields
                            // 6000 / 300 = 20, truncated toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));


                            progressBar.setProgress(progress);
                            // Keeps the latest remainder for a later continue.
                            timeRemaining = millisUntilFinished;
                        }
                        else {

                            // A raised flag ends this timer. Only continue creates another.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        onCountdownFinish();
                    }
                }.start();

                // Spoken when "voz" is on. ttsManager is assigned later in this method, before any
                // click can be delivered.
                if (sharedPref.getBoolean("voz", true)) {
                    String startText = getResources().getString(R.string.sn_weiter);;
                    ttsManager.initQueue(startText);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaText);
                }

                // Only the flag changes. The timer sees it on its next tick and cancels, keeping
                // timeRemaining.
                isPaused = true;

            }
        });

        ImageView anterior = rootView.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Both flags go up first, so the running timer stops at its next tick instead of
                // updating a replaced fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String cont = ejercicio;
                    // The spoken cue is the pausa string joined directly to this exercise's name.
                    ttsManager.initQueue(pauseText + cont);
                }
                // The left arrow loads a new P15.
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        ImageView siguiente = rootView.findViewById(R.id.right);
        // Hidden because this is the last exercise. GONE also frees its space in the layout.
        siguiente.setVisibility(View.GONE);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned half a turn so the bar drains from the other end as progress falls.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);

        // voice
        ttsManager = new TTSManager();
        // Every use of ttsManager is in a click or timer callback, so creating it here, after the
        // listeners, is early enough.
        ttsManager.init(getContext());

        //timer
        long durationMillis = duration * 1000;
        // Started with duration * 1000 ms. For a timeSerie of 30 that is 30000 ms, so the text
        // starts at 30 and progress at 30000 / 300 = 100.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused&&!isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif. A paused countdown still waits for continue.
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
        // timeRemaining is kept, and only continue resumes counting.
        isPaused = true; // Make sure the timer is stopped during pause.

    }

    /**
     * Closes the set. It empties the bar, puts the end string in the timer text and freezes the
     * gif. It whistles if "pito" is on, speaks only the end string if "voz" is on, and then loads
     * a new MFinal.
     */
    private void onCountdownFinish() {
        // This is called when the timer reach zero.
        progressBar.setProgress(0);
        // The timer text shows the end string instead of a number of seconds.
        textView.setText(R.string.end);

        // Stops the gif here, since no further exercise screen follows that would replace it with
        // its own.
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            // No next exercise name is appended, unlike the earlier screens' cue.
            String pauseText = getResources().getString(R.string.end);

            ttsManager.initQueue(pauseText);
        }

        // The countdown's finish leads only to MFinal, because the right arrow is hidden.
        Fragment nextFragment = new MFinal();
        loadFragment(nextFragment);
    }


    /**
     * Replaces whatever is in R.id.content_main with the given fragment. It relies on
     * getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
