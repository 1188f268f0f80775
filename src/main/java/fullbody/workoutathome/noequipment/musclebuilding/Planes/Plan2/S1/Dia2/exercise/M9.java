/*
 * Runs the ninth timed exercise. onCreateView reads its name, description, GIF, video and the
 * tenth exercise's name from Dia02ActTime, shows them, and immediately counts down timeSerie
 * seconds. The isPaused, isCanceled and timeRemaining fields are shared between the ticking
 * timers, the buttons and onPause: any stop sets a flag, the timer cancels itself on its next
 * tick, and continue starts a new timer from timeRemaining. Reaching zero or pressing right loads
 * P10, and pressing left loads P9, with optional whistle and voice cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M9 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Copied from Dia02ActTime when the view is created; ejercicioNext feeds the forward
     * announcements.
     */
    String ejercicio,desc,gif,video, ejercicioNext;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Seconds per set, parsed from Dia02ActTime.timeSerie; also sets the progress scale.
     */
    private int duration ;
    /**
     * Checked by every running timer on each tick; true makes that timer cancel itself.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrows so an old timer cannot finish and navigate a second time; continue
     * clears it.
     */
    private boolean isCanceled = false;
    /**
     * Resume point in milliseconds, refreshed on every tick that updates the display.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia02ActTime.ejercicio09;
        desc = Dia02ActTime.desc09;
        gif = Dia02ActTime.gif09;
        video =Dia02ActTime.video09;
        ejercicioNext = Dia02ActTime.ejercicio10;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Loads the GIF into the view; its animation is controlled separately by the lifecycle
        // methods and buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener's anonymous class, which needs effectively final locals.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView iv_ejer9 = view.findViewById(R.id.ejer9);
        iv_ejer9.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params1 = iv_ejer9.getLayoutParams();
        // Establecer la altura específica (en píxeles) que desees
        int alturaEspecifica = 100; // Cambiar este valor según tus necesidades
        // Changes the existing params object before first layout, so the icon is drawn 100 pixels
        // tall.
        params1.height = alturaEspecifica;


        LinearLayout linearInfo = view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown through the shared flag, so it is
                // frozen at the last tick on return.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // For example, "45" becomes a 45-second countdown of 45000 ms.
        duration = Integer.parseInt( Dia02ActTime.timeSerie);

        ImageView iv_continua = view.findViewById(R.id.continuar);
        iv_continua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // For example, pausing with 8300 ms left makes continue count down 8.3 s, not the
                // full set.
                long currentTimeRemaining = timeRemaining; // Reanudar desde el tiempo restante

                new CountDownTimer(currentTimeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Progress = ms / (seconds × 10): with duration 45, 45000 / 450 = 100
                            // and 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // Cancelling means onFinish is skipped, so a paused exercise never
                            // advances on its own.
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice cues default to on when the "voz" key was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId = getResources().getString(R.string.sn_weiter);
                    String text = utteranceId;
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView iv_pausa = view.findViewById(R.id.pausa);
        iv_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId = getResources().getString(R.string.sn_pause);
                    String text = utteranceId;
                    ttsManager.initQueue(text);
                }
                // The running timer notices this flag on its next 100 ms tick and stops itself.
                isPaused = true;
            }
        });

        ImageView iv_left = view.findViewById(R.id.left);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Stops the current timer for good so it cannot later call onCountdownFinish after
                // the screen has changed.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId = getResources().getString(R.string.pausa);
                    String text = ejercicio;
                    // The announcement is the pausa string joined directly to the exercise name.
                    ttsManager.initQueue(utteranceId + text);
                }
                loadFragment(new P9());
            }
        });

        ImageView iv_right = view.findViewById(R.id.right);
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId = getResources().getString(R.string.pausa);
                    String text = ejercicioNext;
                    ttsManager.initQueue(utteranceId + text);
                }
                // Skipping forward goes to P10, the same target as a finished countdown.
                loadFragment(new P10());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar empties from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Must be ready before the initial timer starts, since its finish and the buttons call
        // initQueue.
        ttsManager.init(getContext());

        // The first timer runs the full duration; later ones come only from continue.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF on becoming visible; the timer waits for continue.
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
        // Backgrounding the screen pauses the countdown like the pause button.
        isPaused = true;
    }

    /**
     * Reached only through a timer's onFinish, that is, when the countdown ran to zero unpaused.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Whistle on by default when "pito" was never stored.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String utteranceId = getResources().getString(R.string.pausa);
            String text = ejercicioNext;
            ttsManager.initQueue(utteranceId + text);
        }
        // Advances to P10 after the cues are queued.
        loadFragment(new P10());
    }

    /* LOAD FRAGMENT */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces the content_main fragment without adding to the back stack.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
