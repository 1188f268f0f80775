/*
 * Shows a countdown rest screen ahead of the exercise held in Dia07's 08 fields. It puts that
 * exercise's name and GIF into a shared pause layout, then counts down Dia07.timePause seconds,
 * refreshing a number and a progress bar every 100 ms. The pause button, the info panel, onPause
 * and the arrow buttons all work by setting isPaused or isCanceled. Each timer tick checks those
 * flags and cancels its own timer when either is set, and the continue button clears both and
 * starts a new timer from timeRemaining. When a countdown ends, or an arrow is tapped,
 * loadFragment swaps in M7 or M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.w.M8;

public class P8 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Shared by every timer tick and click handler: while either flag is true, the next tick of
     * any running countdown cancels that timer instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished written by a running tick, used as the starting length when the
     * continue button restarts the countdown; it stays 0 until the first tick stores a value.
     */
    private long timeRemaining = 0;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name announced by the left arrow, taken from the 07 fields, while the rest of these are
        // the 08 fields shown and announced by this screen.
        ejercicio0Name = Dia07.ejercicio07;
        ejercicioName = Dia07.ejercicio08;
        ejercicioDesc = Dia07.desc08;
        ejercicioGif = Dia07.gif08;
        ejercicioVideo = Dia07.video08;

        TextView nombreEjer = rootView.findViewById(R.id.titulo);
        nombreEjer.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView imageView = rootView.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Cambiar el color del ImageView
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The raw 100 is assigned straight to the height in LayoutParams, which measures pixels,
        // and the params object is changed in place rather than set again on the view.
        int altoEnDp = 100;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = altoEnDp;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and sets isPaused, so the countdown halts on its
        // next tick; when the user comes back, the countdown stays paused until continue is
        // pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });


        TextView tituloPausa = rootView.findViewById(R.id.textPausa);
        tituloPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string; the value is in
        // seconds and is also used below to scale the progress bar.
        duration = Integer.parseInt(Dia07.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees draws it mirrored, so the filled part shrinks from the
        // opposite side as progress falls toward 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole seconds to milliseconds, e.g. a timePause of 30 gives 30000 ms for the first
        // countdown.
        long millisInFuture = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true, so speech is on unless the user has
                // turned it off; the same check guards every announcement in this screen.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // Setting both flags stops any running countdown before the transaction replaces this
        // screen; the left arrow announces the previous exercise name and opens M7.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }

                loadFragment(new M7());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // The right arrow skips the rest of the countdown, announces this exercise's name and
        // opens M8.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Continuar el temporizador desde donde se pauso
                long timeLeftInMillis = timeRemaining;
                // Starts a second timer from the stored remainder rather than resuming the first,
                // which has already cancelled itself; if no tick has yet stored a value, it starts
                // from 0 ms.
                new CountDownTimer(timeLeftInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the share of the rest left as a value from 0 to 100, e.g. with
                            // duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                            return;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path plays no whistle, speaks no
                        // name and does not reset the progress bar before moving on.
                        loadFragment(new M8()); // Cambiar al siguiente Fragment del ejercicio
                    }
                }.start();
            }
        });


        // Iniciar el temporizador automaticamente
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Checking the flags on each tick is the only way the countdown stops: the first
                // tick after a pause, info tap or arrow tap cancels this timer and leaves
                // timeRemaining at its last value.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Almacenar el tiempo restante en la variable
                } else {
                    cancel(); // Cancelar el temporizador si se está pausando
                    return;
                }
            }

            @Override
            public void onFinish() {
                // The whistle ("pito") and the spoken exercise name each have their own
                // preference, and both default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                // Clears the bar because the last tick usually leaves a small non-zero value
                // before onFinish runs.
                progressBar.setProgress(0);
                loadFragment(new M8()); // Cambiar al siguiente Fragment del ejercicio
            }
        }.start();

        return rootView;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground sets isPaused as well as stopping the GIF, so the countdown does
        // not keep running or switch screens while hidden; onStart restarts only the animation.
        isPaused = true;
    }

    /**
     * Replaces whatever fills the host activity's content_main container with the given fragment;
     * it needs the fragment to still be attached, since getActivity() is called without a null
     * check.
     */
    public void loadFragment(final Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
