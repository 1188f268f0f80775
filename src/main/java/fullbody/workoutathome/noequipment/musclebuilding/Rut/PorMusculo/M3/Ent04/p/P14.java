/*
 * Runs the rest countdown that comes before exercise 14 of this routine, showing that exercise's
 * name and GIF, and swaps in the M14 screen when time runs out. The exercise data and the pause
 * length are read once in onCreateView from static fields of M3_4Activity. The listeners, both
 * timers and onPause share the isPaused and isCanceled flags: once either is true, a running timer
 * cancels itself on its next tick. timeRemaining keeps the last ticked value so that continuar can
 * start a fresh timer from there. The left and right buttons end the countdown and jump to M13 or
 * M14 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.M3_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.w.M14;

public class P14 extends Fragment {


    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pausa, info, left, right and onPause; each timer checks it on every tick and cancels
     * itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which also navigate away, so a timer still running
     * stops on its next tick; continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; it stays 0 until such a tick runs, and it is
     * the start value for the timer built by continuar.
     */
    private long timeRemaining = 0;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the preceding exercise, spoken when the left button goes back to it.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 13 is the previous exercise and 14 the one this pause leads into; the static
        // values are copied here once, so later changes to them are not seen.
        ejercicio0Name = M3_4Activity.ejercicio13;
        ejercicioName = M3_4Activity.ejercicio14;
        ejercicioDesc = M3_4Activity.desc14;
        ejercicioGif = M3_4Activity.gif14;
        ejercicioVideo = M3_4Activity.video14;


        TextView tituloView = rootView.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);

        // Kept in a field because onStart, onStop, onPause and several listeners start or stop its
        // animation.
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Cargar el GIF en el GifImageView con Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer14 icon and sets its height to 100, which LayoutParams reads as pixels.
        ImageView ejer = rootView.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;


        // Locals captured by the info listener below; a local used inside an anonymous class must
        // be effectively final.
        String tituloEjer = ejercicioName;
        String descEjer = ejercicioDesc;
        String gifEjer = ejercicioGif;
        String videoEjer = ejercicioVideo;


        LinearLayout info = rootView.findViewById(R.id.info);
        // Opening the detail screen also pauses the rest: isPaused makes the running timer cancel
        // on its next tick, leaving timeRemaining for continuar to resume from.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acción a realizar cuando se hace clic
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloEjer); // Agregar el nombre del ejercicio
                intent.putExtra("desc", descEjer); // Agregar la descripción del ejercicio
                intent.putExtra("gif", gifEjer); // Agregar el GIF del ejercicio
                intent.putExtra("video", videoEjer); // Agregar el video del ejercicio
                startActivity(intent);
            }
        });


        TextView titleTextView = rootView.findViewById(R.id.textPausa);
        // Cambia el texto utilizando un recurso de cadena específico
        titleTextView.setText(R.string.preparate);

        // Holds the voz and pito switches; voz gates every ttsManager call here and pito gates the
        // whistle, and both read as true when the key is absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is taken as whole seconds; Integer.parseInt throws NumberFormatException on a
        // non-numeric value. With "30" the first timer gets 30 * 1000 = 30000 ms.
        duration = Integer.parseInt(M3_4Activity.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar is drawn mirrored while its progress falls toward 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        // Initialised with this context before any listener is registered or the timer is started,
        // so every later call finds it ready.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long duration1 = duration * 1000;


        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Pausing only raises isPaused and stops the GIF; the running timer sees the flag on its
        // next tick and cancels, and timeRemaining keeps its last value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView vuelta = rootView.findViewById(R.id.left);
        // Raises both flags so the running timer stops, announces the previous exercise and
        // replaces this pause with M13.
        vuelta.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                M13 exerciseTimerFragment13 = new M13();
                loadFragment(exerciseTimerFragment13);
            }
        });

        ImageView siguiente = rootView.findViewById(R.id.right);
        // Skips the rest: it stops the timer the same way, announces the coming exercise and shows
        // M14 at once.
        siguiente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                M14 exerciseTimerFragment14 = new M14();
                loadFragment(exerciseTimerFragment14);
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Resuming clears both flags and builds a new timer from timeRemaining. For example, if
        // the rest was paused with 12400 ms left, the new timer starts at 12400 and the display
        // shows 12.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // If no unpaused tick has run yet, timeRemaining is still 0 and the new timer
                // starts from 0.
                long duration2 = timeRemaining;

                CountDownTimer timerCont = new CountDownTimer(duration2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            int secondsRemaining = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(secondsRemaining));

                            // Still scaled by the full pause length, not by duration2, so the bar
                            // carries on from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guarda el valor restante del temporizador en tu variable
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si se pausó
                        }
                    }

                    // Unlike the first timer, this one plays no whistle and speaks nothing before
                    // loading M14.
                    @Override
                    public void onFinish() {
                        M14 exerciseTimerFragment = new M14();
                        loadFragment(exerciseTimerFragment);
                    }
                };

                timerCont.start();
            }
        });



        // The first countdown, started as soon as the view is built, with 100 as its interval
        // argument so the seconds and the bar update often.
        CountDownTimer timerCont = new CountDownTimer(duration1, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 2950 ms left shows 2.
                    int secondsRemaining = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(secondsRemaining));

                    // duration * 10 is the number of milliseconds in one hundredth of the pause,
                    // so this gives the remaining share from 0 to 100. For example, a 30 s pause
                    // with 15000 ms left gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guarda el valor restante del temporizador en tu variable
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si se pausó
                }
            }

            @Override
            public void onFinish() {
                if(sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The last tick may leave the bar above 0, so it is emptied here before the swap.
                progressBar.setProgress(0);
                M14 exerciseTimerFragment14 = new M14();
                loadFragment(exerciseTimerFragment14);
            }
        };

        timerCont.start();


        return rootView;
    }

    /**
     * Restarts the GIF whenever the fragment becomes visible. isPaused is not cleared here, so
     * after onPause the countdown stays stopped until continuar is tapped.
     */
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

    /**
     * Leaving the foreground sets isPaused, so the timer cancels itself on its next tick instead
     * of running on unseen.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever fragment fills content_main in the host activity. No back stack entry is
     * added, and commit schedules the transaction rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
