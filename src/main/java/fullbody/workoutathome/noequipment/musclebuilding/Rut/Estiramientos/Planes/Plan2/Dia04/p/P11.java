/*
 * Runs the pause countdown shown before the exercise that Dia04 stores as ejercicio11, desc11,
 * gif11 and video11, showing that title and gif while counting down Dia04.timePause seconds on a
 * text and a progress bar. The timer and the buttons share isPaused, isCanceled and timeRemaining:
 * pause, info, navigation and onPause set flags, a running timer cancels itself on its next tick
 * when either is set, and continue clears them and starts a new timer from timeRemaining. When the
 * countdown ends, or on the right button, M11 replaces this fragment through loadFragment; the
 * left button loads M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.w.M11;

public class P11 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds from Dia04.timePause; the progress formula divides by duration * 10,
     * so it must be nonzero whenever a tick runs.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;

    private TTSManager ttsManager = null;

    private boolean isPaused = false; // Controla el estado de pausa/reanudación
    /**
     * Raised with isPaused by the left and right buttons; either flag stops the running timer on
     * its next tick, and only continue resets both to false.
     */
    private boolean isCanceled = false;

    /**
     * Updated on each tick of whichever timer is running, which is what lets continue resume from
     * the last tick; it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0; // Guarda el tiempo restante

    /**
     * ejercicio0Name is only spoken by the left button; the other four describe this screen's
     * exercise and are passed on to the detail screen.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia04's static fields are read once here, so they must be filled before this fragment is
        // created.
        ejercicio0Name = Dia04.ejercicio10;

        ejercicioName = Dia04.ejercicio11;

        ejercicioDesc = Dia04.desc11;

        ejercicioGif = Dia04.gif11;

        ejercicioVideo = Dia04.video11;

        TextView txtView = view.findViewById(R.id.titulo);
        txtView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks ejer11 with the ic_ejercicios drawable tinted color_rojo_dark through SRC_IN, and
        // sets its layout height to 100 pixels.
        ImageView pic = view.findViewById(R.id.ejer11);
        pic.setImageResource(R.drawable.ic_ejercicios);
        pic.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = pic.getLayoutParams();
        params.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Tapping the info area sets isPaused, so the countdown stops on its next tick and only
        // continue restarts it after the detail screen closes; extras go under titulo, desc, gif
        // and video.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", g);
                detailIntent.putExtra("video", v);
                startActivity(detailIntent);
            }
        });

        TextView preparTxt = view.findViewById(R.id.textPausa);
        preparTxt.setText(R.string.preparate);

        // The "voz" and "pito" switches read from here default to true when never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Establecer la duración basada en la cadena recibida
        duration = Integer.parseInt(Dia04.timePause); // En segundos

        // Dia04.timePause, parsed just above, must hold a decimal integer or parseInt throws
        // NumberFormatException; the 180 degree rotation draws the bar mirrored.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // All spoken prompts in this fragment are queued on this single TTSManager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example a timePause of "20" gives 20000 ms for the first timer.
        long durationMillis = duration * 1000; // Convertir a milisegundos

        // Inicializar los botones

        ImageView pause = view.findViewById(R.id.pausa);
        // Only the flag and the gif change here; the countdown notices the flag on its next tick
        // and cancels, leaving timeRemaining at that last tick's value.
        pause.setOnClickListener(new View.OnClickListener() { //en pause
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voz

                if (sharedPref.getBoolean("voz", true)) {
                    String textAbk = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textAbk);
                }

            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {  //en leftButton o ejercicio anterior
            @Override
            public void onClick(View v) {
                // Raising both flags keeps this fragment's timer from reaching onFinish after the
                // fragment is replaced; it speaks ejercicio0Name and loads M10.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textAbk = ejercicio0Name;
                    ttsManager.initQueue(textAbk);
                }
                loadFragment(new M10());
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {  //en rightButton o ejercicio siguiente
            @Override
            public void onClick(View v) {
                // Jumps ahead: speaks this screen's exercise name and loads M11 immediately, the
                // fragment the countdown would load at its end.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textAbk = ejercicioName;
                    ttsManager.initQueue(textAbk);
                }
                loadFragment(new M11());
            }
        });

        ImageView continueButton = view.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {  //en continueButton o continuar
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textAbk = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textAbk);
                }
                // Restarts the gif and clears both flags, then starts a new timer for
                // timeRemaining; pressed before any tick has run, that value is still 0.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
// Iniciar el nuevo temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el temporizador está pausado
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador si está pausado
                            return;
                        }
                        // Actualizar la interfaz de usuario con el tiempo restante
                        textView.setText(String.valueOf(millisUntilFinished / 1000)); // Mostrar el tiempo restante en segundos
                        // Percentage left: with duration 20 the divisor is 200, so 5000 ms
                        // remaining gives 5000 / 200 = 25.
                        int progress = (int) (millisUntilFinished / (duration * 10)); // porcentaje restante
                        progressBar.setProgress(progress);

                        // Guardar el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }

                    // The resumed timer's end only loads M11, without the whistle, the spoken name
                    // or the progress reset of the first timer.
                    public void onFinish() {

                        loadFragment(new M11());
                    }
                }

                        .start();
            }
        });



        // Iniciar el temporizador con la duración recibida
        new CountDownTimer(durationMillis, 100) {

            // Tick handler of the countdown started when the view is created.
            public void onTick(long millisUntilFinished) {
                // Verificar si el temporizador está pausado
                if (isPaused || isCanceled) {
                    // The flags are checked only on a tick, so stopping lags a set flag by up to
                    // one tick.
                    cancel(); // Cancelar el temporizador si está pausado
                    return;
                }
                // Actualizar la interfaz de usuario con el tiempo restante
                textView.setText(String.valueOf(millisUntilFinished / 1000)); // Mostrar el tiempo restante en segundos

                // With duration 20 and about 20000 ms left, the first tick shows 20000 / 200 =
                // 100.
                int progress = (int) (millisUntilFinished / (duration * 10)); // porcentaje restante
                progressBar.setProgress(progress);

                // Guardar el tiempo restante
                timeRemaining = millisUntilFinished;
            }

            // Plays the whistle when "pito" is on, speaks ejercicioName when "voz" is on, resets
            // the bar to 0, then loads M11.
            public void onFinish() {
                // Reproducir sonido
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Voz

                if (sharedPref.getBoolean("voz", true)) {
                    String textAbk = ejercicioName;
                    ttsManager.initQueue(textAbk);
                }

                // Restablecer el progreso a 0
                progressBar.setProgress(0);

                // Cargar el fragmento del ejercicio

                loadFragment(new M11());
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        // Only the gif restarts; isPaused is untouched, so a countdown stopped by onPause waits
        // for continue.
        super.onStart();
        // Iniciar la animación cuando el fragmento se muestra
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación cuando el fragmento se detiene
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any time the fragment leaves the foreground, this flag makes the running timer cancel on
        // its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Cargar el fragmento
        FragmentTransaction transction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces the content of content_main with the given fragment and commits without a back
        // stack entry; getActivity() is called directly, so this needs the fragment attached.
        transction.replace(R.id.content_main, fragment);
        transction.commit();
    }

}
