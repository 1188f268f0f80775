/*
 * Runs the timed rest before the twelfth exercise of Dia12. onCreateView reads that exercise's
 * name, description, GIF and video from static fields of Dia12, fills the pause layout and starts
 * a countdown of Dia12.timePause seconds. The countdown and the buttons share the isPaused,
 * isCanceled and timeRemaining fields: an action sets a flag, the running timer sees it on its
 * next tick and cancels itself, and the continue button starts a new timer from the saved
 * remaining time. Each way out replaces this fragment in content_main through loadFragment, either
 * back to M11 or forward to M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.w.M12;

public class ExercisePauseFragment12 extends Fragment {
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons, the arrows and onPause; each timer checks it on every
     * tick and cancels itself when it is true, so no reference to the timer object is needed.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when an arrow leaves the screen, so a timer that is still running
     * cancels itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while the timer was active; continue resumes
     * from this value, which stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Pause length in seconds, used both for the starting time and as the divisor in the progress
     * percentage.
     */
    private int duration;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    /**
     * Name of the exercise before this pause, spoken when the left arrow goes back to it.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The pause sits between exercises 11 and 12, so the previous name comes from ejercicio11
        // and everything shown comes from the fields ending in 12.
        ejercicio0Name = Dia12.ejercicio11;
        ejercicioName = Dia12.ejercicio12;
        ejercicioDesc = Dia12.desc12;
        ejercicioGif = Dia12.gif12;
        ejercicioVideo = Dia12.video12;

        TextView name = view.findViewById(R.id.titulo);
        name.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView icono = view.findViewById(R.id.ejer12);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        // The height is written into the existing params before the view is returned; 100 is in
        // pixels, not dp.
        ViewGroup.LayoutParams layoutParams = icono.getLayoutParams();
        layoutParams.height = 100;

        // Final copies let the anonymous listener read the values as they were when the view was
        // built.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details stops the GIF and pauses the countdown, so the rest does not
                // run out while the detail screen is open; continue is needed afterwards.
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

        //Paro
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref  = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia12.timePause must hold a decimal integer string, otherwise parseInt throws
        // NumberFormatException and no view is created.
        duration = Integer.parseInt(Dia12.timePause);

        //Contador
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, "30" gives 30000 ms; the product is computed as an int before it is widened
        // to long.
        final long timeInMillis = (duration * 1000);

        ImageView audio = view.findViewById(R.id.pausa);
        audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference, true when unset, gates every spoken prompt in this
                // fragment.
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sound);
                }
            }
        });

        ImageView adelante = view.findViewById(R.id.left);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running countdown cancels itself rather than keep
                // ticking after the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String intro = ejercicio0Name;
                    ttsManager.initQueue(intro);
                }

                loadFragment(new M11());
            }
        });

        ImageView play = view.findViewById(R.id.right);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String intro = ejercicioName;
                    ttsManager.initQueue(intro);
                }

                loadFragment(new M12());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                // Resuming clears both flags and starts a new timer from timeRemaining, because
                // the earlier timer has already cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf((millisUntilFinished / 1000)));

                            // Share of the pause still left, in percent: ms / (duration*10) equals
                            // ms*100 / (duration*1000). With duration 30 and 15000 ms left,
                            // 15000/300 gives 50.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer cancels itself here while paused or cancelled;
                            // timeRemaining keeps the value from the last active tick.
                            cancel();
                        }
                    }

                    // The resumed timer only moves on to M12, with no whistle and no spoken name,
                    // unlike the first countdown.
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, with 100 passed as the tick
        // interval.
        new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds, truncated: 9950 ms left displays 9.
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));

                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The "pito" preference, true when unset, controls the whistle at the end of the
                // rest. The voice then announces the coming exercise.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String intro = ejercicioName;
                    ttsManager.initQueue(intro);
                }

                // Empties the bar before the swap, since the last tick may have left it above 0.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment becomes visible again; the countdown stays
        // paused until continue is pressed.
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
        // Leaving the screen sets the shared flag, so the running timer cancels itself on its next
        // tick.
        isPaused = true;
    }

    /**
     * Replaces the contents of the host activity's content_main container with the given fragment;
     * getActivity() is dereferenced, so the fragment must still be attached when this is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
