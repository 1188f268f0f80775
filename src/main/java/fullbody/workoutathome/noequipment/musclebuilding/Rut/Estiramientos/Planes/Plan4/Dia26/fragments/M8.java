/*
 * Runs one timed exercise screen of the day 26 plan. It copies the title, description, gif and
 * video from the Dia26 static fields ending in 08, shows the gif, and counts down Dia26.timeSerie
 * seconds on a text view and a progress bar. The isPaused and isCanceled flags and timeRemaining
 * are shared by every countdown and every button. A countdown is not stopped from outside: it
 * checks the flags on each tick and cancels itself, and resuming starts a fresh countdown from
 * timeRemaining. When a countdown ends, or a side button is pressed, the screen may speak a prompt
 * and then swaps itself for P8 or P9 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.p.P9;

public class M8 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of one countdown in seconds, parsed from Dia26.timeSerie; it sets the starting
     * milliseconds and also scales the progress value in every tick.
     */
    private int duration;
    String gif;
    String ejercicio;
    String video;
    String desc;
    String ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, both side buttons and onPause; a running countdown reads it on its
     * next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the two side buttons just before they leave, and cleared by resume; every
     * tick checks it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished written by a tick; resume restarts from this value, so the time
     * continues from the last shown second instead of the full duration.
     */
    private long timeRemaining = 0;
    /**
     * Created in onCreateView before the first countdown starts, because the buttons and
     * onCountdownFinish queue speech through it.
     */
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia26.ejercicio08;
        desc = Dia26.desc08;
        gif = Dia26.gif08;
        video = Dia26.video08;
        ejercicioNext = Dia26.ejercicio09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info listener and sent to DetailActCls as the titulo, desc,
        // gif and video extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageViewInfoExercise = view.findViewById(R.id.ejer8);
        imageViewInfoExercise.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageViewInfoExercise.getLayoutParams();
        params.height = 100;

        LinearLayout linearLayoutInfoEexercise = view.findViewById(R.id.info);
        linearLayoutInfoEexercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening details also pauses: the gif stops and the countdown cancels on its next
                // tick. After returning, onStart restarts only the gif, so the time stays stopped
                // until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);

            }
        });

        // Default preferences hold the "voz" flag that gates speech and the "pito" flag that gates
        // the whistle; both count as on when unset because of the true defaults.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia26.timeSerie must be a decimal integer string, or parseInt throws
        // NumberFormatException before the view is returned; it must also be nonzero, because
        // duration * 10 is a divisor in every tick.
        duration = Integer.parseInt(Dia26.timeSerie);

        ImageView buttonUnPause = view.findViewById(R.id.continuar);
        buttonUnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // A new countdown is built from timeRemaining because the paused one has cancelled
                // itself; it repeats the tick logic of the first countdown.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left: with duration 30 the divisor is 300, so 30000
                            // ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // save the remaining time
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nombreEjercicio);
                }
            }
        });

        ImageView buttonPause = view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pause only raises the flag; the countdown stops itself on its next tick and
                // leaves timeRemaining at the last shown value.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nombreEjercicio);
                }

                isPaused = true;

            }
        });

        ImageView buttonNext = view.findViewById(R.id.left);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are raised before leaving, so the running countdown cancels on its
                // next tick instead of writing to this screen after it has been replaced.
                isPaused = true;
                isCanceled = true;

                // Speaks the pausa string followed by the current exercise name, then goes back to
                // P8.
                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = getResources().getString(R.string.pausa);
                    String nombreEjer = ejercicio;
                    ttsManager.initQueue(nombreEjercicio + nombreEjer);
                }

                loadFragment(new P8());
            }
        });

        ImageView buttonNextRigth = view.findViewById(R.id.right);
        buttonNextRigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // Announces the next exercise (ejercicio09) before moving on to P9, the same
                // target used when the countdown finishes.
                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = getResources().getString(R.string.pausa);
                    String nombreEjer = ejercicioNext;
                    ttsManager.initQueue(nombreEjercicio + nombreEjer);
                }

                loadFragment(new P9());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so it empties in the opposite direction as the
        // percent falls.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        // textView, progressBar and ttsManager are all assigned before the first countdown starts,
        // because its ticks write to the first two and its finish speaks through the third.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First countdown over the full duration in milliseconds, with a 100 ms tick interval; for
        // example, duration 30 gives 30000.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // save the remaining time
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
        // Leaving the foreground stops the countdown through the same flag; the user has to press
        // continuar to resume the time.
        isPaused = true;
    }


    private void onCountdownFinish() {

        // Clears the bar, because the last tick can leave a small nonzero percent.
        progressBar.setProgress(0);

        // The whistle and the speech each depend on their own preference, and both are on by
        // default; the spoken line names the next exercise.
        if (sharedPref.getBoolean("pito", true)) {
            //play sound
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String nombreEjercicio = getResources().getString(R.string.pausa);
            String nombreEjer = ejercicioNext;
            ttsManager.initQueue(nombreEjercicio + nombreEjer);
        }

        // Moves on to P9 whether or not any sound played.
        loadFragment(new P9());

    }

    /**
     * Replaces whatever sits in content_main of the host activity. The fragment must be attached,
     * because getActivity() is dereferenced, and commit schedules the change rather than applying
     * it at once.
     */
    public void loadFragment(Fragment fragment) {

        //create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        //create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        //replace the content with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
