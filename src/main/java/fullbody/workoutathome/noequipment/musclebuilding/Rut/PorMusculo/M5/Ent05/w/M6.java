/*
 * Shows and times one exercise step as a Fragment, taking the ejercicio06, desc06, gif06 and
 * video06 values from static fields of M5_5Activity and counting down for the seconds parsed from
 * M5_5Activity.timeSerie. A timer ticking every 100 ms refreshes the seconds label and progress
 * bar and stores the remaining milliseconds in timeRemaining. Pausing, opening the info screen or
 * onPause only set isPaused, and the next tick cancels the timer; continue builds a new timer from
 * timeRemaining. At the end of the count, or on the right arrow, the next exercise name is spoken
 * and P7 replaces this screen, while the left arrow loads P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.M5_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.p.P7;

public class M6 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Step length in seconds from M5_5Activity.timeSerie; it also converts remaining milliseconds
     * into the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, onPause and both arrows; timers are never cancelled from outside,
     * each tick reads this flag and isCanceled and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons that leave this screen; continue resets it along with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last tick that ran in full; the cancelling tick returns
     * before updating it, so resuming starts from the last displayed time.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Copies of this step's M5_5Activity statics; nextExercise is used only in speech.
     */
    String exercise, desc, gif, video, nextExercise;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Takes the 06 slot for this step and ejercicio07 for the one after; M5_5Activity must
        // have set these statics before this fragment is created.
        exercise = M5_5Activity.ejercicio06;
        desc = M5_5Activity.desc06;
        gif = M5_5Activity.gif06;
        video = M5_5Activity.video06;
        nextExercise = M5_5Activity.ejercicio07;


        // Init
        TextView text1 = view.findViewById(R.id.titulo);
        text1.setText(exercise);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide fills the GifImageView from gif; onStart and onStop start and stop the animation
        // with the fragment's visibility.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Local copies that the info listener captures as effectively final values.
        String titulo = exercise;
        String descripcion = desc;
        String gifLink = gif;
        String videoLink = video;

        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is set before the view is attached, so the first layout
        // already uses it.
        imageView.getLayoutParams().height = 100;

        LinearLayout linearLayout1 = view.findViewById(R.id.info);
        linearLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // detener la animación
                gifImageView.stopAnimation();

                // The countdown stays halted while the detail screen is shown; it resumes only
                // through continue.
                isPaused = true;


                // DetailActCls gets the values under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifLink);
                intent.putExtra("video", videoLink);
                startActivity(intent);

            }
        });







        // Code to run when the Fragment is created
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext()); // Obtener SharedPreferences

        // timeSerie is seconds as text; a value that is not a plain integer makes Integer.parseInt
        // throw NumberFormatException and onCreateView fails.
        int totalNames = Integer.parseInt(M5_5Activity.timeSerie);
        duration = totalNames;

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reanudar la animación
                gifImageView.startAnimation();

                // Resumir el temporizador
                isPaused = false;
                // Clearing both flags first keeps the new timer's first tick from cancelling it
                // immediately.
                isCanceled = false;
                long timeRemainingsemaphore = timeRemaining;

                // A new timer starts from the saved remainder: a 45 s step paused at 20300 ms
                // restarts with 20300 ms and shows 20.
                CountDownTimer timer = new CountDownTimer(timeRemainingsemaphore, 100) {
                    public void onTick(long remainingTime) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Actualizar TextView con el tiempo restante
                        textView.setText(String.valueOf(remainingTime / 1000));

                        // ProgressBar
                        int progressBarInterval = (int) (remainingTime / (duration * 10));
                        // Remaining ms divided by duration * 10 gives the share of the step left:
                        // with duration 45, 9000 / 450 gives 20, and the start gives about 100.
                        progressBar.setProgress(progressBarInterval);

                        // Guardar el tiempo restante actual
                        timeRemaining = remainingTime;
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }

                };
                // The prompt is queued after the timer starts so both run together; sn_weiter is
                // spoken only if the voz preference is on, default true.
                timer.start();
                // Play sound
                if (sharedPref.getBoolean("voz", true)) { // Verificar si la voz está habilitada
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // detener la animación
                gifImageView.stopAnimation();


                // Pause speaks and raises the flag only; the timer cancels on its next tick,
                // leaving timeRemaining at the previous tick's value.
                if (sharedPref.getBoolean("voz", true)) { // Verificar si la voz está habilitada
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // stop the timer
                isPaused = true;
            }
        });

        ImageView imageView2 = view.findViewById(R.id.left);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raising both flags stops the running timer at its next tick once this screen is
                // replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) { // Verificar si la voz está habilitada
                    String text = getResources().getString(R.string.pausa);
                    String nameToAdd = exercise;
                    // The pausa string and the current exercise name are joined directly, without
                    // a separator.
                    ttsManager.initQueue(text+nameToAdd);
                }
                // Left arrow leads to P6; the right arrow and the countdown's end lead to P7.
                P6 ExercisePauseFragment = new P6();
                loadFragment(ExercisePauseFragment);
            }
        });

        ImageView imageView3 = view.findViewById(R.id.right);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) { // Verificar si la voz está habilitada
                    String text = getResources().getString(R.string.pausa);
                    String nameToAdd = nextExercise;
                    ttsManager.initQueue(text+nameToAdd);
                }
                // Ir al siguiente ejercicio
                P7 ExercisePauseFragment = new P7();
                loadFragment(ExercisePauseFragment);

            }
        });

        // Progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation draws the bar from the opposite end as the value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are registered, which is fine because they read ttsManager
        // only on click, after onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown timer
        long startTimeThread = duration * 1000;
        // The first countdown lasts duration * 1000 ms with 100 ms ticks; textView and progressBar
        // are set above, before start, since each tick writes to them, and the label truncates, so
        // 2999 ms shows 2.
        CountDownTimer timer = new CountDownTimer(startTimeThread, 100) {
            public void onTick(long remainingTime) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // TextView
                textView.setText(String.valueOf(remainingTime / 1000));

                // ProgressBar
                int progressBarInterval = (int) (remainingTime / (duration * 10));
                progressBar.setProgress(progressBarInterval);

                // Guardar el tiempo restante actual
                timeRemaining = remainingTime;
            }
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // No field keeps this timer; only the flags can stop it.
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts with visibility; the countdown does not.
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
        // Leaving the screen pauses the countdown until continue is pressed.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish: empties the bar, whistles if pito is on (default
     * true), speaks nextExercise if voz is on, and loads P7.
     */
    private void onCountdownFinish() {
        // On finish logic
        progressBar.setProgress(0);

        // Play sound
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) { // Verificar si la voz está habilitada
            String text = getResources().getString(R.string.pausa);
            String nameToAdd = nextExercise;
            ttsManager.initQueue(text+nameToAdd);
        }

        // Ir al siguiente ejercicio
        P7 ExercisePauseFragment = new P7();
        loadFragment(ExercisePauseFragment);    }

    /**
     * Swaps the given fragment into content_main of the host activity; getActivity() is
     * dereferenced, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() queues the transaction to run later on the main thread instead of at once.
        fragmentTransaction.commit();
    }


}
