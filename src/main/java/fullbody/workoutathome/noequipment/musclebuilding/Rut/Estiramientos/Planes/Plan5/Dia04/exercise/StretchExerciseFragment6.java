/*
 * Runs the stretch built from the ejercicio06, desc06, gif06 and video06 fields of Dia04,
 * announcing Dia04.ejercicio07 as the next name. onCreateView shows the title and gif, wires the
 * buttons and starts a countdown of Dia04.timeSerie seconds. Pausing, opening details, the arrows
 * and onPause only raise the isPaused and isCanceled flags; the timer reads them on its next tick,
 * cancels itself and leaves the remaining milliseconds in timeRemaining for a fresh timer started
 * by continue. A finished countdown goes through onCountdownFinish to P7, and back loads P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.exercise;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.p.P7;

// Ejercicio 6
public class StretchExerciseFragment6 extends Fragment{
    /**
     * Its animation is paused whenever the flags pause the timer, and restarted by continue or
     * onStart.
     */
    private GifImageView gifImageView;
    /**
     * Data for this exercise and the name of the one after it, copied from Dia04 in onCreateView.
     */
    String ejercicio, desc, ejercicioNext, gif, video;
    /**
     * Seconds per series; also the divisor base that turns remaining ms into a 0 to 100 progress
     * value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Tick guard: once true, the next tick cancels the running timer rather than updating text and
     * progress.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, along with isPaused, before the fragment is swapped.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a tick, in ms; the continue button restarts from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View ver = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Text
        ejercicio = Dia04.ejercicio06;
        desc = Dia04.desc06;
        gif = Dia04.gif06;
        video = Dia04.video06;
        // Only used in spoken prompts for the forward button and the finish.
        ejercicioNext = Dia04.ejercicio07;

        //titulo
        TextView titulo = ver.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Gif
        gifImageView = ver.findViewById(R.id.gifImageView);
        // Glide resolves the gif asynchronously into the view.
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the anonymous info listener below.
        String t = ejercicio;
        String d = desc;
        String gifurl = gif;
        String v = video;

        //Gifs 8
        ImageView gifs = ver.findViewById(R.id.ejer6);
        gifs.setImageResource(R.drawable.ic_tool_8);
        // Pixel height written into the layout params before the view is laid out.
        gifs.getLayoutParams().height = 100;

        //info
        LinearLayout info = ver.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Details pause the exercise; coming back does not resume it by itself.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", t);
                i.putExtra("desc", d);
                i.putExtra("gif", gifurl);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        //Sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Duracion
        duration = Integer.parseInt(Dia04.timeSerie);

        //Boton continuar
        ImageView continuar = ver.findViewById(R.id.continuar);
        // Resume works by creating a new timer of timeRemaining ms, since the paused one has
        // cancelled itself.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                //reanuda el contador con el tiempo restante
                long time = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            //la barra de progreso disminuye poco a poco
                            int time = (int) (l / (duration * 10));
                            // For duration 20, 10000 ms left gives 10000 / 200 = 50.
                            progressBar.setProgress(time);
                            timeRemaining = l;
                        } else {
                            // Self-cancel keeps timeRemaining at the value from the last tick that
                            // updated the screen.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // Voice is on by default: getBoolean falls back to true when "voz" is unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String instrucciones = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(instrucciones);
                }
            }
        });

        //Boton pausa
        ImageView pausa = ver.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String instrucciones = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(instrucciones);
                }
                // The timer reacts on its next tick, not immediately.
                isPaused = true;
            }
        });

        //Boton izquierdo
        ImageView izquierda = ver.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The old timer must not reach onCountdownFinish after this fragment is replaced,
                // hence both flags.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String instrucciones = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(instrucciones + ejercicio);
                }
                // Back returns to P6 and announces this exercise's own name.
                loadFragment(new P6());
            }
        });

        //Boton derecho
        ImageView derecha = ver.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String instrucciones = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(instrucciones + ejercicioNext);
                }
                // Forward goes to P7 without the whistle that a finished countdown plays.
                loadFragment(new P7());
            }
        });

        //Progreso
        progressBar = ver.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the fill side of the bar.
        progressBar.setRotation(180);

        //Tiempo
        textView = ver.findViewById(R.id.timer);
        // Created before the timer starts so the finish handler and button prompts can queue
        // speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //contador con la duracion de la serie
        long time = duration * 1000;
        // Total duration * 1000 ms with a 100 ms tick; the label shows whole seconds left as l /
        // 1000.
        CountDownTimer countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    //la barra de progreso disminuye poco a poco
                    int time = (int) (l / (duration * 10));
                    progressBar.setProgress(time);
                    timeRemaining = l;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Starts at once; the gif animation begins later in onStart.
        countDownTimer.start();
        return ver;
    }

    //Gif
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the timer waits for the continue button.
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
        // Stops the countdown while the fragment is not in the foreground.
        isPaused = true;
    }

    //siguiente
    private void onCountdownFinish() {
        // Forces the bar to empty; the last tick rarely reaches exactly 0.
        progressBar.setProgress(0);
        // "pito" defaults to true as well.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String instrucciones = getResources().getString(R.string.pausa);
            ttsManager.initQueue(instrucciones + ejercicioNext);
        }
        // Same target as the forward arrow.
        loadFragment(new P7());
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment because getActivity() must return an activity; the replace
        // is not added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
