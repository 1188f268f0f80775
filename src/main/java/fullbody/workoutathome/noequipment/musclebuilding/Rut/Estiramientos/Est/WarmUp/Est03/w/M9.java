package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.WaEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.p.P10;

/**
 * A simple {@link Fragment} subclass.
 */
public class M9 extends Fragment {
    /**
     * Empty public constructor, which the fragment framework needs to re-create this fragment.
     */
    public M9() {
        // Required empty public constructor
    }
    private GifImageView gifImageView;
    private TextView textView;
    String ejercicio,desc,gif,video,ejercicioNext;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    /**
     * Shows the exercise from WaEnt03 slot 09 with a countdown of WaEnt03.timeSerie seconds. When
     * the countdown ends, or on either arrow, it replaces itself with P10 going forward or P9
     * going back.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every layout id looked up below must exist in fragment_clase_ejercicio; a missing one
        // leaves a null view and the next call on it throws.
        View rootview = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All content is read from static fields of WaEnt03 at view creation, so those fields must
        // be set before this fragment is shown.
        ejercicio = WaEnt03.ejercicio09;
        desc = WaEnt03.desc09;
        gif = WaEnt03.gif09;
        video = WaEnt03.video09;
        // Kept so the finish and next announcements can name the exercise that follows.
        ejercicioNext= WaEnt03.ejercicio10;

        TextView tituloTextView = rootview.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = rootview.findViewById(R.id.gifImageView); //el id del componente gf

        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the info click listener capture them.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;


        ImageView imageView = rootview.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_tool_8); // Establecer el recurso de imagen

        // This is raw pixels, not density-independent units, so the icon's physical size changes
        // from screen to screen.
        int height = 100; // Altura deseada en píxeles
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams(); // Obtener los parámetros de diseño de la ImageView


        layoutParams.height = height; // Actualizar los parámetros de diseño con la altura deseada


        LinearLayout layoutInfo = rootview.findViewById(R.id.info);

        // Opening details pauses the countdown through isPaused; the running timer cancels itself
        // on its next tick, and only the continue button restarts it.
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused= true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }
        });


        // The "voz" (speech) and "pito" (whistle) flags default to true, so an unset preference
        // means enabled.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not an integer string. The value must be
        // positive because it divides the progress calculation.
        duration = Integer.parseInt(WaEnt03.timeSerie);

        ImageView iContinuar = (ImageView) rootview.findViewById(R.id.continuar);
        // Resume builds a new timer from timeRemaining, because a paused timer has already
        // cancelled itself. The old one cannot be restarted.
        iContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false; // Reanudar el temporizador
                isCanceled = false; // Quitar la cancelación del temporizador
                // Crear un nuevo temporizador con el tiempo restante
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso de la barra
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            // This is updated on every running tick, so a resume restarts from the
                            // last shown value, at most 100 ms behind.
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // Pausing is done by letting the timer cancel itself here, not by
                            // cancelling it from the click handler.
                            this.cancel(); // Cancelar el temporizador si se cancela o se pausa
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                timer.start(); // Iniciar el temporizador

                // The restart is announced only after the new timer is already running.
                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView iPause = (ImageView) rootview.findViewById(R.id.pausa);
        // Only sets the flag. The timer stops on its next tick, within 100 ms.
        iPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(text);
                }
                isPaused = true; // Pausar el temporizador
            }
        });

        ImageView iLeft = (ImageView) rootview.findViewById(R.id.left);
        // isCanceled is set before the fragment is replaced, so this fragment's timer stops
        // instead of firing onFinish and navigating a second time.
        iLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.pausa);

                    // Announces the current exercise's name because the back arrow returns to P9,
                    // paired with this exercise.
                    ttsManager.initQueue(text+ejercicio);
                }

                // No back stack entry is added, so a back press later does not return to this
                // fragment.
                loadFragment(new P9());
            }
        });

        ImageView iRight = (ImageView) rootview.findViewById(R.id.right);
        iRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.pausa);

                    // Announces the next exercise because the forward arrow goes to P10.
                    ttsManager.initQueue(text+ejercicioNext);
                }

                loadFragment(new P10());
            }
        });

        progressBar = rootview.findViewById(R.id.progressBar);
        // Rotated so the bar shrinks from the opposite side as the percentage falls.
        progressBar.setRotation(180f); // Girar la barra de progreso 180 grados
        textView = rootview.findViewById(R.id.timer);

        // Created before any click can run, since the listeners fire only after the view is
        // returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Seconds to milliseconds; 100 ms ticks give ten progress updates per second.
        int secondsInMilli = duration * 1000;

        // No field keeps this timer. It can only be stopped by its own tick seeing isPaused or
        // isCanceled.
        CountDownTimer timer = new CountDownTimer(secondsInMilli, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction, so 2900 ms shows as "2" and the last
                    // second shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso de la barra
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    this.cancel(); // Cancelar el temporizador si se cancela o se pausa
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        timer.start(); // Iniciar el temporizador




        return rootview;


    }

    @Override
    public void onStart() {
        super.onStart();
        // gifImageView is assigned in onCreateView, which runs before onStart.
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
        // Leaving the screen pauses the countdown; it resumes only through the continue button.
        isPaused = true; // Pausar el temporizador
    }

    /**
     * Runs when a timer reaches zero. It plays the optional whistle and announcement, then
     * advances to P10.
     */
    private void onCountdownFinish() {
        // The final tick can stop above zero, so the bar is emptied explicitly.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)){
            // The whistle and the announcement are started before the fragment is replaced, so
            // both begin on this screen and carry on into P10.
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)){
            String text = getResources().getString(R.string.pausa);

            ttsManager.initQueue(text+ejercicioNext);
        }

        loadFragment(new P10());

    }

    /**
     * Swaps the fragment in content_main with no back stack entry, so back does not return here.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() only schedules the replace. It has not taken effect when this method returns.
        fragmentTransaction.commit(); // save the changes
    }
}
