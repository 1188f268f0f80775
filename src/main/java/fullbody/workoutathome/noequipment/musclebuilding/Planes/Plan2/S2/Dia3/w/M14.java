/*
 * Drives the timed screen for the exercise held in the Dia03ActTime fields ending in 14, showing
 * its title and GIF and counting down Dia03ActTime.timeSerie seconds in 100 ms ticks. The timer
 * callbacks and the click handlers share isPaused, isCanceled and timeRemaining. Any pause or
 * navigation raises a flag, the active timer cancels itself on its next tick, and the continue
 * button starts a new timer from the saved remainder. When the countdown ends, or on the right
 * arrow, the fragment is replaced with P15, and the left arrow goes to P14. Voice prompts and the
 * whistle depend on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M14 extends Fragment {

    /**
     * Copied from Dia03ActTime when the view is built; ejercicioNext is only used for the spoken
     * cue when moving on.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Either flag being true tells the next tick of whatever timer is running to cancel it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by an unpaused tick, in milliseconds; it is the starting point
     * when continue is pressed.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // A one-time read, so the screen keeps these values even if the static fields change
        // later.
        ejercicio = Dia03ActTime.ejercicio14;
        desc = Dia03ActTime.desc14;
        gif = Dia03ActTime.gif14;
        video = Dia03ActTime.video14;
        ejercicioNext = Dia03ActTime.ejercicio15;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Captured as finals for the info handler's intent extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView ejer14 = view.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_tool_8);
        // Adjusted before the view is first laid out, so the new height applies at that first
        // layout.
        ViewGroup.LayoutParams params = ejer14.getLayoutParams();
        params.height = 100; // Establecer la altura en píxeles
        LinearLayout Info = view.findViewById(R.id.info);
        // Stops the GIF and pauses the countdown before opening the detail activity; the countdown
        // only restarts through the continue button.
        Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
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

        // Requires an integer string; otherwise parseInt throws and onCreateView does not return a
        // view.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);
        ImageView reiniciar = view.findViewById(R.id.continuar);
        // Resumes by creating a new timer from timeRemaining, since the previous one has cancelled
        // itself; both flags are cleared first so the new timer's ticks run.
        reiniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer percentage of time left: 20 s total with 5 000 ms left gives
                            // 5 000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Speech defaults to on, and the setting is checked anew at each cue.
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
            }
        });
        ImageView pause = view.findViewById(R.id.pausa);
        // Sets only the flag; the timer stops itself within one 100 ms tick and timeRemaining
        // keeps the value from its last unpaused tick.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(continuar);
                }
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        // Raises both flags to stop the timer, speaks the pausa string joined to this exercise's
        // name, and shows P14.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String min = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(min + ejer);
                }
                loadFragment(new P14());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        // Same stop as the left arrow, but speaks the next exercise and shows P15, as happens when
        // time runs out.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String min = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(min + ejer);
                }
                loadFragment(new P15());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties toward the other end as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Listeners registered above read ttsManager only when tapped, by which time this
        // assignment has run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds converted to milliseconds: duration 45 starts the timer at 45 000.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Re-checked each tick because pause and navigation do not cancel the timer
                // directly.
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds, so 4 500 ms displays "4".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Porcentaje restante respecto a la duración total
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Recorded so continue can pick up from the last live tick.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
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
        // Brings the GIF back when the fragment starts, without clearing isPaused, so a paused
        // countdown stays paused.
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
        gifImageView.stopAnimation(); // Detener animación cuando llama al fragmento.
        isPaused = true; // Para que no cargue el fragmento al finalizar por el onfinish del timer
    }

    /**
     * Runs when a timer completes: the bar is cleared, the optional whistle and voice cue play,
     * and P15 replaces this screen.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String min = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(min + ejer);
        }
        loadFragment(new P15());

    }

    /**
     * Swaps the fragment in content_main without a back-stack entry; the commit is queued, not
     * applied immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
