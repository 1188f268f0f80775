/*
 * Runs the rest countdown shown before the sixth exercise of this HIIT routine, then replaces
 * itself with M6 in R.id.content_main. onCreateView reads the exercise's name, description, GIF
 * and video from static fields of Hiit10Act, builds the view, and starts a countdown of
 * Hiit10Act.timePause seconds. The button handlers, lifecycle callbacks and timers share the
 * isPaused and isCanceled flags. A tick that finds either flag set cancels its timer, and Continue
 * starts a fresh timer from timeRemaining. The "voz" and "pito" preferences, on by default, gate
 * voice prompts and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.Hiit10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.w.M6;

public class P6 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info and arrow buttons and by onPause; every running timer checks it each
     * tick and stops once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when an arrow button leaves this screen; Continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Rest length in seconds, used for the first timer's length and for the progress percentage.
     */
    private int duration;
    /**
     * Milliseconds remaining at the last unpaused tick; Continue restarts from here, and it is 0
     * until such a tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // ejercicio05 is the previous exercise's name, spoken only when the left arrow returns to
        // M5; the rest describe exercise six.
        ejercicio0Name = Hiit10Act.ejercicio05;
        ejercicioName = Hiit10Act.ejercicio06;
        ejercicioDesc = Hiit10Act.desc06;
        ejercicioGif = Hiit10Act.gif06;
        ejercicioVideo = Hiit10Act.video06;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imv =  v.findViewById(R.id.ejer6);
        imv.setImageResource(R.drawable.ic_ejercicios);

        imv.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imv.getLayoutParams().height = 100;

        // Captured by the info listener and passed to DetailActCls as the titulo, desc, gif and
        // video extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;
        LinearLayout ic_info = v.findViewById(R.id.info);
        ic_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, so it resumes only through
                // Continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v2);
                startActivity(myIntent);
            }
        });

        TextView preparate = v.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must be a whole number of seconds, or Integer.parseInt throws NumberFormatException.
        duration = Integer.parseInt(Hiit10Act.timePause);
        progressBar =  v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Pause Button
        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        //Left Button
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer cancel itself at its next tick, so it never
                // reaches its onFinish and loads M6 over M5.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });


        //Right Button
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the remaining rest and shows M6 at once, announcing the exercise that
                // begins.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        //Continuar Button
        final ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_continue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_continue);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer over the remaining time; for example, paused at 12,300 ms left, it
                // runs 12,300 ms.
                long audioLengthInMS = timeRemaining;
                //Start a timer.
                new CountDownTimer(audioLengthInMS, 100) {
                    public void onTick(long millisUntilFinished) {
                        //Updates the on-screen timer.

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Time left as a percentage of the full rest, because duration*1000 /
                            // 100 = duration*10. With duration 30 and 12,300 ms left, 12300/300 =
                            // 41, truncated by integer division.
                            int percentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentage);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer, this finish plays no whistle or prompt and leaves
                    // the bar unchanged.
                    public void onFinish() {
                        //After the timer finishes, move on to the next exercise.
                        loadFragment(new M6());
                    }
                }.start();

            }
        });

        // Starts when the view is built and ticks every 100 ms; for example, duration 30 gives
        // 30,000 ms.
        long audioLengthInMS = duration * 1000;
        //Start a timer.
        new CountDownTimer(audioLengthInMS, 100) {
            public void onTick(long millisUntilFinished) {
                //Updates the on-screen timer.

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int percentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentage);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Runs only if the countdown ends without a pause or cancel: optional whistle and
            // spoken name, bar emptied, then M6 shown.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                loadFragment(new M6());
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();


        // Restarts just the GIF; isPaused from onPause stays set, so the countdown waits for
        // Continue.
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
        // Makes the countdown stop at its next tick; timeRemaining holds the time left for a later
        // Continue.
        isPaused = true;
    }

    /**
     * Puts the given fragment in R.id.content_main through getActivity(), which requires this
     * fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
