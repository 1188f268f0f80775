/*
 * Runs the rest countdown shown before exercise 08 of Dia13. It reads that exercise's name,
 * description, GIF and video, and the pause length, from static fields of Dia13, then animates the
 * GIF and counts down with a 100 ms tick. The timers and the button handlers share isPaused,
 * isCanceled and timeRemaining. Pause, info and the arrows set the flags, so a running timer
 * cancels itself on its next tick, and continuar starts a fresh timer from the last remembered
 * remainder. The countdown ending or the right arrow swaps in M8, and the left arrow swaps in M7;
 * voice and whistle cues follow the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.w.M8;

public class P8 extends Fragment {
    /**
     * Pause length in seconds, parsed from Dia13.timePause; it is also the base of the progress
     * percentage.
     */
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    private ProgressBar progressBar;

    private SharedPreferences sharedPref;

    /**
     * Raised by pause, info and onPause; every tick checks it and cancels its timer when it is
     * true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so a timer still ticking stops before it can touch views of a
     * replaced fragment; continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar restarts from here, and it stays 0
     * until the first tick runs.
     */
    private long timeRemaining = 0;

    String ejercicioGif, ejercicioVideo, ejercicioName, ejercicio0Name, ejercicioDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the preceding exercise, spoken when the left arrow is tapped.
        ejercicio0Name = Dia13.ejercicio07;

        ejercicioName = Dia13.ejercicio08;
        ejercicioDesc = Dia13.desc08;
        ejercicioGif = Dia13.gif08;
        ejercicioVideo = Dia13.video08;

        TextView nombreEjer = view.findViewById(R.id.titulo);
        nombreEjer.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF; the animation is started in onStart and by continuar.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imglist = view.findViewById(R.id.ejer8);
        imglist.setImageResource(R.drawable.ic_ejercicios);

        imglist.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imglist.getLayoutParams();
        // Sets the height on the existing params object to 100, a value in pixels rather than dp.
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Local copies that the info listener below captures for the detail screen.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View source) {
                // Freezes GIF and countdown before the detail activity opens; only continuar
                // resumes them.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls receives the exercise under the extra keys "titulo", "desc", "gif"
                // and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView descanso = view.findViewById(R.id.textPausa);
        descanso.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener el tiempo del temporizador
        String timerDuration = Dia13.timePause;
        // Throws NumberFormatException if timePause is not an integer string, aborting view
        // creation; "30" gives duration 30 and a 30000 ms countdown.
        duration = Integer.parseInt(timerDuration); // convertir la cadena a un número entero

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite side as progress falls toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        //=========== VOZ ==================
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Calcular el tiempo total del temporizador
        long totalTime = duration * 1000;

        //pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View source) {
                gifImageView.stopAnimation();
                isPaused = true;

                // getBoolean defaults to true, so voice cues play unless "voz" was saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
            }
        });
        //izquierda
        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View source) {
                // Both flags stop the running timer on its next tick before the fragment is
                // replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicio0Name;
                    ttsManager.initQueue(ejer);
                }
                // Leaves for M7 without waiting for the countdown.
                loadFragment(new M7());
            }
        });
        //derecha
        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View source) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                // Skips the remaining rest and goes to M8, where the countdown would also end.
                loadFragment(new M8());
            }
        });
        //continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View source) {

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }

                // A new timer is built instead of restarting the cancelled one; paused at 12400 ms
                // left, it runs 12.4 s more and first shows 12.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo temporizador con el tiempo restante
                long continueTime = timeRemaining;
                CountDownTimer timer = new CountDownTimer(continueTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular la cantidad de progreso completado
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress is ms left divided by duration*10, which is the percent
                            // left: duration 30 with 15000 ms left gives 15000/300 = 50.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // The resumed countdown ends straight in M8, with no whistle or voice.
                        loadFragment(new M8());
                    }
                };
                // Iniciar el nuevo temporizador
                timer.start();

            }
        });

        //============count Down Timer=====================
        CountDownTimer timer = new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 14999 ms shows 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular la cantidad de progreso completado
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Saved on each unpaused tick so continuar can resume from this point.
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }
            // Plays the whistle if "pito" is on, speaks the exercise name if "voz" is on, empties
            // the bar and then moves to M8.
            public void onFinish() {
                // Reproducir el sonido de silbato
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }

                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };
        // Iniciar el temporizador
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // gif start
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // gif stop
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the animation when the fragment is paused
        gifImageView.stopAnimation();
        // Only raises isPaused; nothing clears it on return, so the countdown stays frozen until
        // continuar is tapped.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached, since getActivity supplies the fragment manager; commit
        // schedules the replacement of content_main rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
