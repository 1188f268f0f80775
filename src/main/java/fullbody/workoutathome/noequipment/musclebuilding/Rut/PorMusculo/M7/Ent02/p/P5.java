/*
 * Shows the rest countdown before the sixth step of the M7_2Activity routine and hands over to M5
 * when it ends or is skipped. Texts, GIF, video and rest length are copied from static fields of
 * M7_2Activity in onCreateView. A countdown starts at once. Pause, info, navigation and onPause
 * only raise the isPaused or isCanceled flag, and each countdown's next tick checks it and
 * cancels. The last accepted remaining time is kept in timeRemaining, so the continue button can
 * start a new countdown from that point; both countdowns end in loadFragment with M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.M7_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.w.M5;

public class P5 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds from M7_2Activity.timePause; it gives both the starting milliseconds
     * and the base of the progress divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is the exercise before this rest, announced by the back button; the rest
     * describe the exercise that comes next.
     */
    String  ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo, ejercicio0Name;
    private TTSManager ttsManager = null;
    /**
     * Read on every tick of both countdowns; setting it from a listener or onPause makes the
     * running countdown cancel itself at the next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each accepted tick and read by the continue button; it stays 0 when a pause comes
     * before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The back button uses the exercise 04 name, while all content on this screen belongs to
        // exercise 05.
        ejercicio0Name = M7_2Activity.ejercicio04;
        ejercicioName = M7_2Activity.ejercicio05;
        ejercicioDesc = M7_2Activity.desc05;
        ejercicioGif = M7_2Activity.gif05;
        ejercicioVideo = M7_2Activity.video05;
        TextView exerciseNameTextView = view.findViewById(R.id.titulo);
        exerciseNameTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the indicator with id ejer5 as the current step: the red SRC_IN filter
        // recolours the drawable's opaque pixels, and the pixel height is set before layout runs.
        ImageView ejercicio1ImageView = view.findViewById(R.id.ejer5);

        ejercicio1ImageView.setImageResource(R.drawable.ic_ejercicios); // Load the new drawable resource
        ejercicio1ImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // Apply color filter

        // Ajustar la altura del indicador del ejercicio actual
        ejercicio1ImageView.getLayoutParams().height = 100;

        // Effectively final copies that the anonymous info listener captures for the detail screen
        // extras.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el gif del ejercicio
                gifImageView.stopAnimation();
                // The countdown stops at its next tick while the detail screen is open and
                // restarts only when continue is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView exercisePauseTextView = view.findViewById(R.id.textPausa);
        exercisePauseTextView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String duracion = M7_2Activity.timePause;
        // A timePause that is not a plain decimal integer makes this throw NumberFormatException.
        duration = Integer.parseInt(duracion);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Voice cues below are queued only when the "voz" preference is true, which it is by
        // default.
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20000 ms.
        long durationMillis = duration * 1000;

        ImageView pauseImageView = view.findViewById(R.id.pausa);
        pauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Detener el gif del ejercicio
                gifImageView.stopAnimation();

                isPaused = true;
                if (sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // aqui configuramos y retornamos el ejercicio04
        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags makes the current countdown cancel itself on its next tick,
                // so it stops rather than run on toward its own switch to M5 after the user has
                // gone back.
                isPaused = true; // Pause the countdown timer
                isCanceled = true; // Cancel the countdown timer
                if (sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to the previous exercise screen, M4.
                loadFragment(new M4());
            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the remaining rest and opens M5 right away.
                isPaused = true; // Pause the countdown timer
                isCanceled = true; // Cancel the countdown timer
                if (sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        ImageView continuarImageView = view.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // Iniciar el gif del ejercicio
                gifImageView.startAnimation();

                // The flags have to be false before the new timer starts, or its first tick would
                // cancel it immediately.
                isPaused = false;
                isCanceled = false;
                // The new countdown covers only the saved remainder, so the label and bar continue
                // from their last values.
                long startTime = timeRemaining; // Get the time remaining
                CountDownTimer timer = new CountDownTimer(startTime, 100) {

                    public void onTick(long millisUntilFinished) {
                        // Check that the countdown is neither paused nor canceled
                        // Aqui es en milisegundos
                        if (!isPaused && !isCanceled) {
                            // Code to update your UI
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar la barra de progreso con el progreso restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The progress value runs from 100 down to 0: with duration 20 the
                            // divisor is 200, so 20000 ms left gives 100 and 5000 ms gives 25. The
                            // label shows truncated whole seconds, so 19900 ms reads 19.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Save the time remaining
                        } else {
                            cancel(); // Cancel the countdown timer if it was paused or canceled
                        }
                    }

                    // This finish plays no whistle, speaks nothing and leaves the bar as it is
                    // before opening M5, unlike the first countdown's finish.
                    public void onFinish() {
                        // Cargar el siquiente fragmente
                        // Ejercicio05
                        Fragment fragment = new M5();
                        loadFragment(fragment);
                    }
                };
                timer.start();
            }
        });

        // The initial countdown spans the full rest at 100 ms per tick and is started before the
        // view is returned.
        new CountDownTimer(durationMillis, 100) {

            public void onTick(long millisUntilFinished) {
                // Check that the countdown is neither paused nor canceled
                // Aqui es en milisegundos
                if (!isPaused && !isCanceled) {
                    // Code to update your UI
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la barra de progreso con el progreso restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Uses the same 100-to-0 scale as the resumed countdown.
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Save the time remaining
                } else {
                    cancel(); // Cancel the countdown timer if it was paused or canceled
                }
            }

            // Whistles when "pito" is true (its default), speaks the upcoming exercise, empties
            // the bar and then switches to M5.
            public void onFinish() {
                // pito
                if (sharedPref.getBoolean("pito", true) ) {
                    SoundPool.playWhistle(getContext()); // Reproduce el sonido del silbato
                }
                if (sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Volver a establecer la barra de progreso
                progressBar.setProgress(0);

                // Cargar el siquiente fragmente
                // Ejercicio05
                Fragment fragment = new M5();
                loadFragment(fragment);
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Only the GIF restarts here; isPaused is left as it is, so a countdown stopped by onPause
        // stays stopped.
        super.onStart();
        // Iniciar el gif del ejercicio
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener el gif del ejercicio
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener el gif del ejercicio
        gifImageView.stopAnimation();
        // Any running countdown cancels itself on its next tick once the fragment pauses; counting
        // resumes only through the continue button.
        isPaused = true;
    }

    /**
     * Puts the given fragment in content_main of the host activity, replacing this one; commit
     * queues the transaction rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        // Cargar el siquiente fragmente
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
