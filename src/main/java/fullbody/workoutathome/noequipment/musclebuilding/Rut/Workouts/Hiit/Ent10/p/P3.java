/*
 * Shows a rest countdown that prepares the user for the exercise held in Hiit10Act's ejercicio03,
 * desc03, gif03 and video03 fields, then hands over to the M3 fragment. onCreateView copies that
 * data, builds the view, wires the buttons and starts a countdown of Hiit10Act.timePause seconds.
 * The timers and buttons share isPaused, isCanceled and timeRemaining. A tick that sees either
 * flag set cancels its own timer, and the continue button starts a fresh timer from the last saved
 * remaining time. The countdown's end or the right arrow swaps in M3, and the left arrow swaps in
 * M2.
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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.Hiit10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.w.M3;

public class P3 extends Fragment {

    /**
     * Data of the upcoming exercise, copied from Hiit10Act in onCreateView. The name is shown as
     * the title and spoken aloud, and all four values go to the detail screen.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    String ejercicio0Name; // for previous icon

    private GifImageView gifImageView;

    private TextView textView;
    private ProgressBar progressBar;
    private int duration; //in seconds for timer
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Read by every tick of both timers. Setting either flag does not stop a timer directly; the
     * timer cancels itself on its next tick.
     */
    private boolean isPaused = false;    // for pause button
    private boolean isCanceled = false;  // for canceled timer
    /**
     * Holds the last millisUntilFinished seen by an unpaused tick, and stays 0 until the first
     * tick runs.
     */
    private long timeRemaining = 0;      // for continue timer

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // The values are read once here, so later reassignments of Hiit10Act's fields do not reach
        // this fragment.
        ejercicio0Name = Hiit10Act.ejercicio02;
        ejercicioName = Hiit10Act.ejercicio03;
        ejercicioDesc = Hiit10Act.desc03;
        ejercicioGif = Hiit10Act.gif03;
        ejercicioVideo = Hiit10Act.video03;

        ////////////////////////////TITULO
        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        ////////////////////////////IMAGE
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously. Playback is then started and stopped by onStart,
        // onStop and the button handlers.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ////////////////////CIRCUIT
        ImageView imageViewIcono = view.findViewById(R.id.ejer3);
        imageViewIcono.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the ejer3 icon's shape but replaces its colours with the red tint, marking
        // this exercise's slot in the circuit strip.
        imageViewIcono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageViewIcono.getLayoutParams();
        // The height is in pixels. Because the view is not attached yet, the changed params apply
        // at its first layout.
        layoutParams.height = 100;

        //onClick
        String name = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown, which then resumes only through
                // the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent iClaseEjercicioDetailMain = new Intent(getContext(), DetailActCls.class);
                iClaseEjercicioDetailMain.putExtra("titulo", name);
                iClaseEjercicioDetailMain.putExtra("desc", desc);
                iClaseEjercicioDetailMain.putExtra("gif", gif);
                iClaseEjercicioDetailMain.putExtra("video", video);
                startActivity(iClaseEjercicioDetailMain);
            }
        });

        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        ///////////////////////CDTIMER
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in seconds. parseInt throws NumberFormatException if timePause is not a
        // decimal integer, and that aborts view creation.
        duration = Integer.parseInt(Hiit10Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // This one TTSManager speaks every cue queued by this fragment's buttons and timers.
        ttsManager.init(getContext());

        // Countdown length in milliseconds; for example, a timePause of "20" gives 20000.
        long duration1 = duration * 1000;


        ////////////////////BUTTON/////////////////////////////////////:
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice cues play unless the "voz" preference is false; a missing key counts as
                // enabled.
                if (sharedPref.getBoolean("voz", true)){
                    String titlePause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(titlePause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap so this fragment's running timer cancels on
                // its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // Announces the exercise stored in Hiit10Act.ejercicio02, matching the move
                    // back to M2.
                    String eNombre = ejercicio0Name;
                    ttsManager.initQueue(eNombre);
                }
                loadFragment(new M2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // Skipping the rest announces the upcoming exercise, as the natural end of the
                    // countdown does.
                    String eNombre = ejercicioName;
                    ttsManager.initQueue(eNombre);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)){
                    String titleContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(titleContinuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                //new timer:
                long timeRemaining1 = timeRemaining;
                new CountDownTimer(timeRemaining1, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds left, truncated, so 12400 ms shows 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate progress percentage
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Set progress bar value
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Ending a resumed countdown only swaps in M3, with no whistle or spoken
                        // name.
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        //start timer: se cambia de fragment si terminar el count
        new CountDownTimer(duration1, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks arrive every 100 ms. The percentage is the remaining ms divided by
                // duration*10; with duration 20 and 15000 ms left, 15000 / 200 = 75.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate progress percentage
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Set progress bar value
                    progressBar.setProgress(progress);
                    // Saved on each tick so the continue button can restart from this point after
                    // a pause.
                    timeRemaining = millisUntilFinished;
                } else {
                    // A cancelled timer cannot be resumed by clearing the flags, which is why
                    // continue builds a new one.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                // Empties the bar before the fragment is replaced.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again, for example after returning
        // from the detail screen. The countdown still waits for continue.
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
        // Leaving the screen pauses the countdown just as the pause button does.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Replaces whatever sits in the host activity's content_main container. getActivity()
        // returns null once the fragment is detached, so this needs an attached fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
