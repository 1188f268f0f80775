/*
 * Runs the countdown screen for exercise 12 of Dia26. It loads that exercise's title and gif,
 * counts down Dia26.timeSerie seconds in a text view and a progress bar, then moves to P13. Pause,
 * continue, the left and right buttons, info and onPause act on the timer only through isPaused
 * and isCanceled; each tick checks them and cancels its own timer if either is set. Continue
 * resets both flags and starts another timer from timeRemaining. Whistle and spoken cues follow
 * the "pito" and "voz" preferences, which are on unless stored as false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.p.P13;

public class M12 extends Fragment {
    /**
     * Whole seconds for the series, parsed from Dia26.timeSerie; it is reused in every tick as the
     * divisor for the percentage shown on the bar.
     */
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicio, ejercicioNext;
    String desc,gif, video;
    /**
     * Any handler that should halt the countdown sets this, and the timer cancels itself when its
     * next tick reads it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the ms left as of the last unpaused tick and seeds the timer started by continue; it
     * is 0 until that first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Reads index 12 from the static fields on Dia26 for this screen, and index 13 only for
        // the announced next exercise.
        ejercicio=Dia26.ejercicio12;
        desc=Dia26.desc12;
        gif=Dia26.gif12;
        video=Dia26.video12;
        ejercicioNext=Dia26.ejercicio13;

        final TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        //GifImageView
        gifImageView=root.findViewById(R.id.gifImageView);
        // Glide only loads the gif reference here; the animation is started and stopped by
        // onStart, onStop, onPause and the buttons.
        Glide.with(this).load(gif).into(gifImageView);


        // Effectively final copies captured by the info listener for the intent extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView equipment=root.findViewById(R.id.ejer12);
        equipment.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = equipment.getLayoutParams();
        // Edited before the view is laid out for the first time, so the 100 px height is picked up
        // at the first layout.
        params.height = 100;

        LinearLayout info=root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer stops on its next tick while the detail screen is open, and only
                // continue restarts it.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
               startActivity(i);
            }
        });

        // Obtenemos la configuración del usuario.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Definimos la duración de la serie en segundos
        duration = Integer.parseInt(Dia26.timeSerie);

        ImageView continuar=root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Iniciamos el contador al continar
                long time = timeRemaining;
                // Each resume creates a fresh timer from the last stored remaining time, with 100
                // ms ticks.
                new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused&!isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts ms left to percent: duration 20 with 5000 ms left gives
                            // 5000 / 200 = 25.
                            int progress = (int)(millisUntilFinished/(duration *10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }else{

                            // Self-cancel on a flagged tick; timeRemaining keeps the last unpaused
                            // value.
                            cancel();

                        }}
                    @Override
                    public void onFinish() {
                        // Poner la barra a cero
                        onCountdownFinish();
                    }
                }.start();

                // Voz al continuar
                if(sharedPref.getBoolean("voz", true)) {
                    String soundNam = getResources().getString(R.string.sn_weiter);
                    // ttsManager is set up before onCreateView returns, so it is in place by the
                    // time any click runs.
                    ttsManager.initQueue(soundNam);
                }
            }
        });

        ImageView pause=root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Voz al pausar
                if(sharedPref.getBoolean("voz", true)) {
                    String soundNam = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(soundNam);
                }
                isPaused = true;
            }
        });

        ImageView left=root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Cancelling too prevents the old timer's onFinish from loading P13 after P12 has
                // replaced this screen.
                isCanceled = true;
                // Voz al pausar
                if(sharedPref.getBoolean("voz", true)) {
                    String soundNam = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(soundNam+ejercicio);
                }
                Fragment fragment = new P12();
                loadFragment(fragment);

            }
        });
        ImageView right=root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Voz al pausar
                if(sharedPref.getBoolean("voz", true)) {
                    String soundNam = getResources().getString(R.string.pausa);
                    // Announces the next exercise's name after the pausa string, matching what the
                    // finished countdown says.
                    ttsManager.initQueue(soundNam+ejercicioNext);
                }
                Fragment fragment = new P13();
                loadFragment(fragment);

            }
        });

        // Configurar la barra de progreso
        progressBar = root.findViewById(R.id.progressBar);
        // Flipped by 180 degrees so the bar shrinks toward the other end as progress drops toward
        // 0.
        progressBar.setRotation(180f);

        // Configurar el texto de la cuenta regresiva
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar la cuenta regresiva
        long time = (duration) * 1000;
        // Starting countdown: duration 20 gives 20000 ms, computed as int and widened to long.
        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                    if(!isPaused&!isCanceled){
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int)(millisUntilFinished/(duration *10));
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;
                    }else{
                            cancel();

                    }}
                @Override
                public void onFinish() {
                    // poner barra en cero
                    onCountdownFinish();
                }

        }.start();



        return root;
    }

   
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts on return; the countdown stays paused if onPause ran.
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
        // onPause uses the same flag as the pause button, so the timer cancels itself on its next
        // tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is set to 0 here instead of keeping the value from the final tick.
        progressBar.setProgress(0);

        // Reproducir un sonido al terminar el ejercicio!
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Voz al finalizar
        if(sharedPref.getBoolean("voz", true)) {
            String soundNam = getResources().getString(R.string.pausa);
            ttsManager.initQueue(soundNam+ejercicioNext);
        }

        Fragment fragment = new P13();
        // The end of the countdown loads P13, the same target as the right button.
        loadFragment(fragment);


    }
    /**
     * Puts the given fragment in R.id.content_main with no back stack entry; the fragment must be
     * attached, since getActivity() returns null when it is not.
     */
    public  void loadFragment(Fragment fragment) {
        // load fragment
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
