/*
 * Runs one timed step of a day's routine. onCreateView reads the 13th exercise's name,
 * description, GIF and video from static fields of Dia20, shows them, and starts a countdown of
 * Dia20.timeSerie seconds. Each timer tick checks the shared isPaused and isCanceled flags and
 * records timeRemaining, and the timer cancels itself once either flag is set; the continue button
 * then starts a fresh timer from timeRemaining. A finished countdown or the right button replaces
 * the screen with a new P14, and the left button replaces it with a new P13. Spoken cues and the
 * whistle follow the "voz" and "pito" preferences, which are on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.p.P14;

public class M13 extends Fragment {
    /**
     * Exercise data copied from Dia20 in onCreateView. ejercicioNext is only used to announce the
     * following step.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Step length in whole seconds, parsed from Dia20.timeSerie. It is also the base of the
     * progress divisor.
     */
    private int duration;
    /**
     * Created near the end of onCreateView. The click handlers and onCountdownFinish read it only
     * after that, because none of them can run before the view is returned.
     */
    private TTSManager ttsManager = null;
    /**
     * Pause flag shared by every timer instance. A timer only sees it on its next tick, where it
     * cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving by the arrows, so that a timer still running stops at its next tick instead
     * of counting on.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and the value the continue button resumes from.
     * It stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia20.ejercicio13;
        desc = Dia20.desc13;
        gif = Dia20.gif13;
        video = Dia20.video13;
        ejercicioNext = Dia20.ejercicio14;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Effectively final copies, so the anonymous info listener can capture them.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, set right after inflation so that the first layout uses it.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the step. The running timer cancels itself on
                // its next tick, and the user resumes with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Inicializar SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain decimal
        // integer, and the screen then fails to build.
        duration = Integer.parseInt(Dia20.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation(); // Reanudar animación
                isPaused = false;
                isCanceled = false;
                // A new timer for each resume, counting from the saved timeRemaining rather than
                // the full duration. For example, pausing at 12400 ms resumes a 12.4 s countdown.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the time left to a 0–100 scale. With duration 30 the divisor is
                            // 300, so 15000 ms left gives 50 and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                // Spoken cues are on unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa= view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only sets the flag. The timer runs until its next tick sees it and
                // cancels, and timeRemaining keeps the value from the tick before.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Pausar countdown
                isPaused = true;
            }
        });

        ImageView left= view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pausar countdown
                isPaused = true;
                // Sets isCanceled as well as isPaused, so the old timer stops at its next tick
                // instead of finishing and navigating a second time.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken text is the pausa string with the exercise name appended directly. No
                    // separator is added here.
                    String text = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(text);
                }
                // Going back replaces this step with a new P13.
                loadFragment(new P13());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v){
                // Pausar countdown
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                // Skipping ahead goes to the same P14 that a finished countdown loads.
                loadFragment(new P14());
            }});

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn from the opposite end as it empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Iniciar TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initialize the CountDownTimer
        new CountDownTimer(duration * 1000, 100) {
            // First countdown of the full step, duration * 1000 ms with a 100 ms interval
            // argument. For example, timeSerie "30" starts at 30000 ms. Its tick logic is the same
            // as the resume timer's.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel(); // Cancelar el temporizador
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible. After a pause the countdown
        // stays stopped until continue is pressed.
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
        // Leaving the screen sets the pause flag, so the countdown stops at its next tick. Only
        // the continue button clears it again.
        isPaused = true;
    }

    /**
     * Shared end of a step. It empties the bar, whistles if "pito" is on, announces the next
     * exercise, then moves to a new P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P14());
    }


    /**
     * Replaces content_main in the host activity without adding to the back stack. It needs the
     * fragment to be attached, because it goes through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
