/*
 * Runs one timed exercise screen of the Dia07 stretch day: it shows exercise 05 from the static
 * fields of Dia07, plays its GIF and counts down Dia07.timeSerie seconds on a text view and a
 * progress bar. isPaused and isCanceled are flags that each running timer checks on every tick,
 * cancelling itself once either is set, while timeRemaining keeps the last tick so the continue
 * button can start a fresh timer from there. Finishing the countdown or pressing right whistles
 * and/or speaks the next exercise name and swaps in P6; pressing left swaps in P5. Voice and
 * whistle follow the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.p.P6;

/**
 * A simple {@link Fragment} subclass.
 */
public class M5 extends Fragment {
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, onPause and both arrows; a running timer sees it on its next tick and
     * cancels itself, leaving the display at its last value.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before navigating, so a timer still running stops on its next
     * tick; continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest unpaused tick, used as the length of the timer that
     * continue creates; stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    String ejercicioNext;
    String ejercicio ;
    String desc ;
    String gif ;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise 05 is the current one and exercise 06 is announced as next; these indices fix
        // this screen's place in the day's sequence.
        ejercicio = Dia07.ejercicio05;
        desc = Dia07.desc05;
        gif = Dia07.gif05;
        video = Dia07.video05;
        ejercicioNext = Dia07.ejercicio06;
        TextView titulo;
        titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Effectively final copies so the anonymous info listener can capture them and pass them
        // as extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Marks the ejer5 view with ic_tool_8 and sets its layout height to 100 pixels.
        ImageView im1 = view.findViewById(R.id.ejer5);
        im1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = im1.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stops the GIF and pauses the countdown before opening DetailActCls with
                // "titulo", "desc", "gif" and "video" extras; coming back does not resume the
                // timer, the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent explicitIntent = new Intent(getContext(), DetailActCls.class);
                explicitIntent.putExtra("titulo",titu);
                explicitIntent.putExtra("desc",des);
                explicitIntent.putExtra("gif",g);
                explicitIntent.putExtra("video",v);
                startActivity(explicitIntent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext() );
        String timeBreaks = Dia07.timeSerie;
        // timeSerie must hold a decimal whole number of seconds, otherwise parseInt throws
        // NumberFormatException; for "30", duration is 30.
        duration = Integer.parseInt(timeBreaks);

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes by building a new timer from timeRemaining instead of restarting the old
                // one, because a paused timer has already cancelled itself; both flags are cleared
                // first so the new timer's ticks update the display.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer timerResume;

                timerResume = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si se pausó o canceló la cuenta regresiva
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage as the initial timer: remaining ms divided by
                            // duration*10, so it is measured against the full exercise length, not
                            // the resumed span.
                            int percosPausa = ( int ) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percosPausa);

                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();

                    }
                };
                timerResume.start();

                // ttsManager is read at click time, so it is the instance created further down in
                // onCreateView.
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string);
                }
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown halts on the next tick that sees isPaused; that tick does not
                // update timeRemaining, so resume starts from the tick before it.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving so the running timer cancels itself on its
                // next tick instead of reaching onFinish and loading P6 over the new screen.
                // Speaks pausa followed by the current exercise name, then shows P5.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.pausa);
                    String title = ejercicio;
                    ttsManager.initQueue(string + title);
                }
                loadFragment(new P5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors left but announces exercise 06 and shows P6, the same destination as
                // natural completion.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.pausa);
                    String title = ejercicioNext;
                    ttsManager.initQueue(string + title);
                }
                loadFragment(new P6());
            }
        });

        // progressBar, textView and ttsManager are assigned after the listeners that use them; the
        // listeners read these fields only when clicked, and the timer starts only after all three
        // are set.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn from the opposite end as it empties.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        //Text to Speech, tts
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());
        //Iniciar el temporizador de cuenta regresiva
        CountDownTimer countDownTimer;
        // Seconds to milliseconds: duration 30 gives 30000 ms, computed as int and widened to
        // long.
        long millisInTheFuture = duration * 1000;
        countDownTimer = new CountDownTimer(millisInTheFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si se pausó o canceló la cuenta regresiva
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Maps remaining ms to 0–100: with duration 30 the divisor is 300, so 30000 ms
                    // gives 100, 15000 gives 50 and 299 gives 0.
                    int percosPausa = ( int ) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percosPausa);

                    // Saved on every unpaused tick so pause and continue carry on from here.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancels from inside its own tick once paused or canceled; this is how pause,
                    // info, onPause and the arrows stop this timer.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reached only if the timer counts down to zero without seeing either flag.
                onCountdownFinish();
            }
        };
        // Counting starts as soon as the view is created.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, including after returning from
        // DetailActCls; isPaused stays set, so the countdown does not restart here.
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
        // Leaving the foreground also pauses the countdown, which resumes only through the
        // continue button.
        isPaused = true;
    }

    /**
     * Empties the bar, whistles if "pito" is on, speaks pausa plus exercise 06's name if "voz" is
     * on, then replaces this screen with P6.
     */
    private void onCountdownFinish() {
        // Acción a realizar cuando finaliza la cuenta regresiva
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String string = getResources().getString(R.string.pausa);
            String title = ejercicioNext;
            ttsManager.initQueue(string + title);
        }
        loadFragment(new P6());
    }

    /**
     * Replaces the content of R.id.content_main through the host activity's support fragment
     * manager and commits; nothing is added to the back stack, so Back does not pop back to this
     * screen. Needs the fragment to be attached to its activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
