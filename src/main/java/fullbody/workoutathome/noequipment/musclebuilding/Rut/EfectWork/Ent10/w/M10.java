/*
 * Runs the timed screen for exercise 10 of the Ent10 routine. It reads slot 10 from Ent10Act's
 * static fields, counts down timeSerie seconds on a text and a reversed progress bar, and then
 * moves forward to P11. Back returns to P10 and next jumps to P11, both after stopping the live
 * timer through the shared isPaused and isCanceled flags. The timer checks those flags on each
 * tick and cancels itself, and the forward button starts a new one from timeRemaining. Voice cues
 * and the whistle depend on the voz and pito preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.Ent10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p.P11;

public class M10 extends Fragment {
    String gif;
    String desc;
    String video;
    String ejercicio;
    String ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * Read by every timer's onTick. Once true, the timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last remaining time seen by a live tick, in milliseconds. The forward button resumes
     * from here.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 10 supplies this screen's content, and slot 11 supplies the name spoken before P11
        // loads.
        ejercicio = Ent10Act.ejercicio10;
        desc = Ent10Act.desc10;
        gif = Ent10Act.gif10;
        video = Ent10Act.video10;
        ejercicioNext= Ent10Act.ejercicio11;


        TextView t = (TextView) v.findViewById(R.id.titulo);
        t.setText(ejercicio);

        //ExerciseVideo
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String tl = ejercicio;
        String dl = desc;
        String gi = gif;
        String ll = video;

        //info
        String title = tl;
        String description = dl;
        String visual = gi;
        String visua = ll;

        ImageView iv = (ImageView) v.findViewById(R.id.ejer10);
        iv.setImageResource(R.drawable.ic_tool_8);
        // Marks the ejer10 icon with ic_tool_8 and sets its height to 100 pixels.
        iv.getLayoutParams().height = 100;

        LinearLayout linearLayout = v.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the countdown. It does not restart when the user returns;
                // the forward button resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", visual);
                intent.putExtra("video", visua);
                startActivity(intent);
            }
        });

        //Exercise Time
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds per exercise from Ent10Act. A value that is not an integer throws
        // NumberFormatException here.
        duration = Integer.parseInt(Ent10Act.timeSerie);

        ImageView forward = (ImageView) v.findViewById(R.id.continuar);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled =false;
                // The paused timer has already cancelled itself, so a fresh one starts from the
                // saved remainder. Before any tick this is 0.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the duration left. For duration 45 the divisor is 450,
                            // so 45000 ms gives 100 and 9000 ms gives 20.
                            int progressPercentage = (int) ((millisUntilFinished ) / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished;

                        } else {
                            // Stopping here means onFinish is skipped, so a paused or abandoned
                            // timer never triggers the move to P11.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume cue is spoken only when voz is true, which is the default if unset.
                boolean isMuted = sharedPref.getBoolean("voz", true);
                if (isMuted) {
                    // Obtiene el texto del recurso
                    String simSprachein = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(simSprachein);
                }

            }
        });


        ImageView pause = (ImageView) v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                boolean isMuted = sharedPref.getBoolean("voz", true);
                if (isMuted) {
                    // Obtiene el texto del recurso
                    String simSprachein = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(simSprachein);
                }
                // Only flags the pause; the running timer notices it on its next tick.
                isPaused = true;
            }
        });

        //anterior

        ImageView back = (ImageView) v.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving, so the live timer cancels on its next tick
                // and its onFinish cannot replace P10 with P11.
                isPaused = true;
                isCanceled =true;
                boolean isMuted = sharedPref.getBoolean("voz", true);
                if (isMuted) {
                    // Obtiene el texto del recurso
                    String simSprachein = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // The cue names this screen's own exercise, ejercicio, before P10 is loaded.
                    ttsManager.initQueue(simSprachein + ejer);

                }
                loadFragment(new P10());
            }
        });

        //siguiente
        ImageView next = (ImageView) v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Same cancellation as back, but the cue names the next exercise and P11 is
                // loaded.
                isCanceled =true;
                boolean isMuted = sharedPref.getBoolean("voz", true);
                if (isMuted) {
                    // Obtiene el texto del recurso
                    String simSprachein = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(simSprachein + ejer);

                }
                loadFragment(new P11());
            }
        });


        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the other end as the value falls.
        progressBar.setRotation(180);


        textView = (TextView) v.findViewById(R.id.timer);

        // Set up after the listeners exist. Those listeners only touch the field when clicked, and
        // by then it is assigned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds: 45 gives 45000. This timer starts immediately on view creation.
        long startTime = duration * 1000;
        new CountDownTimer(startTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressPercentage = (int) ((millisUntilFinished ) / (duration * 10));
                    progressBar.setProgress(progressPercentage);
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


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts on onStart; the countdown stays paused until forward is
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
        // Pausing the fragment stops the countdown too, through the flag checked on each tick.
        isPaused = true;
    }


    /**
     * Called when a timer completes uncancelled. It clears the bar, whistles if pito is true,
     * speaks pausa plus the next exercise name if voz is true, and then loads P11.
     */
    private void onCountdownFinish() {
        // The final tick may leave a nonzero value, so the bar is zeroed here.
        progressBar.setProgress(0);

        // Play whistle sound if enabled in settings
        boolean isMuted = sharedPref.getBoolean("pito", true);
        if (isMuted) {
            SoundPool.playWhistle(getContext());
        }

        boolean isMuted1 = sharedPref.getBoolean("voz", true);
        if (isMuted1) {
            // Obtiene el texto del recurso
            String simSprachein = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(simSprachein + ejer);
        }
        loadFragment(new P11());
    }
    //frangmento
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Swaps the fragment in content_main. getActivity() must be non-null, so this only works
        // while the fragment is attached.
        fragmentTransaction.commit(); // save the changes
    }

}
