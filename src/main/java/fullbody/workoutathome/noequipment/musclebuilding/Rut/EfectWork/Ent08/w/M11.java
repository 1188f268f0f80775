/*
 * Runs one timed step of a sequence. onCreateView copies this step's fields and the next step's
 * name from static fields of Ent08Act, shows the title and a GIF loaded by Glide, and starts a
 * countdown of Ent08Act.timeSerie seconds. Every pause path sets only isPaused; the running timer
 * checks it on its next tick and cancels itself. timeRemaining keeps the last ticked value so the
 * continue button can start a fresh timer from it. Finishing or pressing right goes forward to
 * P12, and pressing left goes back to P11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.Ent08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.p.P12;

public class M11 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds for this step, parsed from Ent08Act.timeSerie; Integer.parseInt throws on a
     * non-numeric value during onCreateView. It also sets the progress divisor.
     */
    private int duration;
    /**
     * Checked on each tick of both countdowns; when true, the running timer cancels itself on that
     * tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    private GifImageView gifImageView;
    String video;
    /**
     * Time left at the last unpaused tick, in milliseconds; it stays 0 until a tick runs, and the
     * continue button restarts from it.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static values are read once, when the view is created.
        ejercicio = Ent08Act.ejercicio11;
        desc = Ent08Act.desc11;
        gif = Ent08Act.gif11;
        video = Ent08Act.video11;
        // Used by the right button and by onCountdownFinish to announce what comes after this
        // step.
        ejercicioNext = Ent08Act.ejercicio12;
        TextView title = rootView.findViewById(R.id.titulo);

        // Establecer el texto en el textViewTitle
        title.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Carga el GIF utilizando Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Locals captured by the info listener, freezing the values passed to the detail screen.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Puts the ic_tool_8 icon on the ejer11 view and sets its height to 100 pixels, since
        // LayoutParams heights are in px.
        ImageView imageView8 = rootView.findViewById(R.id.ejer11);

        imageView8.setImageResource(R.drawable.ic_tool_8);

        int newHeight = 100;
        ViewGroup.LayoutParams params = imageView8.getLayoutParams();
        params.height = newHeight;

        LinearLayout image = rootView.findViewById(R.id.info);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info screen pauses the step; the timer cancels on its next tick and waits
                // for the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent in = new Intent(getContext(), DetailActCls.class);
                in.putExtra("titulo", titu);
                in.putExtra("desc", des);
                in.putExtra("gif", g);
                in.putExtra("video", v);
                startActivity(in);
            }
        });

        // Obtener la configuración
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración del ejercicio
        duration = Integer.parseInt(Ent08Act.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved value. The new timer also writes back to the field on
                // each tick, so pausing again keeps the latest remaining time.
                long timeRemaining = M11.this.timeRemaining;  // Tiempo restante guardado al detenerse el temporizador

                // The resume timer uses the same tick interval argument and the same finish
                // handler as the first one.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A pause or navigation stops this timer on its next tick rather than
                        // immediately.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example for a 20-second step: the divisor is 200, so 20000 ms gives
                            // 100, 10000 ms gives 50, and the value falls toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            M11.this.timeRemaining = millisUntilFinished;  // Guarda el tiempo restante
                        } else {
                            // Si el temporizador se pausa o se cancela, detén el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice prompts play unless "voz" is stored as false; the default is true.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView, before any click can
                    // arrive.
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        // Configurar el botón para pausar el temporizador
        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        // Pausing stops the animation and speaks the sn_pause prompt; the flag then stops the
        // timer on its next tick.
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });

        // Configurar el botón para cancelar el temporizador
        ImageView cancelButton1 = rootView.findViewById(R.id.left);
        // Going back announces this step's own name after the pausa string and shows P11, the
        // screen before this step.
        cancelButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raised before navigating so the running timer cancels itself instead of reaching
                // onFinish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_cancel = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sn_cancel+ejercicio);
                }

                // Volver al fragmento de pausa anterior
                loadFragment(new P11());
            }
        });

        // Configurar el botón para cancelar el temporizador
        ImageView cancelButton2 = rootView.findViewById(R.id.right);
        // Going forward announces the next step and shows P12, the same target as a finished
        // countdown.
        cancelButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_cancel = getResources().getString(R.string.pausa);
                    // The pausa string and the step name are joined with no separator.
                    ttsManager.initQueue(sn_cancel+ejercicioNext);
                }

                // Cambiar al fragmento de pausa siguiente
                loadFragment(new P12());
            }
        });

        // Inicializar el ProgressBar y el TextView
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes its fill grow from the opposite end.
        progressBar.setRotation(180);

        // Assigned before the main timer starts, since each tick updates the bar and this text.
        textView = rootView.findViewById(R.id.timer);

        // Inicializar TTS
        ttsManager = new TTSManager();
        // Set up here, after all listeners are registered; they only reach ttsManager when
        // clicked, which happens after this line.
        ttsManager.init(getContext());

        // Temporizador para el ejercicio
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The full-length countdown; an unpaused tick updates the display and saves
                // timeRemaining.
                if (!isPaused && !isCanceled) {
                    // Actualizar el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining ms divided by duration × 10 gives 100 at the start and 0 at the
                    // end.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Saved on every unpaused tick, so a pause resumes at most one tick earlier
                    // than the true remaining time.
                    M11.this.timeRemaining = millisUntilFinished;  // Guarda el tiempo restante
                } else {
                    // Si el temporizador se pausa o se cancela, detén el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Proceso de cuenta regresiva finalizado
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        // Restarts only the animation; the countdown resumes through the continue button.
        super.onStart();
        // Iniciar la animación de la imagen
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación de la imagen
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación de la imagen
        gifImageView.stopAnimation();
        // The countdown also pauses while the screen is hidden, so it cannot finish in the
        // background.
        isPaused=true;
    }

    /**
     * Called by onFinish of either timer. It zeroes the bar, whistles unless "pito" is false
     * (default true), speaks the pausa string plus the next step's name, then loads P12.
     */
    private void onCountdownFinish() {
        // Está en 0
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa+ejercicioNext);
        }

        loadFragment(new P12());
    }



    public void loadFragment(Fragment fragment) {
        // getActivity() is used, so the fragment must still be attached; replace removes this
        // fragment from content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Reemplazar el fragmento
        transaction.replace(R.id.content_main, fragment);
        // Después de completar las operaciones, confirma el cambio.
        transaction.commit();
    }
}
