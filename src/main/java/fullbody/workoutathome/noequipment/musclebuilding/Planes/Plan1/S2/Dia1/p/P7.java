/*
 * Shows the rest period that leads into the exercise held in Dia01ActTime's ejercicio07, desc07,
 * gif07 and video07 fields, using the shared pause layout. A countdown of Dia01ActTime.timePause
 * seconds drives a progress bar and a text timer. Handlers and timers coordinate through isPaused,
 * isCanceled and timeRemaining: pause, info, navigation and onPause raise flags, the live timer
 * then cancels itself on a tick, and continue starts a new timer from timeRemaining. A completed
 * countdown or the right arrow swaps content_main to M7; the left arrow swaps it to M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.p;

import android.annotation.SuppressLint;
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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

@SuppressLint({"ClickableViewAccessibility", "WrongConstant"})
@SuppressWarnings("deprecation")
public class P7 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    // Whole seconds of rest from Dia01ActTime.timePause; the divisor for both timers' progress.
    private int duration;
    // A timer that sees this set cancels itself rather than touching the views.
    private boolean isPaused = false;
    // Raised only by the arrow buttons so the old countdown halts during the fragment swap;
    // continue resets it.
    private boolean isCanceled = false;
    // Last accepted millisUntilFinished and the start value for continue; it is 0 before any tick.
    private long timeRemaining = 0;

    // Ejercicios

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @SuppressWarnings("deprecation")
    @SuppressLint({"InflateParams", "WrongViewCast"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 06 name is only spoken by the left arrow; the remaining fields belong to the
        // exercise this pause precedes.
        ejercicio0Name = Dia01ActTime.ejercicio06; // Nombre anterior
        ejercicioName = Dia01ActTime.ejercicio07; // Nombre actual
        ejercicioDesc = Dia01ActTime.desc07;
        ejercicioGif = Dia01ActTime.gif07;
        ejercicioVideo = Dia01ActTime.video07;


        TextView tituloEjercicioPausa = view.findViewById(R.id.titulo);
        tituloEjercicioPausa.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // gif07 is loaded into the GifImageView; its animation is driven by onStart, onStop and
        // the buttons.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ej7 = view.findViewById(R.id.ejer7);
        ej7.setImageResource(R.drawable.ic_ejercicios);
        // The SRC_IN filter recolors the whole icon shape in dark red.
        ej7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ej7.getLayoutParams();
        params.height =100;

        // Copies the listener can capture, since an anonymous class needs effectively final
        // locals.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        // Cargar del Act
        LinearLayout info = view.findViewById(R.id.info);
        // Pauses before showing details; returning does not clear isPaused, so continue is needed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // General con cargar datos desde Act
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = (view.findViewById(R.id.textPausa));
        textPausa.setText(R.string.preparate);
        // Source of the "voz" and "pito" switches, each read with a default of true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtén el ProgressBar
        duration = Integer.parseInt(Dia01ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar drain from the other side.
        progressBar.setRotation(180);
        textView =  view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, "45" becomes 45000 ms, computed in int and then widened to long.
        final long time = duration * 1000;// segundos a milisegundos

        ImageView ejerciccioPausa = view.findViewById(R.id.pausa);
        // Only isPaused changes; the live timer stops on its next tick with timeRemaining frozen.
        ejerciccioPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                //// VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });

        //================Left exercise
        ImageView ejercicioLeft = view.findViewById(R.id.left);
        // Stops the timer through both flags, speaks the 06 name, and replaces this fragment with
        // M6.
        ejercicioLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancelar el frg de pausa
                isPaused = true;
                isCanceled = true;

                // Cargando fragment ejercicio timer
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name; // Nombre anterior
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M6());
            }
        });

        //================Right exercise
        ImageView ejercicioRight = view.findViewById(R.id.right);
        // Halts the countdown like the left arrow, speaks this exercise's name, and loads M7 with
        // no whistle.
        ejercicioRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancelar el frg de pausa
                isPaused = true;
                isCanceled = true;

                // Cargando fragment ejercicio timer
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName; // Nombre nuevo ejercicio
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M7());
            }
        });

        //================Boton continuar
        ImageView imageViewBoton = view.findViewById(R.id.continuar);
        // Resets both flags and runs a new 100 ms timer from timeRemaining, so counting resumes
        // from the frozen value.
        imageViewBoton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cuando se hace clic en el ImageView, reanudar el contador.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo temporizador con el tiempo restante.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcula el porcentaje de tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Actualiza el progreso
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Once stopped, this timer stays stopped; each continue press builds a
                            // new one.
                            cancel();
                        }
                    }

                    // The end of a resumed countdown only loads M7, skipping the whistle and
                    // voice.
                    public void onFinish() {
                        // Cargando fragment ejercicio timer
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Inicia un temporizador que se ejecutará durante el tiempo que dura la cuenta regresiva
        // y se actualizará cada 100 ms
        new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Floor division shows whole seconds, so 2500 ms shows 2. Progress: with
                    // duration 20, 20000 / 200 = 100 at the start and 5000 / 200 = 25 near the
                    // end.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcula el porcentaje de tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Actualiza el progreso
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            // The full rest has elapsed: optional whistle and spoken name, an emptied bar, then
            // M7.
            public void onFinish() {
                // Timer finished
                // Whistle
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Cargando fragment Ejercicio
                // VOZ - Cargando el nombre del siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // Iniciar el fragment del ejercicio
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; isPaused keeps the value onPause set.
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
        // Backgrounding the fragment raises isPaused, so the countdown halts on its next tick.
        isPaused = true;
    }

    // Swaps content_main through the activity's support fragment manager and commits; this relies
    // on getActivity() returning the attached host.
    public void loadFragment(Fragment fragment){
        FragmentTransaction
                transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment); // give your fragment container ID of an activity
        transaction.commit();
    }

}
