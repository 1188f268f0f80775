/*
 * Runs the rest interval before exercise 13: it shows that exercise's name and GIF, counts the
 * pause time down on a progress bar and text, and then loads the M13 fragment. All exercise data
 * is read from static fields of M7_2Activity. Every countdown tick checks the shared isPaused and
 * isCanceled flags and cancels the timer once either is true, and timeRemaining keeps the last
 * value so the continue button can start a new timer from there. The arrow buttons abandon the
 * pause for M12 or M13, and the "voz" and "pito" preferences, on by default, gate speech and the
 * whistle.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.w.M13;

public class P13 extends Fragment {

    /**
     * Tick length in milliseconds. Pause and cancel requests take effect only at the next tick.
     */
    private static final long COUNT_DOWN_INTERVAL = 100;
    /**
     * Pause length in seconds from M7_2Activity.timePause; it sizes the countdown and scales the
     * progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * isPaused is raised by pause, info, the arrows and onPause, and is lowered only by continue;
     * timers test it on every tick.
     */
    private TextView textView;private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons before they leave this screen, and lowered by continue.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved on each unpaused tick and used as the starting time when
     * continue is pressed. It starts at 0.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name names the preceding exercise and is spoken when the left arrow returns to it.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc;
    String ejercicioGif, ejercicioVideo;private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //info del ejercicio
        ejercicio0Name = M7_2Activity.ejercicio12 ;
        // The preceding name is exercise 12's, matching the left arrow's target; the other fields
        // describe exercise 13.
        ejercicioName = M7_2Activity.ejercicio13 ;
        ejercicioDesc = M7_2Activity.desc13;
        ejercicioGif = M7_2Activity.gif13;
        ejercicioVideo = M7_2Activity.video13;
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //cargar el gif
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the image named by ejercicioGif into gifImageView.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //cargar image ejercicio
        ImageView image = root.findViewById(R.id.ejer13);
        image.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        // SRC_IN paints the icon's visible pixels in the dark red color and keeps its outline.
        image.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // A raw 100-pixel height set on the existing params; it applies when the view is first
        // laid out.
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
                // Pausing before the detail screen opens means the timer cancels on its next tick;
                // coming back needs continue to resume it.
                isPaused = true;
                // The exercise travels to DetailActCls as the "titulo", "desc", "gif" and "video"
                // extras.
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
        // Source of the "voz" (voice) and "pito" (whistle) switches checked in the handlers.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //time duration Pause
        duration = Integer.parseInt(M7_2Activity.timePause);

        //Progress Bar of timer
        progressBar = root.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the opposite side as the value drops.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer); // Referencia al TextView

        //Voice assistant initialising
        ttsManager = new TTSManager();
        // Created once per view; initQueue is used for every announcement below.
        ttsManager.init(getContext());

        //Timer
        long time = duration * 1000;

        //pausar el timer onClick
        ImageView pausar = root.findViewById(R.id.pausa);
        // Only stops the GIF and sets the flag; the timer cancels itself on its next tick, and
        // timeRemaining keeps the last shown value.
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
        // Left arrow returns to exercise 12. Setting both flags makes a running timer cancel
        // instead of later replacing M12 with M13.
        izquierda.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String t = ejercicio0Name;
                    ttsManager.initQueue(t);
                }
                Fragment fragmentClassList = new M12();
                loadFragment(fragmentClassList);

            }
        });
        ImageView derecha = root.findViewById(R.id.right);
        // Right arrow ends the pause early and loads exercise 13, announcing its name.
        derecha.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String t = ejercicioName;
                    ttsManager.initQueue(t);
                }
                Fragment fragmentClassList = new M13();
                loadFragment(fragmentClassList);
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        // Continue clears both flags and starts a new timer from timeRemaining, since the
        // cancelled one is not reused.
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
                            // The result is the percentage of the pause left: with a 20 s pause,
                            // 5000 ms left gives 5000 / (20 * 10) = 25.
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
                        Fragment fragmentClassList = new M13();
                        // This resumed timer moves on to M13 without the whistle or the spoken
                        // name that the first timer's finish gives.
                        loadFragment(fragmentClassList);
                    }
                }.start(); // Inicia el CountDownTimer con el tiempo reanudado
            }
        });
        ///////////////////////////////fin onClick
        new CountDownTimer(time, COUNT_DOWN_INTERVAL) {
            // The initial countdown begins as soon as the view is built and lasts duration * 1000
            // ms.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el tiempo restante y el progreso del ProgressBar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The first tick is close to duration * 1000 ms, so the bar starts near 100
                    // and falls toward 0.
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
                // At the end of an uninterrupted pause, the whistle plays if "pito" allows it, the
                // exercise name is spoken if "voz" allows it, and M13 replaces this screen.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String t = ejercicioName;
                    ttsManager.initQueue(t);
                }
                // The last tick may leave a small value on the bar, so it is set to zero before
                // the switch.
                progressBar.setProgress(0);
                Fragment fragmentClassList = new M13();
                loadFragment(fragmentClassList);
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; a countdown stopped by onPause stays stopped until continue is
        // pressed.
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
        // Going to the background stops the countdown at its next tick.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Replaces the content_main container in the host activity. The fragment must be attached,
        // because getActivity() is null otherwise.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
