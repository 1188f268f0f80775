/*
 * Shows a pause screen for the exercise stored in Dia25's 08 fields and counts down
 * Dia25.timePause seconds before replacing itself with M8. onCreateView reads the exercise data
 * from static Dia25 fields, wires the buttons and starts the first timer. The timers and click
 * handlers share the isPaused, isCanceled and timeRemaining fields. No handler cancels a timer
 * directly: setting either flag makes the running timer cancel itself on its next tick, and
 * timeRemaining keeps the last tick so the continue button can build a new timer from there. Every
 * screen change goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.p;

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

import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.timerfragments.M8;

public class P8 extends Fragment {

    private ProgressBar progressBar ;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Created and initialised in onCreateView, then shared by every handler that speaks a name or
     * a pause or continue phrase.
     */
    private TTSManager ttsManager = null;
    /**
     * Read by both timers on each tick; once true, the running timer cancels itself and the
     * countdown stops where timeRemaining last recorded it.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when the user leaves for another screen, and cleared again only
     * by the continue button.
     */
    private boolean isCanceled = false;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Written on every live tick, so it holds the milliseconds left when the timer stopped; it
     * stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The 07 name is kept only for the back button, which announces the exercise it returns
        // to; the 08 fields fill this screen.
        ejercicio0Name = Dia25.ejercicio07;
        ejercicioName = Dia25.ejercicio08;
        ejercicioDesc = Dia25.desc08;
        ejercicioGif = Dia25.gif08;
        ejercicioVideo = Dia25.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView image = view.findViewById(R.id.ejer8);
        image.setImageResource(R.drawable.ic_ejercicios);
        // Tints the icon with a single colour by drawing it through SRC_IN.
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        android.view.ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // Changes the params object in place before the view is first laid out, so the icon is
        // drawn 100 pixels tall.
        layoutParams.height = 100;

        // Final copies let the anonymous listener below put these values into the Intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout gifhide = view.findViewById(R.id.info);
        gifhide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown; coming back does not resume it,
                // because onStart restarts only the GIF and the timer stays cancelled until the
                // continue button is pressed.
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

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // Obtener referencia a la instancia de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Configurar duración del temporizador
        duration = Integer.parseInt(Dia25.timePause);

        // Encontrar la vista del ProgressBar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turns the bar upside down so that the shrinking progress value empties it from the other
        // end.
        progressBar.setRotation(180);

        // Encontrar la vista del TextView para mostrar el tiempo restante
        textView = (TextView) view.findViewById(R.id.timer);


        // Reproducción por voz del nombre de los ejercicios
        ttsManager = new TTSManager();
        // Must run before any handler or timer callback calls initQueue on this manager.
        ttsManager.init(getContext());

        // Convertir la duración a milisegundos
        long durationInMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The timer is not stopped here; it cancels itself on its next tick once it sees
                // isPaused, leaving the last value in timeRemaining.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String vPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(vPause);
                }
            }
        });

        // Volver al ejercicio anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                // Both flags are set so the running countdown stops itself instead of firing
                // onFinish after the new fragment is shown.
                isPaused= true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = ejercicio0Name;
                    ttsManager.initQueue(nombreEjercicio);
                }

                // The spoken name is the previous exercise's, matching the fragment loaded here.
                loadFragment(new M7());
            }
        });

        // Pasar al siguiente ejercicio
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                // Skipping the rest announces this screen's own exercise, the same phrase the
                // timer speaks when the rest runs out.
                isPaused= true;
                isCanceled= true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both flags before the new timer starts; otherwise its first tick would
                // see a flag still set and cancel it at once.
                if (sharedPref.getBoolean("voz", true)) {
                    String vPause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(vPause);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from the time saved by the last live tick; with 12400 ms saved, the
                // display resumes at 12 seconds.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar el progreso del ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Uses the full duration, not the time left when resumed, so the bar
                            // carries on from where it stopped.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer only changes screen; unlike the first timer it plays
                        // no whistle and speaks no name.
                        loadFragment(new M8());


                    }
                };

                timer.start();
            }
        });


        // Crear el temporizador con la duración y el intervalo de actualizaciones
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            // Each live tick shows whole seconds left and a progress value from the ratio millis /
            // (duration × 10); for duration 30 and 15000 ms left that is 15000 / 300 = 50,
            // starting at 100 and falling toward 0.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }

            }

            @Override
            public void onFinish() {
                // Reproducir el silbato si está activado en las preferencias
                if (sharedPref.getBoolean("pito", true)) {
                    // The "pito" and "voz" preferences both count as enabled when they have never
                    // been stored.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }

                // Llevar el progreso del ProgressBar al valor inicial
                progressBar.setProgress(0);

                loadFragment(new M8());

            }
        };

        // Iniciar el temporizador
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown still depends on isPaused and stays stopped after a
        // pause.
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
        // Leaving the foreground pauses the countdown through the shared flag, so no timer
        // callback changes the screen while the fragment is not in front.
        isPaused = true;
    }

    // load fragment
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in R.id.content_main of the host activity; getActivity() must be
        // non-null, so this needs the fragment to be attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
