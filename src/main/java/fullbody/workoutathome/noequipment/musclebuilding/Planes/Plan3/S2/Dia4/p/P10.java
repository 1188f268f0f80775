/*
 * Runs the rest countdown shown before exercise 10 of this day's plan. It reads the exercise's
 * name, description, GIF, video and the pause length from static fields of Dia04ActTime.
 * onCreateView builds the screen and starts a countdown whose ticks update the timer text, the
 * progress bar and timeRemaining. The shared isPaused and isCanceled flags make the next tick
 * cancel that timer, and the continue button starts a new one from timeRemaining. A finished
 * countdown or the right arrow swaps in M10 through loadFragment, the left arrow swaps in M9, and
 * spoken cues go through TTSManager when the "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P10 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from Dia04ActTime.timePause; it also sets the divisor
     * used to turn remaining milliseconds into a percentage.
     */
    private int duration;
    private TextView textView;
    /**
     * Created and initialised in onCreateView; every spoken cue in the click and timer handlers
     * queues its text here.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Set by pause, info, the arrows and onPause, and cleared only by the continue button; a
     * running timer cancels itself on its next tick while this or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving through an arrow, so a timer left running stops at its next tick instead of
     * touching this screen's views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the continue button restarts the countdown from
     * this value. It starts at 0.
     */
    private long timeRemaining = 0;

    /**
     * Name of the exercise before this one, spoken when the left arrow goes back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // These values are read once, when the view is created, so later changes to Dia04ActTime
        // do not reach a screen already shown.
        ejercicio0Name = Dia04ActTime.ejercicio09;
        ejercicioName = Dia04ActTime.ejercicio10;
        ejercicioDesc = Dia04ActTime.desc10;
        ejercicioGif = Dia04ActTime.gif10;
        ejercicioVideo = Dia04ActTime.video10;

        // Inicializar el textView
        TextView textViewName = view.findViewById(R.id.titulo);
        textViewName.setText(ejercicioName);

        // Inicializar el gifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source into the view; the buttons and lifecycle methods below start
        // and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Ejercicios ToolBar
        ImageView ejercicios = view.findViewById(R.id.ejer10);
        // Marks this exercise's slot, ejer10, in the exercise toolbar by tinting its icon and
        // setting its height to 100 pixels.
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejercicios.getLayoutParams();
        layoutParams.height = 100; // Establecer la altura en píxeles

        // -- Info
        final String titu = ejercicioName;
        // These final copies let the anonymous listener read the values as they were when the view
        // was built.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayoutDetail = view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and sets isPaused, so the countdown cancels at
        // its next tick and waits for the continue button.
        linearLayoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                // DetailActCls receives the title, description, GIF and video under the keys
                // "titulo", "desc", "gif" and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The default preferences hold the "voz" and "pito" switches read below. Both default to
        // true when unset, and a pause value that is not a number makes Integer.parseInt throw
        // NumberFormatException.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // DURATION - Obtener la duración de la pausa de Dia04ActTime
        duration = Integer.parseInt(Dia04ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation draws the bar from the opposite end, so it shrinks the other way
        // as progress falls toward 0.
        progressBar.setRotation(180f);
        // Obtencion de valor del temporizador
        textView = view.findViewById(R.id.timer);
        // Iniciar motor de TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Crear un nuevo CountDownTimer
        final long durationInMillis = duration * 1000; // Convertir la duración en milisegundos
        // Ticks are requested every 100 ms; for example, a 30 second pause gives a full countdown
        // of 30000 ms.
        final long interval = 100; // Intervalo en milisegundos (cada 100 milisegundos)

        ImageView ImgPause = view.findViewById(R.id.pausa);
        ImgPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Pause only raises the flag, and the timer then cancels itself on its next tick,
                // leaving timeRemaining at the value last shown.
                if (sharedPref.getBoolean("voz", true)) {
                    String contenidoTTS1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(contenidoTTS1);
                }
            }

        });
        // Izquierda
        ImageView nav_left = view.findViewById(R.id.left);
        // The left arrow stops this countdown through the flags, speaks the previous exercise's
        // name and shows M9.
        nav_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String contenidoTTS1 = ejercicio0Name;
                    ttsManager.initQueue(contenidoTTS1);
                }

                loadFragment(new M9());
            }
        });
        // Derecha
        ImageView nav_right = view.findViewById(R.id.right);
        // The right arrow skips the rest of the pause and goes straight to M10, announcing this
        // exercise.
        nav_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String contenidoTTS1 = ejercicioName;
                    ttsManager.initQueue(contenidoTTS1);
                }

                loadFragment(new M10());
            }
        });

        // Continuar
        ImageView imgcount = view.findViewById(R.id.continuar);
        // Continue speaks its cue, clears both flags and builds a new timer over timeRemaining
        // rather than the full duration.
        imgcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String contenidoTTS1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(contenidoTTS1);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer timer = new CountDownTimer(timeRemaining, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el TextView con los segundos restantes
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el ProgressBar con el progreso en porcentaje
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Convertir el tiempo restante a un valor en el rango de 0 a 100
                            // Remaining milliseconds divided by duration×10 gives the percent of
                            // pause left; with duration 30, 15000 ms left gives 15000 / 300 = 50.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer only loads M10 when it ends, without the whistle or
                        // the spoken name that the first timer's finish adds.
                        loadFragment(new M10());

                    }
                };

                timer.start();
            }
        });

        // The first countdown covers the full pause and starts as soon as the view is built.
        CountDownTimer timer = new CountDownTimer(durationInMillis, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the seconds shown, so 2950 ms left displays "2".
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView con los segundos restantes
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el ProgressBar con el progreso en porcentaje
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Convertir el tiempo restante a un valor en el rango de 0 a 100
                    // The bar falls from 100 toward 0 as time runs out, at the same rate as in the
                    // continue timer.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the whistle plays if "pito" is on and the exercise name
                // is spoken if "voz" is on. The bar is then emptied and M10 replaces this screen.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }
                progressBar.setProgress(0); // Establecer el progreso en 0% cuando el temporizador ha terminado
                loadFragment(new M10());
            }
        };
        // Iniciar el CountDownTimer
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible. isPaused is left as it was, so after
        // onPause the countdown stays stopped until continue is pressed.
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
        // Leaving the foreground sets isPaused, so the running timer cancels itself at its next
        // tick and keeps timeRemaining for a later continue.
        isPaused = true;
    }

    /**
     * Replaces whatever fills R.id.content_main with the given fragment without adding to the back
     * stack; getActivity() must be non-null, so call it only while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
