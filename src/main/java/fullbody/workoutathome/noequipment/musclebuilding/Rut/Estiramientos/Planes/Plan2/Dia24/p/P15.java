/*
 * Shows the rest countdown that comes before the M15 screen, taking the ejercicio15 name,
 * description, GIF and video from static fields on Dia24. onCreateView builds the view, hooks up
 * the buttons and starts a countdown of Dia24.timePause seconds with 100 ms ticks that update a
 * number and a progress bar. Pause, info and onPause only raise a flag. The live timer notices it
 * on its next tick, cancels itself and leaves the last remaining time behind, from which continue
 * starts a new timer. The arrows, or the timer ending, swap this fragment out through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.w.M15;

public class P15 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds from Dia24.timePause. Each tick divides by duration * 10, so zero
     * cannot be used, and text that is not a number makes parseInt throw before the timer starts.
     */
    private int duration;
    /**
     * Holds ejercicio14, the name spoken when the left arrow returns to M14.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;


    /**
     * Raised by pause, info, onPause and both arrows; a tick that finds it true cancels the timer
     * running it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so a timer left running after this fragment is replaced cancels
     * itself; continue lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last unpaused tick; continue starts its new timer
     * from this amount.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root;
        root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia24.ejercicio14;
        ejercicioName = Dia24.ejercicio15;
        ejercicioDesc = Dia24.desc15;
        ejercicioGif = Dia24.gif15;
        ejercicioVideo = Dia24.video15;

        TextView txtEjercicio;
        txtEjercicio = root.findViewById(R.id.titulo);
        txtEjercicio.setText(ejercicioName);


        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer15 view with a red-tinted icon; the height of 100 is in pixels, not dp.
        ImageView brillos = root.findViewById(R.id.ejer15);
        brillos.setImageResource(R.drawable.ic_ejercicios);
        brillos.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                android.graphics.PorterDuff.Mode.SRC_IN);
        brillos.getLayoutParams().height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info;
        info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details halts the countdown; it does not resume on return until
                // continue is pressed.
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


        TextView txtPausa;
        txtPausa = root.findViewById(R.id.textPausa);
        txtPausa.setText(getString(R.string.preparate));

        // Tomar la configuración
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Preparar el tiempo del temporizador
          duration = Integer.parseInt(Dia24.timePause); // Duración del temporizador en segundos

        progressBar = root.findViewById(R.id.progressBar);
        // Flipping the bar by 180 degrees makes it drain from the opposite end.
        progressBar.setRotation(180f);

        textView = root.findViewById(R.id.timer);

        // Crear el objeto TTS
        ttsManager = new TTSManager();
        // A single TTS manager speaks all prompts here; each prompt runs only while the voz
        // preference is true, its default.
        ttsManager.init(getContext());

        // Milisegundos
        long durac = duration * 1000;


        ImageView pausa;
        pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown is not stopped here directly; the next tick sees the flag and
                // cancels.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String str_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str_pause);
                }
            }
        });

        ImageView left;
        left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Raising both flags makes this screen's timer cancel itself rather than finish
                // and load M15 on top of the chosen fragment.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }

                // Returns to M14, abandoning the remaining pause.
                loadFragment(new M14());
            }
        });

        ImageView right;
        right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }

                // Jumps to M15 without waiting; the whistle played at the natural end of the pause
                // is not played here.
                loadFragment(new M15());
            }
        });

        ImageView continuar;
        continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Configurar el temporizador para el tiempo restante
                long timer = timeRemaining;
                // Runs only for the saved remainder: a 20 s pause halted at 7300 ms resumes with
                // 7300 ms. The divisor for progress stays the full duration, so the bar resumes at
                // its old level.
                new CountDownTimer(timer, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            // Obtener los segundos
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Obtener el porcentaje
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante en caso de pausar
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausar el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Ending this resumed timer loads M15 with no whistle or spoken name,
                        // unlike the first timer.
                        Fragment newFragment = new M15();
                        loadFragment(newFragment);
                    }
                }.start();
            }
        });


        // Crear el objeto Timer
        new CountDownTimer(durac, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Once a flag is raised, the tick cancels this timer, and timeRemaining stays at
                // the value from the tick before.
                if (!isPaused && !isCanceled) {
                    // Obtener los segundos
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    // Obtener el porcentaje
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The bar shows the share of the pause still left: with duration 20 the
                    // divisor is 200, so 5000 ms left gives 25 and 19950 ms gives 99.
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante en caso de pausar
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reproducir el pito
                if (sharedPref.getBoolean("pito", true)) {
                    // The pito and voz preferences separately control the whistle and the spoken
                    // name, and each defaults to on.
                    SoundPool.playWhistle(getContext());
                }

                // Reproducir voz
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }

                // Iniciar el ejercicio
                progressBar.setProgress(0);

                // Ends the pause by showing M15, the right arrow's target as well.
                Fragment newFragment = new M15();
                loadFragment(newFragment);
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a countdown halted by onPause waits for continue.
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
        // Raising the flag as well means the countdown halts while the screen is not in the
        // foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // Puts the given fragment in place of the current content of content_main in the host
        // activity, without a back stack entry.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
