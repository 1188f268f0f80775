/*
 * Runs the rest countdown shown before exercise six of day 18. The exercise name, description, gif
 * and video come from static fields of Dia18, and the rest length in seconds from Dia18.timePause.
 * onCreateView wires every control and starts a countdown that refreshes a text timer and a
 * progress bar every 100 ms; when it ends it may whistle and speak, then swaps in M6. Pause, info
 * and onPause only set isPaused, and a running timer cancels itself on its next tick when it sees
 * that flag or isCanceled. Continuing starts a fresh timer from timeRemaining, the last value a
 * tick stored.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.p;

import android.annotation.SuppressLint;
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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.w.M6;

public class P6 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when the user steps back to M5.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager=null;
    /**
     * Stop flags polled by every countdown tick; the timers are not kept in fields, so setting
     * these is the only way the code stops them. isCanceled is set only when leaving for another
     * fragment.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the resume timer starts from this
     * value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous exercise (05) for the back button; the other four fields describe exercise 06
        // shown here.
        ejercicio0Name = Dia18.ejercicio05;
        ejercicioName = Dia18.ejercicio06;
        ejercicioDesc = Dia18.desc06;
        ejercicioGif = Dia18.gif06;
        ejercicioVideo = Dia18.video06;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer6 icon red and sets its height to 100 pixels, marking this step in the
        // layout.
        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Local copies captured by the info click listener, fixed at the values read above.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc ;
        final String gif = ejercicioGif ;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the detail screen also halts the countdown through isPaused; it restarts
                // only through the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView textpausa = view.findViewById(R.id.textPausa);
        textpausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in whole seconds; parseInt throws NumberFormatException if Dia18.timePause
        // is not an integer string.
        duration = Integer.parseInt(Dia18.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar fills and drains from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed in int and then widened to long, e.g. 30 seconds gives
        // 30000.
        long milisecond = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer sees this on its next tick, within about 100 ms, and cancels
                // itself; timeRemaining keeps the last value for continuar.
                isPaused = true;

                // Speech is on unless the "voz" preference is false; the same key gates every
                // spoken cue in this fragment.
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags make the current timer cancel on its next tick once this fragment is
                // being replaced.
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    String ejer = ejercicio0Name;
                    ttsManager.initQueue(ejer);
                }
                // Goes back to M5 after announcing the previous exercise's name.
                loadFragment(new M5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    String ejer1 = ejercicioName;
                    ttsManager.initQueue(ejer1);
                }
                // Skips the rest of the countdown and goes straight to M6, announcing exercise
                // six.
                loadFragment(new M6());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last stored tick value, e.g. pausing at 7400 ms left starts a
                // new 7400 ms timer.
                long milisecondRemaining = timeRemaining;
                new CountDownTimer( milisecondRemaining, 100) {

                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Remaining time as a share of 100: millis / (duration * 10) equals
                            // millis * 100 / (duration * 1000), so with duration 30 and 15000 ms
                            // left it gives 50.
                            int progressborder = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressborder);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // The resumed timer goes to M6 without the whistle or spoken name that the
                        // first timer's finish plays.
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        new CountDownTimer(milisecond, 100) {

            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are truncated, so 7900 ms shows "7".
                    textView.setText("" + millisUntilFinished / 1000);
                    int progressborder = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressborder);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle plays unless the "pito" preference is false.
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)){
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();
        return view;
    }

    public void onStart() {
        super.onStart();
        // The gif restarts whenever the fragment becomes visible, but the countdown does not; that
        // still needs continuar.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown so it does not run out in the background; onStart
        // does not clear this flag.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main in the host activity with the given fragment;
     * getActivity() must be non-null, so the fragment has to be attached when a click or timer
     * callback calls this.
     */
    public void loadFragment(Fragment fragment) {
        final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
