/*
 * Shows the rest screen before exercise 12 and counts down the configured pause time, then
 * replaces itself with the M12 fragment. The exercise's name, description, GIF and video come from
 * static fields of M7_2Activity. Each CountDownTimer checks the shared isPaused and isCanceled
 * flags on every tick and cancels itself once either is set, keeping the last remaining time in
 * timeRemaining. The pause, info and lifecycle handlers only set flags, while the continue button
 * starts a new timer from timeRemaining. The arrows leave at once for M11 or M12, and the "voz"
 * and "pito" preferences (both on by default) control the voice prompts and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.M7_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.w.M12;

public class P12 extends Fragment {

    /**
     * Tick period in milliseconds. The flags are only checked on ticks, so a timer stops at the
     * first tick after a flag is set.
     */
    private static final long COUNT_DOWN_INTERVAL = 100;
    /**
     * Pause length in seconds, parsed from M7_2Activity.timePause; it sets both the total
     * countdown and the divisor of the progress calculation.
     */
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * isPaused is set by the pause, info and arrow buttons and by onPause, and is cleared only by
     * the continue button; every running timer reads it on each tick.
     */
    private TextView textView;private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave this screen; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue resumes from this value. It
     * starts at 0.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when the left arrow goes back to it.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc;
    String ejercicioGif, ejercicioVideo;private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //info del ejercicio
        ejercicio0Name = M7_2Activity.ejercicio11 ;
        // The previous name comes from exercise 11 because the left arrow returns there; the rest
        // describe exercise 12, which this pause leads into.
        ejercicioName = M7_2Activity.ejercicio12 ;
        ejercicioDesc = M7_2Activity.desc12;
        ejercicioGif = M7_2Activity.gif12;
        ejercicioVideo = M7_2Activity.video12;
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //cargar el gif
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide fetches the image named by ejercicioGif into gifImageView.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //cargar image ejercicio
        ImageView image = root.findViewById(R.id.ejer12);
        // SRC_IN keeps the icon's shape and fills it with the dark red color.
        image.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        image.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // This is 100 pixels, not dp; the view has not been laid out yet, so editing the params in
        // place applies on first layout.
        params.height = 100;

        //info del ejercicio onClick
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo ;
        LinearLayout actvInfo = root.findViewById(R.id.info);
        actvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Detener gifImageView antes de la ejecución de la transición
                gifImageView.stopAnimation();
                // Flags the countdown as paused before opening the detail screen, so the timer
                // cancels on its next tick; after returning, only continue resumes it.
                isPaused = true;
                // DetailActCls receives the exercise through the "titulo", "desc", "gif" and
                // "video" extras.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //texto del timer pausa
        TextView preparate = root.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate );
        // Default preferences hold the "voz" and "pito" switches that the handlers below read.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //time duration Pause
        duration = Integer.parseInt(M7_2Activity.timePause);

        //Progress Bar of timer
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains from the other end as the timers lower its value.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer); // Referencia al TextView

        //Voice assistant initialising
        ttsManager = new TTSManager();
        // One TTS manager per created view; every spoken prompt below goes through initQueue.
        ttsManager.init(getContext());

        //Timer
        long time = duration * 1000;

        //pausar el timer onClick
        ImageView pausar = root.findViewById(R.id.pausa);
        // Pausing stops the GIF and sets the flag; the running timer sees it on the next tick and
        // cancels, leaving timeRemaining at the last shown value.
        pausar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ////////////////////////////////Botones onClick
        ImageView izquierda = root.findViewById(R.id.left);
        // Left arrow goes back to exercise 11. Both flags are set so a running timer cancels
        // instead of later swapping M11 for M12.
        izquierda.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String t = ejercicio0Name;
                    ttsManager.initQueue(t);
                }
                Fragment fragmentClassList = new M11();
                loadFragment(fragmentClassList);

            }
        });
        ImageView derecha = root.findViewById(R.id.right);
        // Right arrow skips the rest of the pause and goes straight to exercise 12, speaking its
        // name.
        derecha.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String t = ejercicioName;
                    ttsManager.initQueue(t);
                }
                Fragment fragmentClassList = new M12();
                loadFragment(fragmentClassList);
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        // A cancelled timer is not restarted, so continue builds a new one that starts from
        // timeRemaining.
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Reiniciar el gifImageView
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Reanudar con el tiempo restante antes de la pausa
                new CountDownTimer(timeRemaining, COUNT_DOWN_INTERVAL) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el tiempo restante y el progreso del ProgressBar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of the pause left: for a 30 s pause,
                            // 15000 ms left gives 15000 / (30 * 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Ajuste el progreso
                            progressBar.setProgress(progress);

                            // Almacena el tiempo restante para la próxima vez
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Detener el contador si se ha pausado o cancelado
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Cuando el tiempo ha terminado, cargar el fragmento correspondiente
                        Fragment fragmentClassList = new M12();
                        // Unlike the first timer's finish, this one plays no whistle and speaks no
                        // name before moving to M12.
                        loadFragment(fragmentClassList);
                    }
                }.start(); // Inicia el CountDownTimer con el tiempo reanudado
            }
        });
        ///////////////////////////////fin onClick
        new CountDownTimer(time, COUNT_DOWN_INTERVAL) {
            // The first countdown starts when the view is built and runs the full pause, duration
            // * 1000 ms.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el tiempo restante y el progreso del ProgressBar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Right after start millisUntilFinished is close to duration * 1000, so the
                    // bar begins near 100 and falls toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Ajuste el progreso
                    progressBar.setProgress(progress);

                    // Almacena el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Detener el CountDownTimer si se ha pausado o cancelado
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // When the pause runs out, the whistle plays unless "pito" is off, the next
                // exercise is announced, and M12 takes over the screen.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String t = ejercicioName;
                    ttsManager.initQueue(t);
                }
                // The last tick may leave a small value on the bar, so it is cleared before
                // switching.
                progressBar.setProgress(0);
                Fragment fragmentClassList = new M12();
                loadFragment(fragmentClassList);
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; isPaused keeps its value, so a countdown stopped by onPause
        // resumes only through continue.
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
        // Leaving the foreground stops the countdown at its next tick.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main in the host activity. The fragment must be
        // attached, since getActivity() returns null otherwise.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
