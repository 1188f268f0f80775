/*
 * Runs a rest countdown before the exercise stored in M3_2Activity's 14th fields, then swaps the
 * M14 fragment into the activity's content_main container. onCreateView reads the exercise data
 * and the pause length from M3_2Activity's static fields, binds the views and starts a timer whose
 * ticks update the seconds label, the progress bar and timeRemaining. The isPaused and isCanceled
 * flags are shared by every listener, lifecycle callback and timer: setting either one makes the
 * next tick cancel that timer. The continue button clears both flags and starts a fresh timer from
 * timeRemaining, while the arrow buttons leave early for M13 or M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.M3_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.w.M14;

public class P14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;

    private int duration;
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when the left arrow goes
     * back; the other four fields describe the upcoming exercise.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * Pausing only flips this flag, and a timer notices it on its next tick and cancels itself, so
     * every path that stops the countdown sets it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick; it starts at 0 and is the only input of the
     * timer that the continue button creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 13 is the exercise before this pause and index 14 is the one after it.
        ejercicio0Name = M3_2Activity.ejercicio13;
        ejercicioName = M3_2Activity.ejercicio14;
        ejercicioDesc = M3_2Activity.desc14;
        ejercicioGif = M3_2Activity.gif14;
        ejercicioVideo = M3_2Activity.video14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = view.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_ejercicios);

        // SRC_IN keeps the icon's shape and replaces its colour with the dark red.
        int mColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer.setColorFilter(mColor, PorterDuff.Mode.SRC_IN);

        // Height in pixels, written into the layout params before the view is first laid out.
        ejer.getLayoutParams().height=100;

        // These locals capture the values as they stand when the view is built, and the detail
        // intent sends them.
        String finalTitulo = ejercicioName;
        String finalDesc = ejercicioDesc;
        String finalGif = ejercicioGif;
        String finalVideo = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen counts as a pause, so the countdown stops while
                // DetailActCls is in front and resumes only through the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The pause length in seconds arrives as a string; a value that is not a whole number
        // makes parseInt throw before any view is returned.
        duration = Integer.parseInt(M3_2Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation reverses the bar's fill direction, so the shrinking progress value
        // empties it from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 30 second pause gives 30000 ms, ticked every 100 ms.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference gates every spoken cue and counts as on when it was never
                // stored.
                if (sharedPref.getBoolean("voz", true)){
                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // itself on its next tick instead of reaching onFinish and loading M14 over M13.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String tts = ejercicio0Name;
                    ttsManager.initQueue(tts);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead stops the countdown the same way and announces the upcoming
                // exercise's name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String tts = ejercicioName;
                    ttsManager.initQueue(tts);
                }
                loadFragment(new M14());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }

                // Resuming clears both flags and builds a new timer from the saved timeRemaining,
                // because the earlier timer cancelled itself; if no tick has run yet,
                // timeRemaining is still 0.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long millisInFuture = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 4900 ms left shows "4".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration*10 is one percent of the full length in ms, so progress is
                            // the remaining percentage: with duration 30, 15000 ms left gives
                            // 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the timer if paused or canceled
                        }
                    }

                    // A resumed countdown goes straight to M14 when it ends, without the whistle,
                    // the spoken name or the bar reset that the first timer performs.
                    @Override
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                };
                countDownTimer.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the timer if paused or canceled
                }
            }

            @Override
            public void onFinish() {
                // The "pito" preference, which counts as on by default, controls the whistle at
                // the end of the first countdown.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String tts = ejercicioName;
                    ttsManager.initQueue(tts);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts only the animation when the fragment becomes visible again; the countdown
        // stays paused.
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
        // Leaving the foreground also pauses the countdown through the shared flag, and only the
        // continue button resumes it.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in content_main; getActivity() is dereferenced directly, so
     * calls need the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }



}
