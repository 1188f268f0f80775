/*
 * Runs a timed pause screen before the exercise whose name, description, GIF and video come from
 * WaEnt10's 02 fields. It counts down WaEnt10.timePause seconds and then replaces itself with M2.
 * The click handlers, onPause and the timers share three fields: isPaused, isCanceled and
 * timeRemaining. Pause, info, the arrows and onPause only raise the flags, and the running timer
 * sees them on its next tick and cancels itself. Continuar clears the flags and starts a new timer
 * from timeRemaining. Spoken cues through TTSManager and the whistle are switched by the "voz" and
 * "pito" preferences, which default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.WaEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.exercises.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.w.M2;

public class P2 extends Fragment {


    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from WaEnt10.timePause. It sets the timer length and
     * is also the base of the progress percentage.
     */
    private int duration;
    /**
     * Raised by the pause and info buttons, both arrows and onPause. Each timer reads it on every
     * tick and cancels itself when it is true, so nothing stops a timer directly.
     */
    private boolean isPaused = false;
    String ejercicio0Name;
    String ejercicioName;
    private GifImageView gifImageView;
    /**
     * Raised together with isPaused by the arrows, so a timer still ticking after navigation
     * cancels instead of updating this screen. Only continuar clears it.
     */
    private boolean isCanceled=false;
    /**
     * Milliseconds left as of the last tick of whichever timer ran most recently. Continuar starts
     * its new timer from this value.
     */
    private long timeRemaining=0;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This name is spoken when the left arrow loads M1. The 02 fields below are shown here,
        // spoken on the right arrow and at the end of the countdown, and sent to the detail
        // screen.
        ejercicio0Name  = WaEnt10.ejercicio01;
        ejercicioName = WaEnt10.ejercicio02;

        ejercicioDesc = WaEnt10.desc02;
        ejercicioGif = WaEnt10.gif02;
        ejercicioVideo = WaEnt10.video02;


        TextView tv = (TextView) view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        // Obtener el GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer2 marker red and sets its height to 100 raw pixels, not dp. P3 does the
        // same with ejer3.
        ImageView imageView2 = view.findViewById(R.id.ejer2);
        imageView2.setImageResource(R.drawable.ic_ejercicios);
        imageView2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView2.getLayoutParams().height = 100;

        // Final copies that the anonymous info listener captures. They keep the values read above
        // at view creation.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen raises isPaused, so the countdown is stopped on return
                // until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agregar los datos al Intent
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);


            }
        });


        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, which would abort view creation.
        duration = Integer.parseInt(WaEnt10.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar fills and drains from the opposite end to its default.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and then widened to long. For example, a pause of 15
        // gives 15000 ms.
        long millisInFuture = duration * 1000;
        // A 100 ms interval refreshes the seconds label and the bar ten times a second.
        long countDownInterval = 100;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only raises the flag. The timer cancels on its next tick and leaves its last
                // value in timeRemaining for continuar.
                isPaused=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the replace so the running timer cancels on its
                // next tick rather than keep updating these views.
                isPaused=true;
                isCanceled=true;
                // Create an instance of the fragment you want to load
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                Fragment fragment = new M1();

                // Load the fragment
                loadFragment(fragment);

            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Works like the left arrow, but it announces this screen's exercise and loads M2,
                // skipping whatever is left of the pause.
                isPaused=true;
                isCanceled=true;
                // Create an instance of the fragment you want to load
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                Fragment fragment = new M2();

                // Load the fragment
                loadFragment(fragment);

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }


                // The flags must be cleared before the new timer starts, otherwise its first tick
                // would see them and cancel it at once.
                gifImageView.startAnimation();

                isPaused=false;
                isCanceled=false;

                // Initialize the countdown timer
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    // Same tick logic as the first timer, so a later pause or arrow press cancels
                    // this resumed timer in the same way.
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {

                            cancel();
                        } else {

                            // Update the UI as the countdown timer ticks
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the total
                            int b = duration * 10;
                            // b is one percent of the total pause in ms. With duration 10, b is
                            // 100, and 7500 ms left gives 75, so the value falls toward 0. A
                            // duration of 0 makes b zero, and the division throws
                            // ArithmeticException.
                            int progressValue = (int) (millisUntilFinished / b);
                            progressBar.setProgress(progressValue);

                            // Update the time remaining for the next pause/resume
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // The resumed timer ends by loading M2 directly. It skips the whistle, spoken
                    // name and bar reset that the first timer's onFinish performs.
                    @Override
                    public void onFinish() {
                        // This method is called when the countdown timer has finished

                        // Create an instance of the fragment you want to load
                        Fragment fragment = new M2();

                        // Load the fragment
                        loadFragment(fragment);


                    }
                };

                countDownTimer.start();
            }
        });


        // Create a new countdown timer
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            // This method is called when the countdown timer ticks
            public void onTick(long millisUntilFinished) {


                // First timer tick. Once either flag is seen, this timer is cancelled for good,
                // and only continuar can start another.
                if (isPaused || isCanceled) {

                    cancel();
                } else {

                    // Update the UI as the countdown timer ticks
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Remaining time as a percentage of the total
                    int b = duration * 10;
                    // Same percentage as in the resumed timer. For example, 12000 ms left of a 15
                    // second pause gives 12000 / 150 = 80.
                    int progressValue = (int) (millisUntilFinished / b);

                    progressBar.setProgress(progressValue);

                    // Update the time remaining for the next pause/resume
                    timeRemaining = millisUntilFinished;
                }
            }

            // This method is called when the countdown timer has finished
            public void onFinish() {

                // Both preferences default to true, so the whistle and the exercise name play
                // unless the user turned them off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                // Empties the bar before the screen is replaced.
                progressBar.setProgress(0);

                // Create an instance of the fragment you want to load
                Fragment fragment = new M2();

                // Load the fragment
                loadFragment(fragment);


            }
        };

        // Start the countdown timer
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Start GIF animation
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop GIF animation
        gifImageView.stopAnimation();

    }


    @Override
    public void onPause() {
        super.onPause();
        // The flag stays raised after the fragment resumes. onStart restarts only the GIF, so the
        // countdown waits for continuar.
        gifImageView.stopAnimation();
        isPaused=true;

    }



    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies content_main in the host activity. The transaction is not
        // added to the back stack, and getActivity() needs the fragment to be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }}
