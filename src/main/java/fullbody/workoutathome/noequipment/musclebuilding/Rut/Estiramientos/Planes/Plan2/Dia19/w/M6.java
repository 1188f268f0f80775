/*
 * Drives the sixth timed exercise of the Dia19 stretching day. It loads the sixth exercise's
 * title, description, GIF and video, plus the seventh exercise's title, from Dia19's static
 * fields, then shows the title and GIF and counts down Dia19.timeSerie seconds. Timers and click
 * handlers share four fields: isPaused, isCanceled, timeRemaining and duration. Handlers only flip
 * the flags, and the active timer stops itself on its next tick when either flag is set. Continuar
 * resumes by starting a new timer from timeRemaining. Running out of time or tapping right loads
 * P7, and tapping left loads P6, each optionally preceded by a spoken announcement.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.p.P7;

public class M6 extends Fragment {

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
     * Paused state read by every tick. A true value makes the active timer call cancel() on itself
     * the next time it ticks.
     */
    private boolean isPaused = false;
    /**
     * Set only when an arrow is tapped and cleared only by continuar. It stops the old timer once
     * a transition has started.
     */
    private boolean isCanceled = false;

    /**
     * Updated on each unpaused tick and used as the length of the timer that continuar starts. It
     * is 0 before any tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(fullbody.workoutathome.noequipment.musclebuilding.R.layout.fragment_clase_ejercicio, container, false);

        // These static fields of Dia19 must be filled before onCreateView runs. ejercicioNext
        // feeds only the spoken text for moving forward.
        ejercicio = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.Dia19.ejercicio06;
        desc = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.Dia19.desc06;
        gif = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.Dia19.gif06;
        video = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.Dia19.video06;
        ejercicioNext = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.Dia19.ejercicio07;

        TextView textview = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.titulo);
        textview.setText(ejercicio);

        gifImageView = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info handler so DetailActCls gets the exercise this view shows.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Highlights slot ejer6 in the shared layout with ic_tool_8 at a height of 100 px. Each
        // fragment in this set marks only its own slot.
        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_tool_8);
        ejer6.getLayoutParams().height = 100;

        final LinearLayout info = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening details pauses the countdown. Coming back does not resume it; only
                // continuar does.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Each step lasts this many seconds. A non-numeric timeSerie makes Integer.parseInt throw
        // NumberFormatException before the view is returned.
        duration = Integer.parseInt(fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.Dia19.timeSerie);

        ImageView continuar = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags before starting the new timer; otherwise its first tick would
                // see them and cancel it straight away.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Start a new countdown timer from the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The remaining time as a percentage of the step. For example, with
                            // duration 20 the divisor is 200, so 5000 ms left gives 25.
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

                // Spoken feedback is on unless the voz preference has been set to false.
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

                // The countdown stops at its next tick, after the pause announcement has already
                // been queued.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before navigating, so the old timer cancels on its next tick
                // instead of writing to a view that is being replaced.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    final String pausa = getResources().getString(R.string.pausa);
                    // Going back to P6 announces the pausa string followed by this exercise's
                    // name.
                    ttsManager.initQueue(pausa + ejercicio);
                }
                loadFragment(new P6());
            }
        });

        ImageView right = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Going forward announces the next exercise's name, matching what the finish path
                // says.
                if(sharedPref.getBoolean("voz",true)) {
                    final String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                loadFragment(new P7());
            }
        });

        progressBar = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.progressBar);
        // The bar is turned 180 degrees so its falling value drains toward the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.timer);

        // Clicks are handled only after onCreateView returns, so the handlers above see this
        // instance even though it is assigned after them.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Create a countdown timer that runs for the set duration and updates the progress bar every 100 milliseconds
        long durationMillis = duration * 1000;
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Identical to the resume timer's tick. Either timer may be the one that last
                // wrote timeRemaining.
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
        // Restarts only the GIF animation, which resumes after returning from DetailActCls while
        // the countdown stays paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation while the fragment is not visible.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, and nothing clears this flag automatically when
        // the fragment returns.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Shadows the field with the same value for use in the announcement below.
        final String ejercicioNext = M6.this.ejercicioNext;
        // Sets the bar to empty regardless of the last tick's value.
        progressBar.setProgress(0);

        // The whistle depends on pito and speech on voz; both default to true and are checked
        // separately.
        if(sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz",true)) {
            final String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }
        // Completion moves forward to P7, the same fragment the right arrow loads.
        loadFragment(new P7());
    }


    /**
     * Swaps the given fragment into content_main of the host activity. The fragment must still be
     * attached for getActivity() to return non-null, and the replacement takes effect when the
     * queued transaction runs.
     */
    public void loadFragment(Fragment fragment) {
        // Reemplazar el fragmento la vista dentro del identificador de tu contenedor elegido
        FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
        fr.replace(R.id.content_main, fragment);
        fr.commit();
    }
}
