/*
 * Runs one timed exercise screen for PainEnt01's 14th exercise: it shows its name and GIF, counts
 * down PainEnt01.timeSerie seconds on a text readout and progress bar, and then opens P15. Timers
 * never stop directly. Handlers and onPause set isPaused or isCanceled, each timer's onTick checks
 * them and cancels itself, and timeRemaining carries the last value seen so the continue button
 * can start a new timer from it. Speech goes through a TTSManager and the end whistle through
 * SoundPool, gated by the "voz" and "pito" preferences, both default true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.PainEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p.P15;

public class M14 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Copied from PainEnt01's static fields in onCreateView; ejercicioNext only names the
     * following exercise in spoken cues.
     */
    String gif, video, desc, ejercicio, ejercicioNext;

    private TTSManager ttsManager = null;
    /**
     * Shared stop signals: any timer's onTick that finds either flag true cancels that timer, so a
     * countdown ends at most one 100 ms tick after a flag is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value recorded while running; the continue button starts its new
     * timer from it. It remains 0 until the first tick.
     */
    private long timeRemaining = 0;

    public M14() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


            // Fixed to exercise 14, with 15 as the next one announced.
            ejercicio = PainEnt01.ejercicio14;
            desc = PainEnt01.desc14;
            gif = PainEnt01.gif14;
            video = PainEnt01.video14;
            ejercicioNext = PainEnt01.ejercicio15;


        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        //---DESC--
        gifImageView = view.findViewById(R.id.gifImageView);
        // Añadir GIF a los GifImageViews
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured by the info listener, so the detail activity receives these values as they were
        // when the view was built.
        String titulo = ejercicio;
        String descripcion = desc;
        String gifUrl = gif;
        String videoUrl = video;
        // Sets the ejer14 view to the ic_tool_8 drawable and a height of 100 pixels before the
        // first layout, so the height takes effect when the view is first measured.
        ImageView i14 = view.findViewById(R.id.ejer14);
        i14.setImageResource(R.drawable.ic_tool_8);
        i14.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //stop animation
                gifImageView.stopAnimation();
                // The flag makes the countdown cancel on its next tick, freezing timeRemaining
                // while the detail activity is shown; continue resumes it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        //ejercicio time
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds per set. Integer.parseInt throws NumberFormatException if timeSerie is not an
        // integer string. A zero value would leave duration * 10 as a zero divisor in onTick.
        duration = Integer.parseInt(PainEnt01.timeSerie);

        //Buttons TIMER
        //---ContinuarAsignación-----
        ImageView button = view.findViewById(R.id.continuar);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //start animation
                gifImageView.startAnimation();
                // onClick del boton continuar

                // Resumir el temporizador
                isPaused = false;
                // Cleared so the new timer runs; the previous timer has already cancelled itself
                // on the tick that saw a flag.
                isCanceled = false;

                // Resumir el temporizador a partir del tiempo restante
                long timeRemainingCopy = timeRemaining;
                // A new timer, not a restart: pausing with 8700 ms left resumes from 8700, and the
                // readout shows 8.
                new CountDownTimer(timeRemainingCopy, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar la interfaz de usuario con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // 0-100 value for the time left: with duration 45, 45000 ms gives
                            // 45000 / 450 = 100 and 9000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            //logica pause
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si esta pausado o detenido
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken unless "voz" is false.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView udo = view.findViewById(R.id.pausa);
        // Sets only isPaused; the timer stops itself on the next tick, and the last recorded
        // timeRemaining is what continue resumes from.
        udo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //stop animation
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // onClick del boton pausa
                // Pausar el temporizador
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the current countdown cancel on its next tick instead of running
                // on behind the new screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicio);
                }
                // Back to P14, announcing this exercise's own name.
                loadFragment(new P14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }
                // Forward to P15, the screen a finished countdown also opens.
                loadFragment(new P15());
            }
        });


        // Assigned before the first timer starts because onTick writes to both views. The rotation
        // flips the bar so it empties from the other side.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Built before any handler or onCountdownFinish can queue speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duración en milisegundos
        long millisInFuture = duration * 1000;
        // Intervalo de tiempo en milisegundos
        long countDownInterval = 100;


        // Starts counting immediately: duration 45 gives 45000 ms, with a tick every 100 ms.
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar la interfaz de usuario con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    //logica pause
                    timeRemaining = millisUntilFinished;


                } else {
                    cancel(); // Cancelar el temporizador si está pausado o detenido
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
        // Restarts only the animation; the countdown needs the continue button after onPause
        // stopped it.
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
        // The next tick sees the flag and cancels the countdown, as the pause button does.
        isPaused = true;
    }




    /**
     * Runs at the end of a countdown. It empties the bar, whistles unless "pito" is false, speaks
     * the next exercise's name unless "voz" is false, and opens P15.
     */
    private void onCountdownFinish() {
        // Actualizar la interfaz de usuario después de que finalice la cuenta regresiva
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            Resources res = getResources();
            String text = res.getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }

        loadFragment(new P15());
    }




    public void loadFragment(Fragment fragment){
        // Replaces whatever is in content_main through the host activity's fragment manager, so
        // the fragment must be attached (getActivity() non-null).
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
