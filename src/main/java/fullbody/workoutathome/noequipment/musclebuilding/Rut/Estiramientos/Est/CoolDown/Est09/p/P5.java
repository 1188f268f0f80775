/*
 * Runs a timed rest screen between two cool-down exercises. onCreateView reads slot 04's name and
 * slot 05's name, description, GIF and video from static fields of CoolEnt09, fills the shared
 * pause layout, and starts a countdown that ends by showing M5. The pause, continuar and arrow
 * buttons and onPause control the countdown through the isPaused and isCanceled flags and
 * timeRemaining. A set flag makes the live timer cancel itself on its next tick, and continuar
 * starts a new timer from the stored remainder. The "voz" and "pito" preferences, both true when
 * unset, gate the spoken cues and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.CoolEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.fragments.CoolDownExercise04Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.w.M5;

/**
 * Rest screen shown before the exercise stored in CoolEnt09 slot 05. It counts down
 * CoolEnt09.timePause seconds, then replaces itself with M5; the arrows go back to CoolDownExercise04Fragment or ahead to
 * M5.
 */
public class P5 extends Fragment {

    /**
     * Default preferences. "voz" gates each TTS call and "pito" gates the end whistle, and both
     * default to true.
     */
    private SharedPreferences sharedPref;

    /**
     * Initialised in onCreateView before any listener can queue speech.
     */
    private TTSManager ttsManager = null;
    /**
     * ejercicioName through ejercicioVideo hold slot 05's data, copied once when the view is
     * built.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Slot 04's name, spoken when the left arrow returns to that exercise.
     */
    String ejercicio0Name;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Whole seconds of rest from CoolEnt09.timePause, reused as the progress divisor.
     */
    private int duration;
    /**
     * Cleared only by continuar. Any timer that sees it set on a tick cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so the countdown cannot reach onFinish after an arrow has already
     * switched screens.
     */
    private boolean isCanceled = false;
    /**
     * Updated only on live ticks, so after a pause it holds the last shown time, which continuar
     * resumes from.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante del temporizador

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 04 is the exercise before this rest and slot 05 the one after it. These CoolEnt09
        // fields must already be set.
        ejercicio0Name = CoolEnt09.ejercicio04;
        ejercicioName = CoolEnt09.ejercicio05;
        ejercicioDesc = CoolEnt09.desc05;
        ejercicioGif = CoolEnt09.gif05;
        ejercicioVideo = CoolEnt09.video05;

        TextView txt_titulo = fragmentView.findViewById(R.id.titulo);
        txt_titulo.setText(ejercicioName);

        gifImageView = fragmentView.findViewById(R.id.gifImageView);
        // Glide loads gif05 into the view. The buttons and the lifecycle methods start and stop
        // the animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imagenDemostracion = fragmentView.findViewById(R.id.ejer5);
        imagenDemostracion.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints only the icon's opaque pixels in the dark red color.
        imagenDemostracion.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imagenDemostracion.getLayoutParams();
        // Pixels, set on the params object before the view's first layout pass reads them.
        layoutParams.height = 100;

        // Captured by the info listener below, so the intent carries the values read at creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;


        LinearLayout titulo = fragmentView.findViewById(R.id.info);
        // Pauses the countdown and opens DetailActCls with the four extras. After returning, the
        // timer stays stopped until continuar is tapped, because nothing else clears isPaused.
        titulo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = fragmentView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //shared preference
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must parse as an integer above zero. Other text throws NumberFormatException,
        // and duration * 10 divides each tick's remaining time.
        duration = Integer.parseInt(CoolEnt09.timePause);
        progressBar = fragmentView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Establecer el inicio de la barra en la parte inferior
        textView = fragmentView.findViewById(R.id.timer);

        //speack audio
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total time
        long totalTimeInMillis = duration * 1000;

        ImageView pausa = fragmentView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Freezes the GIF and flags the pause. The running timer stops at its next tick,
                // and timeRemaining keeps the value shown last.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msj = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msj);
                }
            }
        });

        ImageView left = fragmentView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set so the current timer cancels itself rather than later loading
                // M5 over the previous exercise. The spoken name is slot 04's.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msj = ejercicio0Name;
                    ttsManager.initQueue(msj);
                }
                Fragment newFragment = new CoolDownExercise04Fragment();
                loadFragment(newFragment);
            }
        });

        ImageView right = fragmentView.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the rest early, announcing slot 05's name and loading M5.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msj = ejercicioName;
                    ttsManager.initQueue(msj);
                }
                Fragment newFragment = new M5();
                loadFragment(newFragment);
            }
        });

        ImageView continuar = fragmentView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resumption needs a new timer instance, since the previous one cancelled itself
                // on the pause.
                if (sharedPref.getBoolean("voz", true)) {
                    String msj = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msj);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continúa desde el tiempo restante
                long remainingTimeInMillis = timeRemaining;
                // Continúa desde el tiempo restante
                new CountDownTimer(remainingTimeInMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza la cuenta regresiva y la barra de progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of rest left. With duration 20 and 5000 ms left,
                            // 5000 / (20 * 10) = 25, and 20000 / 200 = 100 at the start.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Almacena el tiempo restante actualizado
                        } else {
                            // El temporizador ha sido pausado o cancelado, detener la cuenta regresiva
                            cancel(); // Cancelar el onTick y onFinish de esta instancia
                        }
                    }

                    public void onFinish() {
                        Fragment newFragment = new M5();
                        loadFragment(newFragment);
                    }
                }.start();

            }
        });
        // Started from onCreateView, so counting begins as soon as the view is built, before
        // onStart.
        new CountDownTimer(totalTimeInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Actualiza la cuenta regresiva y la barra de progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The same scaling as above. The seconds text truncates, so 19999 ms reads 19.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Almacena el tiempo restante actualizado
                } else {
                    // El temporizador ha sido pausado o cancelado, detener la cuenta regresiva
                    cancel(); // Cancelar el onTick y onFinish de esta instancia
                }
            }

            // Reached only when no flag cancelled this timer. It queues the whistle and slot 05's
            // name, resets the bar and loads M5.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String msj = ejercicioName;
                    ttsManager.initQueue(msj);
                }

                progressBar.setProgress(0); // Para asegurar que la barra de progreso se restablezca por completo

                Fragment newFragment = new M5();
                loadFragment(newFragment);

            }
        }.start();

        return fragmentView;
    }

    // Agrega los siguientes métodos para controlar el ciclo de vida del fragmento
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment is shown again. The countdown still waits for
        // continuar.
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
        // Flags the pause so the live countdown stops at its next tick while the screen is hidden.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity without a back-stack
     * entry. getActivity() must be non-null, so the fragment must still be attached when this
     * runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
