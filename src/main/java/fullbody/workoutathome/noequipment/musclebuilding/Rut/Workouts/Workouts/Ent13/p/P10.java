/*
 * Runs the rest countdown before exercise 10 of the Ent13 workout. onCreateView reads the exercise
 * 9 and 10 data from static fields of Ent13Activity, shows the GIF and a highlighted step marker,
 * and starts a timer that ticks every 100 ms. The timer, the button handlers and the lifecycle
 * callbacks share the isPaused, isCanceled and timeRemaining fields. Setting either flag makes the
 * running timer cancel itself on its next tick, and continuar then starts a new timer from
 * timeRemaining. Every way out swaps the fragment in content_main through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.p;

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

import androidx.annotation.ColorInt;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.Ent13Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.exercise.ExerciseFragment9;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.w.M10;

/**
 * Rest screen shown before exercise 10. It counts down the pause, speaks cues, and then replaces
 * itself with M10. Back goes to ExerciseFragment9.
 */
public class P10 extends Fragment {

    /**
     * The progress bar and countdown text are updated on each unpaused tick. duration holds the
     * pause in whole seconds and also scales the progress formula.
     */
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * The speech helper is created in onCreateView; initQueue is called only when the voz
     * preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right handlers and by onPause. A running timer checks it on
     * every tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right. A timer that ticks after the user navigates away then stops
     * instead of reaching onFinish and loading M10 over the chosen screen.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continuar restarts the countdown from this
     * value.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise's name. It is spoken only when the user steps
        // back to ExerciseFragment9.
        ejercicio0Name = Ent13Activity.ejercicio09;
        ejercicioName = Ent13Activity.ejercicio10;
        ejercicioDesc = Ent13Activity.desc10;
        ejercicioGif = Ent13Activity.gif10;
        ejercicioVideo = Ent13Activity.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string in gif10; onStart and the handlers start and stop
        // its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerciciosimg11 = view.findViewById(R.id.ejer10);
        ejerciciosimg11.setImageResource(R.drawable.ic_ejercicios);
        // Tints the exercise 10 step marker dark red. SRC_IN means only the icon's opaque pixels
        // take the color.
        @ColorInt int selectedColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejerciciosimg11.setColorFilter(selectedColor, android.graphics.PorterDuff.Mode.SRC_IN);
        // The height is in pixels, not dp. It enlarges the marker for exercise 10 in the shared
        // pause layout.
        ejerciciosimg11.getLayoutParams().height = 100;

        // Captured once here for the info handler, which forwards them to DetailActCls as the
        // titulo, desc, gif and video extras.
        String exerciseName = ejercicioName;
        String exerciseDesc = ejercicioDesc;
        String exerciseGif = ejercicioGif;
        String exerciseVideo = ejercicioVideo;
        LinearLayout layoutPausa = view.findViewById(R.id.info);
        layoutPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details screen also pauses the countdown, and it resumes only
                // through continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseName);
                i.putExtra("desc", exerciseDesc);
                i.putExtra("gif", exerciseGif);
                i.putExtra("video", exerciseVideo);
                startActivity(i);
            }
        });

        TextView textView_title = view.findViewById(R.id.textPausa);
        textView_title.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string, or parseInt throws NumberFormatException and
        // the view is never built.
        duration = Integer.parseInt(Ent13Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the fill is drawn from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, e.g. 30 becomes 30000; the product is computed as an
        // int and then widened to long.
        long timeInMillis = duration * 1000;
        //Timer pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The voz preference defaults to true, so cues are spoken unless the user turned
                // them off.
                if(sharedPref.getBoolean("voz",true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }
                // ExerciseFragment9 replaces this screen. The flags set above stop the old timer,
                // so it cannot then load M10.
                loadFragment(new ExerciseFragment9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String ejercicioName = P10.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the pause and goes straight to M10, speaking its name first if
                // voice is on.
                loadFragment(new M10());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz",true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

                // Clearing both flags lets the replacement timer below run; if either flag were
                // still true, that timer would cancel itself on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Aquí seteamos el tiempo restante en el CountDownTimer
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same scale as the first timer: the remaining ms divided by
                            // duration*10 gives 0 to 100. For example, 12000 ms left of 30 s gives
                            // 12000 / 300 = 40.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizamos el tiempo restante
                        } else {
                            this.cancel();
                        }
                    }
                    // Finishing after a resume goes straight to M10, without the whistle or the
                    // spoken exercise name.
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Starts the first countdown from the full pause length as soon as the view is built.
        new CountDownTimer(timeInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualiza el contador de tiempo cada 100ms
                    // calcula el progreso como un valor entre 0 y 100
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizamos el tiempo restante

                } else {
                    this.cancel(); // Cancela el timer actual si está en pausa o cancelado
                }
            }
            public void onFinish() {
                // The pito preference, default true, controls the whistle; voz separately controls
                // the spoken exercise name.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    String ejercicioName = P10.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                // Zeroes the bar before the swap to M10, since the last tick may have left it just
                // above zero.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start(); // Inicia el nuevo timer

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, but leaves isPaused alone. A
        // countdown stopped by onPause therefore stays stopped until continuar is tapped.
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
        // Marks the countdown paused whenever the fragment leaves the foreground, for example when
        // DetailActCls opens or the app goes to the background. The timer cancels on its next
        // tick.
        isPaused = true;
    }

    /**
     * Replaces the content_main fragment without a back-stack entry and commits asynchronously.
     * The fragment must still be attached so that getActivity() is non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

}
