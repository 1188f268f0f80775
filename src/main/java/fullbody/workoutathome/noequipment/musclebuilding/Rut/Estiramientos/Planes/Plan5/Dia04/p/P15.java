/*
 * Runs the same countdown screen as the exercise-14 one, this time for exercise 15 of day 4. It
 * shows the exercise's title and GIF and counts down Dia04.timePause seconds in 100 ms steps on a
 * label and a progress bar. At the end it may whistle and speak the name, then replaces itself
 * with a new M15. Pause, info, previous, next and play coordinate with the countdowns only through
 * the isPaused, isCanceled and timeRemaining fields. A flagged countdown cancels itself on its
 * next tick, and play restarts from the saved milliseconds.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.w.M15;

public class P15 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick by both countdowns; true makes the running countdown cancel itself.
     */
    private boolean isPaused = false;
    /**
     * Set by previous and next so the old countdown stops after navigation; play resets it.
     */
    private boolean isCanceled = false;
    /**
     * Updated only while a countdown is running unpaused; it is the starting length for the
     * countdown play creates.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds exercise 14's name, used only by the back button's speech.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 14 serves the back button; index 15 is this screen's own exercise.
        ejercicio0Name = (Dia04.ejercicio14);
        ejercicioName = (Dia04.ejercicio15);
        ejercicioDesc = (Dia04.desc15);
        ejercicioGif = (Dia04.gif15);
        ejercicioVideo = (Dia04.video15);

        TextView titu = rootView.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        //FIND LAYOUT
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights slot ejer15 as the current exercise, with a red tint and a height of 100
        // pixels.
        ImageView img = rootView.findViewById(R.id.ejer15);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Final locals that the info listener captures for the detail intent extras.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linear = rootView.findViewById(R.id.info);
                linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Viewing details pauses the countdown; it stays paused after returning until play
                // is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        final TextView pos = rootView.findViewById(R.id.textPausa);
        pos.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds parsed from a string; a non-numeric value throws NumberFormatException here,
        // before any timer exists.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 20 gives 20000 ms.
        final long time = duration * 1000;

        ImageView pau = rootView.findViewById(R.id.pausa);
        pau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // The spoken pause message depends on the "voz" preference, which defaults to
                // true.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

//////////////////////////////////////// PREVIOUS EXER ////////////////////////////////////////
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sets both flags so the countdown still running here cancels on its next tick
                // rather than keep counting toward M15.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ej = ejercicio0Name;
                    ttsManager.initQueue(ej);
                }
                loadFragment(new M14());
            }
        });
//////////////////////////////////////// NEXT EXER ////////////////////////////////////////
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Jumps ahead without waiting, announcing exercise 15 before loading M15.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ej = ejercicioName;
                    ttsManager.initQueue(ej);
                }
                loadFragment(new M15());
            }
        });

//////////////////////////////////////// PLAY ////////////////////////////////////////
        ImageView pl = rootView.findViewById(R.id.continuar);
        pl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The resumed countdown starts from timeRemaining; the old one cancelled itself on
                // a flagged tick, so the views have a single writer again.
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long durationInMillisRemaining = timeRemaining;
                final long intervalInMillis2 = 100;

                new CountDownTimer(durationInMillisRemaining, intervalInMillis2) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, duration 20 and 5000 ms left give 5000 / 200 = 25,
                            // which is a quarter of the pause remaining.
                            final int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished ;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Unlike the first countdown, finishing after a resume loads M15 with no
                        // whistle, no speech and no progress reset.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });


        final long intervalInMillis = 100;

        // Starts counting immediately when the view is created.
        new CountDownTimer(time, intervalInMillis) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled){

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    final int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished ;

                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The "pito" preference defaults to true, so the whistle plays unless the user has
                // switched it off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ej = ejercicioName;
                    ttsManager.initQueue(ej);
                }

                // Zeroes the bar, since the final tick may have left a small value.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return(rootView);
    }

    @Override
    public void onStart(){
        super.onStart();
        // Only the GIF restarts when the fragment becomes visible; the countdown does not resume
        // by itself.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Stops the countdown whenever the fragment is paused; play is the only way to clear the
        // flag.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main with commit() and no back stack entry; it needs an
     * attached activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
