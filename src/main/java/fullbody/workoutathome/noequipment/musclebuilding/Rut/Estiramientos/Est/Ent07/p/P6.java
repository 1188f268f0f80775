/*
 * Shows a timed rest screen before an exercise, counting down from WEnt07.timePause seconds with a
 * number and a progress bar, then moving on to the M6 fragment. The exercise strings come from
 * static fields of WEnt07, and the GIF, voice prompts and whistle follow the "voz" and "pito"
 * preferences, both on by default. Every countdown is driven by the shared isPaused, isCanceled
 * and timeRemaining fields. The pause, info and navigation buttons, and onPause, set flags that
 * make the running timer cancel itself on its next tick. The continue button starts a fresh timer
 * from the last remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.WEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.w.M6;

public class P6 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds. It sets the start of the countdown and the scale of the progress
     * bar.
     */
    private int duration;
    /**
     * Name spoken when the left button goes back to M5; it holds the previous exercise's name from
     * WEnt07.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Neither flag stops a timer directly: each tick checks them, and the timer cancels itself
     * when either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value seen by a running tick; the continue button starts its new
     * timer from here.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads entry 05 for the previous exercise and entry 06 for everything else shown or sent
        // from this screen.
        ejercicio0Name = WEnt07.ejercicio05;
        ejercicioName = WEnt07.ejercicio06;
        ejercicioDesc = WEnt07.desc06;
        ejercicioGif = WEnt07.gif06;
        ejercicioVideo = WEnt07.video06;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = rootView.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so the tinted ejer6 icon is set to 100 px tall.
        imageView.getLayoutParams().height = 100;

        // Final copies let the anonymous listener below capture the values read when the view was
        // created.
        final String ejercicioNameIntent = ejercicioName;
        final String ejercicioDescIntent = ejercicioDesc;
        final String ejercicioGifIntent = ejercicioGif;
        final String ejercicioVideoIntent = ejercicioVideo;

        LinearLayout backButton = rootView.findViewById(R.id.info);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen sets isPaused, so the countdown cancels on its next
                // tick and stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicioNameIntent);
                intent.putExtra("desc", ejercicioDescIntent);
                intent.putExtra("gif", ejercicioGifIntent);
                intent.putExtra("video", ejercicioVideoIntent);
                startActivity(intent);
            }
        });

        TextView textTiempo = rootView.findViewById(R.id.textPausa);
        textTiempo.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = WEnt07.timePause;
        // timePause must be a numeric string, or parseInt throws NumberFormatException. It must
        // also be non-zero, because duration * 10 is used as a divisor in each tick.
        duration = Integer.parseInt(timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // One TTS instance serves the voice prompts from every handler in this view.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long timeMilis = duration * 1000;

        ImageView pauseBtn = rootView.findViewById(R.id.pausa);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown is not cancelled here; the flag stops it at the next 100 ms tick.
                // timeRemaining keeps the last shown value for resuming.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoVoz);
                }
            }
        });

        ImageView leftBtn = rootView.findViewById(R.id.left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled also stops the timer, so it does not call loadFragment(M6) after M5
                // has replaced this screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = ejercicio0Name;
                    ttsManager.initQueue(textoVoz);
                }
                loadFragment(new M5());
            }
        });

        ImageView rightBtn = rootView.findViewById(R.id.right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = ejercicioName;
                    ttsManager.initQueue(textoVoz);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags before starting matters: if either stayed true, the new
                // timer would cancel on its first tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoVoz);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // If continue is pressed before any tick has stored a value, timeRemaining is
                // still 0 and this timer starts from zero.
                final CountDownTimer mCountDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            //...then cancel the timer
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a 0 to 100 scale of time left. With duration 30 and 15000 ms
                            // left: 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            //update timeRemaining
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this one only moves on, without a whistle or
                        // voice prompt.
                        loadFragment(new M6());
                    }
                };
                mCountDownTimer.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        final CountDownTimer mCountDownTimer = new CountDownTimer(timeMilis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    //...then cancel the timer
                    cancel();
                } else {
                    // Integer division shows whole seconds, so 2900 ms left displays as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    //update timeRemaining
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                // The whistle and the spoken exercise name each follow their own preference, and
                // both default to on when unset.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = ejercicioName;
                    ttsManager.initQueue(textoVoz);
                }
                // Sets the bar to empty, since the last tick can leave it slightly above 0.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        mCountDownTimer.start();

        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts on return; the countdown stays cancelled until continue is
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
        // Setting isPaused means leaving the screen stops the countdown at its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main of the host activity. This needs the fragment to be
        // attached, because it goes through getActivity().
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
