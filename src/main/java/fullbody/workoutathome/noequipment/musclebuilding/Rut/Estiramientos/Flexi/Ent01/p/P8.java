/*
 * Counts down the rest period before the eighth stretch of the FlexEnt01 routine. onCreateView
 * pulls exercise 8's name, description, GIF and video, plus the pause length, from FlexEnt01's
 * static fields, fills the layout and starts the countdown immediately. Ticks refresh the seconds
 * label and progress bar and save the remainder in timeRemaining, while isPaused or isCanceled
 * make the next tick cancel the timer. Resume launches a new timer from that remainder. Finishing,
 * or the right arrow, swaps in M8 and the left arrow swaps in M7, with speech and whistle gated by
 * the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.FlexEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.w.M8;

public class P8 extends Fragment {

    /**
     * Fields for exercise 8; ejercicio0Name holds exercise 7's name, which is announced when the
     * left arrow goes back.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Pause length in seconds from FlexEnt01.timePause; the progress formula divides by ten times
     * this value.
     */
    private int duration;
    private GifImageView gifImageView;

    /**
     * Shared by the listeners, onPause and the timers; a running timer checks both flags on each
     * tick and cancels itself if either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remainder in milliseconds from the last uncanceled tick; it is the starting value for the
     * resume timer, and it is 0 before any tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        
        
        ejercicio0Name = FlexEnt01.ejercicio07;
        ejercicioName = FlexEnt01.ejercicio08;
        ejercicioDesc = FlexEnt01.desc08;
        ejercicioGif = FlexEnt01.gif08;
        ejercicioVideo = FlexEnt01.video08;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer8 indicator as the current exercise, with a red SRC_IN tint and a
        // height of 100 pixels.
        ImageView ejercicios = v.findViewById(R.id.ejer8);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicios.getLayoutParams().height = 100;


        // Final copies, so the anonymous click listener can capture them.
        final String titu = ejercicioName,
                des = ejercicioDesc,
                g = ejercicioGif,
                v1 = ejercicioVideo;


        LinearLayout load = v.findViewById(R.id.info);
        load.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Showing details pauses the countdown; it stays paused until resume is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v1);
                startActivity(i);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String time = FlexEnt01.timePause;
        // Integer.parseInt throws NumberFormatException on a non-integer timePause.
        duration = Integer.parseInt(time);

        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the direction in which the bar empties.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a 20-second pause becomes 20000 ms.
        long timeInMilliSeconds = duration * 1000;

        final ImageView play = v.findViewById(R.id.pausa);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only the flag is set here; the timer cancels at its next tick, leaving
                // timeRemaining at its previous value.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Setting the flags first makes the old timer cancel on its next tick, so it
                // cannot later reach onFinish and load M8 over the screen the user chose.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M7());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M8());
            }
        });

        ImageView resume = v.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String resume = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resume);
                }

                // The flags must be false before the new timer starts, or its first tick would
                // cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A fresh timer is needed because the previous one cancelled itself; it counts
                // only the saved remainder.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 and 5000 ms left, 5000 / 200 = 25 percent.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish only loads M8; the whistle and spoken name belong to the
                        // first timer's finish alone.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // The initial countdown runs for the whole pause from the moment the view is created.
        new CountDownTimer(timeInMilliSeconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are truncated, so 1999 ms displays as 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the whole pause
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Both preferences default to true, so the whistle and the exercise name play
                // unless they have been switched off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears any small value left on the bar by the last tick before switching
                // screens.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only while visible: it starts here and stops in onStop and onPause.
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
        // Backgrounding pauses the countdown, and nothing clears the flag on return except the
        // resume button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is used without a null check, so the fragment must still be attached when
        // this runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    

}
