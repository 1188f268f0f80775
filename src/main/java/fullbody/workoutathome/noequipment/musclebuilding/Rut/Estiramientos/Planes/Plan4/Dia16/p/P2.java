/*
 * Runs the rest countdown that comes before the second exercise of day 16. It shows that
 * exercise's name and animation from the static Dia16 fields, counts the pause down on a label and
 * a progress bar, and then swaps itself for M2. The pause, info, back and next controls never hold
 * the timer; they set isPaused or isCanceled, and the timer's onTick sees the flag and cancels
 * itself. Resuming starts a new timer from timeRemaining, the last value an unpaused tick stored.
 * Voice prompts go through TTSManager and depend on the "voz" preference, and the end whistle
 * depends on "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.exercisetimer.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.w.M2;

/**
 * Rest screen shown before the second exercise of the day. It counts down the pause, then moves to
 * M2, and lets the user pause, resume, step back to ExerciseFragment or skip ahead to M2.
 */
public class P2 extends Fragment {

    /**
     * Kept as a field so that the lifecycle callbacks and the click handlers can start and stop
     * the same animation.
     */
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds. It sets the first timer's length and is also the divisor in
     * the progress formula used by both timers.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Every timer tick reads these two flags, and setting either one makes the running timer
     * cancel itself on its next tick. Back and next set both flags, while pause, info and onPause
     * set only isPaused.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. Continue restarts the countdown from this
     * value, so it only holds real time after the first timer has ticked at least once.
     */
    private long timeRemaining = 0;

    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise and is spoken when going back. ejercicioName is
        // the coming one: it is shown as the title and spoken on skip or when the countdown ends.
        ejercicio0Name = Dia16.ejercicio01;
        ejercicioName = Dia16.ejercicio02;

        ejercicioDesc= Dia16.desc02;
        ejercicioGif = Dia16.gif02;
        ejercicioVideo = Dia16.video02;

        TextView titu = v.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer2 slot in the shared pause layout: tinted dark red and set to 100 pixels
        // high.
        ImageView ejerImage = v.findViewById(R.id.ejer2);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        // These copies are captured by the info listener and sent as extras to DetailActCls.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Pausing first means the countdown halts at its next tick. It stays halted after
                // the user comes back from the detail screen until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String time = Dia16.timePause;
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, and then the view is never built.
        duration = Integer.parseInt(time);
        progressBar =  v.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains toward the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView =  v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "10" gives duration 10 and a first timer of 10000 ms.
        long duration2 = duration * 1000;

        final ImageView pausa =  v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The default is true, so voice prompts play unless the user has turned them off.
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    String sonido = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sonido);
                }
            }
        });

        final ImageView previous =  v.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well makes the first timer's next tick cancel it, instead
                // of letting it reach onFinish and load M2 after the switch.
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    String sonido = ejercicio0Name;
                    ttsManager.initQueue(sonido);
                }

                // The back button goes to the ExerciseFragment screen and speaks ejercicio01.
                loadFragment(new ExerciseFragment());
            }
        });

        final ImageView next =  v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    String sonido = ejercicioName;
                    ttsManager.initQueue(sonido);
                }

                // Skipping ahead swaps in M2, the same fragment the countdown ends on.
                loadFragment(new M2());
            }
        });


        ImageView continuar =  v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Continue builds a second timer instead of restarting the first one. The new
                // timer shares the flags and fields, so a later pause stops it in the same way.
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    String sonido = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sonido);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Copies the remaining time when the button is pressed. If the countdown was
                // paused at 6400 ms, the new timer counts 6400 ms down.
                final long finalDuration = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(finalDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the share of the whole pause that is left, in percent. With
                            // duration 10, 7500 ms gives 7500 / 100 = 75. The divisor uses the
                            // full duration, so a resumed bar carries on from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            // Cancelling ends this timer for good; only continue can start
                            // counting again.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When this timer ends, it moves to M2 without the whistle, the voice
                        // prompt or the bar reset that the first timer's onFinish performs.
                        loadFragment(new M2());
                    }
                };

                countDownTimer.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        CountDownTimer cdt = new CountDownTimer(duration2, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // The whistle also defaults to on.
                boolean pito = sharedPref.getBoolean("pito", true);
                if(pito) {
                    SoundPool.playWhistle(getContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    String sonido = ejercicioName;
                    ttsManager.initQueue(sonido);
                }

                // Empties the bar before the fragment is replaced.
                progressBar.setProgress(0);

                loadFragment(new M2());
            }
        };
        cdt.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here, not the countdown. A timer stopped by onPause stays
        // stopped until continue is pressed.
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
        // Setting isPaused makes the countdown halt at its next tick when the fragment leaves the
        // foreground, for example when DetailActCls opens.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment through the host activity's
     * support fragment manager. It needs the fragment to still be attached, because getActivity()
     * returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
