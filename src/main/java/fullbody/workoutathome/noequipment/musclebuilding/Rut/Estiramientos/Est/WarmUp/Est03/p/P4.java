/*
 * Runs the timed rest screen before the next warm-up exercise, reading the upcoming exercise's
 * name, GIF, description and video from the static fields of WaEnt03. One countdown starts as the
 * view is created, and when it ends it moves on to M4. The pause, info, back and skip controls all
 * stop the countdown through the shared isPaused and isCanceled flags, which the timer checks on
 * each tick. Continue starts a fresh timer from the last remaining time stored in timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.p;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.WaEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.w.M4;

public class P4 extends Fragment {
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Rest length in whole seconds, taken from WaEnt03.timePause; it sets the countdown length and
     * also scales the progress bar value.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Set by the pause and info buttons and by onPause; the running timer reads it on its next
     * tick and calls cancel() on itself.
     */
    private boolean isPaused = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue restarts from this value.
     */
    private long timeRemaining = 0;
    /**
     * Set by back and skip so the running timer stops once the fragment is being replaced.
     */
    private boolean isCanceled = false;

    /**
     * Name of the exercise before this rest, spoken when the user goes back to M3; the four fields
     * below describe the exercise that follows.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The 03 entry supplies the back announcement, and the 04 entries fill this card's title,
        // GIF and info screen.
        ejercicio0Name = WaEnt03.ejercicio03;
        ejercicioName = WaEnt03.ejercicio04;
        ejercicioDesc = WaEnt03.desc04;
        ejercicioGif = WaEnt03.gif04;
        ejercicioVideo = WaEnt03.video04;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the fourth marker in the layout so it shows the current position; the height of
        // 100 is raw pixels, not dp.
        ImageView repeticiones = view.findViewById(R.id.ejer4);
        repeticiones.setImageResource(R.drawable.ic_ejercicios);
        repeticiones.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        repeticiones.getLayoutParams().height = 100;

        // Local copies taken as the view is built, so the info listener sends these values even if
        // the fields change later.
        String titu = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Opening the detail screen halts the GIF and sets the pause flag, so the countdown stays
        // frozen until continue is pressed.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Preference "voz" turns spoken cues on or off and "pito" turns the end whistle on or off;
        // a missing key counts as on.
        sharedPref = android.preference.PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must hold a plain integer string, or parseInt throws NumberFormatException.
        duration = Integer.parseInt(WaEnt03.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipping the bar makes it drain in the opposite direction from its default fill.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: with a timePause of "20", the countdown runs 20000 ms and ticks every 100 ms.
        long totalTimeCountInMilliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing keeps timeRemaining as of the last tick, so a later continue resumes from that
        // point.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        // Previous
        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the swap, so the old timer cancels itself on its next
                // tick.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M3());
            }
        });

        // Skip
        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The announcement names the exercise being skipped to, the same one the timer's
                // onFinish would name.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M4());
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

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continue always builds a new timer, because the old one has already cancelled
                // itself after seeing the pause flag.
                long countdownInterval = 100;
                long remainingTime = timeRemaining;

                CountDownTimer t = new CountDownTimer(remainingTime, countdownInterval) {

                    public void onTick(long millisUntilFinished) {
                        // This tick does the same work as the main timer's, so pausing again stops
                        // it in the same way.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a percentage of the full rest: with duration 20 the divisor is
                            // 200, so 15000 ms left gives 75 and 1500 ms gives 7.
                            int lefttime = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(lefttime);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @SuppressLint("SetTextI18n")
                    public void onFinish() {
                        // A resumed countdown ends by switching straight to M4, without the
                        // whistle or spoken name that the first timer plays.
                        loadFragment(new M4());
                    }
                };

                t.start();
            }
        });

        // Starts the initial countdown at once; the shown text is whole seconds rounded down, so
        // 999 ms left shows "0".
        CountDownTimer t = new CountDownTimer(totalTimeCountInMilliseconds, 100) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int lefttime = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(lefttime);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @SuppressLint("SetTextI18n")
            public void onFinish() {
                // The whistle and the spoken exercise name each depend on their own preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, since the last tick usually leaves a small value above zero.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };

        // The timer starts before the view is returned, so ticks can begin before onStart.
        t.start();

        return view;
    }




    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Start the GIF animation
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop the GIF animation
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Stop the GIF animation
        // Leaving the screen freezes the countdown, and onStart only restarts the GIF, so the user
        // must press continue to resume.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the host activity's content_main container; it needs the
     * fragment still attached, because getActivity() supplies the manager.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
