/*
 * Runs the timed fifteenth and last exercise of Time04Act. It counts down timeSerie seconds and
 * then ends the workout by opening MFinal. The buttons, the lifecycle hooks and the timer ticks
 * share isPaused, isCanceled and timeRemaining. A tick that sees either flag cancels its own
 * timer, and continue starts a new timer from the stored time. Back returns to rest screen P15,
 * and the skip button is hidden because no exercise follows.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.Time04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.exercise.MFinal;

public class M15 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    /**
     * Only the current exercise name is kept, because there is no next exercise to announce.
     */
    String ejercicio;
    String desc,gif,video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle saveInstance) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, group, false);

        // Reads the fifteenth set of static fields in Time04Act, which must already be filled.
        ejercicio = Time04Act.ejercicio15;
        desc = Time04Act.desc15;
        gif = Time04Act.gif15;
        video = Time04Act.video15;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener sends these copies, captured now, to DetailActCls.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer15 = (ImageView) root.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_tool_8);
        // Shows ic_tool_8 in the ejer15 marker and sets its height to 100 pixels.
        ejer15.getLayoutParams().height = 100; 

        LinearLayout info = (LinearLayout)root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses before opening the details. After returning, the user must press continue
                // to resume the countdown.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Number of seconds per exercise. parseInt throws NumberFormatException on a non-numeric
        // value.
        duration = Integer.parseInt(Time04Act.timeSerie);

        ImageView continuar = (ImageView)root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the value the last running tick stored. This is 0 if no tick has
                // run yet.
                long currentTime = timeRemaining;

                // ejecutar el resto de la duración del temporizador

                new CountDownTimer(currentTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full length left. With duration 20 the divisor is
                            // 200, so 10000 ms left shows 50.
                            int progressValue = (int) (millisUntilFinished / (M15.this.duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if(sharedPref.getBoolean("voz",true)){
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

            }
        });
        ImageView pausa = (ImageView)root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation(); //para la gif
                if(sharedPref.getBoolean("voz",true)){
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                isPaused = true; // indica que el temporizador se ha pausado
            }
        });

        ImageView left = (ImageView)root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are raised so this screen's timer cancels on its next tick before the
                // screen is replaced.
                isPaused = true; // indica que el temporizador se ha pausado
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    String pause_ph = getResources().getString(R.string.pausa);
                    // Back speaks the pausa string followed by the current exercise's name, not a
                    // next one.
                    String voz = pause_ph + ejercicio;
                    ttsManager.initQueue(voz);
                }
                loadFragment(new P15());
            }
        });

        ImageView right = (ImageView)root.findViewById(R.id.right);
        // Hidden because this is the last exercise, so skip has no target.
        right.setVisibility(View.GONE);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar shrinks toward the other end as progress drops.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // This local variable shadows the seconds field and holds milliseconds. The ticks use
        // M15.this.duration to get the seconds.
        long duration = this.duration * 1000;

        // Counting starts when the view is built.
        new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (M15.this.duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return root;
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
        // Sets isPaused so the timer cancels on its next tick once the screen leaves the
        // foreground.
        isPaused = true;
    }

    /**
     * End of the whole workout. It shows the end text, stops the GIF, plays the optional whistle
     * and voice cues, then opens MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // The end string replaces the last seconds value that the ticks wrote into the timer
        // label.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if(sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz",true)){
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }

        loadFragment(new MFinal());
    }

    /**
     * Replaces the fragment in content_main without a back-stack entry. The fragment must be
     * attached for getActivity() to return an activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
