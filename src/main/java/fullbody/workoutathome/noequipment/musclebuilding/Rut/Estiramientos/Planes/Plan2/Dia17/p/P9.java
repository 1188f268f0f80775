/*
 * Runs a timed pause screen for the exercise Dia17 stores in ejercicio09, desc09, gif09 and
 * video09. It fills a shared pause layout with that exercise's name, GIF and details, then counts
 * down Dia17.timePause seconds on a label and a rotated progress bar. The info, pause, back and
 * next clicks, and onPause, all set isPaused. Back and next also set isCanceled. Each tick tests
 * both flags and cancels its own timer if either is set. Ticks that run record the time left in
 * timeRemaining, which Continue uses to start a new timer. Finishing, or pressing next, loads M9
 * via loadFragment, while back loads M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.w.M9;

public class P9 extends Fragment {

    /**
     * Animated preview that every pause path and onStop stop, and that onStart and Continue start
     * again.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds, also used to scale remaining milliseconds into progress.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is Dia17.ejercicio08, spoken only on Back. The remaining four describe the
     * exercise on this screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Shared with both timers' onTick: either flag being true makes the timer cancel itself.
     * isCanceled is set only by back and next, and Continue resets both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left at the last unpaused tick. It is the starting length for the timer Continue
     * creates.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia17.ejercicio08;
        ejercicioName = Dia17.ejercicio09;
        ejercicioDesc = Dia17.desc09;
        ejercicioGif = Dia17.gif09;
        ejercicioVideo = Dia17.video09;

        TextView title = root.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioImageView = root.findViewById(R.id.ejer9);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Pixel height set on the layout params before the first layout pass.
        ejercicioImageView.getLayoutParams().height = 100;

        // Captured copies used by the listener below when building the details intent.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gifUrl = ejercicioGif;
        String videoUrl = ejercicioVideo;
        LinearLayout infoLayout = root.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Viewing details pauses the countdown; it stays stopped until Continue is
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // TEXT
        TextView pausaText = root.findViewById(R.id.textPausa);
        pausaText.setText(R.string.preparate);

        // SHARED PREFERENCES
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //TIMER
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotation mirrors the bar as its progress counts down from its starting value to 0.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        //VOZ - TTS
        ttsManager = new TTSManager();
        // Speech from the buttons and from the finishing timer goes through this manager, gated on
        // the voz preference (default true).
        ttsManager.init(getContext());

        //TimeOver
        long MILLIS_TIME = duration * 1000;

        //PAUSA
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pausar el contador
                gifImageView.stopAnimation();
                // The timer is not stopped here directly. Its next tick sees the flag and cancels,
                // keeping the last recorded timeRemaining.
                isPaused = true;
                // Pausar msg voz
                if (sharedPref.getBoolean("voz", true)) {
                    String coundownNext = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(coundownNext);
                }
            }
        });

        //BACK
        ImageView backButton = root.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pausar el contador
                isPaused = true;
                // Also setting isCanceled keeps the abandoned timer from updating views after M8
                // takes over.
                isCanceled = true;
                // Backward msg voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name from Dia17.ejercicio08 before switching to M8.
                    String coundownBack = ejercicio0Name;
                    ttsManager.initQueue(coundownBack);
                }
                loadFragment(new M8());
            }
        });

        //NEXT
        ImageView nextButton = root.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pausar el contador
                isPaused = true;
                isCanceled = true;
                // Next msg voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the exercise name from this screen before switching to M9.
                    String coundownNext = ejercicioName;
                    ttsManager.initQueue(coundownNext);
                }
                loadFragment(new M9());
            }
        });

        // CONTINUAR
        ImageView continuarButton = root.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Continuar voz
                if (sharedPref.getBoolean("voz", true)) {
                    String countdownContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(countdownContinuar);
                }

                // Continuar el contador
                gifImageView.startAnimation();
                // Clearing the flags before starting matters, because otherwise the new timer's
                // first tick would cancel it.
                isPaused = false;
                isCanceled = false;
                long tiempoRestante = timeRemaining;
                // A fresh timer runs for the saved remainder, while progress is still scaled by
                // the full duration. With duration 45 and 9000 ms left, the label shows 9 and
                // progress is 9000 / 450 = 20.
                new CountDownTimer(tiempoRestante, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizamos el progreso de la ProgressBar en función del tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // This finish skips the whistle and speech of the first timer and only swaps
                    // in M9.
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // TIMER
        new CountDownTimer(MILLIS_TIME, 100) {
            // Runs about every 100 ms. For example, with duration 45 and 27000 ms left, it shows
            // 27 and progress 27000 / 450 = 60, having started at 100.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizamos el progreso de la ProgressBar en función del tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // This cancel() is what actually ends the timer early, once a flag has been
                    // set.
                    cancel();
                }
            }

            // Reached after an uninterrupted full pause. It whistles if pito is on (default true),
            // speaks the exercise name if voz is on, clears the bar and loads M9.
            public void onFinish() {
                //PITO
                if (sharedPref.getBoolean("pito", true)) {
                    //Play sonido Terminar
                    SoundPool.playWhistle(getContext());
                }
                // Finish voz
                if (sharedPref.getBoolean("voz", true)) {
                    String coundownFinish = ejercicioName;
                    ttsManager.initQueue(coundownFinish);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the GIF each time the fragment becomes visible, independent of the countdown
        // state.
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
        // Backgrounding halts the countdown, and only Continue starts it again from timeRemaining.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into R.id.content_main of the host activity. This requires
        // getActivity() to be non-null, which means the fragment must still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
