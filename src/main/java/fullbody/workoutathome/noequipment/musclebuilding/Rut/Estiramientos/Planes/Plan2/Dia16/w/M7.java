/*
 * Shows exercise seven of the Dia16 plan and counts it down for Dia16.timeSerie seconds before
 * advancing. onCreateView fills the shared layout from static Dia16 fields, wires the buttons and
 * starts a timer that updates the seconds label, the progress bar and timeRemaining. The info,
 * pause and arrow buttons and onPause set isPaused or isCanceled, which makes the running timer
 * cancel itself. continuar clears both flags and starts a new timer from timeRemaining. A finished
 * count, or an arrow tap, passes control to P7 or P8 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.p.P8;

public class M7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Copied once from Dia16 in onCreateView. The first four are passed to DetailActCls, and
     * ejercicioNext is spoken only on the forward paths.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Whole seconds from Dia16.timeSerie, parsed with Integer.parseInt, which throws on a
     * non-integer string. Tick code reads it as M7.this.duration because a local millisecond long
     * with the same name shadows it.
     */
    private int duration;
    /**
     * When either flag is set, the timer cancels itself at its next tick, so the count stops one
     * tick late.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and the length of the timer that continuar
     * starts. It remains 0 before any tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Created near the end of onCreateView. The listeners use it only on a tap, after that method
     * has returned.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup parent, final Bundle state) {
        final View view = inflater.inflate(fullbody.workoutathome.noequipment.musclebuilding.R.layout.fragment_clase_ejercicio, parent, false);

        // Read once here, so later changes to these Dia16 fields do not show up on this screen.
        ejercicio = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.Dia16.ejercicio07;
        desc = Dia16.desc07;
        gif = Dia16.gif07;
        video = Dia16.video07;
        ejercicioNext = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.Dia16.ejercicio08;

        TextView titulo = (TextView) view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Sets this exercise's slot to ic_tool_8 with a height of 100 pixels, editing the layout
        // params before the first layout.
        ImageView ejer7 = (ImageView) view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams= ejer7.getLayoutParams();
        layoutParams.height=100;
        LinearLayout info = (LinearLayout) view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returning from details does not restart the timer; continuar does that.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the duration of the countdown timer
        duration = Integer.parseInt(Dia16.timeSerie);

        final ImageView continuar = (ImageView) view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The former timer has cancelled itself, so a new one runs for timeRemaining with
                // identical tick logic.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long duration = timeRemaining;
                new CountDownTimer(duration,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Portion of the exercise left, computed as ms / (seconds * 10). With
                            // duration 40 the divisor is 400, so 40000 ms left gives 100 and 10000
                            // ms gives 25.
                            int progress = (int) (millisUntilFinished / (M7.this.duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Only this timer instance stops; the next continuar makes a new one.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to on when it was never stored, and every spoken cue here checks
                // it the same way.
                if (sharedPref.getBoolean("voz", true)) {
                    String exerciseName = getResources().getString(fullbody.workoutathome.noequipment.musclebuilding.R.string.sn_weiter);
                    ttsManager.initQueue(exerciseName);
                }

            }
        });


        final ImageView pausa = (ImageView) view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause sets only isPaused, so continuar can resume from timeRemaining. The gif
                // stops now, and the timer stops at its next tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String exerciseName = getResources().getString(fullbody.workoutathome.noequipment.musclebuilding.R.string.sn_pause);
                    ttsManager.initQueue(exerciseName);
                }


                isPaused = true;
            }
        });


        ImageView left = (ImageView) view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags end the running timer before P7 replaces this screen. The cue joins
                // the pausa text with this exercise's name.
                isPaused = true; // pausa el timer
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speak the exercise name
                    String exerciseName = getResources().getString(fullbody.workoutathome.noequipment.musclebuilding.R.string.pausa);
                    String exercise = ejercicio;
                    ttsManager.initQueue(exerciseName + exercise);
                }
                loadFragment(new P7());

            }
        });

        ImageView right = (ImageView) view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves to P8, the same screen the finished countdown reaches, and announces
                // ejercicioNext.
                isPaused = true; // pausa el timer
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speak the exercise name
                    String exerciseName = getResources().getString(fullbody.workoutathome.noequipment.musclebuilding.R.string.pausa);
                    String exercise = ejercicioNext;
                    ttsManager.initQueue(exerciseName + exercise);
                }
                loadFragment(new P8());

            }
        });

        progressBar = (ProgressBar) view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.progressBar);
        // Rotated 180 degrees so the bar shrinks toward the other end as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The complete exercise in milliseconds, with a 100 ms interval; for example, timeSerie
        // "40" gives 40000.
        long duration = this.duration*1000 ;
        new CountDownTimer(duration,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Same logic as the resume timer, so the label, the bar and timeRemaining stay
                // current whichever timer runs.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (M7.this.duration *10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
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
        // Halts the count at its next tick. No lifecycle method here clears the flag, so only
        // continuar resumes the count.
        isPaused = true;
    }

    /**
     * Shared end step: it empties the bar, whistles when "pito" is on (the default), announces
     * ejercicioNext and replaces this screen with P8.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Speak the exercise name
            String exerciseName = getResources().getString(fullbody.workoutathome.noequipment.musclebuilding.R.string.pausa);
            String exercise = ejercicioNext;
            ttsManager.initQueue(exerciseName + exercise);
        }

        loadFragment(new P8());
    }

    /**
     * Places the given fragment in content_main of the host activity without recording a
     * back-stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(fullbody.workoutathome.noequipment.musclebuilding.R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
