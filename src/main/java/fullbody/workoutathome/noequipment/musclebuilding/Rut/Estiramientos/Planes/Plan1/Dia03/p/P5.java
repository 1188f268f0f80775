/*
 * Shows a timed rest screen before the exercise built from Dia03's ejercicio05, desc05, gif05 and
 * video05 fields. It counts down Dia03.timePause seconds and then replaces the content area with
 * M5. onCreateView loads the data, hooks up the buttons and starts a countdown whose ticks write
 * the timer text, the progress bar and timeRemaining. The pause, info and skip buttons and onPause
 * raise the shared isPaused/isCanceled flags, and a running countdown cancels itself when it reads
 * them on a tick. Continue lowers the flags and starts a new countdown from timeRemaining, and the
 * "voz" and "pito" preferences, true by default, control speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.w.M5;

public class P5  extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, used both for the total milliseconds and as the divisor in the
     * progress calculation.
     */
    private int duration;
    String ejercicioName;
    /**
     * The preceding exercise's name, announced when the left button returns to M4.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the skip buttons and onPause, and checked by each countdown on every
     * tick.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons raise this; continue lowers it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the most recent unpaused tick; continue restarts from this value,
     * which is 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia03.ejercicio04;
        ejercicioName = Dia03.ejercicio05;
        ejercicioDesc =  Dia03.desc05;
        ejercicioGif =  Dia03.gif05;
        ejercicioVideo =  Dia03.video05;

        TextView tituloView = (TextView) rootView.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView;
        imageView = (ImageView) rootView.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Sets a 100 px height on the layout params during view creation, before the view is first
        // measured.
        imageView.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout informacion = (LinearLayout) rootView.findViewById(R.id.info);
        informacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses both the GIF and the countdown before launching the detail screen with
                // the four extras; returning leaves the pause in place until continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent Actividad = new Intent(getContext(), DetailActCls.class);
                Actividad.putExtra("titulo", titu);
                Actividad.putExtra("desc", des);
                Actividad.putExtra("gif",gifUrl);
                Actividad.putExtra("video",videoUrl);
                startActivity(Actividad);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String time = Dia03.timePause;
        // timePause holds seconds as text; a non-numeric value makes parseInt throw, and "20"
        // becomes 20000 ms.
        duration = Integer.parseInt(time);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties toward the other end as the value drops.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        // Set up here so that every later initQueue call from buttons and timers has an
        // initialised manager.
        ttsManager.init(getContext());

        long timeInMillis = duration * 1000;

        ImageView pause = (ImageView) rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // This only raises the flag; the active countdown reads it on its next 100 ms tick
                // and cancels, leaving timeRemaining unchanged.
                isPaused = true;
                if(sharedPref.getBoolean("voz",true) == true) {
                    String utter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(utter);
                }
            }
        });
        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags makes the countdown cancel instead of later firing onFinish
                // on top of M4.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true) == true) {
                    String utter = ejercicio0Name;
                    ttsManager.initQueue(utter);
                }
                loadFragment(new M4());
            }
        });
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Leaves the pause early, announcing this exercise and moving to M5, but skipping
                // the whistle that a normal finish plays.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true) == true) {
                    String utter = ejercicioName;
                    ttsManager.initQueue(utter);
                }
                loadFragment(new M5());
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Announces sn_weiter, restarts the GIF, lowers both flags and starts a fresh
                // countdown from timeRemaining with the same 100 ms interval.
                if(sharedPref.getBoolean("voz",true) == true) {
                    String utter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(utter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 and 8000 ms left, this is 8000 / 200 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // This finish goes straight to M5, without the whistle, the spoken name or
                        // the reset of the bar that the first countdown performs.
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Starts counting the full pause at once, with ticks every 100 ms.
        new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Whole seconds by truncation: 4999 ms left is shown as "4".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // percentage of the pause still remaining
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // For duration 10, 2500 ms left gives 2500 / 100 = 25.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    // A paused or skipped countdown ends here for good; resuming always goes
                    // through a new timer created by continue.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // At the natural end, it whistles if "pito" is on, speaks the next exercise if
                // "voz" is on, clears the bar and loads M5.
                if (sharedPref.getBoolean("pito",true) == true) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true) == true) {
                    String utter = ejercicioName;
                    ttsManager.initQueue(utter);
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
        // Restarts only the animation; the countdown stays halted until the user taps continue.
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
        // Stops the countdown while the fragment is not in the foreground, such as when the detail
        // activity covers it.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Swaps content_main in the host's support fragment manager without a back-stack entry, so
        // this pause cannot be returned to with Back; it needs getActivity() to be non-null.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
