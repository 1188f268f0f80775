/*
 * Runs a timed rest between two exercises. onCreateView fills the screen from Dia27's static
 * fields for exercise 15, sets up the buttons and starts a countdown that redraws the seconds text
 * and progress bar on each tick. Buttons and timers talk only through the isPaused and isCanceled
 * flags and the timeRemaining value: a button raises a flag and whichever timer is running cancels
 * itself on its next tick. Timeout, skip and back all leave through loadFragment, which replaces
 * this fragment in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.w.M15;

/**
 * Pause screen shown before exercise 15 of Dia27. It counts down Dia27.timePause seconds, then
 * opens M15. Left goes back to exercise 14 and right skips straight to 15.
 */
public class ExercisePauseFragment15 extends Fragment {
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Checked on every 100 ms tick; once pause, info, left, right or onPause sets it, the live
     * timer stops updating and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Only left and right set this. It keeps a still-running countdown from reaching onFinish and
     * loading M15 after the user has already navigated away.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds captured at the last active tick; it is zero before the first tick
     * and is the starting point for a resumed countdown.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Exercise 14's name is kept only to be spoken when left returns to it; the rest describe
        // exercise 15.
        ejercicio0Name = Dia27.ejercicio14;
        ejercicioName = Dia27.ejercicio15;
        ejercicioDesc = Dia27.desc15;
        ejercicioGif = Dia27.gif15;
        ejercicioVideo = Dia27.video15;

        final TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = rootView.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // Colours the icon for slot 15 in the layout's exercise row to show where the user is; the
        // height is set in pixels on the existing layout params.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Captured as finals so the anonymous info listener can put them into the detail
        // activity's intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reading details freezes the gif and pauses the countdown; nothing resumes it on
                // return except the play button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        final TextView textPause  = rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The pause length is in seconds; a non-integer Dia27.timePause makes Integer.parseInt
        // throw NumberFormatException.
        duration = Integer.parseInt(Dia27.timePause);
        // Inicializar componentes
        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar empty toward the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicializar temporizador
        long millisInFuture = duration * 1000;

        // Bot 1 pausa
        ImageView pausar = rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the flag changes here; the active timer notices it on its next tick and
                // cancels, leaving timeRemaining for play to pick up.
                gifImageView.stopAnimation();

                isPaused = true;

                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Announced only when the "voz" preference is true, which is the default if it
                    // was never stored.
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }

            }
        });

        // Bot left
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flags go up before the swap so the running countdown cancels on its next
                // tick rather than later loading M15 over M14.
                isPaused = true;
                isCanceled = true;

                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre1 = ejercicio0Name;
                    ttsManager.initQueue(nombre1);

                }

                // Run exercise
                loadFragment(new M14());
            }
        });

        //  Bot right
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Skipping forward opens M15 at once, with no whistle, unlike the timeout path.
                isPaused = true;
                isCanceled = true;

                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    final String nombre2 = ejercicioName;
                    ttsManager.initQueue(nombre2);

                }

                // Run exercise
                loadFragment(new M15());
            }
        });

        // Bot play
        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener( new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();

                // Both flags must be cleared or the timer created below would cancel at its first
                // tick without updating anything.
                isPaused = false;
                isCanceled = false;

                // Continue countdown from where it was paused
                long remainingTime = timeRemaining;
                // A fresh timer starts from the last saved remaining time, e.g. a pause at 6,100
                // ms resumes at 6,100 ms rather than from the full duration.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf((millisUntilFinished / 1000)));
                            // Turns remaining time into a share of the full pause: with duration 5
                            // the divisor is 50, so 2,500 ms left gives 50 and 5,000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration  * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        } else {

                            cancel();  // Dentro del método de devoluciones de llamada onTick(), invocas cancel() si se cumplen las condiciones isPaused o isCanceled.
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed path loads M15 directly, without the whistle and spoken name
                        // that the first timer's onFinish adds.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // The first countdown runs for duration seconds from view creation, with a tick every 100
        // ms.
        new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) { // Controla se pausou ou cancelou
                    // Whole seconds rounded down by integer division, so 999 ms left shows 0.
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    int progress = (int) (millisUntilFinished / (duration  * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                //pito
                if (sharedPref.getBoolean("pito", true)) {
                    // Played when the "pito" preference is true or absent.
                    SoundPool.playWhistle(getContext());
                }
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    final String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);

                }

                // The last tick can leave the bar slightly above zero, so it is cleared before
                // leaving.
                progressBar.setProgress(0);

                // Run exercise
                loadFragment(new M15());

            }
        }.start();

        return  rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts; the countdown stays stopped after onPause until play is pressed.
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
        // Leaving the screen halts the countdown through the flag, so it cannot switch fragments
        // while the user is away.
        isPaused = true;
    }
    /**
     * Swaps the given fragment into content_main. getActivity() is dereferenced, so this must run
     * while the fragment is attached. The commit is asynchronous, so the change lands on a later
     * main-thread pass.
     */
    public void loadFragment(Fragment fragment) {

        // Cambia al siguiente ejercicio
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes

    }
}
