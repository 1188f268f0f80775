/*
 * Runs one timed stretch as a fragment. It shows the twelfth exercise's title and GIF from static
 * fields of Dia18 and counts down Dia18.timeSerie seconds on a label and a progress bar. The timer
 * callbacks, the buttons and the lifecycle methods share isPaused, isCanceled and timeRemaining,
 * so a pause stops the ticking and continue restarts from the last ticked time. When the count
 * ends or an arrow is pressed, it may whistle and speak, then swaps P13 or P12 into the activity's
 * content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.p.P13;

public class M12 extends Fragment {
    /**
     * Copied from Dia18 in onCreateView; ejercicioNext is used only in spoken announcements.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Countdown length in whole seconds.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Set by pause, the arrows, the info panel and onPause. Each running timer checks it on every
     * tick and cancels itself. Only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through an arrow, together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, and the start value for the timer created by
     * continue. It stays 0 until a tick runs.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View vista = layoutInflater.inflate(R.layout.fragment_clase_ejercicio, viewGroup, false);
        this.ejercicio = Dia18.ejercicio12;
        this.desc = Dia18.desc12;
        this.gif = Dia18.gif12;
        this.video = Dia18.video12;
        // The next title comes from index 13, matching the P13 fragment loaded by the right arrow
        // and by the finish step.
        this.ejercicioNext = Dia18.ejercicio13;

        TextView title = vista.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = vista.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Effectively final locals, captured by the info listener and sent to DetailActCls as the
        // extras titulo, desc, gif and video.
        String raraTitulo = this.ejercicio;
        String raraDesc = this.desc;
        String raraGif = this.gif;
        String raraVideo = this.video;

        ImageView ejerToolImgView = vista.findViewById(R.id.ejer12);
        ejerToolImgView.setImageResource(R.drawable.ic_tool_8);

        // Changing the returned params sets the icon height to 100 pixels before the inflated view
        // is first laid out.
        ViewGroup.LayoutParams params = ejerToolImgView.getLayoutParams();
        params.height = 100;

        LinearLayout linearLayoutInfo = vista.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();

                // The running timer cancels at its next tick while the detail screen is open, and
                // continue later resumes from timeRemaining.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", raraTitulo);
                intent.putExtra("desc", raraDesc);
                intent.putExtra("gif", raraGif);
                intent.putExtra("video", raraVideo);
                startActivity(intent);

            }
        });

        // The "voz" and "pito" flags read below count as on when unset, because every read passes
        // true as the default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia18.timeSerie must hold an integer string, or parseInt throws. It must also be
        // nonzero, because the tick code divides by duration * 10.
        duration = Integer.parseInt(Dia18.timeSerie);

        ImageView gobackButton = vista.findViewById(R.id.continuar);
        gobackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;

                // A fresh timer with the same tick and finish logic, started from timeRemaining.
                // For example, a pause after a tick reporting 12400 ms resumes with 12400 ms.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Si se pausa o se cancela, se cancela la cuenta regresiva
                        } else {
                            // Whole seconds, truncated: 29950 ms shows 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full duration left, since ms / (duration * 1000) *
                            // 100 equals ms / (duration * 10). With duration 30 and 15000 ms left:
                            // 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante en caso de pausa.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Verifica si la reproducción de voz está habilitada
                if (sharedPref.getBoolean("voz", true)) {
                    // ttsManager is assigned later in onCreateView, but this code runs only on a
                    // click, after the field is set.
                    String snweiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snweiter);
                }
            }
        });

        ImageView pauseButton = vista.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String snpause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snpause);
                }
                // isCanceled stays false, so continue can resume from the kept timeRemaining.
                isPaused = true;
            }
        });

        ImageView leftImageView = vista.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the replacement, so the current timer cancels at its
                // next tick instead of reaching onFinish and loading P13 as well.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // Announces this fragment's own title while loading P12.
                    String rara = ejercicio;
                    ttsManager.initQueue(pause + rara);
                }
                loadFragment(new P12());
            }
        });

        ImageView rightImageView = vista.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String rara = ejercicioNext;
                    ttsManager.initQueue(pause + rara);
                }
                loadFragment(new P13());
            }
        });

        progressBar = vista.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn from the opposite end as progress falls from
        // 100 toward 0.
        progressBar.setRotation(180);

        // Both views are assigned before the first timer starts, because its ticks write to them.
        textView = vista.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown timer
        new CountDownTimer(duration * 1000, 100) {
            // First countdown, started when the view is created, running duration * 1000 ms with a
            // 100 ms tick argument.
            @Override
            public void onTick(long millisUntilFinished) {
                // Flags are checked only on a tick. A skipped tick leaves timeRemaining and the
                // display at their last values.
                if (isPaused || isCanceled) {
                    cancel(); // Si se pausa o se cancela, se cancela la cuenta regresiva
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante en caso de pausa.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return vista;
    }


    /**
     * Only the GIF restarts here. After onPause the timer waits for continue.
     */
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
        // Detener la animación del GIF cuando se pausa el fragmento
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Empties the bar, whistles if "pito" is on, speaks the next title if "voz" is on, then shows
     * P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String rara = ejercicioNext;
            ttsManager.initQueue(pause + rara);
        }
        loadFragment(new P13());
    }

    /**
     * Replaces the content of content_main without a back-stack entry. getActivity() is
     * dereferenced, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
