/*
 * Runs the timed screen for Dia07's thirteenth exercise: it reads the name, description, GIF and
 * video from static Dia07 fields, shows them, and starts a countdown of Dia07.timeSerie seconds
 * once the view is built. Timers, buttons and lifecycle callbacks share isPaused, isCanceled and
 * timeRemaining; a set flag makes the running timer cancel itself on its next tick, and continue
 * starts a fresh timer from the remembered time. When time runs out or an arrow is pressed, the
 * fragment replaces itself in content_main with P14 or P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.p.P14;

public class M13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds parsed from Dia07.timeSerie; sets the first timer's length and is the divisor
     * of the progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Built near the end of onCreateView; click handlers only run after that method returns, so
     * they find it set.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause; every timer checks it on each tick and cancels
     * itself when it is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which continue restarts from; it stays 0 until
     * a tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        //valores en la lista
        ejercicio = Dia07.ejercicio13;
        desc = Dia07.desc13;
        gif = Dia07.gif13;
        video = Dia07.video13;
        ejercicioNext = Dia07.ejercicio14;
        //titulo
        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicio);
        //setear gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        //info and img
        String titu2 = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        // Gives the ejer13 icon the ic_tool_8 drawable and a height of 100 pixels, set on its
        // params before the first layout.
        ImageView t = view.findViewById(R.id.ejer13);
        t.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = t.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details stops the GIF and pauses the countdown so its time is kept for
                // continue; DetailActCls gets the values under titulo, desc, gif and video.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu2);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        // Initialize shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Read the original duration value
        duration = Integer.parseInt(Dia07.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Clears both flags and starts a new timer from timeRemaining instead of the full
                // duration.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full time: with duration 30, 15000 ms left gives
                            // 15000 / 300 = 50; the label shows whole seconds, so 15999 ms reads
                            // 15.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                // Voice prompts play unless the voz preference is false.
                if (sharedPref.getBoolean("voz", true)) {
                    String aux = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(aux);
                }
            }
        });
        // Update the pause button to set the isPaused flag to true
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String aux = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(aux);
                }
                // Only the flag is set; the timer stops on its next tick, about 100 ms later, and
                // timeRemaining keeps the last unpaused value.
                isPaused = true;
            }
        });
        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving so the running timer cancels itself on its
                // next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String aux2 = getResources().getString(R.string.pausa);
                    String aux = ejercicio;
                    // Speaks the pausa string joined directly to the current exercise name, then
                    // loads P13.
                    ttsManager.initQueue(aux2 + aux);
                }
                loadFragment(new P13());
            }
        });
        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String aux2 = getResources().getString(R.string.pausa);
                    // Names the next exercise and loads P14, the same target as onCountdownFinish.
                    String aux = ejercicioNext;
                    ttsManager.initQueue(aux2 + aux);
                }
                loadFragment(new P14());
            }
        });
        // Initialize the progress bar and text view
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the shrinking percentage drains from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Initialize the countdown timer
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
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
        };
        // Start the countdown timer
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown paused by onPause waits for continue.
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
        // Leaving the screen pauses the countdown through the shared flag, keeping timeRemaining.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Reset the progress bar
        progressBar.setProgress(0);
        // The whistle plays unless pito is false; the voice then names the next exercise before
        // P14 replaces this fragment.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String aux = getResources().getString(R.string.pausa);
            String aux2 = ejercicioNext;
            ttsManager.initQueue(aux + aux2);
        }
        loadFragment(new P14());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is non-null only while attached; replace removes this fragment from
        // content_main, and commit schedules the change rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace the current fragment with the given one
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
