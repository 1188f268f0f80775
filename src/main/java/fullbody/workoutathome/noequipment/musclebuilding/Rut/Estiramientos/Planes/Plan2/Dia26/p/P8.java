/*
 * Runs the countdown shown before exercise eight of the Dia26 stretching day. It reads that
 * exercise's name, description, GIF and video from static fields on Dia26 and shows the GIF with a
 * timer of Dia26.timePause seconds; when the timer expires it whistles, speaks the name and
 * replaces itself in content_main with M8. Every listener and both timers share the flags isPaused
 * and isCanceled: a button that pauses or leaves sets them, and a running timer cancels itself on
 * its next tick. Resuming starts a fresh timer from timeRemaining, while left and right jump to M7
 * or M8 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.w.M8;

public class P8 extends Fragment {
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info and navigation buttons and by onPause; while it is true a running
     * timer calls cancel() on its next tick, and only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right just before they navigate away; it stops a running timer the same
     * way isPaused does, and the continue button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the continue timer starts from this value, so
     * it is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds; it sets the first timer's length and scales the progress
     * value on every tick.
     */
    private int duration;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The 07 name is used only to announce the exercise the left button returns to (M7); the
        // 08 fields fill this screen and the detail screen.
        ejercicio0Name = Dia26.ejercicio07;
        ejercicioName = Dia26.ejercicio08;
        ejercicioDesc = Dia26.desc08;
        ejercicioGif = Dia26.gif08;
        ejercicioVideo = Dia26.video08;

        TextView title = v.findViewById(R.id.titulo);
        title.setText(ejercicioName);
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView iconImageView8 = v.findViewById(R.id.ejer8);
        iconImageView8.setImageResource(R.drawable.ic_ejercicios);
        // Tints the eighth exercise icon red to mark this position; the 100 written to its layout
        // params is in pixels, not dp.
        iconImageView8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        iconImageView8.getLayoutParams().height = 100;

        // Locals captured by the anonymous info listener, which can only capture effectively final
        // variables.
        String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, vid = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown; on return it stays stopped until
                // continue is pressed, because onStart restarts only the GIF.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", vid);
                startActivity(i);
            }
        });


        // Inicializa el TextView con el valor de String.xml
        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia26.timePause must be a decimal integer string; otherwise Integer.parseInt throws
        // NumberFormatException before any timer starts.
        duration = Integer.parseInt(Dia26.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored as its value falls from full to empty.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialised before any listener or timer can call initQueue on it.
        ttsManager.init(getContext());

        // Length of the first timer: a timePause of 15 gives 15000 ms.
        long milisInFuture = duration * 1000;
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el GIF cuando se cliquea el botón
                gifImageView.stopAnimation();
                // Actualiza la variable de control
                isPaused = true;


                // Voice prompts are on unless the "voz" preference is stored as false; the same
                // check guards every announcement in this class.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before leaving makes the running timer call cancel() on its
                // next tick rather than keep counting after M7 is shown.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tit = ejercicio0Name;
                    ttsManager.initQueue(tit);
                }
                // Volver al ejercicio anterior
                loadFragment(new M7());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and announces the name shown in this screen's title
                // before loading M8; both flags stop the running timer as they do for left.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tit = ejercicioName;
                    ttsManager.initQueue(tit);
                }
                // Saltar al ejercicio siguiente
                loadFragment(new M8());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Iniciar el GIF cuando se cliquea el botón
                gifImageView.startAnimation();
                // Actualiza la variable de control
                isPaused = false;
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isCanceled = false;

                // Crear un nuevo temporizador con el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress value is a percentage of the whole pause: with duration
                            // 10 the divisor is 100, so 10000 ms gives 100 and 6400 ms gives 64.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Reemplazar el fragmento actual por el nuevo fragmento cuando el temporizador haya terminado
                        Fragment exer2Fragment = new M8();
                        loadFragment(exer2Fragment);
                    }
                };
                countDownTimer.start();
            }
        });

        // Counts the whole pause in 100 ms steps, starting as soon as the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(milisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 9950 ms left shows 9.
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
                // The whistle plays unless "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir el sonido del pito.

                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String title = ejercicioName;
                    ttsManager.initQueue(title);
                }

                // The last tick can leave a small value, such as 1 for 100 ms left with duration
                // 10, so the bar is cleared before leaving.
                progressBar.setProgress(0);

                // Reemplazar el fragmento actual por el nuevo fragmento cuando el temporizador haya terminado

                Fragment exer2Fragment = new M8();
                loadFragment(exer2Fragment);
            }
        };
        countDownTimer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible; after onPause the countdown
        // stays stopped until continue is pressed.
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
        // Leaving the screen pauses the countdown through the shared flag, so the timer cancels
        // itself on its next tick.
        isPaused = true;
    }


    /**
     * Swaps the host activity's content_main container to the given fragment and commits; every
     * navigation in this class goes through here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
