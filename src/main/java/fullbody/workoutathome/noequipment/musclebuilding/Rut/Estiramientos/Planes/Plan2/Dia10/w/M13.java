/*
 * Shows the thirteenth exercise of this day as a timed screen. onCreateView copies the exercise
 * data and the next exercise's name from static fields of Dia10, wires the buttons and starts a
 * countdown of Dia10.timeSerie seconds. Ticks update the label, progress bar and timeRemaining
 * only while isPaused and isCanceled are both false; otherwise the timer cancels itself. Continue
 * starts a new timer from timeRemaining, the arrow buttons set isCanceled and load P13 or P14, and
 * a finished countdown loads P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.p.P14;

public class M13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds for one exercise, parsed from Dia10.timeSerie; it sets both the timer length
     * and the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick. A timer that sees it true cancels itself, so pausing takes effect on
     * the next tick.
     */
    private boolean isPaused = false;
    /**
     * Milliseconds left at the last unpaused tick, and continue restarts from here. It stays 0
     * until a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Set when leaving through the arrow buttons; only continue clears it.
     */
    private boolean isCanceled = false;

    private GifImageView gifImageView;

    String ejercicio, desc, gif, video;

    /**
     * Name of the following exercise, spoken when moving to P14.
     */
    String ejercicioNext;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Dia10 holds the day's exercises in static fields, which are read once here.
        ejercicio = Dia10.ejercicio13;
        desc = Dia10.desc13;
        gif = Dia10.gif13;
        video = Dia10.video13;

        ejercicioNext = Dia10.ejercicio14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        final String ejer = ejercicio;
        final String descr = desc;
        final String gif1 = gif;
        final String video1 = video;

        // Gives the view ejer13 of the shared layout the ic_tool_8 drawable; the height set below
        // is in pixels.
        ImageView ejer1 = view.findViewById(R.id.ejer13);
        ejer1.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams lp = ejer1.getLayoutParams();
        lp.height = 100;

        LinearLayout infoButton = view.findViewById(R.id.info);
        // Info pauses the countdown through isPaused and opens DetailActCls with title,
        // description, gif and video as extras. On return the user presses continue to resume.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar variables a la siguiente actividad
                intent.putExtra("titulo", ejer);
                intent.putExtra("desc", descr);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        // Supplies the "voz" flag that gates all speech and the "pito" flag that gates the
        // whistle; both default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer.
        duration = Integer.parseInt(Dia10.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts; otherwise it would cancel
                // itself on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar el temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Pause and cancel act only here. The flag is noticed on the next tick,
                        // cancel() stops this timer, and timeRemaining keeps its last value.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            // Cancelar el temporizador
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicio);
                }

            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el temporizador
                gifImageView.stopAnimation();

                // Pause stops the GIF, speaks sn_pause and sets the flag; the timer itself stops
                // on its next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String voto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voto);
                }
                isPaused = true;
            }
        });


        ImageView right = view.findViewById(R.id.left);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set first so this screen's timer stops, instead of later running
                // onCountdownFinish over the new screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = getResources().getString(R.string.pausa);
                    // Speaks R.string.pausa joined directly to this exercise's name, with no
                    // separator added, then goes back to P13.
                    String ejercicioActual = M13.this.ejercicio;

                    String texto = ejercicio + ejercicioActual;
                    ttsManager.initQueue(texto);
                }

                loadFragment(new P13());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = getResources().getString(R.string.pausa);
                    // Announces the next exercise the same way onCountdownFinish does.
                    String ejercicioActual = M13.this.ejercicioNext;

                    String texto = ejercicio + ejercicioActual;
                    ttsManager.initQueue(texto);
                }

                loadFragment(new P14());
            }
        });


        // Definir la barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        // Rotar el ProgressBar 180 grados
        progressBar.setRotation(180);

        // Definir el textView
        textView = view.findViewById(R.id.timer);

        // TTS, the progress bar and the label are set before the first timer starts, because its
        // ticks and onCountdownFinish use them.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates the label: 29950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining share of the whole duration in percent. With duration 30 the
                    // divisor is 300, so 30000 ms gives 100, 15000 gives 50 and 2990 gives 9; the
                    // bar was rotated 180 degrees above.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // Cancelar el temporizador
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until continue.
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
        // Leaving the screen, for example for DetailActCls, pauses the countdown through the flag
        // without speaking.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Empties the bar, optionally whistles and announces the next exercise, then replaces this
     * screen with P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String ejercicio = getResources().getString(R.string.pausa);
            String ejercicioActual = M13.this.ejercicioNext;

            String texto = ejercicio + ejercicioActual;
            ttsManager.initQueue(texto);
        }

        // Lógica a realizar cuando el temporizador termina

        loadFragment(new P14());
    }

    /**
     * Replaces the fragment in R.id.content_main. getActivity() is dereferenced, so the fragment
     * must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
