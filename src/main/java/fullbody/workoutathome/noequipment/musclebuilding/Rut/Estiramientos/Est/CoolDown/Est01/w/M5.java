/*
 * Shows the fifth cool-down stretch as a timed screen. It reads the name, description, gif, video
 * and the next name from CoolEnt01's static fields, loads the gif with Glide and starts a
 * countdown of CoolEnt01.timeSerie seconds. A running timer is stopped only through the shared
 * flags isPaused and isCanceled: each tick checks them and cancels itself. timeRemaining keeps the
 * last ticked value, so the play button can start a fresh timer from that point. Finishing the
 * countdown or pressing next replaces this fragment with P6, and back replaces it with P5, both
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.CoolEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.p.P6;

public class M5 extends Fragment {

    private TextView textView;
    String ejercicio, gif, desc, ejercicioNext, video;
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, next and onPause, and read on every tick, so a running timer stops
     * at its next 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the views. It starts at 0, and the play
     * button resumes from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = CoolEnt01.ejercicio05;
        desc = CoolEnt01.desc05;
        gif = CoolEnt01.gif05;
        video = CoolEnt01.video05;
        ejercicioNext = CoolEnt01.ejercicio06;

        TextView title =view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // for information info
        String titu = ejercicio;String des =desc;String g = gif;String v = video;
        // Puts the ic_tool_8 icon on the ejer5 view and sets its height to 100 pixels, the unit
        // that layout params use.
        ImageView ejercicioname  = view.findViewById(R.id.ejer5);
        ejercicioname.setImageResource(R.drawable.ic_tool_8);
        ejercicioname.getLayoutParams().height = 100;

        // Find the LinearLayout by id
        LinearLayout horizontalLayout = view.findViewById(R.id.info);
        // Add an OnClickListener to the LinearLayout
        horizontalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the gif and sets isPaused, so the countdown
                // cancels on its next tick and has to be resumed with play.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // titu, des, g and v are effectively final locals taken when the view is created.
                // DetailActCls receives them under these four keys.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeSerie = CoolEnt01.timeSerie;
        // timeSerie must be a whole number of seconds, or parseInt throws NumberFormatException.
        // duration also scales the progress math below.
        duration = Integer.parseInt(timeSerie);

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming starts a new timer from timeRemaining rather than from the full
                // duration; for example, pausing at 12,400 ms left restarts the count at 12,400.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage left. duration is in seconds, so duration*10 is
                            // one hundredth of the total in ms; with 30 s, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                // Spoken cues follow the voz preference, which counts as on when it is unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }

        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                isPaused = true;
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving, so the old timer cancels on its next tick
                // instead of writing to the replaced screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(texto + ejercicio);
                }
                // Back speaks the pausa string plus this exercise's name and goes to P5. Next
                // speaks the following exercise's name and goes to P6.
                loadFragment(new P5());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(texto + ejercicioNext);
                }
                loadFragment(new P6());
            }
        });

        // Find views
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is drawn rotated 180 degrees, which reverses the side its fill starts from.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize tts
        ttsManager = new TTSManager();
        // ttsManager is assigned after the listeners that use it are set. This works because
        // clicks arrive only after onCreateView returns.
        ttsManager.init(getContext());

        // The first countdown starts only after progressBar and textView are found, because its
        // ticks write to both. It runs duration * 1000 ms with a 100 ms interval.
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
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
        };
        timer.start();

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
        // Leaving the screen pauses the countdown as well as the gif. Only the play button starts
        // a timer again.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    private void onCountdownFinish() {
        // On completion the bar is emptied, a whistle plays if pito is on (default true), the next
        // exercise is announced, and the screen moves to P6, the same target as next.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            ttsManager.initQueue(texto + ejercicioNext);
        }
        loadFragment(new P6());
    }

    // Method for load the fragment
    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached to its activity. replace swaps whatever is in content_main,
        // and commit applies the change asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
