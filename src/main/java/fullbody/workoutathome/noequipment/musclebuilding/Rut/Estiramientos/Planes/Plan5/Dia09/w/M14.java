/*
 * Runs a timed exercise screen for the entries numbered 14 in Dia09. onCreateView reads the name,
 * description, GIF and video from static Dia09 fields, starts a countdown of Dia09.timeSerie
 * seconds, and wires the info, continue, pause, previous and next controls. All timers and
 * handlers share isPaused, isCanceled and timeRemaining. A timer checks the flags each tick and
 * cancels itself when either is set, and continue resumes with a new timer from timeRemaining.
 * When the countdown ends, onCountdownFinish whistles and announces the next exercise if enabled,
 * then swaps in P15; previous swaps in P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p.P15;

public class M14  extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Countdown length in seconds from Dia09.timeSerie; it also sets the scale of the progress
     * value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    String ejercicio; String desc; String gif; String ejercicioNext;
    String video;
    /**
     * These flags are read by onTick, so pausing or leaving takes effect on the next 100 ms tick
     * rather than immediately.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Last unpaused remaining time in milliseconds, used as the length of the timer that continue
     * creates; it is 0 before any tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once per view creation; later changes to these Dia09 fields show only when the view
        // is rebuilt.
        ejercicio = Dia09.ejercicio14; desc = Dia09.desc14; gif = Dia09.gif14; video=Dia09.video14;
        ejercicioNext = Dia09.ejercicio15;

        TextView tvE = rootView.findViewById(R.id.titulo);
        tvE.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The anonymous info handler captures these values as they were when this view was
        // created.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageView = rootView.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels on the layout params before the first layout, which uses it.
        imageView.getLayoutParams().height = 100;

        LinearLayout isInfo = rootView.findViewById(R.id.info);
        // Viewing details stops the GIF and sets isPaused, so the countdown halts at its next tick
        // and resumes only through continue.
        isInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",title);
                intent.putExtra("desc",description);
                intent.putExtra("gif",gifUrl);
                intent.putExtra("video",videoUrl);
                startActivity(intent);
            }

        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timeSerie makes parseInt throw NumberFormatException during view creation.
        duration = Integer.parseInt(Dia09.timeSerie);

        ImageView isContinue = rootView.findViewById(R.id.continuar);
        // Both flags are cleared before the new timer starts so that its first tick does not
        // cancel it. It runs only for the time left, not the full duration.
        isContinue.setOnClickListener((v) -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // Obtener el tiempo restante en milisegundos
            long remainingTimeMillis = timeRemaining;

            CountDownTimer countDownTimer = new CountDownTimer(remainingTimeMillis, 100) {
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Gives the remaining share out of 100. With duration 20 and 5000 ms left,
                        // 5000 / (20 * 10) = 25.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                }

                public void onFinish() {
                    onCountdownFinish();
                }
            };

            countDownTimer.start();
            boolean isWitch = sharedPref.getBoolean("voz", true);
            if(isWitch) {
                String fText = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(fText);
            }
        });

        ImageView isPausa = rootView.findViewById(R.id.pausa);
        // The handler sets the flag after speaking. The timer stops on its next tick, which leaves
        // timeRemaining at the last value shown.
        isPausa.setOnClickListener((v) -> {
            gifImageView.stopAnimation();
            boolean isWitch = sharedPref.getBoolean("voz", true);
            if(isWitch) {
                String fText = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(fText);
            }
            isPaused = true;

        });

        ImageView isPrevios = rootView.findViewById(R.id.left);
        isPrevios.setOnClickListener((v) -> {
            // Setting isCanceled as well as isPaused stops this fragment's timer from updating its
            // views after P14 replaces it.
            isPaused = true;
            isCanceled = true;
            boolean isWitch = sharedPref.getBoolean("voz", true);
            if(isWitch) {
                String fText = getResources().getString(R.string.pausa);
                String cT = ejercicio;
                // The exercise name is appended directly to the pausa text.
                fText = fText + cT;
                ttsManager.initQueue(fText);
            }
            loadFragment(new P14());
        });
        ImageView isNext = rootView.findViewById(R.id.right);
        // Next mirrors previous but announces and loads the following exercise, P15.
        isNext.setOnClickListener((v) -> {
            isPaused = true;
            isCanceled = true;
            boolean isWitch = sharedPref.getBoolean("voz", true);
            if(isWitch) {
                String fText = getResources().getString(R.string.pausa);
                String cT = ejercicioNext;
                fText = fText + cT;
                ttsManager.initQueue(fText);
            }

            loadFragment(new P15());
        });

        progressBar = rootView.findViewById (R.id.progressBar);
        // The rotation flips the bar so the remaining share drains toward the opposite end.
        progressBar.setRotation (180);
        textView = rootView.findViewById (R.id.timer);
        // Created after the handlers are registered; they can run only after onCreateView returns,
        // by which time this is set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds become milliseconds; 20 becomes 20000.
        long time = duration * 1000;
        // The initial full-length countdown shares its tick logic with the continue timer.
        CountDownTimer countDownTimer = new CountDownTimer (time, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. The timer stays stopped while isPaused is true.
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
        // Leaving the foreground pauses the countdown through the flag checked in onTick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is forced to zero because the final tick can land above it.
        progressBar.setProgress(0);

        // Whistle and voice preferences both default to true when they have not been stored.
        boolean isWhistle = sharedPref.getBoolean("pito", true);
        if(isWhistle) {
            SoundPool.playWhistle(getContext());
        }
        /*

        VOZ: Pausa{ejercicio} o Next{Ejercicios}
        */
        boolean isWitch = sharedPref.getBoolean("voz", true);
        if(isWitch) {
            String fText = getResources().getString(R.string.pausa);
            String cT = ejercicioNext;
            fText = fText + cT;
            ttsManager.initQueue(fText);
        }

        // The same fragment the next button loads.
        loadFragment(new P15());

    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentManager transaction = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction1 = transaction.beginTransaction();
        transaction1.replace(R.id.content_main, fragment);
        transaction1.commit();
    }

}
