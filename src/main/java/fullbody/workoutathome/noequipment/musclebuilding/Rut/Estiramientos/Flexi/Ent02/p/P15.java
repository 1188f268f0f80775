/*
 * Runs the timed preparation countdown for the fifteenth FlexEnt02 exercise, showing its title and
 * GIF and counting FlexEnt02.timePause seconds down before swapping in M15. The left button
 * returns to M14 and the right button jumps straight to M15. Two countdown timers, the button
 * handlers and the lifecycle callbacks coordinate through isPaused, isCanceled and timeRemaining:
 * a flag makes the active timer cancel itself, and the resume button restarts counting from the
 * stored remainder. Audio cues depend on the "voz" and "pito" preferences, which default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.FlexEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.w.M15;

public class P15 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds parsed from timePause. They set the starting milliseconds and also scale the
     * progress bar value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is the previous exercise's name, announced only when the user goes back.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * True after pause, info, navigation or onPause. Reset to false only by the resume button.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons, so the timer stops before this screen is
     * replaced.
     */
    private boolean isCanceled = false;
    /**
     * Most recent millisUntilFinished from a tick. It is 0 before any tick has run.
     */
    private long timeRemaining = 0;


    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Entry 14 feeds the back announcement, and entry 15 feeds the title, GIF and detail
        // extras.
        ejercicio0Name = FlexEnt02.ejercicio14;
        ejercicioName = FlexEnt02.ejercicio15;
        ejercicioDesc = FlexEnt02.desc15;
        ejercicioGif = FlexEnt02.gif15;
        ejercicioVideo = FlexEnt02.video15;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Local copies the info click listener captures and passes to DetailActCls as extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sized in raw pixels, since LayoutParams height is in px, and set before the first layout
        // pass.
        ejer15.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details also pauses the countdown. Returning leaves it paused until
                // resume is tapped.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent openDetail = new Intent(getContext(), DetailActCls.class);
                openDetail.putExtra("titulo", titu);
                openDetail.putExtra("desc", des);
                openDetail.putExtra("gif", g);
                openDetail.putExtra("video", v);
                startActivity(openDetail);
            }
        });
        TextView textPrep = view.findViewById(R.id.textPausa);
        textPrep.setText(R.string.preparate);


        // Para leer preferencias del usuario
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause cannot be parsed as an int.
        duration = Integer.parseInt(FlexEnt02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation flips the bar so it drains from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Para el control del texto a voz!
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, timePause "5" gives 5000 ms.
        long millisInFuture = duration * 1000;

        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only isPaused is raised, so isCanceled stays false and timeRemaining keeps the
                // last ticked value for resume.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Para el control del texto a voz!
                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);
                }
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Raising both flags stops the old timer on its next tick, so its onFinish does
                // not load another fragment after this navigation.
                isCanceled = true; // cancelar el CountDownTimer

                if (sharedPref.getBoolean("voz", true)) {
                    // Para el control del texto a voz!
                    String speak = ejercicio0Name;
                    // Backing out speaks exercise 14's name.
                    ttsManager.initQueue(speak);
                }
                M14 nextFragment = new M14();
                loadFragment(nextFragment);
            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // cancelar el CountDownTimer

                if (sharedPref.getBoolean("voz", true)) {
                    // Para el control del texto a voz!
                    String speak = ejercicioName;
                    ttsManager.initQueue(speak);
                }
                // Skipping ahead lands on M15, the same target the timers use when they finish.
                M15 nextFragment = new M15();
                loadFragment(nextFragment);
            }
        });


        ImageView btnReanudar = view.findViewById(R.id.continuar);
        btnReanudar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    // Para el control del texto a voz!
                    String speak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speak);
                }
                // A fresh timer is needed, because the previous one cancelled itself when it saw
                // the flags.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // resetear la variable isCanceled

                // A pause at 3200 ms, for instance, resumes with a countdown of about 3200 ms.
                long remainingTime = timeRemaining; // Guardar el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Actualizar el progreso de la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel(); // Cancelar el CountDownTimer
                        }
                    }

                    @Override public void onFinish() {
                        // This finish jumps directly to M15, without the whistle or name
                        // announcement the first timer plays.
                        M15 nextFragment = new M15();
                        loadFragment(nextFragment);
                    }
                };
                countDownTimer.start(); // Iniciar la cuenta regresiva desde el tiempo restante
            }
        });



        // Initial countdown over the full duration, ticking every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                // Truncated to whole seconds, so 4999 ms shows 4.
                long seconds = millisUntilFinished / 1000;
                textView.setText(String.valueOf(seconds));

                // Actualizar el progreso de la barra de progreso
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    // Self-cancels once any flag is raised. Resuming builds a new timer rather
                    // than restarting this one.
                    cancel(); // Cancelar el CountDownTimer
                }
            }

            @Override public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Para el control del texto a voz!
                    String speak2 = ejercicioName;
                    ttsManager.initQueue(speak2);
                }
                // Clears any leftover value from the last tick. With duration 2, a tick at 90 ms
                // gives 90 / 20 = 4.
                progressBar.setProgress(0);
                M15 nextFragment = new M15();
                loadFragment(nextFragment); // Navegar al siguiente fragment

            }
        }.start();

        return view;
    }

    // Iniciar y detener el GIF según la visibilidad de la pantalla
    @Override public void onStart() {
        super.onStart();
        // Restarts only the animation. The countdown needs the resume button.
        gifImageView.startAnimation();
    }

    @Override public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Backgrounding the screen pauses the countdown like the pause button.
        isPaused = true;
    }

    // Método para cargar el siguiente fragmento
    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into content_main of the host activity. commit() queues the
        // change instead of running it synchronously.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
            .beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
