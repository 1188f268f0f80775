/*
 * Shows the rest pause that leads into the third exercise of the day. Exercise 02 is the one just
 * done and exercise 03 the one ahead, both taken from Dia12. A countdown of Dia12.timePause
 * seconds drives a label and a reversed progress bar and keeps timeRemaining current, then moves
 * on to M3. Each user action, and onPause, stops the countdown by setting a flag that the tick
 * callback checks. The back arrow returns to M2, and continuar resumes the countdown from the
 * saved remainder.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.w.M3;

public class P3 extends Fragment {


    /**
     * Preview animation, running between onStart and onStop and halted by pause, info and onPause.
     */
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Previous exercise's name, announced when the user steps back to M2.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * The countdowns read this flag and isCanceled on each tick and cancel themselves when either
     * is true; continuar is the only place that resets both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Latest remaining milliseconds, which becomes the full length of the countdown that continuar
     * creates.
     */
    private long timeRemaining = 0;


    public P3() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia12.ejercicio02;
        ejercicioName = Dia12.ejercicio03;
        ejercicioDesc = Dia12.desc03;
        ejercicioGif = Dia12.gif03;
        ejercicioVideo = Dia12.video03;

        TextView titleTextView = rootView.findViewById(R.id.titulo);
        titleTextView.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Highlights the ejer3 icon with a red SRC_IN tint and a 100 pixel height, set before
        // layout so it takes effect on first draw.
        ImageView ejer = (ImageView) rootView.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);

        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        // Declare final variables
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout abstractLayout = rootView.findViewById(R.id.info);
        // Showing the details raises isPaused as well, so the rest does not run on behind the
        // detail screen.
        abstractLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The detail activity receives the upcoming exercise's title, description, GIF and
                // video under fixed extra keys.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in seconds; non-numeric text makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains toward the opposite side as its value falls.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);




        ttsManager = new TTSManager();
        // Speech is initialised before any handler or timer can queue text on it.
        ttsManager.init(getContext());

        // Calculate the duration in milliseconds
        long duration1 = (duration * 1000);

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Speaks sn_pause when voz allows it; the timer itself stops only at its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioDesc1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejercicioDesc1);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags lets the running countdown cancel itself instead of later
                // calling loadFragment on its own.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M2());

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest, naming the upcoming exercise and moving to M3 at once.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M3());

            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Speaks sn_weiter, restarts the GIF and clears both flags before starting a fresh
        // countdown of timeRemaining milliseconds.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioDesc1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicioDesc1);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Create a new CountDownTimer with the remaining time
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update the TextView and ProgressBar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remainder to hundredths of the rest: duration 20 gives a
                            // divisor of 200, so 5000 ms left yields 25.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed run moves on silently; only the first countdown whistles and
                        // speaks at its end.
                        loadFragment(new M3());
                    }
                };
                // If paused with 7300 ms left, the new timer starts from 7300 ms, so the label
                // reads 7 and the bar picks up where it stopped.
                timer.start();

            }
        });

        // First countdown, started while the view is built: a timePause of 20 gives 20000 ms, with
        // 100 ms tick requests.
        new CountDownTimer(duration1, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update the TextView and ProgressBar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The label above drops the fraction, so 999 ms shows 0.
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);

                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Each cue has its own preference, pito for the whistle and voz for speech, and
                // both default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());// Start the whistle sound
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M3());            }
        }.start(); // start the timer


        // Return the inflated layout
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF; a countdown stopped by onPause stays stopped until continuar is
        // pressed.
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
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to still be attached; the replacement of content_main is committed
        // asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
