/*
 * Shows the rest period before the exercise held in Dia06's 05 fields, with its title and GIF,
 * while a countdown of Dia06.timePause seconds updates a number and a progress bar. At the end of
 * that countdown it optionally whistles and speaks the exercise name, then replaces itself with
 * M5. Pause, info, leaving the screen and the arrows all set isPaused or isCanceled, and the
 * active timer checks both on each tick and cancels itself when either is set. timeRemaining holds
 * the last shown milliseconds so the continue button can run a new timer for the rest of the time.
 * The left arrow loads M4 and the right arrow M5, each speaking a name first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.w.M5;

public class P5 extends Fragment {
    private ProgressBar progressBar;
    /**
     * Whole seconds of rest from Dia06.timePause; the progress formula divides milliseconds left
     * by ten times this.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Any running timer cancels itself on the first tick that finds this true; only the continue
     * button clears it and starts counting again.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrow buttons so a timer left running stops before it touches this screen again.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every active tick and used as the start of the timer the continue button creates;
     * it is 0 if continue is pressed before the first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the exercise before this one, spoken by the left arrow.
        ejercicio0Name = Dia06.ejercicio04;
        ejercicioName = Dia06.ejercicio05;
        ejercicioDesc = Dia06.desc05;

        ejercicioGif = Dia06.gif05;
        ejercicioVideo = Dia06.video05;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView =  view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageViewEjer = view.findViewById(R.id.ejer5);
        imageViewEjer.setImageResource(R.drawable.ic_ejercicios);
        imageViewEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int desiredHeight = 100;
        // The height is set in raw pixels, not density-independent units.
        imageViewEjer.getLayoutParams().height = desiredHeight;

        // Snapshot of this exercise's fields for the info listener, taken after they are filled
        // from Dia06.
        final String ejercicioName = this.ejercicioName;
        final String ejercicioDesc = this.ejercicioDesc;
        final String ejercicioGif = this.ejercicioGif;
        final String ejercicioVideo = this.ejercicioVideo;

        LinearLayout linearLayoutInfo=view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown halts while the detail activity is shown and needs continue to
                // resume.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicioName);
                intent.putExtra("desc", ejercicioDesc);
                intent.putExtra("gif", ejercicioGif);
                intent.putExtra("video", ejercicioVideo);
                startActivity(intent);
            }
        });

        TextView timerText = view.findViewById(R.id.textPausa);
        timerText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        String timePause = Dia06.timePause;
        // A non-numeric timePause throws NumberFormatException here, so no timer is started.
        duration = Integer.parseInt(timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView    = view.findViewById(R.id.timer);
        ttsManager  = new TTSManager();
        ttsManager.init(getContext());
        // The first timer's length in milliseconds, e.g. 45 becomes 45000; it shadows the field,
        // which is why the timers use P5.this.duration for seconds.
        final long duration = this.duration * 1000;

        //Pausar Icono
        final ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Unset "voz" counts as on.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //Left
        final String ejercicio0Name = this.ejercicio0Name;

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags halts the current timer on its next tick, since this screen
                // is being replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                Fragment currentFragment = new M4();
                loadFragment(currentFragment);
            }
        });

        //Right
        final String ejercicioName0 = this.ejercicioName;

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName0;
                    ttsManager.initQueue(text);
                }

                Fragment currentFragment = new M5();
                loadFragment(currentFragment);
            }
        });

        //CONTINUAR Icono
        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Starts a replacement timer because the earlier one cancelled itself; it runs
                // from timeRemaining and on finishing loads M5 directly, with no whistle or spoken
                // name.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Milliseconds left become a percentage of the rest: for 45 seconds,
                            // 22500 / (10 * 45) = 50, and 45000 gives 100.
                            int progress = (int) (millisUntilFinished / (10 * P5.this.duration));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        Fragment currentFragment = new M5();
                        loadFragment(currentFragment);
                    }
                }.start();
            }
        });

        // Initial countdown, begun while the view is created, asking for a tick every 100 ms.
        new CountDownTimer(duration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (10 * P5.this.duration));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // Unset "pito" counts as on, so the whistle plays by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Sets the bar to zero because the final tick may have left a small value.
                progressBar.setProgress(0);
                Fragment currentFragment = new M5();
                loadFragment(currentFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays paused until the user presses continue.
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
        // Marks the countdown paused whenever the fragment loses the foreground, so the rest does
        // not end while it is hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() is dereferenced; the given
        // fragment takes the place of whatever fills content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
