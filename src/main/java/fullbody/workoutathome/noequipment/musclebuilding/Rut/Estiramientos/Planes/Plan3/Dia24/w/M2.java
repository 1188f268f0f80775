/*
 * Runs one timed exercise screen. It reads the second exercise's name, description, GIF and video
 * from static Dia24 fields, shows the title and GIF, and starts a countdown of Dia24.timeSerie
 * seconds as soon as the view is built. Each running tick updates a seconds label and a rotated
 * progress bar and saves the remaining milliseconds in timeRemaining. The isPaused and isCanceled
 * flags are shared by every listener and lifecycle callback; any tick that sees either flag set
 * cancels its own timer. Reaching zero runs onCountdownFinish, which plays optional cues and swaps
 * in P3, while the arrows swap in P2 or P3 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.p.P3;

public class M2 extends Fragment {

    /**
     * Whole seconds left, rewritten on every running tick.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in seconds, parsed from Dia24.timeSerie. Every timer also uses it as the
     * base for the progress percentage, including resumed ones.
     */
    private int duration;
    /**
     * Assigned in onCreateView after the listeners that use it are attached. The listeners cannot
     * fire before onCreateView returns, so it is set by the time any click arrives.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Read on every tick. Once it is true, the running timer cancels itself on its next tick and
     * timeRemaining keeps its last value, so pausing means stopping and later rebuilding a timer.
     */
    private boolean isPaused = false;
    /**
     * Both arrows raise this flag together with isPaused, so the old timer stops instead of
     * reaching onFinish and loading P3 over the screen the arrow picked.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick, which is what Continue restarts from. It
     * stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    /**
     * This screen's exercise data (the 02 fields of Dia24) plus ejercicioNext, the following
     * exercise's name, used by the spoken cues.
     */
    String ejercicio,desc,gif,video,ejercicioNext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read from the static fields each time the view is created, so the values are whatever
        // Dia24 holds at that moment.
        ejercicio = Dia24.ejercicio02;
        desc =  Dia24.desc02;
        gif = Dia24.gif02;
        video = Dia24.video02;
        ejercicioNext = Dia24.ejercicio03;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF into the view. Starting and stopping its animation is left to
        // the lifecycle callbacks and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals so the anonymous click listener below can capture them.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Obtén una referencia al diseño (layout) de información
        LinearLayout imageLayout = view.findViewById(R.id.info);

        // Obtén los parámetros de diseño actuales de la imagen
        ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();

        // Define la nueva altura en píxeles
        final int nuevaAltura = 100;

        // Actualiza la altura de la imagen
        imageParams.height = nuevaAltura;

        // Establece un OnClickListener en el LinearLayout
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crea un nuevo Intent para iniciar la nueva actividad
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. On return it stays stopped until
                // Continue is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasa los datos del ejercicio a la actividad de detalle
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                // Inicia la actividad utilizando el Intent
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timeSerie value that is not a whole number makes parseInt throw NumberFormatException,
        // and the view is never returned.
        duration = Integer.parseInt(Dia24.timeSerie);
        ImageView descansarBtn = view.findViewById(R.id.continuar);
        descansarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Builds a new timer from the saved remainder instead of the full duration. For
                // example, after a pause with 12,400 ms left, it counts those 12,400 ms down
                // again.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Divides by duration rather than by timeRemaining, so a resumed timer
                            // keeps the bar on the same scale as the first one.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Spoken resume cue, given only when the "voz" preference is on; it defaults to
                // true when unset.
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView pausaBtn = view.findViewById(R.id.pausa);
        pausaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The running timer sees this on its next tick and cancels itself, leaving
                // timeRemaining for Continue.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both flags are set before the swap so the current timer cancels itself on its
                // next tick rather than firing onFinish later.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by this exercise's own name. The right
                    // arrow and the finish path speak ejercicioNext instead.
                    ttsManager.initQueue(text + ejercicio);
                }
                Fragment fragment = new P2();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }
                Fragment fragment = new P3();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so the falling value is drawn from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First countdown, started before the view is returned. duration * 1000 turns seconds into
        // milliseconds, so 30 becomes 30,000.
        new CountDownTimer(duration*1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage left: with duration 30, 30,000 ms gives 30000 / 300 = 100 and
                    // 15,000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el CountDownTimer
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Runs only when no flag stopped this timer before zero.
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Only the GIF restarts here; the countdown is not resumed.
        super.onStart();
        // Iniciar la animación del GifImageView al comenzar el fragmento
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GifImageView al detener el fragmento
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Raising isPaused lets the timer cancel itself on its next tick. When the screen comes
        // back, the count stays stopped until Continue is pressed.
        super.onPause();
        // Detener la animación del GifImageView al pausar el fragmento
        gifImageView.stopAnimation();
        // Pausar el temporizador
        isPaused = true;
    }

    /**
     * Shared end path for the first timer and any resumed one. It whistles if "pito" is on and
     * speaks the pausa string plus ejercicioNext if "voz" is on, with both defaulting to true, and
     * then P3 replaces this screen.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }
        Fragment fragment4 = new P3();
        loadFragment(fragment4);
    }

    /**
     * Replaces the content of the activity's content_main container with the given fragment and
     * commits. The transaction is not added to the back stack, so Back does not return here. The
     * fragment must be attached, because getActivity() supplies the manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }


}
