/*
 * Shows a timed rest screen ahead of the exercise whose name, description, animation and video are
 * read from Dia01's fields numbered 08. onCreateView fills the layout, wires the buttons and
 * starts a countdown of Dia01.timePause seconds that ticks every 100 ms, updating the seconds
 * label, the progress bar and timeRemaining. The pause and info buttons, the arrows and onPause
 * raise the shared flags isPaused and isCanceled, and the live timer cancels itself on its next
 * tick once either is set. Continue clears both flags and starts a fresh timer from timeRemaining.
 * When a timer finishes, or the right arrow is pressed, content_main is replaced with M8; the left
 * arrow loads M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.w.M8;

public class P8 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left as of the last live tick; continue starts its replacement timer from this
     * value.
     */
    private long timeRemaining;
    private boolean isPaused = false;  // to keep track of the pause state
    private boolean isCanceled = false; // to keep track of if the timer is canceled
    /**
     * Name of the exercise before this one, spoken when the left arrow returns to M7.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P8() {
        // Stays 0 until the first live tick records a value.
        timeRemaining = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Every value is copied from Dia01's static fields once, at view creation, so later
        // changes to them are not reflected here.
        ejercicio0Name = Dia01.ejercicio07;
        ejercicioName = Dia01.ejercicio08;
        ejercicioDesc = Dia01.desc08;
        ejercicioGif = Dia01.gif08;
        ejercicioVideo = Dia01.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the animation from ejercicioGif into the view; the lifecycle methods and
        // buttons below start and stop it.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer8 icon in the layout: it swaps its image and tints it with SRC_IN so only
        // the icon's shape turns red.
        ImageView ejer = view.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        int colorRojo = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);

        ejer.setColorFilter(colorRojo, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams =ejer.getLayoutParams();
        // Height is in pixels, not dp, so the icon's on-screen size depends on display density.
        layoutParams.height = 100;

        // Effectively final copies that the anonymous listener can capture for the detail screen.
        String finalTitulo = ejercicioName;
        String finalDesc = ejercicioDesc;
        String finalGif = ejercicioGif;
        String finalVideo = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown: the flag makes the next tick
                // cancel the timer, and continue is needed to restart it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",finalTitulo);
                intent.putExtra("desc",finalDesc);
                intent.putExtra("gif",finalGif);
                intent.putExtra("video",finalVideo);
                startActivity(intent);
            }
        });



        TextView textPreparate = view.findViewById(R.id.textPausa);
        textPreparate.setText(R.string.preparate);
        //SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Seteo de tiempo de la baraja de ejercicios
        duration =  Integer.parseInt(Dia01.timePause);

        //Otros elementos
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties in the opposite direction from its default as
        // progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        // A single TTS instance serves all spoken cues below, each gated by the voz preference,
        // which defaults to on.
        ttsManager.init(getContext());

        // Set the duration of the timer
        long durationMillis = duration * 1000; // Convert seconds to milliseconds

        //Detener
        ImageView detener = view.findViewById(R.id.pausa);
        detener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause just stops the animation and raises the flag; the timer cancels itself on
                // its next tick, with timeRemaining holding the last value written.
                gifImageView.stopAnimation();
                isPaused = true;

                // SOUND VOZ TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so the active timer cancels instead of later reaching
                // onFinish and loading M8 over the screen chosen here.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise by name, matching the M7 screen being
                    // loaded.
                    String pauseText = ejercicio0Name;
                    ttsManager.initQueue(pauseText);
                }
                loadFragment(new M7());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest: the timer is stopped and M8, the countdown's own target, is
                // loaded at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = ejercicioName;
                    ttsManager.initQueue(pauseText);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // SOUND VOZ TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String newText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(newText);
                }
                // Both flags are cleared before the new timer starts, since a set flag would
                // cancel it on its first tick; the old timer had already canceled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // CountdownTimer to resume the timer from where it left off
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Same tick logic as the first timer, so a second pause behaves the same
                        // way and keeps timeRemaining current for another resume.
                        if (!isPaused && !isCanceled) {
                            // Update TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    // Unlike the first timer, finishing after a resume goes straight to M8 with no
                    // whistle or speech.
                    public void onFinish() {

                        // Execute next Fragment
                        loadFragment(new M8());
                    }
                }.start();
            }
        });




        // Create the CountDownTimer
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Each 100 ms tick checks the shared flags first; once either is set the timer
                // cancels itself, so the label, bar and timeRemaining are written only while the
                // countdown runs.
                if (!isPaused && !isCanceled) {
                    // Update TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // millisUntilFinished / (duration * 10) gives the percent of the total left:
                    // with duration 20, 5000 ms left gives 5000 / 200 = 25. The label truncates to
                    // whole seconds, so 4999 ms reads 4.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                // SONIDO PITO

                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays when the pito preference is on, which it is by default;
                    // speech then names the exercise about to start.
                    SoundPool.playWhistle(getContext());

                }
                // SOUND VOZ TTS

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioTiempo = ejercicioName;
                    ttsManager.initQueue(ejercicioTiempo);
                }

                // Update ProgressBar
                progressBar.setProgress(0);

                // Execute next Fragment
                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    // Override the onStart method to start the animation in the Fragment
    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts whenever the fragment becomes visible, while the countdown stays
        // paused until continue is pressed.
        gifImageView.startAnimation();
    }

    // Override the onStop method to stop the animation in the Fragment
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Override the onPause method to stop the animation in the Fragment
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown just as the pause button does, so coming
        // back also needs continue.
        isPaused = true;
    }

    //FUNCTION FOR FRAGMENT LOAD
    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies content_main with the given fragment; commit schedules the
        // transaction rather than running it on the spot.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }
}
