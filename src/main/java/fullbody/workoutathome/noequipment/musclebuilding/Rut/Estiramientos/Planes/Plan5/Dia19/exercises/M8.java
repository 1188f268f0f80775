/*
 * Runs one timed exercise screen. It reads the eighth exercise's title, description, GIF and video
 * from static fields of Dia19, shows them, and starts a countdown of Dia19.timeSerie seconds that
 * drives a text and a progress bar. Pause, info and onPause only set isPaused; the running timer
 * sees the flag on its next tick and cancels itself, leaving timeRemaining at the last value
 * shown. Continue starts a new timer from timeRemaining. Left swaps in a new P8, while right and
 * the end of the countdown swap in a new P9, with an optional spoken cue and whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.p.P9;

public class M8 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in whole seconds, parsed from Dia19.timeSerie; the timers start from
     * duration * 1000 ms and scale progress by it.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    String ejercicio, desc, gif, video, ejercicioNext;

    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue. Each timer checks
     * it on every tick and cancels itself while it is true, so counting stops at the next tick
     * rather than at once.
     */
    private boolean isPaused = false;

    /**
     * Set only by left and right just before the screen is replaced, and cleared by continue; it
     * cancels the timer the same way isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue uses it as the start value of the
     * replacement timer.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia19.ejercicio08;
        desc = Dia19.desc08;
        gif = Dia19.gif08;
        video = Dia19.video08;
        ejercicioNext = Dia19.ejercicio09;
        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by Dia19.gif08 into the view; its animation is started and
        // stopped separately through gifImageView.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies for the info listener, holding the strings read above when the view was
        // created.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        int id=R.drawable.ic_tool_8;
        ImageView imageView = rootView.findViewById(R.id.ejer8);
        imageView.setImageResource(id);
        // Layout params height is in pixels, so the icon is 100 px tall on any screen density.
        imageView.getLayoutParams().height = 100;


        ((LinearLayout) rootView.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details pauses the exercise: the flag makes the timer cancel on its next
                // tick. The activity gets the four strings under the keys "titulo", "desc", "gif"
                // and "video".
                gifImageView.stopAnimation();
                isPaused = true;

                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);

                startActivity(detail);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a plain integer; for "30" the first
        // timer runs 30000 ms.
        duration = Integer.parseInt(Dia19.timeSerie);

        //ImageView continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a fresh timer from timeRemaining with a 100 ms interval. Both flags are
                // cleared first; otherwise the new timer would cancel itself on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds over duration * 10 falls from 100 to 0 across
                            // a full run; with duration 30 and 15000 ms left it is 15000 / 300 =
                            // 50.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // "voz" defaults to true, so cues are spoken unless the preference was stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        //ImageView pausa
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        //ImageView left
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the current timer cancel itself on its next tick instead of
                // updating views that are being replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Going back announces the pausa string followed by this exercise's own name;
                    // right and onCountdownFinish append the next exercise's name instead.
                    text = text + ejercicio;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P8());
            }
        });

        //ImageView right
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text = text + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P9());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar, so as progress falls the fill shrinks toward the
        // opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        // Created after the listeners are attached but before any click can run, so they find
        // ttsManager set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First run counts down from the full duration with a 100 ms interval; progressBar and
        // textView are already assigned, so the first tick can use them.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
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
        // Restarts only the GIF; after onPause the timer stays stopped until continue clears
        // isPaused.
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
        // Leaving the foreground pauses the countdown as the pause button does, but without a
        // spoken cue.
        isPaused = true;
    }

    /**
     * Runs when a timer completes: empties the bar, whistles if "pito" is true or unset, announces
     * the next exercise if "voz" allows, then moves on to P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            text = text + ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P9());
    }


    public void loadFragment(Fragment fragment) {

        // Needs the fragment to be attached, since getActivity() supplies the manager; replace
        // puts the given fragment in content_main in place of what is there.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment).commit();
    }
}
