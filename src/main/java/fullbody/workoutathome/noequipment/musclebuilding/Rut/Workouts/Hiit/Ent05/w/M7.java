/*
 * Shows the seventh exercise of the Hiit05Act sequence as a timed screen, reading its name,
 * description, gif and video from that activity's static fields. One timer starts when the view is
 * built, and every later timer is built by continue from timeRemaining. The boolean flags are
 * checked on each 100 ms tick, and a tick that finds one set cancels its timer. Reaching zero or
 * pressing the right arrow announces the eighth exercise and loads P8; the left arrow announces
 * this exercise and loads P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.Hiit05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.p.P8;

public class M7 extends Fragment {
    private GifImageView gifImageView;

    /**
     * Read once from Hiit05Act; ejercicioNext names the exercise announced on the way to P8.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in seconds; it is also the base of the progress divisor, so it has to be
     * positive.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    /**
     * Only the arrow listeners set this. Together with isPaused, it makes a tick cancel instead of
     * updating views.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds from the last unpaused tick and seeds every resumed timer; it is 0
     * before the first tick.
     */
    private long timeRemaining = 0;


    /**
     * The listeners use progressBar, textView and ttsManager, which are assigned lower down, but
     * they read them only on a click or tick, after this method has set them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        ejercicio = Hiit05Act.ejercicio07;
        desc = Hiit05Act.desc07;
        gif = Hiit05Act.gif07;
        video = Hiit05Act.video07;
        ejercicioNext = Hiit05Act.ejercicio08;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ImageView = (ImageView) view.findViewById(R.id.ejer7);
        ImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ImageView.getLayoutParams();
        // Takes effect when the layout is first measured, as the inflated view is not attached
        // yet.
        layoutParams.height = 100;

        LinearLayout buttonInfo = (LinearLayout) view.findViewById(R.id.info);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Leaving for the detail screen stops the countdown at its next tick; the gif is
                // stopped too.
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", title);
                myIntent.putExtra("desc", description);
                myIntent.putExtra("gif", gifUrl);
                myIntent.putExtra("video", videoUrl);
                startActivity(myIntent);
            }
        });


        // Inicializar SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración de la serie desde Hiit05Act
        duration = Integer.parseInt(Hiit05Act.timeSerie);

        final ImageView continuarImageView = (ImageView) view.findViewById(R.id.continuar);
        // Resuming never restarts the cancelled timer; it makes a new one from timeRemaining.
        // Example: paused with 8300 ms left, the new timer runs 8300 ms.
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                final CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Example for duration 30: the divisor is 300, so 15000 ms left gives
                            // 50 and 30000 ms gives 100.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        } else {
                            // Cancelar el temporizador cuando isPaused es verdadero o isCanceled es verdadero
                            cancel();
                        }

                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                if (sharedPref.getBoolean("voz", true)) {

                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

            }
        });

        final ImageView pausaImageView = (ImageView) view.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {

                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // Set after the prompt is queued; the running timer notices it on its next tick.
                isPaused = true;
            }
        });

        final ImageView exLeftImageView = (ImageView) view.findViewById(R.id.left);
        exLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both flags are set before the swap, so the old timer cancels instead of writing
                // into views that belong to a replaced fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa+ejercicio);
                }

                P7 nextFragment = new P7();
                loadFragment(nextFragment);
            }

        });

        final ImageView exRightImageView = (ImageView) view.findViewById(R.id.right);
        exRightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Moves forward the same way the end of the countdown does, minus the whistle.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa+ejercicioNext);
                }

                P8 nextFragment = new P8();
                loadFragment(nextFragment);
            }

        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotation by 180 degrees makes the bar drain from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // TextToSpeech
        ttsManager = new TTSManager();
        // Voice prompts can be queued only from here on; button taps that reach ttsManager come
        // after this line.
        ttsManager.init(getContext());

        // Convertir segundos a milisegundos (duración del temporizador)
        final int durationmm = duration * 1000;

        // Converts whole seconds to milliseconds; a timeSerie of "30" gives a 30000 ms countdown.
        final CountDownTimer timer = new CountDownTimer(durationmm, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 15900 ms left shows 15.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar barra de progreso
                    int progress = (int) (millisUntilFinished /  (duration * 10));
                    progressBar.setProgress(progress);

                    // Paused ticks skip this, so the stored value is the last one before the pause
                    // was seen.
                    timeRemaining = millisUntilFinished;

                } else {
                    // Cancelar el temporizador cuando isPaused es verdadero o isCanceled es verdadero
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes; the countdown waits for continue.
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
        // Detener la animación del gif cuando la actividad se pone en segundo plano
        gifImageView.stopAnimation();
        // Shares the pause button's flag, so backgrounding freezes the countdown until continue is
        // pressed.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish; the whistle and voice prompt depend on "pito" and
     * "voz", both true by default, and P8 loads regardless.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Reset progress bar

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {

            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa+ejercicioNext);

        }

        P8 nextFragment = new P8();
        loadFragment(nextFragment);

    }

    /**
     * Requires an attached fragment, since getActivity() is null otherwise. No timer is stopped
     * here; the flags or a finished countdown take care of that.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
