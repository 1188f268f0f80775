/*
 * Runs the rest countdown before the seventh exercise and follows the same flow as P6, one step
 * later. It shows exercise 7's details from M2_5Activity and counts the pause down in 100 ms
 * ticks. The pause, info, arrow and continue handlers, onPause and the timers all coordinate
 * through isPaused, isCanceled and timeRemaining. A timer cancels itself on any tick where a flag
 * is set, and continue resumes from the stored remainder. Running out, or the forward arrow, loads
 * M7; the back arrow loads M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.M2_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.w.M7;

public class P7 extends Fragment {
    /**
     * ejercicio0Name is the previous exercise (6), announced by the back arrow; the rest belong to
     * exercise 7.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by every handler except continue and by onPause. Either flag being true makes a running
     * timer cancel itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only on ticks that were not cancelled. It is 0 before the first tick, which would
     * give continue a zero-length timer.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Pick previous and next exercise
        ejercicio0Name = M2_5Activity.ejercicio06;
        // Exercise 7 is the target of this rest and of the forward arrow.
        ejercicioName = M2_5Activity.ejercicio07;
        ejercicioDesc= M2_5Activity.desc07;
        ejercicioGif= M2_5Activity.gif07;
        ejercicioVideo= M2_5Activity.video07;
        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicioName);

        //gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //OtherImage
        ImageView ejerImage =  rootView.findViewById(R.id.ejer7);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set on the existing params before the view is first laid out.
        ejerImage.getLayoutParams().height = 100;

        //Info click
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info= rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                gifImageView.stopAnimation();
                // While the detail screen is open the countdown stops, and only continue starts it
                // again.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        ((TextView) rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest, as a decimal string; a non-numeric value makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(M2_5Activity.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the shrinking bar is drawn from the opposite edge.
        progressBar.setRotation(180L);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Shared speech engine for every cue here, each gated by the "voz" preference (default
        // true).
        ttsManager.init(getContext());

        // For example, 45 s becomes 45000 ms.
        final long durationMillis = duration*1000;

        //Pausa
        ImageView buttonClosed = (ImageView) rootView.findViewById(R.id.pausa);
        buttonClosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                gifImageView.stopAnimation();
                // Setting the flag is enough; the timer stops itself on its next tick and
                // timeRemaining keeps the last remainder.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView buttonLeft = rootView.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // With both flags set, the running timer cancels itself on its next tick after
                // this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                final Fragment exercise;
                // Back to exercise 6's fragment, after speaking exercise 6's name.
                exercise = new M6();
                P7.this.loadFragment(exercise);
            }
        });

        ImageView buttonRight = rootView.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                final Fragment exercise;
                // Skips what is left of the rest and opens exercise 7 right away.
                exercise = new M7();
                P7.this.loadFragment(exercise);
            }
        });

        //CONTINUAR
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Clearing the flags first matters, because the new timer checks them on each tick
                // and would cancel itself at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // For example, a pause at 8300 ms resumes with 8300 ms, and the display shows 8.
                final long resumeTime = timeRemaining;
                new CountDownTimer(resumeTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full rest: with duration 45 and 9000 ms left, 9000
                            // / 450 = 20.
                            int progres = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progres);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This resumed timer just loads M7, with no whistle, no speech and no bar
                    // reset.
                    public void onFinish() {
                        final Fragment exercise = new M7();
                        P7.this.loadFragment(exercise);
                    }
                }.start();
            }
        });


        //Go to next exercise
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }else{
                    // Whole seconds, truncated, so 999 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progres = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progres);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The "pito" and "voz" preferences switch the whistle and the spoken name
                // independently; both default to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The bar is set to empty, since the last tick can leave a small value on it.
                progressBar.setProgress(0);
                final Fragment exercise = new M7();
                P7.this.loadFragment(exercise);
            }
        }.start();

        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; after onPause the countdown stays stopped until continue
        // clears isPaused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Setting the flag makes the running timer cancel itself when the fragment is paused,
        // while timeRemaining holds the point reached.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main through the host activity's fragment manager, so this
     * fragment must still be attached. The commit is scheduled, not applied at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
