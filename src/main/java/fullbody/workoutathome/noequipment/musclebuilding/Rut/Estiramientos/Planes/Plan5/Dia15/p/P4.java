/*
 * Runs the rest countdown before the fifth... no wait, fourth exercise of this day, showing that
 * exercise's title and animation while a timer counts down the pause length read from Dia15. A
 * timer ticking every 100 ms updates the seconds label and the progress bar, and saves the time
 * left in timeRemaining. It cancels itself once isPaused or isCanceled is set, which the pause,
 * skip and info buttons and onPause all do. The continue button clears both flags and starts a
 * fresh timer from timeRemaining. When a countdown ends, or the user skips, loadFragment replaces
 * this fragment in content_main with M3 or M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.w.M4;

public class P4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Filled from Dia15 statics in onCreateView; ejercicio0Name holds the previous exercise's name
     * and is used only when the user steps back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This fragment reads slot 04 for the coming exercise and slot 03 only for the back
        // button's spoken name.
        ejercicio0Name = Dia15.ejercicio03;
        ejercicioName = Dia15.ejercicio04;
        ejercicioDesc = Dia15.desc04;
        ejercicioGif = Dia15.gif04;
        ejercicioVideo = Dia15.video04;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Marks the fourth position in the layout's exercise row: the icon is tinted and its
        // height set to 100 pixels on the params object the view already holds, before the view is
        // first laid out.
        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer4.getLayoutParams();
        params.height = 100;



        // Local copies captured by the info listener, since an anonymous class can only read
        // effectively final locals.
        String titulo = ejercicioName;
        String desc = ejercicioDesc ;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        view.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details stops the animation and sets isPaused, so the running timer
                // cancels itself on its next tick and stays stopped until continuar is pressed.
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

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a whole number of seconds in text form, or parseInt throws
        // NumberFormatException and the view is never returned.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = view.findViewById(R.id.progressBar);

        // Flipped so that as the progress value falls, the bar empties from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);




        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Pause length in milliseconds, e.g. 30 s gives 30000.
        long totalDuration = duration * 1000;

        view.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts are on unless the "voz" preference is false; the same check guards
                // every spoken line in this fragment.
                if (sharedPref.getBoolean("voz", true)) {
                    String tts =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }

            }
        });


        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the active timer cancels on its next tick instead of
                // reaching onFinish after this fragment has been replaced.
                isPaused = true;
                isCanceled = true;

                // Stepping back announces the previous exercise before showing M3.
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = ejercicio0Name;
                    ttsManager.initQueue(tts);
                }


                loadFragment(new M3());
            }
        });

        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tts = ejercicioName;
                    ttsManager.initQueue(tts);
                }

                loadFragment(new M4());
            }
        });

        // Resumes after a pause by clearing both flags and counting down from the last saved
        // timeRemaining rather than the full duration.
        view.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String tts =  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                long remainingTimeInMillis = timeRemaining;

                new CountDownTimer(remainingTimeInMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Progress is the percentage of the pause still left: with duration
                            // 30, 15000 ms left gives 15000 / 300 = 50, and the first tick gives
                            // about 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {

                        // Unlike the first timer's finish, this path plays no whistle and speaks
                        // nothing before moving on to M4.
                        loadFragment(new M4());
                    }
                }.start();
            }
        });


        // First countdown, started as soon as the view is created, covering the full pause.
        new CountDownTimer(totalDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Saved on each tick that runs while neither flag is set, so continuar can
                    // restart from this point.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // The whistle plays unless "pito" is false; then the coming exercise's name is
                // spoken if voice is on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String tts = ejercicioName;
                    ttsManager.initQueue(tts);
                }

                progressBar.setProgress(0);

                loadFragment(new M4());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a timer stopped by onPause is not restarted, so the
        // user has to press continuar.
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
        // Leaving the foreground also stops the countdown, through the flag its ticks check.
        isPaused = true;
    }

    /**
     * Shared by the button listeners and the anonymous timers; a timer checks both flags on every
     * tick and cancels itself when either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    /**
     * Replaces whatever fills the host activity's content_main with the given fragment; the
     * transaction is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
