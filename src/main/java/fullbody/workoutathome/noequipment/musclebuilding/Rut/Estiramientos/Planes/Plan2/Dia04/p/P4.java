/*
 * Runs the rest countdown shown before the exercise that Dia04 stores in ejercicio04, desc04,
 * gif04 and video04, and previews its name and animated GIF. A timer counts Dia04.timePause
 * seconds down. When it finishes, a whistle and the spoken exercise name play, each gated by a
 * preference, and ExerciseStepFragment4 replaces this fragment. The click handlers and the timers
 * share isPaused, isCanceled and timeRemaining: the handlers only set the flags, and a running
 * timer cancels itself on its next tick. Continue starts a new timer from timeRemaining, while
 * back and next leave at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.exercise.ExerciseStepFragment3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.exercise.ExerciseStepFragment4;

public class P4 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds. Both timers also use it to scale the progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info, back and next handlers and by onPause. Every tick reads it, and a
     * timer that finds it true cancels itself.
     */
    private boolean isPaused = false;

    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran. Continue starts its new timer from this value,
     * so a resumed countdown picks up where it stopped.
     */
    private long timeRemaining = 0;


    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the preceding exercise, spoken only by the back button.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are read from Dia04's static fields each time the view is created, so the
        // screen shows whatever Dia04 holds at that moment.
        ejercicio0Name = Dia04.ejercicio03;
        ejercicioName = Dia04.ejercicio04;
        ejercicioDesc = Dia04.desc04;
        ejercicioGif = Dia04.gif04;
        ejercicioVideo = Dia04.video04;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the GIF from ejercicioGif into the view without blocking. onStart and the
        // continue handler start its animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView segundo = view.findViewById(R.id.ejer4);
        segundo.setImageResource(R.drawable.ic_ejercicios);
        segundo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutSegundo = segundo.getLayoutParams();
        // LayoutParams heights are in pixels, so the highlighted ejer4 marker becomes 100 px tall
        // whatever the screen density.
        layoutSegundo.height = 100;

        // Final copies, so the anonymous info listener below can capture them for the detail
        // screen.
        final String titleText = ejercicioName;
        final String description = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout mLayout = (LinearLayout) view.findViewById(R.id.info);
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The timer has already been told to stop. Coming back from DetailActCls does not
                // restart it, because onStart only restarts the animation.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The "voz" switch gates every spoken prompt and "pito" gates the whistle. Both default to
        // true when never stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be an integer string, because parseInt throws NumberFormatException
        // otherwise. It must also be positive, because each tick divides by duration * 10.
        duration = Integer.parseInt(Dia04.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // A single TTSManager serves every prompt on this screen. It is initialised here, before
        // any handler or timer can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives the first timer 30000 ms.
        long totalTime = duration * 1000; // convertir a milisegundos

        //boton de pausa
        ImageView push = (ImageView) view.findViewById(R.id.pausa);
        push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Pausing only stops the GIF and sets the flag. The timer drops out on its next
                // tick and leaves timeRemaining at the value from the tick before.
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sound);
                }
            }
        });

        //boton de regreso
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled makes a running timer stop on its next tick, before it can
                // reach onFinish and load ExerciseStepFragment4 a second time.
                isCanceled = true; // Establecer la bandera a true al cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise, ejercicio03, which
                    // ExerciseStepFragment3 shows.
                    String sound = ejercicio0Name;
                    ttsManager.initQueue(sound);
                }

                ExerciseStepFragment3 fragment3 = new ExerciseStepFragment3(); // Crear un nuevo fragmento
                loadFragment(fragment3); // Cargar el nuevo fragmento
            }
        });
        //boton de siguiente
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Establecer la bandera a true al cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead speaks this screen's exercise name, the same prompt the first
                    // timer gives on finish, and then skips the rest of the pause.
                    String sound = ejercicioName;
                    ttsManager.initQueue(sound);
                }

                ExerciseStepFragment4 fragment2 = new ExerciseStepFragment4(); // Crear un nuevo fragmento
                loadFragment(fragment2); // Cargar el nuevo fragmento
            }
        });

        // boton de continuar
        ImageView back = (ImageView) view.findViewById(R.id.continuar);
        // Continue clears both flags before it creates the new timer. A timer started while either
        // flag was set would cancel itself on its first tick.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sound);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Establecer la bandera a false al reanudar el temporizador


                // The resumed timer runs for timeRemaining ms, so a pause at 12400 ms left resumes
                // with 12400 ms. It updates the same fields as the first timer.
                new CountDownTimer(timeRemaining, 100) { // temporizador con timeRemaining en lugar de totalTime

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) { // Comprobar si está pausado o cancelado
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar tiempo restante
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // When resuming, the finish handler only moves to ExerciseStepFragment4 and
                    // plays no whistle or
                    // voice prompt, unlike the first timer.
                    public void onFinish() {
                        ExerciseStepFragment4 fragment2 = new ExerciseStepFragment4(); // Crear el fragmento del ejercicio
                        loadFragment(fragment2); // Cargar el fragmento del ejercicio
                    }
                }.start();
            }
        });



        // The first timer starts as soon as the view is built and ticks every 100 ms over
        // totalTime.
        new CountDownTimer(totalTime, 100) { // intervalo de 100 milisegundos

            public void onTick(long millisUntilFinished) {
                // The handlers keep no reference to the timer, so cancelling from inside the tick
                // is the only way the flags stop it.
                if (isPaused || isCanceled) { // Comprobar si está pausado o cancelado
                    this.cancel();
                } else {
                    // Integer division truncates, so 14900 ms left shows 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar tiempo restante
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    // progreso is the percentage of the pause still left. With duration 30, 30000
                    // ms left gives 30000 / 300 = 100, and 15000 ms gives 50.
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                }
            }

            // Reached only if no tick cancelled the timer. The whistle and the spoken name are
            // each skipped when their preference is off.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String sound = ejercicioName;
                    ttsManager.initQueue(sound);
                }

                // Forces the bar to 0 on finish, whatever value the last tick left.
                progressBar.setProgress(0);

                ExerciseStepFragment4 fragment2 = new ExerciseStepFragment4(); // Crear el fragmento del ejercicio
                loadFragment(fragment2); // Cargar el fragmento del ejercicio
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible. The countdown is not restarted
        // here.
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
        // Leaving the foreground stops a running timer on its next tick, and only the continue
        // button starts a new one.
        isPaused = true; // Establecer isPaused como true cuando el fragmento se pausa
    }

    /**
     * Swaps the given fragment into content_main of the hosting activity. getActivity() must be
     * non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // Obtiene la referencia al FragmentManager desde la actividad
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
