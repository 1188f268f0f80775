/*
 * Runs the rest countdown shown before the exercise held in Dia12's 07 entries, then moves on to
 * the M7 fragment. onCreateView fills the screen from Dia12, wires the buttons and starts a
 * countdown of Dia12.timePause seconds. Each tick writes the seconds text, the progress bar and
 * timeRemaining. The isPaused and isCanceled flags, set by the buttons and by onPause, make the
 * running timer cancel itself on its next tick. Continue clears them and builds a new timer from
 * the saved remaining time.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.w.M7;

public class P7 extends Fragment {

    /**
     * Every voice cue goes through this manager, and only while the "voz" preference is true or
     * unset.
     */
    private TTSManager ttsManager = null;

    /**
     * Whole seconds parsed from Dia12.timePause. The first timer's length and the progress divisor
     * both come from it.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    /**
     * Only the continue handler resets it to false. onStart does not, so the countdown stays
     * stopped after a return from the detail screen until continue is pressed.
     */
    private boolean isPaused = false; // Estado de pausa

    // Estado de cancelación
    private boolean isCanceled = false;

    /**
     * Last tick's milliseconds left, used by continue as the new timer length. It is 0 before any
     * tick has run.
     */
    private long timeRemaining = 0; // guardar el tiempo restante

    /**
     * ejercicio0Name is spoken when the previous button loads M6. The rest describe the upcoming
     * exercise and come from Dia12's 07 entries.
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

        ejercicio0Name = Dia12.ejercicio06;
        ejercicioName = Dia12.ejercicio07;
        ejercicioDesc = Dia12.desc07;
        ejercicioGif = Dia12.gif07;
        ejercicioVideo = Dia12.video07;

        TextView textEjercicioName = (TextView) view.findViewById(R.id.titulo);
        textEjercicioName.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView from Dia12.gif07. onStart, onStop, onPause and the buttons
        // start and stop the animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this rest screen by tinting ejer7 with color_rojo_dark and giving it a 100 pixel
        // height, as P6 does with ejer6.
        ImageView ejercicio7 = (ImageView) view.findViewById(R.id.ejer7);
        ejercicio7.setImageResource(R.drawable.ic_ejercicios);
        ejercicio7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio7.getLayoutParams().height = 100;

        // The info listener captures these final copies and sends them to DetailActCls as the
        // "titulo", "desc", "gif" and "video" extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Stops the GIF and pauses the countdown before leaving for the detail screen; the timer
        // stays stopped on return until continue.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is null or not an integer makes parseInt throw NumberFormatException
        // here.
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = view.findViewById(R.id.progressBar);

        // The 180 degree rotation makes the bar drain in the reversed direction as progress drops
        // from about 100.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationSeconds = duration;
        // For example, a timePause of 20 gives 20000 ms.
        long millis = durationSeconds*1000;

        // Boton de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        // Flags the pause, stops the GIF and may speak a cue. The timer notices the flag and
        // cancels on its next tick, so timeRemaining keeps the value of the tick before.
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
        ImageView izq = view.findViewById(R.id.left);
        // Setting both flags stops the running timer on its next tick so it does not keep writing
        // to this screen once M6 replaces it.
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
                loadFragment(new M6());

            }
        });

        // Boton de siguiente
        ImageView dere = view.findViewById(R.id.right);
        // Ends the rest early. It speaks the upcoming exercise name, loads M7 and stops the timer
        // through the same flags.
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
                loadFragment(new M7());
            }
        });

        // Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // Starts a new timer from timeRemaining. Its onFinish just loads M7, with no whistle,
        // voice cue or bar reset.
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
                        // Progress is the milliseconds left divided by duration*10. With a
                        // duration of 20 the divisor is 200, so 5000 ms left gives 25.
                        int progreso = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progreso);
                        timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                    }

                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Temporizador de la pausa
        CountDownTimer sonido = new CountDownTimer(millis, 100) {
            // The first timer runs the full rest from view creation. Checking the flags before any
            // update means an interrupted timer leaves the views as they were.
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

            // Reached when the first countdown ends. It whistles if "pito" allows, speaks the
            // upcoming exercise if "voz" allows, zeroes the bar and moves on to M7.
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
                loadFragment(new M7());
            }

        }.start();

        // The countdown is already running when the view is returned, so it starts before onStart
        // begins the GIF.
        return view;
    }

    // Iniciar el GIF
    @Override
    public void onStart() {
        // Restarts only the GIF animation; the countdown's flags are left as they are.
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
        // Any pause of the fragment, including DetailActCls opening on top, stops the timer on its
        // next tick, and timeRemaining keeps the last value.
        isPaused = true;
    }

    // Cargar el Fragment
    public void loadFragment(Fragment fragment) {
        // Depends on the fragment being attached, because getActivity() supplies the fragment
        // manager. It is called from the buttons and from both onFinish handlers.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Swaps the fragment in content_main and commits; no back stack entry is added.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
