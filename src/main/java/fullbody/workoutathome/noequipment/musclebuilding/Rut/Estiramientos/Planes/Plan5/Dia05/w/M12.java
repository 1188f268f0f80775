/*
 * Runs the timed screen for Dia05's twelfth exercise: the ejercicio12 name, its GIF, and a
 * countdown of Dia05.timeSerie seconds. At zero it whistles, speaks ejercicio13's name and
 * replaces itself with P13. The timer reads the shared isPaused and isCanceled flags on every 100
 * ms tick and cancels itself when either is set. It writes timeRemaining, which continue uses to
 * start a new timer. The navigation buttons load P12 or P13 immediately.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p.P13;

public class M12 extends Fragment {
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * The pause button, info, navigation and onPause set it, and the live timer cancels on its
     * next tick.
     */
    private boolean isPaused = false;
    /**
     * Only the navigation buttons raise it, and continue lowers it again.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last live millisUntilFinished, 0 before the first tick, and is the starting point
     * for continue.
     */
    private long timeRemaining = 0;
    /**
     * Seconds from timeSerie, used as the progress divisor, so zero is not a valid value.
     */
    private int duration;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar el layout para este fragmento
        View view = inflater.inflate(fullbody.workoutathome.noequipment.musclebuilding.R.layout.fragment_clase_ejercicio, container, false);

        // The twelfth exercise's fields, plus ejercicio13 for forward and finish announcements.
        ejercicio = Dia05.ejercicio12;
        desc = Dia05.desc12;
        gif = Dia05.gif12;
        video = Dia05.video12;
        ejercicioNext = Dia05.ejercicio13;

        TextView nombreEjercicio = view.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicio);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF is loaded once; lifecycle callbacks and buttons toggle its animation afterwards.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //Ejercicio actual con imagen
        ImageView imageName = view.findViewById(R.id.ejer12);
        imageName.setImageResource(R.drawable.ic_tool_8);
        // The icon height is fixed at 100 pixels before the view is first measured.
        imageName.getLayoutParams().height = 100;


        // Captured by the info listener and passed as DetailActCls extras.
        String titulo = ejercicio;
        String des = desc;
        String gif1 = gif;
        String video1 = video;

        LinearLayout goWorkout =  view.findViewById(R.id.info);
        goWorkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Viewing details counts as a pause; timeRemaining keeps the value to resume from.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        // Both 'voz' and 'pito' are treated as on when the key has never been saved.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt fails with NumberFormatException on a non-numeric timeSerie.
        duration = Integer.parseInt(Dia05.timeSerie); // Tiempo en segundos

        // Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // Continuar la ejecución
                isCanceled = false;
                // Builds a new timer from the saved milliseconds; a stopped earlier timer is not
                // reused.
                startCountdown(timeRemaining); // Continuar el countdown desde el punto de pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String toSay = getResources().getString(R.string.sn_weiter);
                    // By the time any click runs, onCreateView has finished and ttsManager exists.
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

                // Only the pause flag is raised, so continue can resume from timeRemaining.
                isPaused = true; // Pausar la ejecución
            }
        });

        //ANTERIOR
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags stops this screen's timer before P12 replaces it.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string followed by the current exercise's name on the way
                    // back.
                    String toSay = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(toSay);
                }

                Fragment fragment = new P12();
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

                // Skips ahead to P13, the same fragment the countdown loads at zero.
                Fragment fragment = new P13();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees reverses the bar's drawing direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // 45 seconds becomes 45000 ms through an int product widened to long.
        long initialCountdownTime = duration * 1000; // tiempo en milisegundos

        // Inicia el countdown timer
        new CountDownTimer(initialCountdownTime, 100) { // actualiza cada 100 ms
            // Each unpaused tick shows whole seconds left, sets the bar and updates timeRemaining.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds)); // muestra el tiempo restante en segundos

                    // With duration 45 the divisor is 450, so 45000 ms gives 100, 22500 gives 50
                    // and 9000 gives 20.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // actualiza el tiempo restante
                } else {
                    // A paused or canceled tick only calls cancel(), so the display freezes on its
                    // last unpaused values.
                    cancel();
                }
            }

            public void onFinish() {
                // Runs only if no tick cancelled the timer first.
                onCountdownFinish();
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // A returning screen restarts the GIF, but the timer needs continue.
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
        // Backgrounding sets isPaused, and nothing restarts the timer on return.
        isPaused = true;
    }

    /**
     * Zeroes the bar, then plays the whistle and speaks the next name if those preferences allow,
     * and loads P13.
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

        Fragment fragment = new P13();
        loadFragment(fragment);
    }
    // startTime ya está en milisegundos
    private void startCountdown(long startTime) {
        // The divisor is still the full duration, so resuming at 22600 ms of 45 s shows 50.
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
     * Puts the given fragment into content_main; getActivity() must be non-null, so the fragment
     * must be attached.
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
