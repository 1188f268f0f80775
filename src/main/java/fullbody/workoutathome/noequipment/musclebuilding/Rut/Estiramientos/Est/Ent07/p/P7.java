/*
 * Runs a countdown rest screen before the seventh exercise of the WEnt07 set, showing its GIF and
 * name, then replaces itself with M7. The rest length comes from WEnt07.timePause. Progress is
 * stored in three shared fields, isPaused, isCanceled and timeRemaining, which every timer reads
 * and writes. Buttons and lifecycle callbacks only set flags, and the running timer cancels itself
 * on the next tick. The continue button builds a new timer that resumes from timeRemaining. Voice
 * prompts and the whistle are controlled by the "voz" and "pito" preferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.w.M7;

public class P7 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds of rest; the first timer's length and the progress divisor are both based on it.
     */
    private int duration;
    /**
     * Holds WEnt07.ejercicio06, the name announced when the left button returns to M6.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick, never acted on directly. Any handler that sets one stops the current
     * timer within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only on ticks while running, so after a pause it holds the value last shown on
     * screen.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 06 is the previous exercise; entry 07 supplies the title, description, GIF and
        // video for this screen.
        ejercicio0Name = WEnt07.ejercicio06;
        ejercicioName = WEnt07.ejercicio07;
        ejercicioDesc = WEnt07.desc07;
        ejercicioGif = WEnt07.gif07;
        ejercicioVideo = WEnt07.video07;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = rootView.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Tints the ejer7 icon and fixes its height at 100 px through its layout params.
        imageView.getLayoutParams().height = 100;

        // Captured as finals so the info listener sends exactly these strings to the detail
        // screen.
        final String ejercicioNameIntent = ejercicioName;
        final String ejercicioDescIntent = ejercicioDesc;
        final String ejercicioGifIntent = ejercicioGif;
        final String ejercicioVideoIntent = ejercicioVideo;

        LinearLayout backButton = rootView.findViewById(R.id.info);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Leaving for the detail screen pauses the countdown, which does not resume on
                // return without continue.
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
        // A non-numeric timePause throws NumberFormatException here. A value of 0 would make the
        // tick divisor duration * 10 zero.
        duration = Integer.parseInt(timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the falling progress value drains the bar from the other end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialized once per view creation and shared by all the prompt calls below.
        ttsManager.init(getContext());

        // For example, a duration of 20 gives 20000 ms for the first timer.
        long timeMilis = duration * 1000;

        ImageView pauseBtn = rootView.findViewById(R.id.pausa);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The pause takes effect on the running timer's next tick, which calls cancel()
                // instead of updating.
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
                // Both flags are set so the old timer cannot finish and load M7 after navigation
                // to M6.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = ejercicio0Name;
                    ttsManager.initQueue(textoVoz);
                }
                // Goes back to M6 after announcing the previous exercise's name.
                loadFragment(new M6());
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
                // Skips the rest of the countdown and opens M7, announcing this exercise's name.
                loadFragment(new M7());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoVoz);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be false before start, or the new timer cancels on its first
                // tick.
                isCanceled = false;
                // Resumes from the stored time; it starts from 0 if no tick has run since the view
                // was built.
                final CountDownTimer mCountDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            //...then cancel the timer
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the time left to 0 to 100. With duration 20 and 5000 ms left:
                            // 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            //update timeRemaining
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer moves straight to M7, with no whistle and no spoken
                        // name.
                        loadFragment(new M7());
                    }
                };
                mCountDownTimer.start();
            }
        });

        // Starts immediately when the view is created, with a 100 ms tick interval.
        final CountDownTimer mCountDownTimer = new CountDownTimer(timeMilis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    //...then cancel the timer
                    cancel();
                } else {
                    // Shows whole seconds via integer division; 1999 ms displays as 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    //update timeRemaining
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                // Each cue is skipped only if its preference is explicitly false; a missing key
                // counts as on.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = ejercicioName;
                    ttsManager.initQueue(textoVoz);
                }
                // Sets the bar to empty before the screen is replaced.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };
        mCountDownTimer.start();

        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; the timer cancelled by onPause is not restarted here.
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
        // Going to the background sets isPaused, so the countdown cancels itself on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the content_main container of the host activity. The fragment must be attached for
        // getActivity() to return it.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
