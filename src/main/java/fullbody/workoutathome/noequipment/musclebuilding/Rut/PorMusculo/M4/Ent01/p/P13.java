/*
 * Shows a timed rest screen before an exercise, then replaces itself with M13 in the host's
 * content_main container when the time runs out. The current and previous exercise data come from
 * static fields of M4_1Activity. onCreateView wires the views, the speech helper and a countdown
 * timer. The pause, info and navigation buttons and onPause halt that timer indirectly: they set
 * isPaused or isCanceled, and the timer's next tick sees the flag and cancels itself. Each running
 * tick stores the time left in timeRemaining, so the continue button can start a new timer from
 * there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.M4_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.w.M13;

public class P13 extends Fragment{

    /**
     * Rest length in whole seconds, parsed from M4_1Activity.timePause. It also forms the divisor
     * of the progress percentage, so it must be nonzero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Name of the previous exercise, spoken when the user moves back to M12.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Both flags are checked on every tick, and either one makes the timer cancel itself. Pause,
     * info and onPause set isPaused, the navigation buttons set both flags, and continue clears
     * both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left, written on each running tick. It is still 0 if no tick has happened, and
     * continue restarts from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M4_1Activity.ejercicio12;
        ejercicioName = M4_1Activity.ejercicio13;
        ejercicioDesc = M4_1Activity.desc13;
        ejercicioGif = M4_1Activity.gif13;
        ejercicioVideo = M4_1Activity.video13;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from its location string into the view. The animation itself is
        // started and stopped through the GifImageView calls.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioIcon = (ImageView) view.findViewById(R.id.ejer13);
        ejercicioIcon.setImageResource(R.drawable.ic_ejercicios);
        ejercicioIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels on the layout params before the first layout pass, so the
        // icon is drawn 100 pixels tall.
        ejercicioIcon.getLayoutParams().height = 100;

        // Local copies so the anonymous listener can capture them. They hold the values read at
        // view creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the detail screen stops the GIF and, through isPaused, stops the
                // countdown at its next tick. Only the continue button resumes it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView pausa_status = (TextView) view.findViewById(R.id.textPausa);
        pausa_status.setText(R.string.preparate);

        // Configuración TTS y PITO
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string. For example "20" gives a 20 second rest, which becomes 20000 ms below.
        duration = Integer.parseInt(M4_1Activity.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar empty toward the opposite end as progress drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Ticks are requested every 100 ms, so the seconds text and the bar refresh about ten
        // times a second.
        long countDownInterval = 100; // milisegundos
        long milisegundos = (long) (duration*1000);

        // Boton_PAUSA
        ImageView pausarClaseEjercicio = (ImageView) view.findViewById(R.id.pausa);
        pausarClaseEjercicio.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Lógica para la pausa
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" and "pito" preferences default to true, so speech and the whistle are
                // on unless disabled.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Boton_anterior
        ImageView anterior = (ImageView) view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel itself at its next tick rather
                // than continue to its own onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M12());
            }
        });

        // Boton_siguiente
        ImageView siguiente = (ImageView) view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Speaks the current exercise name, the same text the automatic finish announces.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M13());
            }
        });

        // Boton_CONTINUAR
        ImageView continuarClaseEjercicio = (ImageView) view.findViewById(R.id.continuar);
        // Resumes by starting a fresh timer from timeRemaining, since the old timer has cancelled
        // itself. The new timer shares the flags and timeRemaining with the first one.
        continuarClaseEjercicio.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Lógica para la reanudación
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text1);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Example: after a pause with 8700 ms left, the new timer starts at 8700 and shows
                // 8. For a 20 second rest the bar reads 8700 / 200 = 43.
                long fetimpopausa = timeRemaining;
                new CountDownTimer(fetimpopausa, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el contador restante
                            textView.setText(String.valueOf((int) (millisUntilFinished / 1000)));
                            // Porcentaje restante para la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Detener el contador
                            cancel();
                        }

                    }
                    // When this resumed timer finishes it only swaps to M13. Unlike the first
                    // timer's onFinish, there is no whistle, no spoken name and no reset of the
                    // bar to 0.
                    @Override
                    public void onFinish() {
                        // Acción al completar el tiempo (ir al siguiente fragment)
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Contador en Pausa
        new CountDownTimer(milisegundos, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Once either flag is set, the tick cancels the timer and timeRemaining keeps its
                // last value. The seconds are truncated, so 9900 ms shows 9.
                if (!isPaused && !isCanceled) {
                    // Actualizar el contador restante
                    textView.setText(String.valueOf((int) (millisUntilFinished / 1000)));
                    // Porcentaje restante para la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // millis / (duration * 10) is the percentage of the full rest left. With
                    // duration 20, 5000 ms gives 5000 / 200 = 25, and the starting 20000 gives
                    // 100.
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Detener el contador
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // Acción al completar el tiempo (ir al siguiente fragment)
                if (sharedPref.getBoolean("pito", true)) {
                    // The order is whistle, then queued speech of the coming exercise name, then
                    // the bar is cleared before the fragment is replaced.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = ejercicioName;
                    ttsManager.initQueue(text1);
                }
                progressBar.setProgress(0);
                // loadFragment swaps content_main in the host activity, removing this fragment and
                // its view.
                loadFragment(new M13());
            }
            // Iniciar el temporizador de cuenta regresiva
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. isPaused stays set, so after onPause the countdown
        // remains stopped until continue is pressed.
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
        // Setting isPaused when the fragment leaves the foreground makes the timer cancel itself
        // at its next tick instead of counting on in the background.
        isPaused = true;
    }
    /**
     * Swaps the given fragment into content_main with no back stack entry. The fragment must still
     * be attached so that getActivity() is non-null, and the fragment manager applies the commit
     * asynchronously.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager =  getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
