/*
 * Runs the rest countdown before the sixth exercise of Dia14, showing that exercise's title and
 * GIF from Dia14's static fields. onCreateView wires every control and starts an initial timer of
 * Dia14.timePause seconds. Each tick updates the seconds label, the progress bar and
 * timeRemaining, which lets the Continue button start a fresh timer from where a pause stopped.
 * The isPaused and isCanceled flags are shared by the buttons, lifecycle callbacks and both
 * timers, and a timer that sees either flag cancels itself on its next tick. Previous loads M5;
 * Next and a finished countdown load M6 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.w.M6;

/**
 * Rest screen shown before the sixth exercise of Dia14. It counts down the pause set in
 * Dia14.timePause, then replaces itself with M6.
 */
public class ExercisePause6Fragment extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise (05), spoken when going back; the others describe
     * the upcoming exercise (06).
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and detail buttons and by onPause, and cleared only by Continue; a running
     * timer stops on its next 100 ms tick once this is true.
     */
    private boolean isPaused = false;
    /**
     * Set by Previous and Next so no live timer keeps updating after the fragment has been
     * replaced.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Milliseconds left at the last unpaused tick; Continue uses it as the length of its new
     * timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Plain reads of Dia14's static fields, so they reflect whatever Dia14 holds when this
        // view is created.
        ejercicio0Name = Dia14.ejercicio05;
        ejercicioName = Dia14.ejercicio06;
        ejercicioDesc = Dia14.desc06;
        ejercicioGif = Dia14.gif06;
        ejercicioVideo = Dia14.video06;

        TextView textViewTitle = view.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        /*Handle ImageView*/
        ImageView imageViewClase = view.findViewById(R.id.ejer6);
        imageViewClase.setImageResource(R.drawable.ic_ejercicios);

        imageViewClase.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParamsClase = imageViewClase.getLayoutParams();
        // Changes the params object in place without calling setLayoutParams; the value is in
        // pixels, not dp.
        layoutParamsClase.height = 100;
        /*Handle ImageView*/

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout btnDetail = view.findViewById(R.id.info);
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses the countdown, so the user must press
                // Continue after returning.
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

        TextView textViewTitleControles = view.findViewById(R.id.textPausa);
        textViewTitleControles.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is text holding whole seconds; a non-numeric value throws
        // NumberFormatException here and the view is never returned.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite side as progress falls
        // from 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole pause in milliseconds, e.g. a timePause of 30 gives 30000.
        long initialVoice = duration * 1000;

        /*Button Pause*/
        ImageView btnPausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the timer stops itself on its next tick, and the spoken cue
        // plays only if the "voz" preference is on (default true).
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mAudio = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mAudio);
                }

            }
        });
        /*Button Pause*/

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before the swap so the running timer cancels rather than
                // drawing on a replaced view.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mAudio = ejercicio0Name;
                    ttsManager.initQueue(mAudio);
                }

                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Skipping announces the upcoming exercise by name and loads M6 at once, without
                // the whistle.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mAudio = ejercicioName;
                    ttsManager.initQueue(mAudio);
                }

                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        });

        /*Button Continuar*/
        ImageView btnPlay = view.findViewById(R.id.continuar);
        // Continue clears both flags and starts a new timer from timeRemaining; the timer stopped
        // by the pause is not restarted.
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String mAudio = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mAudio);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                long continueVoice = timeRemaining;

                CountDownTimer continueTimer = new CountDownTimer(continueVoice, 100){
                    public void onTick(long millisUntilFinished){
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a 0 to 100 percentage: with duration 30, 15000 ms left gives
                            // 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    // Unlike the initial timer, this finish loads M6 with no whistle, voice cue or
                    // progress reset.
                    public void onFinish() {
                        Fragment fragment = new M6();
                        loadFragment(fragment);
                    }
                };
                continueTimer.start();
            }
        });
        /*Button Continuar*/

        CountDownTimer initialTimer = new CountDownTimer(initialVoice, 100){
            // Ticks every 100 ms; the label truncates to whole seconds, so 4999 ms shows "4".
            public void onTick(long millisUntilFinished){
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            // Runs only if the timer was never canceled; the whistle and spoken name each depend
            // on their own preference ("pito", "voz"), both on by default.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String mAudio = ejercicioName;
                    ttsManager.initQueue(mAudio);
                }

                // Empties the bar, since the last tick can leave it just above zero.
                progressBar.setProgress(0);
                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        };
        // Starts as soon as the view is built, before onStart begins the GIF animation.
        initialTimer.start();

        return view;
    }

    //Gif images start/stop with the lifecycle of the fragment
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
        // Leaving the screen stops the countdown through the shared flag; it resumes only through
        // Continue, from timeRemaining.
        isPaused = true;
    }

    /*Load fragment*/
    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies content_main in the host activity; getActivity() must be
        // non-null, so this must run while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    /*Load fragment*/

}
