/*
 * Runs the rest countdown shown before the eighth exercise of this day. onCreateView loads
 * exercise data from static Dia24 fields, fills the pause layout and immediately starts a timer of
 * Dia24.timePause seconds. The timers and every button share the isPaused, isCanceled and
 * timeRemaining fields. Pause, info, navigation and onPause stop ticking by setting a flag that
 * the timer reads on its next tick, and continue resumes from timeRemaining with a new timer. When
 * the countdown ends, or right is pressed, content_main gets a new M7; left gives a new M6. The
 * "voz" and "pito" preferences, true by default, gate speech and whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.w.M7;

public class P7 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Any timer that finds this or isCanceled true on a tick cancels itself. A new timer is needed
     * to resume.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Variable para controlar si el contador está cancelado o no
    /**
     * Refreshed by each uncancelled tick. It is the starting point of the timer the continue
     * button creates.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante

    /**
     * ejercicio0Name is the previous exercise's name, spoken on the left button. The rest belong
     * to the exercise after this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 06 is the exercise before this pause and 07 the one after it. Title, gif and info
        // extras all use 07.
        ejercicio0Name = Dia24.ejercicio06;
        ejercicioName = Dia24.ejercicio07;
        ejercicioDesc = Dia24.desc07;
        ejercicioGif = Dia24.gif07;
        ejercicioVideo = Dia24.video07;

        TextView ejercicio = v.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the seventh slot in the progress row: it is tinted, and its height of 100 px is
        // written into the view's current LayoutParams object.
        ImageView ejer7 = v.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer7.getLayoutParams();
        layoutParams.height = 100;

        // Captured by the info listener and passed to DetailActCls as the extras titulo, desc, gif
        // and video.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout infoButton = v.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets isPaused so the countdown stops while the detail screen is open. After
                // returning, the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia24.timePause must parse as an integer number of seconds, and it must not be zero,
        // since the progress formula divides by duration * 10.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // The half-turn makes the bar empty from the opposite end as progress drops.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 20 seconds gives 20000 ms.
        long timerDuration = duration * 1000; // Convertir la duración a milisegundos

        ImageView pauseButton = v.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Missing voz preference counts as enabled.
                boolean isTonEnabled = sharedPref.getBoolean("voz", true);
                if (isTonEnabled) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView btnLeft = v.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the countdown before leaving, then speaks the previous exercise's name and
                // opens M6.
                isPaused = true;
                isCanceled = true;

                boolean isTonEnabled = sharedPref.getBoolean("voz", true);
                if (isTonEnabled) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());
            }
        });

        ImageView btnRight = v.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the pause early with the same destination as the countdown end, M7. It
                // speaks the upcoming name but plays no whistle.
                isPaused = true;
                isCanceled = true;

                boolean isTonEnabled = sharedPref.getBoolean("voz", true);
                if (isTonEnabled) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M7());
            }
        });

        ImageView startTimerButton = v.findViewById(R.id.continuar);
        startTimerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isTonEnabled = sharedPref.getBoolean("voz", true);
                if (isTonEnabled) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // The flags are cleared before the new timer exists, so its first tick is not
                // cancelled. The initial timer has already stopped after seeing a flag set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts down from the stored timeRemaining. On finish it only opens M7, skipping
                // the whistle and the voice cue.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the whole pause, 0 to 100. With duration 20, 5000
                            // ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular el progreso

                            progressBar.setProgress(progress); // Establecer el progreso en la barra de progreso
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                };
                timer.start();
            }
        });

        // Runs from view creation without any user action.
        CountDownTimer timer = new CountDownTimer(timerDuration, 100) { // Actualizar cada 100ms
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling is final for this instance. The continue listener creates a
                // replacement timer.
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The denominator is milliseconds per percentage point, so the first tick
                    // shows about 100.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular el progreso

                    progressBar.setProgress(progress); // Establecer el progreso en la barra de progreso
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Whistle first, then the upcoming exercise's name. Each sound is skipped only if
                // its preference is false.
                boolean isWhistleEnabled = sharedPref.getBoolean("pito", true);
                if (isWhistleEnabled) {
                    SoundPool.playWhistle(getContext());
                }
                boolean isTonEnabled = sharedPref.getBoolean("voz", true);
                if (isTonEnabled) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // The last tick can leave the bar above zero, so it is emptied before leaving.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };
        timer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation runs only while the fragment is started. onStop and onPause halt it.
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
        // Pausing the activity also pauses the countdown. Only the continue button restarts it.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main for the given one. getActivity() must be non-null, so the
     * fragment must still be attached when this is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
