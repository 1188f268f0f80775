/*
 * Shows the first exercise of a timed HIIT sequence, counts it down, then hands off to the P2
 * fragment. onCreateView reads the exercise's name, description, GIF, video and the next
 * exercise's name from static fields of Hiit10Act, reads the set length from Hiit10Act.timeSerie,
 * and starts a countdown at once. The isPaused and isCanceled flags are shared by the buttons, the
 * lifecycle callbacks and every timer. Setting either flag makes the running timer cancel itself
 * on its next tick, while timeRemaining keeps the last value so Continue can start a fresh timer
 * from there. When the timer ends or Next is tapped, the "voz" and "pito" preferences are checked
 * before P2 replaces this fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.Hiit10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.p.P2;

public class M1 extends Fragment {
    /**
     * Default app preferences. The "voz" key gates every text-to-speech cue and "pito" gates the
     * whistle; both count as on when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * Copied from Hiit10Act's static fields in onCreateView. ejercicioNext is spoken when moving
     * on to P2.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created and initialised near the end of onCreateView, before any button can be tapped. Every
     * voice branch depends on it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by Pause, the left button, the info panel, Next and onPause. Only Continue clears it, so
     * the countdown stays stopped until then.
     */
    private boolean isPaused = false;
    /**
     * Set only by Next, together with isPaused, so a timer that is still running cancels on its
     * next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. Continue restarts from this value, and it is
     * never overwritten once a timer is paused.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    /**
     * Whole seconds per set. It also scales the progress percentage in both timers.
     */
    private int duration;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Ejercicios
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);
        // Hiit10Act's static fields are the shared source of exercise data for every fragment of
        // this sequence.
        ejercicio = Hiit10Act.ejercicio01;
        desc = Hiit10Act.desc01;
        gif = Hiit10Act.gif01;
        video = Hiit10Act.video01;
        ejercicioNext = Hiit10Act.ejercicio02;

        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);

        // Adaptación autoplay gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide puts the GIF named by gif into the view. Playback is started and stopped
        // separately through gifImageView.
        Glide.with(this).load(gif).into(gifImageView);


        // Detalle del ejercicio
        // Declarar titulo, desc, gif, video after getting title
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        ImageView ejer1 = (ImageView) view.findViewById(R.id.ejer1);
        // Equipo
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Height
        ViewGroup.LayoutParams params = ejer1.getLayoutParams();
        // LayoutParams height is in pixels, so this icon is forced to 100 px tall.
        params.height = 100;

        LinearLayout clickableLayout = view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and pauses the countdown first, so time does not
        // run out while the details are shown. Continue resumes it.
        clickableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Puedes pasar datos específicos a la actividad usando putExtra
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        // Ajustes de sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Temporizador
        String durationString = Hiit10Act.timeSerie;
        // Integer.parseInt throws NumberFormatException unless timeSerie is plain whole-number
        // text. For example, "30" gives 30 seconds.
        duration = Integer.parseInt(durationString);


        // Botón continuar
        ImageView btn_continue = (ImageView) view.findViewById(R.id.continuar);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar el temporizador desde el tiempo restante
                long newDuration = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(newDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the set left. With duration 30 the divisor is 300, so
                            // 30000 ms gives 100 and 15000 ms gives 50. The integer division drops
                            // fractions.
                            int progreso = (int) (millisUntilFinished / (duration * 10)); // Calcular el progreso en porcentaje
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            // The timer stops itself from inside onTick, and timeRemaining keeps
                            // the value from the previous unpaused tick.
                            cancel(); // Cancelar el temporizador si está en pausa
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Teaser voz
                if(sharedPref.getBoolean("voz", true)){
                    String teaser = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(teaser);
                }


            }
        });

        // Pause only stops the GIF, speaks a cue and raises isPaused. The timer itself stops on
        // its next tick, within about 100 ms.
        ImageView btn_pause = (ImageView) view.findViewById(R.id.pausa);
        btn_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar todo
                gifImageView.stopAnimation();

                // Teaser voz
                if(sharedPref.getBoolean("voz", true)){
                    String teaser = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(teaser);
                }

                isPaused = true;

            }
        });

        // This is the first exercise, so the left button has nowhere to go back to and acts
        // exactly like Pause.
        ImageView cancel = view.findViewById(R.id.left);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar todo
                gifImageView.stopAnimation();

                // Teaser voz
                if(sharedPref.getBoolean("voz", true)){
                    String teaser = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(teaser);
                }

                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before switching, so the old timer cancels on its next
                // tick instead of continuing after P2 is shown.
                isPaused = true;
                isCanceled = true;

                // Teaser voz
                if(sharedPref.getBoolean("voz", true)){
                    String ytiempo = getResources().getString(R.string.pausa);
                    String elejercicioNext = ejercicioNext;
                    // The pausa string and the next exercise name are joined into one queued
                    // utterance.
                    ttsManager.initQueue(ytiempo + elejercicioNext);
                }
                Fragment fragment = new P2();
                loadFragment(fragment);
            }
        });



        // ProgressBar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is drawn rotated 180 degrees, so as progress falls from 100 to 0 it empties from
        // the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Inicialización
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        //Espera o temporizador
        long newDuration = duration * 1000; // Convertir a milisegundos

        // This first timer starts as soon as the view is built and ticks every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(newDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progreso = (int) (millisUntilFinished / (duration * 10)); // Calcular el progreso en porcentaje
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si está en pausa
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }


    @Override
    public void onStart(){
        super.onStart();
        // isPaused is left unchanged here, so after returning from another screen only the GIF
        // restarts and the countdown waits for Continue.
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
        // isPaused is raised so the countdown halts on its next tick while the fragment is not in
        // front.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish. It zeroes the bar, plays the whistle and voice cues if
     * enabled, then moves to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        //pito
        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        // Teaser voz
        if(sharedPref.getBoolean("voz", true)){
            String ytiempo = getResources().getString(R.string.pausa);
            String elejercicioNext = ejercicioNext;
            ttsManager.initQueue(ytiempo + elejercicioNext);
        }

        Fragment fragment = new P2();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is only non-null while the fragment is attached, so this must run while it
        // is on screen.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace removes this fragment from content_main and shows the given one. commit applies
        // the change asynchronously.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
