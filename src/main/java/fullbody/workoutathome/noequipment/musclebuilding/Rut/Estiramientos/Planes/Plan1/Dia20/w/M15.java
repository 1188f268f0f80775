/*
 * Runs the final, 15th timed step of the routine, taking its data from Dia20 and counting down
 * Dia20.timeSerie seconds. As in the other steps, each timer checks the shared isPaused and
 * isCanceled flags on every tick and saves timeRemaining, and the continue button restarts
 * counting from that value. There is no next exercise, so the right arrow is hidden and only the
 * left arrow navigates, back to a new P15. When the countdown finishes, the screen shows the end
 * text, speaks it if "voz" is on, and replaces itself with a new MFinal.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.exercise.MFinal;

public class M15 extends Fragment {
    /**
     * Name, description, GIF and video of exercise 15. There is no next-exercise field because
     * this is the last step.
     */
    String ejercicio, desc, gif, video;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Seconds parsed from Dia20.timeSerie. It scales both the first timer and the progress bar.
     */
    private int duration;
    /**
     * Set before onCreateView returns, which is earlier than any click or finish handler that uses
     * it can run.
     */
    private TTSManager ttsManager = null;
    /**
     * Shared by all timers created here. The next tick after it is set cancels the timer that sees
     * it.
     */
    private boolean isPaused = false;
    /**
     * Set by the left arrow so that a timer still running stops instead of finishing into MFinal.
     */
    private boolean isCanceled = false;
    /**
     * Time left at the last unpaused tick, used to rebuild the timer on continue. It is 0 until a
     * tick happens.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia20.ejercicio15;
        desc = Dia20.desc15;
        gif = Dia20.gif15;
        video = Dia20.video15;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Copies captured by the info click listener.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Pixel height set on the freshly inflated view.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening details pauses the countdown. The timer cancels itself at its next tick.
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
        // A non-numeric timeSerie makes Integer.parseInt throw here.
        duration = Integer.parseInt(Dia20.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation(); // Reanudar animación
                isPaused = false;
                isCanceled = false;
                // Each resume creates a timer from the saved time. For example, 4700 ms saved
                // restarts a 4.7 s countdown.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts the time left to a 0–100 value. With duration 45 the
                            // divisor is 450, so 45000 ms gives 100 and 9000 ms gives 20.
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
                // The resume cue is spoken unless "voz" is stored as false.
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
                // Stops the GIF and raises isPaused. The timer cancels on its next tick, and
                // timeRemaining keeps the last saved value.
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
                // Both flags are raised so the old timer cancels and never plays the end sequence
                // after the screen has changed.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(text);
                }
                // The only navigation arrow on this screen, leading to a new P15.
                loadFragment(new P15());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        // Hidden because no exercise follows this one.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Bar drawn flipped by 180 degrees.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Iniciar TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initialize the CountDownTimer
        new CountDownTimer(duration * 1000, 100) {
            // Full-length first countdown of duration * 1000 ms with a 100 ms interval argument.
            // For example, timeSerie "45" gives 45000 ms.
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
        // Only the animation restarts here. The paused countdown waits for the continue button.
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
        // Pausing the fragment raises isPaused, which only the continue button lowers again.
        isPaused = true;
    }

    /**
     * Finishes the whole routine. It empties the bar, shows and speaks the end string, stops the
     * GIF, whistles if "pito" is on, and moves to a new MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }
        loadFragment(new MFinal());
    }


    /**
     * Replaces content_main in the host activity with no back stack entry. It needs the fragment
     * to be attached, because it uses getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
