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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.w.M4;

/**
 * Rest screen before the fourth exercise; counts down WaEnt10.timePause seconds, then loads M4.
 * Left returns to M3, right skips ahead to M4.
 */
public class P4 extends Fragment {


    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Shared stop flag: any running countdown checks it on each tick and cancels itself.
     */
    private boolean isPaused = false;
    String ejercicio0Name;
    String ejercicioName;
    private GifImageView gifImageView;
    private boolean isCanceled=false;
    /**
     * Remaining milliseconds at the last tick, reused when continuar restarts. It is 0 if the user
     * pauses before the first tick.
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

        // The previous exercise name is spoken on back navigation; the current one is shown as the
        // title and spoken on finish or skip.
        ejercicio0Name  = WaEnt10.ejercicio03;
        ejercicioName = WaEnt10.ejercicio04;

        ejercicioDesc = WaEnt10.desc04;
        ejercicioGif = WaEnt10.gif04;
        ejercicioVideo = WaEnt10.video04;


        TextView tv = (TextView) view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        // Obtener el GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView2 = view.findViewById(R.id.ejer4);
        imageView2.setImageResource(R.drawable.ic_ejercicios);
        imageView2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is set in raw pixels, so it does not scale with density.
        imageView2.getLayoutParams().height = 100;

        // Captured by the info listener, which requires effectively final locals.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening details pauses the countdown; it only continues through continuar.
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
        // Must be a base-10 integer string or parseInt throws. Zero makes duration*10 a
        // divide-by-zero in onTick.
        duration = Integer.parseInt(WaEnt10.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 30 gives 30000.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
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

                isPaused=true;
                // Setting both flags means any running timer cancels on its next tick instead of
                // also replacing the fragment.
                isCanceled=true;
                // Create an instance of the fragment you want to load
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                Fragment fragment = new M3();

                // Load the fragment
                loadFragment(fragment);

            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                // Create an instance of the fragment you want to load
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                Fragment fragment = new M4();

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


                gifImageView.startAnimation();

                isPaused=false;
                // The earlier timer has already cancelled itself on isPaused, so only this new one
                // keeps ticking.
                isCanceled=false;

                // Initialize the countdown timer
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {

                            cancel();
                        } else {

                            // Update the UI as the countdown timer ticks
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the total
                            int b = duration * 10;
                            // Remaining ms divided by 1% of the total in ms gives a 0-100 value,
                            // e.g. 30 s with 6000 ms left gives 6000/300 = 20.
                            int progressValue = (int) (millisUntilFinished / b);
                            progressBar.setProgress(progressValue);

                            // Update the time remaining for the next pause/resume
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // A resumed countdown skips the whistle and the voice cue that the first timer
                    // plays.
                    @Override
                    public void onFinish() {
                        // This method is called when the countdown timer has finished

                        // Create an instance of the fragment you want to load
                        Fragment fragment = new M4();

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


                // Cancellation only happens here, so a stop takes effect within one 100 ms
                // interval.
                if (isPaused || isCanceled) {

                    cancel();
                } else {

                    // Update the UI as the countdown timer ticks
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Remaining time as a percentage of the total
                    int b = duration * 10;
                    int progressValue = (int) (millisUntilFinished / b);

                    progressBar.setProgress(progressValue);

                    // Update the time remaining for the next pause/resume
                    timeRemaining = millisUntilFinished;
                }
            }

            // This method is called when the countdown timer has finished
            public void onFinish() {

                // Whistle and voice default to enabled when the preference is absent.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                // Cleared explicitly because the final tick may leave a small nonzero value.
                progressBar.setProgress(0);

                // Create an instance of the fragment you want to load
                Fragment fragment = new M4();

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


    /**
     * Any pause of the host stops the countdown for good until continuar is pressed; onStart only
     * restarts the GIF.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused=true;

    }



    /**
     * Replaces whatever is in content_main. This depends on getActivity() being non-null when a
     * timer or click fires.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }}
