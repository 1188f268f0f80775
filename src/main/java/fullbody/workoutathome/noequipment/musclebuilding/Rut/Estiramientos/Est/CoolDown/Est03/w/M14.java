/*
 * Drives one timed cool-down exercise: it shows the title and GIF from CoolEnt03's fourteenth
 * entries and counts down CoolEnt03.timeSerie seconds on a label and a progress bar. When time
 * runs out it optionally whistles and announces the next exercise, then swaps in P15. The pause,
 * continue, info, left and right buttons coordinate with the running timer only through the fields
 * isPaused, isCanceled and timeRemaining. A set flag makes the next tick cancel the timer, and the
 * continue button clears both flags and starts a fresh timer from the stored remaining time.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.p.P15;

public class M14 extends Fragment {
    /**
     * The exercise's title, description, GIF and video, plus the next exercise's title used when
     * skipping or finishing.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    /**
     * Read by every tick: true in either one stops the timer on the next tick rather than
     * immediately.
     */
    private boolean isPaused = false,isCanceled = false;
    /**
     * Updated on each tick that updates the views; it is the start point for a resumed timer and
     * is 0 until the first tick.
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
        // Values are read once, here, from the static fields; later changes to CoolEnt03 do not
        // reach this screen.
        ejercicio = CoolEnt03.ejercicio14;
        desc = CoolEnt03.desc14;
        gif = CoolEnt03.gif14;
        video = CoolEnt03.video14;
        ejercicioNext = CoolEnt03.ejercicio15;

        TextView tv = rootView.findViewById(R.id.titulo);
        tv.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        //acceder al cuadro info
        LinearLayout info = rootView.findViewById(R.id.info);
        // Copied into locals so the anonymous click listener can capture them for the detail
        // intent.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView imageView = rootView.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Sets the height in raw pixels before layout, so no relayout request is needed.
        imageView.getLayoutParams().height = 100; // desired height in pixels
        // Stops the GIF and sets isPaused so the countdown halts while DetailActCls is shown; on
        // return the user resumes with continue.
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
        // timeSerie must be a decimal integer string, or parseInt throws; the value is in seconds.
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
                // A new timer replaces the cancelled one and starts from timeRemaining; for
                // example, pausing at 12400 ms resumes a 12400 ms countdown.
                long durationR = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(durationR, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // When a flag is set, the tick skips every view update and cancels this
                        // timer.
                        if(!isPaused && !isCanceled) {
                            // Integer division shows whole seconds (12400 ms shows 12). The
                            // following line maps remaining time to 0–100: with duration 20, 10000
                            // / 200 = 50.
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
                    // Spoken only if the voz preference is on; it defaults to true.
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });
        // Sets only the flag; the timer stops on its next tick and keeps timeRemaining for
        // resuming.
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
                // Setting both flags before replacing the fragment makes any later tick of this
                // timer cancel rather than update views that are gone.
                isCanceled = true;
                // Activar la voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ext = ejercicio;
                    // Pausa text and exercise name are joined directly with no separator.
                    String toTTS = text + ext;
                    ttsManager.initQueue(toTTS);
                }
                // Cargar el siguiente fragmento
                loadFragment(new P14());
            }
        });
        // Moves forward: announces the next exercise and loads P15, cancelling this timer the same
        // way as the left button.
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
                loadFragment(new P15());
            }
        });
        // El ProgressBar que muestra el tiempo
        progressBar = rootView.findViewById(R.id.progressBar);
        //rota el progressbar en 180 grados
        progressBar.setRotation(180);
        // Assigned after the listeners are registered but before the timer starts, so the first
        // tick and any click see them set.
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Convierte la duración de la vista a milisegundos
        long durationMillis = duration * 1000;
        // The int product duration * 1000 becomes the timer length in ms; 20 seconds gives 20000
        // ms, ticking every 100 ms.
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
        // Counting begins as soon as the view is built.
        countDownTimer.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation; a countdown halted by onPause waits for the continue button.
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
        // Leaving the foreground halts the countdown via the shared flag, the same way as the
        // pause button.
        isPaused = true;
    }
    /**
     * Runs from either timer's onFinish: empties the bar, whistles if pito is on, announces the
     * next exercise if voz is on, then replaces this screen with P15.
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
        loadFragment(new P15());
    }
    /**
     * Swaps the host activity's content_main for the given fragment; the fragment must be attached
     * for getActivity() to return an activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
