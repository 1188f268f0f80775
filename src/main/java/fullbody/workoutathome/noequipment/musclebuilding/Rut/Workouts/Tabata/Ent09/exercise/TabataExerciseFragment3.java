/*
 * Runs the timed third exercise of this Tabata routine: onCreateView copies the exercise's name,
 * description, gif and video from static fields of Tabata09Act into the view and starts a
 * countdown of Tabata09Act.timeSerie seconds. Each tick updates the seconds label and progress bar
 * and stores the remaining milliseconds in timeRemaining. The pause, info and lifecycle handlers
 * only set isPaused, and the running timer cancels itself on its next tick; continue then builds a
 * fresh timer from timeRemaining. When the count ends, or an arrow is pressed, the fragment may
 * announce the step by speech and replaces itself with P3 or P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.Tabata09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.p.P4;

public class TabataExerciseFragment3 extends Fragment {

    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private int duration;
    /**
     * Set by pause, info, onPause and the arrows; a running timer does not stop at once but
     * cancels itself on its next tick when it sees this flag.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts the countdown from
     * here, so a pause resumes where it stopped.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View x = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // Read once per view creation from static fields on Tabata09Act, which must be set before
        // this fragment is shown; ejercicioNext is only ever spoken.
        ejercicio = Tabata09Act.ejercicio03;
        desc = Tabata09Act.desc03;
        gif = Tabata09Act.gif03;
        video = Tabata09Act.video03;
        ejercicioNext = Tabata09Act.ejercicio04;

        TextView titulo = x.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = x.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Only this fragment alters ejer3 in the shared layout, giving it the ic_tool_8 icon and a
        // 100 pixel height.
        ImageView tool = x.findViewById(R.id.ejer3);
        tool.setImageResource(R.drawable.ic_tool_8);
        tool.getLayoutParams().height = 100;

        LinearLayout info = x.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flagging a pause lets the timer cancel on its next tick, so the countdown does
                // not run out while the detail screen is open.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must parse as a positive whole number of seconds: parseInt throws on anything
        // else, and duration * 10 is a divisor in every tick.
        duration = Integer.parseInt(Tabata09Act.timeSerie);

        ImageView start = x.findViewById(R.id.continuar);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would see them and cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 14950 ms left shows as 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With a 20 second exercise and 15000 ms left, 15000 / (20 * 10) gives
                            // 75; the value starts at 100 and falls toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {

                        onCountdownFinish();
                    }

                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String GO = getResources().getString(R.string.sn_weiter);
                    String english = GO;
                    ttsManager.initQueue(english);
                }
            }
        });

        ImageView pause = x.findViewById(R.id.pausa);

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {

                    String GO = getResources().getString(R.string.sn_pause);
                    String english = GO;
                    ttsManager.initQueue(english);
                }

                isPaused = true;

            }
        });

        ImageView avanza = x.findViewById(R.id.left);

        avanza.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before the swap makes the running timer cancel on its next
                // tick instead of writing to this fragment's views after it is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String GO = getResources().getString(R.string.pausa);
                    // The pausa string and the exercise name are joined with no separator.
                    String english = GO + ejercicio;
                    ttsManager.initQueue(english);
                }
                loadFragment(new P3());
            }
        });

        ImageView adelantar = x.findViewById(R.id.right);

        adelantar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String GO = getResources().getString(R.string.pausa);
                    String english = GO + ejercicioNext;
                    ttsManager.initQueue(english);
                }
                loadFragment(new P4());
            }
        });


        progressBar = x.findViewById(R.id.progressBar);
        // Turned 180 degrees so the filled part is drawn from the opposite end.
        progressBar.setRotation(180f);

        textView = x.findViewById(R.id.timer);

        // Created before the first timer starts because onCountdownFinish calls initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown runs for duration * 1000 ms with a 100 ms tick period; textView and
        // progressBar are assigned above because every tick writes to them.
        new CountDownTimer((duration * 1000), 100) {

            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }

        }.start();

        return x;

    }

    /**
     * Restarts only the gif; after onPause the countdown stays stopped until continue is pressed.
     */
    @Override
    public void onStart(){
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Ends the exercise: empties the bar, whistles if pito is on, announces the pausa string plus
     * the next exercise name if voz is on (both default to on), then moves to P4.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);


        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String GO = getResources().getString(R.string.pausa);
            String english = GO + ejercicioNext;
            ttsManager.initQueue(english);
        }

        loadFragment(new P4());

    }

    /**
     * Replaces whatever is in content_main without adding to the back stack; commit only schedules
     * the change, and the fragment must still be attached because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
