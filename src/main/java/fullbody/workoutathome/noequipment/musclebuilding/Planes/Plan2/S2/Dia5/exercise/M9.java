/*
 * Drives a single timed exercise step whose name, description, GIF and video come from the 09
 * fields of Dia05ActTime, counting timeSerie seconds from the moment its view is created and then
 * replacing itself with P10. Timers are never held in a field; every control that stops the count
 * sets isPaused or isCanceled, and whichever timer is running cancels itself when it next ticks.
 * Each unpaused tick saves timeRemaining, and continuar starts a new timer from it. The left arrow
 * loads P9 and the right arrow loads P10, each optionally announced by text to speech when "voz"
 * is enabled.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M9 extends Fragment {

    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Shared by every timer created here; onTick checks them on each tick and calls cancel() when
     * either is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated by each unpaused tick and used as the starting length of the next resumed timer; it
     * is 0 before any tick has run.
     */
    private long timeRemaining = 0;

    // Total seconds set for exercising
    private int duration;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once per view creation, so the static values must be set before this fragment is
        // shown.
        ejercicio = Dia05ActTime.ejercicio09;
        desc = Dia05ActTime.desc09;
        gif = Dia05ActTime.gif09;
        video = Dia05ActTime.video09;
        ejercicioNext = Dia05ActTime.ejercicio10;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info click listener; the extras sent to the detail screen are
        // these values.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView iconTool = (ImageView) rootView.findViewById(R.id.ejer9);
        iconTool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = iconTool.getLayoutParams();
        params.height = 100; // set height to 100 pixels


        final LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación si está en reproducción
                gifImageView.stopAnimation();
                // The countdown stops at its next tick while the detail screen is shown and stays
                // stopped until continuar is tapped.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException for a non-numeric timeSerie; "45" would mean a
        // 45000 ms countdown.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);


        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                // Establecer isPaused en false cuando se inicia el contador descendente
                isPaused = false;
                // Cleared so the new timer is allowed to tick; the old one has already cancelled
                // itself.
                isCanceled = false;

                // Creo la instancia de CountDownTimer
                long millisInFuture = timeRemaining;
                // Starts from the last saved remainder, for instance 8300 ms, with a tick every
                // 100 ms.
                long intervalMillis = 100;

                //CountDownTimer Inicia los segundos de actividad
                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, intervalMillis) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Aquí se ejecuta el código a ejecutar en cada intervalo de tiempo transcurrido
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds by integer division: 8300 ms shows "8".
                            String fn = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(fn);

                            // Actualizar el progreso de la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 45 the divisor is 450, so 45000 ms gives 100 and 8300
                            // ms gives 18, a percentage of time left.
                            progressBar.setProgress(progress);
                            // Saved on each running tick so that a later continuar picks up from
                            // here.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }

                };
                countDownTimer.start();

                // "voz" is treated as on when the key has never been written.
                boolean ajustes = sharedPref.getBoolean("voz", true);
                if(ajustes == true){
                    String writ = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(writ);
                }

            }
        });


        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Detener la animación si está en reproducción
                gifImageView.stopAnimation();

                boolean ajustes = sharedPref.getBoolean("voz", true);
                if(ajustes == true){
                    String writ = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(writ);
                }

                // Only a flag; the timer ends itself on its next onTick with timeRemaining holding
                // the last shown value.
                isPaused = true;

            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are set so the live timer cancels itself on its next tick rather than
                // keep counting once P9 replaces this fragment.
                isCanceled = true;

                boolean ajustes = sharedPref.getBoolean("voz", true);
                if(ajustes == true){
                    String writ = getResources().getString(R.string.pausa);
                    // The announcement is the pausa string plus this exercise's name.
                    ttsManager.initQueue(writ+ejercicio);
                }

                loadFragment(new P9());

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                boolean ajustes = sharedPref.getBoolean("voz", true);
                if(ajustes == true){
                    String writ = getResources().getString(R.string.pausa);
                    // The right arrow announces ejercicioNext, the following exercise's name.
                    ttsManager.initQueue(writ+ejercicioNext);
                }

                loadFragment(new P10());

            }
        });

        // Progress Bar
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar appears mirrored and drains toward the other end.
        progressBar.setRotation(180);

        // Instance of textView
        textView = (TextView) rootView.findViewById(R.id.timer);


        // Initializing the Text To Speech
        ttsManager = new TTSManager();
        // Built after the listeners; they only call it on click, which cannot happen before
        // onCreateView returns.
        ttsManager.init(getContext());


        // Creo la instancia de CountDownTimer
        long millisInFuture = duration * 1000;
        // The initial timer uses the full step length, e.g. 45 × 1000 = 45000 ms.
        long intervalMillis = 100;

        //CountDownTimer Inicia los segundos de actividad
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, intervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Aquí se ejecuta el código a ejecutar en cada intervalo de tiempo transcurrido
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    String fn = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(fn);

                    // Actualizar el progreso de la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }

        };
        // textView and progressBar are found above so they are set before this timer can tick.
        countDownTimer.start();

        return rootView;

    }


    private void onCountdownFinish() {
        // Sets 0 explicitly since the final tick may have left a small value on the bar.
        progressBar.setProgress(0);

        // The whistle is on by default when "pito" was never stored.
        boolean whistle = sharedPref.getBoolean("pito", true);
        if(whistle == true) {
            SoundPool.playWhistle(getContext());
        }

        boolean ajustes = sharedPref.getBoolean("voz", true);
        if(ajustes == true){
            String writ = getResources().getString(R.string.pausa);
            ttsManager.initQueue(writ+ejercicioNext);
        }

        // Same target as the right arrow; the timer has already finished, so no flags are set.
        loadFragment(new P10());

    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays halted until continuar.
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
        // Going to the background halts the countdown at the next tick, and returning leaves it
        // halted.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, since getActivity() is null after detachment; the replace
        // removes this fragment from content_main.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);

        fragmentTransaction.commit();
    }
}
