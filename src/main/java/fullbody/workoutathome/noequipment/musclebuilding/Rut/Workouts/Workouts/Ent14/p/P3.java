/*
 * Runs the get-ready pause before the third Ent14 exercise. It fills the shared pause layout from
 * static fields of Ent14Activity, then counts down Ent14Activity.timePause seconds on a timer
 * label and progress bar, and when the count ends it replaces itself with M3. No timer reference
 * is kept, so the click handlers and onPause stop a countdown by setting isPaused or isCanceled,
 * which the timer checks and cancels itself on at its next tick. timeRemaining carries the last
 * shown time, so the continue button can start a fresh timer from that point.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.Ent14Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.w.M3;

public class P3 extends Fragment {

    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the previous exercise (ejercicio02), which is announced when going
     * back; the other four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the detail link and onPause; cleared only by the continue button.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are read once when the view is created, so later changes to Ent14Activity's
        // fields do not reach this screen.
        ejercicio0Name = Ent14Activity.ejercicio02;
        ejercicioName = Ent14Activity.ejercicio03;
        ejercicioDesc = Ent14Activity.desc03;
        ejercicioGif = Ent14Activity.gif03;
        ejercicioVideo = Ent14Activity.video03;

        TextView ejercicioTextView= v.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView esquemaAva= v.findViewById(R.id.ejer3);
        esquemaAva.setImageResource(R.drawable.ic_ejercicios);
        // Tints the third step marker so it shows as the current position in the routine.
        esquemaAva.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = esquemaAva.getLayoutParams();
        // Sets the marker height to 100 pixels; the view is not yet attached, so the first layout
        // pass uses it.
        layoutParams.height = 100;

        // Local copies that the detail listener below captures, holding the values as they are at
        // this point.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String vi = ejercicioVideo;

        LinearLayout detail= v.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing before the detail activity opens stops the countdown behind it; on
                // return, the user must press continue to resume.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",vi);

                startActivity(i);
            }
        });

        TextView pausaText= v.findViewById(R.id.textPausa);
        pausaText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The pause length is in seconds; parseInt throws NumberFormatException if timePause is
        // not a plain integer string.
        duration = Integer.parseInt(Ent14Activity.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotates the bar 180 degrees, so it drains in the reverse direction.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int and then widened, so a duration of 30 gives 30000 ms.
        long millisInFuture = duration * 1000;

        v.<ImageView>findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the running timer cancels itself on its next tick,
                // and timeRemaining keeps that tick's value for the resume.
                isPaused = true;

                boolean playVoz = sharedPref.getBoolean("voz", true);
                if (playVoz) {
                    String st = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(st);
                }
            }
        });

        v.<ImageView>findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the swap, so the running timer stops itself instead of
                // calling loadFragment after this fragment has been replaced.
                isCanceled = true;

                boolean playVoz = sharedPref.getBoolean("voz", true);
                if (playVoz) {
                    // Going back announces the previous exercise's name, not the upcoming one.
                    String st0 = ejercicio0Name;
                    ttsManager.initQueue(st0);
                }

                loadFragment(new M2());
            }
        });

        v.<ImageView>findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean playVoz = sharedPref.getBoolean("voz", true);
                if (playVoz) {
                    String st = ejercicioName;
                    ttsManager.initQueue(st);
                }

                loadFragment(new M3());
            }
        });

        v.<ImageView>findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean playVoz = sharedPref.getBoolean("voz", true);
                if (playVoz) {
                    String st = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(st);
                }

                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                // resume the countdown from where it was paused
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30, 15000 ms left gives 15000 / 300 = 50, so the value
                            // falls from 100 toward 0; the label uses integer division, so 14999
                            // ms shows 14.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // On this path, finishing only swaps in M3; unlike the first timer, it
                        // plays no whistle or voice and does not clear the bar.
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and runs the full pause length.
        new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved only on unpaused ticks, so a resume starts from the last value the
                    // user saw.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the voice each follow their own preference, and both are on when
                // the key is unset.
                boolean playPito = sharedPref.getBoolean("pito", true);
                if (playPito) {
                    SoundPool.playWhistle(getContext());
                }

                boolean playVoz = sharedPref.getBoolean("voz", true);
                if (playVoz) {
                    String st = ejercicioName;
                    ttsManager.initQueue(st);
                }

                progressBar.setProgress(0);
                // The fragment swap comes last, after the cues are queued and the bar is emptied.
                loadFragment(new M3());
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; onPause left isPaused set, so the countdown stays
        // stopped until continue is pressed.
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
        // Leaving the foreground halts the countdown through the flag, so the timer cannot swap
        // fragments while the screen is hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so this must run while it is
        // attached; replace leaves a single step fragment in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
