/*
 * Runs one timed exercise of the Dia26 plan. onCreateView reads the thirteenth exercise's name,
 * description, gif and video from static fields of Dia26 and shows them. It then starts a
 * countdown of Dia26.timeSerie seconds that drives a seconds label and a percentage progress bar.
 * The isPaused and isCanceled flags are set by the pause, info and arrow buttons and by onPause,
 * and each tick checks them, so the running timer cancels itself; timeRemaining keeps the last
 * live tick so continuar can build a fresh timer from there. When the countdown ends, or the right
 * arrow is pressed, the app speaks the next exercise when the "voz" preference allows (the natural
 * finish also whistles if "pito" allows) and swaps in P14; the left arrow swaps in P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.p.P14;

public class M13 extends Fragment {

    /**
     * Set length in whole seconds, parsed from Dia26.timeSerie; also the base of the progress
     * divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    /**
     * Null until near the end of onCreateView; the click handlers read it only when pressed, which
     * is after it is created.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private GifImageView gifImageView;
    String video, desc, gif;

    String ejercicio ,  ejercicioNext;

    /**
     * Either flag makes the next onTick cancel the timer that runs it; continuar clears both
     * before building a new timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; 0 until the first such tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Copied from Dia26's static fields when the view is built, so they reflect whatever Dia26
        // holds at that moment.
        ejercicio = Dia26.ejercicio13;
        desc = Dia26.desc13;
        gif = Dia26.gif13;
        video = Dia26.video13;

        // Used only for the spoken announcement when moving on from this exercise.
        ejercicioNext = Dia26.ejercicio14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies that the anonymous info listener captures as effectively final values.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView myImageView = view.findViewById(R.id.ejer13);
        myImageView.setImageResource(R.drawable.ic_tool_8);
        // Modificar propiedades de la imagen aquí
        ViewGroup.LayoutParams layoutParams = myImageView.getLayoutParams();
        // Height in pixels, set before the view is first laid out, so it applies without a
        // separate layout request.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Pauses the countdown along with the gif, so the set does not keep running behind
                // the detail screen; the user resumes with continuar.
                gifImageView.stopAnimation();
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

        String time = Dia26.timeSerie;
        // parseInt throws NumberFormatException for a non-integer timeSerie, and 0 would make the
        // progress division throw, so timeSerie must hold a positive whole number.
        duration = Integer.parseInt(time);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A timer stopped through the flags is not resumed; a new one is built from the
                // last remaining time instead of the full duration.
                long totalDuration = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percentage left: with duration 30 the divisor is 300, so 30000 ms
                            // gives 100, 15000 gives 50, and anything under 300 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling from inside onTick is how pausing, the info screen, the
                            // arrows and onPause actually stop the countdown, on its next tick.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only the flag is set; the running timer stops itself on its next tick.
                isPaused = true;
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Set before leaving so the still-running timer stops on its next tick instead of
                // updating views of this replaced fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The pausa string is joined to the exercise name with no separator; left
                    // announces this exercise, right the next one.
                    ttsManager.initQueue(text+ejercicio);
                }
                loadFragment(new P13());
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicioNext);
                }
                loadFragment(new P14());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn flipped and empties from the opposite side as
        // the percentage falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int multiplication widened to long; a 30 second set gives 30000 ms.
        long totalDuration = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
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
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Starts as soon as the view is built, before onStart runs.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; a countdown stopped by onPause stays stopped until continuar is
        // pressed.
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
        // Leaving the screen also pauses the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Ends the set. It empties the bar, plays the whistle and announces the next exercise when
     * "pito" and "voz" allow, both defaulting to true, then moves to P14, the same target as the
     * right arrow.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text+ejercicioNext);
        }
        loadFragment(new P14());
    }

    /**
     * Swaps the fragment in R.id.content_main without adding a back stack entry; getActivity()
     * must be non-null, so this works only while the fragment is attached, and commit() schedules
     * the change rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
