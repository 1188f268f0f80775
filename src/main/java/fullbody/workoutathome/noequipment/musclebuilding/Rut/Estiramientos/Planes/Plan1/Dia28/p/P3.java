/*
 * Counts down the rest before day 28's third exercise, showing that exercise's title and GIF and
 * announcing cues by speech and whistle when the preferences allow. Exercise data comes from
 * static fields of Dia28 read in onCreateView, which also wires the buttons and starts the first
 * CountDownTimer. Pausing only raises the shared isPaused flag; the live timer sees it on its next
 * tick and cancels itself, leaving timeRemaining at the last value shown. Continue clears the
 * flags and starts a new timer from timeRemaining. Going back, skipping and timing out all swap
 * fragments through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.exercise.StretchStep2Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.exercise.StretchStep3Fragment;

/**
 * Pause screen before the third exercise of day 28. Back goes to StretchStep2Fragment; skip or
 * timeout goes to StretchStep3Fragment.
 */
public class P3 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds from Dia28.timePause; both timers divide by duration * 10 to get a percentage.
     */
    private int duration; // in seconds

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    /**
     * ejercicio0Name is the exercise before this pause and is spoken when the user goes back; the
     * rest belong to the upcoming third exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc;

    /**
     * Shared by every listener, both timers and onPause; continue is the only place that resets it
     * to false.
     */
    private boolean isPaused = false;
    /**
     * Raised by left and right so that the old timer stops rather than firing onFinish after the
     * fragment has been swapped.
     */
    private boolean isCanceled = false;
    /**
     * Holds milliseconds left as of the last unpaused tick; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The pair 02 and 03 gives the previous and the next exercise.
        ejercicio0Name = Dia28.ejercicio02;
        ejercicioName = Dia28.ejercicio03;
        ejercicioDesc = Dia28.desc03;
        ejercicioGif = Dia28.gif03;
        ejercicioVideo = Dia28.video03;

        TextView tituloEjer = view.findViewById(R.id.titulo);
        tituloEjer.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer3Img = view.findViewById(R.id.ejer3);
        ejer3Img.setImageResource(R.drawable.ic_ejercicios);
        ejer3Img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Raw pixel height for the highlighted third marker, applied before the first layout pass.
        ejer3Img.getLayoutParams().height = 100;

        // Final copies captured by the anonymous info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops both the GIF and the countdown before the detail activity opens; coming
                // back does not resume the timer by itself.
                gifImageView.stopAnimation();
                isPaused = true;
                final Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView mensajeView = view.findViewById(R.id.textPausa);
        mensajeView.setText(R.string.preparate);

        // "voz" and "pito" are each read with a default of true, so speech and whistle are on
        // until turned off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException when timePause is not an integer string.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the side the bar empties toward.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total pause in milliseconds; for example, "15" becomes 15000.
        long totalMillis = duration * 1000;

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Raising the flag is enough; the timer cancels itself when it next ticks.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise being returned to.
                    String ejercicioEnSpanish = ejercicio0Name;
                    ttsManager.initQueue(ejercicioEnSpanish);
                }
                // Both flags are set first so the running timer cancels instead of finishing later
                // and loading StretchStep3Fragment.
                loadFragment(new StretchStep2Fragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioEnSpanish = ejercicioName;
                    ttsManager.initQueue(ejercicioEnSpanish);
                }
                // Skips the rest of the pause; the flags set above stop the countdown on its next
                // tick.
                loadFragment(new StretchStep3Fragment());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved remainder, not from totalMillis.
                long timerDuration = timeRemaining;
                CountDownTimer timer = new CountDownTimer(timerDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 15 and 9000 ms left, 9000 / 150 = 60, so the bar shows
                            // 60 percent remaining.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This path moves on without the whistle or the spoken exercise name.
                        loadFragment(new StretchStep3Fragment());
                    }
                };
                timer.start();
            }
        });

        // Fires every 100 ms from the moment the view is created.
        CountDownTimer timer = new CountDownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A timer that sees either flag cancels itself and is never reused; continue makes
                // a new one.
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
                // Whistle, then the spoken exercise name, then the bar is set to 0 before the
                // switch.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioEnSpanish = ejercicioName;
                    ttsManager.initQueue(ejercicioEnSpanish);
                }
                progressBar.setProgress(0);

                loadFragment(new StretchStep3Fragment());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown needs continue.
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
        // Treats going to the background as a pause, so the timer cannot finish and replace
        // fragments while the screen is hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Swaps content_main without adding to the back stack, so this pause screen is not kept
        // for back navigation.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
