/*
 * Runs the rest countdown shown before the entries numbered 13 in Dia03ActTime. It copies those
 * entries' name, description, animation and video from static fields, shows them, and counts down
 * Dia03ActTime.timePause seconds on a progress bar and a seconds label. The timers and the button
 * handlers share isPaused, isCanceled and timeRemaining. Each tick cancels its own timer once
 * either flag is set; otherwise it records the milliseconds left, so the continue button can start
 * a fresh timer from that point. A finished countdown, or the skip button, swaps in M13 through
 * loadFragment, and the back button swaps in M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P13 extends Fragment {

    /**
     * Created and initialised in onCreateView; every spoken cue in this fragment is queued through
     * it.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds. It sets the first timer's length and is also the divisor that
     * scales the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Polled by both kinds of timer on every 100 ms tick. isPaused is set by pause, info, back,
     * skip and onPause; isCanceled is set only by back and skip; only the continue button clears
     * them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran unflagged. It starts at 0 and is the length the
     * continue button's timer is created with.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Name of the preceding entry (12), used only as the spoken cue of the back button.
     */
    String ejercicio0Name;

    private GifImageView gifImageView; // Variable para almacenar el GifImageView


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 12 entry feeds only the back button's cue; the 13 entries describe what this pause
        // leads into.
        ejercicio0Name = Dia03ActTime.ejercicio12;
        ejercicioName = Dia03ActTime.ejercicio13;
        ejercicioDesc = Dia03ActTime.desc13;
        ejercicioGif = Dia03ActTime.gif13;
        ejercicioVideo = Dia03ActTime.video13;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer13);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        int img = R.color.color_rojo_dark;
        // The color resource is first resolved to an ARGB value, because setColorFilter takes a
        // color, not a resource id.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), img), PorterDuff.Mode.SRC_IN);
        // Cambiar la altura del ImageView a 100px
        ejerImage.getLayoutParams().height = 100;

        // Effectively final local copies, so the anonymous info listener can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Setting the flag makes the countdown cancel at its next tick while the detail
                // screen is open. Nothing resumes it on return, so the continue button is needed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });


        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // Obtener la referencia a las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el valor de timePause desde Dia03ActTime
        String timePauseString = Dia03ActTime.timePause;

        // Convertir la cadena en un entero
        duration = Integer.parseInt(timePauseString);

        // Obtener referencias a los elementos de la vista
        progressBar = view.findViewById(R.id.progressBar);
        // Flips the bar 180 degrees, so its fill is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convertir la duración a milisegundos
        long totalDuration = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only raises the flag; the running timer stops itself on its next tick, and
                // timeRemaining keeps the last shown value for continue.
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice cues default to on when the "voz" preference has never been stored.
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
                // Both flags stop the current timer at its next tick, so it cannot later reach
                // onFinish and load M13 over the fragment chosen here.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }

                // Replaces this fragment with M12, the screen for the entry whose name was just
                // spoken.
                loadFragment(new M12());
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and opens M13 at once, announcing the upcoming
                // entry.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                loadFragment(new M13());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }

                gifImageView.startAnimation();
                // Clearing both flags is what lets the new timer's ticks run.
                isPaused = false;
                isCanceled = false;

                // Builds a new timer from timeRemaining instead of resuming the stopped one;
                // paused with 8,200 ms left, it counts 8,200 ms more. Its onFinish loads M13
                // without the whistle and name cue the first timer plays.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Verificar si la actividad se ha pausado o cancelado
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador si se ha pausado o cancelado
                            return;
                        }

                        long seconds = millisUntilFinished / 1000; // Convertir a segundos
                        textView.setText(String.valueOf(seconds));

                        // Calcular la progresión del ProgressBar
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // With duration 20 the divisor is 200, so 20,000 ms left gives 100 and
                        // 5,000 ms gives 25. The value falls toward 0 as the pause runs out.
                        progressBar.setProgress(progress);

                        // Stored only after the flag check, so it matches the last value shown on
                        // screen.
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();
            }
        });


        // Crear una instancia del temporizador
        CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
            public void onTick(long millisUntilFinished) {
                // Verificar si la actividad se ha pausado o cancelado
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador si se ha pausado o cancelado
                    return;
                }

                long seconds = millisUntilFinished / 1000; // Convertir a segundos
                textView.setText(String.valueOf(seconds));

                // Calcular la progresión del ProgressBar
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                // Kept current so a later pause and continue resumes from this point.
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                // The whistle defaults to on when the "pito" preference is absent.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                // Resetear el ProgressBar a 0 al finalizar
                progressBar.setProgress(0);

                // Moves on to M13, the same destination as the skip button.
                loadFragment(new M13());
            }
        };

        // Iniciar el temporizador
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        // Restarts only the animation; a countdown stopped by onPause stays stopped until continue
        // is pressed.
        super.onStart();
        // Iniciar la animación cuando el fragmento se vuelve visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación cuando el fragmento ya no es visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // Halts the running timer at its next tick, so it cannot replace fragments while this one
        // is out of the foreground.
        isPaused = true;
    }


    /**
     * Replaces whatever occupies content_main in the host activity with the given fragment. It is
     * called from click handlers and timer finish callbacks, and commit only schedules the change.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
