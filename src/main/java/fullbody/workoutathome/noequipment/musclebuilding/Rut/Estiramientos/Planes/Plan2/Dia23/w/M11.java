/*
 * Runs the timed screen for the Dia23 entry numbered 11. onCreateView reads its strings from
 * Dia23, sets up the title, animation, buttons, voice helper and a countdown of Dia23.timeSerie
 * seconds. Pause, info and onPause set isPaused, which each tick checks before it cancels itself.
 * Resume starts a new timer from timeRemaining. When the countdown ends, or the right arrow is
 * pressed, P12 replaces this fragment; the left arrow loads P11. The whistle and spoken prompts
 * depend on preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.p.P12;

public class M11 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Seconds from Dia23.timeSerie; it sets the first timer's length and scales every progress
     * value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Read once from Dia23's 11-suffixed fields; ejercicioNext comes from the 12 entry and is only
     * spoken, never shown.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    /**
     * A request to stop: each timer reads it on its own tick, so the stop takes effect up to 100
     * ms later.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows before navigating, so a timer still pending cannot act once this
     * fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each tick that runs, so after a pause it holds the time the resume button
     * restarts from.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia23.ejercicio11;
        desc = Dia23.desc11;
        gif = Dia23.gif11;
        video = Dia23.video11;
        ejercicioNext = Dia23.ejercicio12;

        // Configuración del título
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Configuración del GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // The animation that onStart, onStop, onPause and the buttons start and stop.
        Glide.with(this).load(gif).into(gifImageView);
        // These final locals keep the values as read here for the anonymous info listener.
        final String titulo1 = ejercicio;
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;

        // Configuración del ImageView para mostrar información
        ImageView ejer = view.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // A pixel value, not dp, set before layout so no extra layout request is needed.
        ejer.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la animación
                gifImageView.stopAnimation();
                // Pausing here keeps time from running down while the detail screen covers this
                // one.
                isPaused = true;

                // Abrir la nueva actividad con los detalles del ejercicio
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        // Configuración del SharedPreferences y duración del ejercicio
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as an integer above zero; zero would make duration * 10 zero and divide by
        // zero on the first tick.
        duration = Integer.parseInt(Dia23.timeSerie); // Duración básica
        // Configuración del ImageView de inicio de animación
        ImageView An = view.findViewById(R.id.continuar);
        An.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                // Clearing both flags first keeps the new timer's first tick from cancelling it.
                isPaused = false;
                isCanceled = false;


                // Reanudar desde el tiempo restante
                long millis = timeRemaining;

                // A new instance each time; the old one has already cancelled itself through the
                // flags.
                new CountDownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // The only place the timer stops, so pausing relies on it.
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador
                            return; // Salir si está pausado o cancelado
                        }
                        // Seconds shown truncated: 2999 ms left gives 2.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // With duration 45 the divisor is 450; 45000 ms gives 100 and 22500 gives
                        // 50, so the bar shows percent remaining.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Reached only when no tick saw a flag set.
                        onCountdownFinish();
                    }
                }.start();

                // Aviso por voz
                Boolean noti = sharedPref.getBoolean("voz", true);
                // "voz" defaults to true when never saved.
                if (noti) {
                    final String text1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text1);
                }


            }
        });

        // Configuración del ImageView de detener animación
        ImageView Nan = view.findViewById(R.id.pausa);
        Nan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Aviso por voz
                Boolean noti = sharedPref.getBoolean("voz", true);
                if (noti) {
                    final String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // The GIF stops here, while the countdown stops only when its next tick reads this
                // flag.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Boolean noti = sharedPref.getBoolean("voz", true);
                if (noti) {
                    final String text1 = getResources().getString(R.string.pausa);
                    final String text2 = ejercicio;
                    ttsManager.initQueue(text1 + text2);
                }
                // P11 carries this entry's number; the prompt names the current title.
                P11 exercisePauseFragment = new P11();
                loadFragment(exercisePauseFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Boolean noti = sharedPref.getBoolean("voz", true);
                if (noti) {
                    final String text1 = getResources().getString(R.string.pausa);
                    final String text2 = ejercicioNext;
                    ttsManager.initQueue(text1 + text2);
                }

                // The next pause fragment, the same one the countdown's end loads.
                P12 exercisePauseFragment = new P12();
                loadFragment(exercisePauseFragment);
            }
        });

        // Configuración del ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar shrinks toward the other side as the value drops.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        // Configuración de TTSManager


        ttsManager = new TTSManager();
        // Set up while the view is being built, before any listener can reach ttsManager.
        ttsManager.init(getContext());

        // Inicialización del temporizador
        long millis = duration * 1000; // Duración en milisegundos

        // Needs textView and progressBar, which are assigned just above.
        new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador
                    return; // Salir si está pausado o cancelado
                }

                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    /**
     * The timer is not restarted here; only the animation is.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación cuando el fragmento está visible para el usuario
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    /**
     * The next tick cancels the timer, and the value from the last tick that ran stays in
     * timeRemaining for a later resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    // Métodos para el temporizador y lógica de la interfaz
    private void onCountdownFinish() {
        // The last tick usually leaves a small non-zero value, so this sets the bar to empty.
        progressBar.setProgress(0);
        // "pito" defaults to true and gates only the whistle.
        Boolean noti1 = sharedPref.getBoolean("pito", true);
        if (noti1) {
            SoundPool.playWhistle(getContext());
        }
        Boolean noti = sharedPref.getBoolean("voz", true);
            if (noti) {
                final String text1 = getResources().getString(R.string.pausa);
                final String text2 = ejercicioNext;
                ttsManager.initQueue(text1 + text2);
                    }
        // Moves forward to P12 after any whistle and prompt.
        P12 exercisePauseFragment = new P12();
        loadFragment(exercisePauseFragment);
    }

    // Carga del fragmento de pausa
    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment; getActivity() returns null once it is detached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // Schedules the swap in content_main rather than running it at once.
        transaction.commit();
    }
}
