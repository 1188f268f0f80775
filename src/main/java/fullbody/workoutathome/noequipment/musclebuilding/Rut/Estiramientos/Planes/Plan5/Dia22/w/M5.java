/*
 * Runs one timed exercise screen, the fifth in the Dia22 sequence: it shows the exercise read from
 * Dia22's static fields and counts down Dia22.timeSerie seconds on a label and a progress bar. On
 * finish it plays a whistle, announces the next exercise and swaps in P6. The countdown is
 * controlled through shared fields. isPaused and isCanceled stop a running timer at its next tick,
 * and timeRemaining lets the continue button start a fresh timer where the last one stopped. The
 * left button swaps in P5 and the right button swaps in P6, both through loadFragment into
 * content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.p.P6;

public class M5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttSManager = null;
    private SharedPreferences sharedPref;
    /**
     * Each timer's onTick checks this and cancels itself, so pausing takes effect within one 100
     * ms tick rather than immediately.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private int duration;
    /**
     * Written on every live tick. It is the only link between a stopped timer and the replacement
     * timer built by the continue button.
     */
    private long timeRemaining = 0;
    String ejercicio,desc,gif,video,ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static values are read once, when the view is created; later changes to Dia22 are
        // not seen by this fragment.
        ejercicio = Dia22.ejercicio05;
        desc = Dia22.desc05;
        gif = Dia22.gif05;
        video = Dia22.video05;
        ejercicioNext = Dia22.ejercicio06;
        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Effectively final local copies, as Java requires for capture by the anonymous info
        // listener.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView correctImageView = rootView.findViewById(R.id.ejer5);
        // Gives the ejer5 indicator the ic_tool_8 drawable and a height of 100. The params object
        // is changed before the first layout, so the new height is used without a layout request.
        correctImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = correctImageView.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set here, so the running timer cancels on its next tick and
                // stays stopped after returning from the detail activity until continue is
                // pressed.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsed as whole seconds. A non-numeric timeSerie throws NumberFormatException and the
        // view is never built.
        duration = Integer.parseInt(Dia22.timeSerie);


        ImageView continueButton = rootView.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is needed because the helper's timers are cancelled from inside
                // onTick and are not resumed. Its length is the last remaining time recorded by
                // the previous timer.
                long timeRemainingMillis = timeRemaining; // Tiempo restante en milisegundos

                CountDownTimer countDownTimer = new CountDownTimer(timeRemainingMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives 100 at the full duration, falling to 0. With timeSerie "30",
                            // the divisor is 300, so 30000 ms gives 100, 15000 gives 50 and 299
                            // gives 0. The label shows whole seconds: 29950 ms shows "29".
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Speech defaults to on when the "voz" preference has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String countdownText = getResources().getString(R.string.sn_weiter);
                    ttSManager.initQueue(countdownText);
                }
            }
        });


        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttSManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        ImageView leftButton = (ImageView) rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both flags are set so that any timer still running cancels itself, instead of
                // later firing onCountdownFinish and replacing the fragment a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String countdownText = getResources().getString(R.string.pausa);
                    String ejercicio = M5.this.ejercicio;
                    ttSManager.initQueue(countdownText + ejercicio);
                }
                // Goes back to P5, after announcing R.string.pausa followed by this screen's own
                // exercise name.
                Fragment fragment = new P5();
                loadFragment(fragment);


            }
        });


        ImageView rightButton = rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skips ahead to P6 and announces the next exercise, the same target and speech as
                // a normal finish, minus the whistle.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String countdownText = getResources().getString(R.string.pausa);
                    String ejercicio = ejercicioNext;
                    ttSManager.initQueue(countdownText + ejercicio);
                }
                Fragment fragment2 = new P6();
                loadFragment(fragment2);


            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar visually drain in the opposite direction as the
        // progress value falls from 100.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Created before onCreateView returns, so it exists before any click listener above can
        // run.
        ttSManager = new TTSManager();
        ttSManager.init(getContext());

        // For example, timeSerie "30" gives 30000 ms. The timer starts only after progressBar and
        // textView are assigned, because onTick writes to both.
        long timeInMillis = duration * 1000; // Convertir a milisegundos
        CountDownTimer countDownTimer = new CountDownTimer(timeInMillis, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    // This is how pause and navigation stop the countdown: the flag is noticed on
                    // the next tick, and this timer is dropped.
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return rootView;
    }

    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen halts the countdown through the same flag, and only the continue
        // button restarts it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Reached only when a timer runs to zero without being cancelled, so the whistle, the
        // speech and the move to P6 happen once per completed countdown.
        progressBar.setProgress(0);

        // The whistle defaults to on when the "pito" preference is absent.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String countdownText = getResources().getString(R.string.pausa);
            String ejercicio = ejercicioNext;
            ttSManager.initQueue(countdownText + ejercicio);
        }

        Fragment fragment = new P6();
        loadFragment(fragment);


    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() returns null otherwise. replace
        // removes this fragment from content_main, and no back-stack entry is added.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
