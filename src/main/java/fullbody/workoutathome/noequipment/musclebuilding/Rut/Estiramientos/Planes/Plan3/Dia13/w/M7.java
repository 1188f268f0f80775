/*
 * Presents the exercise stored in Dia13's 07 fields as a timed step: its name, a GIF loaded
 * through Glide, and a countdown of Dia13.timeSerie seconds shown as whole seconds and on a
 * progress bar. The pause button, the info panel and onPause set isPaused, after which the running
 * timer cancels itself on its next tick; continue starts a fresh timer from timeRemaining. At the
 * end it can whistle and announce exercise 08, then swaps itself for P8, and the arrows lead
 * directly to P7 or P8. The "voz" and "pito" preferences gate the cues and count as true when
 * unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.p.P8;

public class M7 extends Fragment {

    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Read by every tick of every timer here; a true value in either makes that timer cancel
     * itself. Only continue sets both back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remainder in milliseconds recorded by the last unpaused tick and used when continue
     * restarts; 0 until a tick runs.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia13.ejercicio07;
        desc = Dia13.desc07;
        gif = Dia13.gif07;
        video = Dia13.video07;

        ejercicioNext = Dia13.ejercicio08;

        TextView titu = v.findViewById(R.id.titulo);
        titu.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);


        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Local copies for the anonymous info listener, holding the values read from Dia13 when
        // the view was built.
        String titulo = ejercicio;
        String desc_ = desc;
        String gif_ = gif;
        String video_ = video;

        ImageView ejer = v.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the exercise: the GIF stops and the timer
                // cancels itself at its next tick, keeping timeRemaining for continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc_);
                intent.putExtra("gif", gif_);
                intent.putExtra("video", video_);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when timeSerie is not a plain integer, so
        // the view would not be created.
        duration = Integer.parseInt(Dia13.timeSerie); // Duration in seconds

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;



                // Nothing holds the earlier timer, so continue builds a new one from the saved
                // remainder; pausing at 3200 ms left resumes from 3200 and shows 3.
                long timeToResume = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(timeToResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remainder onto 100..0: with duration 40 the divisor is 400,
                            // so 40000 ms gives 100 and 10000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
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
                };
                countDownTimer.start();


                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
            }
        });



        ImageView pausar = v.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                isPaused = true;

            }
        });

        // Back navigation sets both flags so the timer stops, speaks R.string.pausa followed
        // directly by this exercise's name, and shows P7.
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(msg + ejercicio);
                }

                loadFragment(new P7());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(msg + ejercicioNext);
                }
                loadFragment(new P8());
            }
        });

        // Assigned before the first countdown starts, since every tick writes to progressBar and
        // textView.
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Start countdown timer
        long milliseconds = duration * 1000;
        // Begins right away with the full duration and a 100 ms tick; duration * 1000 is int
        // arithmetic, so 40 s gives 40000 ms.
        CountDownTimer countDownTimer = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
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
        };
        countDownTimer.start();


        return v;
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

    /**
     * Leaving the foreground sets the shared flag, so the running timer cancels itself at its next
     * tick and its remainder stays in timeRemaining.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Final step for any timer this fragment starts: zero the bar, whistle if "pito" is on,
     * announce R.string.pausa plus exercise 08 if "voz" is on, then load P8.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.pausa);
            ttsManager.initQueue(msg + ejercicioNext);
        }
        loadFragment(new P8());
    }

    /**
     * Swaps what R.id.content_main shows in the host activity; getActivity() has to be non-null,
     * so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }



}
