/*
 * Presents the seventh exercise of the Dia19 stretching plan as a countdown screen. It pulls the
 * seventh exercise's title, description, GIF and video, plus the eighth exercise's title, from
 * static Dia19 fields and shows the title with an animated GIF. A timer of Dia19.timeSerie seconds
 * updates the seconds label, the progress bar and timeRemaining on each tick while neither
 * isPaused nor isCanceled is set, and cancels itself otherwise. Pausing only flips a flag;
 * continuar clears both flags and launches a new timer from timeRemaining. Finishing or tapping
 * right replaces this fragment with P8, while tapping left shows P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.p.P8;

public class M7 extends Fragment {

    String desc;
    String ejercicio;
    String ejercicioNext;
    String gif;
    String video;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Any tick that finds this true cancels its timer. Pause, info, the arrows and onPause all set
     * it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow handlers and cleared only by continuar, so a timer that outlives a
     * navigation tap stops at its next tick.
     */
    private boolean isCanceled = false;

    /**
     * The time left, in milliseconds, when the last unpaused tick ran. Continuar uses it as the
     * new timer's length, and it is 0 until something has ticked.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(fullbody.workoutathome.noequipment.musclebuilding.R.layout.fragment_clase_ejercicio, container, false);

        // Dia19's static fields must be populated before this view is built. ejercicioNext is used
        // only to name the next exercise aloud.
        ejercicio = Dia19.ejercicio07;
        desc = Dia19.desc07;
        gif = Dia19.gif07;
        video = Dia19.video07;
        ejercicioNext = Dia19.ejercicio08;

        TextView textview = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.titulo);
        textview.setText(ejercicio);

        gifImageView = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured for the info handler so the detail extras match what this view displays.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Gives slot ejer7 of the shared layout the ic_tool_8 image and a height of 100 px,
        // marking this step's own slot.
        ImageView ejer7 = view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_tool_8);
        ejer7.getLayoutParams().height = 100;

        final LinearLayout info = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Shows the detail screen with titulo, desc, gif and video extras. isPaused is
                // already true, so the timer will not continue on return until continuar is
                // pressed.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Step length in seconds. Integer.parseInt throws NumberFormatException when timeSerie is
        // not a decimal integer, and the view is then never returned.
        duration = Integer.parseInt(fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.Dia19.timeSerie);

        ImageView continuar = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags must be cleared first, or the new timer would cancel itself on its
                // first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Start a new countdown timer from the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts time left into a percentage of the step. For example, with
                            // duration 45 the divisor is 450, so 45000 ms gives 100 and 9000 ms
                            // gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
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

                // Speech is on by default because voz falls back to true.
                if(sharedPref.getBoolean("voz",true)) {
                    final String sn_weiter = getResources().getString(fullbody.workoutathome.noequipment.musclebuilding.R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)) {
                    final String sn_pause = getResources().getString(fullbody.workoutathome.noequipment.musclebuilding.R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                // Takes effect on the timer's next tick; the spoken pause notice is queued before
                // that.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags makes the running timer stop on its next tick instead of
                // writing to views after P7 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    final String pausa = getResources().getString(R.string.pausa);
                    // Stepping back speaks the pausa string followed by the current exercise's
                    // name.
                    ttsManager.initQueue(pausa + ejercicio);
                }
                loadFragment(new P7());
            }
        });

        ImageView right = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    final String pausa = getResources().getString(R.string.pausa);
                    // Stepping forward speaks the pausa string followed by the next exercise's
                    // name, the same text the finish path uses.
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                loadFragment(new P8());
            }
        });

        progressBar = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.progressBar);
        // The 180-degree turn makes the falling progress value drain from the other end of the
        // bar.
        progressBar.setRotation(180);
        textView = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.timer);

        // The handlers above use ttsManager only for clicks handled after onCreateView returns, by
        // which point this assignment has run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Create a countdown timer that runs for the set duration and updates the progress bar every 100 milliseconds
        long durationMillis = duration * 1000;
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Matches the resume timer's tick, so pausing and resuming behave the same
                // whichever timer is running.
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
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the GIF each time the fragment becomes visible; the countdown itself is untouched
        // and stays paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation when the fragment is no longer visible.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing the fragment pauses the countdown. It does not resume by itself when the
        // fragment comes back.
        isPaused = true;
    }

    private void onCountdownFinish() {
        final String ejercicioNext = M7.this.ejercicioNext;
        // Shows an empty bar whatever the last tick left in it.
        progressBar.setProgress(0);

        // The whistle follows the pito preference, which defaults to true, and is checked
        // separately from voz.
        if(sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz",true)) {
            final String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }
        // A finished countdown advances to P8, just as the right arrow does.
        loadFragment(new P8());
    }


    /**
     * Replaces the content of content_main in the host activity with the given fragment. This
     * needs the fragment attached so getActivity() is non-null, and commit() queues the change
     * rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        // Reemplazar el fragmento la vista dentro del identificador de tu contenedor elegido
        FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
        fr.replace(R.id.content_main, fragment);
        fr.commit();
    }
}
