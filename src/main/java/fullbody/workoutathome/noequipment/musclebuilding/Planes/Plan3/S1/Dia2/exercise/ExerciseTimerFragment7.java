/*
 * Runs one timed exercise screen of a workout day. onCreateView reads the seventh exercise's name,
 * description, GIF and video, plus the eighth exercise's name, from static fields of Dia02ActTime,
 * shows them, and starts a countdown of Dia02ActTime.timeSerie seconds that refreshes a number and
 * a progress bar every 100 ms. Pausing only sets isPaused: the next tick sees the flag and cancels
 * its own timer, while timeRemaining keeps the last shown time so the resume button can start a
 * fresh timer from it. When the countdown ends or the user skips forward, the next screen is
 * ExercisePause8Fragment; going back opens P7, each after an optional whistle or spoken prompt.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.pause.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.pause.ExercisePause8Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Shares its state among the click listeners, the two kinds of timer and the lifecycle callbacks;
 * both timers check isPaused and isCanceled on every tick, so any path that must stop the
 * countdown has to set one of them.
 */
public class ExerciseTimerFragment7 extends Fragment {
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Exercise length in seconds, parsed from Dia02ActTime.timeSerie; it also scales the progress
     * value on each tick.
     */
    private int duration;

    private boolean isPaused = false; // Estado de pausa
    private boolean isCanceled = false; // Estado de cancelación
    private long timeRemaining = 0; // Tiempo restante del temporizador

    /**
     * Filled from Dia02ActTime in onCreateView; ejercicio is spoken when going back, and
     * ejercicioNext when going forward or finishing.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These static fields must already be set before this fragment inflates, because nothing
        // in this class loads them.
        ejercicio = Dia02ActTime.ejercicio07;
        desc = Dia02ActTime.desc07;
        gif = Dia02ActTime.gif07;
        video = Dia02ActTime.video07;
        ejercicioNext = Dia02ActTime.ejercicio08;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Configurar el GifImageView y cargar el GIF
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide fills the view from the gif source; onStart, onStop, onPause and the buttons then
        // start and stop the animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies for the info listener below to capture, fixed at their values from this
        // call.
        String finalejercicio = ejercicio;
        String finaldesc = desc;
        String finalgif = gif;
        String finalvideo = video;

        // Sets the icon, then forces its height to 100 px by editing the view's own LayoutParams
        // in place; the view has not been laid out yet, so the new height applies at its first
        // layout.
        ImageView ejer7 = rootView.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_tool_8);

        // Define el tamaño en píxeles que deseas establecer
        int size = 100;

        // Obtén los layout params actuales
        ViewGroup.LayoutParams params = ejer7.getLayoutParams();

        // Establece el nuevo tamaño
        params.height = size;
        LinearLayout info7 = rootView.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and sets isPaused, so the countdown cancels on
        // its next tick; coming back does not resume it, and the user must press continuar.
        info7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Passes the exercise under the extra keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalejercicio);
                intent.putExtra("desc", finaldesc);
                intent.putExtra("gif", finalgif);
                intent.putExtra("video", finalvideo);
                startActivity(intent);
            }
        });

        //----shared preference
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //----fin shared preference

        // Get the desired duration from the activity (e.g., in seconds)
        duration = Integer.parseInt(Dia02ActTime.timeSerie);


        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Resume clears both flags and starts a new timer for timeRemaining milliseconds, the
        // value saved by the last tick before the pause; the old timer is not restarted because it
        // has already cancelled itself.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Reanudar el temporizador o realizar la acción de continuar aquí
                isPaused = false;
                isCanceled = false; // Reiniciar el estado de cancelación
                // Example: paused with 21,300 ms left, the new timer counts down 21,300 ms and
                // first shows 21.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Example with duration 20: at l = 20,000 the progress is 20000 / 200
                            // = 100, and at 5,000 it is 25, so the bar shows the share of the full
                            // time still left, also after a resume.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l; // Actualizar el tiempo restante
                        } else {
                            // Cancel the timer when the activity is not in the foreground or when the user navigates to another screen
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Voice prompts depend on the "voz" preference, which counts as true when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String growlMessage = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(growlMessage);
                }
            }
        });


        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Pausing only sets the flag; the running timer notices it on its next tick, within about
        // 100 ms, and cancels, so timeRemaining stays at the last shown value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String growlMessage = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(growlMessage);
                }
                isPaused = true; // Pausar el temporizador
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // Going back sets both flags so the running timer cancels on its next tick, announces the
        // pausa string followed by the current exercise name, and swaps in P7.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // Indicar que se canceló
                if (sharedPref.getBoolean("voz", true)) {
                    String growlMessage = getResources().getString(R.string.pausa);
                    growlMessage = growlMessage + ejercicio;
                    ttsManager.initQueue(growlMessage);
                }
                loadFragment(new P7());
            }
        });
        ImageView rigth = rootView.findViewById(R.id.right);
        // Skipping forward works the same way but announces ejercicioNext and swaps in
        // ExercisePause8Fragment, the same screen onCountdownFinish opens.
        rigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // Indicar que se canceló
                if (sharedPref.getBoolean("voz", true)) {
                    String growlMessage = getResources().getString(R.string.pausa);
                    growlMessage = growlMessage + ejercicioNext;
                    ttsManager.initQueue(growlMessage);
                }
                loadFragment(new ExercisePause8Fragment());
            }
        });

        // The bar and the timer text are looked up before the first timer is built, because its
        // onTick writes to both.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite side as the progress
        // falls.
        progressBar.setRotation(180.0f);
        textView = rootView.findViewById(R.id.timer);


        // Created after the listeners are set; they only use it on a click, which cannot come
        // before the view is returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Example: timeSerie "20" gives duration 20 and 20,000 ms; the code reads the tick value l
        // as milliseconds left and shows whole seconds as l / 1000.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l; // Actualizar el tiempo restante
                } else {
                    // Cancel the timer when the activity is not in the foreground or when the user navigates to another screen
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until continuar is pressed.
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
        // Leaving the foreground sets isPaused, so the running timer cancels on its next tick
        // instead of finishing in the background.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Resets the bar to empty, because the last tick can leave it above zero.
        progressBar.setProgress(0);
        // The whistle depends on the "pito" preference, which, like "voz", counts as true when
        // unset.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String growlMessage = getResources().getString(R.string.pausa);
            growlMessage = growlMessage + ejercicioNext;
            ttsManager.initQueue(growlMessage);
        }

        // Ending the countdown leads to the same screen as the right button.
        loadFragment(new ExercisePause8Fragment());
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() supplies the manager; the replace
        // is not added to the back stack, so Back does not return to this timer.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
