/*
 * Runs one timed step of a sequence. onCreateView copies the current step's fields and the next
 * step's name from static fields of Ent08Act, shows the title and a GIF loaded by Glide, and
 * starts a countdown of Ent08Act.timeSerie seconds. Pausing only sets isPaused; each timer checks
 * that flag on its next tick and cancels itself, while timeRemaining keeps the last ticked value
 * so the continue button can start a new timer from there. When a countdown ends, or the right
 * button is pressed, the fragment announces the next step and replaces itself with P2 in
 * content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.p.P2;

public class M1 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of the step in seconds, parsed with Integer.parseInt from Ent08Act.timeSerie, so a
     * non-numeric value throws NumberFormatException during onCreateView. It is also the base of
     * the progress divisor.
     */
    private int duration;
    /**
     * Read by every tick of both countdowns; once it is true, the running timer cancels itself on
     * its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button, which leaves the screen; like isPaused, it makes a running
     * timer cancel itself on its next tick.
     */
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
     * Milliseconds left as of the last tick that ran while not paused; the continue button
     * restarts from this value. It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once per view creation, so the screen shows whatever Ent08Act holds at that moment.
        ejercicio = Ent08Act.ejercicio01;
        desc = Ent08Act.desc01;
        gif = Ent08Act.gif01;
        video = Ent08Act.video01;
        ejercicioNext = Ent08Act.ejercicio02;
        TextView title = rootView.findViewById(R.id.titulo);

        // Establecer el texto en el textViewTitle
        title.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Carga el GIF utilizando Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies that the info click listener captures, so the detail screen receives the
        // values as they were when the view was built.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView8 = rootView.findViewById(R.id.ejer1);

        imageView8.setImageResource(R.drawable.ic_tool_8);

        // LayoutParams height is in pixels, so this is 100 px on every screen density.
        int newHeight = 100;
        ViewGroup.LayoutParams params = imageView8.getLayoutParams();
        params.height = newHeight;

        LinearLayout image = rootView.findViewById(R.id.info);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the animation and pauses. The countdown cancels itself
                // on its next tick, and only the continue button restarts it.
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

                // Shadows the field with its current value. The new timer runs only for the time
                // left, and its ticks write back to the field, so the step can be paused and
                // resumed again.
                long timeRemaining = M1.this.timeRemaining;  // Tiempo restante guardado al detenerse el temporizador

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same check as the first timer: a pause or skip stops this timer on its
                        // next tick, not at once.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With a 30-second step the divisor is 300, so 30000 ms gives 100,
                            // 15000 ms gives 50, and the value falls toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            M1.this.timeRemaining = millisUntilFinished;  // Guarda el tiempo restante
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

                // The "voz" preference defaults to true, so voice prompts play unless it has been
                // set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager is only assigned later in onCreateView, but clicks arrive after
                    // that method returns, so it is set by then.
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        // Configurar el botón para pausar el temporizador
        ImageView pauseButton = rootView.findViewById(R.id.pausa);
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

        // Configurar el botón para pausar el temporizador
        ImageView cancelButton1 = rootView.findViewById(R.id.left);
        // In this fragment the left button works like the pause button: it stops the animation,
        // speaks the pause prompt and sets isPaused, with no navigation.
        cancelButton1.setOnClickListener(new View.OnClickListener() {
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
        ImageView cancelButton2 = rootView.findViewById(R.id.right);
        cancelButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving, so the running timer stops on its next tick
                // instead of reaching onFinish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_cancel = getResources().getString(R.string.pausa);
                    // The pausa string and the next step's name are joined with no separator.
                    ttsManager.initQueue(sn_cancel+ejercicioNext);
                }

                // Cambiar al fragmento de pausa siguiente
                loadFragment(new P2());
            }
        });

        // Assigned before the main timer starts below, because every tick writes to progressBar
        // and textView.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees turns the bar upside down, so its fill is drawn from the
        // opposite end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Inicializar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Temporizador para el ejercicio
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The first countdown covers the full duration. Its ticks also record
                // timeRemaining, so a pause can later resume from that point.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 29999 ms shows as 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    M1.this.timeRemaining = millisUntilFinished;  // Guarda el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        // Only the animation restarts here. A countdown stopped by onPause stays stopped until the
        // continue button is pressed.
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
        // Leaving the screen pauses the countdown, so it does not keep running or finish while the
        // fragment is hidden.
        isPaused=true;
    }

    /**
     * Reached from onFinish of either timer. It zeroes the bar, plays the whistle unless "pito" is
     * false (default true), announces the next step, then moves on to P2.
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

        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {
        // Depends on getActivity(), so the fragment must still be attached. The replace removes
        // this fragment from content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Reemplazar el fragmento
        transaction.replace(R.id.content_main, fragment);
        // Después de completar las operaciones, confirma el cambio.
        transaction.commit();

    }

}
