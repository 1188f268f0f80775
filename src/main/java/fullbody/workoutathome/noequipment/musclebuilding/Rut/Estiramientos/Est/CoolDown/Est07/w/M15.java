/*
 * Runs the last timed step of a cool-down routine. It shows the fifteenth exercise's title and GIF
 * from CoolEnt07 and counts down CoolEnt07.timeSerie seconds on a label and a rotated progress
 * bar. When the countdown ends it shows and speaks an end message, then replaces itself with
 * MFinal. Pausing uses the isPaused and isCanceled flags, which make a running timer cancel itself
 * on its next tick, and timeRemaining, from which the continue button starts a new timer. Only
 * backward navigation is offered, to P15, and it goes through loadFragment like the finish path.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.w;

import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.exercise.MFinal;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.CoolEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.p.P15;

public class M15 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Step length in seconds from CoolEnt07.timeSerie, used for the first timer and as the
     * progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Checked on every tick, and when true the timer cancels itself. The continue button is the
     * only place that clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left button, so a timer still running after this fragment is replaced stops
     * on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which becomes the length of the timer started
     * by continue. It is 0 before any tick.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        //Asignar texto
        ejercicio = CoolEnt07.ejercicio15;
        desc = CoolEnt07.desc15;
        gif = CoolEnt07.gif15;
        video = CoolEnt07.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        //Ejercicio GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //Info ejercicio
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView imageView = view.findViewById(R.id.ejer15);
        // Fixed icon on R.id.ejer15 with its height set to 100 pixels through its current layout
        // params object.
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Obtén los parámetros de diseño de ImageView
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Establece la altura en 100
        layoutParams.height = 100;

        LinearLayout linda = view.findViewById(R.id.info);
        // The info tap pauses the countdown and GIF before opening DetailActCls, and continue must
        // be pressed afterwards.
        linda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Abrir el detalle del ejercicio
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


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException is thrown if timeSerie is not an integer string.
        duration = Integer.parseInt(CoolEnt07.timeSerie);
        ImageView imageViewforward = view.findViewById(R.id.continuar);
        imageViewforward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Idéntico a al timer
                long tiempoTranscurrido = timeRemaining;
                // Builds a new timer for the saved remainder because the paused one cancelled
                // itself. Its tick body is the same as the first timer's.
                new CountDownTimer(tiempoTranscurrido, 100) { // 10 verificaciones por segundo
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancela el temporizador si está en pausa o cancelado.
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();


                //--------------  Voz continuar
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken unless "voz" is stored as false, since the default is true.
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

            }
        });

        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                //--------------  Voz pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String pausar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausar);
                }

                // Set after the GIF stops and the cue is queued. The timer then cancels on its
                // next tick and timeRemaining keeps the resume point.
                isPaused = true;

            }
        });

        // Botón de navegación hacia la izquierda
        ImageView imageViewleft = view.findViewById(R.id.left);
        imageViewleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping back cancels the running timer, announces this step's title and shows
                // P15.
                isPaused = true;
                isCanceled = true;

                //--------------  Voz ejer descanso
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String mas = ejercicio;
                    // Concatenated without a separator, so spacing must come from the
                    // R.string.pausa text.
                    String todjunt = pausa+mas;
                    ttsManager.initQueue(todjunt);
                }

                // Crear una instancia del nuevo fragmento
                Fragment newFragment = new P15();
                loadFragment(newFragment);
            }
        });

        // Botón de navegación hacia la derecha
        ImageView imageViewUp = view.findViewById(R.id.right);
        // As the last step, it has no forward button. The view is removed from layout, and
        // finishing the countdown is the only way to MFinal.
        imageViewUp.setVisibility(View.GONE);

        // The 180-degree turn makes the bar empty from the opposite end as the value falls.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotar la barra de progreso 180 grados
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializa TTSManager y pasa el contexto
        ttsManager = new TTSManager();
        // Ready before any click can arrive, because listeners fire only after onCreateView
        // returns.
        ttsManager.init(getContext());
        // For example, a timeSerie of "20" gives 20 * 1000 = 20000 ms.
        long totalTimeInMillis = duration * 1000; // Convertir segundos a milisegundos

        // Crea un temporizador con la duración total y verifica cada 100ms.
        new CountDownTimer(totalTimeInMillis, 100) { // 10 verificaciones por segundo
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division yields whole seconds, so 4800 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 20, 10000 ms left gives 10000 / 200 = 50, and 20000 gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Actualizar el UI
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;


                } else {
                    // The cancelled timer never restarts, and continue creates a replacement.
                    cancel(); // Cancela el temporizador si está en pausa o cancelado.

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
        super.onStart();
        // GIF plays only between onStart and onStop or onPause.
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
        // Backgrounding pauses the countdown, and only continue resumes it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Unlike the earlier steps, the finish path also shows R.string.end in the timer label and
        // stops the GIF before leaving.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        //Play sonido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        //Play time end Audio voz
        if (sharedPref.getBoolean("voz", true)) {
            // The same end text shown in the label is queued for speech when "voz" is on.
            final String finallyy = getResources().getString(R.string.end);
            ttsManager.initQueue(finallyy);
        }

        // Crear una instancia del nuevo fragmento
        Fragment newFragment = new MFinal();
        // Loads MFinal in place of this step, ending the sequence.
        loadFragment(newFragment);
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in R.id.content_main and requires an attached fragment so that
        // getActivity() is non-null.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
