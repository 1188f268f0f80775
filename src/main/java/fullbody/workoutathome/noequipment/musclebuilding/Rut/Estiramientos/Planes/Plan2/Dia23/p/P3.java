/*
 * Runs the rest countdown between Dia23's second and third exercises. It shows the third
 * exercise's title and gif, taken from Dia23's static fields, and counts down Dia23.timePause
 * seconds on a rotated progress bar and a seconds label. Each tick reads the shared isPaused and
 * isCanceled flags: it cancels its timer when either is set, and otherwise saves the millis left
 * in timeRemaining for the continue button. A finished countdown or the right button puts
 * ExerciseTimerFragment3 into content_main, and left puts ExerciseTimerFragment2 back. Speech
 * depends on "voz" and the whistle on "pito", each defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.exercise.ExerciseTimerFragment2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.exercise.ExerciseTimerFragment3;

public class P3 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds of rest taken from Dia23.timePause. Both the initial timer length and the
     * progress divisor derive from it.
     */
    private int duration;
    /**
     * Raised by pause, info, left, right and onPause, and lowered only by continue; running timers
     * poll it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only when left or right navigates away, so no timer still alive keeps updating.
     */
    private boolean isCanceled = false;
    /**
     * The last millis-left value from an unpaused tick. It stays 0 until a tick runs, and continue
     * uses it as the new timer's length.
     */
    private long timeRemaining = 0;

    /**
     * The second exercise's name, spoken when left returns to ExerciseTimerFragment2.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The values are snapshotted on each view creation; this screen reads Dia23's static
        // fields nowhere else.
        ejercicio0Name = Dia23.ejercicio02;
        ejercicioName = Dia23.ejercicio03;
        ejercicioDesc = Dia23.desc03;
        ejercicioGif = Dia23.gif03;
        ejercicioVideo = Dia23.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The layout's marker for the third exercise is highlighted in red to show the exercise
        // that follows this rest.
        ImageView img = view.findViewById(R.id.ejer3);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // Pixel height set on the existing params before the first layout pass, so it applies
        // without calling setLayoutParams.
        params.height = 100;

        // Final copies that the info listener passes as extras to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Going to the detail screen halts the countdown, and coming back resumes only the
                // gif, not the timer.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string; a value such as "20"
        // gives 20 seconds.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned upside down so the bar shrinks from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // 20 seconds becomes 20000 ms here.
        long timeInMilliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting the flag is enough: the timer cancels itself on its next tick, at most
                // 100 ms later, and timeRemaining keeps the value shown last.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running countdown cancels itself instead of finishing
                // and loading ExerciseTimerFragment3 over ExerciseTimerFragment2.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the exercise being returned to.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new ExerciseTimerFragment2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags keeps the countdown from also reaching onFinish and loading
                // ExerciseTimerFragment3 a second time.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new ExerciseTimerFragment3());
            }
        });

        ImageView reanudar = view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every press starts a fresh timer from timeRemaining instead of reviving the
                // cancelled one.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Cleared first so the new timer's ticks are not cancelled immediately.
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This path skips the whistle, the spoken name and the bar reset that the
                        // first timer's finish performs.
                        loadFragment(new ExerciseTimerFragment3());
                    }
                }.start();
            }
        });

        new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks arrive every 100 ms; a set flag turns the tick into a cancel instead of a
                // display update.
                if (!isPaused && !isCanceled) {
                    // Whole seconds left, truncated: 4900 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration * 10, one percent of the total ms, gives the percent
                    // remaining. With duration 20, 15000 ms gives 15000 / 200 = 75.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved so that continue after a pause resumes from this point.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The end of the rest is signalled by the whistle and then by speaking the
                // upcoming exercise.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new ExerciseTimerFragment3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes on start; a paused countdown still needs continue.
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
        // Any trip away from the screen pauses the countdown through the shared flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Works only while the fragment is attached, because getActivity() is dereferenced. The
        // replacement is committed for later execution, not performed synchronously.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
