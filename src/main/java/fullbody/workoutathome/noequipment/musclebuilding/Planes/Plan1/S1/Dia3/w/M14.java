/*
 * Runs the timed screen for exercise fourteen of this workout day. It shows the name and GIF, then
 * counts the set down in seconds on a text readout and a progress bar before moving on. The name,
 * description, media and set length are read once from static fields of Dia03ActTime in
 * onCreateView. Every control and onPause talk to the countdown only through the isPaused and
 * isCanceled flags, which the timer checks on each tick and which make it cancel itself; continuar
 * then starts a new timer from timeRemaining. Spoken prompts and the whistle obey the "voz" and
 * "pito" default preferences, which count as on when absent, and all navigation goes through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M14 extends Fragment {
    /**
     * Filled from Dia03ActTime when the view is built; ejercicioNext feeds only the spoken prompt
     * for going forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, previous, next and onPause and lowered only by continuar; a ticking
     * countdown cancels itself as soon as it sees this true.
     */
    private boolean isPaused = false;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Raised only by the previous and next buttons; it halts the countdown just as isPaused does
     * and is lowered again by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Set length in seconds, which also sets the progress bar's scale.
     */
    private int duration;
    /**
     * Remaining milliseconds recorded on the last unpaused tick; continuar counts down from here,
     * and it is 0 until such a tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Inicializar variables desde la clase Dia03ActTime
        ejercicio = Dia03ActTime.ejercicio14;
        desc = Dia03ActTime.desc14;
        gif = Dia03ActTime.gif14;
        video = Dia03ActTime.video14;
        ejercicioNext = Dia03ActTime.ejercicio15;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies for the info lambda, holding the values as they were when the view was
        // built.
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imagenView = view.findViewById(R.id.ejer14);
        imagenView.setImageResource(R.drawable.ic_tool_8);
        // Raw pixel height, so the icon's on-screen size depends on screen density.
        imagenView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // The detail screen is opened with GIF and countdown both paused; only continuar restarts
        // them.
        info.setOnClickListener(v -> {
            // Pausar el GIF
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titleText);
            intent.putExtra("desc", descText);
            intent.putExtra("gif", gifUrl);
            intent.putExtra("video", videoUrl);
            startActivity(intent);
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timeSerie that is not a plain integer string throws NumberFormatException here and the
        // view is not created.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Lowers both flags and starts a new timer for timeRemaining ms, because the earlier timer
        // cancels itself on its next tick once a flag is raised.
        continuar.setOnClickListener(view1 -> {
            // Reanudar el GIF
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            // Keeps the full-set scale: with duration 40 and 20000 ms left, the bar resumes at
            // 20000 / 400 = 50.
            new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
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
            if (sharedPref.getBoolean("voz", true)){
                String textToSpeak = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(textToSpeak);
            }
        });

        ImageView mPausa = view.findViewById(R.id.pausa);
        // The GIF halts immediately, but the countdown halts on its next tick, when onTick reads
        // isPaused.
        mPausa.setOnClickListener(v->{
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)){
                String textToSpeak = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(textToSpeak);
            }

            isPaused = true;
        });

        ImageView left = view.findViewById(R.id.left);
        // Returns to P14 mid-set. Raising both flags first lets the countdown cancel itself
        // instead of finishing and loading P15 on top; the prompt joins the pausa string and this
        // exercise's name with nothing between them.
        left.setOnClickListener(view12 -> {
            // Lógica para manejar la pausa
            isPaused = true;  // Pausar el contador
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)){
                String textToSpeak = getResources().getString(R.string.pausa);
                String text2 = ejercicio;
                ttsManager.initQueue(textToSpeak + text2);
            }
            Fragment nextFragment = new P14();
            loadFragment(nextFragment);
        });

        ImageView right = view.findViewById(R.id.right);
        // Jumps to P15, the screen a completed countdown would also load, naming the next exercise
        // aloud.
        right.setOnClickListener(view2 -> {
            // Lógica para manejar la pausa
            isPaused = true;  // Pausar el contador
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)){
                String textToSpeak = getResources().getString(R.string.pausa);
                String text2 = ejercicioNext;
                ttsManager.initQueue(textToSpeak + text2);
            }
            Fragment nextFragment = new P15();
            loadFragment(nextFragment);
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the falling value empties the bar from the other end.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        // Crear el TTSManager y inicializar la sintetización de voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int, then widened; for example, 45 s gives 45000 ms.
        long durationMillis = duration * 1000; // Convertir el tiempo de serie a milisegundos
        // Started only once progressBar and textView are set, because onTick updates both.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows truncated seconds: 44999 ms shows 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Maps remaining time onto 0..100 of the full set: with duration 40 the
                    // divisor is 400, so 40000 ms gives 100 and 10000 ms gives 25.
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

        return view;
    }

    @Override
    public void onStart() {
        // Restarts the GIF only; the countdown needs continuar after an onPause.
        super.onStart();
        // Asegúrate de que la animación esté en ejecución cuando la actividad esté visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación cuando la actividad no esté visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Asegúrate de detener la animación cuando la actividad entra en pausa
        gifImageView.stopAnimation();
        // The countdown stops with the host, on its next tick.
        isPaused = true;
    }

    /**
     * Finishes the set: zeroes the bar, whistles and names the next exercise if allowed, then
     * loads P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String textToSpeak = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;
            ttsManager.initQueue(textToSpeak + text2);
        }
        Fragment nextFragment = new P15();
        loadFragment(nextFragment);
    }

    // Método para cargar un fragmento en el contenedor principal de la actividad
    public void loadFragment(Fragment fragment) {
        // Works only while attached, because getActivity() is null otherwise; replace swaps this
        // fragment out of content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
