/*
 * Shows the "get ready" rest countdown that comes before exercise twelve of the Dia13 plan,
 * reading the name, description, GIF, video and rest length from static fields of Dia13.
 * onCreateView wires the views and starts a timer that ticks every 100 ms; when it runs out, the
 * whistle and spoken name follow the "pito" and "voz" preferences, and the fragment replaces
 * itself with M12. The isPaused and isCanceled flags and timeRemaining are shared by the timers
 * and the buttons. Pausing or navigating sets a flag so the running timer cancels itself on its
 * next tick, and continue builds a new timer from the saved time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.w.M12;

public class P12 extends Fragment {
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from Dia13.timePause; it also scales the progress
     * calculation.
     */
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; it stays 0 until the first such tick and is
     * the start value for any resumed timer.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken only when going back; the other
     * four describe the upcoming exercise.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc, ejercicioGif, ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);
        // Entry 11 feeds only the back navigation, while entry 12 feeds the screen itself and both
        // forward paths.
        ejercicio0Name = Dia13.ejercicio11;
        ejercicioName = Dia13.ejercicio12;
        ejercicioDesc = Dia13.desc12;
        ejercicioGif = Dia13.gif12;
        ejercicioVideo = Dia13.video12;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // Tints the ejer12 indicator dark red to mark the current exercise.
        ImageView descarga = view.findViewById(R.id.ejer12);
        descarga.setImageResource(R.drawable.ic_ejercicios);
        descarga.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);

        // Raw pixel height, which takes effect when the view is next laid out.
        descarga.getLayoutParams().height = 100;

        // Copied into locals so the listener below captures the values fixed at view creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout mLinearLayout = view.findViewById(R.id.info);
        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the countdown, and it does not resume on
                // return; only the continue button restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textView4 = view.findViewById(R.id.textPausa);
        textView4.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string, otherwise parseInt throws
        // NumberFormatException and no view is returned.
        duration = Integer.parseInt(Dia13.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the direction in which the bar shrinks.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize the TextToSpeech.
        ttsManager = new TTSManager();
        // This one TTSManager queues every spoken cue in the handlers below.
        ttsManager.init(getContext());

        // PAUSA
        long totalTime = duration * 1000;
        // Pause only stops the GIF and sets the flag; the timer cancels itself on its next tick,
        // within about 100 ms, leaving timeRemaining at the last value.
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });


        //LEFT
        ImageView left = view.findViewById(R.id.left);
        // Going back sets both flags so the current timer stops, announces the previous exercise
        // and swaps in M11.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M11());

            }
        });

        //RIGHT
        ImageView right = view.findViewById(R.id.right);
        // Skipping the rest stops the timer the same way, announces this exercise and jumps
        // straight to M12.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M12());

            }
        });

        //CONTINUE
        ImageView continueTimer = view.findViewById(R.id.continuar);
        // Continue clears both flags and starts a new timer from timeRemaining; for example, if
        // the screen was paused at 12,400 ms left, the new timer runs 12,400 ms and the display
        // first reads 12.
        continueTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)){
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                gifImageView.startAnimation();
                isPaused = false;

                isCanceled = false;
                long duration2 = timeRemaining;
                new CountDownTimer(duration2, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining milliseconds over duration times 10 give the percentage
                            // left; with a 30 s rest, 15,000 / 300 = 50, falling from 100 at the
                            // start to 0 at the end.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }// Save the time remaining

                        else {
                            // Once it is paused or canceled, the timer cancels itself, so
                            // timeRemaining stays frozen at the previous tick.
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one moves to M12 without the whistle
                    // or the spoken name.
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });
        // Held in a one-element array; only index 0 is used.
        CountDownTimer[] countDownTimer = new CountDownTimer[1];
        // totalTime is duration converted to milliseconds, for example 30 s becomes 30,000 ms.
        countDownTimer[0] = new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }// Save the time remaining

                else {
                    cancel();
                }
            }

            public void onFinish() {
                // Both the whistle and the voice default to on when the preference was never
                // stored.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // Forces the bar empty, since the last tick can leave it slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };
        countDownTimer[0].start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, including on return from the
        // detail screen, but the countdown stays paused.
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
        // Leaving the foreground also pauses the countdown, so the user must press continue to
        // resume it.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in content_main; it relies on the fragment still being
     * attached, because getActivity() is dereferenced directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
