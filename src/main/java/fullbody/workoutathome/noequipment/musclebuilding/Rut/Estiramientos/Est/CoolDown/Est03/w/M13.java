/*
 * Runs one timed cool-down exercise screen. It takes the exercise title, description, GIF and
 * video from static fields of CoolEnt03, plays the GIF, and counts down CoolEnt03.timeSerie
 * seconds on a text label and a progress bar. Buttons pause, resume, open a detail activity, or
 * jump to P13 or P14. When the countdown ends it may whistle and speak the next exercise's name,
 * then replaces itself with P14. The click handlers and both timers share isPaused, isCanceled and
 * timeRemaining: a set flag makes the next tick cancel the running timer, and resuming starts a
 * new timer from the last remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.CoolEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.p.P14;

public class M13 extends Fragment {
    /**
     * This exercise's entries copied from CoolEnt03, plus the following exercise's name, used for
     * the title, the detail screen and spoken announcements.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    /**
     * If either flag is true, a running timer cancels itself on its next tick instead of updating
     * views; only the continue button clears them.
     */
    private boolean isPaused = false,isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the views; it stays 0 until that first
     * tick, so resuming earlier builds a timer of 0 ms.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Whatever these static fields hold when the view is created is captured here, so
        // CoolEnt03 must be filled before this fragment is shown.
        ejercicio = CoolEnt03.ejercicio13;
        desc = CoolEnt03.desc13;
        gif = CoolEnt03.gif13;
        video = CoolEnt03.video13;
        ejercicioNext = CoolEnt03.ejercicio14;

        TextView tv = rootView.findViewById(R.id.titulo);
        tv.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        //acceder al cuadro info
        LinearLayout info = rootView.findViewById(R.id.info);
        // Local copies captured by the info click handler and sent as intent extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView imageView = rootView.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Sets the raw layout height in pixels, not dp, before the first layout pass.
        imageView.getLayoutParams().height = 100; // desired height in pixels
        // Opening the detail screen stops the GIF and marks the countdown paused, so the timer
        // halts on its next tick; on return nothing resumes until the continue button is pressed.
        info.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view){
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
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Throws NumberFormatException if timeSerie is not a decimal integer; the parsed seconds
        // set both the timer length and the progress scale.
        duration = Integer.parseInt(CoolEnt03.timeSerie);

        ImageView boton = rootView.findViewById(R.id.continuar);
        boton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Reanudar la animación GIF
                gifImageView.startAnimation();
                // Reanudar el temporizador con la duración restante
                isPaused = false;
                isCanceled = false;
                // Resuming builds a new timer from timeRemaining rather than the full duration, so
                // the countdown continues from the last value shown.
                long durationR = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(durationR, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A tick that arrives after pause, info or navigation finds a flag set and
                        // cancels this timer, leaving timeRemaining at the last shown value.
                        if(!isPaused && !isCanceled) {
                            // Shows truncated whole seconds, so 29900 ms displays 29. The progress
                            // below divides by duration*10 to get 0 to 100: with duration 30,
                            // 15000 / 300 = 50.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcula el progreso como el valor entero entre 0 y 100
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Actualiza la barra de progreso
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // Activar la voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken only when the voz preference is on; it counts as true when never set.
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });
        // Pausing only sets the flag; the timer itself stops at its next 100 ms tick, and
        // timeRemaining keeps the value for the continue button.
        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Pausar la animación GIF
                gifImageView.stopAnimation();
                // Activar la voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Pausar el temporizador
                isPaused = true;
            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Cancelar el temporizador
                isPaused = true;
                // Both flags are set before the fragment is replaced, so this fragment's timer
                // cancels on its next tick instead of writing to views that are gone.
                isCanceled = true;
                // Activar la voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ext = ejercicio;
                    // Joined with no separator, so any spacing has to come from the pausa string
                    // resource.
                    String toTTS = text + ext;
                    ttsManager.initQueue(toTTS);
                }
                // Cargar el siguiente fragmento
                loadFragment(new P13());
            }
        });
        // Skips ahead with the same flag handling as the left button, but announces the next
        // exercise and loads P14.
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Cancelar el temporizador
                isPaused = true;
                isCanceled = true;
                // Activar la voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ext = ejercicioNext;
                    String toTTS = text + ext;
                    ttsManager.initQueue(toTTS);
                }
                // Cargar el siguiente fragmento
                loadFragment(new P14());
            }
        });
        // El ProgressBar que muestra el tiempo
        progressBar = rootView.findViewById(R.id.progressBar);
        //rota el progressbar en 180 grados
        progressBar.setRotation(180);
        // These views and the TTS manager are assigned before the first timer starts, so the first
        // tick and any later click find them set.
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Convierte la duración de la vista a milisegundos
        long durationMillis = duration * 1000;
        // duration * 1000 is computed in int and then widened to long; 30 seconds gives a 30000 ms
        // timer ticking every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcula el progreso como el valor entero entre 0 y 100
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Actualiza la barra de progreso
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }
            // Se ejecuta cuando el temporizador ha terminado
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The countdown starts as soon as the view is created, not when the fragment becomes
        // visible.
        countDownTimer.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; if onPause set isPaused, the countdown stays halted until the
        // continue button is pressed.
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
        // Going to the background pauses the countdown through the shared flag, just as the pause
        // button does.
        isPaused = true;
    }
    /**
     * Called from either timer's onFinish. Empties the bar, whistles if pito is on (default true),
     * speaks pausa plus the next exercise name if voz is on, then loads P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Activar el pitido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Activar la voz
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ext = this.ejercicioNext;
            String toTTS = text + ext;
            ttsManager.initQueue(toTTS);
        }
        loadFragment(new P14());
    }
    /**
     * Replaces the contents of content_main in the host activity; getActivity() is dereferenced,
     * so this must only run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
