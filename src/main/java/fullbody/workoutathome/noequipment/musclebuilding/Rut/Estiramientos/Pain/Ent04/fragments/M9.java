/*
 * Runs the ninth timed exercise step of the PainEnt04 routine. It shows the exercise's title and
 * image, counts down PainEnt04.timeSerie seconds on a label and a rotated progress bar, and hands
 * over to P10 when the time ends. The timer ticks, the pause, resume, info and arrow buttons, and
 * onPause all share the isPaused and isCanceled flags and timeRemaining. A tick cancels its own
 * timer as soon as either flag is set, and resume starts a new timer from the last saved remaining
 * time. The "voz" preference gates spoken prompts and "pito" gates the whistle. Replacing the
 * fragment in R.id.content_main moves to P9 going back and P10 going forward.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.fragments;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.PainEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.p.P9;

public class M9 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds for this step. Multiplied by 1000, it is the timer length in ms; multiplied by 10,
     * it is the divisor that turns remaining ms into a 0–100 value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info and onPause, and lowered only by the resume button.
     */
    private boolean isPaused = false; // Variable global para controlar la pausa
    /**
     * Raised only by the two arrows before leaving, and lowered by resume. While either flag is
     * up, each tick cancels its timer.
     */
    private boolean isCanceled = false;

    /**
     * Updated only on ticks that run unpaused, so it is 0 until the first one. Resume hands this
     * value to a new timer.
     */
    private long timeRemaining = 0; // Tiempo restante al pausar

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Current-step data comes from the 09 static fields of PainEnt04, and the forward prompt
        // names exercise 10.
        ejercicio = PainEnt04.ejercicio09;
        desc = PainEnt04.desc09;
        gif = PainEnt04.gif09;
        video = PainEnt04.video09;

        ejercicioNext = PainEnt04.ejercicio10;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies captured by the info click listener and passed to DetailActCls.
        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer9.getLayoutParams();
        // This value is in pixels.
        layoutParams.height = 100;

        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Freezes the countdown while the detail screen is in front. Only the resume
                // button restarts it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);


                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });

        // Preferences read here: "voz" for voice and "pito" for the whistle, each treated as on
        // when missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Fails with NumberFormatException for non-numeric text. It has to be positive, because
        // the progress formula divides by duration * 10.
        duration = Integer.parseInt(PainEnt04.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Porcentaje restante (0-100)
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // From the line above: with duration 20 the divisor is 200, so 10000
                            // ms left gives 50 and 200 ms left gives 1.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // Pause or exit takes hold at the next 100 ms tick, when this check
                            // runs.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // The running timer sees this flag on its next tick and stops itself.
                isPaused = true; // Pausar el temporizador

            }
        });

        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador
                // With both flags raised, later ticks cancel the timer instead of touching this
                // fragment's views.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Back navigation speaks the pausa text followed by this step's exercise name.
                    String text = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(text);
                }
                // Reemplazar el fragmento actual con el nuevo
                loadFragment(new P9() );
            }
        });

        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Forward navigation speaks the next exercise's name.
                    String text = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                // Reemplazar el fragmento actual con el nuevo
                loadFragment(new P10() );
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation flips the remaining-time bar so it drains toward the other end.
        progressBar.setRotation(180);

        // Both views must exist before the initial timer starts, because each tick updates them.
        textView = view.findViewById(R.id.timer);

        // Every prompt path calls initQueue on this manager, and it is set up before any of those
        // paths can run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // The countdown starts during view creation, for duration seconds at 100 ms ticks. The
        // label shows integer seconds, so 19999 ms reads 19.
        new CountDownTimer(duration*1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Porcentaje restante (0-100)
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Time running out follows the right-arrow path, with a whistle added.
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A paused timer is not restarted here; only the animation resumes.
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
        // Going off screen pauses the count, and only the resume button continues it.
        isPaused = true; // Pausar el temporizador
    }


    /**
     * Clears the bar, whistles if "pito" is on, and speaks the next exercise if "voz" is on. It
     * then loads P10.
     */
    private void onCountdownFinish() {
        // Establecer la barra de progreso en cero
        progressBar.setProgress(0);

        // Reproducir sonido de pitido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Anunciar el siguiente ejercicio
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }
        // Reemplazar el fragmento actual con el nuevo
        loadFragment(new P10() );

    }

    /**
     * Replaces the content of R.id.content_main without using the back stack. It needs a non-null
     * getActivity(), meaning the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
