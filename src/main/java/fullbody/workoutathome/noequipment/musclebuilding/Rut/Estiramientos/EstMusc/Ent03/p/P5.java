/*
 * Shows the countdown pause that comes before exercise 05 of the EstMusc03 routine, with that
 * exercise's name and GIF. When it ends, it whistles, announces the exercise and hands over to M5.
 * Pause, info, back, forward and onPause set the shared flags, and whichever timer is running
 * checks them each tick and cancels itself. The continue button resumes by starting a new timer
 * from timeRemaining. Voice prompts go through TTSManager only while the "voz" preference is true,
 * and the whistle plays only while "pito" is true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.EstMusc03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.w.M5;

public class P5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds from EstMusc03.timePause. It sets the total length and also divides the remaining
     * time when computing the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Stops a running timer at its next tick; continue sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through the back or forward button, so the old countdown stops on its
     * next tick.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick and read by continue. It is still 0 if continue is pressed
     * before the first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    /**
     * Holds EstMusc03.ejercicio04, the name spoken when the back button returns to M4.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once from EstMusc03 static fields during view creation.
        ejercicio0Name = EstMusc03.ejercicio04;
        ejercicioName = EstMusc03.ejercicio05;
        ejercicioDesc = EstMusc03.desc05;
        ejercicioGif = EstMusc03.gif05;
        ejercicioVideo = EstMusc03.video05;

        TextView textViewEjercicio = view.findViewById(R.id.titulo);

        textViewEjercicio.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // onStart and onStop later start and stop the animation of the GIF loaded here.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);

        // Tinte rojo
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Sets the icon height in pixels on its current layout params.
        params.height = 100;



        // Locals captured by the info listener and sent as Intent extras to DetailActCls.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener GIF y marcar pausa
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; coming back does not resume it
                // by itself.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });



        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not an integer string makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(EstMusc03.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the draining bar runs the other way.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For instance, a duration of 15 gives 15000 ms.
        long millisInFuture = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        // Pauses without leaving: the GIF stops, the timer cancels on its next tick, and
        // timeRemaining keeps the last value.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String swipeDown = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(swipeDown);
                }
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are set first, so the current timer stops on its next tick once the
                // screen has changed.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Back goes to M4 and announces the previous exercise.
                loadFragment(new M4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forward skips the pause and opens M5, announcing the exercise about to start.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes with a brand-new timer, since the cancelled one is not restarted; both flags are
        // cleared first so its ticks run.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long timeLeft = timeRemaining;

                // Its finish only opens M5, without the whistle or the spoken name that the main
                // timer's finish plays.
                new CountDownTimer(timeLeft, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Main countdown, started immediately with a 100 ms tick interval.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador si se pausa o se cancela
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualizar el texto con el tiempo restante

                    // With duration 15 and 12000 ms left: 12000 / 150 = 80. The value starts at
                    // 100 and moves toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress); // Actualizar la barra de progreso

                    timeRemaining = millisUntilFinished;
                }
            }

            // The whistle and the spoken name are each skipped when "pito" or "voz" is false; when
            // unset, both count as true.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0); // Asegurarse de que la barra de progreso llegue a cero
                loadFragment(new M5());
            }
        }.start(); // Iniciar el temporizador

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown waits for the continue button.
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
        // Marking the pause here stops the countdown while the fragment is not in the foreground.
        isPaused = true;
    }

    /**
     * Replaces whatever is in R.id.content_main through the host activity's support fragment
     * manager. It calls getActivity() directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
