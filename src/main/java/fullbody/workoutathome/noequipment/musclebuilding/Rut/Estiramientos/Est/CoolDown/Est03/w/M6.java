/*
 * Runs the sixth timed step of the cool-down sequence: it shows CoolEnt03's slot-06 title, GIF and
 * data and counts down the seconds parsed from CoolEnt03.timeSerie. The tick callback and the
 * buttons share isPaused, isCanceled and timeRemaining. Either flag makes the running timer cancel
 * on its next tick, and continue starts a new timer from the stored remainder. When the countdown
 * ends or the right arrow is tapped, it can whistle and speak the slot-07 name, then swaps in a
 * new P7. The left arrow swaps in a P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.CoolEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.p.P7;

public class M6 extends Fragment {

    String ejercicio, ejercicioNext;
    String desc, video, gif;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per series from CoolEnt03.timeSerie, also used to scale remaining ms into progress
     * units.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause, and lowered only by continue; each tick
     * reads it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining ms at the most recent tick; 0 until a timer has ticked once.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 06 is this step and slot 07 the name spoken as next; CoolEnt03 must be filled
        // before this runs.
        ejercicio = CoolEnt03.ejercicio06;
        desc = CoolEnt03.desc06;
        gif = CoolEnt03.gif06;
        video = CoolEnt03.video06;
        ejercicioNext = CoolEnt03.ejercicio07;


        //Nombre Ejercicio
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //Gif ejercicio
        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the gif value asynchronously into the view.
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener reads these final snapshots of the exercise data.
        final String titulo_ej = ejercicio;
        final String desc_ej = desc;
        final String gif_ej = gif;
        final String video_ej = video;

        //Imagen Ejercicio 6
        ImageView ej1 = (ImageView) v.findViewById(R.id.ejer6);
        ej1.setImageResource(R.drawable.ic_tool_8);
        // changes the height to the specified *pixels*
        ej1.getLayoutParams().height = 100;


        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The GIF stops and isPaused makes the timer cancel on its next tick; returning
                // from the detail screen leaves it paused until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                // Abrir nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_ej);
                intent.putExtra("desc", desc_ej);
                intent.putExtra("gif", gif_ej);
                intent.putExtra("video", video_ej);
                startActivity(intent);
            }
        });



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timeSerie that is not a plain integer makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(CoolEnt03.timeSerie);

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Start a new timer with the remaining time
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Duration 20 gives a divisor of 200, so 20000 ms maps to 100 and 5000
                            // ms to 25.
                            int i = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Voice output stays on unless "voz" is saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String tex = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tex);
                }
            }
        });

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String tex = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tex);
                }

                // The timer notices this flag on its next tick and cancels itself.
                isPaused = true;

            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are raised so the old timer's next tick cancels it instead of
                // touching the replaced view.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tex = getResources().getString(R.string.pausa);
                    // Speaks the pausa text plus the current exercise name, then returns to P6.
                    tex = tex + ejercicio;
                    ttsManager.initQueue(tex);
                }
                loadFragment(new P6());
            }
        });


        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tex = getResources().getString(R.string.pausa);
                    // Same speech and target as onCountdownFinish, so skipping forward matches
                    // finishing.
                    tex = tex + ejercicioNext;
                    ttsManager.initQueue(tex);
                }
                loadFragment(new P7());
            }
        });


        // Get reference to the progress bar and text view, and rotate the progress bar
        progressBar = v.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the fill shrink from the opposite side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // The listeners above use ttsManager only on click, so creating it here is early enough.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Create a new countdown timer
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays paused.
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
        // Pausing the fragment pauses the countdown too, and the user resumes it with continue.
        isPaused = true;
    }

    // Method called when the countdown timer finishes
    private void onCountdownFinish() {

        // The final tick can leave a small value, e.g. 1 at 200 ms left with duration 20, so the
        // bar is zeroed here.
        progressBar.setProgress(0);

        // The whistle plays unless "pito" is saved as false.
        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());

        if (sharedPref.getBoolean("voz", true)) {
            String tex = getResources().getString(R.string.pausa);
            tex = tex + ejercicioNext;
            ttsManager.initQueue(tex);
        }


        // Load the next pause fragment
        loadFragment(new P7());
    }

    /**
     * Swaps content_main's fragment with no back-stack entry, so Back skips this step.
     * getActivity() must be non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
