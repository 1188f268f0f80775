/*
 * Shows the rest period before the next workout step. It loads that step's title, GIF and
 * highlighted icon from static WaEnt09 fields and counts WaEnt09.timePause seconds down on a
 * rotated progress bar with a seconds label. The isPaused and isCanceled flags and timeRemaining
 * are shared by both timers, the buttons and the lifecycle callbacks. Pausing only raises a flag
 * that the 100 ms tick checks, and resuming creates a new timer from the stored remainder. The
 * countdown's end or a forward skip loads M13 through loadFragment; a backward skip loads M12.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.w.M13;

/**
 * Each instance restarts the full countdown whenever its view is created, because no state is
 * saved beyond the fields.
 */
public class P13 extends Fragment {

    /**
     * Name of the step before this one (WaEnt09.ejercicio12), announced on a backward jump; the
     * other four describe step 13.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Whole seconds of rest, parsed once per view, and the divisor that turns remaining
     * milliseconds into percent.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Any running timer checks this on every tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set it; onPause does not, and continuar resets it.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick; it is the length of the next timer that continuar creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from static fields at view creation, so later changes to WaEnt09 do not reach this
        // screen.
        ejercicio0Name = WaEnt09.ejercicio12;
        ejercicioName = WaEnt09.ejercicio13;
        ejercicioDesc = WaEnt09.desc13;
        ejercicioGif = WaEnt09.gif13;
        ejercicioVideo = WaEnt09.video13;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Inicializar el icono de ejercicios
        ImageView ejercicios = view.findViewById(R.id.ejer13);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParamsEjercicios = ejercicios.getLayoutParams();
        layoutParamsEjercicios.height = 100; // Especifique la altura deseada en píxeles

        // Effectively-final copies for the info listener's anonymous class.
        final String finalTitle = ejercicioName;
        final String finalDesc = ejercicioDesc;
        final String finalGif = ejercicioGif;
        final String finalVideo = ejercicioVideo;

        // Asignar un OnClickListener al LinearLayout
        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown while the detail screen is open; the user must press
                // continuar afterwards to go on.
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
        // The bar is flipped 180 degrees below, so it drains toward the other side as the count
        // falls.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotate the progressBar
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // Created before the listeners so that every prompt can be queued through initQueue.
        ttsManager=new TTSManager();
        ttsManager.init(getContext());

        // A non-integer timePause makes Integer.parseInt above throw NumberFormatException. For 45
        // seconds this gives 45000 ms.
        long milliseconds = duration * 1000;

        //Boton de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is not cancelled here; it cancels itself on the next tick, and
                // timeRemaining keeps its last saved value.
                gifImageView.stopAnimation();
                isPaused = true;

                // voz defaults to true, so speech is on unless the user disabled it.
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
                // Setting both flags stops the old timer at its next tick, so it never reaches
                // onFinish and loads M13 over M12.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true))
                {
                    // Names the previous step, the one M12 displays.
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);

                }
                loadFragment(new M12());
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
                    // Forward skip speaks the same name the finished countdown would.
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);

                }
                loadFragment(new M13());
            }
        });

        // Boton resumir ejercicio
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
                // Clearing both flags first is required: the new timer's first onTick checks them
                // and would otherwise cancel immediately.
                isPaused = false;
                isCanceled = false;

                // Continue the paused countdown timer with timeRemaining
                long finalTimeRemaining = timeRemaining;

                // A cancelled timer is not reused, so every resume constructs one of length
                // timeRemaining, for example 8300 ms if paused then.
                CountDownTimer timer = new CountDownTimer(finalTimeRemaining, 100) {
                    @Override
                    public void onTick(final long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time divided by milliseconds per percent. With 45 s, 9000
                            // ms left gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Update the timeRemaining variable
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish skips the whistle and voice prompt that the initial timer
                        // gives.
                        loadFragment(new M13());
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
                // pito and voz are both treated as on when never stored.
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
                loadFragment(new M13());
            }
        };

        // Starts immediately; it is later halted only through the flags.
        initialTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; a countdown paused by onPause needs continuar.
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
        // Going to the background raises the shared pause flag, which the timer sees on its next
        // tick.
        isPaused = true;
    }

    /**
     * Requires an attached fragment because it calls getActivity(). The replacement is not put on
     * the back stack, so Back does not return here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
