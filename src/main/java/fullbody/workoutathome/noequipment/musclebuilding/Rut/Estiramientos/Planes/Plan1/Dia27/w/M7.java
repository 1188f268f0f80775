/*
 * Runs a timed screen for the exercise held in Dia27's ejercicio07, desc07, gif07 and video07
 * fields. It plays that GIF through Glide and counts Dia27.timeSerie seconds down on a text field
 * and a rotated progress bar. The buttons steer the countdown only through the shared isPaused,
 * isCanceled and timeRemaining fields. A raised flag makes the running timer cancel itself on its
 * next tick, and continue launches a new timer from timeRemaining. On expiry, or on the right
 * arrow, the screen can whistle and voice ejercicio08, then replaces itself with P8; the left
 * arrow returns to P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.p.P8;

public class M7 extends Fragment {
    String ejercicio ;
    String desc ;
    String gif ;
    String video ;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * isPaused is raised by pause, info, onPause and both arrows, while isCanceled is raised only
     * by the arrows. A tick seeing either one true calls cancel on its own timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved at each active tick. It is the starting point for continue and
     * stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Voiced after the pausa string when leaving forward by the right arrow or when the countdown
     * completes.
     */
    String ejercicioNext ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia27.ejercicio07 ;
        desc = Dia27.desc07 ;
        gif = Dia27.gif07;
        video = Dia27.video07;
        ejercicioNext = Dia27.ejercicio08 ;


        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Values fixed at view creation and handed by the info listener to DetailActCls as extras.
        final String titulo =ejercicio;
        final String descripcion =desc;
        final String gifLink =gif;
        final String videoLink =video;
        ImageView imae = view.findViewById(R.id.ejer7);
        imae.setImageResource(R.drawable.ic_tool_8); // codice del drawable
        ViewGroup.LayoutParams params =imae.getLayoutParams();
        // Sets the ejer7 marker's height to 100 pixels on its existing layout params object.
        params.height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stopping the GIF and setting isPaused halts the countdown on its next tick while
                // the detail screen is open. Continue is needed afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifLink);
                intent.putExtra("video", videoLink);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Integer.parseInt throws NumberFormatException if timeSerie is not an integer string. The
        // first timer uses duration * 1000 ms, so 20 gives 20000 ms.
        duration = Integer.parseInt(Dia27.timeSerie); // Duración en segundos

        // Botones demas
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                // Clearing both flags lets the replacement timer's ticks update the screen.
                isPaused = false;
                isCanceled = false;

                // Starts from timeRemaining rather than the whole duration. The former timer ended
                // itself on the tick where it saw isPaused.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Aquí puedes actualizar la interfaz de usuario con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time still left, truncated. With duration 20 the divisor
                            // is 200, so 20000 ms gives 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Written only while running, so after a pause it holds the last
                            // running tick's value.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Pausar el temporizador
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Método que se llama cuando el temporizador
                        // ha terminado
                    }
                }.start();
                // The voz preference defaults to true, so the continue cue is spoken unless it has
                // been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar_training = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar_training);
                }

            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause_training = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause_training);
                }
                // Only the flag is set. The running timer notices it on its next tick and cancels
                // there.
                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised so the running timer stops at its next tick before P7
                // takes this fragment's place.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // Announces the pausa string with the current exercise name, while the right
                    // arrow names ejercicioNext.
                    ttsManager.initQueue(pause+ejercicio);
                }
                loadFragment(new P7());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause+ejercicioNext);
                }

                loadFragment(new P8());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the fill direction of the falling percentage.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Set up before the initial timer starts. Clicks are handled only after onCreateView
        // returns, so listeners find it ready.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Crear un temporizador de cuenta regresiva
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Aquí puedes actualizar la interfaz de usuario con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Pausar el temporizador
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish(); // Método que se llama cuando el temporizador ha terminado
            }
        }.start();

        return view;
    }

    /**
     * The GIF restarts whenever the fragment becomes visible again, while the countdown keeps its
     * paused or running state.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Raising isPaused when the screen leaves the foreground halts the countdown on its next
        // tick. It does not restart without continue.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish. It resets the bar, whistles if pito (default true) is
     * set, speaks pausa plus ejercicioNext if voz is set, then loads P8.
     */
    private void onCountdownFinish() {
        // Método que se ejecuta cuando el temporizador ha terminado
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause+ejercicioNext);
        }
        loadFragment(new P8());
    }
    
    /**
     * Replaces the content_main container's fragment with the one given. getActivity() is used, so
     * the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction ft=getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main,fragment);
        ft.commit();
    }

}
