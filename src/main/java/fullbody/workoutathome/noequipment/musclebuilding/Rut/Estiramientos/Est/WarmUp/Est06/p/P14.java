/*
 * Runs the rest countdown shown before the fifteenth exercise of this warm-up, reading the
 * exercise name, description, GIF, video and rest length from static fields of WaEnt06.
 * onCreateView fills the screen and starts a timer that ticks every 100 ms, updates the seconds
 * label and progress bar, and records the time left in timeRemaining. The pause, info, back and
 * skip buttons set the shared isPaused and isCanceled flags, so the running timer calls cancel()
 * on its next tick. Continue clears both flags and starts a fresh timer from timeRemaining. When a
 * countdown ends, or a skip button is pressed, loadFragment swaps this screen for M14, or for M13
 * when going back.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.WaEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.w.M14;

public class P14 extends Fragment {
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicio0Name, ejercicioVideo;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    /**
     * Set by pause, info, back, skip and onPause. A running timer checks it on each tick and calls
     * cancel() itself, because the click handlers keep no reference to the timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and skip buttons. It stops the countdown the same way isPaused does,
     * and Continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the screen. It starts at 0 and becomes the
     * length of the timer that Continue creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Name of the previous exercise, spoken when the back button returns to M13.
        ejercicio0Name = WaEnt06.ejercicio13;
        ejercicioName = WaEnt06.ejercicio14;
        ejercicioDesc = WaEnt06.desc14;
        ejercicioGif = WaEnt06.gif14;
        ejercicioVideo = WaEnt06.video14;

        TextView textViewNombre = view.findViewById(R.id.titulo);
        textViewNombre.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView backgroundCircle = view.findViewById(R.id.ejer14);
        backgroundCircle.setImageResource(R.drawable.ic_ejercicios);
        backgroundCircle.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = backgroundCircle.getLayoutParams();
        // LayoutParams height is in pixels, so this is 100 px at any screen density. It is set
        // before the first layout pass, so that pass uses it.
        params.height = 100;

        // Datos a enviar
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el GIF


                gifImageView.stopAnimation();
                // Because this pauses the countdown, it stays stopped after the detail screen
                // closes until Continue is pressed.
                isPaused = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);


                startActivity(intent);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        String cantidad = WaEnt06.timePause;
        // Rest length in whole seconds. parseInt throws NumberFormatException if timePause is not
        // a plain integer.
        duration = Integer.parseInt(cantidad);


        //Set timer
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);


            ttsManager = new TTSManager();
            ttsManager.init(getContext());


        // For example, a rest of 30 seconds gives the first timer 30000 ms.
        long durationInMillis = duration * 1000;


        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true, so speech plays unless the setting was
                // saved as false.
                boolean state = sharedPref.getBoolean("voz", true);
                if (state) {

                    String resultTts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(resultTts);

                }

            }
        });

        //Button Below


        ImageView btnLeftBelow = view.findViewById(R.id.left);
        btnLeftBelow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                boolean state = sharedPref.getBoolean("voz", true);
                if (state) {

                    ttsManager.initQueue(ejercicio0Name);

                }
                // The flags are set before the replacement, so the countdown's ticks call cancel()
                // instead of updating this screen.
                loadFragment(new M13());
            }
        });
        ImageView btnRightBelow = view.findViewById(R.id.right);
        btnRightBelow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                boolean state = sharedPref.getBoolean("voz", true);
                if (state) {

                    ttsManager.initQueue(ejercicioName);

                }
                // Skips the remaining rest and loads M14, the same screen the countdown ends on.
                loadFragment(new M14());
            }

        });

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                boolean state = sharedPref.getBoolean("voz", true);
                if (state) {

                    String resultTts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resultTts);

                }
                // Both flags are cleared before the new timer starts. Otherwise its first tick
                // would call cancel() at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from the last recorded tick: a pause at 12,400 ms left gives a new timer
                // of 12,400 ms.
                long remainingTimeInMillis = timeRemaining;
                CountDownTimer timer = new CountDownTimer(remainingTimeInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 12,400 ms shows as 12 and the final
                            // second shows as 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Scale the remaining time to a 0-100 progress value
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished;

                        } else {

                            cancel();

                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this resumed timer plays no whistle
                        // and speaks nothing before loading M14.
                        loadFragment(new M14());
                    }
                };
                timer.start();
            }
        });


        // Started as soon as the view is created, so the rest counts down without any button
        // press.
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Progress is millisUntilFinished / (duration * 10), which runs from 100 down to
                // 0. With a 30 second rest, 15000 ms left gives 15000 / 300 = 50.
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Scale the remaining time to a 0-100 progress value
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;

                } else {

                    cancel();

                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference was saved as false. It defaults
                // to true.
                boolean state = sharedPref.getBoolean("pito", true);
                if (state) {

                    SoundPool.playWhistle(getContext());


                }
                boolean stateVoz = sharedPref.getBoolean("voz", true);
                if (stateVoz) {

                    ttsManager.initQueue(ejercicioName);

                }
                // Sets the bar to empty at the end instead of keeping the value from the last
                // tick.
                progressBar.setProgress(0);
                loadFragment(new M14());

            }
        };
        timer.start();



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. isPaused stays as onPause left it, so after returning to the
        // screen the countdown waits for Continue.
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
        // Leaving the screen pauses the countdown through the shared flag, and nothing resumes it
        // automatically.
        isPaused = true;
    }




    public void loadFragment(Fragment fragment) {

        // getActivity() must return the host activity, so this works only while the fragment is
        // attached. The new fragment replaces whatever is in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

}
