/*
 * Timed screen for the fifteenth exercise of this day, which has no next arrow and leads to
 * MFinal. onCreateView loads name, description, gif and video from Dia10, wires info, pause,
 * continue and back, hides the forward arrow and starts a countdown of Dia10.timeSerie seconds. As
 * on the earlier screens, ticks update the label and progress bar only while isPaused and
 * isCanceled are false, and otherwise cancel their timer; continue restarts from timeRemaining.
 * When the countdown runs out, onCountdownFinish shows and speaks R.string.end and loads MFinal.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.p.P15;

public class M15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds for this exercise, shared with the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Time left at the last unpaused tick, 0 until one runs; the continue timer starts from it.
     */
    private long timeRemaining = 0;
    /**
     * Set by the back arrow so the timer stops; only continue clears it.
     */
    private boolean isCanceled = false;

    private GifImageView gifImageView;

    /**
     * There is no next-exercise name here, because this screen leads to MFinal instead of another
     * exercise.
     */
    String ejercicio, desc, gif, video;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once from Dia10's static fields when the view is created.
        ejercicio = Dia10.ejercicio15;
        desc = Dia10.desc15;
        gif = Dia10.gif15;
        video = Dia10.video15;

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

        // Gives view ejer15 the ic_tool_8 drawable and a height of 100 pixels.
        ImageView ejer1 = view.findViewById(R.id.ejer15);
        ejer1.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams lp = ejer1.getLayoutParams();
        lp.height = 100;

        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening details pauses the countdown through the flag; returning needs continue.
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

        // The "voz" and "pito" booleans gate speech and the whistle, and count as true when
        // absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException on a non-integer timeSerie.
        duration = Integer.parseInt(Dia10.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags before starting the new timer from timeRemaining, so its ticks
                // run instead of cancelling.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar el temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Duration 20 gives a divisor of 200: 20000 ms is 100, 10000 is 50 and
                            // 199 is 0.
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

                // Speaks sn_weiter once the timer is restarted.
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
                if (sharedPref.getBoolean("voz", true)) {
                    String voto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voto);
                }
                // The timer stops on its next tick when it sees this flag.
                isPaused = true;
            }
        });


        ImageView right = view.findViewById(R.id.left);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set so the timer cannot reach onCountdownFinish and load MFinal
                // after leaving.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = getResources().getString(R.string.pausa);
                    // Speaks pausa joined directly to this exercise's name, then returns to P15.
                    String ejercicioActual = M15.this.ejercicio;

                    String texto = ejercicio + ejercicioActual;
                    ttsManager.initQueue(texto);
                }

                loadFragment(new P15());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        // GONE removes the forward arrow from the layout, so finishing the countdown is the only
        // way on to MFinal from this screen.
        next.setVisibility(View.GONE);

        // Definir la barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        // Rotar el ProgressBar 180 grados
        progressBar.setRotation(180);

        // Definir el textView
        textView = view.findViewById(R.id.timer);

        // Initialised before the timer starts because onCountdownFinish speaks through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // The label truncates to whole seconds: 19999 ms reads 19.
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF; the countdown waits for continue.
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
        // Leaving the screen pauses the countdown without speaking.
        isPaused = true;
    }


    /**
     * Unlike M13 and M14, this also writes R.string.end into the timer label and stops the GIF. It
     * then plays the optional whistle and spoken end message and switches to MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String ejercicio = getResources().getString(R.string.end);

            String texto = ejercicio;
            ttsManager.initQueue(texto);
        }

        // Lógica a realizar cuando el temporizador termina

        loadFragment(new MFinal());
    }

    //Cargar nuevo fragmento
    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, because getActivity() is dereferenced; it replaces the
        // content of R.id.content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
