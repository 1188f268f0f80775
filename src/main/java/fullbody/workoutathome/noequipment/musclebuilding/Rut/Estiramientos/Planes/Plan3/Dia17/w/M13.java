/*
 * Runs one timed exercise step. It shows exercise 13's name, GIF and icon, read from static fields
 * of Dia17, and counts down Dia17.timeSerie seconds on a timer text and a progress bar. Timers are
 * never stored; they stop only through the shared isPaused and isCanceled flags, which onTick
 * checks every 100 ms before calling cancel(). The continue button starts a fresh timer from
 * timeRemaining. When a timer finishes, onCountdownFinish whistles and speaks as the "pito" and
 * "voz" preferences allow, then swaps in P14 through loadFragment. The left and right buttons
 * leave early, to PausePageFragment13 or to P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.pause.PausePageFragment13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.p.P14;

public class M13 extends Fragment {

    /**
     * These are filled from Dia17 once, in onCreateView, and are not refreshed. ejercicioNext is
     * used only to name the following exercise in speech.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private TextView textView;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    private ProgressBar progressBar;
    /**
     * These stop flags are shared by every timer this fragment starts. Setting either one makes a
     * running timer cancel itself on its next tick, and only the continue button clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left, written on each live tick and used as the start length of the timer that
     * continue creates. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia17.ejercicio13;
        desc = Dia17.desc13;
        gif = Dia17.gif13;
        video = Dia17.video13;
        ejercicioNext = Dia17.ejercicio14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView ejercicioIcon = view.findViewById(R.id.ejer13);
        ejercicioIcon.setImageResource(R.drawable.ic_tool_8);
        // The height is set before the view is attached, so the first layout pass already uses
        // these 100 raw pixels.
        ejercicioIcon.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing here stops the countdown while the detail screen is open. Nothing
                // restarts it on return; the user presses continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie is the length in whole seconds, stored as text. Integer.parseInt throws
        // NumberFormatException if it is not a plain integer.
        duration = Integer.parseInt(Dia17.timeSerie);

        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The timer resumes from the last saved value with a 100 ms tick. For example, if
                // it was paused at 12,340 ms left, the new timer counts down from 12,340.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Seconds are rounded down, so 29,950 ms shows as 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration * 10 makes the bar read 100 down to 0. With
                            // duration 30, 30,000 / 300 = 100 at the start and 15,000 / 300 = 50
                            // halfway; integer division drops the remainder.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // "voz" defaults to true, so speech plays unless it was saved as false; the empty
                // branch skips speech.
                if (!sharedPref.getBoolean("voz", true)) {
                } else {
                    String voiceBefore = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voiceBefore);
                }
            }
        });

        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (!sharedPref.getBoolean("voz", true)) {
                } else {
                    String voiceBefore = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voiceBefore);
                }
                // The timer is not cancelled here. It notices the flag on its next tick, so
                // timeRemaining keeps its last ticked value for continue.
                isPaused = true;
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the swap, so the running timer cancels on its next
                // tick instead of reaching onCountdownFinish after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (!sharedPref.getBoolean("voz", true)) {
                } else {
                    String voiceBefore = getResources().getString(R.string.pausa);
                    // Speech is R.string.pausa followed directly by the exercise name, with no
                    // separator added.
                    String text = voiceBefore + ejercicio;
                    ttsManager.initQueue(text);
                }

                // Going back leads to PausePageFragment13, while going forward or finishing leads
                // to P14.
                loadFragment(new PausePageFragment13());
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (!sharedPref.getBoolean("voz", true)) {
                } else {
                    String voiceBefore = getResources().getString(R.string.pausa);
                    String text = voiceBefore + ejercicioNext;
                    ttsManager.initQueue(text);
                }

                loadFragment(new P14());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so its drain from 100 toward 0 runs the other
        // way on screen.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // The manager is created after the listeners are set but before onCreateView returns, so
        // it exists before any click reaches initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and then widened to long; for example, 30 gives 30,000
        // ms.
        long countdownTime = duration * 1000; // Duración en milisegundos

        // This first timer starts from the full length. Its onTick uses textView and progressBar,
        // which are assigned above.
        CountDownTimer countDownTimer = new CountDownTimer(countdownTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. After onPause the countdown stays stopped until continue is
        // pressed.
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
        // Leaving the screen halts both the GIF and the countdown, and timeRemaining keeps the
        // last ticked value.
        gifImageView.stopAnimation();
        isPaused = true; // Pausar el temporizador cuando el fragmento se pausa
    }

    private void onCountdownFinish() {

        // The last tick can leave the bar above 0, so it is cleared here.
        progressBar.setProgress(0);

        // "pito" also defaults to true, so the whistle plays unless it was saved as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (!sharedPref.getBoolean("voz", true)) {
        } else {
            // Announces ejercicioNext, the exercise that follows, before moving to P14.
            String voiceBefore = getResources().getString(R.string.pausa);
            String text = voiceBefore + ejercicioNext;
            ttsManager.initQueue(text);
        }

        loadFragment(new P14());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this must run while it is
        // attached. replace swaps out whatever content_main holds, and commit applies the change
        // asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
