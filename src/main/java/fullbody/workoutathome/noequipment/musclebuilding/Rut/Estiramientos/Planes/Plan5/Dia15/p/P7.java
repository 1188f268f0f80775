/*
 * Runs the rest countdown shown before the seventh exercise of this day, taking that exercise's
 * name, description, GIF, video and the pause length from static fields of Dia15. A countdown
 * ticking every 100 ms updates the seconds label and the progress bar. When it ends it may whistle
 * and speak the exercise name, then replaces this screen with M7. The buttons and countdowns share
 * isPaused, isCanceled and timeRemaining: pausing or leaving the screen sets isPaused so the
 * running countdown cancels itself on its next tick, and play starts a fresh countdown from
 * timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.w.M7;

public class P7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    /**
     * Set by the pause button, the info panel, the arrows and onPause; every onTick checks it and
     * cancels its own countdown, so a pause takes hold within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right arrows, so a countdown still running after navigation stops
     * at its next tick; play clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick of whichever countdown ran; play resumes from this value,
     * so it can trail the true remaining time by up to one tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is exercise six's name, spoken when the left arrow goes back to M6; the
        // other four fields describe exercise seven.
        ejercicio0Name = Dia15.ejercicio06;
        ejercicioName = Dia15.ejercicio07;
        ejercicioDesc = Dia15.desc07;
        ejercicioGif = Dia15.gif07;
        ejercicioVideo = Dia15.video07;

        TextView textViewT = rootView.findViewById(R.id.titulo);
        textViewT.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer7 icon by tinting it and setting its height to 100, which is in
        // pixels because layout params take pixels.
        ImageView img = rootView.findViewById(R.id.ejer7);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Definir las variables como finales antes de usarlas en la clase interna
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown before the detail screen opens; coming back does not restart
                // it, only the play button does.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        TextView textViewPausa = rootView.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        // Initialize the SharedPreferences variable
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el tiempo de pausa y convertirlo a int
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar fills and empties from the opposite end to its default.
        progressBar.setRotation(180f); // Girar la ProgressBar 180 grados
        textView = rootView.findViewById(R.id.timer);


        // Instanciar el objeto TTS Manager
        ttsManager = new TTSManager();
        // Created here, before any listener or countdown can call initQueue on it.
        ttsManager.init(getContext());

        // duration is whole seconds parsed from Dia15.timePause above, and parseInt throws on text
        // that is not an integer; a 20 s pause gives 20 * 1000 = 20000 ms.
        long millisInFuture = duration * 1000;

        ImageView buttonPause = rootView.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Check if the tts option is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    // Reached when voz is true or was never stored, since getBoolean is given true
                    // as the default.
                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }
            }
        });

        ImageView buttonLeft = rootView.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled as well as isPaused makes this screen's countdown cancel
                // itself at its next tick while the fragment is replaced.
                isCanceled = true;

                // Check if the tts option is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of exercise six, the step being returned to.
                    String tts = ejercicio0Name;
                    ttsManager.initQueue(tts);
                }

                // Create a new instance of M6
                M6 fragment = new M6();
                // Swaps M6, the previous step, into content_main.
                loadFragment(fragment);
            }
        });

        ImageView buttonRight = rootView.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // Check if the tts option is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces exercise seven before skipping the rest of the pause.
                    String tts = ejercicioName;
                    ttsManager.initQueue(tts);
                }

                // Create a new instance of M7
                M7 fragment = new M7();
                loadFragment(fragment);
            }
        });

        ImageView buttonPlay = rootView.findViewById(R.id.continuar);

        // Add an onClickListener to the buttonPlay ImageView
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Check if the tts option is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }

                // Start the gifImageView animation again
                gifImageView.startAnimation();

                // Both flags are cleared before the new countdown starts; if either stayed set,
                // its first tick would cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining, stored at the last tick before the pause; with 5000
                // ms left it counts from 5000 down in 100 ms steps, and its tick body matches the
                // first countdown, so pausing again works the same way.
                CountDownTimer tiempo = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el temporizador ha sido pausado o cancelado
                        if (isPaused || isCanceled) {
                            // Cancelar el temporizador
                            cancel();

                        } else {
                            // Actualizar el TextView con la cuenta regresiva y el ProgressBar con el progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the whole pause still left: with a 20 s pause duration *
                            // 10 is 200, so 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first countdown, this finish goes straight to M7 with no whistle,
                    // no speech and no bar reset.
                    public void onFinish() {
                        // Create a new instance of M7
                        M7 fragment = new M7();
                        loadFragment(fragment);
                    }
                };

                // Start the countdown timer again
                tiempo.start();
            }
        });

        // The first countdown, started as soon as the view is built, runs the full pause length.
        CountDownTimer temporizador = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                // Verificar si el temporizador ha sido pausado o cancelado
                if (isPaused || isCanceled) {
                    // Cancelar el temporizador
                    cancel();
                } else {
                    // Actualizar el TextView con la cuenta regresiva y el ProgressBar con el progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // At the start 20000 / 200 = 100, falling to 0 as millisUntilFinished reaches
                    // 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            // End of the pause: whistle if pito is on or unset, speak exercise seven's name if voz
            // is, empty the bar, then show M7.
            public void onFinish() {
                // Pito
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                // Check if the tts option is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = ejercicioName;
                    ttsManager.initQueue(tts);
                }
                progressBar.setProgress(0);

                // Create a new instance of M7
                M7 fragment = new M7();
                loadFragment(fragment);
            }
        };
        // Iniciar el temporizador
        temporizador.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown cancelled through onPause stays stopped until play is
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
        // Makes the running countdown cancel itself on its next tick while the screen is hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() supplies the fragment manager, so this needs the fragment to be attached.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        // The new fragment replaces this one in content_main; nothing is added to the back stack.
        ft.commit();
    }

}
