/*
 * Runs the rest countdown that comes before the exercise stored in Dia17's 05 fields, showing its
 * title and GIF, then replaces itself with a new M5 when time runs out. onCreateView reads the
 * strings and pause length from static Dia17 fields, wires the buttons and starts a countdown
 * whose ticks write the seconds left, set the progress bar and save timeRemaining. The pause,
 * info, left and right buttons and onPause stop that countdown only through the isPaused and
 * isCanceled flags, checked on every tick. The continue button clears both flags and starts a new
 * countdown from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.w.M5;

public class P5 extends Fragment {
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the exercise from Dia17's 04 fields, spoken when the left button goes
     * back; the rest describe the exercise on this screen.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    /**
     * Any tick that finds this true cancels its countdown, so setting it is how every pause path
     * stops the timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave this screen; cleared again by continue.
     */
    private boolean isCanceled = false; // Flag to track cancellation
    /**
     * Last remaining time in milliseconds seen by a live tick; continue resumes from it, and it is
     * 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous and current exercise of this day
        ejercicio0Name = Dia17.ejercicio04;
        ejercicioName = Dia17.ejercicio05;
        ejercicioDesc = Dia17.desc05;
        ejercicioGif = Dia17.gif05;
        ejercicioVideo = Dia17.video05;
        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioImageView = rootView.findViewById(R.id.ejer5);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A height of 100 px, applied when the not-yet-attached view is first laid out, with the
        // red tint marking the ejer5 icon.
        ejercicioImageView.getLayoutParams().height = 100;

        // Final copies captured by the anonymous info listener.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen stops the GIF and the countdown; onPause also sets isPaused,
                // so the timer stays stopped on return until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds parsed from a string: a non-numeric value throws NumberFormatException,
        // and zero would make the tick handlers divide by zero.
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties toward the other end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Initialize TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: "30" becomes 30000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is not cancelled here directly; its next tick sees isPaused,
                // cancels, and leaves timeRemaining as the resume point.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);
                }
            }
        });

        ImageView izq = rootView.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags are set first so the countdown still running after the replace cancels on
                // its next tick instead of finishing and loading M5.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name before an M4 takes this screen's place.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });
        ImageView der = rootView.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead announces this screen's exercise, just as a completed
                    // countdown does.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String snWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snWeiter);
                }
                gifImageView.startAnimation();
                // Cleared before starting, since a tick that sees either flag set cancels its
                // countdown.
                isPaused = false;
                isCanceled = false;

                // A new countdown from timeRemaining with a 100 ms interval replaces the one that
                // cancelled itself.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish path loads M5 without the whistle or spoken name that the
                        // first countdown's finish gives.
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Share of the pause left in percent: with duration 30, 12000 ms left gives
                    // 12000 / 300 = 40.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Each cue depends on its own preference, and both are on unless set false; the
                // bar is reset to 0 before M5 replaces this screen.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown paused by onPause waits for continue.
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
        // Going into the background pauses the countdown at its next tick.
        isPaused = true;
    }


    /**
     * Replaces whatever fragment is in content_main, without a back stack entry; commit() is
     * asynchronous.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
