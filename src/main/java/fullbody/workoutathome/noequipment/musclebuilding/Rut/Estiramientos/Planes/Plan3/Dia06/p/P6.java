/*
 * Runs the rest countdown before the seventh exercise of this day, taking the exercise's name,
 * description, GIF and video from static fields of Dia06 and the rest length in seconds from
 * Dia06.timePause. A timer started in onCreateView updates the seconds label and progress bar;
 * when it runs out it whistles, speaks the name and swaps in M6. The buttons, onPause and every
 * timer share the isPaused and isCanceled flags: the buttons and onPause set them, and each timer
 * checks them on its next tick and cancels itself. timeRemaining carries the last ticked value so
 * Continue can start a fresh timer from there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.w.M6;

// Configuración del fragmento
public class P6 extends Fragment {
    // Declaración de variables
    private ProgressBar progressBar;

    private TextView textView;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * Name of the previous exercise, spoken only when the back button returns to M5.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Default preferences; "voz" gates every spoken prompt and "pito" the whistle, and both count
     * as on when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds; also the divisor that turns milliseconds left into a percentage.
     */
    private int duration;
    /**
     * Set by pause, info, back, next and onPause; a running timer sees it only on its next tick,
     * so stopping lags by up to one tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and next; Continue clears it along with isPaused.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that was not stopped; still 0 if Continue is pressed
     * before any tick has run.
     */
    private long timeRemaining = 0;

    // Método para crear la vista del fragmento
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar el layout para este fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia06.ejercicio05;
        ejercicioName = Dia06.ejercicio06;
        ejercicioDesc = Dia06.desc06;
        ejercicioGif = Dia06.gif06;
        ejercicioVideo = Dia06.video06;


        // Configurar el nombre del ejercicio
        TextView textViewExercise = view.findViewById(R.id.titulo);
        textViewExercise.setText(ejercicioName);

        // Configurar el GIF de instrucciones
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Mostrar la imagen de ejercicio
        ImageView ejercicioIcon = view.findViewById(R.id.ejer6);
        ejercicioIcon.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and paints it wholly in dark red, marking this exercise's
        // slot.
        ejercicioIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicioIcon.getLayoutParams();
        params.height = 100;

        // Configurar el botón de información
        final String titleText = ejercicioName;
        // Final copies so the anonymous listener below can capture them.
        final String descText = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the detail screen also pauses the countdown; it resumes only through
                // Continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        // Obtener las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

// Configurar el temporizador y el TTSManager
        duration = Integer.parseInt(Dia06.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees flips the bar so it drains from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds; a timePause of "20" gives 20000.
        long durationInMillis = duration * 1000;

        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView backButton = view.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer cancel itself on its next tick rather than run
                // on toward its own onFinish after M5 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M5());
            }
        });

        ImageView nextButton = view.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skipping works like back but announces this exercise and moves on to M6, without
                // the whistle.
                loadFragment(new M6());
            }
        });
        ImageView continueButton = view.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                // Flags are cleared before the new timer starts, or its first tick would cancel
                // it.
                isPaused = false;
                isCanceled = false;
                // Reanudar la cuenta desde el tiempo restante
                long timeRemainingInMillis = timeRemaining;

                // Starts from timeRemaining, not the full rest: paused with 12400 ms left, it
                // restarts at 12400 and the label shows 12.
                new CountDownTimer(timeRemainingInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused) {
                            // Si el temporizador está en pausa, detener el conteo
                            cancel();
                            return;
                        }

                        if (isCanceled) {
                            // Cancelar el temporizador
                            cancel();
                            return;
                        }

                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent of the full rest still left: with duration 20 and 5000 ms
                        // remaining, 5000 / (20 * 10) = 25; integer division drops any fraction.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        // Actualizar el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer that runs out goes straight to M6, with no whistle or
                        // spoken name.
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, over the full rest length, with
        // 100 as its tick interval in milliseconds.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked before any UI update, so a stopped timer leaves the last
                // shown seconds and progress on screen.
                if (isPaused) {
                    // Si el temporizador está en pausa, detener el conteo
                    cancel();
                    return;
                }

                if (isCanceled) {
                    // Cancelar el temporizador
                    cancel();
                    return;
                }

                // Division truncates, so 4999 ms left shows as 4.
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                // Actualizar el tiempo restante
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen pauses the countdown too; no resume callback clears the flag, so
        // counting restarts only through Continue.
        isPaused = true;
    }

    // Método para cargar un fragmento
    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into the activity's content_main container; getActivity() must
        // be non-null, so the fragment has to be attached, and commit() schedules the change
        // rather than applying it at once.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
