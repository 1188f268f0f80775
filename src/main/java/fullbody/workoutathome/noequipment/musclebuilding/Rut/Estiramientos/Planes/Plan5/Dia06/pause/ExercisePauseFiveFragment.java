/*
 * Runs the rest countdown shown before exercise 05 of Dia06. It fills the pause screen from
 * Dia06's static fields and starts a countdown of Dia06.timePause seconds. When the count ends or
 * the right arrow is pressed, it replaces itself with ExerciseTimerFragment5; the left arrow
 * replaces it with M4. The countdown callbacks and every button share three fields: isPaused and
 * isCanceled, which make a running timer cancel itself on its next tick, and timeRemaining, which
 * each unpaused tick updates. A stopped timer is never restarted; Continuar starts a fresh one
 * from the last stored timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.exerciseTimer.ExerciseTimerFragment5;

public class ExercisePauseFiveFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from Dia06.timePause; it sets both the starting time
     * and the divisor used for the progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    /**
     * Set by pause, info, both arrows and onPause. A running timer reads it on each tick and
     * cancels itself when it is true, so the count stops at the next tick rather than at the
     * click.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons as this screen is left, so a timer still running cannot keep
     * updating views; Continuar clears it again.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the latest tick that ran unpaused; Continuar starts its new timer
     * from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 04 gives the name spoken when going back with the left arrow; index 05 is the
        // exercise this pause leads into.
        ejercicio0Name = Dia06.ejercicio04;
        ejercicioName = Dia06.ejercicio05;
        ejercicioDesc = Dia06.desc05;
        ejercicioGif = Dia06.gif05;
        ejercicioVideo = Dia06.video05;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //num ejercicio y color
        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels through the existing layout params, not in dp.
        imageView.getLayoutParams().height = 100;

        //info
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v12) {
                // Opening the details screen pauses the countdown the same way the pause button
                // does, so the user returns to a stopped count and resumes with Continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent infoAct = new Intent(getContext(), DetailActCls.class);
                infoAct.putExtra("titulo", titu);
                infoAct.putExtra("desc", des);
                infoAct.putExtra("gif", g);
                infoAct.putExtra("video", v);
                startActivity(infoAct);
            }
        });

        // Pause
        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a plain integer; the value is
        // seconds, and totalTime below multiplies it by 1000, so 15 becomes 15000 ms.
        duration = Integer.parseInt(Dia06.timePause);

        // Obtener el ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Ajustar la figura del ProgressBar
        progressBar.setRotation(180);

        // Obtener el TextView
        textView = view.findViewById(R.id.timer);

        //FOR TTS
        ttsManager = new TTSManager();
        // Every spoken cue below is queued through this manager, and only when the voz preference
        // (default true) is on.
        ttsManager.init(getContext());

        // Tiempo total del temporizador en milisegundos
        long totalTime = duration * 1000;

        // Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        // Agrega el listener al botón
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                gifImageView.stopAnimation();
                // Only the flag is set here; the timer sees it on its next tick and cancels,
                // leaving timeRemaining at that tick's value.
                isPaused = true;

                if (sharedPref.getBoolean("voz" , true)) {
                    // String speek
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
            }
        });

        //Left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels at its next tick instead of
                // going on after the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz" , true)) {
                    // String speek
                    String str = ejercicio0Name;
                    // Announces the previous exercise, Dia06.ejercicio04, before moving back.
                    ttsManager.initQueue(str);
                }

                loadFragment(new M4());
            }
        });

        //Right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz" , true)) {
                    // String speek
                    String str = ejercicioName;
                    // Announces the upcoming exercise, the same cue the countdown gives when it
                    // ends normally.
                    ttsManager.initQueue(str);
                }

                // Skips the rest of the pause and goes straight to ExerciseTimerFragment5.
                loadFragment(new ExerciseTimerFragment5());
            }
        });

        //Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz" , true)) {
                    // String speek
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }

                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would see a flag still set and cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo temporizador con el tiempo restante
                long customTimeRemaining = timeRemaining;

                // A new timer is needed because the cancelled one is not restarted. It counts down
                // from the stored timeRemaining, so with 7300 ms stored the display resumes at 7.
                new CountDownTimer(customTimeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Actualizar la barra de progreso y texto del temporizador
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto del temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar la barra de progreso
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            // The divisor duration * 10 turns milliseconds into a percentage of
                            // the whole pause: with duration 10, 4500 ms left gives 4500 / 100 =
                            // 45. The full duration is used, not the resumed remainder, so the bar
                            // continues from where it stopped.
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante para futuros usos
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si el temporizador está pausado o cancelado, cancelar el temporizador actual
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, a resumed countdown moves on without the
                    // whistle or the spoken exercise name.
                    @Override
                    public void onFinish() {
                        // Pasar al ejercicio cuando el temporizador termine
                        loadFragment(new ExerciseTimerFragment5());
                    }
                }.start();
            }
        });

        // Crear el temporizador
        CountDownTimer timer = new CountDownTimer(totalTime, 100) {

            // Each tick checks the flags first, so pause and navigation take effect here rather
            // than in the click handlers.
            @Override
            public void onTick(long millisUntilFinished) {
                // Actualizar la barra de progreso y texto del temporizador
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar la barra de progreso
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    // Progress falls with the time: duration 20 and 15000 ms left give 15000 / 200
                    // = 75. The bar was rotated 180 degrees above, so it is drawn flipped.
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante para futuros usos
                    timeRemaining = millisUntilFinished;

                } else {
                    // Si el temporizador está pausado o cancelado, cancelar el temporizador actual
                    cancel();
                }
            }

            // When the full pause runs out, the whistle plays if the pito preference (default
            // true) is on, then the next exercise name is spoken.
            @Override
            public void onFinish() {
                // Silbato y voz cuando el temporizador termine, luego pasar al ejercicio
                if (sharedPref.getBoolean("pito" , true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz" , true)) {
                    // String speek
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }

                // The last tick may leave the bar above zero, so it is cleared here before the
                // screen changes.
                progressBar.setProgress(0);

                loadFragment(new ExerciseTimerFragment5());
            }
        };

        // Iniciar el temporizador
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until Continuar is pressed.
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
        // Leaving the foreground pauses the countdown like the pause button, so it does not run
        // out and navigate while the user is away.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the activity's content_main container. It goes through
     * getActivity(), so it must be called while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the replace on the fragment manager rather than running it at once.
        fragmentTransaction.commit(); // save the changes
    }
}
