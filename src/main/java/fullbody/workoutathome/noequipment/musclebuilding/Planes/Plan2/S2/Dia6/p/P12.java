/*
 * Runs the rest countdown shown before the exercise held in Dia06ActTime's ejercicio12, desc12,
 * gif12 and video12 fields. It shows that exercise's name and GIF, then counts the pause length
 * down on a text timer and a reversed progress bar. The countdown timers, the buttons and onPause
 * share the isPaused, isCanceled and timeRemaining fields. Any tick that sees either flag set
 * cancels its own timer, and the continue button starts a fresh timer from the last stored
 * remaining time. When the first timer ends, it may whistle and speak the exercise name, depending
 * on the "pito" and "voz" preferences, then loadFragment swaps in an M12. The left and right
 * arrows jump straight to an M11 or an M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia06ActTime.timePause. It is also the base of
     * the divisor that turns milliseconds into a progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and arrow buttons and by onPause. A running timer checks it on each
     * tick and cancels itself once it is true. Only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before they leave this screen, so a tick that still
     * arrives also stops its timer. Continue clears it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. It stays 0 until the first tick runs, so
     * pressing continue before then starts a zero-length timer.
     */
    private long timeRemaining = 0;

    String  ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Name of the exercise before this one, spoken only when the left arrow is pressed.
        ejercicio0Name = Dia06ActTime.ejercicio11;


        ejercicioName = Dia06ActTime.ejercicio12;
        ejercicioDesc = Dia06ActTime.desc12;
        ejercicioGif = Dia06ActTime.gif12;
        ejercicioVideo = Dia06ActTime.video12;

        TextView nombre = view.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source from Dia06ActTime into the view. Starting and stopping the
        // animation is left to the lifecycle methods and buttons below.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicioImage = view.findViewById(R.id.ejer12);

        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        int newHeight = 100;
        // A height set directly on the layout params is in pixels, not dp.
        ejercicioImage.getLayoutParams().height = newHeight;

        // Snapshot of the exercise fields taken here, so the extras the info listener sends match
        // what this view loaded.
        final String finalVideoName = ejercicioName;
        final String finalDesc = ejercicioDesc;
        final String finalGif = ejercicioGif;
        final String finalVideoMp4 = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen pauses the countdown first. After returning, only the
                // continue button resumes it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", finalVideoName);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideoMp4);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext()); // Obtener las preferencias compartidas
        duration = Integer.parseInt(Dia06ActTime.timePause); //Obtener la duración de la pausa

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotar la barra de progreso para que se vea de manera regresiva
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole pause in milliseconds; for example, a timePause of "30" gives 30000.
        final long totalTime = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;
                // Voice cues count as on when the "voz" preference was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are raised before navigating, so the running timer cancels on its
                // next tick rather than reaching onFinish and loading M12 over the new screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicio0Name;
                    ttsManager.initQueue(sn);
                }
                // Going back swaps in an M11 after announcing the previous exercise's name.
                loadFragment(new M11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise, the same cue the finished countdown gives.
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }
                loadFragment(new M12());
            }
            });



        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Inicia un nuevo temporizador para el tiempo restante
                long tiempoRestante = timeRemaining;
                CountDownTimer timer = new CountDownTimer(tiempoRestante, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division floors the seconds, so 14999 ms left shows as 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to 0–100. With duration 30, the divisor is
                            // 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Unlike the first timer's finish, this path plays no whistle and speaks
                        // nothing before moving on.
                        loadFragment(new M12());
                    }
                }.start();
            }
        });


        // The first countdown starts while the view is still being built, before onStart begins
        // the GIF animation.
        CountDownTimer countDownTimer = new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // The whistle also counts as on when "pito" is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }

                // Clears the bar, since the last tick can leave it slightly above 0.
                progressBar.setProgress(0);
               loadFragment(new M12());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación del GIF y detener la actividad en pausa
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown. Nothing resumes it automatically; only the
        // continue button does.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever the host activity shows in content_main. It needs the fragment
        // attached, because the getActivity() result is used without a check.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
