/*
 * Runs the last timed cool-down exercise: it shows the title and GIF from CoolEnt03's fifteenth
 * entries and counts down CoolEnt03.timeSerie seconds on a label and a progress bar. When time
 * runs out it shows and optionally speaks the end text, whistles if enabled, and moves to MFinal.
 * The forward button is hidden, so the only jump is back to P15. The buttons and the timers share
 * isPaused, isCanceled and timeRemaining: a set flag cancels the timer on its next tick, and
 * continue starts a new timer from the stored remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.w;

import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.exercise.MFinal;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.p.P15;

public class M15 extends Fragment {
    /**
     * Unlike the other exercise screens, there is no next-exercise name here, since finishing
     * leads to MFinal.
     */
    String ejercicio, desc, gif, video;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    /**
     * A true value in either flag makes the active timer cancel itself on its next tick; the
     * continue button resets both.
     */
    private boolean isPaused = false,isCanceled = false;
    /**
     * Remaining milliseconds at the last tick that updated the views; 0 before any tick, so
     * continuing that early builds a 0 ms timer.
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
        // Reads this exercise's fields from CoolEnt03 once, when the view is created.
        ejercicio = CoolEnt03.ejercicio15;
        desc = CoolEnt03.desc15;
        gif = CoolEnt03.gif15;
        video = CoolEnt03.video15;
        TextView tv = rootView.findViewById(R.id.titulo);
        tv.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        //acceder al cuadro info
        LinearLayout info = rootView.findViewById(R.id.info);
        // Locals captured by the info listener and passed as intent extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView imageView = rootView.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Height is set in raw pixels before the first layout pass.
        imageView.getLayoutParams().height = 100; // desired height in pixels
        // Stops the GIF and flags the countdown as paused while the detail screen is open; the
        // user restarts it with continue.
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
        // Parsed as whole seconds; a non-integer string makes parseInt throw.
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
                // Continues from the last stored remaining time instead of restarting the full
                // duration.
                long durationR = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(durationR, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // With a flag set, the tick skips all view updates and cancels this timer.
                        if(!isPaused && !isCanceled) {
                            // Shows truncated seconds (8900 ms shows 8). The next line scales to
                            // 0–100: with duration 40, 20000 / 400 = 50.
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
                    // Spoken only when the voz preference is on, which defaults to true.
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });
        // Only the flag changes here; the timer stops at its next 100 ms tick.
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
                // Flags are set before replacing the fragment so that any tick still delivered
                // cancels instead of updating detached views.
                isCanceled = true;
                // Activar la voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ext = ejercicio;
                    // Pausa text and this exercise's name are joined without a separator.
                    String toTTS = text + ext;
                    ttsManager.initQueue(toTTS);
                }
                // Cargar el siguiente fragmento
                loadFragment(new P15());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        // Hidden because no further exercise follows; no click listener is attached to it.
        right.setVisibility(View.GONE);
        // El ProgressBar que muestra el tiempo
        progressBar = rootView.findViewById(R.id.progressBar);
        //rota el progressbar en 180 grados
        progressBar.setRotation(180);
        // Assigned before the timer starts so the first tick finds them set.
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Convierte la duración de la vista a milisegundos
        long durationMillis = duration * 1000;
        // duration * 1000, computed in int, sets the length in ms: 40 seconds gives 40000 ms,
        // ticking every 100 ms.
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
        // Starts counting right after the view is built.
        countDownTimer.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; a countdown halted by onPause stays halted until continue
        // is pressed.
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
        // Backgrounding pauses the countdown the same way the pause button does.
        isPaused = true;
    }
    /**
     * Called from either timer's onFinish. Empties the bar, shows the end text and freezes the
     * GIF, whistles if pito is on and speaks the end text if voz is on, then loads MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        // Activar el pitido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Activar la voz
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }

        // Replaces this fragment right away, so the end text set above stays visible only until
        // the transaction takes effect.
        loadFragment(new MFinal());
    }
    /**
     * Replaces the host activity's content_main with the given fragment; the fragment must be
     * attached for getActivity() to be non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
