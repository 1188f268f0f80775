/*
 * Runs the timed screen for exercise fifteen, and when its countdown ends it moves to MFinal
 * instead of another exercise screen. It shows the name and GIF and counts the set down on a text
 * readout and a progress bar, with all exercise data and the set length read from Dia03ActTime
 * while the view is built. Pause, info, previous and onPause stop the countdown only by setting
 * the isPaused and isCanceled flags, which each tick checks before cancelling itself; continuar
 * starts a new timer from timeRemaining. The next button is hidden, so the only forward path is
 * the countdown finishing. Voice and whistle follow the "voz" and "pito" default preferences, on
 * when unset.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M15 extends Fragment {
    /**
     * Read from Dia03ActTime in onCreateView; there is no next-exercise name because nothing here
     * announces one.
     */
    String ejercicio, desc, gif, video;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, previous and onPause, cleared only by continuar; a ticking countdown
     * cancels itself once it reads true here.
     */
    private boolean isPaused = false;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set only by the previous button and cleared by continuar; it stops the countdown like
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Set length in seconds, also the scale for the progress bar.
     */
    private int duration;
    /**
     * Milliseconds left at the last unpaused tick, used by continuar as the new timer's length; 0
     * until such a tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Inicializar variables desde la clase Dia03ActTime
        ejercicio = Dia03ActTime.ejercicio15;
        desc = Dia03ActTime.desc15;
        gif = Dia03ActTime.gif15;
        video = Dia03ActTime.video15;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies that the info lambda sends to the detail screen.
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imagenView = view.findViewById(R.id.ejer15);
        imagenView.setImageResource(R.drawable.ic_tool_8);
        // Pixel value, not dp, so the size varies with screen density.
        imagenView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Leaves GIF and countdown paused; continuar is the only way back.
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

        // A non-integer timeSerie throws NumberFormatException and the view is not built.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer of timeRemaining ms, because the earlier timer
        // cancels itself on its next tick once a flag is set.
        continuar.setOnClickListener(view1 -> {
            // Reanudar el GIF
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            // Same scale as the first timer: with duration 20 and 5000 ms left, the bar resumes at
            // 5000 / 200 = 25.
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
        // The GIF halts at once, and the countdown on its next tick.
        mPausa.setOnClickListener(v->{
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)){
                String textToSpeak = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(textToSpeak);
            }

            isPaused = true;
        });

        ImageView left = view.findViewById(R.id.left);
        // Returns to P15 mid-set; the flags are set first so the countdown cancels instead of
        // finishing and loading MFinal over it.
        left.setOnClickListener(view12 -> {
            // Lógica para manejar la pausa
            isPaused = true;  // Pausar el contador
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)){
                String textToSpeak = getResources().getString(R.string.pausa);
                String text2 = ejercicio;
                ttsManager.initQueue(textToSpeak + text2);
            }
            Fragment nextFragment = new P15();
            loadFragment(nextFragment);
        });

        ImageView right = view.findViewById(R.id.right);
        // Hidden with GONE, so it also takes no layout space.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar empties from the other end as its value falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        // Crear el TTSManager y inicializar la sintetización de voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Int product widened to long; for example, 20 s gives 20000 ms.
        long durationMillis = duration * 1000; // Convertir el tiempo de serie a milisegundos
        // Started after progressBar and textView are found, since onTick writes to both.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 20 the divisor is 200, so 20000 ms gives 100 and 10000 ms
                    // gives 50.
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
        // Restarts the GIF only; the countdown waits for continuar.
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
     * Ends the last set: empties the bar, shows the end string in place of the seconds and stops
     * the GIF. It then whistles and speaks the end string if allowed, with no next-exercise name,
     * and loads MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String textToSpeak = getResources().getString(R.string.end);
            ttsManager.initQueue(textToSpeak);
        }

        Fragment nextFragment = new MFinal();
        loadFragment(nextFragment);
    }

    // Método para cargar un fragmento en el contenedor principal de la actividad
    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, since getActivity() is null otherwise; replace swaps this
        // fragment out of content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
