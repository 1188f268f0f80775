/*
 * Runs the final timed Tabata exercise screen, showing the exercise stored in the 15 fields of
 * Tabata02Act and counting down Tabata02Act.timeSerie seconds. Each CountDownTimer checks the
 * shared isPaused and isCanceled flags on every tick and cancels itself when either is set.
 * timeRemaining records the last tick, so the continue button can start a new timer from there.
 * The skip button is hidden and the back button replaces the screen with P15. A finished countdown
 * shows and speaks the end string, then replaces the screen with MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.Tabata02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.exercise.MFinal;

public class M15 extends Fragment {
    /**
     * Holds only this exercise's data, with no next-exercise name; the back cue announces
     * ejercicio itself.
     */
    String ejercicio, desc, gif, video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Any true value makes the live timer cancel itself at its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last ticked remainder in milliseconds, 0 before any tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // Index 15 of Tabata02Act's static fields, which must be filled before this view is
        // created.
        ejercicio = Tabata02Act.ejercicio15;
        desc = Tabata02Act.desc15;
        gif =  Tabata02Act.gif15;
        video =  Tabata02Act.video15;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        String titulo_text = ejercicio;
        String desc_text = desc;
        String gif_text = gif;
        String video_text = video;
        // Marks indicator ejer15 with ic_tool_8 at 100 pixels high, before the view's first
        // layout.
        ImageView herr = v.findViewById(R.id.ejer15);
        herr.setImageResource(R.drawable.ic_tool_8);
        herr.getLayoutParams().height = 100;

        // Every voz and pito check reads this instance at click or finish time.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        LinearLayout info =v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing details pauses the countdown. It resumes only through the continue
                // button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo_text);
                i.putExtra("desc", desc_text);
                i.putExtra("gif", gif_text);
                i.putExtra("video", video_text);
                startActivity(i);

            }
        });

        // timeSerie must be whole-number seconds. Non-numeric text makes parseInt throw, and 0
        // would make the progress divisor zero.
        duration = Integer.parseInt(Tabata02Act.timeSerie);

        ImageView static_tomar = v.findViewById(R.id.continuar);
        static_tomar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from the last ticked remainder rather than the full duration.
                long currentTime = timeRemaining;
                new CountDownTimer(currentTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds as a percentage: duration 30 gives a divisor
                            // of 300, so 15000 ms left shows 50.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();


                // The resume cue is queued right after the new timer starts, only when voz is true
                // (its default).
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
            }
        });

        ImageView static_descartar = v.findViewById(R.id.pausa);
        static_descartar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
                isPaused = true;
            }
        });

        ImageView static_back = v.findViewById(R.id.left);
        static_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the live timer at its next tick. Then the pausa cue with this
                // exercise's own name is spoken and P15 replaces the screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.pausa);
                    ttsManager.initQueue( voz + ejercicio);
                }
                loadFragment(new P15()); // Reemplazar por el nuevo fragmento
            }
        });

        ImageView static_skip = v.findViewById(R.id.right);
        // With skip hidden, only a finished countdown or the back button leaves this screen.
        static_skip.setVisibility(View.GONE);

        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so it drains from the opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Created after the listeners are attached, which only read it when clicked.
        ttsManager.init(getContext());

        // Full series in milliseconds, for example 30 seconds gives 30000, with a step argument of
        // 100.
        long currentTime = duration*1000;
        new CountDownTimer(currentTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // Restarts only the animation, not a paused countdown.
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
        // Leaving the screen, such as opening DetailActCls, pauses the countdown.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Puts the screen into its end state: empty bar, end text and stopped animation. It then
        // plays the whistle and spoken cues and hands over to MFinal.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Speaks the same end string shown in the timer text.
            String voz = getResources().getString(R.string.end);
            ttsManager.initQueue(voz);
        }
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, since getActivity() is null otherwise. commit() is
        // asynchronous and throws once the activity state is saved.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
