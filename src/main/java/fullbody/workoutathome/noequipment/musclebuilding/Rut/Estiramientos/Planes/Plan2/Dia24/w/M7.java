/*
 * Runs one timed exercise step for the seventh exercise of Dia24. It shows the name and a
 * Glide-loaded animation, then counts Dia24.timeSerie seconds down in 100 ms ticks, refreshing a
 * label and a progress bar. The shared fields isPaused, isCanceled and timeRemaining link the
 * handlers and the timers. Flags raised by a handler cancel the running timer at its next tick,
 * each normal tick saves the time left, and resume begins a new timer from it. A finish, or the
 * left or right button, can whistle or speak and then swaps this fragment in R.id.content_main for
 * P7 or P8.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.p.P8;

public class M7 extends Fragment {

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Read on each tick of every timer here. It is raised by the pause, info and navigation
     * handlers and by onPause, and cleared only by resume.
     */
    private boolean isPaused = false;
    /**
     * Set only by the navigation handlers, so the timer of a replaced fragment cancels itself at
     * its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last uncancelled tick. It is 0 until one has run, so an early
     * resume creates a zero-length timer.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Slot 07 fills this screen and slot 08 only the announced next name; the Dia24 statics
        // are read anew whenever the view is created.
        ejercicio = Dia24.ejercicio07;
        desc = Dia24.desc07;
        gif = Dia24.gif07;
        video = Dia24.video07;
        ejercicioNext = Dia24.ejercicio08;
        String titulo = ejercicio;
        TextView savedTitulo = rootView.findViewById(R.id.titulo);
        savedTitulo.setText(titulo);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Effectively final copies captured by the info listener, fixed at their view-creation
        // values.
        String title = ejercicio;
        String description = desc;
        String gifTime = gif;
        String videoTime = video;

        ImageView saveImage = rootView.findViewById(R.id.ejer7);
        saveImage.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels rather than dp, so the size differs across screen densities.
        saveImage.getLayoutParams().height = 100;


        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // isPaused makes the countdown cancel on its next tick while the detail activity
                // is open; only the continue button restarts it.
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
        // Whole seconds as decimal text; parseInt throws NumberFormatException for anything else.
        duration = Integer.parseInt(Dia24.timeSerie);
        ImageView reanudar = rootView.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing both flags first is required, or the new timer's first tick would
                // cancel it.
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
                            // Integer division gives the percent remaining. For example, with
                            // duration 45 the divisor is 450, so 9000 ms left gives 20. A duration
                            // of 0 would divide by 0 and throw ArithmeticException.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The spoken prompt is skipped only when "voz" is stored as false.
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
                // Setting the flag is all that stops the countdown; the timer cancels at its next
                // tick.
                isPaused = true;
            }
        });

        ImageView izq = rootView.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are raised before replacement so this fragment's timer stops updating
                // views that are being removed.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String pause = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // Moving left speaks pausa followed directly by the current exercise name;
                    // moving right or finishing speaks ejercicioNext.
                    ttsManager.initQueue(pause+ejer);

                }
                // Left opens P7, while right and a natural finish both open P8.
                loadFragment(new P7());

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
                loadFragment(new P8());

            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // A half-turn rotation mirrors the bar so it drains toward the opposite end.
        progressBar.setRotation(180);
        // Configura el contador regresivo
        textView = rootView.findViewById(R.id.timer);
        // Set before onCreateView returns, so speaking handlers above never see ttsManager as
        // null.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The product is taken in int before widening, so it is exact only up to 2147483 seconds.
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
        // Leaving the foreground stops the countdown, and onStart revives only the animation, so
        // the timer waits for resume.
        isPaused =  true;
    }

    private void onCountdownFinish() {
        // The last tick can leave a small non-zero value for short durations; for example, 90 ms
        // left with duration 1 gives 9.
        progressBar.setProgress(0);
        // Reproduce el sonido de pitído aquí
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String ejerNext = ejercicioNext;
            // Speaks the next exercise, as the right button does.
            ttsManager.initQueue(pause+ejerNext);

        }


        loadFragment(new P8());
    }

    public void loadFragment(Fragment fragment){

        // getActivity() is null once detached, so a late call throws. The transaction is not added
        // to the back stack.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

}
