/*
 * Runs one timed exercise screen: it reads Dia05's tenth exercise fields (ejercicio10, desc10,
 * gif10, video10) and shows the name and animated GIF, then counts down Dia05.timeSerie seconds on
 * a number and a progress bar. When time runs out it whistles, speaks the pausa string plus the
 * next exercise name, and replaces itself with P11. The countdown, the buttons and the lifecycle
 * callbacks share isPaused, isCanceled and timeRemaining. Setting either flag makes the running
 * timer cancel itself on its next tick, and continue starts a new timer from the last recorded
 * timeRemaining. The left and right buttons jump straight to P10 or P11 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p.P11;

public class M10 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set by pause, info, both navigation buttons and onPause; every running timer checks it on
     * each tick and calls cancel() once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons just before leaving; continue clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an unpaused tick; continue restarts from it, and it stays 0
     * until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Seconds from Dia05.timeSerie, used for the start time and as the progress divisor, so it
     * must be positive.
     */
    private int duration;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar el layout para este fragmento
        View view = inflater.inflate(fullbody.workoutathome.noequipment.musclebuilding.R.layout.fragment_clase_ejercicio, container, false);

        // Current exercise data comes from Dia05's static fields, plus the next exercise's name
        // for the forward and finish announcements.
        ejercicio = Dia05.ejercicio10;
        desc = Dia05.desc10;
        gif = Dia05.gif10;
        video = Dia05.video10;
        ejercicioNext = Dia05.ejercicio11;

        TextView nombreEjercicio = view.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicio);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif source into the view; the buttons and lifecycle callbacks then only
        // start and stop its animation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //Ejercicio actual con imagen
        ImageView imageName = view.findViewById(R.id.ejer10);
        imageName.setImageResource(R.drawable.ic_tool_8);
        // Forces the icon height to 100 pixels on its layout params; this runs before the view is
        // laid out, so the first pass uses it.
        imageName.getLayoutParams().height = 100;


        // Snapshots captured by the info listener and sent as extras to DetailActCls.
        String titulo = ejercicio;
        String des = desc;
        String gif1 = gif;
        String video1 = video;

        LinearLayout goWorkout =  view.findViewById(R.id.info);
        goWorkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown: the next tick sees the flag and
                // cancels, leaving timeRemaining for continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        // Read at click and finish time; 'voz' gates speech and 'pito' the whistle, and both count
        // as on when never stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // aborts view creation.
        duration = Integer.parseInt(Dia05.timeSerie); // Tiempo en segundos

        // Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // Continuar la ejecución
                isCanceled = false;
                // A fresh timer starts from timeRemaining, while the earlier one stops on its
                // first tick that sees a flag set.
                startCountdown(timeRemaining); // Continuar el countdown desde el punto de pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String toSay = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView, but no click can run
                    // before that method returns.
                    ttsManager.initQueue(toSay);
                }
            }
        });

        //PAUSA
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String toSay = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSay);
                }
                // Only isPaused is set; the timer stops on its next tick, up to 100 ms later.
                isPaused = true; // Pausar la ejecución
            }
        });

        //ANTERIOR
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the swap so this screen's timer cancels on its next
                // tick instead of later reaching onCountdownFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string followed by this exercise's own name while moving
                    // back to P10.
                    String toSay = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(toSay);
                }
                Fragment fragment = new P10();
                loadFragment(fragment);
            }
        });

        //SIGUIENTE
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSay = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(toSay);
                }
                // P11 is the same target onCountdownFinish uses when time runs out.
                Fragment fragment = new P11();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees draws it reversed, so the fill shrinks from the other end as
        // progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Computed in int arithmetic before widening to long; 30 seconds gives 30000 ms.
        long initialCountdownTime = duration * 1000; // tiempo en milisegundos

        // Inicia el countdown timer
        new CountDownTimer(initialCountdownTime, 100) { // actualiza cada 100 ms
            // Fires every 100 ms; while neither flag is set it shows whole seconds left, updates
            // the bar and records timeRemaining.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds)); // muestra el tiempo restante en segundos

                    // Gives the percentage left. With duration 30 the divisor is 300, so 30000 ms
                    // gives 100, 15000 gives 50 and 299 gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // actualiza el tiempo restante
                } else {
                    // Any tick with a flag set cancels the timer, so timeRemaining keeps the last
                    // value from before the pause.
                    cancel();
                }
            }

            public void onFinish() {
                // Only reached if the count runs out without a cancelling tick.
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts when the fragment is shown again, but the countdown does not; the user
        // must press continue.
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
        // Leaving the screen halts the timer through the shared flag, and no onResume restarts it.
        isPaused = true;
    }

    /**
     * Zeroes the bar, plays the whistle and speaks the next exercise name if those preferences
     * allow, then replaces this fragment with P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String toSay = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(toSay);
        }
        Fragment fragment = new P11();
        loadFragment(fragment);
    }
    // startTime ya está en milisegundos
    private void startCountdown(long startTime) {
        // Same tick logic as the first timer, still dividing by the full duration, so the bar
        // resumes where it stopped: 12400 ms of 30 s shows 41.
        new CountDownTimer(startTime, 100) { // actualiza cada 100 ms
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds)); // muestra el tiempo restante en segundos

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // actualiza el tiempo restante
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
    }
    /**
     * Replaces the fragment in content_main; getActivity() must be non-null, so this only works
     * while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Iniciar una nueva transacción
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Reemplazar el Fragmento actual con el nuevo Fragmento
        fragmentTransaction.replace(fullbody.workoutathome.noequipment.musclebuilding.R.id.content_main, fragment);

        // Confirmar los cambios
        fragmentTransaction.commit();
    }

}
