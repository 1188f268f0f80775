/*
 * Runs the ninth timed exercise screen of the Dia23 routine. It takes its name, description, gif
 * and video from Dia23's static fields and counts down Dia23.timeSerie seconds from the moment the
 * view is built. isPaused and isCanceled are the only link between the buttons and the timers: a
 * tick that sees either one cancels its timer, and continue starts a new timer from timeRemaining.
 * Left loads P9, while right and a finished countdown both load P10 after the optional whistle and
 * speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.p.P9;

public class M9 extends Fragment {

    /**
     * Set from Dia23 in onCreateView; ejercicioNext holds the tenth exercise's name and is only
     * used in spoken text.
     */
    String gif, video, ejercicio, desc, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked by every timer created here; setting either one is the only way the countdown stops,
     * and it stops at that timer's next tick.
     */
    private boolean isPaused = false,
            isCanceled = false;
    /**
     * The last millisecond count an unpaused tick saw; continue counts down from it, and it is 0
     * before any tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia23.ejercicio09;
        desc = Dia23.desc09;
        gif = Dia23.gif09;
        video = Dia23.video09;
        ejercicioNext = Dia23.ejercicio10;//ONLY TEXT

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);//Por defecto se ejecuta el gif
        Glide.with(this).load(gif).into(gifImageView);

        String title_ = ejercicio;
        String desc_ = desc;
        String gif_ = gif;
        String video_ = video;

        // Shows ic_tool_8 on the ejer9 view, with a fixed height of 100 pixels.
        ImageView PTools = (ImageView) view.findViewById(R.id.ejer9);
        PTools.setImageResource(R.drawable.ic_tool_8);
        PTools.getLayoutParams().height = 100;

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //gif
                gifImageView.stopAnimation();
                // Going to DetailActCls pauses the countdown like the pause button, without the
                // spoken cue; continue resumes it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title_);
                intent.putExtra("desc", desc_);
                intent.putExtra("gif", gif_);
                intent.putExtra("video", video_);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds for this exercise; text that is not an integer makes parseInt throw
        // NumberFormatException while the view is built.
        duration = Integer.parseInt(Dia23.timeSerie);//Obtenemos la duración de Dia23

        /*CONTINUAR??????*/
        ImageView cont = (ImageView) view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //gif
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                //TimerStart
                long start = timeRemaining;
                // A new timer for each press, since the earlier one cancelled itself when it saw
                // isPaused. Example: 8700 ms stored gives a restart from 8700, shown as 8.
                CountDownTimer timer_ = new CountDownTimer(start, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer_.start();

                //TTS Voice activation
                if (sharedPref.getBoolean("voz", true)) {
                    // Only with the voz preference on, which is the default when it was never set.
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        /*PAUSA???????*/
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //gif
                gifImageView.stopAnimation();

                //TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // Only raises the flag; the active timer notices it and cancels on its next tick.
                isPaused = true;
            }
        });

        /*LEFT???????*/
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                //TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // This local hides the field and holds the current exercise's name, so
                    // stepping back speaks this exercise's name, not the next one.
                    String ejercicioNext = ejercicio;

                    ttsManager.initQueue(text + ejercicioNext);
                }
                // With isCanceled set, the old timer cancels at its next tick and never reaches
                // onFinish to load P10 over P9.
                loadFragment(new P9());
            }
        });
        /*RIGHT???*/
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;


                //TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercicioNext_ = ejercicioNext;

                    ttsManager.initQueue(text + ejercicioNext_);
                }
                // Forward goes to P10, the same fragment and spoken text as a finished countdown.
                loadFragment(new P10());
            }
        });

        // Obtener referencia a la barra de progreso
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);//gira el ProgressBar 180°
        // Rotated 180 degrees so the falling progress value drains the bar toward its other end.
        progressBar.setRotation(180);

        // Obtener referencia al TextView y mostrar el tiempo restante
        textView = (TextView) view.findViewById(R.id.timer);

        // Inicializar TTS
        ttsManager = new TTSManager();
        // Ready before any listener can run, because clicks are only delivered after onCreateView
        // returns.
        ttsManager.init(getContext());

        // Example: timeSerie "45" gives 45000 ms.
        long milliseconds = duration * 1000;
        CountDownTimer timer = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // Whole seconds, rounded down: 44999 ms shows 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of time left: for duration 45 the divisor is 450, so 22500 ms
                    // gives 50 and 45000 gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Starts counting during view creation, before the fragment is visible.
        timer.start();
        /*END TIMER*/

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del gif
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del gif
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del gif
        gifImageView.stopAnimation();
        // Pauses the countdown whenever the fragment leaves the foreground, including when the
        // detail screen opens.
        isPaused = true;
    }

    // Método que maneja la lógica cuando el contador regresivo ha terminado
    private void onCountdownFinish() {
        // Reiniciar la barra de progreso
        progressBar.setProgress(0);

        // Empties the bar, since the final tick may have left it above zero. pito and voz both
        // count as on when unset.
        if (sharedPref.getBoolean("pito", true)) {
            // Silbato
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ejercicioNext = this.ejercicioNext;
            // TTS
            ttsManager.initQueue(text + ejercicioNext);
        }

        loadFragment(new P10());
    }

    /**
     * Swaps the given fragment into the host activity's content_main; it depends on getActivity
     * being non-null, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
