/*
 * Runs the countdown screen for exercise 11 of Dia26. It shows that exercise's title and gif and
 * counts down Dia26.timeSerie seconds with a number and a progress bar, then replaces itself with
 * P12. The buttons, the info panel and onPause control the timer only by setting isPaused or
 * isCanceled, which each tick reads before doing anything; when either is set, the tick cancels
 * its timer. Continue clears both flags and starts a new timer from timeRemaining. The voice and
 * whistle cues depend on the "voz" and "pito" preferences, which default to true.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.p.P12;

public class M11 extends Fragment {
    /**
     * Seconds per series from Dia26.timeSerie; a non-integer string makes Integer.parseInt throw
     * NumberFormatException, and the screen is not created.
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
     * Shared pause flag: the timer never stops directly, it cancels itself on the first tick that
     * finds this true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only on unpaused ticks, so after a pause it holds the milliseconds left at the last
     * tick before the flag was seen.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Index 11 supplies this screen's data, and index 12 only supplies the name announced for
        // the next exercise.
        ejercicio=Dia26.ejercicio11;
        desc=Dia26.desc11;
        gif=Dia26.gif11;
        video=Dia26.video11;
        ejercicioNext=Dia26.ejercicio12;

        final TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        //GifImageView
        gifImageView=root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView equipment=root.findViewById(R.id.ejer11);
        equipment.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = equipment.getLayoutParams();
        // Adjusted before first layout, so writing the height into the existing params object is
        // enough for it to apply.
        params.height = 100;

        LinearLayout info=root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stays paused after returning from the detail screen until continue
                // is pressed.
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
                // Resuming builds a new timer from timeRemaining, because the old one has already
                // cancelled itself.
                new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused&!isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress as percent of the series: with duration 45 and 9000 ms
                            // left, 9000 / 450 = 20.
                            int progress = (int)(millisUntilFinished/(duration *10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }else{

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
                    // Clicks only happen after onCreateView has assigned and initialised
                    // ttsManager, so it is ready here.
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
                // The timer keeps its remaining value and stops on the next tick that reads this
                // flag.
                isPaused = true;
            }
        });

        ImageView left=root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well keeps the old timer from firing onFinish and loading
                // P12 after navigation.
                isCanceled = true;
                // Voz al pausar
                if(sharedPref.getBoolean("voz", true)) {
                    String soundNam = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(soundNam+ejercicio);
                }
                Fragment fragment = new P11();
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
                    ttsManager.initQueue(soundNam+ejercicioNext);
                }
                Fragment fragment = new P12();
                loadFragment(fragment);

            }
        });

        // Configurar la barra de progreso
        progressBar = root.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar empty toward the opposite end as progress falls.
        progressBar.setRotation(180f);

        // Configurar el texto de la cuenta regresiva
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar la cuenta regresiva
        long time = (duration) * 1000;
        // Initial countdown of duration * 1000 ms, for example 45 s becomes 45000 ms, with 100 ms
        // ticks.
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
        // Pausing here means a trip out of the app leaves the countdown stopped until continue is
        // pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Zeroes the bar explicitly rather than trusting the value from the last tick.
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

    Fragment fragment = new P12();
    // Finishing the countdown leads to P12, the same fragment the right button opens.
    loadFragment(fragment);


    }

    /**
     * Replaces the current fragment in R.id.content_main with no back stack entry; getActivity()
     * must be non-null, so the fragment has to be attached.
     */
    public  void loadFragment(Fragment fragment) {
        // load fragment
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
