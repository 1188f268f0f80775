/*
 * Runs the ninth timed exercise step: it shows that exercise's title and GIF from Dia06ActTime and
 * counts the series time down on a number and a progress bar. When the countdown ends it whistles,
 * speaks the tenth exercise's name and replaces itself with a new P10 in R.id.content_main.
 * Listeners, timers and lifecycle callbacks share state through isPaused, isCanceled and
 * timeRemaining: setting a flag makes the running timer cancel itself at its next tick, and
 * continue starts a new timer from the stored remaining time. The "voz" and "pito" preferences
 * gate the speech and whistle and default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M9 extends Fragment {
    String ejercicioNext;
    String ejercicio;
    String desc;
    String gif;
    String video;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds per series from Dia06ActTime.timeSerie; Integer.parseInt throws
     * NumberFormatException on text that is not an integer, and onCreateView then fails.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick by whichever timer is running; true makes that timer cancel itself.
     * The pause, info and navigation handlers and onPause set it.
     */
    private boolean isPaused = false;
    /**
     * Raised with isPaused only by the left and right buttons before swapping fragments, so this
     * step's timer stops at its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last unpaused tick; continue restarts from it, and it
     * is 0 before any tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar el layout utilizando el inflater
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 09 fields describe this step; ejercicio10 is read only for the name announced when
        // leaving forward.
        ejercicio = Dia06ActTime.ejercicio09;
        desc = Dia06ActTime.desc09;
        gif = Dia06ActTime.gif09;
        video = Dia06ActTime.video09;

        ejercicioNext = Dia06ActTime.ejercicio10;


        // Referenciar la TextView titulo y establecer su texto
        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        //Agregar gif a la vista
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                        .into(gifImageView);

        // Final copies that the info handler captures and sends to DetailActCls.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Referenciar el ImageView ejercicio y establecer su imagen
        ImageView imageViewEjercicio = view.findViewById(R.id.ejer9);
        imageViewEjercicio.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageViewEjercicio.getLayoutParams();
        layoutParams.height = 100;


        // Asignar OnClickListener al LinearLayout "info"
        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Llamar a stopAnimation() sobre el GifImageView
                gifImageView.stopAnimation();
                // Pausing here keeps the countdown stopped while the detail screen is shown; it
                // stays paused until continue is pressed.
                isPaused = true;

                // Crear un Intent para abrir la nueva Activity
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Agregar los datos al Intent como extras
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                // Iniciar la nueva Activity
                startActivity(intent);
            }
        });


        // Get the default SharedPreferences object
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the timer duration from the routine settings
        duration = Integer.parseInt(Dia06ActTime.timeSerie);


        // Configurar el evento de clic para el ImageView continuar
        ImageView continuarImageView = view.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar la animación del GIF y el temporizador desde el tiempo restante
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it straight away.
                isPaused = false;
                isCanceled = false;

                // Restart point for the new timer, e.g. 8700 ms left at pause means it counts 8700
                // down to 0.
                long timeRemainingCopy = timeRemaining;
                new CountDownTimer(timeRemainingCopy, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percent formula as the first timer: milliseconds left over
                            // duration*10.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Finishing from a resumed timer follows the same path as the first one,
                    // ending in a new P10.
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume phrase is spoken only if voz is true or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);}
            }
        });

        ImageView pausarImageView = view.findViewById(R.id.pausa);
        pausarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //pausar el gif
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);}

                // The running timer sees this on its next tick and cancels, keeping timeRemaining
                // for a later resume.
                isPaused = true;

            }
        });

        // Configurar el evento de clic para el ImageView left
        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the swap so the timer of this step cancels instead of
                // continuing.
                isPaused = true;
                isCanceled = true;
                // cambiar de fragment

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);

                    // Back announces this step's own name; forward and finish announce
                    // ejercicio10.
                    String text2 = ejercicio;
                    ttsManager.initQueue(text + text2);}

                // Left loads a new P9 and right a new P10, each replacing this fragment in
                // R.id.content_main.
                loadFragment(new P9());
            }
        });

        // Configurar el evento de clic para el ImageView right
        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // cambiar de fragment
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);

                    String text2 = ejercicioNext;
                    ttsManager.initQueue(text + text2);}

                loadFragment(new P10());
            }
        });
        // Must be assigned before the first timer starts, because its ticks update this bar and
        // the timer text.
        progressBar = view.findViewById(R.id.progressBar);

        // Set base value as 180 degrees
        int baseRotation = 180;

        // Half-turn rotation makes the bar drain from the opposite side as progress drops toward
        // 0.
        progressBar.setRotation(baseRotation);

        textView = view.findViewById(R.id.timer);

        // Inicializar el TTS
        ttsManager = new TTSManager();
        // Built after the listeners are set; they and onCountdownFinish queue speech on it.
        ttsManager.init(getContext());

        // Configuración del temporizador y la barra de progreso
        long durationMillis = duration * 1000;
        // Starts counting at once for duration * 1000 ms with a 100 ms step, e.g. 45 seconds gives
        // 45000 ms.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds shown, truncated: 44999 ms displays 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 45: 45000 / 450 = 100 at the start, 22500 / 450 = 50 at the
                    // midpoint, down to 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Llamar a startAnimation() sobre el GifImageView
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Llamar a stopAnimation() sobre el GifImageView
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // Any pause of the fragment stops the countdown; onStart brings back only the GIF
        // animation, not the timer.
        this.isPaused = true;
    }

    /**
     * Shared end point for the first timer and any resumed one.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // reproducir sonido de pito
        if (sharedPref.getBoolean("pito", true)) {
            // Whistle plays when pito is true or has never been set.
            SoundPool.playWhistle(getContext());}

        // reproducir sonido de tts
        if (sharedPref.getBoolean("voz", true)) {

            String text = getResources().getString(R.string.pausa);
            // Announcement is the pausa string with the next exercise's name appended directly.
            String text2 = ejercicioNext;
            ttsManager.initQueue(text+text2);}

        // Ir al siguiente fragmento
        loadFragment(new P10());
    }

    // reempzar fragment en el activity
    public void loadFragment(Fragment fragment) {
        // Needs an attached activity; replace swaps this fragment out of R.id.content_main, and
        // commit queues the change to run later rather than at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
