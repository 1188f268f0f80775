/*
 * Runs the second exercise screen of the Dia20 set. onCreateView reads the exercise strings from
 * static Dia20 fields, wires the buttons and starts a countdown whose ticks update a seconds label
 * and a rotated progress bar. The tick callbacks and the click listeners share state only through
 * isPaused, isCanceled and timeRemaining. The continue button does not revive the stopped timer
 * but builds a fresh one seeded from timeRemaining. Leaving for another step (countdown end, skip
 * forward or skip back) always goes through loadFragment, and spoken cues and the whistle depend
 * on the "voz" and "pito" preferences, both on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.w;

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

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.pause.ExercisePauseFragmentTwo;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.pause.ExercisePauseFragmentThree;

/**
 * One timed exercise of the Dia20 sequence: it shows exercise 02, counts down Dia20.timeSerie
 * seconds, then moves on to ExercisePauseFragmentThree. Pausing, resuming and skipping all work
 * through the isPaused and
 * isCanceled flags, which the running timer checks on every tick.
 */
public class M2 extends Fragment {
    /**
     * Animated preview of the exercise, started and stopped by the lifecycle callbacks and by the
     * info, pause and continue buttons.
     */
    private GifImageView gifImageView;
    /**
     * Length of one set in seconds, parsed from Dia20.timeSerie; it sizes the first timer and is
     * the divisor in the progress formula.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    String ejercicio,desc,gif,video,ejercicioNext;
    private TTSManager ttsManager = null;
    /**
     * Read on every tick of whichever timer is running: either flag set makes that tick cancel the
     * timer instead of updating the display. isPaused is set by info, pause, onPause and both
     * skips, isCanceled only by the skips, and continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the display; continue restarts from here,
     * and it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read once per view creation; ejercicioNext is used only in spoken announcements, never
        // to pick the next screen.
        ejercicio = Dia20.ejercicio02;
        desc = Dia20.desc02;
        gif = Dia20.gif02;
        video = Dia20.video02;
        ejercicioNext = Dia20.ejercicio03;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        this.gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Local copies captured by the info listener, holding the values as they were when the
        // view was built.
        String tituloParaEnviar = ejercicio;
        String descParaEnviar = desc;
        String gifParaEnviar = gif;
        String videoParaEnviar = video;

        ImageView elemento = view.findViewById(R.id.ejer2);
        elemento.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so this icon is fixed at 100 px whatever the screen
        // density.
        elemento.getLayoutParams().height = 100;



        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the detail activity stops the countdown at its next tick; on return
                // onStart restarts the animation but the countdown stays stopped until continue is
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloParaEnviar);
                intent.putExtra("desc", descParaEnviar);
                intent.putExtra("gif", gifParaEnviar);
                intent.putExtra("video", videoParaEnviar);
                startActivity(intent);
            }
        });

        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, and
        // that happens before any timer is created.
        this.duration = Integer.parseInt(Dia20.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new timer is built for timeRemaining ms rather than reusing the cancelled one;
                // for example, paused at 12400 ms with duration 30, the first tick shows 12 and
                // progress 41.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds, truncated, so 29950 ms shows 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the set still left: millis / (duration * 10) equals
                            // millis * 100 / (duration * 1000); with duration 30 and 15000 ms that
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // The resume cue is spoken after the timer has already started.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
                // Only sets the flag; the running timer cancels itself at its next tick, and
                // timeRemaining keeps the value from the tick before that.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // isCanceled also stops the timer, so its onFinish cannot fire later and load
                // ExercisePauseFragmentThree
                // on top of this navigation.
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // The pause string is joined directly to this exercise's name, so it names the
                    // exercise being left rather than the next one.
                    String toSpeak = getResources().getString(R.string.pausa)+ ejercicio;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new ExercisePauseFragmentTwo());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same shutdown as the back button, but it names the next exercise and goes to
                // ExercisePauseFragmentThree, the same screen the countdown reaches on finishing.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String toSpeak = getResources().getString(R.string.pausa)+ ejercicioNext;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new ExercisePauseFragmentThree());
            }
        });


        this.progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so as progress falls toward 0 it empties
        // from the opposite end.
        progressBar.setRotation(180);

        this.textView = view.findViewById(R.id.timer);
        // The listeners above only touch ttsManager when clicked, so creating it after they are
        // attached still comes before any use.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown
        CountDownTimer timer = new CountDownTimer(this.duration * 1000, 100) {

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

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();




        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Brings the animation back whenever the fragment becomes visible again, but not the
        // countdown.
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
        // Leaving the foreground stops the countdown at its next tick; nothing here resumes it, so
        // the user must press continue.
        isPaused = true;
    }







    /**
     * Shared end-of-set path for both timers: the bar is set to 0 whatever the last tick showed,
     * then the whistle and the next-exercise announcement run before ExercisePauseFragmentThree
     * takes over.
     */
    private void onCountdownFinish() {
        this.progressBar.setProgress(0);
        boolean pito = this.sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String toSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(toSpeak);
        }
        loadFragment(new ExercisePauseFragmentThree());

    }

    /**
     * Swaps whatever is in content_main for the given fragment without adding to the back stack;
     * getActivity() must be non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(androidx.fragment.app.Fragment fragment){
        androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
