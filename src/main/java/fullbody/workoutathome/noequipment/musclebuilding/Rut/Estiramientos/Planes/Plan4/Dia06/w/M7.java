/*
 * Runs one timed exercise step, taking step seven's name, description, GIF and video, step eight's
 * name and the shared series length from static fields of Dia06. A 100 ms countdown is started
 * when the view is built. Every control acts by setting the isPaused and isCanceled flags, which
 * the active timer checks on each tick before cancelling itself. timeRemaining keeps the last
 * unpaused tick so that continue can create a replacement timer from it. On finish,
 * onCountdownFinish plays the optional whistle and speech, then shows a new P8 through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.p.P8;

public class M7 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds per series from Dia06.timeSerie. The progress divisor is ten times this value,
     * so it has to be positive.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Each timer tick checks these and cancels on either. isCanceled is raised only by the two
     * navigation handlers, isPaused also by pause, info and onPause, and continue resets both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last unpaused tick, used as the starting length of the timer
     * that continue creates.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Step seven's data and step eight's name come from static fields, which Dia06 must set
        // before this view is made.
        ejercicio = Dia06.ejercicio07;
        desc = Dia06.desc07;
        gif = Dia06.gif07;
        video = Dia06.video07;
        ejercicioNext = Dia06.ejercicio08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Inicializa y carga el GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from gif. Playback itself is controlled by the startAnimation and
        // stopAnimation calls elsewhere in this class.
        Glide.with(this).load(gif).into(gifImageView);

        // Copies that the anonymous info listener reads when clicked.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Gives ejer7 the ic_tool_8 image and a layout height of 100 pixels, editing its layout
        // params object directly.
        ImageView ejer7 = view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams a5 = ejer7.getLayoutParams();
        a5.height = 100;
        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // The info button acts as a pause. The GIF stops and the timer cancels at its next
                // tick, keeping timeRemaining for continue.
                gifImageView.stopAnimation();
                isPaused = true;

                // Extras passed to DetailActCls under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });
        // ------------------------------------------

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException is thrown here if timeSerie is not a plain integer.
        duration = Integer.parseInt(Dia06.timeSerie);

        // Configuración de botones
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue never restarts the old timer, which cancelled itself. It resets the
                // flags first so that the fresh timer built from timeRemaining survives its first
                // tick.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Iniciar el temporizador de retroceso desde "timeRemaining"
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Yields the percent left. With duration 20 the divisor is 200, so
                            // 20000 ms gives 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // calcular el progreso
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Spoken unless the voz preference is stored as false. ttsManager is set before
                // onCreateView returns, so it is not null when a click arrives.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // Sets only the flag. Within one 100 ms tick the timer cancels itself, leaving the
                // label, bar and timeRemaining as they were.
                isPaused = true;
            }
        });
        //------------------------------------------------------------------------------------------------
        ImageView right = view.findViewById(R.id.left);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The timer must be stopped before leaving, or its onFinish would later replace
                // the new screen with P8.
                isPaused = true;
                isCanceled = true;

                // The view with id left announces pausa followed by the current exercise's name,
                // then opens a new P7.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa2 = getResources().getString(R.string.pausa);
                    String suma = pausa2 + ejercicio;
                    ttsManager.initQueue(suma);
                }
                loadFragment(new P7());

            }
        });
        ImageView left = view.findViewById(R.id.right);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                // The view with id right announces step eight and opens a new P8, the same
                // fragment onCountdownFinish loads.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String suma = pausa + ejercicioNext;
                    ttsManager.initQueue(suma);
                }
                loadFragment(new P8());

            }
        });
        //------------------------------------------------------------------------------------------------
        // Configuración de ProgressBar y Timer
        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree turn draws the shrinking progress from the opposite side of the bar.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // The single TTSManager used for all announcements in this fragment, initialised with the
        // fragment's context.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Twenty seconds, for example, becomes 20000 ms.
        int durationInMillis = duration * 1000;

        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds, so 19900 ms displays 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // calcular el progreso
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante para reanudar más tarde
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Counting starts immediately when the view is created.
        timer.start();

        return view;
    }

    // Onstart
    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the animation. Resuming the countdown still requires continue.
        gifImageView.startAnimation();
    }
    // onStop
    @Override
    public void onStop() {
        super.onStop();

        gifImageView.stopAnimation();
    }
    // onPause
    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // Backgrounding the fragment makes the timer cancel itself on its next tick.
        isPaused = true;
    }

    // ------------------------------------------------------------------------------------------------

    private void onCountdownFinish() {
        // Called when a timer reaches zero. It empties the bar, whistles when pito is true or
        // unset, announces step eight when voz is true or unset, then loads P8.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            String suma = texto + ejercicioNext;
            ttsManager.initQueue(suma);
        }
        // Mostrar el siguiente fragment
        loadFragment(new P8());
    }
    // ------------------------------------------------------------------------------------------------

    public void loadFragment(Fragment fragment) {
        // Puts the given fragment into content_main of the host activity. The fragment must still
        // be attached so that getActivity() is not null.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
