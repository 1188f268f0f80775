/*
 * Rest screen for the ejercicio10 set of fields in M1_2Activity: it shows that exercise's name and
 * gif, counts down the pause length from M1_2Activity.timePause, then replaces itself in
 * content_main with M10. Every timer and button shares two flags: isPaused stops the countdown,
 * isCanceled marks a manual move away, and a tick that sees either flag cancels its own timer.
 * timeRemaining keeps the last ticked value so the continue button can start a new timer from
 * where the old one stopped. Voice and whistle cues depend on the "voz" and "pito" default
 * preferences, and both count as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.M1_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.exercise.M9;

public class P10 extends Fragment {

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from timePause; it is also the base for the progress
     * value.
     */
    private int duration;
    private TextView textView;
    /**
     * Set by info, pause, previous, next and onPause, and cleared only by continue; a running
     * timer cancels itself on its next tick once this is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a live tick; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Name of the preceding exercise, spoken when the user steps back.
     */
    String ejercicio0Name;

    public P10() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // All exercise data comes from M1_2Activity's static fields, so those fields must be
        // filled before this view is created, or these values are null.
        ejercicio0Name = M1_2Activity.ejercicio09;

        ejercicioName = M1_2Activity.ejercicio10;
        ejercicioDesc = M1_2Activity.desc10;
        ejercicioGif = M1_2Activity.gif10;
        ejercicioVideo = M1_2Activity.video10;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer10 marker dark red and sets its height to 100 pixels by changing its
        // existing layout params in place.
        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown so it doesn't run out behind
        // DetailActCls; coming back doesn't resume it, and only continue does.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string: "30" parses, "30s" does not.
        duration = Integer.parseInt(M1_2Activity.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees reverses the direction in which the bar fills.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30000 here.
        long countDownTimeMillis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        // Pausing only raises isPaused; the running timer sees it on its next tick and cancels
        // itself, so timeRemaining keeps the last ticked value.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }


            }
        });

        ImageView previo = view.findViewById(R.id.left);
        // Both flags are set before the swap so this fragment's timer cancels itself instead of
        // reaching onFinish and loading M10 over M9.
        previo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M9());


            }
        });

        ImageView next = view.findViewById(R.id.right);
        // Skips the rest of the pause: it gives the same name cue that onFinish gives, then loads
        // M10 at once.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M10());  //Next Exercise


            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes with a new timer built from timeRemaining. The flags are cleared first so the
        // new timer's ticks aren't cancelled at once. Its onFinish loads M10 without the whistle
        // and the name cue.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long millisInFuture = timeRemaining; // Obtener el tiempo remanente en milisegundos
                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same progress formula as the first timer below.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Guardar el tiempo remanente


                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        loadFragment(new M10()); // Change to this fragment

                    }
                };
                countDownTimer.start();


            }
        });

        // Starts the pause countdown as soon as the view is built, with 100 as the interval; the
        // text shows whole seconds, so 2950 shows as 2.
        CountDownTimer countDownTimer = new CountDownTimer(countDownTimeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a share out of 100 of the full pause: 15000 left of a
                    // 30-second pause gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Guardar el tiempo remanente

                } else {
                    cancel();
                }


            }

            @Override
            public void onFinish() {


                // The whistle and the name cue play only on a natural finish, and each one is
                // skipped only when its preference is explicitly false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // Empties the bar before the swap, since the last tick can leave it above 0.
                progressBar.setProgress(0);


                loadFragment(new M10()); // Change to this fragment


            }
        };
        countDownTimer.start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The animation follows visibility: it starts in onStart and stops in onStop and onPause.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the screen also pauses the countdown, and returning doesn't resume it.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    // Load fragment
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() is asynchronous, so the swap into content_main happens after this call returns,
        // not during it.
        fragmentTransaction.commit(); // save the changes
    }


}
