/*
 * Shows the rest screen before the tenth exercise of the PainEnt05 routine. It fills the title,
 * GIF and icon from PainEnt05's static fields, counts down PainEnt05.timePause seconds, then
 * replaces itself with M10. The tick callbacks and the button listeners share isPaused, isCanceled
 * and timeRemaining: a button or onPause sets a flag, and the next tick reads it and cancels the
 * running timer. Continuar clears both flags and starts a fresh timer from the saved
 * timeRemaining, while the arrow buttons jump to M9 or M10 at once. Spoken cues and the whistle
 * depend on the "voz" and "pito" preferences, each defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.PainEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.w.M9;

public class P10 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from PainEnt05.timePause; it is also the base of the progress
     * divisor.
     */
    private int duration;
    private GifImageView gifImageView;

    /**
     * Created in onCreateView; every spoken cue in the listeners and timers goes through this
     * instance.
     */
    private TTSManager ttsManager = null;

    /**
     * Name of exercise nine, spoken when the left arrow goes back to M9.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Set by the pause, info and arrow buttons and by onPause; a running timer stops only when its
     * next tick reads this flag.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still ticking after the screen is replaced stops
     * at its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, so it can lag the true value by up to one 100
     * ms interval.
     */
    private long timeRemaining = 0; // variable para guardar el tiempo restante


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // el nombre del ejercicio anterior
        ejercicio0Name = PainEnt05.ejercicio09; //////////////////////////// <--- EJERCICIO

        // tomar de los datos y mostrar
        ejercicioName = PainEnt05.ejercicio10; ////////////////////////////// <--- EJERCICIO
        ejercicioDesc = PainEnt05.desc10; ////////////////////////////// <--- EJERCICIO
        ejercicioGif = PainEnt05.gif10; ////////////////////////////// <--- EJERCICIO
        ejercicioVideo = PainEnt05.video10; ////////////////////////////// <--- EJERCICIO

        android.widget.TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Cargar el GIF usando Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // ejercicio Icon
        ImageView ejercicioIcon = view.findViewById(R.id.ejer10); ////////////////////////////// <--- EJERCICIO
        ejercicioIcon.setImageResource(R.drawable.ic_ejercicios); // Establecer el icono deseado
        ejercicioIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // Establecer el color deseado
        // The height is in raw pixels, not dp, so the icon's physical size changes with screen
        // density.
        ejercicioIcon.getLayoutParams().height = 100; // Establecer el tamaño deseado en píxeles

        // leer mas de los ejercicios

        String titulo = ejercicioName;
        // Effectively final local copies, so the anonymous click listener below can capture them.
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout LinearLayout = view.findViewById(R.id.info);

        LinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true; // ejecutar el pauso del contador en el rellojito

                // Starting DetailActCls also triggers onPause, which sets isPaused again; on
                // return the countdown stays stopped until continuar is pressed.
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        // mostrar el texto de preparación
        android.widget.TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        // The default preference store holds the "voz" and "pito" switches read by every cue
        // below.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, so the view is never built.
        duration = Integer.parseInt(PainEnt05.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees flips it, so it drains from the other side as the progress
        // value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Tick period in milliseconds, shared by the initial timer and any timer continuar
        // creates.
        int interval = 100;
        // duration * 1000 is computed as an int before widening to long; a 30 s rest gives 30000
        // ms.
        long timeInMilliSeconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Only the flag changes here; the running timer cancels itself within one
                // interval, at its next tick.
                isPaused = true; // ejecutar el pauso del contador en el rellojito

                // si voz esta activada
                if (sharedPref.getBoolean("voz", true)) {
                    String entreno = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(entreno);
                }
            }
        });

        // Boton Izquierdo: Ejercicio ANTERIOR
        ImageView izquierdo = view.findViewById(R.id.left);
        // Going back sets both flags so the old timer stops at its next tick, then speaks exercise
        // nine's name and shows M9.
        izquierdo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true; // ejecutar el pauso del contador en el rellojito
                isCanceled = true; // cancelar el contador

                if (sharedPref.getBoolean("voz", true)) { // si voz esta activada
                    String ejercicio0Audio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0Audio);
                }

                loadFragment(new M9()); ////////////////////////////// <--- EJERCICIO
            }
        });

        // Boton Derecho: EJERCICIO SIGUIENTE
        ImageView derecho = view.findViewById(R.id.right);
        // Skips the rest of the pause, speaks exercise ten's name and shows M10, with no whistle.
        derecho.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true; // ejecutar el pauso del contador en el rellojito
                isCanceled = true; // cancelar el contador

                // si voz esta activada
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioAudio = ejercicioName;
                    ttsManager.initQueue(ejercicioAudio);
                }

                loadFragment(new M10()); ////////////////////////////// <--- EJERCICIO
            }
        });

        // boton continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes after a pause by building a new timer, since the earlier one cancelled itself.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // si voz esta activada
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // The new timer runs only for the saved remainder; paused at 12400 ms, it counts
                // 12400 ms more.
                CountDownTimer cuentaAtras2 = new CountDownTimer(timeRemaining, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration * 10 gives the percent of the full rest still
                            // left; a 30 s rest at 12400 ms gives 12400 / 300 = 41.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // guardar el tiempo restante

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Unlike the first timer's finish, this one plays no whistle, speaks
                        // nothing and does not clear the bar before showing M10.
                        loadFragment(new M10()); ////////////////////////////// <--- EJERCICIO
                    }
                };

                cuentaAtras2.start(); // Start the timer
            }
        });

        // contador
        CountDownTimer cuentaAtras = new CountDownTimer(timeInMilliSeconds, interval) {
            // Each tick refreshes the seconds label and the bar, and stores the remainder for
            // continuar.
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    // Integer division rounds down, so 999 ms left shows as 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // guardar el tiempo restante
                } else {
                    cancel();
                }

            }

            // Reached only when the full rest ends with no pause or cancel in between.
            public void onFinish() {

                // si sonido esta activado
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // si voz esta activada
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioAudio = ejercicioName;
                    ttsManager.initQueue(ejercicioAudio);
                }

                // Cleared explicitly because the last tick may leave a small nonzero value; a 1 s
                // rest at 100 ms gives 100 / 10 = 10.
                progressBar.setProgress(0);

                loadFragment(new M10()); ////////////////////////////// <--- EJERCICIO
            }
        };

        // Starts as soon as the view is built, so the rest counts down before onStart runs.
        cuentaAtras.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF each time the fragment becomes visible, but leaves isPaused set, so the
        // countdown still waits for continuar.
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

        // Leaving the foreground pauses the countdown as the pause button does, without the spoken
        // cue.
        gifImageView.stopAnimation();

        isPaused = true; // ejecutar el pauso del contador en el rellojito
    }

    public void loadFragment(Fragment LoadFragment) {
        // The fragment must be attached, because getActivity() supplies the fragment manager.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // replace takes this fragment out of content_main, and commit schedules the change instead
        // of running it at once.
        transaction.replace(R.id.content_main, LoadFragment);
        transaction.commit();
    }
}
