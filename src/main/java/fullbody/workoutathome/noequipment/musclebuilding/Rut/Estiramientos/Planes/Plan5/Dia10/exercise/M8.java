/*
 * Runs one timed exercise screen: it shows the exercise stored in Dia10's 08 slots (name, GIF,
 * description, video), counts down Dia10.timeSerie seconds, and when the count ends it whistles,
 * announces the 09 exercise and replaces itself with P9. The pause, continuar, info, left and
 * right buttons and onPause all work through the shared flags isPaused and isCanceled. Each timer
 * tick checks these flags before it touches the UI. timeRemaining keeps the last value shown, so
 * continuar can start a fresh timer from that point. Left shows P8 and right shows P9, and both go
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.exercise;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.p.P9;

public class M8 extends Fragment {

    /**
     * The bar and the label are updated on each unpaused tick. They are looked up after the button
     * listeners are attached but before the first timer starts, so a tick never sees them unset.
     */
    private ProgressBar progressBar;
    private TextView textView;

    private  GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Created near the end of onCreateView, after the listeners are attached. The listeners only
     * fire once the view is on screen, and by then this is set.
     */
    private TTSManager ttsManager = null;
    /**
     * Exercise length in seconds. It sets the first timer's length and is also the base of the
     * progress formula.
     */
    private int duration;

    /**
     * isPaused is set by info, pause, left, right and onPause. isCanceled is set only by left and
     * right. Continuar is the only place that clears either one.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written only by unpaused ticks, so it holds the last value shown. It stays 0 until the first
     * such tick runs, and continuar starts from whatever it holds.
     */
    private long timeRemaining = 0; // Almacena el tiempo restante

    /**
     * Filled from Dia10's static fields on each onCreateView. ejercicioNext is the name announced
     * when moving forward.
     */
    String ejercicio,desc,gif,video,ejercicioNext;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Reads Dia10's 08 slots for this screen and the 09 name for the exercise that follows.
        ejercicio = Dia10.ejercicio08;
        desc = Dia10.desc08;
        gif = Dia10.gif08;
        video = Dia10.video08;
        ejercicioNext = Dia10.ejercicio09;
        TextView titleTextView = rootView.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide puts the gif source into the view. Playback is then switched by the view's
        // startAnimation and stopAnimation calls in the listeners and lifecycle methods.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //-----------------------------------------------------------------------------------------------------------------------

        String titulo = ejercicio;
        // These locals shadow the fields of the same name, and they are what the info listener
        // captures and sends to DetailActCls.
        String desc = this.desc;
        String gif = this.gif;
        String video =this.video;

        ImageView imageViewTool = rootView.findViewById(R.id.ejer8);
        imageViewTool.setImageResource(R.drawable.ic_tool_8);
        // Obtén el layout params del ImageView
        ViewGroup.LayoutParams layoutParams = imageViewTool.getLayoutParams();
        // Establece el alto deseado
        int alturaDp = 100;
        // LayoutParams.height is measured in pixels, so the tool image is set to 100 px tall. The
        // view has just been inflated, so the change applies when it is first laid out.
        layoutParams.height = alturaDp;
        //-----------------------------------------------------------------------------------------------------------------------
        LinearLayout info = rootView.findViewById(R.id.info);
        // Opening the detail screen sets isPaused, so the running timer calls cancel() on its next
        // tick and timeRemaining keeps its value. After returning, the user resumes with
        // continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent info = new Intent(getContext(), DetailActCls.class);
                info.putExtra("titulo", titulo);
                info.putExtra("desc", desc);
                info.putExtra("gif", gif);
                info.putExtra("video", video);


                startActivity(info);

            }
        });

        //-----------------------------------------------------------------------------------------------------------------------
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie is a whole number. The
        // value also divides in the progress formula, so it has to be non-zero.
        duration = Integer.parseInt( Dia10.timeSerie);
        //-----------------------------------------------------------------------------------------------------------------------

        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Resuming builds a new timer from timeRemaining, because the old one called cancel() on a
        // paused tick. Both flags are cleared first so the new ticks are allowed to update the UI.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)  {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar desde donde se quedó el temporizador
                long startTimeMs = timeRemaining;
                // Uses the same tick body as the first timer below, with a requested interval of
                // 100 ms.
                new CountDownTimer(startTimeMs, 100) {

                    // Progress is the percentage of the duration still left. With duration 30 and
                    // 15000 ms remaining, 15000 / (30 * 10) = 50, and the label shows 15000 / 1000
                    // = 15 seconds.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Lógica para actualizar la UI con millisUntilFinished
                            // Establecer el texto del temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Cálculo del progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Establecer el progreso del ProgressBar
                            progressBar.setProgress(progress);

                            // Actualizar timeRemaining para guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si se pausa o cancela, detiene el temporizador
                            cancel();
                        }
                    }

                    // Both timers share onCountdownFinish as their end step.
                    public void onFinish() {
                        // Lógica para manejar el final del temporizador
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true when it is unset, so spoken cues stay on unless the user
                // turned them off. Here the cue is the sn_weiter string.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_Weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_Weiter);
                }
            }
        });


        //-----------------------------------------------------------------------------------------------------------------------

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Pausing only stops the GIF, speaks sn_pause and sets the flag. The timer calls cancel()
        // itself on its next tick, and the label keeps its last value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // PAUSAR
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });
        //-----------------------------------------------------------------------------------------------------------------------

        ImageView left = rootView.findViewById(R.id.left);
        // Going back sets both flags so the running timer cancels on its next tick. It then speaks
        // the pausa string plus the current exercise's name and shows P8.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String titulo = ejercicio;
                    ttsManager.initQueue(pausa + titulo);
                }
                loadFragment(new P8());


            }
        });
        //-----------------------------------------------------------------------------------------------------------------------

        ImageView right = rootView.findViewById(R.id.right);
        // Same flag handling as left, but it announces ejercicioNext and loads P9, the same screen
        // the end of the countdown leads to.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String titulo = ejercicioNext;
                    ttsManager.initQueue(pausa + titulo);
                }
                loadFragment(new P9());
            }
        });

        //-----------------------------------------------------------------------------------------------------------------------

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees draws it from the opposite end, so as progress falls it
        // empties in that direction.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Every initQueue call in this class goes through this manager. It is initialised with the
        // context before the first timer starts.
        ttsManager.init(getContext());

        // Duración del temporizador en milisegundos

        long startTimeMs = duration * 1000;

        // Crea un nuevo temporizador
        new CountDownTimer(startTimeMs, 100) {

            // The first run covers duration * 1000 ms (30 s gives 30000 ms), so early ticks show
            // progress near 100, which falls toward 0.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Lógica para actualizar la UI con millisUntilFinished
                    // Establecer el texto del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Cálculo del progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Establecer el progreso del ProgressBar
                    progressBar.setProgress(progress);

                    // Actualizar timeRemaining para guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si se pausa o cancela, detiene el temporizador
                    cancel();
                }
            }

            public void onFinish() {
                // Lógica para manejar el final del temporizador
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    /**
     * Only the GIF restarts here. The isPaused flag set in onPause stays set, so the countdown
     * stays stopped until continuar is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the foreground stops the countdown through isPaused as well as stopping the GIF.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Final step for either timer. It zeroes the bar, whistles if "pito" is on (default true),
     * announces the next exercise if "voz" is on, and then moves to P9.
     */
    private void onCountdownFinish() {
        // Lógica para manejar el final del temporizador
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String titulo = ejercicioNext;
            ttsManager.initQueue(pausa + titulo);
        }
        // Llamada al nuevo fragmento después de completar el ejercicio
        loadFragment(new P9());
    }

    /**
     * Replaces whatever is in content_main of the host activity. getActivity() has to be non-null,
     * so this only works while the fragment is attached. Nothing is added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
