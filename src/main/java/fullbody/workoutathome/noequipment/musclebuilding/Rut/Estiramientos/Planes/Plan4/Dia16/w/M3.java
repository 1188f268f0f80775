/*
 * Runs the third timed exercise step of Dia16. It shows that exercise's title and animated GIF,
 * counts down Dia16.timeSerie seconds on a text label and a progress bar, then hands over to the
 * next screen. The handlers and lifecycle callbacks only set isPaused or isCanceled, and a running
 * timer cancels itself on the tick that sees either flag. Resuming starts a new timer from
 * timeRemaining, the value saved by the last unpaused tick. The left arrow replaces this fragment
 * in content_main with P3, and both the right arrow and the countdown's end replace it with P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.pause.P4;

public class M3 extends Fragment {
    /**
     * Assigned near the end of onCreateView. The click handlers use it only when tapped, after it
     * has been set.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Step length in whole seconds, parsed from Dia16.timeSerie. It sets the start value (duration
     * * 1000 ms) and the progress divisor (duration * 10).
     */
    private int duration;

    /**
     * Checked by every tick of whichever timer is running. Setting it makes that timer cancel
     * itself at its next tick, so a pause is never instant.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrows and cleared only by the resume button. It stops the timer the
     * same way isPaused does.
     */
    private boolean isCanceled = false;

    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Last remaining time in milliseconds written by an unpaused tick, and the starting point for
     * a resumed countdown. It is 0 until the first tick has run.
     */
    private long timeRemaining = 0;


    @Nullable

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // The displayed exercise comes from the Dia16 fields with suffix 03. ejercicio04 is read
        // only to announce what follows.
        ejercicio = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.Dia16.ejercicio03;
        desc = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.Dia16.desc03;
        gif = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.Dia16.gif03;
        video = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.Dia16.video03;

        ejercicioNext = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.Dia16.ejercicio04;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source into the GifImageView. Playback is then switched on and off
        // through startAnimation and stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);

        // Snapshots taken at view creation, captured by the info listener.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Obtener una referencia al ImageView por su id
        ImageView imagen = view.findViewById(R.id.ejer3);
        // The ejer3 indicator gets the ic_tool_8 drawable. Its LayoutParams height is then set to
        // 100 pixels before the first layout, so the first layout uses that height.
        imagen.setImageResource(R.drawable.ic_tool_8);
        // Establecer una altura específica para la imagen
        int alturaDeseada = 100;
        ViewGroup.LayoutParams layoutParams = imagen.getLayoutParams();
        layoutParams.height = alturaDeseada;


        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Tapping the info area stops the GIF and the countdown, then opens DetailActCls with the
        // extras "titulo", "desc", "gif" and "video". The timer does not restart on return until
        // continue is pressed.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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

        // "voz" controls every spoken prompt and "pito" controls the end whistle. Both read as
        // true when the key is missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException for non-numeric text, so timeSerie must
        // hold whole seconds; for example, "45" gives a 45000 ms countdown.
        duration = Integer.parseInt(Dia16.timeSerie);
        ImageView nex2 = view.findViewById(R.id.continuar);
        // Continue button: clears both flags, restarts the GIF, starts a fresh timer from
        // timeRemaining, and speaks sn_weiter if "voz" is on.
        nex2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Iniciar el temporizador desde donde se pausó
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador si está en pausa
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left: with duration 45 and 9000 ms remaining,
                            // 9000 / 450 = 20. The division is on longs and truncates.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz",true)){
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView nex = view.findViewById(R.id.pausa);
        // Pause button: stops the GIF and speaks sn_pause if "voz" is on. The flag it sets halts
        // the countdown at the next tick, which leaves timeRemaining at the last ticked value.
        nex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)){
                    String sn_weiter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_weiter);

                }

                isPaused = true; // Pausar el temporizador
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        // Back arrow: flags the timer to stop, speaks the pausa string followed directly by this
        // exercise's name, and replaces this fragment with P3.
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String sn_name = getResources().getString(R.string.pausa);
                    String work = ejercicio;
                    String description = sn_name + work;
                    ttsManager.initQueue(description);
                }
                loadFragment(new P3());
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        // Forward arrow: skips ahead without a whistle. It stops the timer, speaks the pausa
        // string plus ejercicioNext, and replaces this fragment with P4.
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String sn_name = getResources().getString(R.string.pausa);
                    String work = ejercicioNext;
                    String description = sn_name + work;
                    ttsManager.initQueue(description);
                }
                loadFragment(new P4());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so the falling progress value empties it from the
        // other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Iniciar el temporizador
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador si está en pausa
                } else {
                    // The whole-second label truncates: 4999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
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
        // Restarts only the GIF. The countdown stopped in onPause is not resumed here.
        super.onStart();
        // Reanudar el gif cuando el fragmento entra en primer plano
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausar el gif cuando el fragmento sale de primer plano
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();// Pausar el temporizador cuando el fragment pasa a segundo plano
        // Leaving the screen raises isPaused, so the countdown halts at its next tick and keeps
        // timeRemaining.
        isPaused = true;
    }



    /**
     * Called when a countdown runs out. It sets the bar to 0, whistles if "pito" is on, speaks the
     * pausa string plus the next exercise if "voz" is on, and replaces this fragment with P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)){
            String sn_name = getResources().getString(R.string.pausa);
            String work = ejercicioNext;
            String description = sn_name + work;
            ttsManager.initQueue(description);
        }

        loadFragment(new P4());

    }

    /**
     * Swaps the given fragment into content_main of the host activity. It needs the fragment to be
     * attached, because getActivity() is null otherwise, and commit() schedules the change instead
     * of running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
