/*
 * Runs one timed exercise step for the sixth exercise of Dia24. It sets the title and Glide
 * animation, then counts down Dia24.timeSerie seconds with a label and progress bar refreshed
 * every 100 ms. Click handlers and timers cooperate through the shared fields isPaused, isCanceled
 * and timeRemaining. Handlers raise flags, each tick either cancels on a raised flag or stores the
 * time left, and resume starts a fresh timer from the stored value. Finishing, or pressing left or
 * right, can whistle or speak and then replaces this fragment in R.id.content_main with P6 or P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.p.P7;

public class M6 extends Fragment {

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Every timer tick reads this flag. The pause, info and navigation handlers and onPause raise
     * it; only resume clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised only when navigating away, so a timer still ticking for this fragment cancels itself
     * once it is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last uncancelled tick. It is 0 before any such tick, so
     * resuming before then starts a zero-length timer.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Slot 06 gives this screen's content and slot 07 only the name spoken when moving
        // forward, read from Dia24's statics on every view creation.
        ejercicio = Dia24.ejercicio06;
        desc = Dia24.desc06;
        gif = Dia24.gif06;
        video = Dia24.video06;
        ejercicioNext = Dia24.ejercicio07;
        String titulo = ejercicio;
        TextView savedTitulo = rootView.findViewById(R.id.titulo);
        savedTitulo.setText(titulo);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Effectively final locals let the anonymous info listener capture these values as they
        // were at view creation.
        String title = ejercicio;
        String description = desc;
        String gifTime = gif;
        String videoTime = video;

        ImageView saveImage = rootView.findViewById(R.id.ejer6);
        saveImage.setImageResource(R.drawable.ic_tool_8);
        // The height is set in raw pixels, so its physical size depends on screen density.
        saveImage.getLayoutParams().height = 100;


        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Raising isPaused makes the countdown cancel at its next tick while the detail
                // activity shows; it resumes only through the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifTime);
                intent.putExtra("video", videoTime);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The value is seconds in decimal text; any non-integer makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia24.timeSerie);
        ImageView reanudar = rootView.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are cleared before the timer starts, because a set flag would cancel
                // it on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crea un nuevo contador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Actualiza el texto del cronómetro y la barra de progreso
                        if (isPaused || isCanceled) {
                            cancel();
                        }else{
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Integer division yields the percent of time left. For example, with
                            // duration 20 the divisor is 200, so 10000 ms left gives 50. Duration
                            // 0 would make the divisor 0 and throw ArithmeticException.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Speech plays unless the "voz" preference is stored as false; the same default
                // holds for every prompt here.
                if (sharedPref.getBoolean("voz", true)){
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);

                }
                // Only this flag stops the countdown, which happens when the running timer next
                // ticks.
                isPaused = true;
            }
        });

        ImageView izq = rootView.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flags are raised before the swap so the old timer stops instead of updating
                // views of the departing screen.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String pause = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // The left prompt joins pausa directly to the current exercise name; the right
                    // prompt and the finish use ejercicioNext.
                    ttsManager.initQueue(pause+ejer);

                }
                // Left leads to P6, while right and a natural finish both lead to P7.
                loadFragment(new P6());

            }
        });

        ImageView der = rootView.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String pause = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(pause+ejer);

                }
                loadFragment(new P7());

            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar is drawn mirrored, so it empties toward the opposite end.
        progressBar.setRotation(180);
        // Configura el contador regresivo
        textView = rootView.findViewById(R.id.timer);
        // It is assigned before onCreateView returns, so any speaking handler above already sees a
        // non-null ttsManager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // int arithmetic before widening keeps this exact only for durations up to 2147483
        // seconds.
        long totalMillis = duration * 1000;

        new CountDownTimer(totalMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Actualiza el texto del cronómetro y la barra de progreso
                if (isPaused || isCanceled) {
                    cancel();

                } else {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }


            public void onFinish() {
                onCountdownFinish();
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
        // The countdown halts whenever the fragment leaves the foreground; onStart restarts just
        // the animation, so resume must be pressed.
        isPaused =  true;
    }

    private void onCountdownFinish() {
        // It is reset explicitly because the last tick can leave a small value when the duration
        // is short; for example, 90 ms with duration 1 gives 9.
        progressBar.setProgress(0);
        // Reproduce el sonido de pitído aquí
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String ejerNext = ejercicioNext;
            // The next exercise name is spoken, as in the right button's prompt.
            ttsManager.initQueue(pause+ejerNext);

        }


        loadFragment(new P7());
    }

    public void loadFragment(Fragment fragment){

        // getActivity() is null after detachment, so a call then throws. The replacement is not
        // put on the back stack.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

}
