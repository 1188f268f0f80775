/*
 * Runs the rest countdown that leads into the exercise stored in Ent08Act's ejercicio12, desc12,
 * gif12 and video12 fields, then replaces itself with fragment M12. onCreateView pulls those
 * static values and timePause, sets up the info, pause, previous, next and continue buttons, and
 * starts a CountDownTimer with 100 ms ticks. The buttons and timers communicate only through
 * isPaused, isCanceled and timeRemaining: a tick seeing either flag cancels its timer, and
 * continue starts a new timer from the last stored remaining time. Spoken prompts follow the "voz"
 * preference and the end whistle follows "pito", both defaulting to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.p;

import android.annotation.SuppressLint;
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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.Ent08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.w.M12;

public class P12 extends Fragment {

    /**
     * Rest length in whole seconds from Ent08Act.timePause; the progress formula divides by ten
     * times this value.
     */
    private int  duration;
    /**
     * ejercicio0Name holds exercise 11's name for the previous button's prompt; the rest describe
     * exercise 12.
     */
    String ejercicio0Name , ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView ;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Raised by info, pause, previous, next and onPause; the next tick of a running timer then
     * cancels it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by previous and next and cleared only by continue; it stops the timer the same
     * way isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds stored on each unpaused tick, used as the starting length of the
     * timer built by continue.
     */
    private long timeRemaining = 0;

    @SuppressLint("CheckResult")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Only used as the spoken prompt when going back to M11.
        ejercicio0Name = Ent08Act.ejercicio11;
        ejercicioName = Ent08Act.ejercicio12;
        ejercicioDesc = Ent08Act.desc12;
        ejercicioGif = Ent08Act.gif12;
        ejercicioVideo = Ent08Act.video12;
        TextView unit0 = rootView .findViewById(R.id.titulo);
        unit0.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif12 string into the animated view.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer12 = rootView.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        // The icon is tinted red with SRC_IN so only its drawn pixels change; 100 is a pixel
        // height, not density-independent units.
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer12.getLayoutParams().height = 100;

        // Final snapshots so the anonymous info listener can send them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v  = ejercicioVideo;

        LinearLayout info = rootView .findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing details counts as a pause: the gif halts and the next tick cancels the
                // timer until continue is pressed.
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

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timePause is a plain integer string.
        duration = Integer.parseInt(Ent08Act.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar so it empties toward the other side as progress
        // drops.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Shared speech engine for all voice prompts in this fragment.
        ttsManager.init(getContext());

        // Logica del timer -----------------------------------------------------------------------

        final long durationMillis = duration * 1000; // Convertimos la duración a milisegundos

        // Logica Timer -------------------------------------------------------------------------------------
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is not stopped here directly; it notices the flag on its next tick and
                // cancels, leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;
                boolean vcc = sharedPref.getBoolean("voz", true);
                if (vcc) {
                    String textvoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textvoz);
                }

            }
        });

        ImageView prevButton = rootView.findViewById(R.id.left);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags stop the running timer on its next tick after the screen switches back to
                // M11.
                isPaused = true;
                isCanceled = true;
                boolean vcc = sharedPref.getBoolean("voz", true);
                if (vcc) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Regresa al último fragmento
                loadFragment(new M11());
            }
        });

        ImageView skipButton =  rootView.findViewById(R.id.right);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same flags as previous, so the countdown cancels itself after the jump to M12.
                isPaused = true;
                isCanceled = true;

                boolean vcc = sharedPref.getBoolean("voz", true);
                if (vcc) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });

        ImageView pausaButton =  rootView.findViewById(R.id.continuar);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new timer is required because the old one cancelled itself; it runs for
                // timeRemaining milliseconds.
                boolean vcc = sharedPref.getBoolean("voz", true);
                if (vcc) {
                    String textvoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textvoz);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reiniciar el CountDownTimer con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the initial timer, so the bar picks up where it
                            // paused.
                            int progress = (int) (millisUntilFinished / (10 * duration));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Almacena el tiempo restante


                        } else {
                            cancel(); // Cancela el temporizador si está en pausa o cancelado
                        }
                    }

                    public void onFinish() {
                        // Unlike the first timer's finish, this one only navigates to M12, with no
                        // whistle, voice or bar reset.
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // Iniciar el CountDownTimer
        new CountDownTimer(durationMillis, 100) {
            // Whole seconds by integer division: 5400 ms remaining shows as 5.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 20, 20000 ms gives 20000 / 200 = 100 and 5000 ms gives 25, so
                    // the value runs from 100 down toward 0.
                    int progress = (int) (millisUntilFinished / (10 * duration));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Almacena el tiempo restante
                } else {
                    cancel(); // Cancela el temporizador si está en pausa o cancelado
                }
            }

            public void onFinish() {
                // Whistle only when "pito" is on, treated as on if the preference was never saved.
                boolean sonido = sharedPref.getBoolean("pito", true);
                if (sonido) {
                    SoundPool.playWhistle(getContext());
                }

                boolean vcc = sharedPref.getBoolean("voz", true);
                if (vcc) {
                    // Speaks the next exercise's name as the screen changes to it.
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                // Navegar al siguiente fragmento
                loadFragment(new M12());
            }
        }.start();
        // ----------------------------------------------------------------------------------------
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown waits for the continue button.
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
        // Going to the background stops the gif and, via the flag, the countdown on its next tick.
        gifImageView.stopAnimation();
        // Indica que el app se ha pausado
        isPaused = true;
    }

    /**
     * Replaces the content_main container of the host activity with the given fragment; needs the
     * fragment attached, since getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        // Load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
       transaction.commit();

    }


}
