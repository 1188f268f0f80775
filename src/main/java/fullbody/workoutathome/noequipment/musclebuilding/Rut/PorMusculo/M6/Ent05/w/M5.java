/*
 * Runs one timed exercise screen. It uses the 05 exercise fields of M6_5Activity and the 06 name
 * for the next cue. onCreateView reads those static strings and the series length, wires the
 * buttons and starts a countdown. Each tick updates the timer text, the progress bar and
 * timeRemaining. Pause, info, navigation and onPause only raise the isPaused/isCanceled flags, and
 * the running timer checks them on its next tick and cancels itself. Continue starts a fresh timer
 * from timeRemaining. Finishing the countdown or pressing right swaps in P6, while left swaps in
 * P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.M6_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.p.P6;

public class M5 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Stays null until near the end of onCreateView; every use is inside a click handler or
     * onCountdownFinish, which can only run after that.
     */
    private TTSManager ttsManager = null;
    /**
     * Series length in seconds; it sets the first timer's length (times 1000) and is the base of
     * the progress divisor.
     */
    private int duration;
    /**
     * These flags are the only link to a running timer, since no timer reference is kept; a stop
     * takes effect at the next 100 ms tick, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a tick, and the length continue restarts from; it is 0
     * until the first tick runs.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;

    String video;
    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Copied from static fields once, when the view is created, so a later change there does
        // not reach this screen.
        ejercicio = M6_5Activity.ejercicio05;
        desc = M6_5Activity.desc05;
        gif = M6_5Activity.gif05;
        video   = M6_5Activity.video05;
        ejercicioNext = M6_5Activity.ejercicio06;

        // find the TextView by ID
        TextView tituloTextView = view.findViewById(R.id.titulo);

        // set the title text

        tituloTextView.setText(ejercicio);




        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies for the info listener, fixed at the values read above.
        final String titu = ejercicio;
        final String des = desc;
        final String g   = gif;
        final String v   = video;

        LinearLayout layout = view.findViewById(R.id.info);
        ImageView ejerciseImage = view.findViewById(R.id.ejer5);
        ejerciseImage.setImageResource(R.drawable.ic_tool_8);


        // Layout heights are in pixels, so this is 100 px whatever the screen density.
        ejerciseImage.getLayoutParams().height = 100;

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // The countdown stops while details are shown and does not resume on return; the
                // user must press continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // aborts view creation.
        duration = Integer.parseInt(M6_5Activity.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it straight away.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Calculate remaining time
                long timeToRun = timeRemaining;

                // Example: paused with 12400 ms left, this runs a 12400 ms countdown; pressed
                // before any tick, it gets 0.
                new CountDownTimer(timeToRun, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Gives the remaining share on a 0 to 100 scale: with duration 30 the
                        // divisor is 300, so 15000 ms left gives 50 and 30000 gives 100; integer
                        // division truncates.
                        int progressPercent = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progressPercent);
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" counts as on when it was never stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsCue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ttsCue);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String ttsCue = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsCue);

                }
                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the old timer cancels itself on its next tick after this
                // fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String ttsCue = getResources().getString(R.string.pausa);
                    // The cue is the pausa text with the current exercise name appended directly,
                    // with no separator added.
                    ttsCue += ejercicio;

                    ttsManager.initQueue(ttsCue);

                }
                Fragment fragment = new P5();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String ttsCue = getResources().getString(R.string.pausa);
                    ttsCue += ejercicioNext;
                    ttsManager.initQueue(ttsCue);

                }

                Fragment fragment = new P6();
                loadFragment(fragment);
            }
        });

        // initialize the ProgressBar and TextView

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar drains from the opposite side as the value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // start the duration timer
        int timeToRun = duration * 1000;
        // With duration 30 this counts down 30000 ms in 100 ms steps. It starts only after
        // progressBar and textView are assigned, because onTick writes to both.
        new CountDownTimer(timeToRun, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progressPercent = (int) (millisUntilFinished / (duration * 10));

               progressBar.setProgress(progressPercent); // update the progress as a percentage
                timeRemaining = millisUntilFinished; // update the time remaining
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown stays stopped until continue is pressed.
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
        // Stops the timer whenever the fragment leaves the foreground.
        isPaused = true;
    }


    private void onCountdownFinish() {
        // Set explicitly because the last tick may have drawn a value above zero.
        progressBar.setProgress(0);

        // "pito" defaults to true, so the whistle plays unless turned off.
        if (sharedPref.getBoolean("pito", true)){

            SoundPool.playWhistle(getContext());

        }

        if (sharedPref.getBoolean("voz", true)){
            String ttsCue = getResources().getString(R.string.pausa);
            ttsCue += ejercicioNext;

            ttsManager.initQueue(ttsCue);

        }




        // Same destination as the right button.
        Fragment fragment = new P6();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {

        // Needs an attached fragment, since getActivity() is null otherwise. replace removes this
        // fragment from content_main, and with no back stack entry, Back does not return here.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
