/*
 * Runs a timed rest screen before one exercise of Dia22. It shows that exercise's title and GIF,
 * counts down Dia22.timePause seconds on a label and a progress bar, then whistles, speaks the
 * name and swaps in M14. The fields isPaused, isCanceled and timeRemaining are shared by the
 * timers and the buttons. Pause, info, the left and right buttons and onPause raise a flag, and
 * the running timer cancels itself on its next tick. The continuar button then starts a fresh
 * timer from timeRemaining. The left and right buttons jump straight to M13 or M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.w.M14;

public class P14 extends Fragment {
    /**
     * Holds the name that the left button reads aloud before it swaps to M13. No other code here
     * uses it.
     */
    String ejercicio0Name;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * These views are kept as fields because the timer callbacks still update them after
     * onCreateView has returned.
     */
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private GifImageView gifImageView;

    /**
     * Length of the rest in seconds. It sets the starting milliseconds and is also the divisor in
     * the progress formula.
     */
    private int duration;

    private TTSManager ttsManager = null;

    // for pause
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons and cleared only by continuar. Either flag makes a
     * running timer cancel itself.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while unpaused. Continuar restarts the countdown
     * from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // These values are read from static fields of Dia22 once, at view creation. Later changes
        // there do not reach this screen.
        ejercicio0Name = Dia22.ejercicio13;

        ejercicioName = Dia22.ejercicio14;
        ejercicioDesc = Dia22.desc14;
        ejercicioGif = Dia22.gif14;
        ejercicioVideo = Dia22.video14;



        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = (ImageView) rootView.findViewById(R.id.ejer14);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels and is set on the layout params before the first layout pass, so
        // no extra relayout call is needed.
        ejerImage.getLayoutParams().height = 100;

        // Final copies let the anonymous info listener capture them as the extras for the detail
        // screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout lyInfo = rootView.findViewById(R.id.info);
        lyInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown, but nothing resumes it on
                // return. The user must press continuar.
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

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so that the falling progress value drains from the
        // opposite side.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication happens in int before widening to long. For example, a timePause of
        // "30" gives 30000 ms.
        final long millisInFuture = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                isPaused = true;
                // Speech is on unless the "voz" preference has been stored as false.
                if(sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // on its next tick instead of reaching onFinish.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {

                    String ejercicio0 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0);
                }


                loadFragment(new M13());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicio1 = ejercicioName;
                    ttsManager.initQueue(ejercicio1);
                }

                loadFragment(new M14());
            }
        });
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                // The earlier timer has already cancelled itself on a flagged tick. Clearing the
                // flags lets the new timer below run.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                long pauseFrom = timeRemaining;
                // This timer resumes from timeRemaining with 100 ms ticks. Its onFinish only swaps
                // in M14, with no whistle, no spoken name and no reset of the bar.
                new CountDownTimer(pauseFrom, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of time left. With duration 30 and 15000 ms
                            // remaining, 15000 / 300 = 50, and the label shows 15000 / 1000 = 15.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, covering the full duration.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling here stops further ticks. timeRemaining keeps the value from the
                    // last unpaused tick.
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle plays unless the "pito" preference has been stored as false.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicio1 = ejercicioName;
                    ttsManager.initQueue(ejercicio1);
                }
                // With 100 ms ticks, the last tick can leave the bar a little above zero, so it is
                // cleared here.
                progressBar.setProgress(0);


                loadFragment(new M14());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts only the GIF. The countdown stays paused until continuar is pressed.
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
        // Setting isPaused makes the countdown stop on its next tick while the screen is not in
        // the foreground.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in R.id.content_main with the given fragment. The transaction is not
     * added to the back stack, and commit applies it asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
