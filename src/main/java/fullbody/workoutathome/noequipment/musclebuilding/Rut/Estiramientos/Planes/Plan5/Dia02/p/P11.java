/*
 * Runs the rest countdown shown before exercise 11 of Dia02. It takes that exercise's name,
 * description, GIF and video from static Dia02 fields, then counts Dia02.timePause seconds down on
 * a text view and a mirrored progress bar. Pausing, opening info and onPause only raise isPaused.
 * The live timer cancels itself on its next tick, and timeRemaining keeps the last unpaused value
 * for Continue, which starts a new timer. When a countdown finishes, or Back or Next is pressed,
 * the fragment swaps itself in content_main for M11 or M10, and may speak a name first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.w.M11;

public class P11 extends Fragment {
    /**
     * ejercicio0Name is the previous exercise's name, spoken on Back. The other four describe the
     * exercise that follows this rest.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Rest seconds parsed from Dia02.timePause. It is also used as duration*10 to scale remaining
     * milliseconds into progress from 0 to 100.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick of every timer started here. Either flag being true makes the timer
     * cancel itself. Only Continue clears them.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last unpaused tick, which Continue resumes from. It
     * is 0 before any tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values are read from static Dia02 fields each time the view is created.
        ejercicio0Name = Dia02.ejercicio10;
        ejercicioName = Dia02.ejercicio11;
        ejercicioDesc = Dia02.desc11;
        ejercicioGif = Dia02.gif11;
        ejercicioVideo = Dia02.video11;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText((ejercicioName));

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // The ejer11 view gets the exercise icon, a dark red tint and a 100-pixel height, written
        // into its existing layout params.
        ImageView ejercicio = root.findViewById(R.id.ejer11);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        params.height = 100;

        // info
        String title = ejercicioName;
        // Captured by the info listener, so the details it sends are fixed when the view is
        // created.
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detiene la animación del GIF
                gifImageView.stopAnimation();
                // The countdown stays paused after returning from the detail screen until Continue
                // is pressed.
                isPaused = true;

                // The extras use the keys titulo, desc, gif and video, and DetailActCls must read
                // the same keys.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Initialize SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw NumberFormatException before the view is
        // returned.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // The half-turn rotation mirrors the bar, so the draining progress is drawn from the
        // opposite end.
        progressBar.setRotation(180f);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds. For example, a timePause of 30 gives 30000 ms.
        long timeToStart = duration * 1000;

        // --------------- PAUSE --------------------------------
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detiene la animación del GIF
                gifImageView.stopAnimation();
                isPaused = true;

                // The spoken cue is skipped only when voz is stored as false. An absent key
                // defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String ready = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ready);
                }
            }
        });
        // ---------------------------------------------

        // --------------- BACK --------------------------------
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the running timer cancel on its next tick rather than
                // keep counting after the swap.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Back speaks the previous exercise's name and shows M10.
                    String naruEjercicio = ejercicio0Name;
                    ttsManager.initQueue(naruEjercicio);
                }
                loadFragment(new M10());
            }
        });
        // ---------------------------------------------

        // --------------- NEXT --------------------------------
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Next speaks the upcoming exercise's name and shows M11, the same screen the
                    // countdown leads to when it ends.
                    String naruEjercicio = ejercicioName;
                    ttsManager.initQueue(naruEjercicio);
                }
                loadFragment(new M11());
            }
        });
        // ---------------------------------------------

        // --------------- CONTINUE --------------------------------
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String ready = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ready);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // New timer from timeRemaining at 100 ms ticks. For example, paused at 9600 ms
                // with duration 30, the first tick shows 9 and sets progress to 9600 / 300 = 32.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Goes straight to M11 with no whistle, no voice cue and no bar reset,
                        // unlike the first timer's finish.
                        loadFragment(new M11());
                    }
                }.start();
            }
        });
        // ---------------------------------------------

        new CountDownTimer(timeToStart, 100) {
            // First countdown, started when the view is built, ticking every 100 ms from
            // timeToStart.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // With duration 30, progress is 100 at 30000 ms left, 50 at 15000 ms, and 0
                    // once fewer than 300 ms remain. The text shows whole seconds, rounded down.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // kept so the timer can resume after a pause
                } else {
                    // A tick that finds either flag set cancels the timer, leaving timeRemaining
                    // where the last unpaused tick put it.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless pito is stored as false. The exercise name may then be
                // spoken, the bar is emptied and M11 is loaded.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String naruEjer = ejercicioName;
                    ttsManager.initQueue(naruEjer);
                }

                progressBar.setProgress(0);
                loadFragment(new M11());
            }

        }.start();

        return root;
    }

    /**
     * GIF playback restarts whenever the fragment is visible again. The countdown does not,
     * because isPaused is left unchanged.
     */
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }


    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Sets isPaused so the live timer cancels on its next tick while the fragment is in the
     * background. Counting resumes only through Continue.
     */
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps content_main without adding to the back stack. It requires the fragment to be
     * attached, since getActivity() is used.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
