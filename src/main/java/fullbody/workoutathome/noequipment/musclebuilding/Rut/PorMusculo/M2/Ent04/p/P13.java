/*
 * Shows a timed rest screen before exercise 13 of this routine. It reads that exercise's name,
 * description, gif and video, plus exercise 12's name, from static fields of M2_4Activity.
 * onCreateView builds the view, wires the buttons and starts a countdown of timePause seconds.
 * Each tick updates the seconds label, the progress bar and timeRemaining; the end plays a
 * whistle, speaks the next name and swaps in M13 through loadFragment. The handlers and lifecycle
 * callbacks share the isPaused and isCanceled flags: both timers check them on every tick and
 * cancel themselves, and Continue starts a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.M2_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.w.M13;

public class P13 extends Fragment {

    /**
     * Rest length in seconds, parsed from M2_4Activity.timePause; it also scales the progress
     * formula in both timers.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Name of exercise 12, spoken when the left button returns to M12.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Set by pause, info, navigation and onPause; a running timer sees it on its next tick and
     * cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons so the countdown stops before another fragment
     * replaces this one; Continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by a tick, in milliseconds; it is 0 until the first tick runs
     * and is the start value of the timer that Continue creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //cargando data de clase actividad
        ejercicio0Name = M2_4Activity.ejercicio12;
        ejercicioName = M2_4Activity.ejercicio13;
        ejercicioDesc = M2_4Activity.desc13;
        ejercicioGif = M2_4Activity.gif13;
        ejercicioVideo = M2_4Activity.video13;

        //titulo
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        //gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //icono del ejercicio actual
        ImageView icon = view.findViewById(R.id.ejer13);
        // Marks the icon of exercise 13 as current: SRC_IN paints every opaque pixel of the
        // drawable in the red color, keeping only its shape.
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        // The height is in pixels, and the params object is edited in place before the view has
        // been laid out.
        params.height = 100;

        //info
        final String titu = ejercicioName;
        // Copies captured by the click listener, so the detail screen gets the values as read in
        // this call.
        final String des  = ejercicioDesc;
        final String g    = ejercicioGif;
        final String v    = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stops the gif and pauses the countdown before the detail activity covers this
                // screen.
                gifImageView.stopAnimation();
                isPaused = true;
                // Abrir nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                //////////////pasar el texto a la otra activity
                intent.putExtra("titulo", titu);
                intent.putExtra("desc" , des);
                intent.putExtra("gif"  , g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        //texto descanso
        TextView textoDescarso = view.findViewById(R.id.textPausa);
        textoDescarso.setText(R.string.preparate);

        // The default preferences hold the "voz" (speech) and "pito" (whistle) switches, and both
        // count as on when unset; the next line needs timePause to be a decimal integer string, or
        // parseInt throws NumberFormatException.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //tiempo
        duration = Integer.parseInt(M2_4Activity.timePause);

        //progression bar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar fill and drain from the opposite end.
        progressBar.setRotation(180);

        //circulo y texto
        textView  = view.findViewById(R.id.timer);

        //voz
        ttsManager = new TTSManager();
        // Created once per view; every spoken cue below goes through this instance.
        ttsManager.init(getContext());

        // Calcula los milisegundos del cronometro
        long millisInFuture = duration * 1000;

        //cono pause
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the timer stops itself on its next tick and
                // timeRemaining keeps the last ticked value, so Continue can resume from it.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //cono izq
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running countdown cancels itself on its next tick,
                // then exercise 12's name is announced and M12 is loaded.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });

        //cono der
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skips the rest: the countdown stops on its next tick, exercise 13's name is
                // spoken and M13 is loaded at once.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });

        //cono continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing both flags below is what lets the new timer run, since a timer cancels
                // itself on any tick where either flag is set.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the stored remaining time, not from duration, so a 20-second rest
                // paused at 7300 ms counts 7300 ms down; its onFinish only loads M13, with no
                // whistle or spoken name.
                new CountDownTimer(timeRemaining, 100){
                    public void onTick(long millisUntilFinished) {
                        // Si el fragmento se ha pausado o cancelado, cancela el CountDownTimer y sal del loop
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Actualiza el progreso del ProgressBar
                        textView .setText(String.valueOf(millisUntilFinished / 1000));
                        // Percentage of the rest still left: millisUntilFinished / (duration * 10)
                        // equals remaining / (duration * 1000) * 100, so with duration 20 and 5000
                        // ms left it gives 5000 / 200 = 25, and the start gives 100.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        // Cambia el siguiente fragmento al finalizar el CountDownTimer
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        //countdown
        new CountDownTimer(millisInFuture, 100){
            // Called at the 100 ms interval given above; the label shows whole seconds by integer
            // division, so 4999 ms left shows 4.
            public void onTick(long millisUntilFinished) {
                // Si el fragmento se ha pausado o cancelado, cancela el CountDownTimer y sal del loop
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Actualiza el progreso del ProgressBar
                textView .setText(String.valueOf(millisUntilFinished / 1000));
                // Same scaling as in the Continue timer: progress runs from 100 at the start down
                // toward 0.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                // Recorded only on ticks that pass the flag check, so it holds the time left when
                // a pause or navigation happened.
                timeRemaining = millisUntilFinished;
            }

            // End of the first countdown: the whistle and the next name each depend on their
            // preference, and the bar is set to 0 because the last tick can leave it above 0.
            public void onFinish() {
                // Cambia el siguiente fragmento al finalizar el CountDownTimer

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible again, but not the countdown;
        // after onPause that needs Continue.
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
        // Leaving the screen, for example for the detail activity, makes the countdown cancel on
        // its next tick rather than run on in the background.
        isPaused = true;
    }

    // Carga el siguiente fragmento
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in the host activity's content_main container with the given
        // fragment; the transaction is not added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
