/*
 * Runs the rest countdown before a workout step. It fills a shared pause layout with the step's
 * title, GIF and icon from static WaEnt09 fields, then counts WaEnt09.timePause seconds down on a
 * progress bar and a text field. The timers, click listeners and lifecycle callbacks share the
 * isPaused and isCanceled flags and timeRemaining. A running timer cancels itself on its next tick
 * once either flag is set, and continuing builds a fresh timer from the saved remainder. When the
 * countdown ends or the user skips, loadFragment swaps in M12, or M11 when going back.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.WaEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.w.M12;

/**
 * State lives only in instance fields, so every new view starts the countdown again from the full
 * duration.
 */
public class P12 extends Fragment {

    /**
     * Holds the previous step's name (WaEnt09.ejercicio11), spoken when jumping back; the next
     * four fields describe the upcoming step.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Pause length in whole seconds; also scales remaining milliseconds to a 0–100 progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Raised by the pause button, the info row, both navigation arrows and onPause; timers poll it
     * every 100 ms tick and cancel themselves.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the navigation arrows, never by onPause; continuar clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar restarts from here, so up to one tick
     * interval can be counted again after a resume.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied from static fields when the view is created, so they reflect whatever WaEnt09
        // holds at that moment.
        ejercicio0Name = WaEnt09.ejercicio11;
        ejercicioName = WaEnt09.ejercicio12;
        ejercicioDesc = WaEnt09.desc12;
        ejercicioGif = WaEnt09.gif12;
        ejercicioVideo = WaEnt09.video12;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Inicializar el icono de ejercicios
        ImageView ejercicios = view.findViewById(R.id.ejer12);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParamsEjercicios = ejercicios.getLayoutParams();
        layoutParamsEjercicios.height = 100; // Especifique la altura deseada en píxeles
        // Final copies let the anonymous listener below capture the strings.
        final String finalTitle = ejercicioName;
        final String finalDesc = ejercicioDesc;
        final String finalGif = ejercicioGif;
        final String finalVideo = ejercicioVideo;

        // Asignar un OnClickListener al LinearLayout
        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, and returning does not resume
                // it; only continuar does.
                gifImageView.stopAnimation();
                isPaused = true;
                // Iniciar la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //Avisos sonoros
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // expecting time in seconds
        this.duration = Integer.parseInt(WaEnt09.timePause);
        // The 180-degree rotation below makes the bar shrink from the opposite end as progress
        // falls.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotate the progressBar
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // Initialised before any listener can fire, since every voice prompt below goes through
        // initQueue.
        ttsManager=new TTSManager();
        ttsManager.init(getContext());

        // Integer.parseInt above throws NumberFormatException for a non-numeric timePause; for 30
        // seconds this gives 30000 ms.
        long milliseconds = duration * 1000;

        //Boton de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only raises the flag; the running timer notices on its next tick and cancels,
                // leaving timeRemaining at the last value it saved.
                gifImageView.stopAnimation();
                isPaused = true;

                // The voz preference defaults to true, so prompts stay on until the user turns
                // them off.
                if (sharedPref.getBoolean("voz",true))
                {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        // Acceso directo al ejercicio anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags make the running timer cancel on its next tick instead of finishing
                // later and loading M12 on top of the new fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true))
                {
                    // Going back speaks ejercicio0Name, the step that M11 shows.
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);

                }
                loadFragment(new M11());
            }
        });

        // Acceso directo al ejercicio siguiente
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true))
                {
                    // Skipping forward gives the same prompt that the end of the countdown gives.
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);

                }
                loadFragment(new M12());
            }
        });

        // Boton continuar ejercicio
        ImageView resumir = view.findViewById(R.id.continuar);
        resumir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz",true))
                {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);

                }

                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts; otherwise its first
                // onTick would see them and cancel at once.
                isPaused = false;
                isCanceled = false;

                // Continue the paused countdown timer with timeRemaining
                long finalTimeRemaining = timeRemaining;

                // A new timer is built on each resume because a cancelled one is not restarted. If
                // paused when 12400 ms were left, it runs 12400 ms.
                CountDownTimer timer = new CountDownTimer(finalTimeRemaining, 100) {
                    @Override
                    public void onTick(final long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is the number of milliseconds per percent. For 30 s,
                            // 14000 ms left gives 14000 / 300 = 46.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Update the timeRemaining variable
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the initial timer's finish, this path plays no whistle and speaks
                        // nothing before moving on.
                        loadFragment(new M12());
                    }
                };

                timer.start();
            }
        });


        // Start the initial countdown timer
        CountDownTimer initialTimer = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(final long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Save the timeRemaining
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Both pito and voz count as on when the preference has never been set.
                if (sharedPref.getBoolean("pito",true))
                {
                    SoundPool.playWhistle(getContext());

                }
                if (sharedPref.getBoolean("voz",true))
                {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);

                }

                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };

        // Counting starts as soon as the view is built; onPause can still stop it.
        initialTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A countdown stopped by onPause stays stopped until continuar is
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
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown through the shared flag, not by cancelling
        // the timer directly.
        isPaused = true;
    }

    /**
     * Needs the fragment to be attached, since it goes through getActivity(). Nothing is added to
     * the back stack, so Back does not return to this pause screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
