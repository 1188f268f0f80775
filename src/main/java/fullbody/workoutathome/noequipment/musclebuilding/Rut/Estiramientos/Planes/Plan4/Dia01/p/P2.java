/*
 * Runs the timed rest screen shown before the exercise stored in Dia01.ejercicio02, then replaces
 * itself with M2. onCreateView reads the exercise texts and the rest length from static Dia01
 * fields, wires the buttons and starts a countdown whose ticks refresh the timer text and progress
 * bar. Click handlers and lifecycle callbacks share isPaused, isCanceled and timeRemaining with
 * whichever timer is running. A tick that sees either flag cancels its own timer, and continuar
 * starts a fresh timer from the last saved time. Moves to M1 or M2 all go through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.w.M2;

public class P2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds from Dia01.timePause; it fixes the first timer's length and is the
     * base of the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    /**
     * Set by the click handlers and onPause and read by every tick; a timer only stops when its
     * next tick sees one of these flags set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last uncanceled tick; continuar restarts the countdown from
     * here.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds the previous exercise's name, spoken by the back arrow.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied from static Dia01 fields each time the view is created, so later changes to those
        // fields do not reach this screen.
        ejercicio0Name = Dia01.ejercicio01;
        ejercicioName = Dia01.ejercicio02;
        ejercicioDesc = Dia01.desc02;
        ejercicioGif = Dia01.gif02;
        ejercicioVideo = Dia01.video02;

        TextView ejercicioTituloTextView = view.findViewById(R.id.titulo);
        ejercicioTituloTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the animation from the ejercicioGif value; the lifecycle methods and buttons
        // below start and stop it.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlight the icon of the current exercise
        int colorRojo = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ImageView ejercicioImageView = view.findViewById(R.id.ejer2);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        ViewGroup.LayoutParams layoutParams = ejercicioImageView.getLayoutParams();
        ejercicioImageView.setColorFilter(colorRojo, PorterDuff.Mode.SRC_IN);
        layoutParams.height = 100;

        // Local final copies for the anonymous listener to capture; they hold the values read
        // above even if the fields change later.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the rest: the running timer cancels itself on
                // its next tick, and timeRemaining stays for continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPauseTextView = view.findViewById(R.id.textPausa);
        textPauseTextView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain whole number,
        // so no view is returned.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation flips the bar so it drains from the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, computed in int before widening to long; for example 15 gives
        // 15000.
        long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference counts as true when unset; every spoken prompt here checks
                // it in the same way.
                if ((sharedPref.getBoolean("voz", true))) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the timer and switch to the previous exercise fragment
                isPaused = true;
                // Setting both flags makes the running timer's next tick call cancel() instead of
                // touching the views of a fragment being replaced.
                isCanceled = true;

                /*
                 * TextToSpeech
                 **/
                if ((sharedPref.getBoolean("voz", true))) {
                    // Announces the previous exercise, matching the M1 screen loaded next.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M1();
                loadFragment(fragment);
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the timer and switch to the next exercise fragment
                isPaused = true;
                isCanceled = true;

                /*
                 * TextToSpeech
                 **/
                if ((sharedPref.getBoolean("voz", true))) {
                    // Announces the current exercise, the same text spoken when the countdown runs
                    // out by itself.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /**
                 * TextToSpeech
                 **/
                if ((sharedPref.getBoolean("voz", true))) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                // The flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it straight away.
                isPaused = false;
                isCanceled = false;

                // Resume the countdown from where it left off
                long remaining =timeRemaining;
                // Resumes from the last saved value: paused at 4300 ms, the new timer runs for
                // 4300 ms. If no tick had stored a value yet, timeRemaining is 0 and nothing
                // remains to count.
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds over duration*10 gives the remaining share
                            // out of 100: with duration 10, 6000 ms gives 6000/100 = 60. A
                            // duration of 0 makes the divisor zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path skips the whistle and the
                        // spoken prompt.
                        Fragment fragment = new M2();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });

        // Start the countdown timer

      new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks come every 100 ms; checking the flags first lets a paused or abandoned
                // screen stop counting while keeping the last timeRemaining.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds left, so 2999 ms displays as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                /**
                 * Pito
                 **/
                if ((sharedPref.getBoolean("pito", true))) {
                    // The "pito" preference also counts as true when unset; the whistle marks the
                    // end of the rest.
                    SoundPool.playWhistle(getContext());
                }

                /**
                 * TextToSpeech
                 **/
                if ((sharedPref.getBoolean("voz", true))) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Reset the progress bar and switch to the exercise fragment
                progressBar.setProgress(0);
                // Once the rest runs out, M2 takes this fragment's place.
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a countdown stopped by onPause stays stopped until
        // continuar is pressed.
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
        // Leaving the foreground stops the countdown through the shared flag at its next tick,
        // with the time left kept in timeRemaining.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() supplies the fragment manager;
        // replace swaps whatever sits in content_main, and commit schedules the change rather than
        // running it immediately.
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
