/*
 * Runs a timed pause screen for exercise eleven of Dia06. It shows that exercise's name and GIF,
 * counts down Dia06.timePause seconds on a label and a progress bar, and then swaps in a new M10
 * fragment. The pause, continue, previous, next and info handlers share the isPaused and
 * isCanceled flags with the running timer. The timer checks these flags on every tick and cancels
 * itself once either is set. Spoken cues and the whistle depend on the "voz" and "pito"
 * preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.exercise.M9;

public class P10 extends Fragment {

    // Variables de Gif
    private GifImageView gifImageView;

    // Variables de progreso
    private ProgressBar progressBar;
    /**
     * Pause length in seconds, parsed from Dia06.timePause. It is also the divisor for the
     * progress value, so a timer started with duration * 1000 ms begins at 100.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Copied from the static Dia06 fields in onCreateView. ejercicio0Name holds the previous
     * exercise's name, which is spoken when the user steps back.
     */
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    //TextToSpeech
    private TTSManager ttsManager = null;

    //Timer Pause
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the previous and next buttons, so that a timer still ticking
     * takes its cancel() branch after the screen has moved on.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, written on every tick that passes the flag check. The continue button
     * starts a fresh timer from this value, so a pause resumes where it stopped rather than from
     * the full length.
     */
    private long timeRemaining = 0;

    /**
     * Builds the view and starts the countdown right away, so the timer runs from view creation
     * and not from onStart. Every listener is wired here and reads the fields above.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia06.ejercicio09;
        ejercicioName = Dia06.ejercicio10;
        ejercicioDesc = Dia06.desc10;
        ejercicioGif= Dia06.gif10;
        ejercicioVideo=Dia06.video10;

        //titulo
        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);

        //imagen
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the image. Playback is switched separately through startAnimation and
        // stopAnimation in the handlers and lifecycle methods.
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //info
        ImageView imageView10=view.findViewById(R.id.ejer10);
        imageView10.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer10 marker icon dark red, the slot that matches the exercise shown on this
        // screen.
        imageView10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);// Cambia el color de la imagen
        ViewGroup.LayoutParams layoutParams = imageView10.getLayoutParams();
        // Sets the height in pixels on the view's existing LayoutParams object.
        layoutParams.height = 100;  // Cambia el alto de la imagen

        // The info listener captures these locals, so the detail screen receives the values as
        // they were read at creation.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video= ejercicioVideo;

        LinearLayout linearLayout=view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and sets isPaused, so the countdown cancels on
        // its next tick. After coming back, the user must press continue to resume from
        // timeRemaining.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused=true;

                // Crear un Intent para iniciar la nueva Activity DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasar los datos como extras en el Intent
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                // Iniciar la nueva Activity
                startActivity(intent);
            }
        });

        TextView textViewPausa=view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        // The handlers call getBoolean on each event, so a changed "voz" or "pito" takes effect on
        // the next click. Integer.parseInt throws NumberFormatException when Dia06.timePause is
        // not an integer string, which aborts view creation.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener el valor individual de la preferencia de duraciÃ³n
        duration = Integer.parseInt(Dia06.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so it empties from the opposite side as the
        // progress value falls.
        progressBar.setRotation(180); // Rotar el ProgressBar 180 grados

        textView = view.findViewById(R.id.timer);

        // Initiate the ttsmanager
        ttsManager = new TTSManager();
        // One TTS manager is created per view and reused by every spoken cue in this fragment.
        ttsManager.init(getContext());

        // Duracion del ejercicio
        long totalDuration = duration * 1000;

        //Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause only sets isPaused and stops the GIF. The timer stops itself on its next tick, and
        // timeRemaining keeps the last accepted value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused=true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        //Anterior
        ImageView left=view.findViewById(R.id.left);
        // Previous sets both flags before leaving so the countdown cancels. It speaks the previous
        // exercise's name and replaces this screen with a new M9.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioPasado = ejercicio0Name;
                    ttsManager.initQueue(ejercicioPasado);
                }
                Fragment newFragment = new M9();
                loadFragment(newFragment);
            }
        });

        //Siguiente
        ImageView right=view.findViewById(R.id.right);
        // Next skips the rest of the pause. It announces this screen's exercise and goes straight
        // to M10, the same destination the timer reaches when it finishes.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioActual = ejercicioName;
                    ttsManager.initQueue(ejercicioActual);
                }
                Fragment newFragment = new M10();
                loadFragment(newFragment);
            }
        });

        //Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // Continue clears both flags and starts a new 100 ms timer from timeRemaining; the earlier
        // timer is not reused. Example: paused at 12400 ms with duration 30, the label shows 12
        // and the progress is 12400 / 300 = 41.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_continuar);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reiniciar el CountDownTimer con el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el valor del temporizador
                            textView.setText(String.valueOf(l / 1000));

                            // Actualizar el progreso del ProgressBar
                            int progress = (int) (l / (duration * 10));
                            // Progress is milliseconds left divided by duration * 10, which is the
                            // percent of the pause still remaining. With duration 20, l = 20000
                            // gives 100 and l = 5000 gives 25. Integer division drops fractions.
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer moves on to M10 without the whistle or the spoken
                        // exercise name that the first timer plays.
                        Fragment newFragment = new M10();
                        loadFragment(newFragment);
                    }
                };
                countDownTimer.start();
            }
        });

        // Iniciar el temporizador
        new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long l) {
                // The first countdown runs for totalDuration ms with 100 ms ticks, treating l as
                // milliseconds left. l / 1000 truncates, so l = 2999 shows 2.
                if (!isPaused && !isCanceled) {
                    // Actualizar el valor del temporizador
                    textView.setText(String.valueOf(l / 1000));

                    // Actualizar el progreso del ProgressBar
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = l;
                } else {
                    // A set flag ends this timer from inside its own tick. The flags stay set
                    // afterwards, so only the continue button starts counting again.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // On completion, the whistle plays if "pito" is on and the exercise name is spoken
                // if "voz" is on. Then the bar is cleared and M10 takes over.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioActual = ejercicioName;
                    ttsManager.initQueue(ejercicioActual);
                }
                progressBar.setProgress(0);
                Fragment newFragment = new M10();
                loadFragment(newFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment starts. The countdown is left alone, so after a
        // pause it waits for continue.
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
        // Detener la animaciÃ³n si el fragmento se pausa
        gifImageView.stopAnimation();
        // Setting isPaused here makes the countdown's next tick take the cancel() branch while the
        // fragment is not in the foreground.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the host activity's content_main container. getActivity() must be
     * non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the transaction rather than running it immediately, so the caller's
        // remaining statements still run on this fragment.
        transaction.commit();
    }
}
