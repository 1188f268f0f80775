/*
 * Runs the timed rest before the exercise held in M1_4Activity.ejercicio04. It shows that
 * exercise's name and GIF, counts the pause down on a label and a progress bar, and then replaces
 * itself with the M4 fragment. The texts and the pause length are read from M1_4Activity's static
 * fields once, in onCreateView. Pause, info and onPause only set isPaused; the running timer
 * checks isPaused and isCanceled on each tick and cancels itself, leaving the last count in
 * timeRemaining. The continue button builds a fresh timer from timeRemaining, the arrows jump to
 * M3 or M4, and the spoken cues depend on the "voz" preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.M1_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.w.M4;

public class P4 extends Fragment {

    /**
     * ejercicio0Name holds the previous entry (ejercicio03) and is only spoken when the left arrow
     * goes back; the other four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Whole seconds of rest, parsed from M1_4Activity.timePause; it is also the divisor in the
     * progress formula, so it must be above zero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * isPaused is set by pause, info, the arrows and onPause, and is cleared only by the continue
     * button.
     */
    private boolean isPaused = false; // Agregar una bandera para el estado de Pausa
    private boolean isCanceled = false; // Indicador de cancelación
    /**
     * Updated on every active tick; it stays 0 until the first tick runs, and a resumed timer
     * starts from this value.
     */
    private long timeRemaining = 0; // Almacena el tiempo restante actual en milisegundos

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M1_4Activity.ejercicio03;
        ejercicioName = M1_4Activity.ejercicio04;
        ejercicioDesc = M1_4Activity.desc04;
        ejercicioGif = M1_4Activity.gif04;
        ejercicioVideo = M1_4Activity.video04;

        TextView txtTitulo = view.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the ejercicioGif value into the GifImageView; animation is then
        // driven by onStart, onStop and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicio = view.findViewById(R.id.ejer4);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer4 indicator red. The height below is changed before the view's first
        // layout, so it takes effect without an explicit relayout.
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParamsRow = ejercicio.getLayoutParams();
        layoutParamsRow.height = 100;

        // Final locals fix the values passed to the detail screen at the moment the listener is
        // created.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses both the GIF and the countdown; nothing resumes
                // them on return until continue is pressed.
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

        TextView txtPausa = view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        // Obtén referencia a las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(M1_4Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is drawn flipped, so it empties from the opposite side as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // TTS is started here so it can be initialising before any cue is queued.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "20" gives 20 * 1000 = 20000 ms.
        long timeInMilliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the running timer sees it on its next tick and
                // cancels itself, keeping the last timeRemaining.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags stops the old timer before its onFinish can also load M4
                // after the user has already navigated away.
                isCanceled = true;

                // Leer voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise's name.
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                // Cargar el fragmento anterior
                loadFragment(new M3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Leer voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead speaks the same name that the normal finish would announce.
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                // Cargar el siguiente fragmento
                loadFragment(new M4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leer voz
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }

                gifImageView.startAnimation();
                isPaused = false; // Cambia el estado de Pausa
                isCanceled = false;

                // A new timer is needed because the old one cancelled itself. It starts from the
                // last saved count, e.g. 12400 ms left if the pause came at that tick.
                long timeInMillisecondsWeiter = timeRemaining; // Inicializa con el tiempo restante actual
                // Creación de un nuevo temporizador
                CountDownTimer cont = new CountDownTimer(timeInMillisecondsWeiter, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The same flag check lets a later pause or arrow stop this resumed timer
                        // too.
                        if (!isPaused && !isCanceled) {
                            long remainingSeconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(remainingSeconds));

                            // The remaining time is turned into a 0 to 100 share of the whole
                            // pause. Example: duration 20 and 15000 ms left give 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10 ));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante actual en milisegundos
                        } else {
                            cancel(); // Cancelar el temporizador si se ha pausado o cancelado
                        }
                    }

                    // On completion a resumed countdown only navigates to M4, with no whistle or
                    // voice cue.
                    @Override
                    public void onFinish() {
                        // Cargar el siguiente fragmento cuando se complete el temporizador
                        loadFragment(new M4());
                    }
                };
                cont.start();
            }
        });

        // The main countdown starts as soon as the view is created, before the fragment is shown.
        CountDownTimer countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long remainingSeconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(remainingSeconds));

                    // Same scaling as the resumed timer: with 5000 ms left of a 20 s pause,
                    // progress is 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante actual
                } else {
                    cancel(); // Cancelar el temporizador si se ha pausado o cancelado
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the voice are both on unless the "pito" or "voz" preference has
                // been set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Leer voz
                if (sharedPref.getBoolean("voz", true)){
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                // Cambiar graficas a 0
                progressBar.setProgress(0);
                // Cargar el siguiente fragmento
                loadFragment(new M4());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays paused after onPause until continue is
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
        // Leaving the screen, for example to the detail activity, pauses the countdown through the
        // shared flag.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the host activity's content_main container; getActivity() must be
     * non-null, so the fragment has to be attached when this is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
