/*
 * Runs one timed exercise screen of a day's routine, using the fifth entry's title, description,
 * GIF and video from static fields on Dia18. It shows the title and animated GIF and counts down
 * Dia18.timeSerie seconds, updating a number and a progress bar as it goes. Pause, info and
 * leaving set the isPaused or isCanceled flags, and each running countdown checks them on its next
 * tick to cancel itself. timeRemaining keeps the last ticked value so the continue button can
 * start a fresh countdown from there. When a countdown ends, or next or previous is pressed, the
 * fragment may speak a cue and then replaces itself in content_main with P6 or P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.p.P6;

public class M5 extends Fragment {

    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Countdown length in whole seconds, parsed from Dia18.timeSerie; it is also the base of the
     * progress percentage.
     */
    private int duration;
    /**
     * A running countdown reads this on each tick and cancels itself, so setting it stops the
     * timer one tick later rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment; continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled; continue starts its new countdown
     * from this value, which is 0 until the first countdown has ticked.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Dia18's static fields must already be filled when the view is created; ejercicioNext is
        // used only in spoken cues.
        ejercicio = Dia18.ejercicio05;
        desc = Dia18.desc05;
        gif = Dia18.gif05;
        video = Dia18.video05;
        ejercicioNext = Dia18.ejercicio06;

        TextView titulo;
        titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // Copied into final locals so the anonymous info listener can capture them.
        final String titu, des, g, v2;
        titu = ejercicio;
        des = desc;
        g = gif;
        v2 = video;
        ImageView toolbar = v.findViewById(R.id.ejer5);
        toolbar.setImageResource(R.drawable.ic_tool_8);
        // The height is in raw pixels and is set before the view is attached, so its first layout
        // picks it up.
        toolbar.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Returning from the detail screen does not resume the countdown, because onStart
                // restarts only the GIF; the user has to press continue.
                isPaused = true;

                Intent i1 = new Intent(getContext(), DetailActCls.class);
                i1.putExtra("titulo", titu);
                i1.putExtra("desc", des);
                i1.putExtra("gif", g);
                i1.putExtra("video", v2);
                startActivity(i1);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not an integer string; "30", for example,
        // gives a 30-second countdown.
        duration = Integer.parseInt(Dia18.timeSerie);


        ImageView mitadepisa = v.findViewById(R.id.continuar);
        mitadepisa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                // Both flags are cleared, otherwise the new countdown would cancel itself on its
                // first tick.
                isPaused = false;
                isCanceled = false;

                // resume from the remaining time of the interrupted countdown
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    // Same tick logic as the first countdown, including the write-back of
                    // timeRemaining, so a later pause and continue resumes from the newest point.
                    @Override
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

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Spoken cues play unless the "voz" preference has been saved as false; the same
                // check guards every cue here.
                if (sharedPref.getBoolean("voz", true)) {
                    String degas = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(degas);
                }
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String degas = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(degas);
                }

                // Only isPaused is set, so isCanceled stays false and continue simply resumes.
                isPaused = true;
            }
        });

        ImageView anterior = v.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String degas = getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string followed by this fragment's own exercise
                    // name.
                    ttsManager.initQueue(degas + ejercicio);
                }
                // Both flags were set above, so the running countdown cancels itself on its next
                // tick instead of later firing onCountdownFinish.
                loadFragment(new P5());
            }
        });
        ImageView siguiente = v.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String degas = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(degas + ejercicioNext);
                }
                // Same move as at the end of the countdown, but without the whistle.
                loadFragment(new P6());
            }
        });

        // progressBar and textView must be assigned before the first countdown starts, because
        // every tick writes to them.
        progressBar = v.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite end as the value falls.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        // The manager is created after the listeners are set up; this works because they read the
        // field only when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows whole seconds left, truncated, so 12800 ms displays "12".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the full duration left: with duration 30 the divisor is 300, so
                    // 30000 ms gives 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF restarts here; the countdown resumes solely through the continue button.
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
        // Leaving the screen stops the countdown at its next tick and keeps timeRemaining for a
        // later continue.
        isPaused = true;
    }


    /**
     * Ends the exercise: it empties the bar, whistles if "pito" is not saved as false, announces
     * the next exercise and moves on to P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }
        // loadFragment swaps content_main in the activity's support fragment manager without
        // adding to the back stack; it calls getActivity(), so the fragment must still be
        // attached.
        loadFragment(new P6());
    }

    //FRAGMENTOS
    public void loadFragment(Fragment fragment) {
        //create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        //create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        //replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        //save the changes
        fragmentTransaction.commit();
    }
}
