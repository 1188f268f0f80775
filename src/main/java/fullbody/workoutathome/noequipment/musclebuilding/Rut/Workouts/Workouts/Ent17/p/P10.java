/*
 * Runs the rest pause before exercise 10 of the Ent17 workout, in the same way P9 does for Ent16.
 * The exercise data and the pause length come from static fields of Ent17Activity, and a countdown
 * updates a seconds label and a progress bar every 100 ms. The pause and info buttons set
 * isPaused, the arrows set both isPaused and isCanceled, and any running timer cancels itself on
 * its next tick once either flag is set. timeRemaining keeps the milliseconds left so the continue
 * button can start a new timer from that point. When the pause ends, loadFragment replaces this
 * screen with M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.Ent17Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.w.M9;

/**
 * Rest screen shown before exercise 10. It counts down the configured pause, then replaces itself
 * with M10. The arrows jump back to M9 or ahead to M10.
 */
public class P10 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds Ent17Activity.ejercicio09; the other four fields describe exercise 10
     * and feed the title, GIF and detail screen.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last milliseconds-left value seen while no flag was set; it is the start value for the
     * timer the continue button builds.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise (10). It is spoken only when the left arrow goes
        // back to M9.
        ejercicio0Name = Ent17Activity.ejercicio09;
        ejercicioName = Ent17Activity.ejercicio10;
        ejercicioDesc = Ent17Activity.desc10;
        // Read once at view creation, so Ent17Activity must have filled these static fields before
        // this fragment is shown.
        ejercicioGif = Ent17Activity.gif10;
        ejercicioVideo = Ent17Activity.video10;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Inicializar el GifImageView y cargar el GIF
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = rootView.findViewById(R.id.ejer10);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // 100 pixels, because layout-param sizes are in px, not dp.
        ejerImage.getLayoutParams().height = 100;

        // Copies made here for the info listener; later changes to the fields do not reach the
        // intent extras.
        final String titu, des, g, v;
        titu = ejercicioName;
        des = ejercicioDesc;
        g = ejercicioGif;
        v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown on its next tick while the detail screen is open; it stays
                // stopped until the continue button is pressed.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });


        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener el valor del tiempo en formato int
        duration = Integer.parseInt(Ent17Activity.timePause);
        // The duration parsed above is the pause in seconds. parseInt throws NumberFormatException
        // for a value that is not a plain integer, and the value must be above zero for the
        // progress division in the timers.
        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180-degree rotation flips the bar, so it drains toward the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
        // Used by every handler and timer below through initQueue whenever the "voz" setting is
        // on.
        ttsManager.init(getContext());

        // For example, a 25 s pause gives 25000. The multiplication is done in int and then
        // widened to long.
        long millis = duration * 1000; // Convert seconds to milliseconds

        final ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only isPaused is set, so the timer cancels on its next tick but the screen
                // stays; continue restarts the count from timeRemaining.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        final ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled stops the timer on its next tick, so its onFinish cannot load M10
                // again after this navigation.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M9());
            }
        });

        final ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Set before loadFragment so the running timer stops on its next tick instead of
                // updating this replaced screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // Skips the rest of the pause; unlike the first timer's finish, no whistle plays
                // here.
                loadFragment(new M10());
            }
        });

        final ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                // Clears both flags and starts a new timer. It does not cancel an older one
                // itself; that one stops only on a tick where a flag is set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador desde donde se pausó
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Mostrar segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For a 25 s pause, duration*10 is 250, so 10000 ms left gives 40; the
                            // value runs from 100 down to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate progress as a percentage
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // This resumed timer loads M10 without the whistle or the spoken name that the
                    // first timer's onFinish gives.
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });


        // Using CountDownTimer to update UI every 100 milliseconds
        CountDownTimer countDownTimer = new CountDownTimer(millis, 100) {

            public void onTick(long millisUntilFinished) {
                // The seconds label uses integer division, so 4999 ms left shows 4.
                if (!isPaused && !isCanceled) {
                    // Display seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate progress as a percentage
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Both "pito" and "voz" default to true when the setting is absent.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                // Sets the bar to 0 so it does not keep the last tick's leftover value.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };
        // Starts at view creation with the full pause in millis and ticks every 100 ms.
        countDownTimer.start(); // Start the countdown timer

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the animation and CountDownTimer
        gifImageView.stopAnimation();
        // Nothing resets isPaused when the fragment returns, so the countdown stays stopped until
        // the continue button runs.
        isPaused = true;
    }

    /**
     * Replaces the fragment in content_main and commits. getActivity() must be non-null, so the
     * fragment must still be attached when a timer or button calls this.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
