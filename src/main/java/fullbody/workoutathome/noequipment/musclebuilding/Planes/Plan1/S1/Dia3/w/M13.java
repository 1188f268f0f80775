/*
 * Runs one timed exercise screen of a workout day. It shows the exercise name and animated GIF,
 * counts down a set length in seconds with a text readout and a progress bar, then moves on to
 * another screen. Exercise data and the set length are read once from static fields of
 * Dia03ActTime when the view is built. The pause, info, previous and next buttons, and onPause,
 * set two shared flags (isPaused and isCanceled) that the running countdown checks on each tick;
 * once either is set, the countdown cancels itself, and continuar starts a fresh countdown from
 * the saved timeRemaining. Voice prompts and the whistle follow the "voz" and "pito" default
 * preferences, both treated as on when unset, and every screen change goes through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M13 extends Fragment {
    /**
     * Copied from Dia03ActTime in onCreateView; ejercicioNext is used only in the spoken prompt
     * when moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info, previous and next buttons and by onPause; only continuar clears it,
     * and a countdown cancels itself on the first tick that sees it true.
     */
    private boolean isPaused = false;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set only when leaving through the previous or next button; it stops the countdown the same
     * way isPaused does and is cleared again by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Set length in whole seconds, also used to scale the progress bar.
     */
    private int duration;
    /**
     * Milliseconds left as of the last unpaused tick, and the starting length for the countdown
     * continuar creates; stays 0 until such a tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Inicializar variables desde la clase Dia03ActTime
        ejercicio = Dia03ActTime.ejercicio13;
        desc = Dia03ActTime.desc13;
        gif = Dia03ActTime.gif13;
        video = Dia03ActTime.video13;
        ejercicioNext = Dia03ActTime.ejercicio14;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info lambda captures these final copies, so the detail screen gets the values as
        // they were when the view was built.
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imagenView = view.findViewById(R.id.ejer13);
        imagenView.setImageResource(R.drawable.ic_tool_8);
        // The value is in raw pixels, not dp, so the icon's size on screen varies with display
        // density.
        imagenView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses both the GIF and the countdown; nothing here resumes
        // them except continuar.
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

        // Throws NumberFormatException if timeSerie is not a plain integer string, so the view is
        // never built in that case.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and starts a new countdown of timeRemaining ms, because the earlier
        // one cancels itself on its next tick once a flag is set.
        continuar.setOnClickListener(view1 -> {
            // Reanudar el GIF
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            // Uses the same tick logic as the first countdown, so the bar keeps the full-set
            // scale: with duration 30 and 12000 ms left, it resumes at 12000 / 300 = 40.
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
        // The GIF stops at once, but the countdown stops only on its next tick, when onTick sees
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
        // Goes back to P13 without finishing the set. Both flags are set first so the countdown
        // cancels itself rather than reaching onFinish and loading P14 over the new screen; the
        // prompt is the pausa string followed directly by this exercise's name.
        left.setOnClickListener(view12 -> {
            // Lógica para manejar la pausa
            isPaused = true;  // Pausar el contador
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)){
                String textToSpeak = getResources().getString(R.string.pausa);
                String text2 = ejercicio;
                ttsManager.initQueue(textToSpeak + text2);
            }
            Fragment nextFragment = new P13();
            loadFragment(nextFragment);
        });

        ImageView right = view.findViewById(R.id.right);
        // Skips ahead to P14, the same screen a finished countdown reaches, announcing the next
        // exercise's name.
        right.setOnClickListener(view2 -> {
            // Lógica para manejar la pausa
            isPaused = true;  // Pausar el contador
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)){
                String textToSpeak = getResources().getString(R.string.pausa);
                String text2 = ejercicioNext;
                ttsManager.initQueue(textToSpeak + text2);
            }
            Fragment nextFragment = new P14();
            loadFragment(nextFragment);
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar, whose value falls as time runs out, drains from the
        // opposite end.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        // Crear el TTSManager y inicializar la sintetización de voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int before widening to long; for example, 30 s gives 30000
        // ms.
        long durationMillis = duration * 1000; // Convertir el tiempo de serie a milisegundos
        // Started last, after progressBar and textView are found, because onTick writes to both.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds, truncated: 29999 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales remaining time to 0..100 of the full set: with duration 30 the
                    // divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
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
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continuar is
        // pressed.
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
        // Pausing the host also pauses the countdown, which cancels on its next tick.
        isPaused = true;
    }

    /**
     * Ends the set by emptying the bar, playing the whistle and announcing the next exercise when
     * those preferences allow, then moving to P14.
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
        Fragment nextFragment = new P14();
        loadFragment(nextFragment);
    }

    // Método para cargar un fragmento en el contenedor principal de la actividad
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() returns null otherwise; replace
        // removes this fragment from content_main in favour of the new one.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
