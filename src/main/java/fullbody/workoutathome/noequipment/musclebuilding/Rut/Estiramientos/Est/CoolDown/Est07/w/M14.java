/*
 * Runs one timed step of a cool-down routine. It shows the fourteenth exercise's title and GIF
 * from static fields of CoolEnt07, counts down CoolEnt07.timeSerie seconds on a label and a
 * rotated progress bar, and then replaces itself with P15. Each timer checks the isPaused and
 * isCanceled flags on every tick and cancels itself when either is set, storing the remaining
 * milliseconds in timeRemaining while it runs. The continue button starts a new timer from that
 * value. Voice cues from TTSManager and a whistle from SoundPool are gated by the "voz" and "pito"
 * preferences, and all navigation goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.p.P15;

public class M14 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per step from CoolEnt07.timeSerie. It sizes the first timer and scales the progress
     * value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Any set value makes the active timer cancel on its next tick. Only the continue button
     * resets it to false.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so a timer left running after navigation stops on
     * its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds stored by the last unpaused tick, used as the new timer's length on
     * continue. It is 0 before the first tick.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        //Asignar texto
        ejercicio = CoolEnt07.ejercicio14;
        desc = CoolEnt07.desc14;
        gif = CoolEnt07.gif14;
        video = CoolEnt07.video14;
        // Next step's title, used in the cue spoken on moving right and on finishing.
        ejercicioNext =CoolEnt07.ejercicio15;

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
        ImageView imageView = view.findViewById(R.id.ejer14);
        // Sets a fixed icon on R.id.ejer14 and a 100-pixel height by changing its current layout
        // params object in place.
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Obtén los parámetros de diseño de ImageView
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Establece la altura en 100
        layoutParams.height = 100;

        LinearLayout linda = view.findViewById(R.id.info);
        // Tapping the info area stops the GIF, pauses the timer and opens DetailActCls. The
        // countdown stays paused until continue is pressed.
        linda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Abrir el detalle del ejercicio
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Extra keys "titulo", "desc", "gif" and "video" carry this step's data to the
                // detail screen.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException when timeSerie is not a plain integer.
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
                // A fresh timer is needed because the paused one cancelled itself. It runs for the
                // saved timeRemaining with the same tick logic as the first timer.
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
                    // With no stored "voz" value the default true applies, so the cue is spoken.
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

            }
        });

        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and speaks before flagging the pause. The timer then cancels on
                // its next tick, keeping its last remainder in timeRemaining.
                gifImageView.stopAnimation();
                //--------------  Voz pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String pausar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausar);
                }

                isPaused = true;

            }
        });

        // Botón de navegación hacia la izquierda
        ImageView imageViewleft = view.findViewById(R.id.left);
        imageViewleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping back stops this step's timer, announces the current title and shows
                // P14.
                isPaused = true;
                isCanceled = true;

                //--------------  Voz ejer descanso
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String mas = ejercicio;
                    // The R.string.pausa text and the title are concatenated directly, so any
                    // space between them must be in the resource.
                    String todjunt = pausa+mas;
                    ttsManager.initQueue(todjunt);
                }

                // Crear una instancia del nuevo fragmento
                Fragment newFragment = new P14();
                loadFragment(newFragment);
            }
        });

        // Botón de navegación hacia la derecha
        ImageView imageViewUp = view.findViewById(R.id.right);
        imageViewUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping forward mirrors the end-of-countdown path to P15, but it cancels the
                // running timer and plays no whistle.
                isPaused = true;
                isCanceled = true;

                //--------------  Voz descanso ejer mas
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String mas = ejercicioNext;
                    String todjunt = pausa+mas;
                    ttsManager.initQueue(todjunt);
                }

                // Crear una instancia del nuevo fragmento
                Fragment newFragment = new P15();
                loadFragment(newFragment);
            }
        });

        // Rotating by 180 degrees makes the bar drain from the opposite side as the value drops
        // toward 0.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotar la barra de progreso 180 grados
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializa TTSManager y pasa el contexto
        ttsManager = new TTSManager();
        // The TTS manager is ready before any listener can fire, since clicks arrive only once
        // onCreateView has returned.
        ttsManager.init(getContext());
        // For a timeSerie of "45", this is 45 * 1000 = 45000 ms.
        long totalTimeInMillis = duration * 1000; // Convertir segundos a milisegundos

        // Crea un temporizador con la duración total y verifica cada 100ms.
        new CountDownTimer(totalTimeInMillis, 100) { // 10 verificaciones por segundo
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds via integer division: 9999 ms shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 45, a remainder of 22500 ms gives 22500 / 450 = 50, and 45000
                    // gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Actualizar el UI
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;


                } else {
                    // A cancelled timer is not restarted. Only the continue button starts a new
                    // one.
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
        // Animation runs only while the fragment is started, and onStop and onPause stop it.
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
        // Leaving the foreground pauses the countdown, and only the continue button clears the
        // flag again.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // End of countdown: empties the bar, whistles if "pito" is on, speaks the next title if
        // "voz" is on, then shows P15.
        progressBar.setProgress(0);

        //Play sonido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        //Play time end Audio voz
        if (sharedPref.getBoolean("voz", true)) {
            // Obtener el texto desde el archivo de recursos
            String pausa = getResources().getString(R.string.pausa);
            String mas = ejercicioNext;
            String todjunt = pausa+mas;
            ttsManager.initQueue(todjunt);
        }

        // Crear una instancia del nuevo fragmento
        Fragment newFragment = new P15();
        loadFragment(newFragment);
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in R.id.content_main. getActivity() must be non-null, so this works
        // only while attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
