/*
 * Runs a timed exercise screen for the entries numbered 13 in Dia09. onCreateView reads the
 * exercise name, description, GIF and video from static Dia09 fields, starts a countdown of
 * Dia09.timeSerie seconds, and wires the info, continue, pause, previous and next controls. All
 * timers and click handlers share isPaused, isCanceled and timeRemaining. Setting either flag
 * makes the running timer cancel itself on its next tick, and continue builds a new timer from
 * timeRemaining. When a countdown ends, onCountdownFinish plays the whistle and speaks the next
 * name as the preferences allow, then swaps in P14; previous swaps in P13.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p.P14;

public class M13  extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Countdown length in whole seconds, parsed from Dia09.timeSerie; it also sets the scale of
     * the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    String ejercicio; String desc; String gif; String ejercicioNext;
    String video;
    /**
     * The timers poll these flags in onTick instead of being stopped directly, so a timer halts
     * within one 100 ms tick after either flag is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts from this value, and
     * it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The Dia09 fields are read once per view creation, so later changes to them show only
        // after the view is rebuilt.
        ejercicio = Dia09.ejercicio13; desc = Dia09.desc13; gif = Dia09.gif13; video=Dia09.video13;
        ejercicioNext = Dia09.ejercicio14;

        TextView tvE = rootView.findViewById(R.id.titulo);
        tvE.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // The info handler captures these locals, so its intent carries the values read when this
        // view was built.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageView = rootView.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, and setting it before the first layout pass takes
        // effect when the view is laid out.
        imageView.getLayoutParams().height = 100;

        LinearLayout isInfo = rootView.findViewById(R.id.info);
        // Opening the details stops the GIF and sets isPaused, so the countdown halts on its next
        // tick and stays halted until continue is pressed.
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
        // parseInt throws NumberFormatException if timeSerie is not an integer string, which
        // aborts view creation.
        duration = Integer.parseInt(Dia09.timeSerie);

        ImageView isContinue = rootView.findViewById(R.id.continuar);
        // The old timer cancelled itself, so continue starts a new one for timeRemaining ms. Both
        // flags are cleared first so the new timer's ticks are not cancelled at once.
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
                        // Remaining time in hundredths of the full duration. With duration 30 and
                        // 15000 ms left, 15000 / (30 * 10) = 50; at the start, 30000 / 300 = 100.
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
            // "voz" defaults to true, so speech stays on unless false has been stored for it.
            boolean isWitch = sharedPref.getBoolean("voz", true);
            if(isWitch) {
                String fText = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(fText);
            }
        });

        ImageView isPausa = rootView.findViewById(R.id.pausa);
        // Pause only raises the flag; the timer stops at its next tick, and timeRemaining keeps
        // the last unpaused value for continue.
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
            // Both flags are set before the fragment is replaced, so this fragment's timer cancels
            // on its next tick and stops updating its views.
            isPaused = true;
            isCanceled = true;
            boolean isWitch = sharedPref.getBoolean("voz", true);
            if(isWitch) {
                String fText = getResources().getString(R.string.pausa);
                String cT = ejercicio;
                // The spoken text is the pausa string followed directly by the exercise name, with
                // no separator added.
                fText = fText + cT;
                ttsManager.initQueue(fText);
            }
            loadFragment(new P13());
        });
        ImageView isNext = rootView.findViewById(R.id.right);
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

            loadFragment(new P14());
        });

        progressBar = rootView.findViewById (R.id.progressBar);
        // A 180° rotation flips the bar, so it drains toward the opposite end from its default
        // direction.
        progressBar.setRotation (180);
        textView = rootView.findViewById (R.id.timer);
        // The TTS manager is created after the handlers that use it are registered. None of them
        // can run before onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds for the timer; 30 becomes 30000.
        long time = duration * 1000;
        // The first timer runs the full duration with a 100 ms tick. Its body matches the continue
        // timer, so both update the same views and timeRemaining.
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
        // Restarts only the GIF. If onPause has set isPaused, the countdown stays stopped until
        // continue is pressed.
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
        // When the fragment leaves the foreground, the flag makes the countdown halt on its next
        // tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick before finishing can leave a value above zero, so the bar is cleared
        // explicitly.
        progressBar.setProgress(0);

        // "pito" defaults to true, like "voz".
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

        // Advances to P14, the same target as the next button.
        loadFragment(new P14());

    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentManager transaction = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction1 = transaction.beginTransaction();
        transaction1.replace(R.id.content_main, fragment);
        transaction1.commit();
    }

}
