/*
 * Runs the 14th timed step of the same routine, reading its name, description, GIF and video from
 * Dia20 and counting down Dia20.timeSerie seconds. The first timer and every resume timer share
 * the isPaused, isCanceled and timeRemaining fields. A tick that sees either flag set cancels its
 * own timer, and the continue button starts a new timer from the saved time. A finished countdown
 * or the right arrow replaces this fragment with a new P15, and the left arrow with a new P14. The
 * whistle and speech depend on the "pito" and "voz" preferences, which default to on.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.p.P15;

public class M14 extends Fragment {
    /**
     * Step data taken from Dia20's index 14 fields. ejercicioNext holds the name of exercise 15,
     * used only in announcements.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Whole seconds from Dia20.timeSerie. It sets both the first timer length and the progress
     * scale.
     */
    private int duration;
    /**
     * Assigned before onCreateView returns, so the handlers that call initQueue later always find
     * it set.
     */
    private TTSManager ttsManager = null;
    /**
     * Read by every timer on each tick. Once it is set, the next tick cancels that timer.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrow buttons so that a timer left running cannot go on to call
     * onCountdownFinish.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused tick value in milliseconds, and the starting point for the continue button. It
     * is 0 before any tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia20.ejercicio14;
        desc = Dia20.desc14;
        gif = Dia20.gif14;
        video = Dia20.video14;
        ejercicioNext = Dia20.ejercicio15;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Local copies captured by the info listener below.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Pixel height applied before the first layout pass.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The detail activity opens with the countdown paused. The timer cancels itself at
                // its next tick.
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
        // Integer.parseInt throws if timeSerie holds anything but a decimal integer, which stops
        // the view from being built.
        duration = Integer.parseInt(Dia20.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation(); // Reanudar animación
                isPaused = false;
                isCanceled = false;
                // Resume timer built from timeRemaining, not the full length. For example, 8200 ms
                // saved gives an 8.2 s countdown.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage. With duration 20 the divisor is 200,
                            // so 20000 ms gives 100 and 5000 ms gives 25.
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
                // "voz" defaults to true, so the resume cue is spoken unless it was turned off.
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
                // Stops the GIF and sets isPaused. The countdown ends at the timer's next tick,
                // and the value saved on the previous tick is kept for resuming.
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
                // Both flags are set so the running timer cancels at its next tick rather than
                // reaching onFinish after the screen has changed.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the pausa text followed directly by the current exercise name.
                    String text = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(text);
                }
                // The left arrow replaces this step with a new P14.
                loadFragment(new P14());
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
                // The right arrow leads to the same new P15 as a completed countdown.
                loadFragment(new P15());
            }});

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar is drawn from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Iniciar TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initialize the CountDownTimer
        new CountDownTimer(duration * 1000, 100) {
            // Initial timer of duration * 1000 ms with a 100 ms interval argument. For example,
            // timeSerie "20" gives 20000 ms. Its ticks follow the same flag check as the resume
            // timer.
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
        // Restarts only the animation. The countdown resumes only through the continue button.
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
        // Pausing the fragment raises isPaused, so the countdown halts at its next tick. The
        // continue button is the only place that lowers it.
        isPaused = true;
    }

    /**
     * End of the step. The bar is emptied, the whistle plays if "pito" is on, exercise 15 is
     * announced, and a new P15 replaces this fragment.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) +  ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P15());
    }


    /**
     * Fragment swap in content_main with no back stack entry. It relies on getActivity(), so the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
