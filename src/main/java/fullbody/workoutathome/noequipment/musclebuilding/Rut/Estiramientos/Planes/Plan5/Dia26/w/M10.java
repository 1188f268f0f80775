/*
 * Runs one timed exercise screen. It shows the tenth exercise's title and gif from Dia26 and
 * counts down Dia26.timeSerie seconds on a text readout and a progress bar, then replaces itself
 * with P11. The pause, continue, left and right buttons, the info panel and onPause reach the
 * running timer only through isPaused and isCanceled. A tick that sees either flag cancels its own
 * timer, and continue starts a fresh timer from timeRemaining. Voice cues go through TTSManager
 * and the whistle through SoundPool, gated by the "voz" and "pito" preferences, which count as on
 * when missing.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.p.P11;

public class M10 extends Fragment {
    /**
     * Series length in seconds, parsed from Dia26.timeSerie with Integer.parseInt, which throws
     * NumberFormatException for non-numeric text. It also serves as the divisor that turns
     * remaining milliseconds into a 0 to 100 progress value.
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
     * Set by pause, info, the navigation buttons and onPause, and cleared only by continue; every
     * tick checks it and cancels the timer when it is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue restarts from this value,
     * and it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise data is read from static fields on Dia26: index 10 for this screen, and index
        // 11 only for the name announced as next.
        ejercicio=Dia26.ejercicio10;
        desc=Dia26.desc10;
        gif=Dia26.gif10;
        video=Dia26.video10;
        ejercicioNext=Dia26.ejercicio11;

        final TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        //GifImageView
        gifImageView=root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Final copies for the info listener to capture and put into the DetailActCls intent.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView equipment=root.findViewById(R.id.ejer10);
        equipment.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = equipment.getLayoutParams();
        // The params object is changed in place before the view's first layout, so the 100 px
        // height takes effect when the layout runs.
        params.height = 100;

        LinearLayout info=root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it resumes only when
                // continue is pressed.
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
                // New timer of timeRemaining ms with 100 ms ticks; the previous timer already
                // cancelled itself on a tick that saw isPaused.
                new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused&!isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms over duration*10 is a percentage of the full series:
                            // with duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int)(millisUntilFinished/(duration *10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }else{

                            // Cancelling from inside the tick is how pausing takes effect, so a
                            // pause lands on the next tick and not at once.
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
                    // ttsManager is assigned further down in onCreateView, but clicks only arrive
                    // after it returns, so the manager is already initialised here.
                    String soundNam = getResources().getString(R.string.sn_weiter);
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
                // Both flags are set so the running timer cancels on its next tick and never
                // reaches onFinish after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                // Voz al pausar
                if(sharedPref.getBoolean("voz", true)) {
                    String soundNam = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(soundNam+ejercicio);
                }
                Fragment fragment = new P10();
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
                Fragment fragment = new P11();
                loadFragment(fragment);

            }
        });

        // Configurar la barra de progreso
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the filled part shrinks toward the other end as the progress
        // value falls from 100 toward 0.
        progressBar.setRotation(180f);

        // Configurar el texto de la cuenta regresiva
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar la cuenta regresiva
        long time = (duration) * 1000;
        // First run of the countdown: duration * 1000 is computed as an int and then widened, so
        // 30 s gives 30000 ms.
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
        // Leaving the foreground pauses through the same flag, so the timer cancels itself on its
        // next tick and waits for continue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is emptied explicitly here instead of relying on the value left by the last
        // tick.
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

        Fragment fragment = new P11();
        loadFragment(fragment);


    }
    /**
     * Swaps the fragment shown in R.id.content_main without adding a back stack entry; it needs
     * the fragment to be attached, since getActivity() returns null otherwise.
     */
    public  void loadFragment(Fragment fragment) {
        // load fragment
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
