/*
 * Runs a rest countdown before the exercise stored in Dia17.ejercicio12, showing its name, its
 * animated GIF and a progress bar that drains over the rest time. The exercise data is read from
 * static fields of Dia17 when the view is created, and the rest length comes from Dia17.timePause
 * in seconds. The timer started at the end of onCreateView and the click handlers share the
 * isPaused, isCanceled and timeRemaining fields. Pausing or navigating sets a flag, the running
 * timer sees it on its next tick and cancels itself, and Continue starts a fresh timer from
 * timeRemaining. When a countdown ends, M12 replaces this fragment, while the arrows jump straight
 * to M11 or M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.w.M12;

public class P12 extends Fragment {
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Rest length in whole seconds, parsed from Dia17.timePause; it also sets the divisor used to
     * turn remaining milliseconds into a progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, both arrows and onPause; a running timer that finds it true cancels
     * itself on its next tick instead of updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which replace this fragment, and cleared again by Continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the screen; Continue resumes from this
     * value, so it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicio0Name;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Name of the previous exercise, spoken when the left arrow goes back to it.
        ejercicio0Name = Dia17.ejercicio11;
        ejercicioName = Dia17.ejercicio12;
        ejercicioDesc = Dia17.desc12;
        ejercicioGif = Dia17.gif12;
        ejercicioVideo = Dia17.video12;
        TextView ejerN = view.findViewById(R.id.titulo);
        ejerN.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this exercise's slot (ejer12) in the layout's exercise row by tinting it dark red
        // and setting its height to 100 pixels.
        ImageView wrcImage = view.findViewById(R.id.ejer12);

        wrcImage.setImageResource(R.drawable.ic_ejercicios);
        wrcImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        wrcImage.getLayoutParams().height = 100;

        // Local copies that the anonymous info listener captures when it builds the detail intent.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout infoButton;

        infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown, and returning does not resume it; the
                // user must press Continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent mainIntent = new Intent(getContext(), DetailActCls.class);
                mainIntent.putExtra("titulo", title);
                mainIntent.putExtra("desc", desc);
                mainIntent.putExtra("gif", gif);
                mainIntent.putExtra("video", video);
                startActivity(mainIntent);
            }
        });

        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain decimal integer.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties in the opposite direction as the progress value
        // falls.
        progressBar.setRotation(180.0f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds, for example 30 seconds becomes 30000.
        long durationInMillis = duration * 1000;

        ImageView getPausa = view.findViewById(R.id.pausa);
        getPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only stops the GIF and sets the flag; the timer cancels itself at its next
                // 100 ms tick, so timeRemaining keeps the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts are on unless the "voz" preference has been stored as false.
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String ejercicioName = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejercicioName);
                }
            }
        });

        ImageView getLeft = view.findViewById(R.id.left);
        getLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel itself instead of reaching
                // onFinish and loading a second fragment.
                isPaused = true;
                isCanceled = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }
                // The left arrow returns to M11, the screen of the previous exercise.
                Fragment newFragment = new M11();
                loadFragment(newFragment);

            }
        });

        ImageView getRight = view.findViewById(R.id.right);
        getRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    // Announces this screen's exercise and then opens M12 at once, skipping what
                    // is left of the rest.
                    String ejercicioName = P12.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment newFragment = new M12();
                loadFragment(newFragment);
            }
        });

        ImageView getContinue = view.findViewById(R.id.continuar);
        getContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String ejercicioName = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicioName);
                }
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeRemaining1 = timeRemaining;
                // A cancelled timer is not restarted; a new one counts down from the saved value,
                // so pausing with 12400 ms left resumes from 12400.
                new CountDownTimer(timeRemaining1, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time to a 0 to 100 value: with duration 30 the
                            // divisor is 300, so 15000 ms left gives 50 and 30000 gives 100.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    // Unlike the first timer's onFinish, this one plays no whistle, speaks nothing
                    // and does not reset the progress bar.
                    public void onFinish() {
                        Fragment newFragment = new M12();
                        loadFragment(newFragment);
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and runs the full rest length,
        // ticking every 100 ms.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds, truncated, so 2900 ms left displays 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Whistle at the end of the rest, played unless the "pito" preference is stored as
                // false.
                boolean isOn = sharedPref.getBoolean("pito", true);
                if (isOn) {
                    SoundPool.playWhistle(getContext());
                }
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String ejercicioName = P12.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                Fragment newFragment = new M12();
                loadFragment(newFragment);
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, but the countdown is not
        // restarted here.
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
        // Leaving the screen, for example for the detail activity, pauses the countdown through
        // the shared flag, so it resumes only through Continue.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the activity's content_main container. It is called from timer
     * callbacks and buttons, and the fragment must still be attached so that getActivity supplies
     * the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
