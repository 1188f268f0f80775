/*
 * Runs the rest countdown shown before exercise 15 of Dia27. It shows that exercise's name and
 * gif, counts down Dia27.timePause seconds on a progress bar and a text field, then replaces
 * itself with M15. All handlers, lifecycle methods and timers share the isPaused and isCanceled
 * flags. A timer stops only by calling cancel() on a tick that sees either flag set, and it leaves
 * timeRemaining at the last value stored. Continue resumes from timeRemaining with a new timer,
 * and the arrows jump to M14 or M15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w.M15;

public class P15 extends Fragment {

    /**
     * Set by pause, info, the arrows and onPause; every timer tick checks it and cancels the timer
     * when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows before navigating, so a live timer cancels itself rather than
     * finishing and loading M15 over the chosen screen.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue starts its new timer from this value,
     * which is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * Rest length in seconds, reused as the divisor in the progress formula.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    String ejercicioName;
    /**
     * Name of exercise 14, spoken when the left arrow returns to M14.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Positioned between exercises 14 and 15, this screen reads the name of 14 for going back
        // and the full data of 15 for what follows.
        ejercicio0Name = Dia27.ejercicio14;
        ejercicioName = Dia27.ejercicio15;
        ejercicioDesc = Dia27.desc15;
        ejercicioGif = Dia27.gif15;
        ejercicioVideo = Dia27.video15;

        TextView exerciseTextView = vista.findViewById(R.id.titulo);
        exerciseTextView.setText(ejercicioName);

        gifImageView = vista.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer15 indicator dark red and sets its height to 100 pixels, the unit layout
        // params use.
        ImageView imageView = vista.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final copies captured by the info listener at creation.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = vista.findViewById(R.id.info);
        // Freezes the gif and pauses the countdown, then opens DetailActCls with title, desc, gif
        // and video extras; the countdown stays paused after returning until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        TextView textoPausa = vista.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        // Obtén una referencia a SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause holds a whole number.
        duration = Integer.parseInt(Dia27.timePause);

        ProgressBar progressBar = vista.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the emptying bar is drawn from the opposite end.
        progressBar.setRotation(180);
        this.progressBar = progressBar;

        TextView textView = vista.findViewById(R.id.timer);
        this.textView = textView;

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example 20 becomes 20000.
        long durationInMillis = duration * 1000;

        // Obtén la referencia al ImageView
        ImageView pausa = vista.findViewById(R.id.pausa);

        // Only the flag changes here; the timer notices it on its next tick, cancels itself and
        // leaves timeRemaining for continue.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Obtén la referencia al ImageView
        ImageView left = vista.findViewById(R.id.left);

        // Both flags go up before the fragment is swapped, so the running timer cannot reach
        // onFinish and replace M14 with M15.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejer0 = ejercicio0Name;
                    ttsManager.initQueue(ejer0);
                }

                loadFragment(new M14());
            }
        });

        // Obtén la referencia al ImageView
        ImageView right = vista.findViewById(R.id.right);

        // Skips the rest: speaks the upcoming exercise and loads M15 immediately, with the flags
        // stopping the timer as on the left arrow.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }

                loadFragment(new M15());
            }
        });

        // Obtén la referencia al ImageView
        ImageView continuar = vista.findViewById(R.id.continuar);

        // Clears both flags and starts a new timer from timeRemaining rather than from the full
        // duration.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown from the saved remaining time
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calculate progress percentage based on remaining time
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the time remaining until the next tick
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer stops itself here; this is how pause, info, onPause and
                            // the arrows end it.
                            cancel();
                        }
                    }

                    // The resumed countdown finishes by loading M15 directly, with no whistle or
                    // spoken name.
                    @Override
                    public void onFinish() {
                        P15.this.loadFragment(new M15());
                    }
                }.start();


            }
        });




        // Create countdown timer
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division, so 1999 ms shows as 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate progress percentage based on remaining time
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Dividing by duration*10 maps the time left onto 0 to 100: with duration 20,
                    // 5000 ms left gives 5000 / 200 = 25.
                    progressBar.setProgress(progress);

                    // Save the time remaining until the next tick
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A natural end plays the whistle and speaks exercise 15, each gated by its
                // preference, which defaults to true, before M15 takes over the container.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }

                progressBar.setProgress(0);
                P15.this.loadFragment(new M15());

            }
        }.start();

        return vista;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif resumes whenever the fragment is started again, but the countdown does not; only
        // continue restarts it.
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
        // Moving away pauses through the shared flag, so the next tick cancels the timer.
        isPaused = true;
    }

    // Método para reemplazar el Fragment actual por el Fragment del Ejercicio
    public void loadFragment(Fragment fragment){
        // Puts the given fragment into content_main in place of the current one via the host
        // activity's fragment manager, so this fragment must still be attached when it is called.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
