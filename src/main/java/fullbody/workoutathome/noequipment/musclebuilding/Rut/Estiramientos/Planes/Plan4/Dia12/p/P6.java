/*
 * Runs the rest countdown shown before the exercise held in Dia12's 06 entries, then moves on to
 * the M6 fragment. onCreateView reads the exercise fields, wires the buttons and starts a
 * countdown of Dia12.timePause seconds. Each tick updates the seconds text, the progress bar and
 * timeRemaining. The pause, info, previous and next buttons and onPause set the shared flags
 * isPaused and isCanceled, and the running timer cancels itself on its next tick when either is
 * true. The continue button clears both flags and starts a new timer from timeRemaining, so
 * pausing and resuming keeps the remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.w.M6;

public class P6 extends Fragment {

    /**
     * Created and initialised in onCreateView. Every spoken cue is queued through it, but only
     * when the "voz" preference is true or unset.
     */
    private TTSManager ttsManager = null;

    /**
     * Rest length in whole seconds, parsed from Dia12.timePause. Both timers also use it as the
     * base of the divisor for the progress value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    /**
     * Set by pause, info, previous, next and onPause, and read on every tick. Only the continue
     * button sets it back to false, so coming back through onStart leaves the countdown stopped.
     */
    private boolean isPaused = false; // Estado de pausa

    // Estado de cancelación
    private boolean isCanceled = false;

    /**
     * Holds the milliseconds left at the last tick that ran, and continue restarts from this
     * value. It is still 0 if no tick has run yet, and continue then builds a 0 ms timer.
     */
    private long timeRemaining = 0; // guardar el tiempo restante

    /**
     * ejercicio0Name is the name spoken when the previous button loads M5. The other four describe
     * the upcoming exercise and come from Dia12's 06 entries.
     */
    String ejercicio0Name,
            ejercicioName,
            ejercicioDesc,
            ejercicioGif,
            ejercicioVideo;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia12.ejercicio05;
        ejercicioName = Dia12.ejercicio06;
        ejercicioDesc = Dia12.desc06;
        ejercicioGif = Dia12.gif06;
        ejercicioVideo = Dia12.video06;

        TextView textEjercicioName = (TextView) view.findViewById(R.id.titulo);
        textEjercicioName.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the Dia12.gif06 string. Starting and stopping the animation is
        // left to the lifecycle methods and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer6 view with color_rojo_dark and sets its height to 100 pixels. P7 does the
        // same to ejer7, so each rest screen marks its own position.
        ImageView ejer6 = (ImageView) view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer6.getLayoutParams().height = 100;

        // Final copies captured by the info listener. It passes them as the "titulo", "desc",
        // "gif" and "video" extras to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Stops the GIF and pauses the countdown before opening the detail screen. On return the
        // timer stays stopped until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent act = new Intent(getContext(), DetailActCls.class);
                act.putExtra("titulo", titu);
                act.putExtra("desc", des);
                act.putExtra("gif", g);
                act.putExtra("video", v);
                startActivity(act);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is null or not a whole
        // number, so no view is returned in that case.
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);

        // Drawn rotated by 180 degrees, so the bar empties in the reversed direction as the
        // progress values fall from about 100 toward 0.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationSeconds = duration;
        // Converts seconds to milliseconds in long; a timePause of 30 gives 30000 ms.
        long millis = durationSeconds*1000;

        // Boton de pausa
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Only stops the GIF, flags the pause and may speak a cue. The timer cancels itself on its
        // next tick, which leaves timeRemaining at the value of the previous tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String addFragment = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(addFragment);
                }
            }
        });

        // Boton de anterior
        ImageView izq = (ImageView) view.findViewById(R.id.left);
        // Sets both flags so the running timer cancels on its next tick instead of going on to
        // update this screen after M5 replaces it.
        izq.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Reproducir sonido
                if(sharedPref.getBoolean("voz", true)) {
                    String addFragment = ejercicio0Name;
                    ttsManager.initQueue(addFragment);
                }
                // Load fragment
                loadFragment(new M5());

            }
        });

        // Boton de siguiente
        ImageView dere = (ImageView) view.findViewById(R.id.right);
        // Skips the rest of the rest period. It speaks the upcoming exercise name and loads M6,
        // and it stops the timer through the same flags.
        dere.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Reproducir sonido
                if(sharedPref.getBoolean("voz", true)) {
                    String addFragment = ejercicioName;
                    ttsManager.initQueue(addFragment);
                }
                // Cargar fragment
                loadFragment(new M6());
            }
        });

        // Continuar
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Resumes with a new timer built from timeRemaining. Its onFinish only loads M6, without
        // the whistle, the voice cue or the bar reset that the first timer does.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String addFragment = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(addFragment);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millis = timeRemaining; // tiempo restante
                new CountDownTimer(millis, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) { // Verificar si está  en pausa
                            cancel();
                            return; // Salir de onTick
                        }

                        textView.setText(String.valueOf(millisUntilFinished / 1000)); //Muestra en segundos
                        // Percentage of the rest left: the milliseconds left are divided by
                        // duration*10. With a duration of 30 the divisor is 300, so 15000 ms left
                        // shows 50.
                        int progreso = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progreso);
                        timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                    }

                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // Temporizador de la pausa
        CountDownTimer sonido = new CountDownTimer(millis, 100) {
            // The first timer starts at once with the full rest. The flag check comes before any
            // view update, so a pause or a move to another screen stops it without touching the
            // views.
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) { // Verificar si está en pausa
                    cancel();
                    return; // Salir de onTick
                }

                textView.setText(String.valueOf(millisUntilFinished / 1000)); //Muestra en segundos
                int progreso = (int) (millisUntilFinished / (duration * 10)); // Mostrar en progressbar
                progressBar.setProgress(progreso);
                timeRemaining = millisUntilFinished; // Guardar el tiempo restante
            }

            // Reached when the first countdown runs out. It whistles if "pito" is true or unset,
            // speaks the upcoming exercise if "voz" allows, clears the bar and moves to M6.
            public void onFinish() {
                // Reproducir sonido
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Reproducir sonido
                if(sharedPref.getBoolean("voz", true)) {
                    String addFragment = ejercicioName;
                    ttsManager.initQueue(addFragment);
                }
                // Barra de progreso
                progressBar.setProgress(0);

                // Cargar el Fragment
                loadFragment(new M6());
            }

        }.start();

        // The countdown is already running when the view is returned, before onStart starts the
        // GIF.
        return view;
    }

    // Iniciar el GIF
    @Override
    public void onStart() {
        // Restarts only the GIF and leaves isPaused unchanged, so after coming back from the
        // detail screen the countdown still waits for continue.
        super.onStart();
        // Cuando el fragmento se haga visible, inicia la animación del GIF
        gifImageView.startAnimation();
    }

    // Pausar el GIF
    @Override
    public void onStop() {
        super.onStop();
        // Cuando el fragmento ya no sea visible, detén la animación del GIF
        gifImageView.stopAnimation();
    }

    // Pausar el GIF más el timer
    @Override
    public void onPause() {
        super.onPause();
        // Cuando el fragmento entre en pausa, también detén la animación
        gifImageView.stopAnimation();
        // Pausing the fragment, for example when DetailActCls covers it, makes the timer cancel on
        // its next tick; timeRemaining keeps the last value for continue.
        isPaused = true;
    }

    // Cargar el Fragment
    public void loadFragment(Fragment fragment) {
        // The fragment must be attached, since getActivity() supplies the fragment manager. The
        // buttons and both onFinish handlers call this method.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replaces whatever fragment is in content_main and commits; nothing is added to the back
        // stack.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
