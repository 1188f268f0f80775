/*
 * Handles the seventh timed exercise of the Dia16 routine in a fragment. onCreateView loads that
 * exercise's data from static Dia16 fields, sets up the buttons and starts a countdown ticking
 * every 100 ms. The isPaused and isCanceled flags are shared by the buttons, onPause and the
 * timers; a tick that sees either one cancels its timer. timeRemaining lets play resume from where
 * the count stopped. The next step is P8, reached either by finishing or by the right arrow.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.pause.Dia16ExercisePause7Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.p.P8;

/**
 * One step of the Dia16 routine. It shows exercise seven and counts down one series of
 * Dia16.timeSerie seconds, then moves on to P8. The left arrow goes back to
 * Dia16ExercisePause7Fragment.
 */
public class M7 extends Fragment {
    /**
     * Copied from Dia16's static fields for exercise seven. ejercicioNext names the step announced
     * on the way to P8.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Series length in seconds from Dia16.timeSerie. A non-integer value makes Integer.parseInt
     * throw during onCreateView.
     */
    private int duration;
    /**
     * Info, pause, both arrows and onPause set this flag. The running timer cancels itself at the
     * next tick that reads it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows and cleared only by play.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by an unpaused tick. Play restarts from it, and it is 0 until
     * that first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia16.ejercicio07;
        desc = Dia16.desc07;
        gif = Dia16.gif07;
        video = Dia16.video07;
        ejercicioNext = Dia16.ejercicio08;

        TextView title = ((TextView) view.findViewById(R.id.titulo));
        title.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide.with(this) binds the image load to this fragment's lifecycle.
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener, so the detail screen receives the values read when the
        // view was built.
        String titulo = ejercicio;
        String descripcion = desc;
        String imagenUrl = gif;
        String videoUrl = video;

        final ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_tool_8); // Imagen estática

        // Definir la altura deseada para la imagen (en píxeles)
        int desiredHeight = 100;

        // Obtener los parámetros de diseño (LayoutParams) de la imagen
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        // Asignar la altura deseada a los parámetros de diseño
        layoutParams.height = desiredHeight;

        // Opening the detail screen stops the GIF and raises isPaused without a spoken cue, so the
        // count waits for play afterward.
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", imagenUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Configurar preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el valor de timeSerie desde Dia16
        duration = Integer.parseInt(Dia16.timeSerie);

        // Creates a fresh timer for the saved remaining time. Example: paused with 21700 ms left,
        // play runs 21700 ms and the text first reads 21.
        ImageView playButton = (ImageView) view.findViewById(R.id.continuar);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeRemainingMillis = timeRemaining;

                new CountDownTimer(timeRemainingMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the series still left, in percent. With duration 40 the
                            // divisor is 400, so 10000 ms left gives 25.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualiza el valor de timeRemaining con el tiempo restante actualizado
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Flags are only checked on a tick, so stopping lags by up to 100 ms.
                            // timeRemaining keeps the last unpaused value.
                            cancel(); // Cancela la cuenta regresiva
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true when no value is stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String exercise = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(exercise);
                }
            }
        });

        // Pause raises isPaused after the spoken cue. The timer notices on its next tick.
        ImageView pauseButton = (ImageView) view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String exercise = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(exercise);
                }
                isPaused = true;
            }

        });

        // Goes back to the previous pause screen.
        ImageView leftButton = (ImageView) view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before navigating so the running timer cancels on its next
                // tick instead of finishing and loading P8 as well.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String puas = getResources().getString(R.string.pausa);
                    String exercise = ejercicio;
                    // The pausa string and the current exercise name are joined directly.
                    ttsManager.initQueue(puas + exercise);
                }
                loadFragment(new Dia16ExercisePause7Fragment());
            }
        });

        ImageView rightButton = (ImageView) view.findViewById(R.id.right);
        // Skips ahead to P8. The flags stop the running timer so that onCountdownFinish does not
        // load P8 a second time.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String puas = getResources().getString(R.string.pausa);
                    String exercise = ejercicioNext;
                    ttsManager.initQueue(puas + exercise);
                }
                loadFragment(new P8());
            }
        });


        // Found before the first timer starts, because its ticks update the bar and the seconds
        // text.
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar drain toward the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created after the listeners but before the timer. Clicks come only after the view is
        // shown, while onFinish speaks through this object.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timeSerie of 60 gives 60000 ms, counted in 100 ms ticks.
        long durationMs = duration * 1000;
        new CountDownTimer(durationMs, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are floored, so 59900 ms left shows 59.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualiza el valor de timeRemaining con el tiempo restante actualizado
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancela la cuenta regresiva
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    /**
     * The GIF restarts on every start of the fragment, independent of the timer flags.
     */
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

    /**
     * With no onResume override here, a paused series stays paused after the fragment resumes
     * until play is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // Marcar el estado de pausa
        isPaused = true;
    }

    /**
     * Runs when the countdown ends. It resets the bar, plays the whistle when "pito" is on
     * (default true), speaks the pausa string plus the next exercise when "voz" is on, and
     * replaces this fragment with P8. It is not reached after an arrow, because the flags cancel
     * the timer first.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String puas = getResources().getString(R.string.pausa);
            String exercise = ejercicioNext;
            ttsManager.initQueue(puas + exercise);
        }

        loadFragment(new P8());
    }

    /**
     * Replaces content_main through the activity's support fragment manager. The fragment must be
     * attached for getActivity() to be non-null, and commit() schedules the swap rather than
     * running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }}
