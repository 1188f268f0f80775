/*
 * Counts down a rest period before the third exercise, using exercise details and the pause length
 * read from static fields of M7_4Activity. Every 100 ms a tick refreshes the seconds label, the
 * progress bar and timeRemaining. At the end it whistles, speaks the next name and hands over to
 * M3 through loadFragment. Controls and onPause act only through the shared isPaused and
 * isCanceled flags, which make the running countdown cancel itself on its next tick. Continue
 * clears those flags and starts a new countdown from the saved timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.pause;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.M7_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.w.M3;

/**
 * Rest screen shown before the third exercise. It counts down M7_4Activity.timePause, then opens
 * M3. Left returns to M2 and right skips ahead.
 */
public class ExercisePauseFragment3 extends Fragment  {

    /**
     * One instance per view, initialised in onCreateView and used by all listeners and both
     * countdowns for spoken cues.
     */
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    /**
     * The previous exercise's name, spoken when the left control returns to it.
     */
    String ejercicio0Name;
    /**
     * Details of the exercise that follows this pause, shown in the title, the animation and the
     * detail screen.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Filled by Integer.parseInt(M7_4Activity.timePause), which throws NumberFormatException on
     * text that is not a whole number. It is also the base of the progress divisor duration * 10.
     */
    private int duration; // In seconds

    /**
     * Checked on every tick: when either flag is true, the tick cancels its countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last unpaused tick, and the length of the countdown
     * continue creates. It is 0 before the first tick.
     */
    private long timeRemaining = 0;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is not attached here; the fragment manager adds it to the container.
        View view  = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,false);

        // Slot 02 is the exercise before the pause and slot 03 the one after.
        ejercicio0Name = M7_4Activity.ejercicio02;
        ejercicioName = M7_4Activity.ejercicio03;
        ejercicioDesc = M7_4Activity.desc03;
        ejercicioGif = M7_4Activity.gif03;
        ejercicioVideo = M7_4Activity.video03;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        // gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with( this ).load(ejercicioGif).into(gifImageView);

        // icono de ejercicios
        ImageView ejerImage = view.findViewById(R.id.ejer3);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN recolours the whole icon shape with color_rojo_dark.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Pixel height set before the first layout, so no new layout request is needed.
        ejerImage.getLayoutParams().height = 100;


        // Captured by the info listener, fixing the values sent to the detail screen at view
        // creation.
        String titu3 = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout linearLayout  = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the countdown. On return only the animation restarts,
                // in onStart, so the countdown waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu3);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        // mensaje preparate
        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        // obtener preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the pause duration from the activity
        duration = Integer.parseInt(M7_4Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it fill, and drain, from the opposite end.
        progressBar.setRotation(180);
        // timer
        textView = view.findViewById(R.id.timer);

        //tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Timer length in milliseconds
        final long millis_duration_limit = duration * 1000;

        // Pausar el temporizador
        ImageView pausa = view.findViewById(R.id.pausa);
        // Sets the flag only; the countdown cancels on its next tick and keeps the last
        // timeRemaining.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" is read with a default of true, so speech stays on unless it has been
                // disabled.
                if (sharedPref.getBoolean("voz", true)) {
                    String descanso = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(descanso);
                }
            }
        });

        // Establecer el OnClickListener para el botón izquierdo
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running countdown cancel, so it cannot reach its
                // end and replace the fragment again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicio0Name;
                    ttsManager.initQueue(next);
                }
                loadFragment(new M2());
            }
        });

        // Establecer el OnClickListener para el botón derecho
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with the left control, the countdown is stopped through the flags; here the
                // upcoming name is spoken and M3 opens at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }
                loadFragment(new M3());
            }
        });

        // Establecer el OnClickListener para el botón de continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and starts a new countdown from timeRemaining, since the one stopped
        // by the flags is not restarted.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String descanso = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(descanso);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar el temporizador desde donde se quedó
                new CountDownTimer(timeRemaining, 100) {

                    // The tick logic matches the first countdown, so every control and onPause can
                    // stop this countdown too.
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the timer text
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress is a percentage of the pause: with duration 20 the divisor
                            // is 200, so 20,000 ms left gives 100 and 5,000 ms gives 25.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    // No whistle or speech here, unlike the first countdown's end; it only opens
                    // M3.
                    @Override
                    public void onFinish() {
                        // Fragment
                        loadFragment(new M3());
                    }
                }.start();

            }
        });

        // Begins at view creation and runs for duration seconds in 100 ms ticks.
        new CountDownTimer(millis_duration_limit, 100) {


            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds are shown rounded down: 4,900 ms left displays 4.
                if (!isPaused && !isCanceled) {
                    // Update the timer text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;

                } else {
                    // The countdown ends itself here; the resumed one starts from the saved
                    // timeRemaining.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Salida de sonido y voz
                if (sharedPref.getBoolean("pito", true)) {
                    // The "pito" preference, true by default, enables the end whistle.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }

                // Reiniciar la barra de progreso
                progressBar.setProgress(0);

                // Fragment
                loadFragment(new M3());

            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the animation; the countdown stays paused until continue is pressed.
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
        // Leaving the screen halts the countdown on its next tick, just as the pause control does.
        isPaused = true;
    }

    // Load Fragments
    public void loadFragment(Fragment fragment){

        // Swaps the fragment in content_main of the host activity, so it needs the fragment
        // attached; commit applies the change asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
