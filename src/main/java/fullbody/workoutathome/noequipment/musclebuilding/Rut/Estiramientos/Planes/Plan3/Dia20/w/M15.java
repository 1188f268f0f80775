/*
 * Shows the fifteenth and last exercise of the Dia20 routine. It reads the exercise's data from
 * Dia20, shows the gif, and counts down Dia20.timeSerie seconds on the timer text and progress
 * bar. The pause, info, continue and previous buttons control the countdown through the shared
 * isPaused and isCanceled flags, which each tick checks before cancelling itself. When the
 * countdown ends, the screen shows and speaks the end string and hands over to MFinal. The next
 * button is hidden, and previous loads P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.w;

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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.exercise.MFinal;

public class M15 extends Fragment {

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in seconds. It sets the starting time and divides the progress value.
     */
    private int duration;

    /**
     * Shared with every timer this fragment starts; any set flag makes the running timer cancel
     * itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last active tick, used as the start of a resumed countdown.
     * It is 0 before the first tick.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    String ejercicio,desc,gif,video;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflamos la vista de fragmento con el diseño
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 15 is the final one, so no next exercise's name is read here.
        ejercicio = Dia20.ejercicio15;
        desc = Dia20.desc15;
        gif = Dia20.gif15;
        video = Dia20.video15;

        TextView textTitulo = rootView.findViewById(R.id.titulo);
        textTitulo.setText(ejercicio);

        // Configurar el GifImageView
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Gives this exercise's marker the ic_tool_8 icon and a 100-pixel height.
        ImageView imagenE = rootView.findViewById(R.id.ejer15);
        imagenE.setImageResource(R.drawable.ic_tool_8);
        imagenE.getLayoutParams().height = 100;


        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown and gif pause while DetailActCls is open, and only resume through
                // continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeSerieStr = Dia20.timeSerie;
        // Dia20.timeSerie has to be an integer string; otherwise parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(timeSerieStr);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reanudar la animación
                gifImageView.startAnimation();
                // Clearing both flags first keeps the new timer's first tick from cancelling it.
                isPaused = false;
                isCanceled = false;
                // Reanudar el temporizador desde el tiempo guardado
                long startTime = timeRemaining;
                // Inicializar y comenzar el temporizador
                new CountDownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 20000 ms left shows 100 and
                            // 5000 ms shows 25.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A set flag ends this timer here, before onFinish. Continue creates a
                            // new timer from timeRemaining.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Lógica a realizar cuando el temporizador ha terminado
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String despedida = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(despedida);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown stops on its next tick after isPaused is set, and keeps the last
                // recorded remaining time.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String despedida = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(despedida);
                }
                isPaused = true;
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // No exercise follows this one, so the forward button is hidden and has no listener.
        right.setVisibility(View.GONE);

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags stop this timer so it cannot later reach onCountdownFinish and load
                // MFinal after the user has gone back to P15.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String despedida = getResources().getString(R.string.pausa)+ ejercicio;
                    ttsManager.initQueue(despedida);
                }
                Fragment nuevoFragmento = new P15();
                loadFragment(nuevoFragmento);
            }
        });

        // The first timer writes to these views from its first tick, so they are assigned before
        // it starts.
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Activar el texto a voz (TTS)
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicializar y comenzar el temporizador
        long startTime = duration * 1000; // Convertir a milisegundos
        new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Lógica a realizar cuando el temporizador ha terminado
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif resumes; the countdown waits for continue.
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
        // The timer sees isPaused on its next tick and cancels, keeping timeRemaining for
        // continue.
        isPaused = true;
    }

    /**
     * Unlike the earlier exercises, this screen also shows the end text and stops the gif before
     * leaving, then loads MFinal instead of a pause fragment.
     */
    private void onCountdownFinish() {
        // Lógica a realizar cuando el temporizador ha terminado
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Whistle and speech each play unless their preference was stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String despedida = getResources().getString(R.string.end);
            ttsManager.initQueue(despedida);
        }

        // Último ejercicio: pasar a la pantalla final
        Fragment nuevoFragmento = new MFinal();
        loadFragment(nuevoFragmento);
    }

    /**
     * Replaces the content of R.id.content_main with no back-stack entry; getActivity() must be
     * non-null, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
