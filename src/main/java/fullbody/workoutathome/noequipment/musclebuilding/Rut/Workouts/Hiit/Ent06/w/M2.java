/*
 * Runs the timed interval for the second exercise, named along with the third from static fields
 * of Hiit06Act. timeSerie seconds count down on an upside-down bar and a seconds label. Pause,
 * resume and leaving work only through the isPaused and isCanceled flags, which each 100 ms tick
 * checks before the timer cancels itself; timeRemaining lets continue restart from the last tick.
 * The left button loads P2, the fragment M1 hands off to when it finishes, and speaks the current
 * name. The right button and the end of the countdown load P3 and speak the next name.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.Hiit06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.p.P3;

public class M2 extends Fragment {
    /**
     * Interval length in seconds from Hiit06Act.timeSerie, also used as the progress scale.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause; the running timer cancels
     * itself on the next tick that sees it.
     */
    private boolean isPaused = false;
    /**
     * Set when the left or right button leaves this screen; the continue button clears it along
     * with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last ticked milliseconds, used as the length of the timer the continue button starts; it
     * stays 0 before the first tick.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;

    String ejercicio, desc, gif, ejercicioNext;
    String video;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar el layout
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // Obtener los datos del ejercicio

        ejercicio = Hiit06Act.ejercicio02;
        desc = Hiit06Act.desc02;
        gif = Hiit06Act.gif02;
        video = Hiit06Act.video02;
        // Next exercise name, spoken when this interval ends or the right button is pressed.
        ejercicioNext = Hiit06Act.ejercicio03;

        // Configurar vistas
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Snapshots captured by the info listener and passed to DetailActCls as the titulo, desc,
        // gif and video extras.
        final String titulo = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String vid2 = video;

        ImageView imagen = view.findViewById(R.id.ejer2);
        // Marks slot ejer2 with the ic_tool_8 icon and sets its height to 100 pixels before the
        // first layout pass.
        imagen.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Opening details also pauses the countdown, which resumes only through the
                // continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", vid2);
                startActivity(intent);
            }
        });

        // Obtener las preferencias de sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración del temporizador
        duration = Integer.parseInt(Hiit06Act.timeSerie);

        // Configurar botones
        ImageView btnStart = view.findViewById(R.id.continuar);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Iniciar un nuevo temporizador con el tiempo restante
                long millisInFuture = timeRemaining;
                // A new timer for timeRemaining ms replaces the one that cancelled itself.
                // Example: 9,700 ms left gives a 9,700 ms timer whose bar starts from the matching
                // percent of the full duration.
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        // Actualizar la barra de progreso y el temporizador
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // duration*10 is one hundredth of the full length in ms, so this is the
                        // percent left. Example: duration 40 gives a divisor of 400; 40,000 ms
                        // left shows 100 and 10,000 ms shows 25.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech is on by default; only voz set to false silences it.
                if (sharedPref.getBoolean("voz", true)) {
                    // Anunciar la reanudación por voz
                    final String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);

                }
            }
        });

        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    // Anunciar la pausa por voz
                    final String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);

                }

                isPaused = true;
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true; // cancelar el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    // Anunciar la pausa y el ejercicio actual
                    String message = getResources().getString(R.string.pausa);
                    // Going back speaks the pausa text followed by this exercise's own name, then
                    // loads P2.
                    String valor = ejercicio;
                    ttsManager.initQueue(message + valor);

                }

                Fragment fragment = new P2();
                loadFragment(fragment);


            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Setting both flags first makes the running timer cancel at its next tick before
                // P3 replaces this fragment.
                isCanceled = true; // cancelar el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    // Anunciar la pausa y el siguiente ejercicio
                    String message = getResources().getString(R.string.pausa);
                    String valor = ejercicioNext;
                    // The next name is appended directly after the pausa text, with no separator
                    // added.
                    ttsManager.initQueue(message + valor);

                }

                Fragment fragment = new P3();
                loadFragment(fragment);


            }
        });

        // Configurar la barra de progreso y el temporizador
        progressBar = view.findViewById(R.id.progressBar);
        // Upside down, so the bar drains in the opposite direction as progress falls.
        progressBar.setRotation(180); // Rotar la barra de progreso
        textView = view.findViewById(R.id.timer);

        // Inicializar TTS
        ttsManager = new TTSManager();
        // Built after the listeners are attached; they reach it only on click, when it already
        // exists.
        ttsManager.init(getContext());

        // Iniciar el temporizador
        long millisInFuture = duration * 1000;
        // First countdown of duration seconds, ticking every 100 ms, started as soon as the view
        // is created.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                // Actualizar la barra de progreso y el temporizador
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


    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación del GIF
        gifImageView.stopAnimation();
        // Pausing the fragment stops the timer at its next tick; no lifecycle method here clears
        // the flag.
        isPaused = true;
    }


    /**
     * Reached when a countdown runs out. It zeroes the bar, whistles if pito is on and speaks
     * pausa plus the next name if voz is on. It then loads P3, the same target as the right
     * button.
     */
    private void onCountdownFinish() {
        // Poner la barra de progreso a cero
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el silbato
            SoundPool.playWhistle(getContext());
        }


        if (sharedPref.getBoolean("voz", true)) {
            // Anunciar la pausa y el siguiente ejercicio
            String message = getResources().getString(R.string.pausa);
            String valor = ejercicioNext;
            ttsManager.initQueue(message + valor);

        }

        Fragment fragment = new P3();
        loadFragment(fragment);


    }

    /**
     * Puts the given fragment into content_main without a back-stack entry, so back does not
     * return to this exercise. It needs an attached fragment so that getActivity() is non-null.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
