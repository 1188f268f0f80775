/*
 * Shows a timed rest screen before the next exercise, using that exercise's name, description, GIF
 * and video read from static fields of M3_1Activity, and counting down the number of seconds in
 * M3_1Activity.timePause. A countdown updates a seconds label and a progress bar every 100 ms.
 * When it ends, it plays a whistle and speaks the exercise name according to the "pito" and "voz"
 * preferences, then replaces itself with M12. The click handlers and lifecycle callbacks share the
 * isPaused, isCanceled and timeRemaining fields: setting a flag makes the running timer cancel
 * itself on its next tick, and continuar starts a fresh timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.p;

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

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.M3_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.w.M12;

public class P12 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Pause length in whole seconds, parsed once in onCreateView. It is both the countdown start
     * and the divisor of the progress formula, so timePause must be a positive integer string.
     */
    private int duration;
    private SharedPreferences sharedPref;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Checked by every tick of whichever timer is running; once true, that timer cancels itself.
     * Setting it is how the buttons and onPause stop a countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Flag to indicate if timer was canceled
    /**
     * Written only on ticks that run while both flags are false, so after a pause it holds the
     * time shown on the last unpaused tick.
     */
    private long timeRemaining = 0; // Remaining time, kept so the timer can resume

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener los datos del ejercicio
        ejercicio0Name = M3_1Activity.ejercicio11;
        // ejercicio0Name is only spoken when the left arrow returns to M11; the other four fields
        // feed this screen and the DetailActCls extras.
        ejercicioName = M3_1Activity.ejercicio12;
        ejercicioDesc = M3_1Activity.desc12;
        ejercicioGif = M3_1Activity.gif12;
        ejercicioVideo = M3_1Activity.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Initialize the ImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        // Load the GIF URL into the ImageView using Glide

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicio = view.findViewById(R.id.ejer12);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Establecer una altura fija para la imagen
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        // The params object is changed in place before the first layout pass, so no
        // setLayoutParams call is made; the height is in pixels.
        params.height = 100;

        // Copied into locals so the anonymous listener below can capture them; the listener keeps
        // the values read at this point.
        String titulo0 = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown. onStart only restarts the GIF,
                // so the user must press continuar to resume the timer.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo0);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // Obtén las SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtiene los datos del progressbar

        duration = Integer.parseInt(M3_1Activity.timePause);
        // The bar is drawn rotated 180 degrees; its value falls from 100 toward 0 as the pause
        // runs out.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar el motor de voz
        ttsManager = new TTSManager();
        // Initialized before any listener or timer below can hand it text to speak.
        ttsManager.init(getContext());

        // Iniciar el temporizador

        long durationInMillis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets the flag. The running timer sees it on its next tick and cancels
                // itself, leaving timeRemaining at the last displayed value.
                gifImageView.stopAnimation();
                // Pause the timer
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String desc2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(desc2);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels itself instead of reaching
                // onFinish and loading M12 over M11.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String desc3 = ejercicio0Name;
                    ttsManager.initQueue(desc3);
                }

                loadFragment(new M11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the timer first keeps its onFinish from replacing M12 a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String desc3 = ejercicioName;
                    ttsManager.initQueue(desc3);
                }

                loadFragment(new M12());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String desc3 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(desc3);
                }

                gifImageView.startAnimation();
                // Resume the timer
               isPaused = false;
               // Both flags must be false before the new timer starts; otherwise its first tick
               // would cancel it at once.
               isCanceled = false;

                // Resumes from the stored value, not the full length, while progress still divides
                // by the original duration. For example, 12,000 ms left with duration 30 gives
                // 12000 / 300 = 40, so the bar continues from where it stopped.
                long remainingTime = timeRemaining;
                CountDownTimer newCountDownTimer = new CountDownTimer(remainingTime, 100) {

                    public void onTick(long millisUntilFinished) {
                        // If the activity is not paused and not canceled, update the progressBar and textView
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Store the remaining time
                        } else {
                            // If the activity is paused or canceled, cancel the timer
                            cancel();
                        }
                    }

                    public void onFinish() {

                        // Unlike the first timer's onFinish, this one plays no whistle, speaks
                        // nothing and does not zero the bar before moving on.
                        loadFragment(new M12());
                    }
                };
                newCountDownTimer.start();
            }
        });

        // The first countdown starts as soon as the view is built, before onStart, and runs for
        // durationInMillis with a 100 ms interval.
        new CountDownTimer(durationInMillis, 100) {

            public void onTick(long millisUntilFinished) {

                // If the activity is not paused and not canceled, update the progressBar and textView
                if (!isPaused && !isCanceled) {
                    // Integer division floors the label: 4,900 ms left shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Maps time left onto 0..100. With duration 30, 30,000 ms gives 100 and 15,000
                    // ms gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Store the remaining time
                } else {
                    // If the activity is paused or canceled, cancel the timer
                    cancel();
                }

            }

            public void onFinish() {
                // Both the whistle and the voice default to on when the preference has never been
                // saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String desc3 = ejercicioName;
                    ttsManager.initQueue(desc3);
                }

                // Cleared explicitly because the last tick may have left a small nonzero value on
                // the bar.
                progressBar.setProgress(0); // Set progress value to 0
                loadFragment(new M12());
            }
        }.start();

       return view;
    }

    @Override
    public void onStart() {
        // Restarts the GIF only; a paused countdown stays paused.
        super.onStart();
        // Start the animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the animation
        gifImageView.stopAnimation();
        // Stops the countdown whenever the fragment leaves the foreground, for example when
        // DetailActCls opens.
        isPaused = true;
    }

    //--------------------------------------------------------------------------------------------//
    //                                      loadFragment                                          //
    //--------------------------------------------------------------------------------------------//
    public void loadFragment(Fragment fragment){
        // Swaps the content_main container's fragment through the host activity. The transaction
        // is not added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
