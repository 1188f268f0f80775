/*
 * Runs a timed screen for one exercise, reading its title, description, GIF and video from
 * Ent15Activity's static ...15 fields and counting down the number of seconds parsed from
 * Ent15Activity.timeSerie. A timer started in onCreateView updates a seconds label and a flipped
 * progress bar about every 100 ms, and saves the time left in timeRemaining. The pause, info and
 * left buttons and onPause only set flags, and the running timer cancels itself when it next sees
 * them. Continue starts a fresh timer from timeRemaining. When time runs out the screen may
 * whistle and speak, then swaps in MFinal; the left button swaps in P15 instead, and the right
 * button is hidden. Speech depends on the "voz" preference and the whistle on "pito", and both are
 * on unless set to false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.w;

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

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.Ent15Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.p.P15;

public class M15 extends Fragment {

    /**
     * Copied once from Ent15Activity's static fields in onCreateView; gif goes to Glide, and all
     * four go to DetailActCls as intent extras.
     */
    String ejercicio, desc, gif, video;
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Created near the end of onCreateView, after the listeners that use it; those listeners only
     * run on a click, after the view is returned.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, left and onPause; every timer's onTick checks it and calls cancel(), so
     * a running countdown halts at its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick; continue resumes from it, and it stays 0 until the
     * first tick runs.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields must be filled before this fragment is created, since they are read
        // only here.
        ejercicio = Ent15Activity.ejercicio15;
        desc = Ent15Activity.desc15;
        gif = Ent15Activity.gif15;
        video = Ent15Activity.video15;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v1 = video;

        ImageView imageView = v.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Writes a height of 100 pixels into the existing params object, which the view uses when
        // it is first laid out.
        params.height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen stops the countdown, and nothing resumes it on return,
                // so the user has to press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent nextScreen = new Intent(getContext(), DetailActCls.class);
                nextScreen.putExtra("titulo", titu);
                nextScreen.putExtra("desc", des);
                nextScreen.putExtra("gif", g);
                nextScreen.putExtra("video", v1);
                startActivity(nextScreen);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a decimal integer string or parseInt throws NumberFormatException; it
        // must also be positive, because duration * 10 is a divisor in the progress formula.
        duration = Integer.parseInt(Ent15Activity.timeSerie);


        ImageView continuarBtn = v.findViewById(R.id.continuar);
        continuarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeInMilliseconds = timeRemaining;
                new CountDownTimer(timeInMilliseconds, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with duration 30 the divisor is 300, so 15000 ms left gives
                            // 50 and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // getBoolean defaults to true, so the cue is spoken unless "voz" has been stored
                // as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String word = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(word);
                }
            }
        });

        ImageView pausar = v.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String word = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(word);
                }
                isPaused = true;
            }
        });

        ImageView izquierda = v.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags make the running timer cancel, so its onFinish cannot load another
                // fragment after this one is replaced.
                isPaused = true;
                isCanceled = true;

                    if (sharedPref.getBoolean("voz", true)) {
                        String word = getResources().getString(R.string.pausa);
                        String pausa = ejercicio;
                        // The spoken text is the pausa string followed directly by the current
                        // exercise name, with no separator.
                        ttsManager.initQueue(word + pausa);
                    }


                loadFragment(new P15());
            }
        });

        ImageView derecha = v.findViewById(R.id.right);
        // Hidden and given no listener, so the only fragment changes from here are P15 via the
        // left button and MFinal when time runs out.
        derecha.setVisibility(View.GONE);


        // These two views must be assigned before the timer below starts, because its onTick
        // writes to them.
        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: duration 30 starts a 30000 ms countdown that ticks every 100 ms.
        long timeInMilliseconds = duration * 1000;

        new CountDownTimer(timeInMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the full duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return v;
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
        // Pausing the fragment stops the countdown; onStart restarts only the GIF, so the timer
        // stays stopped until continue is pressed.
        isPaused = true;
    }

    /**
     * Shared by both timers' onFinish; it shows the end string in the timer label and optionally
     * whistles and speaks, then replaces this screen with MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String word = getResources().getString(R.string.end);
            ttsManager.initQueue(word);
        }
        loadFragment(new MFinal());
    }

    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        // getActivity() is non-null only while the fragment is attached; commit() throws
        // IllegalStateException if the activity has already saved its state.
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
