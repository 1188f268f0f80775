/*
 * Shows a timed countdown screen before exercise twelve of the M4_2Activity routine. It reads the
 * exercise's name, description, GIF and video, and the countdown length, from static fields of
 * M4_2Activity. onCreateView wires the controls and starts a CountDownTimer that ticks every 100
 * ms. Each tick checks the shared isPaused and isCanceled flags: it cancels itself once either is
 * set, and otherwise records timeRemaining so the continue button can start a fresh timer from
 * that point. Finishing the countdown or pressing right replaces this fragment with M12, and
 * pressing left replaces it with M11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.p;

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

import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.M4_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.w.M12;

public class P12 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * ejercicio0Name holds the previous exercise's name, which is announced when going back; the
     * other four describe the exercise this screen leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Variable to control whether the timer is paused
    private boolean isCanceled = false; // Variable to control whether the timer is Canceled
    private long timeRemaining = 0; // Variable to store the remaining time
    /**
     * Countdown length in seconds, parsed from M4_2Activity.timePause; it must be positive,
     * because every tick divides by duration * 10.
     */
    private int duration;

    public P12() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Static fields of M4_2Activity, so they must already be filled before this view is
        // created.
        ejercicio0Name = M4_2Activity.ejercicio11;
        ejercicioName = M4_2Activity.ejercicio12;
        ejercicioDesc = M4_2Activity.desc12;
        ejercicioGif = M4_2Activity.gif12;
        ejercicioVideo = M4_2Activity.video12;

        TextView nameClase = view.findViewById(R.id.titulo);
        nameClase.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer12 icon with color_rojo_dark and sets its layout height to 100 pixels.
        ImageView img = view.findViewById(R.id.ejer12);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Snapshots taken when the view is created; the info listener sends these values as the
        // DetailActCls extras.
        String finalMensajeinfo1 = ejercicioName;
        String finalMensajeinfo = ejercicioDesc;
        String finalMensajeinfo7 = ejercicioGif;
        String finalMensajeinfo8 = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause the ongoing GIF
                gifImageView.stopAnimation();
                // Setting the flag makes the running timer cancel itself on its next tick, leaving
                // timeRemaining at the last recorded value.
                isPaused = true; // Update the flag to indicate the timer is paused

                // Create an intent to launch another activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalMensajeinfo1);
                intent.putExtra("desc", finalMensajeinfo);
                intent.putExtra("gif", finalMensajeinfo7);
                intent.putExtra("video", finalMensajeinfo8);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duracion del Timer
        duration = Integer.parseInt(M4_2Activity.timePause);
        // Rotated 180 degrees so the bar is drawn from the opposite end as progress falls.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // Inicializar la clase de texto a voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds; for example, a timePause of "30" gives 30000.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the continue button clears this flag again, and it does so by starting a
                // new timer.
                isPaused = true; // Update the flag to indicate the timer is paused

                // "voz" defaults to true, so prompts are announced through ttsManager unless the
                // preference has been turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaSe = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaSe);
                }
            }
        });

        // Anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Update the flag to indicate the timer is paused
                // isCanceled makes whichever timer is running stop at its next tick, so it no
                // longer updates the view.
                isCanceled = true; // Update the flag to indicate the timer is Canceled
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }
                // Goes back to M11, replacing this fragment in content_main.
                loadFragment(new M11());
            }
        });

        // Siguiente
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Update the flag to indicate the timer is paused
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                // Skips the rest of the countdown and opens M12 at once, the same destination the
                // timers load when they finish.
                loadFragment(new M12());
            }
        });

        // Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String continueEs = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continueEs);
                }

                // Resume the GIF
                gifImageView.startAnimation();
                // Both flags must be cleared, or the new timer's first tick would see the old
                // values and cancel it immediately.
                isPaused = false; // Update the flag to indicate the timer is resumed
                isCanceled = false; // Update the flag to indicate the timer is resumed
                // Resume the ongoing timer
                long millisRemaining = timeRemaining; // Use the remaining time
                // Starts a new timer from the last recorded timeRemaining. timeRemaining is still
                // 0 if no tick has run yet. Its onFinish only loads M12, without the whistle,
                // voice prompt or progress reset that the first timer performs.
                new CountDownTimer(millisRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress stays relative to the full duration; for example, 12000
                            // ms left of 30 s gives 12000 / 300 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            cancel(); // Cancel the timer if paused
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Handle timer finish
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // Timer
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            // The text shows truncated whole seconds, so 2999 ms left displays "2".
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration * 10 is one percent of the full length in milliseconds, so progress
                    // runs from 100 down toward 0; for example, 15000 ms left of 30 s gives 15000
                    // / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                } else {
                    // This timer is never restarted after cancelling; resuming is handled by the
                    // new timer the continue button creates.
                    cancel(); // Cancel the timer if paused
                }
            }

            @Override
            public void onFinish() {

                // Pito si esta activo en las configuraciones
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only when the "pito" preference is true, which is also its
                    // default when unset.
                    SoundPool.playWhistle(getContext());
                }

                // Fn por voz
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                // The last tick can leave a nonzero value (400 ms left of 30 s gives 1), so the
                // bar is emptied here.
                progressBar.setProgress(0);

                loadFragment(new M12());
            }
        };
        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Only the flag is set here, and onResume is not overridden, so after coming back to this
        // screen the countdown stays stopped until the continue button is pressed.
        isPaused = true; // Update the flag to indicate the timer is paused
    }

    /**
     * Replaces whatever occupies content_main with the given fragment; getActivity() must be
     * non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the transaction to run later instead of executing it right away.
        fragmentTransaction.commit();
    }
}
